package de.pridanex.api.comm.endpoint;

public enum ConnectionState {
	/** Verbindung wird aufgebaut */
	CONNECTING,
	/** Verbindung steht */
	ESTABLISHED,
	/** Verbindung wurde regulär beendet (von einer der beiden Seiten) */
	DISCONNECTED,
	/** Verbindung ist abgebrochen (Übertragungsfehler) */
	STOPPED
}
