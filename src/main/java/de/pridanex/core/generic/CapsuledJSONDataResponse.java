package de.pridanex.core.generic;

import de.pridanex.central.shared.generic.CentralGenericException;
import de.pridanex.central.shared.generic.EncapsulateedCentralJSONData;

import org.json.JSONObject;

/**
 * Diese Implementierung von {@link GenericServletResponse} erlaubt es beliebige enkapsulierte 
 *  Daten zurückzugeben. Die enkapsulierten Daten müssen ein gültigen Json sein. 
 * 
 *
 */
public class CapsuledJSONDataResponse implements GenericServletResponse {
	
	private JSONObject data; 
	
	/**
	 * Baut ein {@link CapsuledJSONDataResponse} aus mem übergebenen {@link EncapsulateedCentralJSONData} 
	 * 
	 * @param data
	 * @return
	 * @throws CentralGenericException
	 */
	public static CapsuledJSONDataResponse build(EncapsulateedCentralJSONData data) throws CentralGenericException{
		CapsuledJSONDataResponse response = new CapsuledJSONDataResponse();
		response.setData(data.toJSON());
		return response;
	}

	
	/**
	 * @return the data
	 */
	public JSONObject getData() {
		return data;
	}


	/**
	 * @param data the data to set
	 */
	public void setData(JSONObject data) {
		this.data = data;
	}


	/* (non-Javadoc)
	 * @see de.pridanex.central.shared.generic.EncapsulateedCentralJSONData#toJSON()
	 */
	@Override
	public JSONObject toJSON() throws CentralGenericException {
		return data;
	}

	/* (non-Javadoc)
	 * @see de.pridanex.central.shared.generic.EncapsulateedCentralJSONData#parseJSON(org.json.JSONObject)
	 */
	@Override
	public void parseJSON(JSONObject json) throws CentralGenericException {
		data = json;
	}

	

}
