/*
 * Builds one customer record from a row of text columns and writes it back out as a "|"-joined
 * line. The static parse reads 39 consecutive columns starting at a given offset and passes each
 * through trimAndUnescape. It keeps the first 37 as plain strings and turns the last two into Date
 * values, replacing all-zero date text with fallback text before parsing. The getters and setters
 * read and replace fields without any checks. serialize emits a row tagged "KUNDE" and writes an
 * empty column for every null field or date.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.bean;

import static de.pridanex.core.utils.CobolUtils.trimAndUnescape;
import static de.pridanex.core.utils.Utils.getStringOrDefault;
import static de.pridanex.core.utils.Utils.joinArray;

import de.pridanex.core.utils.DateUtils;

import java.io.IOException;
import java.io.Writer;
import java.text.ParseException;
import java.util.Date;

/**
 * Ansprechpartner
 *
 */
public class CustomerBean {

	/**
	 * This is the column at offset + 0. parse fills the remaining fields in declaration order from
	 * the following columns, so the field order here matches the input column order.
	 */
	private String kundennr;

	private String infotyp;

	private String anrede;

	private String firstname;

	private String lastname;

	/**
	 * This is read from its own column at offset + 5. It is not built from firstname and lastname,
	 * so the three values can disagree.
	 */
	private String fullname;

	/**
	 * Each contact channel takes three adjacent columns (Typ, Inh, YN). The groups come in the
	 * order Brief, Email, Telp, Telg, Tela, Fax, SMS and fill offsets 6 to 26, so Brief is 6 to 8
	 * and SMS is 24 to 26.
	 */
	private String kontaktBriefTyp;

	private String kontaktBriefInh;

	private String kontaktBriefYN;

	private String kontaktEmailTyp;

	private String kontaktEmailInh;

	private String kontaktEmailYN;

	private String kontaktTelpTyp;

	private String kontaktTelpInh;

	private String kontaktTelpYN;

	private String kontaktTelgTyp;

	private String kontaktTelgInh;

	private String kontaktTelgYN;

	private String kontaktTelaTyp;

	private String kontaktTelaInh;

	private String kontaktTelaYN;

	private String kontaktFaxTyp;

	private String kontaktFaxInh;

	private String kontaktFaxYN;

	private String kontaktSMSTyp;

	private String kontaktSMSInh;

	private String kontaktSMSYN;

	/**
	 * This is read from offset + 27, right after the SMS group, and is stored separately from
	 * kontaktEmailInh.
	 */
	private String email;

	private String kontaktAgreeYN;

	/**
	 * This is kept as the raw column text from offset + 29. Unlike anlageDatum and aenderungsTS,
	 * parse does not convert it to a Date, so no format check happens here.
	 */
	private String kontaktAgreeDate;

	private String kontaktAgreeGuel;

	// Adressgruppe
	private String adresstyp;

	/**
	 * The address fields adresstyp through strasse fill offsets 30 to 35 in declaration order.
	 */
	private String adressformattyp;

	private String plz;

	private String land;

	private String ort;

	private String strasse;

	/**
	 * This is parsed from offset + 37 through DateUtils.createDateFormat_yyyyMMdd. An all-zero
	 * "00000000" is replaced by "19700101" first.
	 */
	private Date anlageDatum;

	/**
	 * This is parsed from offset + 38 through createDateFormat_yyyyMMddHHmmssSS. An all-zero
	 * 16-digit value is replaced by the creation date text followed by eight zeros.
	 */
	private Date aenderungsTS;

