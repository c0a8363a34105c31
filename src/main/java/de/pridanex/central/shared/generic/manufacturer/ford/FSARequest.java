/*
 * Holds the parameters of an FSA query (user id, PA code, VIN and employee id) and converts them
 * to and from hyphenated JSON keys. The static parse and the instance parseJSON read the same keys
 * with the same checks, and toJSON writes them back.
 */
package de.pridanex.central.shared.generic.manufacturer.ford;

import de.pridanex.central.shared.generic.CentralGenericException;
import de.pridanex.central.shared.generic.EncapsulateedCentralJSONData;
import de.fernausoft.commons.JSONUtils;
import de.fernausoft.commons.Utils;

import org.json.JSONObject;

public class FSARequest implements EncapsulateedCentralJSONData {
	public static final String MethodName = "getFSA";
	
	public static FSARequest parse (JSONObject json) {
		// user-id, pa-code and vin must be present; employee-id is not among the checked keys.
		JSONUtils.requireParametersNonNull(json, "user-id", "pa-code", "vin");
		FSARequest params = new FSARequest ();
		
		params.userId = JSONUtils.getStringOrNull(json, "user-id");
		params.paCode = JSONUtils.getStringOrNull(json, "pa-code");
		params.vin = JSONUtils.getStringOrNull(json, "vin");
		params.employeeId = JSONUtils.getIntOrNull(json, "employee-id");
		return params;
	}

	private String userId, paCode, vin;
	private int employeeId;

	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}



	public String getPaCode() {
		return paCode;
	}



	public void setPaCode(String paCode) {
		this.paCode = paCode;
	}



	public String getVin() {
		return vin;
	}



	public void setVin(String vin) {
		this.vin = vin;
	}

	



	public int getEmployeeId() {
		return employeeId;
	}



	public void setEmployeeId(int employeeId) {
		this.employeeId = employeeId;
	}



	@Override
	public void parseJSON(JSONObject json) throws CentralGenericException {
		JSONUtils.requireParametersNonNull(json, "user-id", "pa-code", "vin");
		userId = JSONUtils.getStringOrNull(json, "user-id");
		paCode = JSONUtils.getStringOrNull(json, "pa-code");
		vin = JSONUtils.getStringOrNull(json, "vin");
		employeeId = JSONUtils.getIntOrNull(json, "employee-id");
	}

	@Override
	public JSONObject toJSON() throws CentralGenericException {
		// Refuses to serialize unless user id, PA code and VIN pass Utils.ensureNotEmpty.
		if (!Utils.ensureNotEmpty(userId, paCode, vin))
			throw new CentralGenericException("Fehlende Parameter");
		
		JSONObject params = new JSONObject ();
		params.put("user-id", userId);
		params.put("pa-code", paCode);
		params.put("vin", vin);
		// employeeId is a primitive int, so it is always written, as 0 when never set.
		params.put("employee-id", employeeId);
		return params;
	}
	
	
}
