/*
 * Checks HTTP BASIC logins against the AuthenticationEngine. On success it wraps the user in a
 * WrappedUserIdent. Jetty then accepts, in validate, only identities of that type, and the realm
 * name comes from getName.
 */
package de.pridanex.core.httpserver;

import de.pridanex.core.auth.AuthenticationEngine;
import de.pridanex.shared.security.User;

import javax.servlet.ServletRequest;

import org.eclipse.jetty.security.IdentityService;
import org.eclipse.jetty.security.LoginService;
import org.eclipse.jetty.server.UserIdentity;

/**
 * Anmeldung am HTTP-Server (BASIC) über die {@link AuthenticationEngine}
 */
public class HTTPAuthDMSLoginService implements LoginService {

	private final AuthenticationEngine authenticationEngine;
	private IdentityService identityService;

	public HTTPAuthDMSLoginService(AuthenticationEngine authenticationEngine) {
		this.authenticationEngine = authenticationEngine;
	}

	/**
	 * Der Realm der BASIC-Anmeldung
	 */
	@Override
	public String getName() {
		return "PridaNex";
	}

	@Override
	public UserIdentity login(String username, Object credentials, ServletRequest request) {
		// Without credentials there is no login, and the engine is not asked.
		if (credentials == null) {
			return null;
		}
		// The credentials object is passed on as its string form. A null user from the engine
		// means the login failed, and Jetty is told so by returning null.
		User user = authenticationEngine.authenticate(username, credentials.toString());
		return user != null ? new WrappedUserIdent(user) : null;
	}

	/**
	 * Anmeldungen werden nicht zwischengespeichert (BASIC meldet jede Anfrage neu an)
	 */
	@Override
	public boolean validate(UserIdentity user) {
		// Any identity that login created passes without the engine being asked again. Identities
		// of other types are rejected.
		return user instanceof WrappedUserIdent;
	}

	@Override
	public IdentityService getIdentityService() {
		return identityService;
	}

	@Override
	public void setIdentityService(IdentityService service) {
		// Jetty sets this service; getIdentityService returns whatever was last set here, which
		// may be null.
		this.identityService = service;
	}

	@Override
	public void logout(UserIdentity user) {
	}
}
