/*
 * Composite key class for MirrorSalutationLetter. Its fields match the entity's @Id fields by name
 * and type.
 */
package de.pridanex.api.db.dmsmirror.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * Schlüssel von {@link MirrorSalutationLetter}
 */
public class MirrorSalutationLetterId implements Serializable {

	private static final long serialVersionUID = 1L;

	private short firma;
	private short nr;

	public MirrorSalutationLetterId() {
	}

	public MirrorSalutationLetterId(short firma, short nr) {
		this.firma = firma;
		this.nr = nr;
	}

	public short getFirma() {
		return firma;
	}

	public short getNr() {
		return nr;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MirrorSalutationLetterId)) {
			return false;
		}
		MirrorSalutationLetterId other = (MirrorSalutationLetterId) obj;
		// Compares both primitive shorts with ==; hashCode boxes the same two values, so equal
		// keys hash equally.
		return firma == other.firma
				&& nr == other.nr;
	}

	@Override
	public int hashCode() {
		return Objects.hash(firma, nr);
	}
}
