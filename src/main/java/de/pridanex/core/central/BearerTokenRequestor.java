package de.pridanex.core.central;

/**
 * Beschafft den Bearer-Token für Aufrufe beim Central-Server und erneuert ihn rechtzeitig.
 */
public interface BearerTokenRequestor {

	public BearerToken requestBearerToken() throws BearerTokenException;
}
