/*
 * Composite key class for MirrorSalutationAddress. Its fields match the entity's @Id fields by
 * name and type.
 */
package de.pridanex.api.db.dmsmirror.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * Schlüssel von {@link MirrorSalutationAddress}
 */
public class MirrorSalutationAddressId implements Serializable {

	private static final long serialVersionUID = 1L;

	private short firma;
	private short nr;

	public MirrorSalutationAddressId() {
	}

	public MirrorSalutationAddressId(short firma, short nr) {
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
		if (!(obj instanceof MirrorSalutationAddressId)) {
			return false;
		}
		MirrorSalutationAddressId other = (MirrorSalutationAddressId) obj;
		// Both parts are primitive shorts compared with ==, and Objects.hash boxes them, so equal
		// pairs hash equally.
		return firma == other.firma
				&& nr == other.nr;
	}

	@Override
	public int hashCode() {
		return Objects.hash(firma, nr);
	}
}
