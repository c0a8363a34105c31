package de.bravania.shared.license;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Liefert die Schlüssel, mit denen Lizenzen einer Lizenzversion signiert bzw. geprüft werden.
 */
public interface LicenseKeyFactory {

	public PrivateKey getPrivateKey(int licenseVersion) throws KeyFactoryException;

	public PublicKey getPublicKey(int licenseVersion) throws KeyFactoryException;
}
