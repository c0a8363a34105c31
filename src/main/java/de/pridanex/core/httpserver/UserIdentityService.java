/*
 * Connects Jetty's identity handling to the server's UserContext. associate puts the logged-in
 * user into the context for a request, and disassociate clears it. newUserIdentity builds a
 * WrappedUserIdent from a principal and its roles. Run-as tokens are passed through without any
 * effect.
 */
package de.pridanex.core.httpserver;

import de.pridanex.shared.UserContext;
import de.pridanex.shared.security.User;
import de.pridanex.shared.security.UserRole;

import java.security.Principal;

import javax.security.auth.Subject;

import org.eclipse.jetty.security.IdentityService;
import org.eclipse.jetty.security.RoleRunAsToken;
import org.eclipse.jetty.security.RunAsToken;
import org.eclipse.jetty.server.UserIdentity;

/**
 * Setzt den angemeldeten Benutzer einer HTTP-Anfrage in den {@link UserContext}
 */
public class UserIdentityService implements IdentityService {

	@Override
	public Object associate(UserIdentity user) {
		// Identities other than WrappedUserIdent, including null, clear the user instead of
		// keeping the previous one.
		UserContext.SetUser(user instanceof WrappedUserIdent ? ((WrappedUserIdent) user).getUser() : null);
		return null;
	}

	@Override
	public void disassociate(Object previous) {
		// The previous value is ignored; the user is always cleared.
		UserContext.SetUser(null);
	}

	@Override
	public Object setRunAs(UserIdentity user, RunAsToken token) {
		// Returns the token unchanged and changes no user or role.
		return token;
	}

	@Override
	public void unsetRunAs(Object token) {
	}

	/**
	 * Ein Benutzer mit der höchsten der Rollen
	 */
	@Override
	public UserIdentity newUserIdentity(Subject subject, Principal userPrincipal, String[] roles) {
		// Starts at Anonymous, so a null or unmatched role list gives an Anonymous user.
		UserRole userRole = UserRole.Anonymous;
		if (roles != null) {
			for (String role : roles) {
				for (UserRole candidate : UserRole.values()) {
					// Role names match UserRole names ignoring case, and unknown names are
					// skipped. If two names match, the constant with the higher ordinal wins,
					// whatever their order in roles.
					if (candidate.name().equalsIgnoreCase(role) && candidate.ordinal() > userRole.ordinal()) {
						userRole = candidate;
					}
				}
			}
		}
		// The principal name is used for both the login and the display name.
		return new WrappedUserIdent(new User(userPrincipal.getName(), userPrincipal.getName(), userRole));
	}

	@Override
	public RunAsToken newRunAsToken(String runAsName) {
		return new RoleRunAsToken(runAsName);
	}

	@Override
	public UserIdentity getSystemUserIdentity() {
		return null;
	}
}
