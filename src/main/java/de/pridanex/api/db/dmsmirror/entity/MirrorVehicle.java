package de.pridanex.api.db.dmsmirror.entity;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Gespiegeltes Fahrzeug des DMS (id = UID des Fahrzeugs). Lagerart 'K' sind Kundenfahrzeuge, die
 * übrigen Neu- und Gebrauchtwagen (NGWA).
 */
@Entity
@Table(name = "mirror_vehicle")
public class MirrorVehicle {

	@Id
	private int id;

	/**
	 * A primitive short and not part of the key, so a vehicle row is found by id alone, whatever
	 * its firma.
	 */
	private short firma;

	/**
	 * Creation and last-change times are TIMESTAMP columns, each paired with a String column. Only
	 * the two times have getters.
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

	private char lagerart;

	/**
	 * The four counts are boxed Short, so a missing count stays null instead of turning into 0.
	 */
	@Column(name = "anzahl_tueren")
	private Short anzahlTueren;

	@Column(name = "anzahl_zylinder")
	private Short anzahlZylinder;

	@Column(name = "anzahl_sitze")
	private Short anzahlSitze;

	@Column(name = "anzahl_gaenge")
	private Short anzahlGaenge;

	/**
	 * au, baujahr and the other fields marked TemporalType.DATE are mapped as SQL DATE. After a
	 * reload only the day can be relied on, not a time of day set before.
	 */
	@Temporal(TemporalType.DATE)
	private Date au;

	@Temporal(TemporalType.DATE)
	private Date baujahr;

	private String bemerkungen;

	@Column(name = "bereifung_hinten")
	private String bereifungHinten;

	@Column(name = "bereifung_vorn")
	private String bereifungVorn;

	private String bestellcode;

	/**
	 * Five separate String columns rather than a collection, each set on its own and each
	 * nullable.
	 */
	private String bezeichnung1;

	private String bezeichnung2;

	private String bezeichnung3;

	private String bezeichnung4;

	private String bezeichnung5;

	@Temporal(TemporalType.DATE)
	private Date bremssonderuntersuchung;

	private String briefnummer;

	/**
	 * The three CO2 values are Integer, while the consumption values further down are BigDecimal,
	 * so only consumption keeps fractional figures.
	 */
	private Integer co2;

	@Column(name = "co2_ausserorts")
	private Integer co2Ausserorts;

	@Column(name = "co2_innerorts")
	private Integer co2Innerorts;

	private String energieeffizienzklasse;

	@Temporal(TemporalType.DATE)
	private Date erstzulassung;

	/**
	 * Like feinstaubplakette, a boxed Character that may be null, unlike the primitive chars
	 * lagerart and unfallwagen.
	 */
	private Character fahrzeugart;

	private String fahrzeugversion;

	private String farbe;

	private Short farbraster;

	private Character feinstaubplakette;

	@Temporal(TemporalType.DATE)
	private Date folgezulassung;

	private String frei1;

	@Column(name = "garantie_ende_datum")
	@Temporal(TemporalType.DATE)
	private Date garantieEndeDatum;

	@Column(name = "garantie_ende_km")
	private Integer garantieEndeKm;

	@Column(name = "garantie_text")
	private String garantieText;

	private Short getriebe;

	private String hersteller;

	private String herstellercode;

	@Column(name = "herstellergarantie_ablauf")
	@Temporal(TemporalType.DATE)
	private Date herstellergarantieAblauf;

	@Temporal(TemporalType.DATE)
	private Date hu;

	private Integer hubraum;

	private String info;

	private String karosserie;

	private String kba;

	/**
	 * The vehicle's customer number is a nullable Integer; rechnungsempfaengerKundennummer and
	 * vorbesitzerKdnr further down are separate Integer columns.
	 */
	private Integer kdnr;

	private Integer kennung;

	@Column(name = "kennung_abgasuntersuchung")
	private String kennungAbgasuntersuchung;

