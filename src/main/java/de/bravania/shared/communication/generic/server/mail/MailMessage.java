/*
 * Parses the parameter object of a mail request into a message. Its fields are set only in
 * fromJSON and are read back through getters. The address lists and the attachment list are
 * optional and stay null when they are absent. messageParts is required, and each part object is
 * converted by MailBodyPart.fromJSON against the given base directory.
 */
package de.bravania.shared.communication.generic.server.mail;

import java.io.File;

import javax.mail.internet.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eine Mail aus den Parametern einer generischen Anfrage (mailserver/sendMail):
 * <code>{"from":..., "to":[...], "cc":[...], "bcc":[...], "subject":..., "messageParts":[...], "attachmentParts":[...]}</code>;
 * die Teile siehe {@link MailBodyPart}.
 */
public class MailMessage {

	private String from;
	private String[] to;
	private String[] cc;
	private String[] bcc;
	private String subject;
	private MailBodyPart[] messageParts;
	private MailBodyPart[] attachmentParts;

	/**
	 * @param basePath Verzeichnis, in dem die mit "file" angegebenen Teile liegen
	 */
	public static MailMessage fromJSON(JSONObject json, File basePath) throws JSONException, ParseException {
		MailMessage mail = new MailMessage();
		// optString with a null fallback leaves from null when the key is missing, so callers must
		// handle a missing sender; subject falls back to an empty string instead.
		mail.from = json.optString("from", null);
		mail.to = toStrings(json.optJSONArray("to"));
		mail.cc = toStrings(json.optJSONArray("cc"));
		mail.bcc = toStrings(json.optJSONArray("bcc"));
		mail.subject = json.optString("subject", "");
		// getJSONArray throws JSONException when messageParts is missing, which makes it the only
		// required list; a missing attachmentParts just yields null.
		mail.messageParts = toParts(json.getJSONArray("messageParts"), basePath);
		mail.attachmentParts = toParts(json.optJSONArray("attachmentParts"), basePath);
		return mail;
	}

	private static String[] toStrings(JSONArray array) throws JSONException {
		if (array == null) {
			return null;
		}
		// An empty JSON array gives an empty array rather than null, so callers can tell an empty
		// list from a missing one.
		String[] values = new String[array.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = array.getString(i);
		}
		return values;
	}

	private static MailBodyPart[] toParts(JSONArray array, File basePath) throws JSONException, ParseException {
		if (array == null) {
			return null;
		}
		MailBodyPart[] parts = new MailBodyPart[array.length()];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = MailBodyPart.fromJSON(array.getJSONObject(i), basePath);
		}
		return parts;
	}

	public String getFrom() {
		return from;
	}

	public String[] getTo() {
		return to;
	}

	public String[] getCc() {
		return cc;
	}

	public String[] getBcc() {
		return bcc;
	}

	public String getSubject() {
		return subject;
	}

	public MailBodyPart[] getMessageParts() {
		return messageParts;
	}

	public MailBodyPart[] getAttachmentParts() {
		return attachmentParts;
	}
}
