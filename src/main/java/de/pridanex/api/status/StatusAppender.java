package de.pridanex.api.status;

import org.json.JSONObject;

/**
 * Liefert Statusdaten eines Teilsystems, die an den Zentralserver übertragen werden
 */
public interface StatusAppender {

	/**
	 * Zeitpunkt der Abfrage
	 */
	enum Interval {
		/** laufende Abfrage */
		Continuous,
		/** einmal täglich am frühen Morgen */
		EarlyDaily
	}

	/**
	 * @return Eindeutiger Name des Appenders (Schlüssel in den Statusdaten)
	 */
	String getName();

	/**
	 * @return Die Statusdaten für das Intervall oder <code>null</code>, wenn es keine gibt
	 */
	JSONObject pullStatus(Interval interval);
}
