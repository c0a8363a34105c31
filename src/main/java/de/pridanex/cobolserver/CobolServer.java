package de.pridanex.cobolserver;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * RMI-Schnittstelle eines entfernten Cobol-Servers, registriert unter dem Namen "CobolServer".
 */
public interface CobolServer extends Remote {

	/**
	 * Führt ein Programm aus und liefert die Parameter mit den Ausgaben des Programms zurück.
	 */
	CobolReturn callProgram(String program, String linkageSignature, Object[] params, String charset, boolean autoCancel)
			throws RemoteException;
}