	@Column(name = "kennung_modell_arbeitswerte")
	private String kennungModellArbeitswerte;

	private String kennzeichen;

	@Column(name = "kennzeichen_saisonal")
	private boolean kennzeichenSaisonal;

	@Column(name = "kennzeichen_saisonal_bis")
	private Short kennzeichenSaisonalBis;

	@Column(name = "kennzeichen_saisonal_von")
	private Short kennzeichenSaisonalVon;

	private String kraftstoff;

	private Integer kw;

	@Column(name = "leasingablauf_datum")
	@Temporal(TemporalType.DATE)
	private Date leasingablaufDatum;

	@Column(name = "leasingablauf_km")
	private Integer leasingablaufKm;

	/**
	 * The field letzterAutfragAm is stored in column letzter_auftrag_am; its setter keeps the
	 * field's spelling.
	 */
	@Column(name = "letzter_auftrag_am")
	@Temporal(TemporalType.DATE)
	private Date letzterAutfragAm;

	/**
	 * A primitive flag, so it is false whenever it has not been set.
	 */
	private boolean metallic;

	private String motor;

	private String motorbezeichnung;

	/**
	 * The ngwa-prefixed columns are all wrapper or reference types, so each may be null. Prices
	 * are BigDecimal and dates use TemporalType.DATE.
	 */
	@Column(name = "ngwa_ankaeufer")
	private Integer ngwaAnkaeufer;

	@Column(name = "ngwa_art")
	private Character ngwaArt;

	@Column(name = "ngwa_einkaufspreis")
	private BigDecimal ngwaEinkaufspreis;

	@Column(name = "ngwa_extras_einkaufspreis")
	private BigDecimal ngwaExtrasEinkaufspreis;

	@Column(name = "ngwa_extras_verkaufspreis")
	private BigDecimal ngwaExtrasVerkaufspreis;

	@Column(name = "ngwa_lieferdatum")
	@Temporal(TemporalType.DATE)
	private Date ngwaLieferdatum;

	@Column(name = "ngwa_lieferung_rechnungsdatum")
	@Temporal(TemporalType.DATE)
	private Date ngwaLieferungRechnungsdatum;

	@Column(name = "ngwa_lieferung_rechnungsnummer")
	private String ngwaLieferungRechnungsnummer;

	@Column(name = "ngwa_reserviert_am")
	@Temporal(TemporalType.DATE)
	private Date ngwaReserviertAm;

	@Column(name = "ngwa_reservierung_datum")
	@Temporal(TemporalType.DATE)
	private Date ngwaReservierungDatum;

	@Column(name = "ngwa_standort")
	private String ngwaStandort;

	@Column(name = "ngwa_verkaufspreis")
	private BigDecimal ngwaVerkaufspreis;

	private String notzugang;

	private String ordernummer;

	private String polster;

	/**
	 * preisEk, preisVk and rohertrag are separate BigDecimal columns. Nothing here derives
	 * rohertrag from the two prices; it holds whatever was set.
	 */
	@Column(name = "preis_ek")
	private BigDecimal preisEk;

	@Column(name = "preis_vk")
	private BigDecimal preisVk;

	private String radiocode;

	@Column(name = "rechnungsempfaenger_kundennummer")
	private Integer rechnungsempfaengerKundennummer;

	private BigDecimal rohertrag;

	@Column(name = "schadstoffklasse_code")
	private String schadstoffklasseCode;

	private String schadstoffnorm;

	private String schluesselnummer;

	@Column(name = "schutzbrief_ablauf_datum")
	@Temporal(TemporalType.DATE)
	private Date schutzbriefAblaufDatum;

	@Column(name = "schutzbrief_ablauf_km")
	private Integer schutzbriefAblaufKm;

	@Column(name = "schutzbrief_nummer")
	private String schutzbriefNummer;

	@Column(name = "schutzbrief_registriernummer")
	private String schutzbriefRegistriernummer;

