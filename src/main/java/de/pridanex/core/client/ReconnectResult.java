/*
 * Immutable pair of the server's properties and the login session ids after a reconnect; the
 * getters return the stored references, including the array itself.
 */
package de.pridanex.core.client;

import java.util.Properties;

/**
 * Ergebnis eines Reconnects: Server-Eigenschaften und die wiederhergestellten LoginSession-IDs
 */
class ReconnectResult {

	private final Properties serverProperties;
	private final int[] loginSessionIds;

	ReconnectResult(Properties serverProperties, int[] loginSessionIds) {
		this.serverProperties = serverProperties;
		this.loginSessionIds = loginSessionIds;
	}

	public Properties getServerProperties() {
		return serverProperties;
	}

	public int[] getLoginSessionIds() {
		return loginSessionIds;
	}
}
