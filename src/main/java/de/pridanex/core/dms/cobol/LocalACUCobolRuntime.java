/*
 * Runs ACUCOBOL-GT programs through the in-process CVM. The CVM is set up from the DMS base path.
 * Each call converts String and CobolString arguments to bytes, calls the program, and writes the
 * possibly changed bytes back into the caller's parameters. start must succeed before callProgram
 * or cancelProgram. shutdown only clears the running flag, while unloadCVM also shuts the CVM down
 * and drops it.
 */
package de.pridanex.core.dms.cobol;

import de.pridanex.api.cobol.CobolParameter;
import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.cobol.CobolString;
import de.pridanex.core.dms.DMSEngine;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.file.Path;

import org.apache.log4j.Logger;

import com.acucorp.acucobolgt.CVM;
import com.acucorp.acucobolgt.CVMException;

/**
 * Die ACUCOBOL-GT Laufzeit im Prozess des Servers (CVM). Sie arbeitet mit der Konfiguration
 * srv-conf.cfg im DMS-Basispfad; die QPR-Konfiguration der Runtime ist srv-qpr.cfg.
 * Alphanumerische Parameter (String, CobolString) werden im angegebenen Zeichensatz als Bytes
 * übergeben, Ausgaben werden in die Parameter zurückgeschrieben.
 */
public class LocalACUCobolRuntime implements InternalCobolRuntime {

	private static Logger logger = Logger.getLogger(LocalACUCobolRuntime.class);

	/**
	 * Used when callProgram gets a null charset, and always by callLongRunningProgram.
	 */
	public static final String DEFAULT_CHARSET = "ISO-8859-1";

	private final File dmsBasePath;

	private CVM cvm;

	/**
	 * Set only by a successful start and cleared by shutdown and unloadCVM. The call methods check
	 * it before touching cvm.
	 */
	private boolean running = false;

	public LocalACUCobolRuntime(File dmsBasePath) {
		this.dmsBasePath = dmsBasePath;
	}

	public Path getQPRCFGPath() {
		return new File(dmsBasePath, DMSEngine.PRIDANEX_QPR_CONFIG).toPath();
	}

	@Override
	public synchronized void start() {
		try {
			cvm = CVM.GET_INSTANCE();
			// The configuration is given as an absolute path under dmsBasePath, so it does not
			// depend on the working directory.
			cvm.setConfigFile(new File(dmsBasePath, DMSEngine.PRIDANEX_COBOL_CONFIG).getAbsolutePath());
			cvm.initialize();
			running = true;
		} catch (CVMException e) {
			// On failure the error is only logged and running stays false. Later calls then fail
			// with ERR_NOT_INITIALIZED instead of here.
			logger.error("Die ACUCobol-Laufzeit konnte nicht gestartet werden: " + e.getLocalizedMessage(), e);
		}
	}

	@Override
	public String callProgram(String program, String linkageSignature, Object[] params, String charset, boolean autoCancel)
			throws CobolRuntimeException, UnsupportedEncodingException {
		if (!isRunning()) {
			throw new CobolRuntimeException(CVM.ERR_NOT_INITIALIZED, "Die ACUCobol-Laufzeit ist nicht gestartet");
		}
		// cs is used both to encode the arguments and to decode the results. Alphanumeric data
		// therefore makes the round trip in one charset.
		String cs = charset != null ? charset : DEFAULT_CHARSET;
		Object[] args = new Object[params.length];
		for (int i = 0; i < params.length; i++) {
			// Example: params {"ABC", 5, cobolString} gives args {bytes of ABC, 5, bytes of
			// cobolString}. An unknown charset throws UnsupportedEncodingException here, before
			// the program is called.
			args[i] = params[i] instanceof CobolString || params[i] instanceof String ? params[i].toString().getBytes(cs) : params[i];
		}
		int returnCode;
		try {
			returnCode = cvm.callProgram(program, args);
		} catch (CVMException e) {
			throw new CobolRuntimeException(e.getErrorCode(), e.getLocalizedMessage());
		} finally {
			// Runs in finally, so the program is cancelled even when the call throws.
			if (autoCancel) {
				cvm.cancelProgram(program);
			}
		}
		for (int i = 0; i < params.length; i++) {
			// A CobolString is updated in place, while a String slot in params is replaced by a
			// new String. Other values are copied back from args as they are.
			if (params[i] instanceof CobolString) {
				((CobolString) params[i]).setString(new String((byte[]) args[i], cs));
			} else {
				params[i] = args[i] instanceof byte[] ? new String((byte[]) args[i], cs) : args[i];
			}
		}
		// The numeric return code of the CVM is returned as its decimal text, for example 0
		// becomes "0".
		return String.valueOf(returnCode);
	}

	@Override
	public String callProgram(String program, String linkageSignature, CobolParameter params, String charset, boolean autoCancel)
			throws CobolRuntimeException, UnsupportedEncodingException {
		return callProgram(program, linkageSignature, params.getParameter(), charset, autoCancel);
	}

	@Override
	public String callLongRunningProgram(String programName, CobolParameter params, boolean autoCancel) throws CobolRuntimeException {
		try {
			// No charset is passed by the caller, so ISO-8859-1 is used. That charset is always
			// supported, but the checked exception still has to be wrapped.
			return callProgram(programName, null, params, DEFAULT_CHARSET, autoCancel);
		} catch (UnsupportedEncodingException e) {
			throw new CobolRuntimeException("Zeichensatz nicht unterstützt", e);
		}
	}

	@Override
	public void cancelProgram(String program) throws CobolRuntimeException {
		if (!isRunning()) {
			throw new CobolRuntimeException(CVM.ERR_NOT_INITIALIZED, "Die ACUCobol-Laufzeit ist nicht gestartet");
		}
		cvm.cancelProgram(program);
	}

	@Override
	public int getVersion(String program) throws CobolRuntimeException {
		// Always throws, whatever the program name, so callers must handle the exception.
		throw new CobolRuntimeException(CVM.ERR_PROGRAM_NOT_FOUND, "Die ACUCobol-Laufzeit liefert keine Programmversionen: " + program);
	}

	@Override
	public synchronized boolean isRunning() {
		return running;
	}

	@Override
	public synchronized void shutdown() {
		// The CVM stays loaded; only unloadCVM releases it. After this call, callProgram and
		// cancelProgram throw until start runs again.
		running = false;
	}

	@Override
	public synchronized void unloadCVM() {
		// The null check makes a second unloadCVM harmless. A later start fetches the CVM instance
		// again.
		if (cvm != null) {
			cvm.shutdown();
			cvm = null;
		}
		running = false;
	}
}
