/*
 * Fixed SFTP target for tests. It connects to port 22 on localhost, takes login, password and rrdi
 * from the company's speeder sftp settings, and otherwise behaves exactly like SFTPTransmitter.
 */
package de.pridanex.core.service.manufacturer.psa.speeder.transfer.sftp;

import de.pridanex.core.service.manufacturer.psa.speeder.SpeederContext;
import de.pridanex.core.service.manufacturer.psa.speeder.transfer.TransmitterException;

import de.bravania.shared.config.Configuration;

/**
 * SFTP-Austausch mit einem Testserver auf diesem Rechner; Login, Passwort und RRDI stammen aus
 * der SFTP-Konfiguration der Firma.
 */
public class SFTPTransmitterTestserver extends SFTPTransmitter {

	private static final String TEST_HOST = "localhost";
	private static final int TEST_PORT = 22;

	public SFTPTransmitterTestserver(int firma, SpeederContext context) throws TransmitterException {
		// The configuration is fetched once and handed to the private constructor, because the
		// super call must come first and no local variable could hold it before that call.
		this(firma, context, context.getPsaService().getConfiguration());
	}

	private SFTPTransmitterTestserver(int firma, SpeederContext context, Configuration config) throws TransmitterException {
		super(firma, context, TEST_HOST, TEST_PORT, config.getString(firma, "company[{company}].speeder.sftp.login"),
				config.getString(firma, "company[{company}].speeder.sftp.password"), config.getString(firma, "company[{company}].speeder.sftp.rrdi"));
	}
}
