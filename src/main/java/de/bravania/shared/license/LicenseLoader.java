package de.bravania.shared.license;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;
import java.util.Properties;

/**
 * Liest Lizenzen und prüft ihre Signatur mit dem öffentlichen Schlüssel, den die {@link LicenseKeyFactory} des
 * Aufrufers für die Lizenzversion liefert.
 * <p>
 * Externe Form: Base64 der Lizenzdaten, Zeilenumbruch, Base64 der Signatur. Die Lizenzdaten sind Properties-Text
 * (UTF-8) mit licenseVersion (1|2), issuedTo_customerNumber, contractType, maxConcurrentWorkstations, generatedOn,
 * expiresOn (ISO-8601) und bei Version 2 hostId und secret (verschlüsselt). Die Signatur (SHA256withRSA, bei
 * EC-Schlüsseln SHA256withECDSA) gilt für die Bytes der Lizenzdaten.
 */
public final class LicenseLoader {

	static final String KEY_LICENSE_VERSION = "licenseVersion";

	private LicenseLoader() {
	}

	public static AbstractLicense fromFile(File file, LicenseKeyFactory keyFactory) throws LicenseException, IOException {
		return fromExternalForm(new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII), keyFactory);
	}

	public static AbstractLicense fromExternalForm(String externalForm, LicenseKeyFactory keyFactory) throws LicenseException {
		String[] parts = externalForm == null ? new String[0] : externalForm.trim().split("\\s+");
		if (parts.length != 2)
			throw new LicenseException("Unbekanntes Lizenzformat");

		byte[] payload;
		byte[] signature;
		Properties data = new Properties();
		try {
			payload = Base64.getDecoder().decode(parts[0]);
			signature = Base64.getDecoder().decode(parts[1]);
			data.load(new StringReader(new String(payload, StandardCharsets.UTF_8)));
		} catch (IllegalArgumentException | IOException e) {
			throw new LicenseException("Unbekanntes Lizenzformat", e);
		}

		int version = AbstractLicense.getInt(data, KEY_LICENSE_VERSION);
		if (version != 1 && version != 2)
			throw new LicenseException("Unbekannte Lizenzversion: " + version);

		PublicKey publicKey;
		try {
			publicKey = keyFactory.getPublicKey(version);
		} catch (KeyFactoryException e) {
			throw new LicenseException("Der Schlüssel zur Prüfung der Lizenz ist nicht verfügbar", e);
		}
		if (publicKey == null)
			throw new LicenseException("Der Schlüssel zur Prüfung der Lizenz ist nicht verfügbar");

		try {
			Signature verifier = Signature.getInstance("EC".equals(publicKey.getAlgorithm()) ? "SHA256withECDSA" : "SHA256with" + publicKey.getAlgorithm());
			verifier.initVerify(publicKey);
			verifier.update(payload);
			if (!verifier.verify(signature))
				throw new LicenseException("Die Signatur der Lizenz ist ungültig");
		} catch (GeneralSecurityException e) {
			throw new LicenseException("Die Signatur der Lizenz konnte nicht geprüft werden", e);
		}

		return version == 1 ? new LicenseV1(payload, signature, data) : new LicenseV2(payload, signature, data);
	}
}
