package de.pridanex.api.http.ws;

/**
 * Eine protokollierte SOAP-Nachricht mit Richtung und Verarbeitungsstufe
 */
public interface WSLoggingEvent {

	/**
	 * Richtung: IN = empfangen, OUT = gesendet, OUT_FAULT = gesendeter Fehler (Serverseite)
	 */
	public enum Chain {
		IN, OUT, OUT_FAULT
	}

	/**
	 * RAW = so wie übertragen, DECRYPTED = Klartext (vor der Verschlüsselung bzw. nach der Entschlüsselung)
	 */
	public enum LogPhase {
		RAW, DECRYPTED
	}

	public Chain getChain();

	public LogPhase getLogPhase();

	public String getLog();

	/**
	 * @return true, wenn die Nachricht ein Fehler (SOAP-Fault) ist
	 */
	public boolean isException();
}
