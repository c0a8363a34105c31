/*
 * Plain bean for one reported file status: time, optional application id, two status parts, file
 * name and program name. It has no JSON conversion, and every field is a reference type that stays
 * null until it is set.
 */
package de.bravania.shared.dto;

import java.util.Date;

/**
 * Ein vom Client gemeldeter COBOL-Dateistatus (Tabelle file_status_codes)
 */
public class FileStatusCodeDto {

	private Date time;
	/**
	 * Integer rather than int, so a report without an application can carry null.
	 */
	private Integer applicationID;
	private String statusA;
	private String statusB;
	private String datei;
	private String programmName;

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Integer getApplicationID() {
		return applicationID;
	}

	public void setApplicationID(Integer applicationID) {
		this.applicationID = applicationID;
	}

	public String getStatusA() {
		return statusA;
	}

	public void setStatusA(String statusA) {
		this.statusA = statusA;
	}

	public String getStatusB() {
		return statusB;
	}

	public void setStatusB(String statusB) {
		this.statusB = statusB;
	}

	public String getDatei() {
		return datei;
	}

	public void setDatei(String datei) {
		this.datei = datei;
	}

	public String getProgrammName() {
		return programmName;
	}

	public void setProgrammName(String programmName) {
		this.programmName = programmName;
	}
}
