/*
 * Stand-in for the ACUCOBOL-GT runtime (com.acucorp.acucobolgt, Micro Focus), a host program that
 * can't be had. It keeps only the members LocalACUCobolRuntime calls. Instead of loading COBOL
 * object files it runs the DMS programs the server calls as Java code (StandInPrograms) over the
 * data of a DMS folder laid out like an ACU installation (fixture: stubs/dms).
 *
 * Runtime configuration (file given to setConfigFile, lines "NAME value"): FILE_PREFIX (data
 * directory, default "daten"), TMP_PREFIX (work files, default "tmp"), STANDIN_CALL_DELAY (ms every
 * call takes, for timeout tests). Paths are relative to the config's directory.
 *
 * Parameters of callProgram: byte[] for alphanumeric fields (changed in place), Number for numeric
 * fields (the array element is replaced by the output value). The result is the RETURN-CODE.
 */
package com.acucorp.acucobolgt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class CVM {

	/** configuration missing or unreadable */
	public static final int ERR_CONFIG = 1;
	/** program unknown to the stand-in */
	public static final int ERR_PROGRAM_NOT_FOUND = 2;
	/** runtime not initialized */
	public static final int ERR_NOT_INITIALIZED = 3;
	/** the program failed (I/O error, bad parameter) */
	public static final int ERR_PROGRAM_FAILED = 4;

	private static CVM instance;

	private String configFile;

	private long callDelay;

	private StandInPrograms programs;

	private final Set<String> loadedPrograms = new HashSet<>();

	private CVM() {
	}

	public static synchronized CVM GET_INSTANCE() {
		if (instance == null) {
			instance = new CVM();
		}
		return instance;
	}

	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}

	public synchronized void initialize() throws CVMException {
		File config = new File(String.valueOf(configFile)).getAbsoluteFile();
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(config)) {
			props.load(in);
		} catch (IOException e) {
			throw new CVMException(ERR_CONFIG, "Konfiguration nicht lesbar: " + config + " (" + e.getMessage() + ")");
		}
		File base = config.getParentFile();
		callDelay = Long.parseLong(props.getProperty("STANDIN_CALL_DELAY", "0"));
		programs = new StandInPrograms(new File(base, props.getProperty("FILE_PREFIX", "daten")),
				new File(base, props.getProperty("TMP_PREFIX", "tmp")));
	}

	public synchronized int callProgram(String name, Object[] args) throws CVMException {
		if (programs == null) {
			throw new CVMException(ERR_NOT_INITIALIZED, "Die Laufzeit ist nicht initialisiert");
		}
		String program = name.toLowerCase();
		loadedPrograms.add(program);
		if (callDelay > 0) {
			try {
				Thread.sleep(callDelay);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		try {
			return programs.call(program, args);
		} catch (IOException | RuntimeException e) {
			throw new CVMException(ERR_PROGRAM_FAILED, "Fehler in " + name + ": " + e);
		}
	}

	public synchronized void cancelProgram(String name) {
		loadedPrograms.remove(name.toLowerCase());
	}

	public synchronized void shutdown() {
		loadedPrograms.clear();
		programs = null;
	}
}
