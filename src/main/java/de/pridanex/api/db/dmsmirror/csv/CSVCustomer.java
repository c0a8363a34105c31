/*
 * Maps one line of the customer export onto fields, each bound by its @CSVField index to a column
 * position counted from 1, with columns 1 to 30 used once each in order. Nullable columns use
 * wrapper types such as Integer and Character, so they can hold null, while id as a primitive int
 * cannot. Creation and last change each arrive as a Date plus a separate time string, whereas
 * MirrorCustomer stores each as one timestamp. Plain getters and setters expose every field.
 */
package de.pridanex.api.db.dmsmirror.csv;

import de.fernausoft.csv.jlcp.CSVEntity;
import de.fernausoft.csv.jlcp.CSVField;

import java.util.Date;

/**
 * Zeile des Kundenexports des DMS (GetCustomers.cob, UpdateCustomers.cob). Uhrzeiten im Format
 * HHmmss00, Datumsfelder yyyyMMdd.
 */
@CSVEntity(header = true)
public class CSVCustomer {

	/**
	 * id is the DMS record id that MirrorCustomer uses as its primary key in column uid.
	 */
	@CSVField(index = 1)
	private int id;

	/**
	 * An Integer here, while MirrorCustomer.kdnr is a primitive int, so a null number has no
	 * direct counterpart there.
	 */
	@CSVField(index = 2)
	private Integer kdnr;

	@CSVField(index = 3)
	private String suchbegriff;

	@CSVField(index = 4)
	private String name1;

	@CSVField(index = 5)
	private String name2;

	@CSVField(index = 6)
	private String strasse;

	/**
	 * Columns 7 and 8 land in plzStadt and ort, which match the plz_stadt and ort columns of
	 * MirrorCustomer.
	 */
	@CSVField(index = 7)
	private String plzStadt;

	@CSVField(index = 8)
	private String ort;

	@CSVField(index = 9)
	private String land;

	@CSVField(index = 10)
	private String blz;

	@CSVField(index = 11)
	private String konto;

	/**
	 * Parses the yyyyMMdd date column; the time of day follows separately in column 13.
	 */
	@CSVField(index = 12)
	private Date anlageAmDatum;

	/**
	 * Kept as a string in the HHmmss00 form, e.g. "14302500" for 14:30:25, so a leading zero as in
	 * "09051200" survives, unlike the int times of CSVProspect.
	 */
	@CSVField(index = 13)
	private String anlageAmUhrzeit;

	/**
	 * Date and time of the last change are split the same way as the creation columns 12 and 13.
	 */
	@CSVField(index = 14)
	private Date letzteAenderungAmDatum;

	@CSVField(index = 15)
	private String letzteAenderungAmUhrzeit;

	@CSVField(index = 16)
	private String anlageDurch;

	@CSVField(index = 17)
	private String letzteAenderungDurch;

	/**
	 * A wrapper Character, so it can be null, and the same type as MirrorCustomer.kundentyp.
	 */
	@CSVField(index = 18)
	private Character kundentyp;

	@CSVField(index = 19)
	private Integer kundenart;

	@CSVField(index = 20)
	private Integer kontoart;

	@CSVField(index = 21)
	private Integer kennung;

	/**
	 * anrede and briefanrede are numbers of the same int type as the id of CSVSalutationAddress
	 * and CSVSalutationLetter rows; briefanredename in column 24 is text.
	 */
	@CSVField(index = 22)
	private Integer anrede;

	@CSVField(index = 23)
	private Integer briefanrede;

	@CSVField(index = 24)
	private String briefanredename;

	/**
	 * Birth date in yyyyMMdd form; MirrorCustomer keeps it in a date-only column.
	 */
	@CSVField(index = 25)
	private Date geburtsdatum;

	@CSVField(index = 26)
	private String telefonPrivat;

	@CSVField(index = 27)
	private String telefonGeschaeft;

	@CSVField(index = 28)
	private String telefonMobil;

	/**
	 * email at index 30 is the last mapped column.
	 */
	@CSVField(index = 29)
	private String fax;

	@CSVField(index = 30)
	private String email;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getKdnr() {
		return kdnr;
	}

	public void setKdnr(Integer kdnr) {
		this.kdnr = kdnr;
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

	public Date getAnlageAmDatum() {
		return anlageAmDatum;
	}

	public void setAnlageAmDatum(Date anlageAmDatum) {
		this.anlageAmDatum = anlageAmDatum;
	}

	public String getAnlageAmUhrzeit() {
		return anlageAmUhrzeit;
	}

	public void setAnlageAmUhrzeit(String anlageAmUhrzeit) {
		this.anlageAmUhrzeit = anlageAmUhrzeit;
	}

	public Date getLetzteAenderungAmDatum() {
		return letzteAenderungAmDatum;
	}

	public void setLetzteAenderungAmDatum(Date letzteAenderungAmDatum) {
		this.letzteAenderungAmDatum = letzteAenderungAmDatum;
	}

	public String getLetzteAenderungAmUhrzeit() {
		return letzteAenderungAmUhrzeit;
	}

	public void setLetzteAenderungAmUhrzeit(String letzteAenderungAmUhrzeit) {
		this.letzteAenderungAmUhrzeit = letzteAenderungAmUhrzeit;
	}

	public String getAnlageDurch() {
		return anlageDurch;
	}

	public void setAnlageDurch(String anlageDurch) {
		this.anlageDurch = anlageDurch;
	}

	public String getLetzteAenderungDurch() {
		return letzteAenderungDurch;
	}

	public void setLetzteAenderungDurch(String letzteAenderungDurch) {
		this.letzteAenderungDurch = letzteAenderungDurch;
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

	public Integer getAnrede() {
		return anrede;
	}

	public void setAnrede(Integer anrede) {
		this.anrede = anrede;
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
}