	private Integer tachostand;

	@Column(name = "tacho_variante")
	private short tachoVariante;

	private String typenbezeichnung;

	private char unfallwagen;

	@Column(name = "verbrauch_ausserorts")
	private BigDecimal verbrauchAusserorts;

	@Column(name = "verbrauch_innerorts")
	private BigDecimal verbrauchInnerorts;

	@Column(name = "verbrauch_kombiniert")
	private BigDecimal verbrauchKombiniert;

	private Integer verkaeufernummer;

	@Column(name = "verkauf_rechnungsnummer")
	private Integer verkaufRechnungsnummer;

	private String verkaufsart;

	@Temporal(TemporalType.DATE)
	private Date verkaufsdatum;

	private String vin;

	@Column(name = "vorbesitzer_anzahl")
	private Short vorbesitzerAnzahl;

	@Column(name = "vorbesitzer_kdnr")
	private Integer vorbesitzerKdnr;

	@Column(name = "vorbesitzer_name")
	private String vorbesitzerName;

	/**
	 * A primitive flag, false unless set. It is an ordinary column value, so setting it to true
	 * does not remove the entity or its row.
	 */
	private boolean deleted;

	public MirrorVehicle() {
	}

	/**
	 * Sets only the key; every other field keeps its Java default until a setter is called.
	 */
	public MirrorVehicle(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Changes the key itself. For an instance the persistence context already manages, JPA does
	 * not allow the primary key to change.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public short getFirma() {
		return firma;
	}

	public void setFirma(short firma) {
		this.firma = firma;
	}

	public Date getAnlageAm() {
		return anlageAm;
	}

	public void setAnlageAm(Date anlageAm) {
		this.anlageAm = anlageAm;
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

	public void setLetzteAenderungDurch(String letzteAenderungDurch) {
		this.letzteAenderungDurch = letzteAenderungDurch;
	}

	public char getLagerart() {
		return lagerart;
	}

	public void setLagerart(char lagerart) {
		this.lagerart = lagerart;
	}

	/**
	 * The count setters take a boxed Short, so null is accepted and stored as a null column.
	 */
	public void setAnzahlTueren(Short anzahlTueren) {
		this.anzahlTueren = anzahlTueren;
	}

	public void setAnzahlZylinder(Short anzahlZylinder) {
		this.anzahlZylinder = anzahlZylinder;
	}

	public void setAnzahlSitze(Short anzahlSitze) {
		this.anzahlSitze = anzahlSitze;
	}

	public void setAnzahlGaenge(Short anzahlGaenge) {
		this.anzahlGaenge = anzahlGaenge;
	}

	/**
	 * Stores the Date reference as given, with no truncation to the day; the DATE mapping applies
	 * only when the value is written.
	 */
	public void setAu(Date au) {
		this.au = au;
	}

	public void setBaujahr(Date baujahr) {
		this.baujahr = baujahr;
	}

	public void setBemerkungen(String bemerkungen) {
		this.bemerkungen = bemerkungen;
	}

	public void setBereifungHinten(String bereifungHinten) {
		this.bereifungHinten = bereifungHinten;
	}

	public void setBereifungVorn(String bereifungVorn) {
		this.bereifungVorn = bereifungVorn;
	}

	public void setBestellcode(String bestellcode) {
		this.bestellcode = bestellcode;
	}

	public void setBezeichnung1(String bezeichnung1) {
		this.bezeichnung1 = bezeichnung1;
	}

	public void setBezeichnung2(String bezeichnung2) {
		this.bezeichnung2 = bezeichnung2;
	}

	public void setBezeichnung3(String bezeichnung3) {
		this.bezeichnung3 = bezeichnung3;
	}

	public void setBezeichnung4(String bezeichnung4) {
		this.bezeichnung4 = bezeichnung4;
	}

	public void setBezeichnung5(String bezeichnung5) {
		this.bezeichnung5 = bezeichnung5;
	}

	public void setBremssonderuntersuchung(Date bremssonderuntersuchung) {
		this.bremssonderuntersuchung = bremssonderuntersuchung;
	}

	public void setBriefnummer(String briefnummer) {
		this.briefnummer = briefnummer;
	}

	public void setCo2(Integer co2) {
		this.co2 = co2;
	}

	public void setCo2Ausserorts(Integer co2Ausserorts) {
		this.co2Ausserorts = co2Ausserorts;
	}

	public void setCo2Innerorts(Integer co2Innerorts) {
		this.co2Innerorts = co2Innerorts;
	}

	public void setEnergieeffizienzklasse(String energieeffizienzklasse) {
		this.energieeffizienzklasse = energieeffizienzklasse;
	}

	public void setErstzulassung(Date erstzulassung) {
		this.erstzulassung = erstzulassung;
	}

	public void setFahrzeugart(Character fahrzeugart) {
		this.fahrzeugart = fahrzeugart;
	}

	public void setFahrzeugversion(String fahrzeugversion) {
		this.fahrzeugversion = fahrzeugversion;
	}

	public void setFarbe(String farbe) {
		this.farbe = farbe;
	}

	public void setFarbraster(Short farbraster) {
		this.farbraster = farbraster;
	}

	public void setFeinstaubplakette(Character feinstaubplakette) {
		this.feinstaubplakette = feinstaubplakette;
	}

	public void setFolgezulassung(Date folgezulassung) {
		this.folgezulassung = folgezulassung;
	}

	public void setFrei1(String frei1) {
		this.frei1 = frei1;
	}

	public void setGarantieEndeDatum(Date garantieEndeDatum) {
		this.garantieEndeDatum = garantieEndeDatum;
	}

	public void setGarantieEndeKm(Integer garantieEndeKm) {
		this.garantieEndeKm = garantieEndeKm;
	}

	public void setGarantieText(String garantieText) {
		this.garantieText = garantieText;
	}

	public void setGetriebe(Short getriebe) {
		this.getriebe = getriebe;
	}

	public void setHersteller(String hersteller) {
		this.hersteller = hersteller;
	}

	public void setHerstellercode(String herstellercode) {
		this.herstellercode = herstellercode;
	}

	public void setHerstellergarantieAblauf(Date herstellergarantieAblauf) {
		this.herstellergarantieAblauf = herstellergarantieAblauf;
	}

	public void setHu(Date hu) {
		this.hu = hu;
	}

	public void setHubraum(Integer hubraum) {
		this.hubraum = hubraum;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setKarosserie(String karosserie) {
		this.karosserie = karosserie;
	}

	public void setKba(String kba) {
		this.kba = kba;
	}

	public void setKdnr(Integer kdnr) {
		this.kdnr = kdnr;
	}

	public void setKennung(Integer kennung) {
		this.kennung = kennung;
	}

	public void setKennungAbgasuntersuchung(String kennungAbgasuntersuchung) {
		this.kennungAbgasuntersuchung = kennungAbgasuntersuchung;
	}

	public void setKennungModellArbeitswerte(String kennungModellArbeitswerte) {
		this.kennungModellArbeitswerte = kennungModellArbeitswerte;
	}

	public void setKennzeichen(String kennzeichen) {
		this.kennzeichen = kennzeichen;
	}

	/**
	 * Named get rather than is. Field mapping means this name does not affect persistence.
	 */
	public boolean getKennzeichenSaisonal() {
		return kennzeichenSaisonal;
	}

	public void setKennzeichenSaisonal(boolean kennzeichenSaisonal) {
		this.kennzeichenSaisonal = kennzeichenSaisonal;
	}

	public void setKennzeichenSaisonalBis(Short kennzeichenSaisonalBis) {
		this.kennzeichenSaisonalBis = kennzeichenSaisonalBis;
	}

	public void setKennzeichenSaisonalVon(Short kennzeichenSaisonalVon) {
		this.kennzeichenSaisonalVon = kennzeichenSaisonalVon;
	}

	public void setKraftstoff(String kraftstoff) {
		this.kraftstoff = kraftstoff;
	}

	public void setKw(Integer kw) {
		this.kw = kw;
	}

	public void setLeasingablaufDatum(Date leasingablaufDatum) {
		this.leasingablaufDatum = leasingablaufDatum;
	}

	public void setLeasingablaufKm(Integer leasingablaufKm) {
		this.leasingablaufKm = leasingablaufKm;
	}

	/**
	 * The name follows the field letzterAutfragAm, not the column name.
	 */
	public void setLetzterAutfragAm(Date letzterAutfragAm) {
		this.letzterAutfragAm = letzterAutfragAm;
	}

	public void setMetallic(boolean metallic) {
		this.metallic = metallic;
	}

	public void setMotor(String motor) {
		this.motor = motor;
	}

	public void setMotorbezeichnung(String motorbezeichnung) {
		this.motorbezeichnung = motorbezeichnung;
	}

	public void setNgwaAnkaeufer(Integer ngwaAnkaeufer) {
		this.ngwaAnkaeufer = ngwaAnkaeufer;
	}

	public void setNgwaArt(Character ngwaArt) {
		this.ngwaArt = ngwaArt;
	}

	public void setNgwaEinkaufspreis(BigDecimal ngwaEinkaufspreis) {
		this.ngwaEinkaufspreis = ngwaEinkaufspreis;
	}

	public void setNgwaExtrasEinkaufspreis(BigDecimal ngwaExtrasEinkaufspreis) {
		this.ngwaExtrasEinkaufspreis = ngwaExtrasEinkaufspreis;
	}

	public void setNgwaExtrasVerkaufspreis(BigDecimal ngwaExtrasVerkaufspreis) {
		this.ngwaExtrasVerkaufspreis = ngwaExtrasVerkaufspreis;
	}

	public void setNgwaLieferdatum(Date ngwaLieferdatum) {
		this.ngwaLieferdatum = ngwaLieferdatum;
	}

	public void setNgwaLieferungRechnungsdatum(Date ngwaLieferungRechnungsdatum) {
		this.ngwaLieferungRechnungsdatum = ngwaLieferungRechnungsdatum;
	}

	public void setNgwaLieferungRechnungsnummer(String ngwaLieferungRechnungsnummer) {
		this.ngwaLieferungRechnungsnummer = ngwaLieferungRechnungsnummer;
	}

	public void setNgwaReserviertAm(Date ngwaReserviertAm) {
		this.ngwaReserviertAm = ngwaReserviertAm;
	}

	public void setNgwaReservierungDatum(Date ngwaReservierungDatum) {
		this.ngwaReservierungDatum = ngwaReservierungDatum;
	}

	public void setNgwaStandort(String ngwaStandort) {
		this.ngwaStandort = ngwaStandort;
	}

	public void setNgwaVerkaufspreis(BigDecimal ngwaVerkaufspreis) {
		this.ngwaVerkaufspreis = ngwaVerkaufspreis;
	}

	public void setNotzugang(String notzugang) {
		this.notzugang = notzugang;
	}

	public void setOrdernummer(String ordernummer) {
		this.ordernummer = ordernummer;
	}

	public void setPolster(String polster) {
		this.polster = polster;
	}

	public void setPreisEk(BigDecimal preisEk) {
		this.preisEk = preisEk;
	}

	public void setPreisVk(BigDecimal preisVk) {
		this.preisVk = preisVk;
	}

	public void setRadiocode(String radiocode) {
		this.radiocode = radiocode;
	}

	public void setRechnungsempfaengerKundennummer(Integer rechnungsempfaengerKundennummer) {
		this.rechnungsempfaengerKundennummer = rechnungsempfaengerKundennummer;
	}

	public void setRohertrag(BigDecimal rohertrag) {
		this.rohertrag = rohertrag;
	}

	public void setSchadstoffklasseCode(String schadstoffklasseCode) {
		this.schadstoffklasseCode = schadstoffklasseCode;
	}

	public void setSchadstoffnorm(String schadstoffnorm) {
		this.schadstoffnorm = schadstoffnorm;
	}

	public void setSchluesselnummer(String schluesselnummer) {
		this.schluesselnummer = schluesselnummer;
	}

	public void setSchutzbriefAblaufDatum(Date schutzbriefAblaufDatum) {
		this.schutzbriefAblaufDatum = schutzbriefAblaufDatum;
	}

	public void setSchutzbriefAblaufKm(Integer schutzbriefAblaufKm) {
		this.schutzbriefAblaufKm = schutzbriefAblaufKm;
	}

	public void setSchutzbriefNummer(String schutzbriefNummer) {
		this.schutzbriefNummer = schutzbriefNummer;
	}

	public void setSchutzbriefRegistriernummer(String schutzbriefRegistriernummer) {
		this.schutzbriefRegistriernummer = schutzbriefRegistriernummer;
	}

	public void setTachostand(Integer tachostand) {
		this.tachostand = tachostand;
	}

	/**
	 * Takes a primitive short, so callers cannot clear the value to null.
	 */
	public void setTachoVariante(short tachoVariante) {
		this.tachoVariante = tachoVariante;
	}

	public void setTypenbezeichnung(String typenbezeichnung) {
		this.typenbezeichnung = typenbezeichnung;
	}

	/**
	 * Takes a primitive char; there is no null state for this column from Java.
	 */
	public void setUnfallwagen(char unfallwagen) {
		this.unfallwagen = unfallwagen;
	}

	public void setVerbrauchAusserorts(BigDecimal verbrauchAusserorts) {
		this.verbrauchAusserorts = verbrauchAusserorts;
	}

	public void setVerbrauchInnerorts(BigDecimal verbrauchInnerorts) {
		this.verbrauchInnerorts = verbrauchInnerorts;
	}

	public void setVerbrauchKombiniert(BigDecimal verbrauchKombiniert) {
		this.verbrauchKombiniert = verbrauchKombiniert;
	}

	public void setVerkaeufernummer(Integer verkaeufernummer) {
		this.verkaeufernummer = verkaeufernummer;
	}

	public void setVerkaufRechnungsnummer(Integer verkaufRechnungsnummer) {
		this.verkaufRechnungsnummer = verkaufRechnungsnummer;
	}

	public void setVerkaufsart(String verkaufsart) {
		this.verkaufsart = verkaufsart;
	}

	public void setVerkaufsdatum(Date verkaufsdatum) {
		this.verkaufsdatum = verkaufsdatum;
	}

	/**
	 * Returns the stored String as is; it is null when no vin was set.
	 */
	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	/**
	 * Returns the boxed value, so a caller that unboxes it gets a NullPointerException when no
	 * count is set.
	 */
	public Short getVorbesitzerAnzahl() {
		return vorbesitzerAnzahl;
	}

	public void setVorbesitzerAnzahl(Short vorbesitzerAnzahl) {
		this.vorbesitzerAnzahl = vorbesitzerAnzahl;
	}

	public void setVorbesitzerKdnr(Integer vorbesitzerKdnr) {
		this.vorbesitzerKdnr = vorbesitzerKdnr;
	}

	public void setVorbesitzerName(String vorbesitzerName) {
		this.vorbesitzerName = vorbesitzerName;
	}

	/**
	 * Named get rather than is. With field mapping, JPA uses the field directly.
	 */
	public boolean getDeleted() {
		return deleted;
	}

	/**
	 * Only changes the flag value; whether the row is kept or deleted depends on how the entity is
	 * saved, not on this setter.
	 */
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
