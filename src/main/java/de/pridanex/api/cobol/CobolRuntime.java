package de.pridanex.api.cobol;

/**
 * Zugang zur Cobol-Laufzeitumgebung des DMS für Plugins und Dienste.
 */
public interface CobolRuntime {

	boolean isRunning();

	/**
	 * Ruft ein Programm mit den Werten als Parameter auf. Ausgaben werden in das Array
	 * zurückgeschrieben.
	 *
	 * @return der Rückgabewert (RETURN-CODE) des Programms
	 */
	String callProgram(String program, Object... params) throws CobolRuntimeException;

	String callProgram(String program, CobolParameter params) throws CobolRuntimeException;
}
