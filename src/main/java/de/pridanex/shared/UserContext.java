package de.pridanex.shared;

import de.pridanex.shared.security.User;
import de.pridanex.shared.security.UserRole;

import java.net.InetSocketAddress;

/**
 * Benutzer und Gegenstelle der Anfrage, die der aktuelle Thread bearbeitet
 */
public class UserContext {

	/** Benutzer für Abläufe, die der Server selbst anstößt (Cron, automatische Updates) */
	private static final User SYSTEM = new User("system", "System", UserRole.Anonymous);

	private static final ThreadLocal<User> user = new ThreadLocal<>();
	private static final ThreadLocal<InetSocketAddress> remoteAddress = new ThreadLocal<>();

	public static void SetUser(User u) {
		user.set(u);
	}

	/**
	 * Der Benutzer der laufenden Anfrage, oder der System-Benutzer wenn keiner gesetzt ist
	 */
	public static User GetUser() {
		User u = user.get();
		return u != null ? u : SYSTEM;
	}

	public static void SetRemoteAddress(InetSocketAddress address) {
		remoteAddress.set(address);
	}

	public static void Clear() {
		user.remove();
		remoteAddress.remove();
	}
}
