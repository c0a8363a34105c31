package de.pridanex.core.dms;

/**
 * The shared-company-data configuration is not (yet) available or could not be read from the DMS.
 */
public class CompanyJointlyDataException extends Exception {

	private static final long serialVersionUID = 1L;

	public CompanyJointlyDataException(String message) {
		super(message);
	}

	public CompanyJointlyDataException(String message, Throwable cause) {
		super(message, cause);
	}
}
