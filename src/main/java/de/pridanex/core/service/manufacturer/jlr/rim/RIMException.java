/*
 * Checked exception for failures in the RIM service. Constructors accept a message, a message with
 * a cause, or only a cause.
 */
package de.pridanex.core.service.manufacturer.jlr.rim;

/**
 * Fehler bei Einrichtung, Übertragung oder Auswertung im RIM-Dienst
 */
public class RIMException extends Exception {

  private static final long serialVersionUID = 1L;

  public RIMException(String message) {
    super(message);
  }

  public RIMException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * With only a cause, the message becomes the cause's toString, or null when the cause is null.
   */
  public RIMException(Throwable cause) {
    super(cause);
  }
}
