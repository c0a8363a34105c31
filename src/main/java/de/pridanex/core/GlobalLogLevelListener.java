package de.pridanex.core;

import org.apache.log4j.Level;

/**
 * Wird informiert, wenn sich das globale Loglevel des Servers (logger.server.level) ändert.
 */
public interface GlobalLogLevelListener {

	void globalLogLevelChange(Level oldLogLevel, Level newLogLevel);
}
