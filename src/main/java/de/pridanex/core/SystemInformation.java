package de.pridanex.core;

import de.pridanex.api.plugin.Version;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Angaben zum System, die Services in ausgehende Nachrichten schreiben
 */
public class SystemInformation {

	private static Logger logger = Logger.getLogger(SystemInformation.class);

	private final ServerContext serverContext;

	SystemInformation(ServerContext serverContext) {
		this.serverContext = serverContext;
	}

	/**
	 * @return die Version des DMS (0.0, wenn die Versionsdatei nicht lesbar ist)
	 */
	public Version getDmsVersion() {
		try {
			return serverContext.getDmsEngine().getDmsVersion();
		} catch (IOException e) {
			logger.warn("Die Version des DMS ist nicht lesbar", e);
			return new Version();
		}
	}
}
