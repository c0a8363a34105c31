package de.pridanex.core.service.manufacturer.ford.xfi.beans.ro;

import de.pridanex.core.service.manufacturer.ford.xfi.DMSFormatException;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.DMSFields;

import java.time.LocalDateTime;

/**
 * Basis der Positionen eines Jobs (Satzarten <code>LABOR</code>, <code>PARTRO</code>,
 * <code>SUBLET</code>). Jede Positionszeile beginnt mit denselben Feldern:<br>
 *  0 Satzart<br>
 *  1 JOBNR: Job-Nummer, zweistellig (Pflicht)<br>
 *  2 SEQNR: Sequenz-Nummer, zweistellig (Pflicht)<br>
 *  3 JOBTYP: Art des Jobs<br>
 *  4 JOB-ENDE: Abmeldung des Jobs (YYYYMMDDHHMMSS)<br>
 * gefolgt von den Feldern der jeweiligen Positionsart.
 */
public abstract class AbstractDMSOrderPosition {

	/** Anzahl der gemeinsamen Felder einschließlich Satzart */
	protected static final int COMMON_COLCOUNT = 5;

	private String jobType;

	private LocalDateTime jobSignOutDateTime;

	/**
	 * Liest die gemeinsamen Felder; danach steht <code>f</code> auf dem ersten Feld der Position.
	 */
	protected void parseCommon(DMSFields f) throws DMSFormatException {
		f.integer("JOBNR", true);
		f.integer("SEQNR", true);
		jobType = f.string("JOBTYP", false);
		jobSignOutDateTime = f.dateTime("JOB-ENDE", false);
	}

	public String getJobType() {
		return jobType;
	}

	public LocalDateTime getJobSignOutDateTime() {
		return jobSignOutDateTime;
	}
}
