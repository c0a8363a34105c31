/*
 * Checked exception for a failed start of an interface. Its only constructor takes both a message
 * and a cause.
 */
package de.pridanex.core.service.manufacturer.fca;

/**
 * Fehler beim Starten einer FCA-Schnittstelle
 */
public class StartException extends Exception {

    private static final long serialVersionUID = 1L;

    public StartException(String message, Throwable cause) {
        super(message, cause);
    }
}
