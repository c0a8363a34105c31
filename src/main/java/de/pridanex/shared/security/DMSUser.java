/*
 * Extends User with a company number that is fixed at construction. toString appends it to the
 * login, so firma 3 gives "Name (kuerzel@3, Admin)".
 */
package de.pridanex.shared.security;

/**
 * Ein Benutzer des DMS, angemeldet in einer Firma
 */
public class DMSUser extends User {

	private static final long serialVersionUID = 1L;

	private int firma;

	public DMSUser(String userLogin, String userName, UserRole userRole, int firma) {
		super(userLogin, userName, userRole);
		this.firma = firma;
	}

	public int getFirma() {
		return firma;
	}

	@Override
	public String toString() {
		return getUserName() + " (" + getUserLogin() + "@" + firma + ", " + getUserRole() + ")";
	}
}
