/*
 * One login session with user, name, company, employee and start time, holding the application
 * sessions opened in it. toJSON nests their JSON under a list key.
 */
package de.bravania.shared.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Informationen zu einer Login-Session
 */
public class LoginSessionDto {

	private int sessionId;
	private String user;
	private String name;
	/**
	 * Integer, so it stays null until setCompanyCode is called, and "firma" is left out of the
	 * JSON until then.
	 */
	private Integer companyCode;
	private EmployeeDto employee;
	private Date loggedInSince;
	private List<ApplicationSessionDto> applicationSessionInfos = new ArrayList<ApplicationSessionDto>();

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCompanyCode(int companyCode) {
		this.companyCode = companyCode;
	}

	public void setEmployee(EmployeeDto employee) {
		this.employee = employee;
	}

	public void setLoggedInSince(Date loggedInSince) {
		this.loggedInSince = loggedInSince;
	}

	public void addApplicationSessionInfo(ApplicationSessionDto applicationSessionInfo) {
		applicationSessionInfos.add(applicationSessionInfo);
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		json.put("sessionId", sessionId);
		json.put("user", user);
		json.put("name", name);
		json.put("firma", companyCode);
		// JSONObject.NULL keeps "mitarbeiter" in the output as an explicit null when no employee
		// is set, unlike plain nulls, which org.json drops.
		json.put("mitarbeiter", employee == null ? JSONObject.NULL : employee.toJSON());
		if (loggedInSince != null) {
			json.put("loggedInSince", loggedInSince.getTime());
		}
		for (ApplicationSessionDto applicationSessionInfo : applicationSessionInfos) {
			// Entries keep insertion order, and the key appears only after at least one
			// application session has been added.
			json.append("aplicationSessions", applicationSessionInfo.toJSON());
		}
		return json;
	}
}
