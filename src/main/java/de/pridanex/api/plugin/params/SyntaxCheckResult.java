package de.pridanex.api.plugin.params;

/**
 * Ergebnis der Prüfung einer hochgeladenen Datei ({@link FileUploadReceiver#checkFile(java.io.File)})
 */
public enum SyntaxCheckResult {
	OK
}
