package de.pridanex.core.message;

import de.pridanex.core.engine.ServerEngine;

/**
 * Engine für das interne Nachrichtensystem
 */
public interface MessageEngine extends ServerEngine {
}
