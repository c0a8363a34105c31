package de.pridanex.core.auth;

import de.pridanex.core.auth.xml.Encryptions;
import de.pridanex.core.auth.xml.Password;
import de.pridanex.core.auth.xml.UserEntry;
import de.pridanex.core.auth.xml.Users;
import de.pridanex.core.utils.Utils;
import de.pridanex.shared.JAXBContextLoader;
import de.pridanex.shared.security.User;
import de.pridanex.shared.security.UserRole;

import java.io.File;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

/**
 * Prüft Anmeldungen gegen die lokale Benutzerdatei (users.xml, siehe {@link Users}), z.B.:
 * 
 * <pre>
 * &lt;Users xmlns="http://www.pridanex.de/core/Users"&gt;
 *   &lt;UserEntry login="admin" name="Administrator" role="admin"&gt;
 *     &lt;Password encryption="sha256"&gt;(SHA-256 hexadezimal)&lt;/Password&gt;
 *   &lt;/UserEntry&gt;
 * &lt;/Users&gt;
 * </pre>
 * 
 * Die Datei wird bei jeder Anmeldung gelesen, Änderungen gelten also sofort. Fehlt sie, gibt es keine Benutzer.
 */
public class AuthenticationEngine {
	private static final Logger logger = Logger.getLogger(AuthenticationEngine.class);

	private static final JAXBContextLoader JAXB = JAXBContextLoader.newInstance(Users.class);

	private final File usersFile;

	public AuthenticationEngine(File usersFile) {
		this.usersFile = usersFile;
	}

	/**
	 * @return der Benutzer oder null, wenn Login oder Passwort nicht stimmen
	 */
	public User authenticate(String login, String password) {
		if (login == null || password == null || !usersFile.isFile()) {
			return null;
		}
		Users users;
		try {
			users = (Users) JAXB.createUnmarshaller().unmarshal(usersFile);
		} catch (JAXBException e) {
			logger.error("Die Benutzerdatei " + usersFile + " konnte nicht gelesen werden", e);
			return null;
		}
		for (UserEntry entry : users.getUserEntry()) {
			if (login.equals(entry.getLogin()) && matches(entry.getPassword(), password)) {
				return new User(entry.getLogin(), entry.getName() != null ? entry.getName() : entry.getLogin(), toUserRole(entry));
			}
		}
		return null;
	}

	private static boolean matches(Password stored, String password) {
		if (stored == null || stored.getContent() == null) {
			return false;
		}
		if (stored.getEncryption() == Encryptions.SHA256) {
			return stored.getContent().trim().equalsIgnoreCase(Utils.encryptString(Utils.EncryptionMethod.SHA256, password));
		}
		return stored.getContent().equals(password);
	}

	/**
	 * Ohne Rolle ist der Benutzer Gast
	 */
	private static UserRole toUserRole(UserEntry entry) {
		if (entry.getRole() != null) {
			for (UserRole role : UserRole.values()) {
				if (role.name().equalsIgnoreCase(entry.getRole().value())) {
					return role;
				}
			}
		}
		return UserRole.Guest;
	}
}
