/*
 * Models a request addressed to a named module and method. It travels as a JSON message with a
 * "header" object holding "target" and a "body" object holding "method" and "params". Requests are
 * made with build or a constructor and filled through the chained setters and put overloads, or
 * read back from text with parseFrom. toJSON and toString write the same layout that parseFrom
 * reads. For example {"header":{"target":"HelloWorld"},"body":{"method":"m"}} parses to target
 * HelloWorld, method m and empty params.
 */
package de.pridanex.central.shared.generic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representiert einen generischen Request
 *
 */
public class CentralGenericRequest {
	
	public static CentralGenericRequest build (String moduleName, String methodName, JSONObject requestParams) throws CentralGenericException {
		CentralGenericRequest  r = new CentralGenericRequest (moduleName);
		r.setMethod(methodName);
		r.setParams(requestParams);
		return r;
	}
	
	 /**
	  * Any JSONException, such as invalid text, a missing header or body, or a non-string target,
	  * becomes a CentralGenericFormatException with the cause attached.
	  */
	 public static CentralGenericRequest parseFrom (String raw) throws CentralGenericFormatException {
		 CentralGenericRequest  r = new CentralGenericRequest ();
		 try {
			 JSONObject obj = new JSONObject (raw);
			 JSONObject header = obj.getJSONObject("header");
			 JSONObject body = obj.getJSONObject("body");
			 
			// The has checks give a missing target or method its own message instead of the
			// generic format error.
			if (!header.has("target"))
				throw new CentralGenericFormatException("Target fehlt");
			r.setTarget (header.getString("target"));
			
			if (!body.has("method"))
				throw new CentralGenericFormatException("Methode fehlt");
			r.setMethod(body.getString("method"));
			// Without params the default empty object stays in place.
			if (body.has("params"))
				r.setParams(body.getJSONObject("params"));
			
		 } catch (JSONException e) {
			throw new CentralGenericFormatException("Formatfehler", e);
		 }
		 return r;
	 }
	 
	private String target;
	private String method;
	/**
	 * Starts empty so put works right away; setParams replaces this reference instead of copying
	 * into it.
	 */
	private JSONObject params = new JSONObject ();
	
	private CentralGenericRequest () {
		
	}
	
	public CentralGenericRequest (String target) {
		this.target = target;
	}
	
	/**
	 * Konstruiert einen generischen Request
	 * 
	 * @param target Name des adressierten Moduls
	 * @param method Name der adressierten Methode
	 */
	public CentralGenericRequest (String target, String method) {
		this.target = target;
		this.method = method;
	}
	
	public String getMethod () {
		return method;
	}
	

	public CentralGenericRequest setMethod (String method) {
		this.method = method;
		return this;
	}
	
	public JSONObject getParams () {
		return params;
	}


	public CentralGenericRequest setParams (JSONObject params) {
		this.params = params;
		return this;
	}
	
	public String getTarget () {
		return target;
	}

	public CentralGenericRequest setTarget (String target) {
		this.target = target;
		return this;
	}
	
	/**
	 * Each overload writes into the current params object, so values added after setParams land in
	 * the object that was passed in.
	 */
	public CentralGenericRequest put (String key, boolean value) throws JSONException {
		params.put(key,  value);
		return this;
	}
	
	public CentralGenericRequest put (String key, String value) throws JSONException {
		params.put(key,  value);
		return this;
	}

	public CentralGenericRequest put (String key, int value) throws JSONException {
		params.put(key,  value);
		return this;
	}

	public CentralGenericRequest put (String key, long value) throws JSONException {
		params.put(key,  value);
		return this;
	}

	public CentralGenericRequest put (String key, Object value) throws JSONException {
		params.put(key,  value);
		return this;
	}


	public CentralGenericRequest put (String key, double value) throws JSONException {
		params.put(key,  value);
		return this;
	}

	
	public JSONObject toJSON () {
		JSONObject message = new JSONObject ();
		
		
		JSONObject header = new JSONObject ();
		JSONObject body = new JSONObject ();
		message.put("header", header);
		message.put("body", body);
		// With org.json a null target leaves the key out, which parseFrom would then reject.
		header.put("target", target);
		
		if (params != null)
			body.put("params", params);
		
		if (method != null)
			body.put("method",method);
		
		return message;
	}
	
	
	/**
	 * Serialisiert den Request als JSON-Object
	 */
	@Override
	public String toString() {
		return toJSON ().toString();
	}
}
