package de.pridanex.shared.security;

import java.io.Serializable;

/**
 * Ein angemeldeter Benutzer
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userLogin;
	private String userName;
	private UserRole userRole;

	/**
	 * @param userLogin Anmeldename (Kürzel)
	 * @param userName angezeigter Name
	 * @param userRole Rolle
	 */
	public User(String userLogin, String userName, UserRole userRole) {
		this.userLogin = userLogin;
		this.userName = userName;
		this.userRole = userRole;
	}

	public String getUserLogin() {
		return userLogin;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Angezeigter Name, wie {@link #getUserName()}
	 */
	public String getName() {
		return userName;
	}

	public UserRole getUserRole() {
		return userRole;
	}

	@Override
	public String toString() {
		return userName + " (" + userLogin + ", " + userRole + ")";
	}
}
