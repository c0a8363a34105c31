/*
 * Maps one row of mirror_delp as a JPA entity whose three @Id fields firma, datum and lfdnr form
 * the key without a separate key class, so the instance serves as its own identifier. That is why
 * it is Serializable and defines equals and hashCode over exactly those three fields. The key is
 * set through the constructor or by the provider, which reads the annotated fields directly. All
 * other columns are filled through setters.
 */
package de.pridanex.api.db.dmsmirror.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Gespiegelter Eintrag des DMS-Löschprotokolls (DELP) samt dem Ergebnis seiner Verarbeitung
 * (processedState 1..5). Der Schlüssel (firma, datum, lfdnr) liegt in der Entität selbst.
 */
@Entity
@Table(name = "mirror_delp")
public class MirrorDelp implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Key fields have getters but no setters, so Java code cannot change the key of an existing
	 * instance.
	 */
	@Id
	private short firma;

	/**
	 * Stored with date and time, and equals compares it to the millisecond.
	 */
	@Id
	@Temporal(TemporalType.TIMESTAMP)
	private Date datum;

	@Id
	private int lfdnr;

	@Column(name = "reference_id")
	private Integer referenceId;

	private String origin;

	private String comment;

	private String record;

	private String kuerzel;

	private String program;

	private String additional1;

	private String additional2;

	/**
	 * A boxed Short, so the column may also be null besides the states named in the class comment.
	 */
	@Column(name = "processed_state")
	private Short processedState;

	@Column(name = "processed_log")
	private String processedLog;

	public MirrorDelp() {
	}

	/**
	 * Sets only the key; every other field, including processedState, starts as null.
	 */
	public MirrorDelp(short firma, Date datum, int lfdnr) {
		this.firma = firma;
		this.datum = datum;
		this.lfdnr = lfdnr;
	}

	public short getFirma() {
		return firma;
	}

	public Date getDatum() {
		return datum;
	}

	public int getLfdnr() {
		return lfdnr;
	}

	public Integer getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(Integer referenceId) {
		this.referenceId = referenceId;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public String getKuerzel() {
		return kuerzel;
	}

	public void setKuerzel(String kuerzel) {
		this.kuerzel = kuerzel;
	}

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	public String getAdditional1() {
		return additional1;
	}

	public void setAdditional1(String additional1) {
		this.additional1 = additional1;
	}

	public String getAdditional2() {
		return additional2;
	}

	public void setAdditional2(String additional2) {
		this.additional2 = additional2;
	}

	public void setProcessedState(Short processedState) {
		this.processedState = processedState;
	}

	public void setProcessedLog(String processedLog) {
		this.processedLog = processedLog;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof also rejects null, so no separate null check is needed. Dates are compared
		// with getTime() rather than Date.equals, so a java.util.Date and a java.sql.Timestamp for
		// the same millisecond count as equal. Two null dates are equal, but null and non-null are
		// not.
		if (!(obj instanceof MirrorDelp)) {
			return false;
		}
		MirrorDelp other = (MirrorDelp) obj;
		return firma == other.firma && lfdnr == other.lfdnr && (datum == null ? other.datum == null : other.datum != null && datum.getTime() == other.datum.getTime());
	}

	@Override
	public int hashCode() {
		// Hashes the millisecond value rather than the Date object, which keeps it consistent with
		// equals: equal keys give equal longs and so equal hashes.
		return Objects.hash(firma, datum == null ? null : datum.getTime(), lfdnr);
	}

	@Override
	public String toString() {
		// Prints the key and descriptive columns, but not additional1, additional2 or the
		// processing fields.
		return "MirrorDelp [firma=" + firma + ", datum=" + datum + ", lfdnr=" + lfdnr + ", referenceId=" + referenceId + ", origin=" + origin
				+ ", comment=" + comment + ", record=" + record + ", kuerzel=" + kuerzel + ", program=" + program + "]";
	}
}
