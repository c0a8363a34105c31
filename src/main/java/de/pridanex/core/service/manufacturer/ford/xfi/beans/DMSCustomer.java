package de.pridanex.core.service.manufacturer.ford.xfi.beans;

import de.pridanex.core.service.manufacturer.ford.xfi.DMSFormatException;
import de.bravania.shared.basedata.CustomerType;
import de.bravania.shared.basedata.Salutation;

import java.time.LocalDate;

/**
 * Bean zur Aufnahme eines Kunden (Satzarten <code>OWNER</code>, <code>DRIVER</code>,
 * <code>SOLDTO</code>, <code>SHIPTO</code>, <code>BUYER</code>).
 * <p>
 * Aufbau der Zeile (durch <code>|</code> getrennt, siehe {@link DMSFields}):<br>
 *  0 Satzart<br>
 *  1 KDNR: Kundennummer im DMS (Pflicht)<br>
 *  2 FORD-ID: Kundennummer bei Ford<br>
 *  3 IDENT-NR: Ausweis-/Steuernummer<br>
 *  4 KUNDENART: PRIVAT oder GESCHAEFT (leer = PRIVAT)<br>
 *  5 ANREDE-KZ: HERR, FRAU, FIRMA, SONSTIGE oder leer<br>
 *  6 ANREDE: Anredetext<br>
 *  7 TITEL<br>
 *  8 VORNAME<br>
 *  9 NACHNAME<br>
 * 10 NAME: vollständiger Name bzw. Firmenname<br>
 * 11 STRASSE<br>
 * 12 PLZ<br>
 * 13 ORT<br>
 * 14 LAND: ISO-3166-alpha-3, z.B. DEU<br>
 * 15 EMAIL<br>
 * 16 TEL-PRIVAT<br>
 * 17 TEL-GESCHAEFT<br>
 * 18 TEL-MOBIL<br>
 * 19 DS-H: Datenschutz-Einwilligung Haendler erteilt (J/N)<br>
 * 20 DS-H-TEL-PRIVAT: FREIGABE, ABLEHNUNG, ANONYM oder UNBEKANNT (leer = UNBEKANNT)<br>
 * 21 DS-H-TEL-GESCHAEFT: FREIGABE, ABLEHNUNG, ANONYM oder UNBEKANNT (leer = UNBEKANNT)<br>
 * 22 DS-H-TEL-MOBIL: FREIGABE, ABLEHNUNG, ANONYM oder UNBEKANNT (leer = UNBEKANNT)<br>
 * 23 DS-H-EMAIL: FREIGABE, ABLEHNUNG, ANONYM oder UNBEKANNT (leer = UNBEKANNT)<br>
 * 24 DS-H-POST: FREIGABE, ABLEHNUNG, ANONYM oder UNBEKANNT (leer = UNBEKANNT)<br>
 * 25 DS-H-DATUM: Beginn der Einwilligung (YYYYMMDD)<br>
 * 26 DS-H-BIS-DATUM: Ende der Einwilligung (YYYYMMDD)<br>
 * 27 DS-F: Datenschutz-Einwilligung Ford erteilt (J/N)<br>
 * 28 DS-F-TEL-PRIVAT: FREIGABE, ABLEHNUNG, ANONYM oder UNBEKANNT (leer = UNBEKANNT)<br>
 * 29 DS-F-TEL-GESCHAEFT: FREIGABE, ABLEHNUNG, ANONYM oder UNBEKANNT (leer = UNBEKANNT)<br>
 * 30 DS-F-TEL-MOBIL: FREIGABE, ABLEHNUNG, ANONYM oder UNBEKANNT (leer = UNBEKANNT)<br>
 * 31 DS-F-EMAIL: FREIGABE, ABLEHNUNG, ANONYM oder UNBEKANNT (leer = UNBEKANNT)<br>
 * 32 DS-F-POST: FREIGABE, ABLEHNUNG, ANONYM oder UNBEKANNT (leer = UNBEKANNT)<br>
 * 33 DS-F-DATUM: Beginn der Einwilligung (YYYYMMDD)<br>
 * 34 DS-F-BIS-DATUM: Ende der Einwilligung (YYYYMMDD)<br>
 */
