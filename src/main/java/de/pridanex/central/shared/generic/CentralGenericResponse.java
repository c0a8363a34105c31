package de.pridanex.central.shared.generic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Antwort auf einen {@link CentralGenericRequest}. Als JSON wie der Request mit Header und Body:
 * <code>{"header":{},"body":{"response":{...}}}</code>, ein Fehler als
 * <code>{"header":{},"body":{"error":{"message":"..."}}}</code>.
 */
public class CentralGenericResponse {

	private final JSONObject response;

	public CentralGenericResponse(JSONObject response) {
		this.response = response != null ? response : new JSONObject();
	}

	/**
	 * @throws CentralGenericFormatException wenn die Antwort nicht das erwartete Format hat
	 * @throws CentralGenericException wenn die Gegenstelle einen Fehler meldet
	 */
	public static CentralGenericResponse parseFrom(String raw) throws CentralGenericException {
		JSONObject body;
		try {
			body = new JSONObject(raw).getJSONObject("body");
		} catch (JSONException e) {
			throw new CentralGenericFormatException("Formatfehler", e);
		}
		JSONObject error = body.optJSONObject("error");
		if (error != null) {
			throw new CentralGenericException(error.optString("message", "Unbekannter Fehler der Gegenstelle"));
		}
		return new CentralGenericResponse(body.optJSONObject("response"));
	}

	public JSONObject getResponse() {
		return response;
	}

	public JSONObject toJSON() {
		return new JSONObject().put("header", new JSONObject()).put("body", new JSONObject().put("response", response));
	}

	@Override
	public String toString() {
		return toJSON().toString();
	}
}
