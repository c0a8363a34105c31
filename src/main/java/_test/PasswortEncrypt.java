/*
 * Encrypts a fixed password string with a fixed pre-shared key through Crypter and prints the
 * encrypted bytes as Base64 text.
 */
package _test;

import de.fernausoft.commons.Utils;
import de.fernausoft.commons.crypt.Crypter;
import de.fernausoft.commons.crypt.CrypterException;

public class PasswortEncrypt
{
    public static void main(String[] args) throws CrypterException
    {
        String pw = "PASSWORT";
        char[] psk = new char[] { 'C', 'H', 'A', 'N', 'G', 'E', '_', 'M', 'E' };
        byte[] data = Crypter.encrypt(pw, psk);
        System.out.println(new String(Utils.encodeBase64(data)));
    }
}
