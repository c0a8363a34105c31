/*
 * Maps one line of the prospect export onto sixteen fields bound by @CSVField index 1 to 16, with
 * a getter and setter for each. Unlike CSVCustomer, the creation and change times are ints rather
 * than strings, the address holds plz instead of plzStadt, and there are no bank, salutation or
 * phone columns.
 */
package de.pridanex.api.db.dmsmirror.csv;

import de.fernausoft.csv.jlcp.CSVEntity;
import de.fernausoft.csv.jlcp.CSVField;

import java.util.Date;

/**
 * Zeile des Interessentenexports des DMS (GetProspects.cob, UpdateProspects.cob). Uhrzeiten als
 * Zahl HHmmss00, Datumsfelder yyyyMMdd.
 */
@CSVEntity(header = true)
public class CSVProspect {

	@CSVField(index = 1)
	private int id;

	/**
	 * Integer, so it can be null, while id above stays a primitive int.
	 */
	@CSVField(index = 2)
	private Integer nr;

	@CSVField(index = 3)
	private String suchbegriff;

	@CSVField(index = 4)
	private String name1;

	@CSVField(index = 5)
	private String name2;

	@CSVField(index = 6)
	private String strasse;

	/**
	 * plz sits in column 7, the same position as plzStadt in CSVCustomer.
	 */
	@CSVField(index = 7)
	private String plz;

	@CSVField(index = 8)
	private String ort;

	@CSVField(index = 9)
	private String land;

	/**
	 * Creation date in yyyyMMdd form; the clock time follows as a separate int in column 11.
	 */
	@CSVField(index = 10)
	private Date anlageAmDatum;

	/**
	 * As an int the HHmmss00 time loses leading zeros: 09:05:12 arrives as 9051200 and 14:30:25 as
	 * 14302500, and dividing by 100 gives 143025 in HHmmss.
	 */
	@CSVField(index = 11)
	private int anlageAmUhrzeit;

	@CSVField(index = 12)
	private String anlageDurch;

	@CSVField(index = 13)
	private Date letzteAenderungAmDatum;

	/**
	 * Same int time encoding for the last change, paired with the date in column 13.
	 */
	@CSVField(index = 14)
	private int letzteAenderungAmUhrzeit;

	@CSVField(index = 15)
	private String letzteAenderungDurch;

	/**
	 * kundentyp is the last mapped column, a nullable Character as in CSVCustomer.
	 */
	@CSVField(index = 16)
	private Character kundentyp;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getNr() {
		return nr;
	}

	public void setNr(Integer nr) {
		this.nr = nr;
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

	public Date getAnlageAmDatum() {
		return anlageAmDatum;
	}

	public void setAnlageAmDatum(Date anlageAmDatum) {
		this.anlageAmDatum = anlageAmDatum;
	}

	public int getAnlageAmUhrzeit() {
		return anlageAmUhrzeit;
	}

	public void setAnlageAmUhrzeit(int anlageAmUhrzeit) {
		this.anlageAmUhrzeit = anlageAmUhrzeit;
	}

	public String getAnlageDurch() {
		return anlageDurch;
	}

	public void setAnlageDurch(String anlageDurch) {
		this.anlageDurch = anlageDurch;
	}

	public Date getLetzteAenderungAmDatum() {
		return letzteAenderungAmDatum;
	}

	public void setLetzteAenderungAmDatum(Date letzteAenderungAmDatum) {
		this.letzteAenderungAmDatum = letzteAenderungAmDatum;
	}

	public int getLetzteAenderungAmUhrzeit() {
		return letzteAenderungAmUhrzeit;
	}

	public void setLetzteAenderungAmUhrzeit(int letzteAenderungAmUhrzeit) {
		this.letzteAenderungAmUhrzeit = letzteAenderungAmUhrzeit;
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
}
