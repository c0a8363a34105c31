package de.pridanex.core.generic;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;

import org.json.JSONObject;

/**
 * Das Interface für den Parameter der an die Methode {@link GenericServlet#genericServletRequest(String, GenericServletParameter)} 
 * übergebenen wird. Dieser Parameter umfasst alle Informationen die das <i>GenericProtokoll</i>
 * vorhält. 
 *   
 *
 */
public interface GenericServletParameter{
	/**
	 * Liefert die Parameter die für eine generische Serverantwort notwendig sind.
	 * 
	 * @return die Request-Parameter als JSONObject
	 */
	public JSONObject getRequestParameter();
	
	/**
	 * Liefer die ClientSession um von der Servlet Implementierung Nachrichten an den Client zu senden.
	 * 
	 * @return
	 */
	public ClientSession getClientSession();
	
	/**
	 * Liefert die LoginSession für die ClientSession
	 * @return
	 */
	public LoginSession getLoginSession();
}
