/*
 * Value key of MirrorContact: equals compares all four fields and hashCode hashes the same four,
 * so equal keys share a hash and behave correctly in hash-based collections.
 */
package de.pridanex.api.db.dmsmirror.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * Schlüssel von {@link MirrorContact}
 */
public class MirrorContactId implements Serializable {

	private static final long serialVersionUID = 1L;

	private short firma;
	private short ctype;
	private int nr;
	private int lfdnr;

	/**
	 * JPA needs this no-argument constructor; it leaves every field at 0.
	 */
	public MirrorContactId() {
	}

	public MirrorContactId(short firma, short ctype, int nr, int lfdnr) {
		this.firma = firma;
		this.ctype = ctype;
		this.nr = nr;
		this.lfdnr = lfdnr;
	}

	public short getFirma() {
		return firma;
	}

	public short getCtype() {
		return ctype;
	}

	public int getNr() {
		return nr;
	}

	public int getLfdnr() {
		return lfdnr;
	}

	@Override
	public boolean equals(Object obj) {
		// Also returns false for null, since instanceof is false for it.
		if (!(obj instanceof MirrorContactId)) {
			return false;
		}
		MirrorContactId other = (MirrorContactId) obj;
		return firma == other.firma
				&& ctype == other.ctype
				&& nr == other.nr
				&& lfdnr == other.lfdnr;
	}

	@Override
	public int hashCode() {
		return Objects.hash(firma, ctype, nr, lfdnr);
	}
}
