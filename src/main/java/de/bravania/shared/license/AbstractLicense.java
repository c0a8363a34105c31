package de.bravania.shared.license;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;

/**
 * Eine signierte Lizenz. Die Lizenzdaten (payload) sind Properties-Text (UTF-8), die Signatur gilt genau für
 * diese Bytes. Externe Form: zwei Zeilen, Base64 der Lizenzdaten und Base64 der Signatur (siehe {@link LicenseLoader}).
 */
public abstract class AbstractLicense {

	private final byte[] payload;
	private final byte[] signature;
	private final int licenseVersion;

	AbstractLicense(byte[] payload, byte[] signature, Properties data) throws LicenseException {
		this.payload = payload;
		this.signature = signature;
		this.licenseVersion = getInt(data, LicenseLoader.KEY_LICENSE_VERSION);
	}

	public int getLicenseVersion() {
		return licenseVersion;
	}

	/**
	 * @return die Lizenz so, wie sie von {@link LicenseLoader#fromExternalForm(String, LicenseKeyFactory)} gelesen wird
	 */
	public String toExternalForm() {
		return Base64.getEncoder().encodeToString(payload) + "\n" + Base64.getEncoder().encodeToString(signature) + "\n";
	}

	public void writeToFile(File file) throws IOException {
		Files.write(file.toPath(), toExternalForm().getBytes(StandardCharsets.US_ASCII));
	}

	static String getString(Properties data, String key) throws LicenseException {
		String value = data.getProperty(key);
		if (value == null || value.trim().isEmpty())
			throw new LicenseException("Die Lizenz enthält keinen Wert für " + key);
		return value.trim();
	}

	static int getInt(Properties data, String key) throws LicenseException {
		try {
			return Integer.parseInt(getString(data, key));
		} catch (NumberFormatException e) {
			throw new LicenseException("Ungültiger Wert für " + key + " in der Lizenz", e);
		}
	}

	/** Zeitpunkte stehen im ISO-8601-Format (z.B. 2025-12-31T23:00:00Z) in der Lizenz. */
	static Date getDate(Properties data, String key) throws LicenseException {
		try {
			return Date.from(Instant.parse(getString(data, key)));
		} catch (DateTimeParseException e) {
			throw new LicenseException("Ungültiger Wert für " + key + " in der Lizenz", e);
		}
	}
}
