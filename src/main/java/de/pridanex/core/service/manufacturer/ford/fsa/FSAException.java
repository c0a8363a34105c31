package de.pridanex.core.service.manufacturer.ford.fsa;

/**
 * Fehler bei der FSA-Abfrage. Der Code entspricht den Fehlercodes des Abfragezertifikats aus
 * {@link FSAContext} (1 bis 8); ohne eigenen Code wird {@link #UNKNOWN_ERROR} gesetzt.
 */
public class FSAException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Code für Fehler ohne eigenen Fehlercode */
	public static final int UNKNOWN_ERROR = -1;

	private final int code;

	public FSAException(String message) {
		this(UNKNOWN_ERROR, message);
	}

	public FSAException(int code, String message) {
		super(message);
		this.code = code;
	}

	public FSAException(String message, Throwable cause) {
		super(message, cause);
		this.code = UNKNOWN_ERROR;
	}

	public int getCode() {
		return code;
	}
}
