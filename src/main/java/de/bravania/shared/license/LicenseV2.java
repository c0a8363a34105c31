package de.bravania.shared.license;

import java.util.Properties;

/**
 * Lizenz der Version 2: zusätzlich die Host-ID und das verschlüsselte Secret für den Central-Server.
 */
public class LicenseV2 extends LicenseV1 {

	private final String hostId;
	private final String secret;

	LicenseV2(byte[] payload, byte[] signature, Properties data) throws LicenseException {
		super(payload, signature, data);
		this.hostId = getString(data, "hostId");
		this.secret = getString(data, "secret");
	}

	public String getHostId() {
		return hostId;
	}

	/**
	 * @return das verschlüsselte Secret (Entschlüsselung mit {@link de.bravania.shared.utils.Crypter})
	 */
	public String getSecret() {
		return secret;
	}
}
