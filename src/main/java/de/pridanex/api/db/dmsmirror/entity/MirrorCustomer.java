/*
 * JPA entity for table mirror_customer, one row per DMS customer record, keyed by id alone in
 * column uid, so firma is an ordinary column and not part of the key. It holds the CSVCustomer
 * data plus status and deleted, and stores creation and last change as single timestamps where
 * CSVCustomer has separate date and time columns. Every field has a plain getter and setter, and
 * fields without @Column use the default column name of the persistence provider.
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
 * Gespiegelter Kunde des DMS (id = eindeutige ID des Datensatzes im DMS). status 'U' markiert eine
 * Änderung, die beim nächsten Abgleich in das DMS übertragen wird.
 */
@Entity
@Table(name = "mirror_customer")
public class MirrorCustomer {

	/**
	 * Under JPA the primary key of a persisted entity must not change, so setId belongs to new
	 * instances only.
	 */
	@Id
	@Column(name = "uid")
	private int id;

	/**
	 * Unlike in MirrorContact, firma is not part of the key, so an id is unique across all
	 * companies.
	 */
	private short firma;

	/**
	 * A primitive int, so it reads as 0 when no number is set, while CSVCustomer carries it as a
	 * nullable Integer.
	 */
	private int kdnr;

	private Character kundentyp;

	/**
	 * The Integer fields mirror nullable CSV columns and can store NULL when unset.
	 */
	private Integer kundenart;

	private Integer kontoart;

	private Integer kennung;

	private String suchbegriff;

	private Integer anrede;

	private String name1;

	private String name2;

	private Integer briefanrede;

	private String briefanredename;

	/**
	 * Date-only column: the time part of the Date is not stored.
	 */
	@Temporal(TemporalType.DATE)
	private Date geburtsdatum;

	private String strasse;

	/**
	 * Explicit names are needed where the column name uses underscores, like plz_stadt, and
	 * differs from the camelCase field.
	 */
	@Column(name = "plz_stadt")
	private String plzStadt;

	private String ort;

	private String land;

	@Column(name = "telefon_privat")
	private String telefonPrivat;

	@Column(name = "telefon_geschaeft")
	private String telefonGeschaeft;

	@Column(name = "telefon_mobil")
	private String telefonMobil;

	private String fax;

	private String email;

	private String blz;

	private String konto;

	/**
	 * Check status for null before comparing it as a char, since unboxing a null Character throws
	 * a NullPointerException.
	 */
	private Character status;

	/**
	 * A primitive flag, false on a new object and never null.
	 */
	private boolean deleted;

	/**
	 * One TIMESTAMP column keeps the date and time of creation together, where CSVCustomer splits
	 * them into anlageAmDatum and the HHmmss00 string anlageAmUhrzeit.
	 */
	@Column(name = "anlage_am")
	@Temporal(TemporalType.TIMESTAMP)
	private Date anlageAm;

	@Column(name = "anlage_durch")
	private String anlageDurch;

	/**
	 * Same timestamp form for the last change.
	 */
	@Column(name = "letzte_aenderung_am")
	@Temporal(TemporalType.TIMESTAMP)
	private Date letzteAenderungAm;

	@Column(name = "letzte_aenderung_durch")
	private String letzteAenderungDurch;

	/**
	 * JPA requires this no-argument constructor; all primitive fields start at 0 or false.
	 */
	public MirrorCustomer() {
	}

	/**
	 * Sets only the key; all other fields stay null, 0 or false until set.
	 */
	public MirrorCustomer(int id) {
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

	public int getKdnr() {
		return kdnr;
	}

	public void setKdnr(int kdnr) {
		this.kdnr = kdnr;
	}

	public Character getKundentyp() {
		return kundentyp;
	}

	public void setKundentyp(Character kundentyp) {
		this.kundentyp = kundentyp;
	}

	public Integer getKundenart() {
		return kundenart;
	}

	public void setKundenart(Integer kundenart) {
		this.kundenart = kundenart;
	}

	public Integer getKontoart() {
		return kontoart;
	}

	public void setKontoart(Integer kontoart) {
		this.kontoart = kontoart;
	}

	public Integer getKennung() {
		return kennung;
	}

	public void setKennung(Integer kennung) {
		this.kennung = kennung;
	}

	public String getSuchbegriff() {
		return suchbegriff;
	}

	public void setSuchbegriff(String suchbegriff) {
		this.suchbegriff = suchbegriff;
	}

	public Integer getAnrede() {
		return anrede;
	}

	public void setAnrede(Integer anrede) {
		this.anrede = anrede;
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

	public Integer getBriefanrede() {
		return briefanrede;
	}

	public void setBriefanrede(Integer briefanrede) {
		this.briefanrede = briefanrede;
	}

	public String getBriefanredename() {
		return briefanredename;
	}

	public void setBriefanredename(String briefanredename) {
		this.briefanredename = briefanredename;
	}

	public Date getGeburtsdatum() {
		return geburtsdatum;
	}

	public void setGeburtsdatum(Date geburtsdatum) {
		this.geburtsdatum = geburtsdatum;
	}

	public String getStrasse() {
		return strasse;
	}

	public void setStrasse(String strasse) {
		this.strasse = strasse;
	}

	public String getPlzStadt() {
		return plzStadt;
	}

	public void setPlzStadt(String plzStadt) {
		this.plzStadt = plzStadt;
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

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBlz() {
		return blz;
	}

	public void setBlz(String blz) {
		this.blz = blz;
	}

	public String getKonto() {
		return konto;
	}

	public void setKonto(String konto) {
		this.konto = konto;
	}

	public Character getStatus() {
		return status;
	}

	public void setStatus(Character status) {
		this.status = status;
	}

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
