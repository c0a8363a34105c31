package de.pridanex.api.plugin.params;

import java.io.File;

/**
 * Empfänger für hochgeladene Dateien
 */
public interface FileUploadReceiver {

	/**
	 * Prüft die hochgeladene Datei, bevor sie mit {@link #uploadFile(File)} übergeben wird
	 */
	public SyntaxCheckResult checkFile(File file);

	public void uploadFile(File file);
}