public class DMSCustomer {

	/** Anzahl der Felder einschließlich Satzart */
	private static final int COLCOUNT = 35;

	private Integer kdnr;
	private String fordId;
	private String identNr;
	private CustomerType customerType;
	private Salutation salutation;
	private String anrede;
	private String title;
	private String vorname;
	private String nachname;
	private String name;
	private String strasse;
	private String plz;
	private String ort;
	private String land;
	private String email;
	private String telefonPrivat;
	private String telefonGeschaeft;
	private String telefonMobil;
	private boolean datenschutzHaendler;
	private Datenschutz datenschutzTelefonPrivatHaendler;
	private Datenschutz datenschutzTelefonGeschaeftHaendler;
	private Datenschutz datenschutzTelefonMobilHaendler;
	private Datenschutz datenschutzEmailHaendler;
	private Datenschutz datenschutzPostHaendler;
	private LocalDate datenschutzDatumHaendler;
	private LocalDate datenschutzBisDatumHaendler;
	private boolean datenschutzFord;
	private Datenschutz datenschutzTelefonPrivatFord;
	private Datenschutz datenschutzTelefonGeschaeftFord;
	private Datenschutz datenschutzTelefonMobilFord;
	private Datenschutz datenschutzEmailFord;
	private Datenschutz datenschutzPostFord;
	private LocalDate datenschutzDatumFord;
	private LocalDate datenschutzBisDatumFord;

