package de.pridanex.core.engine;

/**
 * Fehler beim Initialisieren, Starten oder Verwenden einer Engine. Optional mit Fehlercode (z.B. 1561-1566 der Lizenz).
 */
public class EngineException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public EngineException(String message) {
		this(-1, message, null);
	}

	public EngineException(Throwable cause) {
		super(cause);
		this.errorCode = -1;
	}

	public EngineException(String message, Throwable cause) {
		this(-1, message, cause);
	}

	public EngineException(int errorCode, String message) {
		this(errorCode, message, null);
	}

	public EngineException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	/**
	 * @return der Fehlercode oder -1
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
