package de.pridanex.api.comm.socket;

import de.pridanex.shared.security.User;

import java.net.SocketAddress;

/**
 * Beantwortet eine Zeile des Socket-Protokolls
 */
public interface SimpleLineProtocolHandler {

	/**
	 * @param user der Benutzer der Gegenstelle oder null
	 * @param input die Zeile ohne das Target
	 */
	public ProtocolReturn protocolHandle(SocketAddress remoteAddress, User user, String target, String input) throws ProtocolException;
}
