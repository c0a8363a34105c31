package de.pridanex.core.dms;

/**
 * The DMS lock could not be taken. Codes: 1410 general, 1411 users logged in, 1412 night routine
 * active, 1413 update running, 1414 pan file held by unknown modules.
 */
public class LockException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public LockException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public LockException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
