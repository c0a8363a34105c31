/*
 * Maps one line of a contact-person export onto eleven fields bound by @CSVField index 1 to 11.
 * CSVProspectContact extends this class without changes, so changing a mapping here also changes
 * the prospect contact format. nr and lfdnr correspond to the nr and lfdnr key fields of
 * MirrorContact, where firma and ctype complete the key.
 */
package de.pridanex.api.db.dmsmirror.csv;

import de.fernausoft.csv.jlcp.CSVEntity;
import de.fernausoft.csv.jlcp.CSVField;

import java.util.Date;

/**
 * Zeile des Exports der Kundenkontakte des DMS (GetCContactPersons.cob, UpdateCContactPersons.cob).
 */
@CSVEntity(header = true)
public class CSVCustomerContact {

	/**
	 * nr is nullable here while MirrorContact.nr is a primitive int; lfdnr below is a primitive
	 * int and cannot be null.
	 */
	@CSVField(index = 1)
	private Integer nr;

	@CSVField(index = 2)
	private int lfdnr;

	@CSVField(index = 3)
	private String bereich;

	@CSVField(index = 4)
	private String name;

	@CSVField(index = 5)
	private String telefonPrivat;

	@CSVField(index = 6)
	private String telefonGeschaeft;

	@CSVField(index = 7)
	private String telefonMobil;

	/**
	 * Birthday as a Date; MirrorContact stores it in a date-only column.
	 */
	@CSVField(index = 8)
	private Date geburtstag;

	@CSVField(index = 9)
	private String bemerkung;

	@CSVField(index = 10)
	private String email;

	/**
	 * One character, nullable as a Character like MirrorContact.geschlecht.
	 */
	@CSVField(index = 11)
	private Character geschlecht;

	public Integer getNr() {
		return nr;
	}

	public void setNr(Integer nr) {
		this.nr = nr;
	}

	public int getLfdnr() {
		return lfdnr;
	}

	public void setLfdnr(int lfdnr) {
		this.lfdnr = lfdnr;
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
