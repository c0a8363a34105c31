package de.pridanex.core.dms;

import de.pridanex.shared.security.User;
import de.bravania.shared.dto.EmployeeDto;
import de.bravania.shared.dto.LoginInfosDto;

/**
 * Result of a DMS login: the user, the matching employee (may be null) and the login infos of the
 * DMS session.
 */
public class LoginResults {

	private final User user;
	private final EmployeeDto mitarbeiter;
	private final LoginInfosDto loginInfos;

	public LoginResults(User user, EmployeeDto mitarbeiter, LoginInfosDto loginInfos) {
		this.user = user;
		this.mitarbeiter = mitarbeiter;
		this.loginInfos = loginInfos;
	}

	public User getUser() {
		return user;
	}

	public EmployeeDto getMitarbeiter() {
		return mitarbeiter;
	}

	public LoginInfosDto getLoginInfos() {
		return loginInfos;
	}
}
