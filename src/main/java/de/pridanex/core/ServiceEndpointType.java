package de.pridanex.core;

/**
 * Welche Endpunkte der zentralen Dienste verwendet werden (Einstellung service.endpoint in server.xml).
 */
public enum ServiceEndpointType {
	LIVE,
	QA,
	DEV
}
