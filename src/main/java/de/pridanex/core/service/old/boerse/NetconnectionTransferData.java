package de.pridanex.core.service.old.boerse;

import java.io.File;

/**
 * Instanz der Klasse {@link NetconnectionTransferData} stellt die Informationen für den Transfer
 * von Daten zu Netconnection zur Verfügung.
 */
public class NetconnectionTransferData extends AbstractTransferData {

	private static final long serialVersionUID = 1L;

	private File exportDirecotry;
	private File transferFile;
	private String remoteFileName;
	private String username;
	private String password;

	public NetconnectionTransferData(int companyNumber, File exportDirecotry, File transferFile, String remoteFileName, String username, String password, boolean keepFiles) {
		super(companyNumber, keepFiles);
		this.exportDirecotry = exportDirecotry;
		this.transferFile = transferFile;
		this.remoteFileName = remoteFileName;
		this.username = username;
		this.password = password;
	}

	public File getExportDirecotry() {
		return this.exportDirecotry;
	}
	public File getTransferFile() {
		return this.transferFile;
	}
	public String getRemoteFileName() {
		return this.remoteFileName;
	}
	public String getUsername() {
		return this.username;
	}
	public String getPassword() {
		return this.password;
	}

	/**
	 * Nur die Transferdatei wird gelöscht: das Exportverzeichnis ist das Temp-Verzeichnis des DMS
	 * selbst und bleibt bestehen.
	 */
	@Override
	public void cleanup() {
		this.transferFile.delete();
	}

	@Override
	public String getBoersenName() {
		return "Netconnection";
	}
}