	/**
	 * Returns a new bean filled from data, starting at offset, and only reads the array. It throws
	 * IllegalArgumentException when fewer than 37 entries remain after offset, and ParseException
	 * when either date column does not match its format.
	 */
	public static CustomerBean parse(String[] data, int offset) throws ParseException {

		// The check counts the entries from offset to the end of the array. For example,
		// CustomerVehicleBean passes offset 0 on a 54-entry row, so 54 - 0 = 54 passes.
		if (data.length - offset < 37) {
			throw new IllegalArgumentException(
					"Die Daten entsprechen nicht dem erwarteten Format ohne Fahrzeug");
		}

		CustomerBean item = new CustomerBean();

		// col advances by one after every read, so each assignment below takes the next column.
		// Inserting or removing a line shifts every later field by one column, while the vehicle
		// offset of 39 used by CustomerVehicleBean stays fixed.
		int col = offset;

		item.kundennr = trimAndUnescape(data[col++]);
		item.infotyp = trimAndUnescape(data[col++]);
		item.anrede = trimAndUnescape(data[col++]);
		item.firstname = trimAndUnescape(data[col++]);
		item.lastname = trimAndUnescape(data[col++]);
		item.fullname = trimAndUnescape(data[col++]);
		item.kontaktBriefTyp = trimAndUnescape(data[col++]);

		item.kontaktBriefInh = trimAndUnescape(data[col++]);

		item.kontaktBriefYN = trimAndUnescape(data[col++]);
		item.kontaktEmailTyp = trimAndUnescape(data[col++]);

		item.kontaktEmailInh = trimAndUnescape(data[col++]);

		item.kontaktEmailYN = trimAndUnescape(data[col++]);
		item.kontaktTelpTyp = trimAndUnescape(data[col++]);

		item.kontaktTelpInh = trimAndUnescape(data[col++]);

		item.kontaktTelpYN = trimAndUnescape(data[col++]);
		item.kontaktTelgTyp = trimAndUnescape(data[col++]);

		item.kontaktTelgInh = trimAndUnescape(data[col++]);

		item.kontaktTelgYN = trimAndUnescape(data[col++]);

		item.kontaktTelaTyp = trimAndUnescape(data[col++]);

		item.kontaktTelaInh = trimAndUnescape(data[col++]);

		item.kontaktTelaYN = trimAndUnescape(data[col++]);

		item.kontaktFaxTyp = trimAndUnescape(data[col++]);

		item.kontaktFaxInh = trimAndUnescape(data[col++]);

		item.kontaktFaxYN = trimAndUnescape(data[col++]);
		item.kontaktSMSTyp = trimAndUnescape(data[col++]);

		item.kontaktSMSInh = trimAndUnescape(data[col++]);

		item.kontaktSMSYN = trimAndUnescape(data[col++]);

		item.email = trimAndUnescape(data[col++]);
		item.kontaktAgreeYN = trimAndUnescape(data[col++]);

		item.kontaktAgreeDate = trimAndUnescape(data[col++]);
		item.kontaktAgreeGuel = trimAndUnescape(data[col++]);

		// Adressgruppe
		item.adresstyp = trimAndUnescape(data[col++]);
		item.adressformattyp = trimAndUnescape(data[col++]);
		item.plz = trimAndUnescape(data[col++]);
		item.land = trimAndUnescape(data[col++]);
		item.ort = trimAndUnescape(data[col++]);
		item.strasse = trimAndUnescape(data[col++]);

		String createDateString = trimAndUnescape(data[col++]);
		String changeDateString = trimAndUnescape(data[col++]);
		// Leere Datumswerte durch Ersatzwerte ersetzen
		if ("00000000".equals(createDateString)) {
			// This replacement must run before the change-timestamp check, because that fallback
			// copies createDateString. When both columns are all zero, the change text becomes
			// "1970010100000000" rather than eight zeros followed by eight zeros.
			createDateString = "19700101";
		}
		// Only the exact 16-zero string is replaced, and the replacement is again 16 digits: eight
		// creation digits plus eight zeros. A partly zero or empty column matches neither constant
		// and goes to the parser unchanged.
		if ("0000000000000000".equals(changeDateString)) {
			changeDateString = createDateString + "00000000";
		}

		// A ParseException from either line leaves the method with no bean returned. The
		// anlageDatum parse runs first, so a bad creation date is the one reported when both dates
		// are bad.
		item.anlageDatum = DateUtils.createDateFormat_yyyyMMdd().parse(trimAndUnescape(createDateString));
		item.aenderungsTS = DateUtils.createDateFormat_yyyyMMddHHmmssSS().parse(trimAndUnescape(changeDateString));

		return item;
	}

	public String getKundennr() {
		return kundennr;
	}

	/**
	 * Setters store the value as given, null included. serialize later writes a null field as an
	 * empty column.
	 */
	public void setKundennr(String kundennr) {
		this.kundennr = kundennr;
	}

	public String getInfotyp() {
		return infotyp;
	}

	public void setInfotyp(String infotyp) {
		this.infotyp = infotyp;
	}

	public String getAnrede() {
		return anrede;
	}

