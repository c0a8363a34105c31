package de.pridanex.core.auth;

import de.pridanex.core.ServerProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Base64;

import org.apache.log4j.Logger;

/**
 * Globaler Keystore des Servers (PKCS12-Datei im Arbeitsverzeichnis): Services legen hochgeladene
 * Schlüssel mit Zertifikatskette unter einem Alias ab und holen sie als eigenen Keystore wieder ab.
 * Das Kennwort der Datei wird beim ersten Gebrauch zufällig erzeugt und in den lokalen Einstellungen
 * gehalten.
 */
public class KeyManagementService {

	private static Logger logger = Logger.getLogger(KeyManagementService.class);

	private static final String PROPERTY_PASSWORD = "keystore.password";

	private final File file;
	private final ServerProperties serverProperties;

	public KeyManagementService(File file, ServerProperties serverProperties) {
		this.file = file;
		this.serverProperties = serverProperties;
	}

	/**
	 * Legt Schlüssel und Zertifikatskette unter alias ab (ein vorhandener Eintrag wird ersetzt).
	 */
	public synchronized void setKeyEntry(String alias, Key key, Certificate[] chain) throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
		KeyStore store = load();
		store.setKeyEntry(alias, key, getPassword(), chain);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			store.store(out, getPassword());
		}
	}

	/**
	 * @param alias Alias im globalen Keystore
	 * @param keyPassword Kennwort des Eintrags oder <code>null</code> für das des globalen Keystores
	 * @return ein neuer Keystore mit dem Eintrag unter localAlias, geschützt mit localPassword, oder
	 *         <code>null</code>, wenn es keinen solchen Eintrag gibt
	 */
	public synchronized KeyStore getKeyStore(String alias, char[] keyPassword, String localAlias, char[] localPassword) {
		try {
			KeyStore store = load();
			if (!store.isKeyEntry(alias)) {
				return null;
			}
			KeyStore local = KeyStore.getInstance("PKCS12");
			local.load(null, null);
			local.setKeyEntry(localAlias, store.getKey(alias, keyPassword != null ? keyPassword : getPassword()), localPassword, store.getCertificateChain(alias));
			return local;
		} catch (GeneralSecurityException | IOException e) {
			logger.error("Der Schlüssel " + alias + " konnte nicht aus dem globalen Keystore gelesen werden", e);
			return null;
		}
	}

	private KeyStore load() throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
		KeyStore store = KeyStore.getInstance("PKCS12");
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				store.load(in, getPassword());
			}
		} else {
			store.load(null, null);
		}
		return store;
	}

	private char[] getPassword() {
		String password = serverProperties.getProperty(PROPERTY_PASSWORD);
		if (password == null) {
			byte[] random = new byte[24];
			new SecureRandom().nextBytes(random);
			password = Base64.getEncoder().encodeToString(random);
			serverProperties.setProperty(PROPERTY_PASSWORD, password);
			serverProperties.save();
		}
		return password.toCharArray();
	}
}
