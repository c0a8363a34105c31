/*
 * Holds target, method, destination and a params object. build or parseFrom creates a request, and
 * toJSON or toString writes it back in the same header/body shape that parseFrom reads. The params
 * object is shared state: build stores the passed object itself, getParams returns it live, and
 * put mutates it.
 */
package de.bravania.shared.communication.generic;

import de.bravania.shared.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eine generische Nachricht an ein Modul (target) mit Methode und Parametern. Als JSON:
 * <code>{"header":{"target":..., "destination":...}, "body":{"method":..., "params":{...}}}</code>
 */
public class GenericRequest {

	/**
	 * Ziel, wenn keines angegeben wurde: die Module dieses Servers
	 */
	public static final String DESTINATION_LOCAL = "local";

	private String target;
	private String method;
	/**
	 * Set only from parsed JSON; requests built in code always go to the local destination.
	 */
	private String destination = DESTINATION_LOCAL;
	private JSONObject params = new JSONObject();

	public GenericRequest(String target, String method) {
		this.target = target;
		this.method = method;
	}

	public static GenericRequest build(String target, String method, JSONObject params) {
		GenericRequest request = new GenericRequest(target, method);
		// With null params the fresh empty object is kept, so toJSON always writes a params
		// object.
		if (params != null) {
			request.params = params;
		}
		return request;
	}

	/**
	 * Liest einen Request aus seiner JSON-Form ({@link #toString()}).
	 * 
	 * @throws GenericException wenn kein gültiger Request vorliegt
	 */
	public static GenericRequest parseFrom(String raw) throws GenericException {
		try {
			JSONObject json = new JSONObject(raw);
			JSONObject header = json.getJSONObject("header");
			JSONObject body = json.getJSONObject("body");
			// A missing header, body, target or method raises JSONException, which becomes
			// PARAMETER_FORMAT_ERROR. An absent or non-object params value yields an empty object.
			GenericRequest request = build(header.getString("target"), body.getString("method"), body.optJSONObject("params"));
			// An absent destination falls back to "local".
			request.destination = header.optString("destination", DESTINATION_LOCAL);
			return request;
		} catch (JSONException e) {
			throw new GenericException(ErrorCode.PARAMETER_FORMAT_ERROR, "Ungültiger generischer Request: " + e.getLocalizedMessage(), e);
		}
	}

	public String getTarget() {
		return target;
	}

	public String getMethod() {
		return method;
	}

	public String getDestination() {
		return destination;
	}

	public JSONObject getParams() {
		return params;
	}

	/**
	 * Returns this for chaining, e.g. new GenericRequest("core", "m").put("a", 1).put("b", 2)
	 * gives params {"a":1,"b":2}.
	 */
	public GenericRequest put(String key, Object value) throws JSONException {
		params.put(key, value);
		return this;
	}

	public JSONObject toJSON() {
		JSONObject header = new JSONObject();
		header.put("target", target);
		header.put("destination", destination);
		JSONObject body = new JSONObject();
		body.put("method", method);
		body.put("params", params);
		// JSONObject.put returns the object itself, so both keys are added to one new wrapper.
		return new JSONObject().put("header", header).put("body", body);
	}

	@Override
	public String toString() {
		return toJSON().toString();
	}
}
