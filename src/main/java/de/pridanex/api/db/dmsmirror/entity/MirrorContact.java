/*
 * JPA entity for table mirror_contact, whose key spans four fields declared through @IdClass
 * MirrorContactId: firma and ctype separate companies and customer versus prospect contacts, and
 * nr and lfdnr select the contact within them. The key fields have no setters and are set only
 * through the MirrorContactId constructor, while every other column has a getter and setter.
 * Fields without @Column use the default column name of the persistence provider.
 */
package de.pridanex.api.db.dmsmirror.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Gespiegelter Kontakt (Ansprechpartner) eines Kunden (ctype 1) oder Interessenten (ctype 2).
 */
@Entity
@Table(name = "mirror_contact")
@IdClass(MirrorContactId.class)
public class MirrorContact {

	@Id
	private short firma;

	@Id
	private short ctype;

	@Id
	private int nr;

	@Id
	private int lfdnr;

	private Character status;

	private String bereich;

	private String name;

	@Column(name = "telefon_privat")
	private String telefonPrivat;

	@Column(name = "telefon_geschaeft")
	private String telefonGeschaeft;

	@Column(name = "telefon_mobil")
	private String telefonMobil;

	/**
	 * Date-only column, so any time of day in the Date is not stored.
	 */
	@Temporal(TemporalType.DATE)
	private Date geburtstag;

	private String bemerkung;

	private String email;

	private Character geschlecht;

	/**
	 * JPA requires a no-argument constructor; it leaves the four key fields at 0.
	 */
	public MirrorContact() {
	}

	public MirrorContact(MirrorContactId id) {
		this.firma = id.getFirma();
		this.ctype = id.getCtype();
		this.nr = id.getNr();
		this.lfdnr = id.getLfdnr();
	}

	/**
	 * Builds a new MirrorContactId on each call, so compare keys with equals rather than ==.
	 */
	public MirrorContactId getId() {
		return new MirrorContactId(firma, ctype, nr, lfdnr);
	}

	public Character getStatus() {
		return status;
	}

	public void setStatus(Character status) {
		this.status = status;
	}

	public String getBereich() {
		return bereich;
	}

	public void setBereich(String bereich) {
		this.bereich = bereich;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelefonPrivat() {
		return telefonPrivat;
	}

	public void setTelefonPrivat(String telefonPrivat) {
		this.telefonPrivat = telefonPrivat;
	}

	public String getTelefonGeschaeft() {
		return telefonGeschaeft;
	}

	public void setTelefonGeschaeft(String telefonGeschaeft) {
		this.telefonGeschaeft = telefonGeschaeft;
	}

	public String getTelefonMobil() {
		return telefonMobil;
	}

	public void setTelefonMobil(String telefonMobil) {
		this.telefonMobil = telefonMobil;
	}

	public Date getGeburtstag() {
		return geburtstag;
	}

	public void setGeburtstag(Date geburtstag) {
		this.geburtstag = geburtstag;
	}

	public String getBemerkung() {
		return bemerkung;
	}

	public void setBemerkung(String bemerkung) {
		this.bemerkung = bemerkung;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Character getGeschlecht() {
		return geschlecht;
	}

	public void setGeschlecht(Character geschlecht) {
		this.geschlecht = geschlecht;
	}
}
