/*
 * Checked exception for failures of the DAVID export, carrying a message, a cause or both.
 */
package de.pridanex.core.service.individual.i102;

/**
 * Fehler während des DAVID-Exports
 */
public class DavidExportException extends Exception {

  private static final long serialVersionUID = 1L;

  public DavidExportException(String message) {
    super(message);
  }

  public DavidExportException(String message, Throwable cause) {
    super(message, cause);
  }

  public DavidExportException(Throwable cause) {
    super(cause);
  }

}
