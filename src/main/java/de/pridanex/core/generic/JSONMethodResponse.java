/*
 * A JSON object that serves directly as a generic servlet response: toJSON returns the object
 * itself, and parseJSON copies another object's entries into it. The Builder fills one instance
 * and hands back that same instance.
 */
package de.pridanex.core.generic;

import de.bravania.shared.communication.generic.GenericServletResponse;

import org.json.JSONObject;

/**
 * Eine {@link GenericServletResponse}, die selbst das JSON-Objekt der Antwort ist.
 */
public class JSONMethodResponse extends JSONObject implements GenericServletResponse {

	public JSONMethodResponse() {
	}

	public JSONMethodResponse(JSONObject data) {
		// Copies the entries of data into this object.
		parseJSON(data);
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	@Override
	public JSONObject toJSON() {
		return this;
	}

	@Override
	public void parseJSON(JSONObject json) {
		for (String key : json.keySet()) {
			// Existing keys are overwritten, and keys that are already present but not in json are
			// kept.
			put(key, json.opt(key));
		}
	}

	public static class Builder {

		/**
		 * build returns this instance itself, not a copy, so puts made after build still change
		 * the built response.
		 */
		private final JSONMethodResponse response = new JSONMethodResponse();

		public Builder put(String key, Object value) {
			response.put(key, value);
			return this;
		}

		public JSONMethodResponse build() {
			return response;
		}
	}
}
