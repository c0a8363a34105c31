/*
 * Logs outgoing messages as cleartext at TRACE under the FHDSalesContext logger, ordered before
 * the WSS4J output interceptors of the post-protocol phase.
 */
package de.pridanex.core.service.manufacturer.ford.fhdsales;

import de.pridanex.core.service.manufacturer.ford.fordstar.CleartextLogger;

import org.apache.cxf.headers.Header;
import org.apache.log4j.Logger;

/**
 * Protokolliert die ausgehenden FHDS@les-Nachrichten vor der Verschlüsselung.
 */
public class PreEncryptionOutputLogger extends CleartextLogger {

	public PreEncryptionOutputLogger() {
		super("post-protocol", Header.Direction.DIRECTION_OUT, Logger.getLogger(FHDSalesContext.class));
	}
}
