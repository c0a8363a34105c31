package de.bravania.shared.communication.generic;

import de.bravania.shared.ErrorCode;

import org.json.JSONObject;

/**
 * Fehler bei der Verarbeitung einer generischen Nachricht. Über {@link #toJSON()} wird er an die
 * Gegenstelle gemeldet, {@link GenericResponse#parseFrom(String)} macht daraus wieder eine Exception.
 */
public class GenericException extends Exception {

	private static final long serialVersionUID = 1L;

	private final ErrorCode errorCode;

	public GenericException(String message) {
		this(ErrorCode.UNSPECIFIED, message, null);
	}

	public GenericException(String message, Throwable cause) {
		this(ErrorCode.UNSPECIFIED, message, cause);
	}

	public GenericException(Throwable cause) {
		this(ErrorCode.UNSPECIFIED, cause.toString(), cause);
	}

	public GenericException(ErrorCode errorCode, String message) {
		this(errorCode, message, null);
	}

	public GenericException(ErrorCode errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	/**
	 * @return <code>{"error":{"code":..., "message":...}}</code>
	 */
	public JSONObject toJSON() {
		JSONObject error = new JSONObject();
		error.put("code", errorCode.name());
		error.put("message", getLocalizedMessage());
		return new JSONObject().put("error", error);
	}
}
