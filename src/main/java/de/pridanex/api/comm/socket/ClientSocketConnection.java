package de.pridanex.api.comm.socket;

import de.pridanex.shared.security.User;

import java.io.IOException;

/**
 * Eine Verbindung des Socket-Protokolls, wie sie ein {@link SocketProtocolHandler} erhält
 */
public interface ClientSocketConnection {

	/**
	 * @return der Benutzer der Gegenstelle oder null
	 */
	public User getUser();

	public void println(String line) throws IOException;

	/**
	 * Liest eine Zeile mit der Standard-Wartezeit
	 *
	 * @return die Zeile oder null bei Verbindungsende oder Zeitüberschreitung
	 */
	public String readLine() throws IOException;

	/**
	 * @param timeout Wartezeit in ms, 0 = unbegrenzt
	 * @return die Zeile oder null bei Verbindungsende oder Zeitüberschreitung
	 */
	public String readLine(int timeout) throws IOException;

	/**
	 * Bricht die Verbindung ab
	 */
	public void aboard();
}
