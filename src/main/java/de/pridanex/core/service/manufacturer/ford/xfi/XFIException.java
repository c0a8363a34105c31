package de.pridanex.core.service.manufacturer.ford.xfi;

/**
 * Fehler in den XFI-Schnittstellen (CU, OTC, UVS, RO)
 */
public class XFIException extends Exception {

	private static final long serialVersionUID = 1L;

	public XFIException(String message) {
		super(message);
	}

	public XFIException(String message, Throwable cause) {
		super(message, cause);
	}

	public XFIException(Throwable cause) {
		super(cause);
	}
}
