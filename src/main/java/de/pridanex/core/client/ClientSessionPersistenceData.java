package de.pridanex.core.client;

import de.pridanex.api.client.LoginSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Beim Herunterfahren gespeicherte Daten einer ClientSession, damit ein Reconnect die Anmeldungen wiederherstellen kann
 */
class ClientSessionPersistenceData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date conntectedSince;
	private List<LoginSession> loginSessions = new ArrayList<>();

	public Date getConntectedSince() {
		return conntectedSince;
	}

	public void setConntectedSince(Date conntectedSince) {
		this.conntectedSince = conntectedSince;
	}

	/**
	 * Die gespeicherten LoginSessions in der Reihenfolge der Speicherung
	 */
	public List<LoginSession> getLoginSessions() {
		return loginSessions;
	}

	public void setLoginSessions(Map<Integer, LoginSession> loginSessions) {
		this.loginSessions = new ArrayList<>(loginSessions.values());
	}
}
