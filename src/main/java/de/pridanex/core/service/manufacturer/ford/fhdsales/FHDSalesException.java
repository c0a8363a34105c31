/*
 * Checked exception for failures in the FHDSales interface, with message-only, message-and-cause
 * and cause-only constructors.
 */
package de.pridanex.core.service.manufacturer.ford.fhdsales;

/**
 * Fehler in der FHDS@les-Schnittstelle
 */
public class FHDSalesException extends Exception {

	private static final long serialVersionUID = 1L;

	public FHDSalesException(String message) {
		super(message);
	}

	public FHDSalesException(String message, Throwable cause) {
		super(message, cause);
	}

	public FHDSalesException(Throwable cause) {
		super(cause);
	}
}
