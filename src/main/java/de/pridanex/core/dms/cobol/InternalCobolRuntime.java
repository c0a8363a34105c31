package de.pridanex.core.dms.cobol;

import de.pridanex.api.cobol.CobolParameter;
import de.pridanex.api.cobol.CobolRuntimeException;

import java.io.UnsupportedEncodingException;

/**
 * Interne Cobol Laufzeitumgebung für Ansteuerung der Cobol Programme.
 */
public interface InternalCobolRuntime {
	/**
	 * Schnittstelle zur Ausführung von Cobol-Programmen.
	 */
	String callProgram(String program, String linkageSignature, Object[] params, String charset, boolean autoCancel)
			throws CobolRuntimeException, UnsupportedEncodingException;

	/**
	 * Same call as the array variant, but the parameters are wrapped in a CobolParameter.
	 */
	String callProgram(String program, String linkageSignature, CobolParameter params, String charset, boolean autoCancel)
			throws CobolRuntimeException, UnsupportedEncodingException;

	/**
	 * Unlike the callProgram variants, this takes no linkage signature and no charset.
	 */
	String callLongRunningProgram(String programName, CobolParameter params, boolean autoCancel)
			throws CobolRuntimeException;

	/**
	 * Bricht ein Cobol-Programm ab.
	 *
	 * @param program Name des abzubrechenden Cobol-Programms
	 */
	void cancelProgram(String program) throws CobolRuntimeException;

	/**
	 * @return Version des angegebenen Programms
	 */
	int getVersion(String program) throws CobolRuntimeException;

	/* Methoden für die Modulverwaltung */

	/**
	 * Startet das Modulsystem
	 */
	void start();

	/**
	 * Entlädt die Cobol-VM
	 */
	void unloadCVM();

	/**
	 * @return true wenn das Modul gestartet ist.
	 */
	boolean isRunning();

	/**
	 * Declared separately from unloadCVM(), so stopping the module system and unloading the VM are
	 * distinct calls.
	 */
	void shutdown();
}
