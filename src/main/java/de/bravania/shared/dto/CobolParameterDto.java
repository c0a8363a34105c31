/*
 * Pairs a parameter type with its textual value and converts arrays of such pairs from and to
 * JSON.
 */
package de.bravania.shared.dto;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ein Parameter eines COBOL-Programmaufrufs: type ("string", "int", "integer") und Wert als Text
 */
public class CobolParameterDto {

	private String type;
	private String value;

	public static CobolParameterDto[] parseCobolParameter(JSONArray array) {
		// The result has exactly one entry per array element; an empty array gives an empty
		// result.
		CobolParameterDto[] parameters = new CobolParameterDto[array.length()];
		for (int i = 0; i < parameters.length; i++) {
			// getJSONObject and getString throw JSONException when an element is not an object or
			// has no type, so one bad entry fails the whole parse.
			JSONObject json = array.getJSONObject(i);
			parameters[i] = new CobolParameterDto();
			parameters[i].setType(json.getString("type"));
			// value is optional: a missing or JSON null value becomes null, which toJSON then
			// leaves out.
			parameters[i].setValue(json.optString("value", null));
		}
		return parameters;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		json.put("type", type);
		json.put("value", value);
		return json;
	}
}
