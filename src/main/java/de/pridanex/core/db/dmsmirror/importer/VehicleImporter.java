/*
 * Mirrors customer vehicles from the DMS into the database for one company. updateData first has
 * the Cobol proxy write an export file of vehicles since a sync time, then streams that file as a
 * JSON array and turns each element into a MirrorVehicle that is inserted or updated inside one
 * Hibernate transaction. exportOnly runs only the export step, leaves the file on disk and logs
 * its path. During an import the source file is recorded once, each saved record gets an insert or
 * update log entry pointing to it, and the export file is deleted whether or not the import
 * succeeds.
 */
package de.pridanex.core.db.dmsmirror.importer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.db.dmsmirror.entity.MirrorVehicle;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.db.dmsmirror.DMSMirrorEngine;
import de.pridanex.core.dms.cobol.CobolProxy;
import de.pridanex.core.utils.DateUtils;
import de.pridanex.core.utils.GsonParameterException;
import de.pridanex.core.utils.GsonUtils;
import de.pridanex.core.utils.GsonUtils.FieldCharakteristic;
import de.pridanex.core.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.Date;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Importer zum importieren der Kundenfahrzeuge aus dem DMS. 
 *
 */
public class VehicleImporter extends AbstractDatabaseImporter {
	
	private static final Logger logger = Logger.getLogger(VehicleImporter.class);

	/**
	 * The engine goes to the superclass; both the Cobol export and the Hibernate session are later
	 * reached through the inherited dmsMirrorEngine.
	 */
	public VehicleImporter(DMSMirrorEngine databaseContext) {
		super(databaseContext);
	}
	
	/**
	 * Asks the Cobol proxy to write the vehicles of the company since lastSync to a file and
	 * returns its path. IOException and CobolRuntimeException are both wrapped in ImportException,
	 * so callers handle one exception type.
	 */
	private Path exportFromDMS(int firma, LocalDateTime lastSync) throws ImportException {
		try {
			CobolProxy cobolProxy = this.dmsMirrorEngine.getCobolEngine().getCobolProxy();
			return cobolProxy.getVehicles(firma, lastSync);
		} catch (IOException e) {
			throw new ImportException(e);
		} catch (CobolRuntimeException e) {
			throw new ImportException(e);
		}
	}
	
