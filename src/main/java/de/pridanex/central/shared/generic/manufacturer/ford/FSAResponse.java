/*
 * Represents the answer to an FSA query: an error flag with an optional error code and message, or
 * a list of FSA entries that each carry three campaign strings. parse and parseJSON read the same
 * layout, with is-error required and fsa-list optional. toJSON writes either the error fields or
 * the list, depending on the flag.
 */
package de.pridanex.central.shared.generic.manufacturer.ford;

import de.pridanex.central.shared.generic.CentralGenericException;
import de.pridanex.central.shared.generic.EncapsulateedCentralJSONData;
import de.fernausoft.commons.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FSAResponse implements EncapsulateedCentralJSONData {
	
	public static class FSA {
		private String campNbrLit;
		private String campNbr;
		private String campMsgText;
		
		/**
		 * getString makes all three keys mandatory; a missing one throws JSONException out of the
		 * surrounding parse.
		 */
		public static FSA parse (JSONObject o) {
			FSA fsa = new FSA ();
			fsa.campNbrLit = o.getString("camp-nbr-lit");
			fsa.campNbr = o.getString("camp-nbr");
			fsa.campMsgText = o.getString("camp-msg-text");
			return fsa;
		}
		public String getCampNbrLit() {
			return campNbrLit;
		}
		public void setCampNbrLit(String campNbrLit) {
			this.campNbrLit = campNbrLit;
		}
		public String getCampNbr() {
			return campNbr;
		}
		public void setCampNbr(String campNbr) {
			this.campNbr = campNbr;
		}
		public String getCampMsgText() {
			return campMsgText;
		}
		public void setCampMsgText(String campMsgText) {
			this.campMsgText = campMsgText;
		}
		public JSONObject getJSONData () {
			JSONObject o = new JSONObject ();
			o.put("camp-nbr-lit", campNbrLit);
			o.put("camp-nbr", campNbr);
			o.put("camp-msg-text", campMsgText);
			return o;
		}
		
	}
	
	public static FSAResponse parse (JSONObject data) {
		FSAResponse value = new FSAResponse ();
		// getBoolean throws when is-error is absent, so the flag is the one required top-level
		// field.
		value.isError = data.getBoolean("is-error");
		value.errorCode = JSONUtils.getStringOrNull(data, "error-code");
		value.errorMessage = JSONUtils.getStringOrNull(data, "error-message");
		
		if (data.has("fsa-list")) {
			JSONArray fsaArray = data.getJSONArray("fsa-list");
			// Example: an array of two objects yields two FSA entries in the same order.
			for (int i = 0; i < fsaArray.length(); i++) {
				FSA fsaObject = FSA.parse(fsaArray.getJSONObject(i));
				value.fsaList.add(fsaObject);
			}
		}
		
		return value;
	}

	
	
	
	
	private boolean isError;
	private String errorCode;
	private String errorMessage;
	private List<FSA> fsaList = new ArrayList <FSA>();
	
	
	public boolean isError() {
		return isError;
	}
	public void setError(boolean isError) {
		this.isError = isError;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	

	
	public List<FSA> getFsaList() {
		return fsaList;
	}
	
	public void addFsa (FSA fsa) { 
		fsaList.add(fsa);
		
	}

	@Override
	public void parseJSON(JSONObject json) throws CentralGenericException {
		isError = json.getBoolean("is-error");
		errorCode = JSONUtils.getStringOrNull(json, "error-code");
		errorMessage = JSONUtils.getStringOrNull(json, "error-message");
		
		// Entries are appended to the existing list, so calling parseJSON twice on one instance
		// keeps the earlier entries as well.
		if (json.has("fsa-list")) {
			JSONArray fsaArray = json.getJSONArray("fsa-list");
			for (int i = 0; i < fsaArray.length(); i++) {
				FSA fsaObject = FSA.parse(fsaArray.getJSONObject(i));
				fsaList.add(fsaObject);
			}
		}
	}

	@Override
	public JSONObject toJSON() throws CentralGenericException {
		JSONObject o = new JSONObject ();
		o.put("is-error", isError);
		// Error and list are exclusive in the output: an error response drops any FSA entries, and
		// a success response omits the error code and message.
		if (isError) {
			JSONUtils.putValueOrNull(o, "error-code", errorCode);
			o.put("error-message", errorMessage);
		}
		else {
			// The array is written even when empty, so a success with no entries still yields
			// fsa-list as [].
			JSONArray fsaArray = new JSONArray ();
			o.put("fsa-list", fsaArray);
			for (FSA fsa : fsaList)
				fsaArray.put(fsa.getJSONData());
		}
		
		return o;
	}
	
	
}
