/*
 * Holds one HTTP session: its ID, its attributes, its timeout listener and the attributes it is
 * bound to. Its expiry time is moved forward by refreshSession on each access. Attributes are kept
 * in a concurrent map, and validUntil is volatile, so request threads and whatever checks expiry
 * see current values.
 */
package de.pridanex.core.httpserver;

import de.pridanex.api.http.Session;
import de.pridanex.api.http.SessionBindAttribute;
import de.pridanex.api.http.SessionTimeoutListener;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Eine Session des HTTP-Servers. Sie gilt bis sessionTimeout Millisekunden nach dem letzten Zugriff.
 */
class SessionImpl implements Session {

	private final String sessionID;
	private final long sessionTimeout;
	private final SessionTimeoutListener listener;
	private final SessionBindAttribute[] bindAttributes;
	/**
	 * A ConcurrentHashMap takes neither null keys nor null values, which is why setAttribute
	 * removes the entry for null.
	 */
	private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();
	/**
	 * Replaced as a whole by refreshSession. The volatile field makes the new date visible to
	 * other threads.
	 */
	private volatile Date validUntil;

	SessionImpl(String sessionID, long sessionTimeout, SessionTimeoutListener listener, SessionBindAttribute[] bindAttributes) {
		this.sessionID = sessionID;
		this.sessionTimeout = sessionTimeout;
		this.listener = listener;
		// A null array becomes an empty one, so the loop in checkSessionBindAttributes needs no
		// null check.
		this.bindAttributes = bindAttributes != null ? bindAttributes : new SessionBindAttribute[0];
		// Makes the session valid for sessionTimeout milliseconds from creation.
		refreshSession(new Date());
	}

	/**
	 * @return true, wenn jedes Attribut, an das die Session gebunden ist, unter den angegebenen ist
	 */
	boolean checkSessionBindAttributes(SessionBindAttribute[] attributes) {
		// Matching uses equals of SessionBindAttribute. A session with no bind attributes passes
		// for any input, even null.
		List<SessionBindAttribute> given = Arrays.asList(attributes != null ? attributes : new SessionBindAttribute[0]);
		for (SessionBindAttribute bindAttribute : bindAttributes) {
			// A single bound attribute that is missing is enough to reject the session.
			if (!given.contains(bindAttribute)) {
				return false;
			}
		}
		return true;
	}

	Date getValidUntil() {
		return validUntil;
	}

	/**
	 * Die Session gilt ab accessTime erneut sessionTimeout Millisekunden
	 */
	void refreshSession(Date accessTime) {
		// Example: access at time t with sessionTimeout 1800000 gives validUntil t + 1800000,
		// which is 30 minutes later.
		validUntil = new Date(accessTime.getTime() + sessionTimeout);
	}

	SessionTimeoutListener getListener() {
		return listener;
	}

	@Override
	public String getSessionID() {
		return sessionID;
	}

	@Override
	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	/**
	 * null entfernt das Attribut
	 */
	@Override
	public void setAttribute(String name, Object value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}
}
