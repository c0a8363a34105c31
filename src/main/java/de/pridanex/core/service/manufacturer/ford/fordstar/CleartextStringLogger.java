package de.pridanex.core.service.manufacturer.ford.fordstar;

import org.apache.cxf.headers.Header;
import org.apache.log4j.Logger;

/**
 * Hält die zuletzt gesehene Klartext-SOAP-Nachricht fest, statt sie auszugeben. Je Richtung wird
 * eine eigene Instanz in die Interceptor-Kette des Clients gehängt.
 */
public class CleartextStringLogger extends CleartextLogger {

	private volatile String log;

	public CleartextStringLogger() {
		super("post-protocol", Header.Direction.DIRECTION_INOUT, Logger.getLogger(CleartextStringLogger.class));
	}

	@Override
	protected void log(boolean outbound, String soapMessage) {
		this.log = soapMessage;
	}

	/**
	 * @return die zuletzt festgehaltene Nachricht oder <code>null</code>
	 */
	public String getLog() {
		return log;
	}

	public void clear() {
		log = null;
	}
}
