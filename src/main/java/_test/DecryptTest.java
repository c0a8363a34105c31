/*
 * Decrypts a fixed Base64 ciphertext with a key built from PSK and prints the plaintext and its
 * SHA-256 hash.
 */
package _test;

import de.fernausoft.commons.Utils;
import de.bravania.shared.utils.Crypter;
import de.bravania.shared.utils.CrypterException;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;

public class DecryptTest {
	/**
	 * Turned into a String before it is passed to decrypt.
	 */
	public static final char[] PSK = {'<', 'P', 'S', 'K', '>'};
	
	public static void main(String[] args) throws CrypterException, NoSuchAlgorithmException, IOException {
		String secret = Crypter.decrypt("ODASy0tGYvKJ88tjZ2whIJ==", new String(PSK), Charset.forName("UTF-8"));
		System.out.println(secret);
		// Hashes the plaintext bytes with SHA-256 and prints the result as a string.
		System.out.println(Utils.createHashAsString("SHA-256", secret.getBytes()));
	}
}
