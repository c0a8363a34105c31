package de.pridanex.core.service.manufacturer.fca.ddu;

/**
 * Fehler bei der Verarbeitung einer empfangenen DDU-Datei durch den Receiver
 */
public class DDUReceiverException extends Exception {

    private static final long serialVersionUID = 1L;

    public DDUReceiverException(String message) {
        super(message);
    }

    public DDUReceiverException(String message, Throwable cause) {
        super(message, cause);
    }
}
