package de.pridanex.api.comm.socket;

import de.pridanex.api.comm.UserIdentityService;

/**
 * Zeilen-Socketserver: eine Zeile "&lt;target&gt; &lt;input&gt;" wird vom für target angemeldeten Handler
 * beantwortet ("+OK [text]" / "-ERR meldung"). Ein {@link SocketProtocolHandler} übernimmt dagegen
 * die ganze weitere Verbindung.
 */
public interface SocketEngine {

	public void addSimpleLineProtocolHandler(String target, SimpleLineProtocolHandler handler);

	/**
	 * @throws SocketEngineException wenn für target bereits ein Handler angemeldet ist
	 */
	public void addProtocolHandler(String target, SocketProtocolHandler handler) throws SocketEngineException;

	/**
	 * Ermittelt den Benutzer einer Verbindung (an die Handler übergeben)
	 */
	public void setUserIdentityService(UserIdentityService userIdentityService);

	public void startEngine();

	public void stopEngine();
}
