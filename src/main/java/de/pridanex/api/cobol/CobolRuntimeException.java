package de.pridanex.api.cobol;

/**
 * Fehler bei der Ausführung eines Cobol-Programms. Der Statuscode ist der Fehler- bzw. Rückgabecode
 * der Laufzeitumgebung oder des Programms.
 */
public class CobolRuntimeException extends Exception {

	private static final long serialVersionUID = 1L;

	private int statusCode;

	public CobolRuntimeException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public CobolRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public int getStatusCode() {
		return statusCode;
	}
}
