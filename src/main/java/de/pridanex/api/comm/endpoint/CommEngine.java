package de.pridanex.api.comm.endpoint;

/**
 * Gemeinsame Schnittstelle der Server- und Client-Seite des Endpoint-Protokolls
 */
public interface CommEngine {

	/**
	 * Die lokal angebotenen Services (von der Gegenstelle aufrufbar)
	 */
	public ProtocolServer getProtocolServer();

	public void startEngine();

	public void stopEngine();
}
