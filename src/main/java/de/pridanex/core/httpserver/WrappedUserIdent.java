/*
 * Adapts an application User to Jetty's UserIdentity, so Jetty can read the user's name as a
 * principal and check role names against the user's UserRole.
 */
package de.pridanex.core.httpserver;

import de.pridanex.shared.security.User;
import de.pridanex.shared.security.UserRole;

import java.security.Principal;

import javax.security.auth.Subject;

import org.eclipse.jetty.server.UserIdentity;

/**
 * Wrapper fuer User-Objekte zur Einbindung in die Benutzerauthentifizierung von Jetty
 */
public class WrappedUserIdent implements UserIdentity
{
	// User-Objekt
	private User user = null;

	// Methods
	/**
	 * Konstruktor
	 */
	public WrappedUserIdent( User user )
	{
		this.user = user;
	}

	/**
	 * Gibt den User zurueck
	 */
	public User getUser()
	{
		return this.user;
	}

	/**
	 * Setzt den User
	 */
	public void setUser( User user )
	{
		this.user = user;
	}

	@Override
	public Subject getSubject()
	{
		return null;
	}

	@Override
	public Principal getUserPrincipal()
	{
		// A new Principal is built on each call, and its name is read from the user field only
		// when getName runs, so a later setUser changes the name it reports.
		return new Principal()
		{
			@Override
			public String getName()
			{
				return user.getUserName();
			}
		};
	}

	@Override
	public boolean isUserInRole( String role, Scope scope )
	{
		// Role names match case-insensitively and any unlisted name gives false; guest through
		// admin compare ordinals, so a user passes a role if its UserRole is declared at or after
		// that role, while anonymous and superadmin need exactly that role.
		if ( "anonymous".equalsIgnoreCase( role ) )
		{
			return user.getUserRole() == UserRole.Anonymous;
		}
		if ( "guest".equalsIgnoreCase( role ) )
		{
			return user.getUserRole().ordinal() >= UserRole.Guest.ordinal();
		}
		if ( "user".equalsIgnoreCase( role ) )
		{
			return user.getUserRole().ordinal() >= UserRole.User.ordinal();
		}
		if ( "manager".equalsIgnoreCase( role ) )
		{
			return user.getUserRole().ordinal() >= UserRole.Manager.ordinal();
		}
		if ( "admin".equalsIgnoreCase( role ) )
		{
			return user.getUserRole().ordinal() >= UserRole.Admin.ordinal();
		}
		if ( "superadmin".equalsIgnoreCase( role ) )
		{
			return user.getUserRole().ordinal() == UserRole.SuperAdmin.ordinal();
		}
		return false;
	}
}
