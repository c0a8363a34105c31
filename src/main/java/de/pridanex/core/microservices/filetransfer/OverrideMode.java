package de.pridanex.core.microservices.filetransfer;

/**
 * Umgang mit bereits vorhandenen Dateien auf der Gegenstelle
 */
public enum OverrideMode {
	/** vorhandene Datei überspringen */
	SKIP,
	/** vorhandene Datei überschreiben */
	OVERRIDE
}
