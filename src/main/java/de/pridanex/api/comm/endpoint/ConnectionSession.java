package de.pridanex.api.comm.endpoint;

import java.net.SocketAddress;
import java.util.function.BiConsumer;

/**
 * Eine Verbindung des Endpoint-Protokolls. Beide Seiten können Services der Gegenstelle aufrufen.
 */
public interface ConnectionSession {

	/**
	 * Blockierender Aufruf einer Methode eines Services der Gegenstelle
	 *
	 * @return die Antwortdaten
	 * @throws ServiceException der Service der Gegenstelle hat einen Fehler gemeldet
	 * @throws RemoteException die Übertragung ist fehlgeschlagen
	 */
	public byte[] callRemoteMethod(String serviceName, short method, byte[] data) throws ServiceException, RemoteException, InterruptedException;

	/**
	 * Asynchroner Aufruf. Ohne callback (null) wird keine Antwort angefordert; sonst erhält der callback
	 * entweder die Antwortdaten oder die Exception (ServiceException/RemoteException).
	 */
	public void callRemoteMethodAsync(String serviceName, short method, byte[] data, BiConsumer<byte[], Exception> callback) throws RemoteException;

	public Object getSessionAttribute(String key);

	/**
	 * Setzt ein Attribut; null entfernt es
	 */
	public void setSessionAttribute(String key, Object value);

	public ConnectionState getConnectionState();

	public SocketAddress getRemoteSocketAddress();

	public void addConnectionStateListener(ConnectionStateListener listener);

	public void removeConnectionSessionListener(ConnectionStateListener listener);
}
