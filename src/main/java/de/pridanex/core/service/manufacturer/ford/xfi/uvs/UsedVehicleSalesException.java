/*
 * Checked exception for errors in the used-vehicle-sales interface, built from a message, a
 * message with cause, or only a cause.
 */
package de.pridanex.core.service.manufacturer.ford.xfi.uvs;

/**
 * Fehler in der UsedVehicleSales-Schnittstelle
 */
public class UsedVehicleSalesException extends Exception {

	private static final long serialVersionUID = 1L;

	public UsedVehicleSalesException(String message) {
		super(message);
	}

	public UsedVehicleSalesException(String message, Throwable cause) {
		super(message, cause);
	}

	public UsedVehicleSalesException(Throwable cause) {
		super(cause);
	}
}
