package de.pridanex.api.comm.endpoint;

/**
 * Fehler bei der Übertragung zur Gegenstelle (Verbindung nicht aufgebaut oder abgebrochen)
 */
public class RemoteException extends Exception {

	private static final long serialVersionUID = 1L;

	public RemoteException(String message) {
		super(message);
	}

	public RemoteException(String message, Throwable cause) {
		super(message, cause);
	}
}
