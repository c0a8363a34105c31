package de.pridanex.core.service.manufacturer.ford.fsa;

import de.pridanex.core.service.manufacturer.ford.FordKeystorePasswordCallback;

/**
 * Liefert WSS4J das Passwort des FSA-Abfragezertifikats (Alias
 * {@link FSAContext#LocalKeyStoreAlias}).
 */
public class ClientPasswordCallback extends FordKeystorePasswordCallback {

	public ClientPasswordCallback() {
		super(FSAContext.LocalKeyStoreAlias, FSAContext.LocalKeyPassword);
	}
}
