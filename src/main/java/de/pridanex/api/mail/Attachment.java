package de.pridanex.api.mail;

import java.io.File;

/**
 * Dateianhang einer Mail. Ist kein Content-Type angegeben, wird er beim Versand aus dem Dateinamen ermittelt.
 */
public class Attachment {

	private final File file;
	private final String fileName;
	private final String contentType;

	private Attachment(File file, String fileName, String contentType) {
		this.file = file;
		this.fileName = fileName;
		this.contentType = contentType;
	}

	public static Attachment fromFile(File file) {
		return new Attachment(file, file.getName(), null);
	}

	public static Attachment fromFile(File file, String fileName) {
		return new Attachment(file, fileName, null);
	}

	public static Attachment fromFile(File file, String fileName, String contentType) {
		return new Attachment(file, fileName, contentType);
	}

	/**
	 * @return je Datei ein Anhang; für eine fehlende Datei (null) steht null
	 */
	public static Attachment[] fromFiles(File... files) {
		Attachment[] attachments = new Attachment[files.length];
		for (int i = 0; i < files.length; i++) {
			attachments[i] = files[i] != null ? fromFile(files[i]) : null;
		}
		return attachments;
	}

	public File getFile() {
		return file;
	}

	public String getFileName() {
		return fileName;
	}

	public String getContentType() {
		return contentType;
	}
}
