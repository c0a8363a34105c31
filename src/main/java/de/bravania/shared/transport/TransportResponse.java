package de.bravania.shared.transport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Antwort der Zentrale auf einen {@link TransportRequest}. Als JSON: <code>{"response":{...}}</code>
 * oder <code>{"error":"Meldung"}</code>.
 */
public class TransportResponse {

	private final JSONObject response;

	public TransportResponse(JSONObject response) {
		this.response = response != null ? response : new JSONObject();
	}

	/**
	 * @throws TransportException wenn die Zentrale einen Fehler meldet oder die Antwort nicht lesbar ist
	 */
	public static TransportResponse parseResponse(String raw) throws TransportException {
		JSONObject json;
		try {
			json = new JSONObject(raw);
		} catch (JSONException e) {
			throw new TransportException("Ungültige Antwort der Zentrale", e);
		}
		if (json.has("error")) {
			throw new TransportException(json.optString("error"));
		}
		return new TransportResponse(json.optJSONObject("response"));
	}

	public JSONObject getResponse() {
		return response;
	}
}
