/*
 * Presence state of one employee in one company, with an optional text and two timestamps,
 * converted from and to JSON the same way as messages. parseMessage reads the fields with defaults
 * and reuses MessageDto.toDate for the times. toJSON writes the times as milliseconds and drops
 * any that are unset.
 */
package de.bravania.shared.dto.message;

import java.util.Date;

import org.json.JSONObject;

/**
 * Präsenz-Status eines Mitarbeiters (0 = offline; 1, 2, 3, 4, 9 werden vom Client gesetzt)
 */
public class PresenceStateDto {

	private int firma;
	private int mitarbeiterId;
	private int state;
	private String message;
	private Date onlineSince;
	private Date lastPresenceChange;

	public static PresenceStateDto parseMessage(JSONObject json) {
		PresenceStateDto dto = new PresenceStateDto();
		dto.firma = json.optInt("firma");
		dto.mitarbeiterId = json.optInt("mitarbeiterId");
		// A missing state becomes 0, the offline value.
		dto.state = json.optInt("state");
		dto.message = json.optString("message", null);
		dto.onlineSince = MessageDto.toDate(json, "onlineSince");
		dto.lastPresenceChange = MessageDto.toDate(json, "lastPresenceChange");
		return dto;
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		json.put("firma", firma);
		json.put("mitarbeiterId", mitarbeiterId);
		json.put("state", state);
		json.put("message", message);
		json.put("onlineSince", onlineSince == null ? null : onlineSince.getTime());
		json.put("lastPresenceChange", lastPresenceChange == null ? null : lastPresenceChange.getTime());
		return json;
	}

	public int getFirma() {
		return firma;
	}

	public void setFirma(int firma) {
		this.firma = firma;
	}

	public int getMitarbeiterId() {
		return mitarbeiterId;
	}

	public void setMitarbeiterId(int mitarbeiterId) {
		this.mitarbeiterId = mitarbeiterId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * The message and both times have setters but no getters, so outside code can read them only
	 * through toJSON.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	public void setOnlineSince(Date onlineSince) {
		this.onlineSince = onlineSince;
	}

	public void setLastPresenceChange(Date lastPresenceChange) {
		this.lastPresenceChange = lastPresenceChange;
	}

	@Override
	public String toString() {
		// Leaves out both timestamps.
		return "Praesenz [firma=" + firma + ", mitarbeiterId=" + mitarbeiterId + ", state=" + state + ", message=" + message + "]";
	}
}
