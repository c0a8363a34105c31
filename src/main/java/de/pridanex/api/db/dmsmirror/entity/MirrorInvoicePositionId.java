/*
 * Composite key class for MirrorInvoicePosition, whose five @Id fields it matches by name and
 * type. Equal field values give equal keys and equal hashes.
 */
package de.pridanex.api.db.dmsmirror.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * Schlüssel von {@link MirrorInvoicePosition}
 */
public class MirrorInvoicePositionId implements Serializable {

	private static final long serialVersionUID = 1L;

	private short firma;
	private int nummer;
	private Date datum;
	private char positionsart1;
	private int positionsnummer;

	public MirrorInvoicePositionId() {
	}

	public MirrorInvoicePositionId(short firma, int nummer, Date datum, char positionsart1, int positionsnummer) {
		this.firma = firma;
		this.nummer = nummer;
		this.datum = datum;
		this.positionsart1 = positionsart1;
		this.positionsnummer = positionsnummer;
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

	public char getPositionsart1() {
		return positionsart1;
	}

	public int getPositionsnummer() {
		return positionsnummer;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MirrorInvoicePositionId)) {
			return false;
		}
		MirrorInvoicePositionId other = (MirrorInvoicePositionId) obj;
		// Fields are checked in order and the check stops at the first mismatch. datum is compared
		// by milliseconds, so a java.sql.Date and a java.util.Date for the same instant match, and
		// two null dates match too.
		return firma == other.firma
				&& nummer == other.nummer
				&& (datum == null ? other.datum == null : other.datum != null && datum.getTime() == other.datum.getTime())
				&& positionsart1 == other.positionsart1
				&& positionsnummer == other.positionsnummer;
	}

	@Override
	public int hashCode() {
		return Objects.hash(firma, nummer, datum == null ? null : datum.getTime(), positionsart1, positionsnummer);
	}
}
