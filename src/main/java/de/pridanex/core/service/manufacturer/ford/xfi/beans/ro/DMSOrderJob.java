/*
 * Groups the positions of one workshop-order job. A job holds an optional labour position, which
 * the setter replaces, and a list of part positions that grows in call order through
 * addDMSOrderPositionPart. Job and sequence numbers are fixed at construction. Sign-out time and
 * job type stay null until their setters are called.
 */
package de.pridanex.core.service.manufacturer.ford.xfi.beans.ro;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Ein Job eines Werkstattauftrags: höchstens eine Arbeitsposition (mit ihren Fremdleistungen) und
 * beliebig viele Teilepositionen mit derselben Job-Nummer.
 */
public class DMSOrderJob {

	private final int jobNr;
	private final int sequenceNr;
	private DMSOrderPositionLabor labour;
	/**
	 * Starts as an empty list, so getParts never returns null. getParts hands out this live list,
	 * so changes made by callers show up in the job.
	 */
	private List<DMSOrderPositionPart> parts = new ArrayList<>();
	private LocalDateTime jobSignOutDateTime;
	private String jobType;

	public DMSOrderJob(int jobNr, int sequenceNr) {
		this.jobNr = jobNr;
		this.sequenceNr = sequenceNr;
	}

	public int getJobNr() {
		return jobNr;
	}

	public int getSequenceNr() {
		return sequenceNr;
	}

	public DMSOrderPositionLabor getLabour() {
		return labour;
	}

	public void setLabour(DMSOrderPositionLabor labour) {
		this.labour = labour;
	}

	public List<DMSOrderPositionPart> getParts() {
		return parts;
	}

	public void addDMSOrderPositionPart(DMSOrderPositionPart part) {
		parts.add(part);
	}

	public LocalDateTime getJobSignOutDateTime() {
		return jobSignOutDateTime;
	}

	public void setJobSignOutDateTime(LocalDateTime jobSignOutDateTime) {
		this.jobSignOutDateTime = jobSignOutDateTime;
	}

	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}
}
