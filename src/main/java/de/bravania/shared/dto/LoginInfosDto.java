/*
 * Carries a DMS session id and a night-routine state and serializes both; the state is sent as the
 * constant's name, e.g. "Warning".
 */
package de.bravania.shared.dto;

import org.json.JSONObject;

/**
 * Informationen aus dem DMS-Login (Session-ID, Zustand der Nachtroutine)
 */
public class LoginInfosDto {

	/** Zustand der Nachtroutine */
	public enum NachtroutineState {
		None, Warning, Error
	}

	private String dmsSessionId;
	/**
	 * Defaults to None so that toJSON has a name to write; setting it to null would make name()
	 * throw a NullPointerException.
	 */
	private NachtroutineState nachtroutineState = NachtroutineState.None;

	public String getDmsSessionId() {
		return dmsSessionId;
	}

	public void setDmsSessionId(String dmsSessionId) {
		this.dmsSessionId = dmsSessionId;
	}

	public void setNachtroutineState(NachtroutineState nachtroutineState) {
		this.nachtroutineState = nachtroutineState;
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		json.put("dmsSessionId", dmsSessionId);
		json.put("nachtroutineState", nachtroutineState.name());
		return json;
	}
}