	/**
	 * Interpretiert eine Kundenzeile beliebiger Satzart.
	 *
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSCustomer parse(final String line) throws DMSFormatException {
		return parse(line, null);
	}

	/**
	 * Interpretiert eine Kundenzeile.
	 *
	 * @param expectedHeader die erwartete Satzart oder <code>null</code>, um die Prüfung zu unterdrücken
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSCustomer parse(final String line, final String expectedHeader) throws DMSFormatException {
		final DMSFields f = new DMSFields(line, COLCOUNT, expectedHeader);
		final DMSCustomer entity = new DMSCustomer();
		entity.kdnr = f.integer("KDNR", true);
		entity.fordId = f.string("FORD-ID", false);
		entity.identNr = f.string("IDENT-NR", false);
		entity.customerType = f.enumValue("KUNDENART", CustomerType.class, CustomerType.PRIVAT);
		entity.salutation = f.enumValue("ANREDE-KZ", Salutation.class, null);
		entity.anrede = f.string("ANREDE", false);
		entity.title = f.string("TITEL", false);
		entity.vorname = f.string("VORNAME", false);
		entity.nachname = f.string("NACHNAME", false);
		entity.name = f.string("NAME", false);
		entity.strasse = f.string("STRASSE", false);
		entity.plz = f.string("PLZ", false);
		entity.ort = f.string("ORT", false);
		entity.land = f.string("LAND", false);
		entity.email = f.string("EMAIL", false);
		entity.telefonPrivat = f.string("TEL-PRIVAT", false);
		entity.telefonGeschaeft = f.string("TEL-GESCHAEFT", false);
		entity.telefonMobil = f.string("TEL-MOBIL", false);
		entity.datenschutzHaendler = f.flag("DS-H");
		entity.datenschutzTelefonPrivatHaendler = f.enumValue("DS-H-TEL-PRIVAT", Datenschutz.class, Datenschutz.UNBEKANNT);
		entity.datenschutzTelefonGeschaeftHaendler = f.enumValue("DS-H-TEL-GESCHAEFT", Datenschutz.class, Datenschutz.UNBEKANNT);
		entity.datenschutzTelefonMobilHaendler = f.enumValue("DS-H-TEL-MOBIL", Datenschutz.class, Datenschutz.UNBEKANNT);
		entity.datenschutzEmailHaendler = f.enumValue("DS-H-EMAIL", Datenschutz.class, Datenschutz.UNBEKANNT);
		entity.datenschutzPostHaendler = f.enumValue("DS-H-POST", Datenschutz.class, Datenschutz.UNBEKANNT);
		entity.datenschutzDatumHaendler = f.date("DS-H-DATUM", false);
		entity.datenschutzBisDatumHaendler = f.date("DS-H-BIS-DATUM", false);
		entity.datenschutzFord = f.flag("DS-F");
		entity.datenschutzTelefonPrivatFord = f.enumValue("DS-F-TEL-PRIVAT", Datenschutz.class, Datenschutz.UNBEKANNT);
		entity.datenschutzTelefonGeschaeftFord = f.enumValue("DS-F-TEL-GESCHAEFT", Datenschutz.class, Datenschutz.UNBEKANNT);
		entity.datenschutzTelefonMobilFord = f.enumValue("DS-F-TEL-MOBIL", Datenschutz.class, Datenschutz.UNBEKANNT);
		entity.datenschutzEmailFord = f.enumValue("DS-F-EMAIL", Datenschutz.class, Datenschutz.UNBEKANNT);
		entity.datenschutzPostFord = f.enumValue("DS-F-POST", Datenschutz.class, Datenschutz.UNBEKANNT);
		entity.datenschutzDatumFord = f.date("DS-F-DATUM", false);
		entity.datenschutzBisDatumFord = f.date("DS-F-BIS-DATUM", false);
		return entity;
	}

	private DMSCustomer() {
	}

	public Integer getKdnr() {
		return kdnr;
	}

	public String getFordId() {
		return fordId;
	}

	public String getIdentNr() {
		return identNr;
	}

	public CustomerType getCustomerType() {
		return customerType;
	}

	public Salutation getSalutation() {
		return salutation;
	}

	public String getAnrede() {
		return anrede;
	}

	public String getTitle() {
		return title;
	}

	public String getVorname() {
		return vorname;
	}

	public String getNachname() {
		return nachname;
	}

	public String getName() {
		return name;
	}

	public String getStrasse() {
		return strasse;
	}

	public String getPlz() {
		return plz;
	}

	public String getOrt() {
		return ort;
	}

	public String getLand() {
		return land;
	}

	public String getEmail() {
		return email;
	}

	public String getTelefonPrivat() {
		return telefonPrivat;
	}

	public String getTelefonGeschaeft() {
		return telefonGeschaeft;
	}

	public String getTelefonMobil() {
		return telefonMobil;
	}

	public boolean isDatenschutzHaendler() {
		return datenschutzHaendler;
	}

	public Datenschutz getDatenschutzTelefonPrivatHaendler() {
		return datenschutzTelefonPrivatHaendler;
	}

	public Datenschutz getDatenschutzTelefonGeschaeftHaendler() {
		return datenschutzTelefonGeschaeftHaendler;
	}

	public Datenschutz getDatenschutzTelefonMobilHaendler() {
		return datenschutzTelefonMobilHaendler;
	}

	public Datenschutz getDatenschutzEmailHaendler() {
		return datenschutzEmailHaendler;
	}

	public Datenschutz getDatenschutzPostHaendler() {
		return datenschutzPostHaendler;
	}

	public LocalDate getDatenschutzDatumHaendler() {
		return datenschutzDatumHaendler;
	}

	public LocalDate getDatenschutzBisDatumHaendler() {
		return datenschutzBisDatumHaendler;
	}

	public boolean isDatenschutzFord() {
		return datenschutzFord;
	}

	public Datenschutz getDatenschutzTelefonPrivatFord() {
		return datenschutzTelefonPrivatFord;
	}

	public Datenschutz getDatenschutzTelefonGeschaeftFord() {
		return datenschutzTelefonGeschaeftFord;
	}

	public Datenschutz getDatenschutzTelefonMobilFord() {
		return datenschutzTelefonMobilFord;
	}

	public Datenschutz getDatenschutzEmailFord() {
		return datenschutzEmailFord;
	}

	public Datenschutz getDatenschutzPostFord() {
		return datenschutzPostFord;
	}

	public LocalDate getDatenschutzDatumFord() {
		return datenschutzDatumFord;
	}

	public LocalDate getDatenschutzBisDatumFord() {
		return datenschutzBisDatumFord;
	}
}
