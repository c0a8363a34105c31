package de.pridanex.core.utils;

/**
 * Ein Feld eines JSON-Objektes fehlt oder hat einen unpassenden Wert (siehe {@link GsonUtils}).
 */
public class GsonParameterException extends Exception {

	private static final long serialVersionUID = 1L;

	public GsonParameterException(String message) {
		super(message);
	}

	public GsonParameterException(String message, Throwable cause) {
		super(message, cause);
	}
}
