/*
 * Top level of the session JSON tree: a connected client with its address and user, holding login
 * sessions that in turn hold application sessions and open files. toJSON walks this tree by
 * calling each child's toJSON.
 */
package de.bravania.shared.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Informationen zu einer verbundenen Client-Session
 */
public class ClientSessionDto {

	private String clientName;
	private String hostName;
	private String remoteAddress;
	private int remotePort;
	private String userName;
	private Date connectedSince;
	private boolean hostLicenseInUse;
	private String clientUUID;
	/**
	 * Login sessions are serialized in the order they were added.
	 */
	private List<LoginSessionDto> loginSessionInfos = new ArrayList<LoginSessionDto>();

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setRemoteAddress(String remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	public void setRemotePort(int remotePort) {
		this.remotePort = remotePort;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setConnectedSince(Date connectedSince) {
		this.connectedSince = connectedSince;
	}

	public void setHostLicenseInUse(boolean hostLicenseInUse) {
		this.hostLicenseInUse = hostLicenseInUse;
	}

	public void setClientUUID(String clientUUID) {
		this.clientUUID = clientUUID;
	}

	public void addLoginSessionInfo(LoginSessionDto loginSessionInfo) {
		loginSessionInfos.add(loginSessionInfo);
	}

	/**
	 * Gleiche Schlüssel wie core/getConnectedUsersInfos
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		// org.json drops a key whose value is null, so an unset host name, client name, address,
		// user name or UUID is missing from the output instead of being written as null.
		json.put("hostName", hostName);
		json.put("clientName", clientName);
		json.put("remoteAddress", remoteAddress);
		json.put("remotePort", remotePort);
		json.put("userName", userName);
		if (connectedSince != null) {
			json.put("connectedSince", connectedSince.getTime());
		}
		json.put("isHostLicenseInUse", hostLicenseInUse);
		json.put("uuid", clientUUID);
		for (LoginSessionDto loginSessionInfo : loginSessionInfos) {
			// As with openFiles, loginSessions appears only after at least one session has been
			// added.
			json.append("loginSessions", loginSessionInfo.toJSON());
		}
		return json;
	}
}
