package de.pridanex.core.service.old.boerse;

import de.pridanex.api.utils.FileUtils;

import java.io.File;

/**
 * Instanz der Klasse {@link ModixTransferData} stellt die Informationen für den Transfer
 * von Daten zu Modix zur Verfügung.
 */
public class ModixTransferData extends AbstractTransferData {

	/**
	 * Serial UID.
	 */
	private static final long serialVersionUID = -7397083100098589756L;
	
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
	 * 				Benutzername für den Zugang bei Modix.
	 * 
	 * @param password
	 * 				Passwort für den Zugang bei Modix.
	 * 
	 * @param keepFiles
	 * 				Gibt an, ob die lokal exportierten Daten nach der Übertragung
	 * 				zum Modix-Server gelöscht werden sollen oder nicht.
	 * 
	 */
	public ModixTransferData(int companyNumber, File exportDirecotry, File transferFile, String remoteFileName, String username, String password, boolean keepFiles) {
		// The company number and the keepFiles flag are stored in the base class. cleanup later
		// asks for the flag through isKeepFiles.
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
	 * The transfer file is always deleted, independent of keepFiles. A failed File.delete returns
	 * false and is not checked. A null transferFile causes a NullPointerException.
	 */
	@Override
	public void cleanup() {
		
		// Transferdatei wird immer gelöscht
		this.transferFile.delete();
		
		// Exportverzeichnis löschen?
		if (!this.isKeepFiles()) {
			// The export directory goes away only if keepFiles is false.
			FileUtils.delete(exportDirecotry);
		}
		
	}

	
	@Override
	public String getBoersenName() {
		// This is a constant name for this target, independent of the values passed to the
		// constructor.
		return "Modix";
	}

}
