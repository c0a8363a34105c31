package de.bravania.shared.communication.generic;

import de.bravania.shared.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Antwort auf einen {@link GenericRequest}. Als JSON: <code>{"response":{...}}</code>; ein Fehler
 * kommt als {@link GenericException#toJSON()}.
 */
public class GenericResponse {

	/**
	 * Antwort ohne Inhalt
	 */
	public static final GenericResponse EMPTY_RESPONSE = new GenericResponse(new JSONObject());

	private final JSONObject response;

	public GenericResponse(JSONObject response) {
		this.response = response != null ? response : new JSONObject();
	}

	/**
	 * Liest eine Antwort aus ihrer JSON-Form.
	 * 
	 * @throws GenericException wenn die Gegenstelle einen Fehler meldet oder die Antwort nicht lesbar ist
	 */
	public static GenericResponse parseFrom(String raw) throws GenericException {
		JSONObject json;
		try {
			json = new JSONObject(raw);
		} catch (JSONException e) {
			throw new GenericException(ErrorCode.PARAMETER_FORMAT_ERROR, "Ungültige generische Antwort: " + e.getLocalizedMessage(), e);
		}
		JSONObject error = json.optJSONObject("error");
		if (error != null) {
			ErrorCode code = ErrorCode.UNSPECIFIED;
			try {
				code = ErrorCode.valueOf(error.optString("code"));
			} catch (IllegalArgumentException e) {
				// unbekannter Code bleibt UNSPECIFIED
			}
			throw new GenericException(code, error.optString("message", null));
		}
		return new GenericResponse(json.optJSONObject("response"));
	}

	public JSONObject getResponse() {
		return response;
	}

	public JSONObject toJSON() {
		return new JSONObject().put("response", response);
	}

	@Override
	public String toString() {
		return toJSON().toString();
	}
}
