package de.pridanex.core.service.manufacturer.ford;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.wss4j.common.ext.WSPasswordCallback;

/**
 * Liefert WSS4J das Passwort des privaten Schlüssels im eigenen Ford-Keystore (Alias
 * {@link FordService#OwnKeyStoreAlias}, leeres Passwort). WSS4J erzeugt die Klasse über ihren
 * Namen, daher der öffentliche Konstruktor ohne Parameter. Unterklassen geben Alias und Passwort
 * eines anderen Keystores an.
 */
public class FordKeystorePasswordCallback implements CallbackHandler {

	private final String alias;

	private final char[] password;

	public FordKeystorePasswordCallback() {
		this(FordService.OwnKeyStoreAlias, new char[0]);
	}

	protected FordKeystorePasswordCallback(String alias, char[] password) {
		this.alias = alias;
		this.password = password;
	}

	/**
	 * Setzt das Passwort nur für den bekannten Alias; für andere Schlüssel bleibt es leer, so dass
	 * WSS4J die Anfrage mit einem Fehler abbricht.
	 */
	@Override
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		for (Callback callback : callbacks) {
			if (!(callback instanceof WSPasswordCallback)) {
				throw new UnsupportedCallbackException(callback);
			}
			WSPasswordCallback passwordCallback = (WSPasswordCallback) callback;
			if (alias.equals(passwordCallback.getIdentifier())) {
				passwordCallback.setPassword(new String(password));
			}
		}
	}
}
