package de.pridanex.core.service.manufacturer.ford.xfi;

import java.time.LocalDateTime;

/**
 * Ein Protokolleintrag eines {@link TransferData} (Tabelle <code>ford_delivery_log</code>).
 * Die Protokollzeit ist der Zeitpunkt der Erzeugung, solange sie nicht aus der Datenbank gesetzt
 * wird.
 */
public class TransferDataLog {

	private int id;

	private TransferStatus status;

	private String statusText;

	private String statusDetails;

	private LocalDateTime logTime = LocalDateTime.now();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public TransferStatus getStatus() {
		return status;
	}

	public void setStatus(TransferStatus status) {
		this.status = status;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public String getStatusDetails() {
		return statusDetails;
	}

	public void setStatusDetails(String statusDetails) {
		this.statusDetails = statusDetails;
	}

	public LocalDateTime getLogTime() {
		return logTime;
	}

	public void setLogTime(LocalDateTime logTime) {
		this.logTime = logTime;
	}
}
