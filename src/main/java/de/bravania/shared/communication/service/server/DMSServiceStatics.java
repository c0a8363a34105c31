package de.bravania.shared.communication.service.server;

/**
 * Konstanten des Services "DMSService" (Nachrichten: {@link DMSServiceMessages})
 */
public interface DMSServiceStatics {

	/**
	 * Schlüssel der Parameter von connect/reconnect
	 */
	public interface ConnectionPropertyNames {
		String KEY_UUID = "uuid";
		String KEY_CLIENTNAME = "clientname";
		String KEY_HOSTNAME = "hostname";
		String KEY_USERNAME = "username";
		String KEY_LOCALTIME = "localtime";
	}
}
