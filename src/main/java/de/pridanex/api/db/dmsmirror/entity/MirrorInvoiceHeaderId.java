/*
 * Composite key class for MirrorInvoiceHeader. JPA pairs its fields with the entity's @Id fields
 * by name and type, and it relies on the no-argument constructor, Serializable and the value-based
 * equals and hashCode.
 */
package de.pridanex.api.db.dmsmirror.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * Schlüssel von {@link MirrorInvoiceHeader}
 */
public class MirrorInvoiceHeaderId implements Serializable {

	private static final long serialVersionUID = 1L;

	private short firma;
	private int nummer;
	private Date datum;

	public MirrorInvoiceHeaderId() {
	}

	public MirrorInvoiceHeaderId(short firma, int nummer, Date datum) {
		this.firma = firma;
		this.nummer = nummer;
		this.datum = datum;
	}

	public short getFirma() {
		return firma;
	}

	public int getNummer() {
		return nummer;
	}

	public Date getDatum() {
		return datum;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MirrorInvoiceHeaderId)) {
			return false;
		}
		MirrorInvoiceHeaderId other = (MirrorInvoiceHeaderId) obj;
		// Example: a datum at 00:00 and one at 12:00 on the same day give different getTime()
		// values, so the two keys are not equal.
		return firma == other.firma
				&& nummer == other.nummer
				&& (datum == null ? other.datum == null : other.datum != null && datum.getTime() == other.datum.getTime());
	}

	@Override
	public int hashCode() {
		return Objects.hash(firma, nummer, datum == null ? null : datum.getTime());
	}
}
