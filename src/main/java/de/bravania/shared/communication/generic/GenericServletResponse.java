/*
 * Contract for GenericServlet answers: toJSON writes the answer and parseJSON fills an instance
 * from it. VOID is the shared no-content answer.
 */
package de.bravania.shared.communication.generic;

import org.json.JSONObject;

/**
 * Das Interface für alle Antworten von GenericServlet-Implementierungen
 */
public interface GenericServletResponse {

	/**
	 * Antwort ohne Inhalt
	 */
	public static final GenericServletResponse VOID = new GenericServletResponse() {
		@Override
		public JSONObject toJSON() {
			// Each call returns a new empty object, so callers can modify it without affecting
			// VOID.
			return new JSONObject();
		}

		// Input is ignored because VOID has no state to fill.
		@Override
		public void parseJSON(JSONObject json) {
		}
	};

	public JSONObject toJSON() throws GenericException;

	public void parseJSON(JSONObject json) throws GenericException;
}