	public void setAnrede(String anrede) {
		this.anrede = anrede;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getKontaktBriefTyp() {
		return kontaktBriefTyp;
	}

	public void setKontaktBriefTyp(String kontaktBriefTyp) {
		this.kontaktBriefTyp = kontaktBriefTyp;
	}

	public String getKontaktBriefInh() {
		return kontaktBriefInh;
	}

	public void setKontaktBriefInh(String kontaktBriefInh) {
		this.kontaktBriefInh = kontaktBriefInh;
	}

	public String getKontaktBriefYN() {
		return kontaktBriefYN;
	}

	public void setKontaktBriefYN(String kontaktBriefYN) {
		this.kontaktBriefYN = kontaktBriefYN;
	}

	public String getKontaktEmailTyp() {
		return kontaktEmailTyp;
	}

	public void setKontaktEmailTyp(String kontaktEmailTyp) {
		this.kontaktEmailTyp = kontaktEmailTyp;
	}

	public String getKontaktEmailInh() {
		return kontaktEmailInh;
	}

	public void setKontaktEmailInh(String kontaktEmailInh) {
		this.kontaktEmailInh = kontaktEmailInh;
	}

	public String getKontaktEmailYN() {
		return kontaktEmailYN;
	}

	public void setKontaktEmailYN(String kontaktEmailYN) {
		this.kontaktEmailYN = kontaktEmailYN;
	}

	public String getKontaktTelpTyp() {
		return kontaktTelpTyp;
	}

	public void setKontaktTelpTyp(String kontaktTelpTyp) {
		this.kontaktTelpTyp = kontaktTelpTyp;
	}

	public String getKontaktTelpInh() {
		return kontaktTelpInh;
	}

	public void setKontaktTelpInh(String kontaktTelpInh) {
		this.kontaktTelpInh = kontaktTelpInh;
	}

	public String getKontaktTelpYN() {
		return kontaktTelpYN;
	}

	public void setKontaktTelpYN(String kontaktTelpYN) {
		this.kontaktTelpYN = kontaktTelpYN;
	}

	public String getKontaktTelgTyp() {
		return kontaktTelgTyp;
	}

	public void setKontaktTelgTyp(String kontaktTelgTyp) {
		this.kontaktTelgTyp = kontaktTelgTyp;
	}

	public String getKontaktTelgInh() {
		return kontaktTelgInh;
	}

	public void setKontaktTelgInh(String kontaktTelgInh) {
		this.kontaktTelgInh = kontaktTelgInh;
	}

	public String getKontaktTelgYN() {
		return kontaktTelgYN;
	}

	public void setKontaktTelgYN(String kontaktTelgYN) {
		this.kontaktTelgYN = kontaktTelgYN;
	}

	public String getKontaktTelaTyp() {
		return kontaktTelaTyp;
	}

	public void setKontaktTelaTyp(String kontaktTelaTyp) {
		this.kontaktTelaTyp = kontaktTelaTyp;
	}

	public String getKontaktTelaInh() {
		return kontaktTelaInh;
	}

	public void setKontaktTelaInh(String kontaktTelaInh) {
		this.kontaktTelaInh = kontaktTelaInh;
	}

	public String getKontaktTelaYN() {
		return kontaktTelaYN;
	}

	public void setKontaktTelaYN(String kontaktTelaYN) {
		this.kontaktTelaYN = kontaktTelaYN;
	}

	public String getKontaktFaxTyp() {
		return kontaktFaxTyp;
	}

	public void setKontaktFaxTyp(String kontaktFaxTyp) {
		this.kontaktFaxTyp = kontaktFaxTyp;
	}

	public String getKontaktFaxInh() {
		return kontaktFaxInh;
	}

	public void setKontaktFaxInh(String kontaktFaxInh) {
		this.kontaktFaxInh = kontaktFaxInh;
	}

	public String getKontaktFaxYN() {
		return kontaktFaxYN;
	}

	public void setKontaktFaxYN(String kontaktFaxYN) {
		this.kontaktFaxYN = kontaktFaxYN;
	}

	public String getKontaktSMSTyp() {
		return kontaktSMSTyp;
	}

	public void setKontaktSMSTyp(String kontaktSMSTyp) {
		this.kontaktSMSTyp = kontaktSMSTyp;
	}

	public String getKontaktSMSInh() {
		return kontaktSMSInh;
	}

	public void setKontaktSMSInh(String kontaktSMSInh) {
		this.kontaktSMSInh = kontaktSMSInh;
	}

	public String getKontaktSMSYN() {
		return kontaktSMSYN;
	}

	public void setKontaktSMSYN(String kontaktSMSYN) {
		this.kontaktSMSYN = kontaktSMSYN;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getKontaktAgreeYN() {
		return kontaktAgreeYN;
	}

	public void setKontaktAgreeYN(String kontaktAgreeYN) {
		this.kontaktAgreeYN = kontaktAgreeYN;
	}

	public String getKontaktAgreeDate() {
		return kontaktAgreeDate;
	}

	public void setKontaktAgreeDate(String kontaktAgreeDate) {
		this.kontaktAgreeDate = kontaktAgreeDate;
	}

	public String getKontaktAgreeGuel() {
		return kontaktAgreeGuel;
	}

	public void setKontaktAgreeGuel(String kontaktAgreeGuel) {
		this.kontaktAgreeGuel = kontaktAgreeGuel;
	}

	public String getAdresstyp() {
		return adresstyp;
	}

	public void setAdresstyp(String adresstyp) {
		this.adresstyp = adresstyp;
	}

	public String getAdressformattyp() {
		return adressformattyp;
	}

	public void setAdressformattyp(String adressformattyp) {
		this.adressformattyp = adressformattyp;
	}

	public String getPlz() {
		return plz;
	}

	public void setPlz(String plz) {
		this.plz = plz;
	}

	public String getLand() {
		return land;
	}

	public void setLand(String land) {
		this.land = land;
	}

	public String getOrt() {
		return ort;
	}

	public void setOrt(String ort) {
		this.ort = ort;
	}

	public String getStrasse() {
		return strasse;
	}

	public void setStrasse(String strasse) {
		this.strasse = strasse;
	}

	public Date getAnlageDatum() {
		return anlageDatum;
	}

	/**
	 * A null date here is allowed: serialize checks for null and writes an empty column instead of
	 * formatting.
	 */
	public void setAnlageDatum(Date anlageDatum) {
		this.anlageDatum = anlageDatum;
	}

	public Date getAenderungsTS() {
		return aenderungsTS;
	}

	public void setAenderungsTS(Date aenderungsTS) {
		this.aenderungsTS = aenderungsTS;
	}

	/**
	 * Writes one record line: the literal "KUNDE", then the 39 values in parse order, handed to
	 * joinArray with "|" and ended by CRLF. The trailing comma after the last element adds no
	 * entry, so the array always holds 40 entries.
	 */
	public void serialize(Writer out) throws IOException {
		// aenderungsTS is formatted with createDateFormat_yyyyMMdd, the same formatter as
		// anlageDatum, not the longer format used when parsing it. A creation fallback of 19700101
		// comes out as an ordinary date.
		Object[] daten = new Object[] { "KUNDE", getStringOrDefault(kundennr, ""),
				getStringOrDefault(infotyp, ""),
				getStringOrDefault(anrede, ""),
				getStringOrDefault(firstname, ""),
				getStringOrDefault(lastname, ""),
				getStringOrDefault(fullname, ""),
				getStringOrDefault(kontaktBriefTyp, ""),
				getStringOrDefault(kontaktBriefInh, ""),
				getStringOrDefault(kontaktBriefYN, ""),
				getStringOrDefault(kontaktEmailTyp, ""),
				getStringOrDefault(kontaktEmailInh, ""),
				getStringOrDefault(kontaktEmailYN, ""),
				getStringOrDefault(kontaktTelpTyp, ""),
				getStringOrDefault(kontaktTelpInh, ""),
				getStringOrDefault(kontaktTelpYN, ""),
				getStringOrDefault(kontaktTelgTyp, ""),
				getStringOrDefault(kontaktTelgInh, ""),
				getStringOrDefault(kontaktTelgYN, ""),
				getStringOrDefault(kontaktTelaTyp, ""),
				getStringOrDefault(kontaktTelaInh, ""),
				getStringOrDefault(kontaktTelaYN, ""),
				getStringOrDefault(kontaktFaxTyp, ""),
				getStringOrDefault(kontaktFaxInh, ""),
				getStringOrDefault(kontaktFaxYN, ""),
				getStringOrDefault(kontaktSMSTyp, ""),
				getStringOrDefault(kontaktSMSInh, ""),
				getStringOrDefault(kontaktSMSYN, ""),
				getStringOrDefault(email, ""),
				getStringOrDefault(kontaktAgreeYN, ""),
				getStringOrDefault(kontaktAgreeDate, ""),
				getStringOrDefault(kontaktAgreeGuel, ""),
				getStringOrDefault(adresstyp, ""),
				getStringOrDefault(adressformattyp, ""),
				getStringOrDefault(plz, ""),
				getStringOrDefault(land, ""),
				getStringOrDefault(ort, ""),
				getStringOrDefault(strasse, ""),
				(anlageDatum != null ? DateUtils.createDateFormat_yyyyMMdd().format(anlageDatum) : ""),
				(aenderungsTS != null ? DateUtils.createDateFormat_yyyyMMdd().format(aenderungsTS) : ""),
		};
		out.write(joinArray("|", daten));
		// The CRLF ending is written literally, whatever the platform line separator is.
		out.write("\r\n");
	}

}
