/*
 * Encrypts text by turning it into bytes with the given charset, encrypting these with the key
 * through the commons Crypter and returning Base64; decrypt runs the same steps backwards. The
 * overloads without a key use DEFAULT_PSK.
 */
package de.bravania.shared.utils;

import java.nio.charset.Charset;
import java.util.Base64;

/**
 * Verschlüsselt Texte zu Base64-Strings und zurück. Die Arbeit macht
 * {@link de.fernausoft.commons.crypt.Crypter}; ohne Angabe eines Schlüssels wird der
 * Standardschlüssel verwendet.
 */
public final class Crypter {

	private static final String DEFAULT_PSK = "de.bravania.shared.utils.Crypter";

	private Crypter() {
	}

	public static String encrypt(String data, Charset charset) throws CrypterException {
		return encrypt(data, DEFAULT_PSK, charset);
	}

	public static String encrypt(String data, String psk, Charset charset) throws CrypterException {
		try {
			// A null data or psk throws NullPointerException, which is not turned into a
			// CrypterException.
			return Base64.getEncoder().encodeToString(de.fernausoft.commons.crypt.Crypter.encrypt(data.getBytes(charset), psk.toCharArray()));
		} catch (de.fernausoft.commons.crypt.CrypterException e) {
			throw new CrypterException(e.getMessage(), e);
		}
	}

	public static String decrypt(String data, Charset charset) throws CrypterException {
		return decrypt(data, DEFAULT_PSK, charset);
	}

	public static String decrypt(String data, String psk, Charset charset) throws CrypterException {
		try {
			// The charset must match the one used to encrypt, or the bytes decode to different
			// text.
			return new String(de.fernausoft.commons.crypt.Crypter.decrypt(Base64.getDecoder().decode(data), psk.toCharArray()), charset);
		} catch (IllegalArgumentException e) {
			throw new CrypterException("Die Daten sind nicht Base64-kodiert", e);
		} catch (de.fernausoft.commons.crypt.CrypterException e) {
			throw new CrypterException(e.getMessage(), e);
		}
	}
}
