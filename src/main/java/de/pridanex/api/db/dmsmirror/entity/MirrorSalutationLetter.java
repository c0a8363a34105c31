/*
 * Maps one letter salutation row keyed by firma and nr through MirrorSalutationLetterId. It is
 * built from an id and given its text through setAnrede.
 */
package de.pridanex.api.db.dmsmirror.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

/**
 * Gespiegelte Briefanrede des DMS (nr = Schlüssel der Anrede im DMS).
 */
@Entity
@Table(name = "mirror_salutation_letter")
@IdClass(MirrorSalutationLetterId.class)
public class MirrorSalutationLetter {

	@Id
	private short firma;

	/**
	 * The Java field nr is stored in column id; the id class keeps the name nr to match.
	 */
	@Id
	@Column(name = "id")
	private short nr;

	private String anrede;

	public MirrorSalutationLetter() {
	}

	public MirrorSalutationLetter(MirrorSalutationLetterId id) {
		this.firma = id.getFirma();
		this.nr = id.getNr();
	}

	public void setAnrede(String anrede) {
		this.anrede = anrede;
	}
}
