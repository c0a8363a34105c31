package de.pridanex.core.engine;

/**
 * Zustände einer {@link ServerEngine}. Die Reihenfolge ist wichtig: {@link AbstractServerEngine} vergleicht
 * mit compareTo, STOPPING, STOPPED und FAILED müssen daher nach STARTED stehen.
 */
public enum EngineState {
	CREATED,
	INITIALIZING,
	INITIALIZED,
	STARTING,
	STARTED,
	STOPPING,
	STOPPED,
	FAILED
}
