package de.pridanex.api.license;

/**
 * Eine Lizenz konnte nicht bezogen werden. Der Fehlercode (z.B. 1560, 1565) wird an den Client übertragen.
 */
public class LicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Code, wenn keiner angegeben wurde */
	public static final int UNSPECIFIED = -1;

	private final int errorCode;

	public LicenseException(String message) {
		this(UNSPECIFIED, message);
	}

	public LicenseException(String message, Throwable cause) {
		super(message, cause);
		this.errorCode = UNSPECIFIED;
	}

	public LicenseException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @return die Meldung ohne Fehlercode
	 */
	public String getPlainMessage() {
		return super.getMessage();
	}

	@Override
	public String getMessage() {
		return errorCode == UNSPECIFIED ? super.getMessage() : "[" + errorCode + "] " + super.getMessage();
	}
}
