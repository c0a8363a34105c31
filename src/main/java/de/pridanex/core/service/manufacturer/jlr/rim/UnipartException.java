package de.pridanex.core.service.manufacturer.jlr.rim;

/**
 * Vom Unipart-Server mit einem FileError gemeldeter Fehler. ActionCode 1002 steht für einen
 * temporären Fehler.
 */
public class UnipartException extends Exception {

  private static final long serialVersionUID = 1L;

  private final String actionCode;

  public UnipartException(String reasonCode, String reasonDesc, String actionCode, String actionDesc) {
    super("Reason " + reasonCode + ": " + reasonDesc + " / Action " + actionCode + ": " + actionDesc);
    this.actionCode = actionCode;
  }

  public String getActionCode() {
    return actionCode;
  }
}