	/**
	 * Expects a JSON array of objects that each hold KFZS and KFZZ objects, with NGWA optional.
	 * With lastSync null every record is built as a new entity without a lookup; otherwise the
	 * mirror row with the same UID is loaded and updated. One failing record rolls back the whole
	 * file, because commit happens only after the last element.
	 */
	private void importVehiclesIntoDatabase(Path jsonFile, short firma, LocalDateTime lastSync) throws ImportException	{
		LoggerUtils.debug(logger,"[importVehiclesIntoDatabase] firma:{0} - Starte Importvorgang in die Datenbank. Quelle:{1}",firma,jsonFile.toAbsolutePath().toString());
		// All records of the file share this one session and transaction.
		Session s = this.dmsMirrorEngine.getDatabaseEngine().getHibernateSession();
		Transaction transaction = s.beginTransaction();
		Query query = null;
		int count = 0;
		// Zero means the source file has not been stored yet; the IOException/ParseException
		// handler relies on this to store it exactly once.
		int fileId = 0;
		// These are declared outside the try so the handlers can log the last record and the
		// finally block can close the reader.
		MirrorVehicle mirrorEntity = null;
		JsonReader jsonReader = null;
		YearMonth ym = null;
		JsonObject vehicle = null;
		try {
			// The export is read as ISO8859-15 text; try-with-resources closes the reader even
			// when a record fails.
			try (BufferedReader reader = Files.newBufferedReader(jsonFile, Charset.forName("ISO8859-15"));) {
				jsonReader = new JsonReader(reader);
				// The file must start with a JSON array; elements are then read one at a time
				// instead of loading the whole file.
				jsonReader.beginArray();
				while (jsonReader.hasNext()) {
					//Log Eintrag für die Quelldatei beim ersten Datensatz anlegen
					count++;
					// The source file is stored only when a first element exists, so an empty
					// array leaves fileId at 0 and writes no file entry.
					if (count == 1) {
						fileId = saveIntoDatabase(logger,jsonFile,"GetVehicles.json",firma,"Export von Kundenfahrzeugen (DMS -> DB)","text/json");
					}
					boolean createNew = false;
					// parseReader consumes exactly one array element, so a later continue moves
					// straight on to the next vehicle.
					vehicle = JsonParser.parseReader(jsonReader).getAsJsonObject();
					JsonObject kfzs = vehicle.getAsJsonObject("KFZS");
					JsonObject kfzz = vehicle.getAsJsonObject("KFZZ");
					// NGWA may be absent; ngwa is then null, and every use below checks for that.
					JsonObject ngwa = GsonUtils.getJsonObject(vehicle,"NGWA",FieldCharakteristic.NULL);
					JsonObject kfzzVerbrauch = kfzz.getAsJsonObject("VERBRAUCH");
					JsonObject kfzzGarantie = kfzz.getAsJsonObject("GARANTIE");
					kfzz.getAsJsonObject("LEASING");
					// UID is the primary key shared by the DMS record and the mirror row.
					int id = GsonUtils.getIntegerPrimitive(kfzs,"UID");
					//Wenn ohne lastSync aufgerufen entsteht jeder Datensatz neu
					if (lastSync == null) {
						createNew = true;
						mirrorEntity = new MirrorVehicle(id);
						mirrorEntity.setFirma(firma);
					} else {
						// In incremental mode each element costs one query by primary key, so
						// uniqueResult returns at most one row.
						query = s.createQuery("from MirrorVehicle WHERE id = :id");
						query.setInteger("id", id);
						mirrorEntity = (MirrorVehicle)query.uniqueResult();
						// A UID not yet in the mirror is treated like a full load and inserted.
						if (mirrorEntity == null) {
							createNew = true;
							mirrorEntity = new MirrorVehicle(id);
							mirrorEntity.setFirma(firma);
						}
					}
					
					
					
					//Anlagedatum und Änderungsdatum ermitteln
					String anlageBediener = GsonUtils.getString(kfzs,"ANLBED",FieldCharakteristic.NULL);
					String anlageDatum = GsonUtils.getString(kfzs,"ANLDAT",FieldCharakteristic.NULL);
					String aenderungBediener = GsonUtils.getString(kfzs,"BED",FieldCharakteristic.NULL);
					String aenderungDatum = GsonUtils.getString(kfzs,"BEDDAT",FieldCharakteristic.NULL);
					//VIN muss immer gesetzt sein
					String vin = GsonUtils.getString(kfzs,"FAHRGEST",FieldCharakteristic.MANDATORY);
					Date anlageDatumDate = null;
					Date aenderungDatumDate = null;
					// Creator and creation date fall back to the NGWA values when KFZS has none;
					// the change fields have no such fallback.
					if (anlageBediener == null && ngwa != null) {
						anlageBediener = GsonUtils.getString(ngwa,"ANLBED",FieldCharakteristic.NULL);
					}
					if (anlageDatum == null && ngwa != null) {
						anlageDatum = GsonUtils.getString(ngwa,"ANLDAT",FieldCharakteristic.NULL);
					}
					//Parse nur, wenn Wert überhaupt vorhanden ist da Exceptionwurf sonst
					if (anlageDatum != null) {
						// A value that does not match the format throws ParseException, which
						// reaches the handler that stores the source file.
						anlageDatumDate = DateUtils.createDateFormat_ddMMyyyyHHmmssSSS().parse(anlageDatum);
					}
					//Parse nur, wenn Wert überhaupt vorhanden ist da Exceptionwurf sonst
					if (aenderungDatum != null) {
						aenderungDatumDate = DateUtils.createDateFormat_ddMMyyyyHHmmssSSS().parse(aenderungDatum);
					}
					
					//Wenn Datensatz im Mirror gefunden wurde -> Prüfung auf identität
					if (createNew == false) {
						//Wenn der Mirror Datensatz als gelöscht markiert ist, ist das ein Fehler
						if (mirrorEntity.getDeleted()) {
							throw new ImportException("Das Fahrzeug mit der ID " + mirrorEntity.getId() + " wurde als gelöscht markiert. Dies muss ein Fehler sein!");
						}
						//Wenn Firma unterschiedlich ist -> Fehler
						if (mirrorEntity.getFirma() != firma) {
							throw new ImportException("Das Fahrzeug mit der ID " + mirrorEntity.getId() + " existiert in der Datenbank innerhalb einer anderen Firma. Dies muss ein Fehler sein!");
						}
						//VIN und Anlagedatum der Einträge unterschiedlich -> Fehler
						if (!vin.equals(mirrorEntity.getVin()) && !Utils.equals(anlageDatumDate, mirrorEntity.getAnlageAm())) {
							throw new ImportException("Das Fahrzeug mit der ID " + mirrorEntity.getId() + " existiert in der Datenbank mit einer anderen VIN und einem anderen Anlagedatum. Dies muss ein Fehler sein!");
						}
						//Es kommt bei überlappenden Abfragen vor, dass der Lades Datensatz ähnlich ist - dies ist kein Fehler
						if (Utils.equals(aenderungDatumDate, mirrorEntity.getLetzteAenderungAm())){
							// The skipped record is neither saved nor logged, but it still counts
							// towards count.
							logger.debug("Überlappende Abfrage. Datensatz " + mirrorEntity.getId() + " hat sich nicht geändert und wird übersprungen");
							continue;
						}
					}
					
					
					// From here every field is overwritten with the export values, so the update
					// replaces the previous mirror row instead of merging into it.
					mirrorEntity.setAnlageAm(anlageDatumDate);
					mirrorEntity.setAnlageDurch(anlageBediener);
					mirrorEntity.setLetzteAenderungAm(aenderungDatumDate);
					mirrorEntity.setLetzteAenderungDurch(aenderungBediener);
					// Lagerart is set first because the customer number rule below reads it back
					// from the entity.
					mirrorEntity.setLagerart(GsonUtils.getCharacterPrimitive(kfzs,"LAART"));
					mirrorEntity.setAnzahlTueren(GsonUtils.getShort(kfzs, "ANZTUEA", FieldCharakteristic.NULL_ZEROTONULL));
					mirrorEntity.setAnzahlZylinder(GsonUtils.getShort(kfzz, "ANZ-ZYLINDER", FieldCharakteristic.NULL));
					mirrorEntity.setAnzahlSitze(GsonUtils.getShort(kfzz, "ANZ-SITZE", FieldCharakteristic.NULL));
					mirrorEntity.setAnzahlGaenge(GsonUtils.getShort(kfzz, "ANZ-GAENGE", FieldCharakteristic.NULL));
					// ym is reused for AU, BAUJAHR, BSU and HU; each branch sets null when the
					// value is absent, so an old date is cleared.
					ym = GsonUtils.getYearMonth(kfzs,"AU",DateUtils.dateTimeFormatter_MMyyyy,FieldCharakteristic.NULL);
					if (ym != null) {
						mirrorEntity.setAu(DateUtils.asDate(ym));
					} else {
						mirrorEntity.setAu(null);
					}
					ym = GsonUtils.getYearMonth(kfzs,"BAUJAHR",DateUtils.dateTimeFormatter_MMyyyy,FieldCharakteristic.NULL);
					if (ym != null) {
						mirrorEntity.setBaujahr(DateUtils.asDate(ym));
					} else {
						mirrorEntity.setBaujahr(null);
					}
					mirrorEntity.setBemerkungen(GsonUtils.getString(kfzz, "FZG-BEM",FieldCharakteristic.NULL));
					mirrorEntity.setBereifungHinten(GsonUtils.getString(kfzs, "BERH",FieldCharakteristic.NULL));
					mirrorEntity.setBereifungVorn(GsonUtils.getString(kfzs, "BERV",FieldCharakteristic.NULL));
					mirrorEntity.setBestellcode(GsonUtils.getString(kfzs, "ZUBE",FieldCharakteristic.NULL));
					mirrorEntity.setBezeichnung1(GsonUtils.getString(kfzz, "BEZ1",FieldCharakteristic.NULL));
					mirrorEntity.setBezeichnung2(GsonUtils.getString(kfzz, "BEZ2",FieldCharakteristic.NULL));
					mirrorEntity.setBezeichnung3(GsonUtils.getString(kfzz, "BEZ3",FieldCharakteristic.NULL));
					mirrorEntity.setBezeichnung4(GsonUtils.getString(kfzz, "BEZ4",FieldCharakteristic.NULL));
					mirrorEntity.setBezeichnung5(GsonUtils.getString(kfzz, "BEZ5",FieldCharakteristic.NULL));
					ym = GsonUtils.getYearMonth(kfzs,"BSU",DateUtils.dateTimeFormatter_MMyyyy,FieldCharakteristic.NULL);
					if (ym != null) {
						mirrorEntity.setBremssonderuntersuchung(DateUtils.asDate(ym));
					} else {
						mirrorEntity.setBremssonderuntersuchung(null);
					}
					mirrorEntity.setBriefnummer(GsonUtils.getString(kfzs, "BRIEF",FieldCharakteristic.NULL));
					mirrorEntity.setCo2(GsonUtils.getInteger(kfzs, "CO2", FieldCharakteristic.NULL_ZEROTONULL));
					mirrorEntity.setCo2Ausserorts(GsonUtils.getInteger(kfzzVerbrauch, "CO2-A", FieldCharakteristic.NULL_ZEROTONULL));
					mirrorEntity.setCo2Innerorts(GsonUtils.getInteger(kfzzVerbrauch, "CO2-I", FieldCharakteristic.NULL_ZEROTONULL));
					mirrorEntity.setEnergieeffizienzklasse(GsonUtils.getString(kfzzVerbrauch, "ENERG-EFF",FieldCharakteristic.NULL));
					mirrorEntity.setErstzulassung(GsonUtils.getDate(kfzs, "ERSTZUL", DateUtils.dateTimeFormatter_ddMMyyyy,FieldCharakteristic.NULL));
					mirrorEntity.setFahrzeugart(GsonUtils.getCharacter(kfzs,"FART",FieldCharakteristic.NULL));
					mirrorEntity.setFahrzeugversion(GsonUtils.getString(kfzs,"VERSION",FieldCharakteristic.NULL));
					mirrorEntity.setFarbe(GsonUtils.getString(kfzs, "FARBNR",FieldCharakteristic.NULL));
					mirrorEntity.setFarbraster(GsonUtils.getShort(kfzs, "FARBRAST",FieldCharakteristic.NULL));
					mirrorEntity.setFeinstaubplakette(GsonUtils.getCharacter(kfzs, "FEINSTAUBPLAK",FieldCharakteristic.NULL));
					mirrorEntity.setFolgezulassung(GsonUtils.getDate(kfzs, "FZUL", DateUtils.dateTimeFormatter_ddMMyyyy,FieldCharakteristic.NULL));
					mirrorEntity.setFrei1(GsonUtils.getString(kfzs, "FEINCODE",FieldCharakteristic.NULL));
					mirrorEntity.setGarantieEndeDatum(GsonUtils.getDate(kfzzGarantie, "GAR-ENDE-DAT", DateUtils.dateTimeFormatter_ddMMyyyy,FieldCharakteristic.NULL));
					mirrorEntity.setGarantieEndeKm(GsonUtils.getInteger(kfzzGarantie, "GAR-ENDE-KM", FieldCharakteristic.NULL));
					mirrorEntity.setGarantieText(GsonUtils.getString(kfzzGarantie, "GARANTIE-TEX",FieldCharakteristic.NULL));
					mirrorEntity.setGetriebe(GsonUtils.getShort(kfzz, "GETRIEBE",FieldCharakteristic.NULL));
					mirrorEntity.setHersteller(GsonUtils.getString(kfzz, "HERST",FieldCharakteristic.NULL));
					mirrorEntity.setHerstellercode(GsonUtils.getString(kfzs, "HC",FieldCharakteristic.NULL));
					mirrorEntity.setHerstellergarantieAblauf(GsonUtils.getDate(kfzs, "DATGAR", DateUtils.dateTimeFormatter_ddMMyyyy,FieldCharakteristic.NULL));
					ym = GsonUtils.getYearMonth(kfzs,"HU",DateUtils.dateTimeFormatter_MMyyyy,FieldCharakteristic.NULL);
					if (ym != null) {
						mirrorEntity.setHu(DateUtils.asDate(ym));
					} else {
						mirrorEntity.setHu(null);
					}
					mirrorEntity.setHubraum(GsonUtils.getInteger(kfzs, "HUB", FieldCharakteristic.NULL));
					// INFO is trimmed and a blank value is stored as null; for example "   "
					// becomes "" and then null.
					String info = GsonUtils.getString(kfzs, "INFO",FieldCharakteristic.NULL);
					if (info != null) {
						info = info.trim();
						if (info.length() == 0) {
							info = null;
						}
					}
					mirrorEntity.setInfo(info);
					mirrorEntity.setKarosserie(GsonUtils.getString(kfzs, "KAROSSERIE",FieldCharakteristic.NULL));
					mirrorEntity.setKba(GsonUtils.getString(kfzs, "KBA",FieldCharakteristic.NULL));
					//Kundennummer nur wenn Typ K = Kundenfahrzeug
					if (mirrorEntity.getLagerart() == 'K') {
						// For storage type 'K' the customer number is read as MANDATORY; every
						// other type stores no customer number.
						mirrorEntity.setKdnr(GsonUtils.getInteger(kfzs, "KDNR",FieldCharakteristic.MANDATORY));
					} else {
						mirrorEntity.setKdnr(null);
					}
					mirrorEntity.setKennung(GsonUtils.getInteger(kfzs, "KENNUNG", FieldCharakteristic.NULL_ZEROTONULL));
					mirrorEntity.setKennungAbgasuntersuchung(GsonUtils.getString(kfzs, "MODASU",FieldCharakteristic.NULL));
					mirrorEntity.setKennungModellArbeitswerte(GsonUtils.getString(kfzs, "MODELLAW",FieldCharakteristic.NULL));
					mirrorEntity.setKennzeichen(GsonUtils.getString(kfzs, "AMKZ",FieldCharakteristic.NULL));
					// The season range is read only when the flag is set; otherwise both ends are
					// cleared so an old range does not remain.
					mirrorEntity.setKennzeichenSaisonal(GsonUtils.getBooleanPrimitive(kfzs, "SAISON-JN"));
					if (mirrorEntity.getKennzeichenSaisonal() == true) {
						mirrorEntity.setKennzeichenSaisonalBis(GsonUtils.getShortPrimitive(kfzs, "SAISON-BIS"));
						mirrorEntity.setKennzeichenSaisonalVon(GsonUtils.getShortPrimitive(kfzs, "SAISON-VON"));
					} else {
						mirrorEntity.setKennzeichenSaisonalBis(null);
						mirrorEntity.setKennzeichenSaisonalVon(null);
					}
					mirrorEntity.setKraftstoff(GsonUtils.getString(kfzz, "KRAFTSTOFF",FieldCharakteristic.NULL));
					mirrorEntity.setKw(GsonUtils.getInteger(kfzs, "KW",FieldCharakteristic.NULL));
					mirrorEntity.setLeasingablaufDatum(GsonUtils.getDate(kfzs, "LEASDAT", DateUtils.dateTimeFormatter_ddMMyyyy,FieldCharakteristic.NULL));
					mirrorEntity.setLeasingablaufKm(GsonUtils.getInteger(kfzs, "LEASKM", FieldCharakteristic.NULL_ZEROTONULL));
					mirrorEntity.setLetzterAutfragAm(GsonUtils.getDate(kfzs, "DATAUF", DateUtils.dateTimeFormatter_ddMMyyyy,FieldCharakteristic.NULL));
					// Metallic is true only for the character 'J'; any other character gives
					// false.
					mirrorEntity.setMetallic(GsonUtils.getCharacterPrimitive(kfzs, "METALLIC") == 'J');
					mirrorEntity.setMotor(GsonUtils.getString(kfzs, "MOTORNR",FieldCharakteristic.NULL));
					mirrorEntity.setMotorbezeichnung(GsonUtils.getString(kfzs, "MOTORBEZ",FieldCharakteristic.NULL));
					// The twelve NGWA fields are either all read or all cleared, so a vehicle that
					// loses its NGWA part keeps no old purchase or reservation data.
					if (ngwa != null) {
						mirrorEntity.setNgwaAnkaeufer(GsonUtils.getInteger(ngwa,"ANKAEUFER",FieldCharakteristic.NULL));
						mirrorEntity.setNgwaArt(GsonUtils.getCharacterPrimitive(ngwa, "ART"));
						mirrorEntity.setNgwaEinkaufspreis(GsonUtils.getBigDecimal(ngwa, "EKPR",FieldCharakteristic.NULL));
						mirrorEntity.setNgwaExtrasEinkaufspreis(GsonUtils.getBigDecimal(ngwa, "EK-EXTRAS",FieldCharakteristic.NULL));
						mirrorEntity.setNgwaExtrasVerkaufspreis(GsonUtils.getBigDecimal(ngwa, "VK-EXTRAS",FieldCharakteristic.NULL));
						mirrorEntity.setNgwaLieferdatum(GsonUtils.getDate(ngwa, "ZUDAT", DateUtils.dateTimeFormatter_ddMMyyyy,FieldCharakteristic.NULL));
						mirrorEntity.setNgwaLieferungRechnungsdatum(GsonUtils.getDate(ngwa, "EK-RECHDAT", DateUtils.dateTimeFormatter_ddMMyyyy,FieldCharakteristic.NULL));
						mirrorEntity.setNgwaLieferungRechnungsnummer(GsonUtils.getString(ngwa, "EK-RECHNRA",FieldCharakteristic.NULL));
						mirrorEntity.setNgwaReserviertAm(GsonUtils.getDate(ngwa, "RESER-WANN", DateUtils.dateTimeFormatter_ddMMyyyy,FieldCharakteristic.NULL));
						mirrorEntity.setNgwaReservierungDatum(GsonUtils.getDate(ngwa, "RESERDAT", DateUtils.dateTimeFormatter_ddMMyyyy,FieldCharakteristic.NULL));
						mirrorEntity.setNgwaStandort(GsonUtils.getString(ngwa, "STANDORT",FieldCharakteristic.NULL));
						mirrorEntity.setNgwaVerkaufspreis(GsonUtils.getBigDecimal(ngwa, "VKPR",FieldCharakteristic.NULL));
					} else {
						mirrorEntity.setNgwaAnkaeufer(null);
						mirrorEntity.setNgwaArt(null);
						mirrorEntity.setNgwaEinkaufspreis(null);
						mirrorEntity.setNgwaExtrasEinkaufspreis(null);
						mirrorEntity.setNgwaExtrasVerkaufspreis(null);
						mirrorEntity.setNgwaLieferdatum(null);
						mirrorEntity.setNgwaLieferungRechnungsdatum(null);
						mirrorEntity.setNgwaLieferungRechnungsnummer(null);
						mirrorEntity.setNgwaReserviertAm(null);
						mirrorEntity.setNgwaReservierungDatum(null);
						mirrorEntity.setNgwaStandort(null);
						mirrorEntity.setNgwaVerkaufspreis(null);
					}
					mirrorEntity.setNotzugang(GsonUtils.getString(kfzs, "NOTZUGANG",FieldCharakteristic.NULL));
					mirrorEntity.setOrdernummer(GsonUtils.getString(kfzs, "ORDERNR",FieldCharakteristic.NULL));
					mirrorEntity.setPolster(GsonUtils.getString(kfzs, "POLSTER",FieldCharakteristic.NULL));
					mirrorEntity.setPreisEk(GsonUtils.getBigDecimal(kfzs,"FAHRZ-EK",FieldCharakteristic.NULL));
					mirrorEntity.setPreisVk(GsonUtils.getBigDecimal(kfzs,"FAHRZ-VK",FieldCharakteristic.NULL));
					mirrorEntity.setRadiocode(GsonUtils.getString(kfzs,"RADIOCODE",FieldCharakteristic.NULL));
					mirrorEntity.setRechnungsempfaengerKundennummer(GsonUtils.getInteger(kfzs,"RE-KDNR", FieldCharakteristic.NULL_ZEROTONULL));
					mirrorEntity.setRohertrag(GsonUtils.getBigDecimal(kfzs,"ROHERTRAG",FieldCharakteristic.NULL));
					mirrorEntity.setSchadstoffklasseCode(GsonUtils.getString(kfzs,"BEZSCHL",FieldCharakteristic.NULL));
					mirrorEntity.setSchadstoffnorm(GsonUtils.getString(kfzz,"SCHADSTOFFNORM",FieldCharakteristic.NULL));
					mirrorEntity.setSchluesselnummer(GsonUtils.getString(kfzs, "SCHL",FieldCharakteristic.NULL));
					mirrorEntity.setSchutzbriefAblaufDatum(GsonUtils.getDate(kfzs, "SCHUTZDAT", DateUtils.dateTimeFormatter_ddMMyyyy,FieldCharakteristic.NULL));
					mirrorEntity.setSchutzbriefAblaufKm(GsonUtils.getInteger(kfzs, "SCHUTZKM", FieldCharakteristic.NULL_ZEROTONULL));
					mirrorEntity.setSchutzbriefNummer(GsonUtils.getString(kfzs, "SCHUTZ",FieldCharakteristic.NULL));
					mirrorEntity.setSchutzbriefRegistriernummer(GsonUtils.getString(kfzs, "REGNR",FieldCharakteristic.NULL));
					mirrorEntity.setTachostand(GsonUtils.getInteger(kfzs, "KILOMETER",FieldCharakteristic.NULL));
					mirrorEntity.setTachoVariante(GsonUtils.getShortPrimitive(kfzs, "KM-MILE-KZ"));
					mirrorEntity.setTypenbezeichnung(GsonUtils.getString(kfzs, "TYPENBEZ",FieldCharakteristic.NULL));
					mirrorEntity.setUnfallwagen(GsonUtils.getCharacterPrimitive(kfzz, "UNFALL"));
					mirrorEntity.setVerbrauchAusserorts(GsonUtils.getBigDecimal(kfzzVerbrauch, "VB-AUSSEN",FieldCharakteristic.NULL));
					mirrorEntity.setVerbrauchInnerorts(GsonUtils.getBigDecimal(kfzzVerbrauch, "VB-INNEN",FieldCharakteristic.NULL));
					mirrorEntity.setVerbrauchKombiniert(GsonUtils.getBigDecimal(kfzzVerbrauch, "VB-KOMBI",FieldCharakteristic.NULL));
					mirrorEntity.setVerkaeufernummer(GsonUtils.getInteger(kfzs, "VERK",FieldCharakteristic.NULL_ZEROTONULL));
					mirrorEntity.setVerkaufRechnungsnummer(GsonUtils.getInteger(kfzs, "VK-RENR", FieldCharakteristic.NULL_ZEROTONULL));
					mirrorEntity.setVerkaufsart(GsonUtils.getString(kfzs, "ART",FieldCharakteristic.NULL));
					mirrorEntity.setVerkaufsdatum(GsonUtils.getDate(kfzs, "VERKAUFDAT", DateUtils.dateTimeFormatter_ddMMyyyy,FieldCharakteristic.NULL));
					// The VIN is overwritten only after the identity check above has compared it
					// with the stored one.
					mirrorEntity.setVin(vin);
					mirrorEntity.setVorbesitzerAnzahl(GsonUtils.getShortPrimitive(kfzs, "ANZ-VORBE"));
					// The previous owner's number and name are read only when at least one
					// previous owner is recorded; with zero both become null.
					if (mirrorEntity.getVorbesitzerAnzahl() > 0) {
						mirrorEntity.setVorbesitzerKdnr(GsonUtils.getInteger(kfzs, "LET-VORBE-NR", FieldCharakteristic.NULL_ZEROTONULL));
						mirrorEntity.setVorbesitzerName(GsonUtils.getString(kfzs, "LET-VORBE",FieldCharakteristic.NULL));
					} else {
						mirrorEntity.setVorbesitzerKdnr(null);
						mirrorEntity.setVorbesitzerName(null);
					}

					// New entities are inserted and loaded ones updated within the open
					// transaction; nothing is final before commit.
					s.saveOrUpdate(mirrorEntity);
					// The log entry is tied to the source file stored with the first record and
					// marks the row as INSERT or UPDATE.
					log(s,firma,"mirror_vehicle",mirrorEntity.getId(),createNew ? LogType.INSERT : LogType.UPDATE,new Date(),fileId);
				}
				jsonReader.endArray();
				// count includes records skipped as unchanged, so the logged number can exceed the
				// rows actually written.
				if (count > 0) {
					LoggerUtils.info(logger,"[importVehiclesIntoDatabase] firma:{0} - {1} Datensätze importiert",firma,count);
				}
				// Commit only after the whole array was read; any exception before this leaves the
				// transaction active for the rollback in finally.
				transaction.commit();
			}
			
		} catch (GsonParameterException e) {
			// vehicle holds the most recently parsed element, which is the record being processed
			// when the parameter check failed.
			logger.error("Daten konnten nicht eingeladen werden. Die Quelldatei wird in die Datenbank gespeichert", e);
			if (vehicle != null) {
				logger.error("letzter verarbeiteter Datensatz: " +  vehicle.toString());
			}
			throw new ImportException(e.getLocalizedMessage(),e);
		} catch (RuntimeException e) {
			logger.error("Daten konnten nicht eingeladen werden. Die Quelldatei wird in die Datenbank gespeichert", e);
			// Covers other runtime failures, such as Hibernate errors or Gson type errors, and
			// wraps them with their message.
			throw new ImportException(e.getLocalizedMessage(),e);
		} catch (IOException | ParseException e) {
			//Log Eintrag für Quelldatei nur wenn noch nicht geschehen
			if (fileId == 0) {
				// Stores the source file when the failure came before the first element, for
				// example malformed JSON at the start of the file.
				fileId = saveIntoDatabase(logger,jsonFile,"GetVehicles.json",firma,"Export von Kundenfahrzeugen (DMS -> DB)","text/json");
			}
			logger.error("Daten konnten nicht eingeladen werden. Die Quelldatei wird in die Datenbank gespeichert", e);
			throw new ImportException(e);
		} finally {
			// The reader is closed here as well; a failure on close is ignored so it cannot hide
			// the real result.
			if (jsonReader != null) {
				try {
					jsonReader.close();
				} catch (IOException ignore) {}
			}
			try {
				// The export file is deleted after success and after failure; a failed delete is
				// only logged so it does not replace the import outcome.
				Files.delete(jsonFile);
			} catch (IOException e) {
				logger.error("Fehler beim löschen der Exportdatei",e);
			}
			// After a successful commit the transaction is no longer active, so the rollback only
			// runs after a failure.
			if (transaction.isActive()) {
				try {
					transaction.rollback();
				} catch (HibernateException e) {
					logger.error("Fehler während der Ausführung von commit/rollback!!",e);
				}
			}
		}
		// Reached only on success, because every handler above rethrows.
		LoggerUtils.debug(logger,"[importVehiclesIntoDatabase] firma:{0} - Importvorgang abgeschlossen",firma);
	}

