package de.pridanex.core.service.old.boerse;

import java.io.Serializable;
import java.util.Date;

/**
 * Basis der Transferinformationen für eine Börse. Die Instanzen werden im Spooler abgelegt und
 * müssen daher serialisierbar sein.
 */
public abstract class AbstractTransferData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int companyNumber;
	private final boolean keepFiles;
	/**
	 * Zeitpunkt, zu dem der Transfer zusammengestellt wurde
	 */
	private final Date startTime = new Date();

	/**
	 * @param companyNumber Verwendete Betriebsstellennummer
	 * @param keepFiles Gibt an, ob die lokal exportierten Daten nach der Übertragung erhalten bleiben
	 */
	public AbstractTransferData(int companyNumber, boolean keepFiles) {
		this.companyNumber = companyNumber;
		this.keepFiles = keepFiles;
	}

	public int getCompanyNumber() {
		return companyNumber;
	}

	public boolean isKeepFiles() {
		return keepFiles;
	}

	public Date getStartTime() {
		return startTime;
	}

	/**
	 * Entfernt die für den Transfer erstellten Dateien
	 */
	public abstract void cleanup();

	/**
	 * @return Name der Börse für Meldungen
	 */
	public abstract String getBoersenName();
}
