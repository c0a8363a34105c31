// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons.crypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password based encryption: AES-128/CBC/PKCS5Padding, key from PBKDF2WithHmacSHA256 over the psk
 * with a fixed salt. Output = 16 byte random IV followed by the cipher text. Only reads its own
 * output (not the original library's format).
 */
public final class Crypter {

	private static final byte[] SALT = "de.fernausoft.commons.crypt".getBytes(StandardCharsets.US_ASCII);
	private static final int ITERATIONS = 4096;

	private Crypter() {
	}

	public static byte[] encrypt(String plain, char[] psk) throws CrypterException {
		return encrypt(plain.getBytes(StandardCharsets.UTF_8), psk);
	}

	public static byte[] encrypt(byte[] plain, char[] psk) throws CrypterException {
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = cipher(Cipher.ENCRYPT_MODE, psk, iv);
			byte[] enc = cipher.doFinal(plain);
			byte[] result = Arrays.copyOf(iv, iv.length + enc.length);
			System.arraycopy(enc, 0, result, iv.length, enc.length);
			return result;
		} catch (GeneralSecurityException e) {
			throw new CrypterException("Verschlüsselung fehlgeschlagen", e);
		}
	}

	public static byte[] decrypt(byte[] data, char[] psk) throws CrypterException {
		if (data.length < 32) throw new CrypterException("Die Daten sind zu kurz für eine Entschlüsselung", null);
		try {
			return cipher(Cipher.DECRYPT_MODE, psk, Arrays.copyOf(data, 16)).doFinal(data, 16, data.length - 16);
		} catch (GeneralSecurityException e) {
			throw new CrypterException("Entschlüsselung fehlgeschlagen", e);
		}
	}

	private static Cipher cipher(int mode, char[] psk, byte[] iv) throws GeneralSecurityException {
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
				.generateSecret(new PBEKeySpec(psk, SALT, ITERATIONS, 128)).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
