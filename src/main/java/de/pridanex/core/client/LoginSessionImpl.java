/*
 * Holds the state of one login: the user, license, employee record, login time, the two DMS
 * session IDs and the application sessions opened under this login. The user license, employee and
 * client session are transient, so serialization does not write them; the protected setters let
 * them be set again later. Application sessions sit in a list for ordered iteration and in a map
 * for lookup by ID, and the synchronized add, find and remove methods update both together.
 */
package de.pridanex.core.client;

import de.pridanex.api.client.ApplicationSession;
import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.api.license.UserLicense;
import de.pridanex.shared.security.DMSUser;
import de.pridanex.shared.security.User;
import de.bravania.shared.dto.EmployeeDto;
import de.bravania.shared.dto.LoginSessionDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LoginSessionImpl implements LoginSession {

	private static final long serialVersionUID = -1304604266144568633L;

	private int sessionId;
	private User user;
	private transient UserLicense userLicense;
	private Date loginTime;
	private String dmsSessionId;
	private String dmsClientSessionId;
	private transient EmployeeDto mitarbeiter;

	/**
	 * The list and the map hold the same application sessions, so any change to one must be made
	 * to the other as well.
	 */
	private List<ApplicationSession> applicationSessions = new ArrayList<ApplicationSession>();
	private Map<Integer, ApplicationSession> applicationSessionMap = new HashMap<Integer, ApplicationSession>();

	private transient ClientSession clientSession;

	public LoginSessionImpl(ClientSession ClientSession, int sessionId, User user, UserLicense userLicense,
			EmployeeDto mitarbeiter, String dmsSessionId, String dmsClientSessionId) {
		this.clientSession = ClientSession;
		this.sessionId = sessionId;
		this.user = user;
		this.userLicense = userLicense;
		this.mitarbeiter = mitarbeiter;
		this.dmsSessionId = dmsSessionId;
		this.dmsClientSessionId = dmsClientSessionId;
		// The login time is the moment of construction and is not passed in by the caller.
		this.loginTime = new Date();
	}

	protected void setUserLicense(UserLicense userLicense) {
		this.userLicense = userLicense;
	}

	protected void setMitarbeiter(EmployeeDto mitarbeiter) {
		this.mitarbeiter = mitarbeiter;
	}

	protected void setClientSession(ClientSession clientSession) {
		this.clientSession = clientSession;
	}

	@Override
	public int getSessionId() {
		return this.sessionId;
	}

	@Override
	public User getUser() {
		return this.user;
	}

	@Override
	public UserLicense getUserLicense() {
		return this.userLicense;
	}

	@Override
	public Date getLoginTime() {
		return loginTime;
	}

	@Override
	public String getDmsSessionId() {
		return dmsSessionId;
	}

	public String getDmsClientSessionId() {
		return dmsClientSessionId;
	}

	@Override
	public EmployeeDto getMitarbeiter() {
		return mitarbeiter;
	}

	@Override
	public LoginSessionDto getLoginSessionInfo() {
		LoginSessionDto info = new LoginSessionDto();

		info.setSessionId(this.sessionId);
		// The user is dereferenced directly, so a login session built with a null user fails here
		// and in toString.
		info.setUser(this.user.getUserName());
		info.setName(this.user.getName());

		// The company code is filled only for DMS users; for any other User it stays unset in the
		// DTO.
		if (this.user instanceof DMSUser) {
			DMSUser u = (DMSUser) this.user;
			info.setCompanyCode(u.getFirma());
		}

		info.setEmployee(mitarbeiter);
		info.setLoggedInSince(this.loginTime);

		return info;
	}

	/**
	 * ApplicationSessionImpl chooses the ID, and the session is registered under that ID in both
	 * collections; the returned ID is the key for findApplicationSession and
	 * removeApplicationSession.
	 */
	public synchronized int addApplicationSession(int applicationId) {
		ApplicationSession applicationSession = new ApplicationSessionImpl(applicationId);
		applicationSessions.add(applicationSession);
		applicationSessionMap.put(applicationSession.getApplicationSessionId(), applicationSession);
		return applicationSession.getApplicationSessionId();
	}

	public synchronized ApplicationSession findApplicationSession(int applicationSessionId) {
		return applicationSessionMap.get(applicationSessionId);
	}

	public synchronized ApplicationSession removeApplicationSession(int applicationSessionid) {
		// The list is searched linearly for the first matching ID; -1 means not found, in which
		// case nothing is removed and null is returned.
		int index = -1;

		// Session finden
		for (int i = 0; i < applicationSessions.size(); i++)
			if (applicationSessions.get(i).getApplicationSessionId() == applicationSessionid) {
				index = i;
				break;
			}

		if (index != -1) {
			ApplicationSession toRemove = applicationSessions.remove(index);
			// The map entry is removed by the same ID so that both collections stay in step.
			applicationSessionMap.remove(toRemove.getApplicationSessionId());
			return toRemove;
		} else
			return null;
	}

	@Override
	public List<ApplicationSession> getApplicationSessions() {
		// Returns the internal list itself, not a copy, and without taking the lock used by the
		// methods above.
		return applicationSessions;
	}

	@Override
	public String toString() {
		return user.toString();
	}

	@Override
	public ClientSession getClientSession() {
		return clientSession;
	}
}
