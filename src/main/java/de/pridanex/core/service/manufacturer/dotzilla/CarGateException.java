/*
 * Checked exception of the export service, with a message and an optional cause. The scheduled job
 * catches it and logs it together with the company number.
 */
package de.pridanex.core.service.manufacturer.dotzilla;

/**
 * Fehler während des CarGate-Exports
 */
public class CarGateException extends Exception {

   private static final long serialVersionUID = 1L;

   public CarGateException( String message ) {
      super( message );
   }

   public CarGateException( String message, Throwable cause ) {
      super( message, cause );
   }
}