	/* (non-Javadoc)
	 * @see de.pridanex.core.db.dmsmirror.importer.AbstractDatabaseImporter#updateData(int, java.util.Date)
	 */
	@Override
	public void updateData(int company, Date lastSync) throws ImportException {
		// The start time is used only for the runtime in the final debug entry.
		long start = System.currentTimeMillis();
		LoggerUtils.debug(logger,"[updateData] firma:{0} Starte Update der Kundenfahrzeuge",company);
		// The same converted lastSync selects the records in the DMS and decides in the import
		// between a full load and a lookup per UID.
		Path exportFile = exportFromDMS(company, DateUtils.asLocalDateTime(lastSync));
		// The company is narrowed to short for the import; a value beyond the short range wraps,
		// for example 70000 becomes 4464.
		importVehiclesIntoDatabase(exportFile, (short)company,DateUtils.asLocalDateTime(lastSync));
		LoggerUtils.debug(logger,"[updateData] firma:{0} Update abgeschlossen. Laufzeit: {1}", company, Duration.ofMillis(System.currentTimeMillis()-start).toString());
	}

	/* (non-Javadoc)
	 * @see de.pridanex.core.db.dmsmirror.importer.AbstractDatabaseImporter#exportOnly(int, java.util.Date)
	 */
	@Override
	public void exportOnly(int company, Date lastSync) throws ImportException {
		long start = System.currentTimeMillis();
		LoggerUtils.debug(logger,"[exportOnly] firma:{0} Starte reinen Export der Kundenfahrzeuge",company);
		// Unlike updateData, the file is neither imported nor deleted here; it stays on disk and
		// only its path is logged.
		Path exportFile = exportFromDMS(company, DateUtils.asLocalDateTime(lastSync));
		logger.info("Export der Fahrzeuge abgeschlossen [Firma "+company+"]: " + exportFile.toAbsolutePath().toString());
		LoggerUtils.debug(logger,"[exportOnly] firma:{0} Export abgeschlossen. Laufzeit: {1}", company, Duration.ofMillis(System.currentTimeMillis()-start).toString());
	}
	
	
}
