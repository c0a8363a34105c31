/*
 * Bundles the JSON parameters of a generic request with the client and login session it arrived
 * on, so a GenericServlet reads all three through one object; fireGenericServerMessage builds one
 * per dispatched call.
 */
package de.pridanex.core.generic;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;

import org.json.JSONObject;

/**
 * Einfache Implementierung von @link GenericServletParameter
 * 
 *
 */
class DefaultGenericServletRequest implements GenericServletParameter {
	
	private JSONObject requestData;
	private ClientSession clientSession;
	private LoginSession loginSession;
	
	/**
	 * Either session may be null, because protocolHandle passes null for both when the login
	 * session id is 0.
	 */
	public DefaultGenericServletRequest(JSONObject requestData, ClientSession clientSession, LoginSession loginSession) {
		this.requestData = requestData;
		this.clientSession = clientSession;
		this.loginSession = loginSession;
	}
	
	@Override
	public JSONObject getRequestParameter() {
		return requestData;
	}
	
	@Override
	public ClientSession getClientSession() {
		return clientSession;
	}
	
	@Override
	public LoginSession getLoginSession() {
		return loginSession;
	}
}
