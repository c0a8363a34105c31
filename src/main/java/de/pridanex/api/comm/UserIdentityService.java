package de.pridanex.api.comm;

import de.pridanex.shared.security.User;

import java.net.InetSocketAddress;

/**
 * Ermittelt, welcher Benutzer an einer Gegenstelle arbeitet
 */
public interface UserIdentityService {

	/**
	 * @return der Benutzer oder null, wenn keiner bekannt ist
	 */
	public User getUser(InetSocketAddress remoteAddress);
}
