package de.pridanex.core.engine;

/**
 * Wird über jeden Zustandswechsel einer {@link ServerEngine} informiert.
 */
public interface EngineStateListener {

	void engineStateChanged(ServerEngine engine, EngineState state);
}
