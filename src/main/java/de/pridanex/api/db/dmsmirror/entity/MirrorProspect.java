/*
 * Maps one prospect row whose key is the int id stored in column uid; firma and nr are plain
 * columns, not part of the key. Each mapped field has a getter and a setter. The class does not
 * override equals or hashCode, so two instances with the same id are equal only if they are the
 * same object.
 */
package de.pridanex.api.db.dmsmirror.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Gespiegelter Interessent des DMS (id = eindeutige ID des Datensatzes im DMS).
 */
@Entity
@Table(name = "mirror_prospect")
public class MirrorProspect {

	/**
	 * Not generated, so the id must be given through the constructor or setId before the entity is
	 * persisted.
	 */
	@Id
	@Column(name = "uid")
	private int id;

	private short firma;

	private int nr;

	/**
	 * A boxed Character, so the column may be null; status below works the same way.
	 */
	private Character kundentyp;

	private String suchbegriff;

	private String name1;

	private String name2;

	private String strasse;

	private String plz;

	private String ort;

	private String land;

	private Character status;

	/**
	 * A primitive boolean, so it is false unless set and can never be null, unlike the boxed
	 * fields.
	 */
	private boolean deleted;

	/**
	 * Creation and last-change times are TIMESTAMP columns, each paired with a String column.
	 */
	@Column(name = "anlage_am")
	@Temporal(TemporalType.TIMESTAMP)
	private Date anlageAm;

	@Column(name = "anlage_durch")
	private String anlageDurch;

	@Column(name = "letzte_aenderung_am")
	@Temporal(TemporalType.TIMESTAMP)
	private Date letzteAenderungAm;

	@Column(name = "letzte_aenderung_durch")
	private String letzteAenderungDurch;

	public MirrorProspect() {
	}

	/**
	 * Sets only the key. Other fields keep their Java defaults: null for object types, 0 for firma
	 * and nr, false for deleted.
	 */
	public MirrorProspect(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public short getFirma() {
		return firma;
	}

	public void setFirma(short firma) {
		this.firma = firma;
	}

	public int getNr() {
		return nr;
	}

	public void setNr(int nr) {
		this.nr = nr;
	}

	public Character getKundentyp() {
		return kundentyp;
	}

	public void setKundentyp(Character kundentyp) {
		this.kundentyp = kundentyp;
	}

	public String getSuchbegriff() {
		return suchbegriff;
	}

	public void setSuchbegriff(String suchbegriff) {
		this.suchbegriff = suchbegriff;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getStrasse() {
		return strasse;
	}

	public void setStrasse(String strasse) {
		this.strasse = strasse;
	}

	public String getPlz() {
		return plz;
	}

	public void setPlz(String plz) {
		this.plz = plz;
	}

	public String getOrt() {
		return ort;
	}

	public void setOrt(String ort) {
		this.ort = ort;
	}

	public String getLand() {
		return land;
	}

	public void setLand(String land) {
		this.land = land;
	}

	public Character getStatus() {
		return status;
	}

	public void setStatus(Character status) {
		this.status = status;
	}

	/**
	 * Named get rather than is. Because the mapping annotations are on the fields, JPA reads the
	 * field itself, so this name does not affect persistence.
	 */
	public boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public Date getAnlageAm() {
		return anlageAm;
	}

	public void setAnlageAm(Date anlageAm) {
		this.anlageAm = anlageAm;
	}

	public String getAnlageDurch() {
		return anlageDurch;
	}

	public void setAnlageDurch(String anlageDurch) {
		this.anlageDurch = anlageDurch;
	}

	public Date getLetzteAenderungAm() {
		return letzteAenderungAm;
	}

	public void setLetzteAenderungAm(Date letzteAenderungAm) {
		this.letzteAenderungAm = letzteAenderungAm;
	}

	public String getLetzteAenderungDurch() {
		return letzteAenderungDurch;
	}

	public void setLetzteAenderungDurch(String letzteAenderungDurch) {
		this.letzteAenderungDurch = letzteAenderungDurch;
	}
}
