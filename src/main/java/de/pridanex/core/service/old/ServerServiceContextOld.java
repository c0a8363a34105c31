/*
 * Settings an old-style service receives: server context, database configuration, work and temp
 * directories, and whether debugging is on.
 */
package de.pridanex.core.service.old;

import de.pridanex.core.ServerContext;
import de.bravania.shared.db.DatabaseConfig;

import java.io.File;

/**
 * Kontextinformationen für einen {@link ServerServiceOld}
 */
public interface ServerServiceContextOld {

	public ServerContext getServerContext();

	public DatabaseConfig getDatabaseConfig();

	public File getWorkDirectory();

	public File getTempDirectory();

	public boolean isDebugEnabled();
}
