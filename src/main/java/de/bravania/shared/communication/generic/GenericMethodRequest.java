package de.bravania.shared.communication.generic;

import org.json.JSONObject;

/**
 * Parameter einer generischen Methode, die sich als JSON übertragen lassen
 */
public interface GenericMethodRequest {

	public JSONObject genericToJSON() throws GenericException;
}
