package de.pridanex.core;

/**
 * Der Starter, der den Server gestartet hat (Umgebungsvariable SERVERSTARTER, z.B. "NET"). Ohne Starter
 * liefert {@link ServerContext#getServerStarter()} null.
 */
public enum ServerStarter {
	SERVERSTARTER_NET;

	/**
	 * @return der Starter zum Wert der Umgebungsvariable ("NET" oder "SERVERSTARTER_NET") oder null
	 */
	static ServerStarter fromEnvironment(String value) {
		if (value == null)
			return null;
		for (ServerStarter starter : values()) {
			if (starter.name().equalsIgnoreCase(value) || starter.name().equalsIgnoreCase("SERVERSTARTER_" + value))
				return starter;
		}
		return null;
	}
}
