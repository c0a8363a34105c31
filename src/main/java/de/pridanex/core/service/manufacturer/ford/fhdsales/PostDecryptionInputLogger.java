/*
 * Logs incoming messages as cleartext at TRACE in the post-protocol phase under the
 * FHDSalesContext logger; the CleartextLogger superclass does all the work.
 */
package de.pridanex.core.service.manufacturer.ford.fhdsales;

import de.pridanex.core.service.manufacturer.ford.fordstar.CleartextLogger;

import org.apache.cxf.headers.Header;
import org.apache.log4j.Logger;

/**
 * Protokolliert die eingehenden FHDS@les-Nachrichten nach der Entschlüsselung.
 */
public class PostDecryptionInputLogger extends CleartextLogger {

	public PostDecryptionInputLogger() {
		super("post-protocol", Header.Direction.DIRECTION_IN, Logger.getLogger(FHDSalesContext.class));
	}
}
