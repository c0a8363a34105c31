/*
 * Names the keys for the export to the TA archive database: a switch, host, database name, port,
 * login and password, with defaults only for the switch and port.
 */
package de.bravania.shared.service.manufacturer.triumphadler;

import de.bravania.shared.config.Parameter;
import de.bravania.shared.service.AbstractDynamicServiceConfigurationParameter;

/**
 * Zugang zur SQL-Server-Datenbank des TA-Archivsystems; der Export ist aus, bis er eingeschaltet
 * wird.
 */
public interface ConfigurationParameter extends AbstractDynamicServiceConfigurationParameter {

	/**
	 * No key here contains {company}, so each holds one value for the whole service rather than
	 * one per company.
	 */
	@Parameter(defaultValue = "false")
	public String ARCHIVE_EXPORT_ENABLED = "archive-export.enabled";

	@Parameter
	public String ARCHIVE_EXPORT_DB_HOST = "archive-export.db-host";

	@Parameter
	public String ARCHIVE_EXPORT_DB_NAME = "archive-export.db-name";

	@Parameter(defaultValue = "1433")
	public String ARCHIVE_EXPORT_DB_PORT = "archive-export.db-port";

	@Parameter
	public String ARCHIVE_EXPORT_DB_LOGIN = "archive-export.db-login";

	@Parameter
	public String ARCHIVE_EXPORT_DB_PASSWORD = "archive-export.db-password";
}
