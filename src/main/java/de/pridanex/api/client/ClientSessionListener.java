/*
 * Callbacks for one ClientSession: a user's login and logout with its LoginSession, and the
 * session closing.
 */
package de.pridanex.api.client;

public interface ClientSessionListener {

	public void userLoggedIn(ClientSession clientSession, LoginSession loginSession);

	public void userLoggedOut(ClientSession clientSession, LoginSession loginSession);

	public void sessionClosed(ClientSession clientSession);
}
