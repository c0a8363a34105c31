package de.pridanex.api.client;

import de.pridanex.api.license.UserLicense;
import de.pridanex.shared.security.User;
import de.bravania.shared.dto.EmployeeDto;
import de.bravania.shared.dto.LoginSessionDto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Die Anmeldung eines Benutzers an einem Client
 */
public interface LoginSession extends Serializable {

	public int getSessionId();

	public User getUser();

	public UserLicense getUserLicense();

	public Date getLoginTime();

	/**
	 * @return die Sitzungs-ID des DMS oder null, wenn keine DMS-Anmeldung erfolgt ist
	 */
	public String getDmsSessionId();

	public EmployeeDto getMitarbeiter();

	public LoginSessionDto getLoginSessionInfo();

	public List<ApplicationSession> getApplicationSessions();

	public ClientSession getClientSession();
}
