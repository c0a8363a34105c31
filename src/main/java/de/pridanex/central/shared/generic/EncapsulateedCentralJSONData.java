package de.pridanex.central.shared.generic;

import org.json.JSONObject;

/**
 * Daten, die als JSON in generischen Anfragen und Antworten übertragen werden
 */
public interface EncapsulateedCentralJSONData {

	public JSONObject toJSON() throws CentralGenericException;

	public void parseJSON(JSONObject json) throws CentralGenericException;
}
