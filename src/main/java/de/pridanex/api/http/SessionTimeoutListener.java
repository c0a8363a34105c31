package de.pridanex.api.http;

/**
 * Wird gerufen, bevor eine abgelaufene Session entfernt wird
 */
public interface SessionTimeoutListener {

	public void sessionTimeout(Session session);
}
