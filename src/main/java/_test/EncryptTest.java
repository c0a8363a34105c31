/*
 * Prints the Base64 result of the standard encryption of a fixed string in UTF-8.
 */
package _test;

import de.pridanex.core.utils.Utils;

import java.nio.charset.Charset;

public class EncryptTest {
	public static void main(String[] args) {
		System.out.println(Utils.standardEncryptionBase64("dev", Charset.forName("UTF-8")));
	}
}
