package de.pridanex.core.service.old.boerse;

import de.pridanex.api.utils.FileUtils;

import java.io.File;

/**
 * Instanz der Klasse {@link MobileTransferData} stellt die Informationen für den Transfer
 * von Daten zu Mobile zur Verfügung.
 */
public class MobileTransferData extends AbstractTransferData {

	/**
	 * Serial UID.
	 */
	private static final long serialVersionUID = -8655372972189594415L;
	
	/*
	 * Felder zur Speicherung der Transferinformationen.
	 */
	private File exportDirecotry;
	private File transferFile;
	private String remoteFileName;
	private String username;
	private String password;
	
	/**
	 * Konstruktor mit Übergabe aller relevanten Daten.
	 * 
	 * @param companyNumber
	 * 				Verwendete Betriebsstellennummer.
	 * 
	 * @param exportDirecotry
	 * 				Verzeichnis in dem die exportierten Daten zu finden sind.
	 * 
	 * @param transferFile
	 * 				Datei mit den exportierten Daten.
	 * 
	 * @param remoteFileName
	 * 				Dateiname auf der Partnerseite unter dem die Daten gespeichert werden sollen.
	 * 
	 * @param username
	 * 				Benutzername für den Zugang bei Mobile.
	 * 
	 * @param password
	 * 				Passwort für den Zugang bei Mobile.
	 * 
	 * @param keepFiles
	 * 				Gibt an, ob die lokal exportierten Daten nach der Übertragung
	 * 				zum Mobile-Server gelöscht werden sollen oder nicht.
	 * 
	 */
	public MobileTransferData(int companyNumber, File exportDirecotry, File transferFile, String remoteFileName, String username, String password, boolean keepFiles) {
		// companyNumber and keepFiles are held by the base class. cleanup reads keepFiles through
		// isKeepFiles.
		super(companyNumber, keepFiles);
		this.exportDirecotry = exportDirecotry;
		this.transferFile = transferFile;
		this.remoteFileName = remoteFileName;
		this.username = username;
		this.password = password;
	}

	/*
	 * Getter
	 */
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
	 * The transfer file is removed whatever keepFiles says. The result of File.delete is ignored,
	 * so a file that cannot be deleted goes unnoticed, and a null transferFile throws
	 * NullPointerException.
	 */
	@Override
	public void cleanup() {
		
		// Transferdatei wird immer gelöscht
		this.transferFile.delete();
		
		// Exportverzeichnis löschen?
		if (!this.isKeepFiles()) {
			// The export directory is removed only when keepFiles is false.
			FileUtils.delete(exportDirecotry);
		}
		
	}

	
	@Override
	public String getBoersenName() {
		// This is a fixed name that identifies this transfer target, unaffected by any constructor
		// argument.
		return "Mobile";
	}
	
}
