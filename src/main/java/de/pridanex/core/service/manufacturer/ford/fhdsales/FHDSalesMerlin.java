package de.pridanex.core.service.manufacturer.ford.fhdsales;

import java.io.IOException;
import java.security.KeyStore;
import java.util.Properties;

import org.apache.wss4j.common.crypto.Merlin;
import org.apache.wss4j.common.crypto.PasswordEncryptor;
import org.apache.wss4j.common.ext.WSSecurityException;

/**
 * WSS4J-Crypto-Provider für FHDS@les (eigenes Ford-Zertifikat und FHDS@les-Truststore). WSS4J erzeugt ihn nur über den Klassennamen, daher werden die im
 * Speicher gehaltenen Stores vorab über die statischen Setter übergeben und bei jeder neuen
 * Instanz übernommen.
 */
public class FHDSalesMerlin extends Merlin {

	private static volatile KeyStore memoryKeyStore;

	private static volatile KeyStore memoryTrustStore;

	public static void setMemoryKeyStore(KeyStore keyStore) {
		memoryKeyStore = keyStore;
	}

	public static void setMemoryTrustStore(KeyStore trustStore) {
		memoryTrustStore = trustStore;
	}

	public FHDSalesMerlin(Properties properties, ClassLoader loader, PasswordEncryptor passwordEncryptor) throws WSSecurityException, IOException {
		super(properties, loader, passwordEncryptor);
		setKeyStore(memoryKeyStore);
		setTrustStore(memoryTrustStore);
	}
}
