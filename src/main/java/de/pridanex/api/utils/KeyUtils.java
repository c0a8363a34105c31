/*
 * Reads an RSA private key or an X.509 certificate from a file. Each reader first rejects any
 * Format other than its own, so the enum acts as a guard and never selects a parser. Private keys
 * may be DER bytes or PEM text, and certificates are passed as a stream straight to the platform's
 * X.509 factory.
 */
package de.pridanex.api.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * Einlesen von Schlüsseln und Zertifikaten aus Dateien
 */
public final class KeyUtils {

	/**
	 * Dateiformate
	 */
	public enum Format {
		/** privater RSA-Schlüssel im PKCS#8-Format (DER oder PEM) */
		PKCS8,
		/** X.509-Zertifikat (DER oder PEM) */
		X509_DER
	}

	private KeyUtils() {
	}

	public static PrivateKey readPrivateKey(File file, Format format) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
		if (format != Format.PKCS8)
			throw new InvalidKeySpecException("Format " + format + " ist für private Schlüssel nicht unterstützt");

		// The whole file is read into memory and viewed as ASCII only to spot "-----BEGIN". If it
		// is found, the regex strips the BEGIN and END marker lines and the MIME decoder skips the
		// line breaks. Otherwise the raw bytes are used as DER.
		byte[] data = Files.readAllBytes(file.toPath());
		String text = new String(data, StandardCharsets.US_ASCII);
		// PEM: Base64 zwischen den BEGIN/END-Zeilen
		if (text.contains("-----BEGIN"))
			data = Base64.getMimeDecoder().decode(text.replaceAll("-----[^-]+-----", ""));

		// Only the RSA key factory is asked, so a PKCS#8 key of another algorithm fails here with
		// InvalidKeySpecException.
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(data));
	}

	public static Certificate readCertificate(File file, Format format) throws IOException, CertificateException {
		if (format != Format.X509_DER)
			throw new CertificateException("Format " + format + " ist für Zertifikate nicht unterstützt");

		try (InputStream in = Files.newInputStream(file.toPath())) {
			return CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
	}
}
