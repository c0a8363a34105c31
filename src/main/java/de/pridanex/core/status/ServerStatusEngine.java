package de.pridanex.core.status;

import de.pridanex.api.status.StatusAppender;
import de.pridanex.core.engine.ServerEngine;

/**
 * Sammelt die Statusdaten der registrierten {@link StatusAppender} und überträgt sie an die Zentrale
 */
public interface ServerStatusEngine extends ServerEngine {

	/**
	 * @throws IllegalArgumentException wenn der Appender keinen oder einen bereits vergebenen Namen hat
	 */
	void addStatusAppender(StatusAppender statusAppender);

	/**
	 * Meldet den Betriebszustand des Servers sofort an die Zentrale
	 */
	void sendPowerstate(int state);
}
