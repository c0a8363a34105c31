package de.pridanex.core.utils;

import java.security.SecureRandom;

/**
 * Kryptographisch sichere Zufallszahlen
 */
public final class SecureRandomNumber {

	private static final SecureRandom random = new SecureRandom();

	private SecureRandomNumber() {
	}

	/**
	 * @return <code>length</code> zufällige Bytes
	 */
	public static byte[] getNextSecureRandom(int length) {
		byte[] bytes = new byte[length];
		random.nextBytes(bytes);
		return bytes;
	}

	/**
	 * @return Die Bytes als Hex-Zeichenkette (klein geschrieben)
	 */
	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		return sb.toString();
	}
}
