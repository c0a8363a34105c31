/*
 * Holds one vehicle record read from 15 consecutive columns of a split row and writes it back as a
 * "|"-joined line tagged "FAHRZEUG". parse passes each column through CobolUtils.trimAndUnescape,
 * keeps the first 13 as strings and parses the last two as dates. serialize turns null values into
 * empty columns. The getters and setters only expose the fields.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.bean;

import static de.pridanex.core.utils.Utils.getStringOrDefault;
import static de.pridanex.core.utils.Utils.joinArray;

import de.pridanex.core.utils.CobolUtils;
import de.pridanex.core.utils.DateUtils;

import java.io.IOException;
import java.io.Writer;
import java.text.ParseException;
import java.util.Date;

/**
 * Fahrzeug
 *
 */
public class VehicleBean {

	// größerer Anteil
	private String fahrgestellnr1;
	// kleinerer Anteil
	private String fahrgestellnr2;
	/**
	 * The fields from here through hubraum fill offsets 2 to 12 in declaration order. They are
	 * stored as text, so values such as kmStand, kw and hubraum are never checked to be numeric.
	 */
	private String amtlKennz;
	private String modell;
	private String modelCode;
	private String farbe;
	private String motornr;
	private String folgezulassung;
	private String kmStand;
	private String nInspektion;
	private String kbaNr;
	private String kw;
	private String hubraum;
	/**
	 * This is parsed from offset + 13, and aenderungsDatum from offset + 14, both with the
	 * yyyyMMdd formatter. Unlike CustomerBean, there is no substitute for all-zero text, so
	 * "00000000" goes straight to the parser.
	 */
	private Date anlageDatum;
	private Date aenderungsDatum;

	/**
	 * Reads columns offset through offset + 14 into a new bean. The size check matches the 15
	 * columns read, so with offset 39 a row needs at least 39 + 15 = 54 entries. A date that does
	 * not match its format aborts with ParseException, and no bean is returned.
	 */
	public static VehicleBean parse(String[] data, int offset) throws ParseException {
		if (data.length - offset < 15) {
			throw new IllegalArgumentException("Die Daten entsprechen nicht dem erwarteten Format");
		}

		VehicleBean item = new VehicleBean();

		// col advances after every read, so the order of the lines below sets which column fills
		// which field. Swapping two lines swaps their columns.
		int col = offset;

		item.fahrgestellnr1 = CobolUtils.trimAndUnescape(data[col++]);
		item.fahrgestellnr2 = CobolUtils.trimAndUnescape(data[col++]);
		item.amtlKennz = CobolUtils.trimAndUnescape(data[col++]);
		item.modell = CobolUtils.trimAndUnescape(data[col++]);
		item.modelCode = CobolUtils.trimAndUnescape(data[col++]);
		item.farbe = CobolUtils.trimAndUnescape(data[col++]);
		item.motornr = CobolUtils.trimAndUnescape(data[col++]);
		item.folgezulassung = CobolUtils.trimAndUnescape(data[col++]);
		item.kmStand = CobolUtils.trimAndUnescape(data[col++]);
		item.nInspektion = CobolUtils.trimAndUnescape(data[col++]);
		item.kbaNr = CobolUtils.trimAndUnescape(data[col++]);
		item.kw = CobolUtils.trimAndUnescape(data[col++]);
		item.hubraum = CobolUtils.trimAndUnescape(data[col++]);
		item.anlageDatum = DateUtils.createDateFormat_yyyyMMdd().parse(CobolUtils.trimAndUnescape(data[col++]));
		item.aenderungsDatum = DateUtils.createDateFormat_yyyyMMdd().parse(CobolUtils.trimAndUnescape(data[col++]));

		return item;
	}

	public String getFahrgestellnr1() {
		return fahrgestellnr1;
	}

	/**
	 * Setters store the value as given, null included, with no format check. serialize writes a
	 * null as an empty column.
	 */
	public void setFahrgestellnr1(String fahrgestellnr1) {
		this.fahrgestellnr1 = fahrgestellnr1;
	}

	public String getFahrgestellnr2() {
		return fahrgestellnr2;
	}

	public void setFahrgestellnr2(String fahrgestellnr2) {
		this.fahrgestellnr2 = fahrgestellnr2;
	}

	public String getAmtlKennz() {
		return amtlKennz;
	}

	public void setAmtlKennz(String amtlKennz) {
		this.amtlKennz = amtlKennz;
	}

	public String getModell() {
		return modell;
	}

	public void setModell(String modell) {
		this.modell = modell;
	}

	public String getModelCode() {
		return modelCode;
	}

	public void setModelCode(String modelCode) {
		this.modelCode = modelCode;
	}

	public String getFarbe() {
		return farbe;
	}

	public void setFarbe(String farbe) {
		this.farbe = farbe;
	}

	public String getMotornr() {
		return motornr;
	}

	public void setMotornr(String motornr) {
		this.motornr = motornr;
	}

	public String getFolgezulassung() {
		return folgezulassung;
	}

	public void setFolgezulassung(String folgezulassung) {
		this.folgezulassung = folgezulassung;
	}

	public String getKmStand() {
		return kmStand;
	}

	public void setKmStand(String kmStand) {
		this.kmStand = kmStand;
	}

	public String getnInspektion() {
		return nInspektion;
	}

	public void setnInspektion(String nInspektion) {
		this.nInspektion = nInspektion;
	}

	public String getKbaNr() {
		return kbaNr;
	}

	public void setKbaNr(String kbaNr) {
		this.kbaNr = kbaNr;
	}

	public String getKw() {
		return kw;
	}

	public void setKw(String kw) {
		this.kw = kw;
	}

	public String getHubraum() {
		return hubraum;
	}

	public void setHubraum(String hubraum) {
		this.hubraum = hubraum;
	}

	public Date getAnlageDatum() {
		return anlageDatum;
	}

	public void setAnlageDatum(Date anlageDatum) {
		this.anlageDatum = anlageDatum;
	}

	public Date getAenderungsDatum() {
		return aenderungsDatum;
	}

	public void setAenderungsDatum(Date aenderungsDatum) {
		this.aenderungsDatum = aenderungsDatum;
	}

	/**
	 * Writes "FAHRZEUG" followed by the 15 values in parse order, joined by "|" and ended by CRLF,
	 * for 16 columns in all. Null strings and dates become empty columns, and the trailing comma
	 * adds no array entry.
	 */
	public void serialize(Writer out) throws IOException {
		Object[] daten = new Object[] { "FAHRZEUG", getStringOrDefault(fahrgestellnr1, ""),
				getStringOrDefault(fahrgestellnr2, ""),
				getStringOrDefault(amtlKennz, ""),
				getStringOrDefault(modell, ""),
				getStringOrDefault(modelCode, ""),
				getStringOrDefault(farbe, ""),
				getStringOrDefault(motornr, ""),
				getStringOrDefault(folgezulassung, ""),
				getStringOrDefault(kmStand, ""),
				getStringOrDefault(nInspektion, ""),
				getStringOrDefault(kbaNr, ""),
				getStringOrDefault(kw, ""),
				getStringOrDefault(hubraum, ""),
				(anlageDatum != null ? DateUtils.createDateFormat_yyyyMMdd().format(anlageDatum) : ""),
				(aenderungsDatum != null ? DateUtils.createDateFormat_yyyyMMdd().format(aenderungsDatum) : ""),
		};
		out.write(joinArray("|", daten));
		// The CRLF ending is written literally, whatever the platform line separator is.
		out.write("\r\n");
	}

}
