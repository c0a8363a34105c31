package de.pridanex.core.service.manufacturer.ford.fsa;

import java.io.IOException;
import java.security.KeyStore;
import java.util.Properties;

import org.apache.wss4j.common.crypto.Merlin;
import org.apache.wss4j.common.crypto.PasswordEncryptor;
import org.apache.wss4j.common.ext.WSSecurityException;

/**
 * WSS4J-Crypto-Provider für die FSA-Abfrage (Abfragezertifikat, nur Signatur). WSS4J erzeugt ihn nur über den Klassennamen, daher werden die im
 * Speicher gehaltenen Stores vorab über die statischen Setter übergeben und bei jeder neuen
 * Instanz übernommen.
 */
public class FSAMerlin extends Merlin {

	private static volatile KeyStore memoryKeyStore;

	public static void setMemoryKeyStore(KeyStore keyStore) {
		memoryKeyStore = keyStore;
	}

	public FSAMerlin(Properties properties, ClassLoader loader, PasswordEncryptor passwordEncryptor) throws WSSecurityException, IOException {
		super(properties, loader, passwordEncryptor);
		setKeyStore(memoryKeyStore);
	}
}
