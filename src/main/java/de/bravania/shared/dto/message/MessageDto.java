/*
 * Message with owner, sender, type, title, text and three timestamps, converted from and to JSON.
 * Timestamps travel as epoch milliseconds, and absent ones are left out. parseMessage and toJSON
 * mirror each other, so parsing the output of toJSON yields the same field values.
 */
package de.bravania.shared.dto.message;

import java.util.Date;

import org.json.JSONObject;

/**
 * Eine Nachricht des internen Nachrichtensystems (Tabelle message). Zeiten werden im JSON als Millisekunden übertragen.
 */
public class MessageDto {

	private int id;
	private int owner;
	private int sender;
	private String senderName;
	private int type;
	private String title;
	private String message;
	private Date sendTime;
	private Date receiveTime;
	private Date seenTime;

	public static MessageDto parseMessage(JSONObject json) {
		MessageDto dto = new MessageDto();
		// optInt yields 0 for a missing or non-numeric key, so a missing id reads as 0.
		dto.id = json.optInt("id");
		dto.owner = json.optInt("owner");
		dto.sender = json.optInt("sender");
		// optString with a null default leaves missing text fields null instead of an empty
		// string.
		dto.senderName = json.optString("senderName", null);
		dto.type = json.optInt("type");
		dto.title = json.optString("title", null);
		dto.message = json.optString("message", null);
		dto.sendTime = toDate(json, "sendTime");
		dto.receiveTime = toDate(json, "receiveTime");
		dto.seenTime = toDate(json, "seenTime");
		return dto;
	}

	/**
	 * Package-private helper that PresenceStateDto also uses: a key that is absent or JSON null
	 * gives null, otherwise the long becomes a Date, e.g. 1500 gives a moment 1.5 seconds after
	 * the epoch.
	 */
	static Date toDate(JSONObject json, String key) {
		return json.has(key) && !json.isNull(key) ? new Date(json.getLong(key)) : null;
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("owner", owner);
		json.put("sender", sender);
		json.put("senderName", senderName);
		json.put("type", type);
		json.put("title", title);
		json.put("message", message);
		// The conditional yields a null Long for an unset time, and org.json removes the key
		// instead of writing null; toDate reads that missing key back as null.
		json.put("sendTime", sendTime == null ? null : sendTime.getTime());
		json.put("receiveTime", receiveTime == null ? null : receiveTime.getTime());
		json.put("seenTime", seenTime == null ? null : seenTime.getTime());
		return json;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	public int getSender() {
		return sender;
	}

	public void setSender(int sender) {
		this.sender = sender;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public Date getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(Date receiveTime) {
		this.receiveTime = receiveTime;
	}

	public Date getSeenTime() {
		return seenTime;
	}

	public void setSeenTime(Date seenTime) {
		this.seenTime = seenTime;
	}
}
