package de.bravania.shared.transport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eine Nachricht an die Zentrale. Als JSON:
 * <code>{"type":..., "module":..., "method":..., "params":{...}}</code>
 */
public class TransportRequest {

	private final String type;
	private final String module;
	private final String method;
	private final JSONObject params;

	/**
	 * @param type Art der Anfrage (z.B. "put")
	 * @param module adressiertes Modul der Zentrale
	 * @param method Methode des Moduls
	 * @param params Parameter
	 */
	public TransportRequest(String type, String module, String method, JSONObject params) {
		this.type = type;
		this.module = module;
		this.method = method;
		this.params = params;
	}

	/**
	 * Liest einen Request aus seiner JSON-Form ({@link #toString()}).
	 */
	public static TransportRequest parseRequest(String raw) throws JSONException {
		JSONObject json = new JSONObject(raw);
		return new TransportRequest(json.getString("type"), json.getString("module"), json.getString("method"), json.optJSONObject("params"));
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		json.put("type", type);
		json.put("module", module);
		json.put("method", method);
		json.put("params", params);
		return json.toString();
	}
}
