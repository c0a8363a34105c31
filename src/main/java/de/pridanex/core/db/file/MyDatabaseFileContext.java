/*
 * Keeps the trace-file retention days of the database file context in line with the server
 * configuration. The constructor reads "db.fileserver.tracefiles-keepdays" once and registers for
 * later changes. configChange accepts any proposed value for that key and applies it only when the
 * call is not a test run.
 */
package de.pridanex.core.db.file;

import de.pridanex.core.ServerContext;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.config.ConfigurationListener;
import de.pridanex.core.db.DatabaseEngine;
import de.bravania.shared.db.file.DatabaseFileContext;

import org.apache.log4j.Logger;

public class MyDatabaseFileContext extends DatabaseFileContext
																	 implements ConfigurationListener {

	protected static final Logger logger
															= Logger.getLogger(MyDatabaseFileContext.class);


	public MyDatabaseFileContext(ServerContext serverContext,
																DatabaseEngine databaseEngine) {

		super(databaseEngine);

		serverContext.addConfigListener(this);

		// This is the starting value; every later value reaches setTracefilesKeepDays through
		// configChange.
		setTracefilesKeepDays(serverContext.getServerConfig().getInteger(
						"db.fileserver.tracefiles-keepdays"));
	}

	@Override
	public void configChange(ConfigurationChangeEvent event, boolean isTest)
			throws ConfigurationChangeException {

		ConfigurationChangeEntry entry = event.getConfigurationChangeEntry(
				"db.fileserver.tracefiles-keepdays");
		// Both branches accept the entry; only a changed value is passed on to
		// setTracefilesKeepDays, and only outside the test phase.
		if (entry.hasChanged()) {
			entry.setTestResult(ConfigurationChangeEntry.Result.Ok);

			// With isTest true the entry is only checked and marked Ok, and the current setting
			// stays untouched.
			if (!isTest) {
				setTracefilesKeepDays(entry.getNewValue().getInteger());
			}

		} else {
			entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
		}

	}

}
