/*
 * Loads vehicle records into the MirrorVehicle table through Hibernate, using a Proxool connection
 * pool for PostgreSQL. init must run first: configureDB sets up log4j console output and registers
 * the pool, then configureHibernate builds the sessionFactory with thread-bound sessions and an
 * EhCache second-level cache. test saves one hand-built vehicle and prints every stored row.
 * testLargeInsert streams a JSON array from disk, maps each element onto a MirrorVehicle and saves
 * all of them in one transaction. Both test methods end by shutting down the EhCache singleton and
 * the Proxool pools, so an instance serves one test run per process.
 */
package _test.hibernate;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import de.pridanex.api.db.dmsmirror.entity.MirrorVehicle;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.db.dmsmirror.importer.ImportException;
import de.pridanex.core.utils.DateUtils;
import de.pridanex.core.utils.GsonParameterException;
import de.pridanex.core.utils.GsonUtils;
import de.pridanex.core.utils.GsonUtils.FieldCharakteristic;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.text.ParseException;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.List;
import java.util.Properties;

import net.sf.ehcache.CacheManager;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.boot.registry.StandardServiceRegistry;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;
import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.ProxoolFacade;

/**
 * Einfacher Hibernate-Test
 */
public class HibernateTestMirrorVehicle {

	/**
	 * Class-wide log4j logger; its console output and INFO level only take effect once configureDB
	 * has attached the appender to the root logger.
	 */
	private static Logger logger = Logger.getLogger(HibernateTestMirrorVehicle.class);
	/**
	 * Alias prefix of the Proxool URL built in configureDB, which ties the registered pool to this
	 * alias.
	 */
	private static final String PROXOOL_ALIAS = "proxool.maindb";

	/**
	 * Set by configureHibernate and null until init has run, so calling getHibernateSession
	 * earlier throws a NullPointerException.
	 */
	private SessionFactory sessionFactory = null;

	/**
	 * Konstruktor
	 */
	public HibernateTestMirrorVehicle() {
	}

	/**
	 * Sets up logging and the pool before Hibernate, so Hibernate's startup messages already pass
	 * through the ERROR-level loggers set in configureDB. Must be called once before test or
	 * testLargeInsert.
	 */
	public void init() throws ClassNotFoundException, ProxoolException {
		this.configureDB();
		this.configureHibernate();
	}

	/**
	 * Testmethode
	 */
	public void test() throws SQLException {
		
		// Both start as null so the finally block can tell whether a transaction was ever begun.
		Session s = null;
		Transaction tx = null;

		try {

			// With the thread session context the session is bound to this thread, and a
			// transaction must be begun before it is used. Committing ends the transaction and
			// closes the session.
			s = this.getHibernateSession();
			tx = s.beginTransaction();
			
			// Builds a minimal vehicle with id 1, firma 1, vehicle type 'P' and storage type 'K'.
			// The save below only schedules it inside the open transaction.
			MirrorVehicle vehicle = new MirrorVehicle();
			vehicle.setId(1);
			vehicle.setFirma((short) 1);
			vehicle.setVin("VSSZZZ5PZ5R003387");
			vehicle.setFahrzeugart('P');
			vehicle.setLagerart('K');
			vehicle.setDeleted(false);
			
			s.save(vehicle);

			// The query runs in the same session after save, so under Hibernate's default AUTO
			// flush mode the pending insert is flushed first and the new vehicle appears in the
			// printed list.
			Query q = s.createQuery("from MirrorVehicle");

			List<MirrorVehicle> result = q.list();

			for (MirrorVehicle entity : result) {
				System.out.println(entity);
			}

			tx.commit();

		} finally {
			
			// The transaction is still active only when an exception skipped the commit. The
			// rollback then discards the saved vehicle. A failed rollback is only logged, so the
			// original exception still propagates.
			if (tx != null && tx.isActive()) {
				try {
					tx.rollback();
				} catch (HibernateException e) {
					logger.error("Fehler während der Ausführung von commit/rollback!!", e);
				}
			}
		}

		// These calls sit outside the finally block, so they run only after normal completion.
		// Afterwards neither the cache nor the pool can be used again in this process.
		CacheManager.getInstance().shutdown();
		ProxoolFacade.shutdown();
	}

	/**
	 * Imports every vehicle of one JSON export for firma 1 in a single transaction. Either all
	 * records are committed together at the end, or on the first failure the finally block rolls
	 * back everything saved so far.
	 */
	public void testLargeInsert() throws Exception {
		final short firma = 1;
		// Because this is null, each record takes the branch that builds a new MirrorVehicle
		// instead of looking up the stored row.
		final LocalDateTime lastSync = null;
		
		Session s = this.getHibernateSession();
		Transaction transaction = s.beginTransaction();
		Query query = null;
		// Number of array elements read, used for the per-record log line and the final summary.
		int count = 0;
		int fileId = 0;
		MirrorVehicle mirrorEntity = null;
		JsonReader jsonReader = null;
		YearMonth ym = null;
		
		Path jsonFile = Paths.get("/home/user/Downloads/[2022-02-17]-[11-53-22_000]-[MirrorDB]-[1503]-GetVehicles.json");

		JsonObject vehicle = null;

		// Records are decoded as ISO-8859-15. The JsonReader wraps this reader and pulls tokens on
		// demand, so only one array element at a time is held as a tree.
		try (BufferedReader reader = Files.newBufferedReader(jsonFile, Charset.forName("ISO8859-15"))) {
			jsonReader = new JsonReader(reader);

			// The file must start with a top-level JSON array; any other start token makes
			// beginArray throw, and the handlers below wrap that exception.
			jsonReader.beginArray();

			while (jsonReader.hasNext()) {
				count++;

				logger.info("Import von Datensatz " + count);

				boolean createNew = false;

				// parseReader consumes exactly the next array element from the shared reader and
				// leaves it before the following element or the closing bracket, so hasNext works
				// on the next pass. vehicle lives outside the loop so the GsonParameterException
				// handler can log the failing record.
				vehicle = JsonParser.parseReader(jsonReader).getAsJsonObject();

				// KFZS and KFZZ, with KFZZ's VERBRAUCH and GARANTIE sub-objects, are read without
				// a null check, while NGWA is read as optional. If KFZZ is missing,
				// getAsJsonObject returns null and the next calls on it throw a
				// NullPointerException, which the RuntimeException handler wraps.
				JsonObject kfzs = vehicle.getAsJsonObject("KFZS");
				JsonObject kfzz = vehicle.getAsJsonObject("KFZZ");
				JsonObject ngwa = GsonUtils.getJsonObject(vehicle, "NGWA", FieldCharakteristic.NULL);
				JsonObject kfzzVerbrauch = kfzz.getAsJsonObject("VERBRAUCH");
				JsonObject kfzzGarantie = kfzz.getAsJsonObject("GARANTIE");

				// The UID from KFZS becomes the entity id, so a UID repeated in the file maps to
				// the same primary key.
				int id = GsonUtils.getIntegerPrimitive(kfzs, "UID");

				// vorhandenes Fahrzeug prüfen oder neu anlegen
				if (lastSync == null) {
					createNew = true;
					mirrorEntity = new MirrorVehicle(id);
					mirrorEntity.setFirma(firma);

				} else {
					
					// Update path: loads the row with this UID. A missing row gets a new entity,
					// and a row stored under another firma aborts the import with an
					// ImportException.
					query = s.createQuery("from MirrorVehicle WHERE id = :id");
					query.setInteger("id", id);
					mirrorEntity = (MirrorVehicle) query.uniqueResult();

					if (mirrorEntity == null) {
						createNew = true;
						mirrorEntity = new MirrorVehicle(id);
						mirrorEntity.setFirma(firma);

					} else if (mirrorEntity.getFirma() != firma) {
						throw new ImportException("Das Fahrzeug mit der ID " + id + " kann nicht mit einer anderen Firmennummer importiert werden!");
					}
				}

				String anlageBediener;
				String anlageDatum;
				String aenderungBediener;
				String aenderungDatum;

				// The creator fields fall back to the NGWA block when KFZS leaves them empty; the
				// change fields come only from KFZS.
				anlageBediener = GsonUtils.getString(kfzs, "ANLBED", FieldCharakteristic.NULL);
				anlageDatum = GsonUtils.getString(kfzs, "ANLDAT", FieldCharakteristic.NULL);
				aenderungBediener = GsonUtils.getString(kfzs, "BED", FieldCharakteristic.NULL);
				aenderungDatum = GsonUtils.getString(kfzs, "BEDDAT", FieldCharakteristic.NULL);

				if ((anlageBediener == null) && (ngwa != null))
					anlageBediener = GsonUtils.getString(ngwa, "ANLBED", FieldCharakteristic.NULL);

				if ((anlageDatum == null) && (ngwa != null))
					anlageDatum = GsonUtils.getString(ngwa, "ANLDAT", FieldCharakteristic.NULL);

				// Each date is parsed with a new formatter from DateUtils. A value that does not
				// match its pattern raises ParseException, which aborts the whole import.
				if (anlageDatum != null)
					mirrorEntity.setAnlageAm(DateUtils.createDateFormat_ddMMyyyyHHmmssSSS().parse(anlageDatum));

				if (aenderungDatum != null)
					mirrorEntity.setLetzteAenderungAm(DateUtils.createDateFormat_ddMMyyyyHHmmssSSS().parse(aenderungDatum));

				mirrorEntity.setAnlageDurch(anlageBediener);
				mirrorEntity.setLetzteAenderungDurch(aenderungBediener);
				mirrorEntity.setLagerart(GsonUtils.getCharacterPrimitive(kfzs, "LAART"));
				mirrorEntity.setAnzahlTueren(GsonUtils.getShort(kfzs, "ANZTUEA", FieldCharakteristic.NULL_ZEROTONULL));
				mirrorEntity.setAnzahlZylinder(GsonUtils.getShort(kfzz, "ANZ-ZYLINDER", FieldCharakteristic.NULL));
				mirrorEntity.setAnzahlSitze(GsonUtils.getShort(kfzz, "ANZ-SITZE", FieldCharakteristic.NULL));
				mirrorEntity.setAnzahlGaenge(GsonUtils.getShort(kfzz, "ANZ-GAENGE", FieldCharakteristic.NULL));

				// Month/year values are converted through DateUtils.asDate. An absent value is
				// explicitly written as null so that a reloaded entity does not keep an older
				// value; BAUJAHR, BSU and HU below follow the same pattern.
				ym = GsonUtils.getYearMonth(kfzs, "AU", DateUtils.dateTimeFormatter_MMyyyy, FieldCharakteristic.NULL);
				if (ym != null)
					mirrorEntity.setAu(DateUtils.asDate(ym));
				else
					mirrorEntity.setAu(null);

				ym = GsonUtils.getYearMonth(kfzs, "BAUJAHR", DateUtils.dateTimeFormatter_MMyyyy, FieldCharakteristic.NULL);
				if (ym != null)
					mirrorEntity.setBaujahr(DateUtils.asDate(ym));
				else
					mirrorEntity.setBaujahr(null);

				mirrorEntity.setBemerkungen(GsonUtils.getString(kfzz, "FZG-BEM", FieldCharakteristic.NULL));
				mirrorEntity.setBereifungHinten(GsonUtils.getString(kfzs, "BERH", FieldCharakteristic.NULL));
				mirrorEntity.setBereifungVorn(GsonUtils.getString(kfzs, "BERV", FieldCharakteristic.NULL));
				mirrorEntity.setBestellcode(GsonUtils.getString(kfzs, "ZUBE", FieldCharakteristic.NULL));
				mirrorEntity.setBezeichnung1(GsonUtils.getString(kfzz, "BEZ1", FieldCharakteristic.NULL));
				mirrorEntity.setBezeichnung2(GsonUtils.getString(kfzz, "BEZ2", FieldCharakteristic.NULL));
				mirrorEntity.setBezeichnung3(GsonUtils.getString(kfzz, "BEZ3", FieldCharakteristic.NULL));
				mirrorEntity.setBezeichnung4(GsonUtils.getString(kfzz, "BEZ4", FieldCharakteristic.NULL));
				mirrorEntity.setBezeichnung5(GsonUtils.getString(kfzz, "BEZ5", FieldCharakteristic.NULL));

				ym = GsonUtils.getYearMonth(kfzs, "BSU", DateUtils.dateTimeFormatter_MMyyyy, FieldCharakteristic.NULL);
				if (ym != null)
					mirrorEntity.setBremssonderuntersuchung(DateUtils.asDate(ym));
				else
					mirrorEntity.setBremssonderuntersuchung(null);

				mirrorEntity.setBriefnummer(GsonUtils.getString(kfzs, "BRIEF", FieldCharakteristic.NULL));
				mirrorEntity.setCo2(GsonUtils.getInteger(kfzs, "CO2", FieldCharakteristic.NULL_ZEROTONULL));
				mirrorEntity.setCo2Ausserorts(GsonUtils.getInteger(kfzzVerbrauch, "CO2-A", FieldCharakteristic.NULL_ZEROTONULL));
				mirrorEntity.setCo2Innerorts(GsonUtils.getInteger(kfzzVerbrauch, "CO2-I", FieldCharakteristic.NULL_ZEROTONULL));
				mirrorEntity.setEnergieeffizienzklasse(GsonUtils.getString(kfzzVerbrauch, "ENERG-EFF", FieldCharakteristic.NULL));
				mirrorEntity.setErstzulassung(GsonUtils.getDate(kfzs, "ERSTZUL", DateUtils.dateTimeFormatter_ddMMyyyy, FieldCharakteristic.NULL));
				mirrorEntity.setFahrzeugart(GsonUtils.getCharacter(kfzs, "FART", FieldCharakteristic.NULL));
				mirrorEntity.setFahrzeugversion(GsonUtils.getString(kfzs, "VERSION", FieldCharakteristic.NULL));
				mirrorEntity.setFarbe(GsonUtils.getString(kfzs, "FARBNR", FieldCharakteristic.NULL));
				mirrorEntity.setFarbraster(GsonUtils.getShort(kfzs, "FARBRAST", FieldCharakteristic.NULL));

				mirrorEntity.setFeinstaubplakette(GsonUtils.getCharacter(kfzs, "FEINSTAUBPLAK", FieldCharakteristic.NULL));
				mirrorEntity.setFolgezulassung(GsonUtils.getDate(kfzs, "FZUL", DateUtils.dateTimeFormatter_ddMMyyyy, FieldCharakteristic.NULL));
				mirrorEntity.setFrei1(GsonUtils.getString(kfzs, "FEINCODE", FieldCharakteristic.NULL));
				mirrorEntity.setGarantieEndeDatum(
						GsonUtils.getDate(kfzzGarantie, "GAR-ENDE-DAT", DateUtils.dateTimeFormatter_ddMMyyyy, FieldCharakteristic.NULL));
				mirrorEntity.setGarantieEndeKm(GsonUtils.getInteger(kfzzGarantie, "GAR-ENDE-KM", FieldCharakteristic.NULL));
				mirrorEntity.setGarantieText(GsonUtils.getString(kfzzGarantie, "GARANTIE-TEX", FieldCharakteristic.NULL));
				mirrorEntity.setGetriebe(GsonUtils.getShort(kfzz, "GETRIEBE", FieldCharakteristic.NULL));
				mirrorEntity.setHersteller(GsonUtils.getString(kfzz, "HERST", FieldCharakteristic.NULL));
				mirrorEntity.setHerstellercode(GsonUtils.getString(kfzs, "HC", FieldCharakteristic.NULL));
				mirrorEntity
						.setHerstellergarantieAblauf(GsonUtils.getDate(kfzs, "DATGAR", DateUtils.dateTimeFormatter_ddMMyyyy, FieldCharakteristic.NULL));

				ym = GsonUtils.getYearMonth(kfzs, "HU", DateUtils.dateTimeFormatter_MMyyyy, FieldCharakteristic.NULL);
				if (ym != null)
					mirrorEntity.setHu(DateUtils.asDate(ym));
				else
					mirrorEntity.setHu(null);

				mirrorEntity.setHubraum(GsonUtils.getInteger(kfzs, "HUB", FieldCharakteristic.NULL));

				// Example: "  " trims to "" and is stored as null, while " abc " is stored as
				// "abc".
				String info = GsonUtils.getString(kfzs, "INFO", FieldCharakteristic.NULL);
				if (info != null) {
					info = info.trim();
					if (info.length() == 0)
						info = null;
				}

				mirrorEntity.setInfo(info);
				mirrorEntity.setKarosserie(GsonUtils.getString(kfzs, "KAROSSERIE", FieldCharakteristic.NULL));
				mirrorEntity.setKba(GsonUtils.getString(kfzs, "KBA", FieldCharakteristic.NULL));

				// The customer number is required only for storage type 'K', where KDNR is read as
				// MANDATORY; otherwise it is cleared. This check relies on setLagerart having run
				// above.
				if (mirrorEntity.getLagerart() == 'K')
					mirrorEntity.setKdnr(GsonUtils.getInteger(kfzs, "KDNR", FieldCharakteristic.MANDATORY));
				else
					mirrorEntity.setKdnr(null);

				mirrorEntity.setKennung(GsonUtils.getInteger(kfzs, "KENNUNG", FieldCharakteristic.NULL_ZEROTONULL));
				mirrorEntity.setKennungAbgasuntersuchung(GsonUtils.getString(kfzs, "MODASU", FieldCharakteristic.NULL));
				mirrorEntity.setKennungModellArbeitswerte(GsonUtils.getString(kfzs, "MODELLAW", FieldCharakteristic.NULL));
				mirrorEntity.setKennzeichen(GsonUtils.getString(kfzs, "AMKZ", FieldCharakteristic.NULL));

				// Saisonalen
				mirrorEntity.setKennzeichenSaisonal(GsonUtils.getBooleanPrimitive(kfzs, "SAISON-JN"));
				// The season bounds are read only when SAISON-JN is set; otherwise both are
				// cleared.
				if (mirrorEntity.getKennzeichenSaisonal()) {
					mirrorEntity.setKennzeichenSaisonalBis(GsonUtils.getShortPrimitive(kfzs, "SAISON-BIS"));
					mirrorEntity.setKennzeichenSaisonalVon(GsonUtils.getShortPrimitive(kfzs, "SAISON-VON"));

				} else {
					mirrorEntity.setKennzeichenSaisonalBis(null);
					mirrorEntity.setKennzeichenSaisonalVon(null);
				}

				mirrorEntity.setKraftstoff(GsonUtils.getString(kfzz, "KRAFTSTOFF", FieldCharakteristic.NULL));
				mirrorEntity.setKw(GsonUtils.getInteger(kfzs, "KW", FieldCharakteristic.NULL));
				mirrorEntity.setLeasingablaufDatum(GsonUtils.getDate(kfzs, "LEASDAT", DateUtils.dateTimeFormatter_ddMMyyyy, FieldCharakteristic.NULL));
				mirrorEntity.setLeasingablaufKm(GsonUtils.getInteger(kfzs, "LEASKM", FieldCharakteristic.NULL_ZEROTONULL));
				mirrorEntity.setLetzterAutfragAm(GsonUtils.getDate(kfzs, "DATAUF", DateUtils.dateTimeFormatter_ddMMyyyy, FieldCharakteristic.NULL));

				// METALLIC is a single character. Only 'J' maps to true; any other character maps
				// to false.
				mirrorEntity.setMetallic(GsonUtils.getCharacterPrimitive(kfzs, "METALLIC") == 'J');
				mirrorEntity.setMotor(GsonUtils.getString(kfzs, "MOTORNR", FieldCharakteristic.NULL));
				mirrorEntity.setMotorbezeichnung(GsonUtils.getString(kfzs, "MOTORBEZ", FieldCharakteristic.NULL));

				// NGWA
				if (ngwa != null) {
					mirrorEntity.setNgwaAnkaeufer(GsonUtils.getInteger(ngwa, "ANKAEUFER", FieldCharakteristic.NULL));
					mirrorEntity.setNgwaArt(GsonUtils.getCharacterPrimitive(ngwa, "ART"));
					mirrorEntity.setNgwaEinkaufspreis(GsonUtils.getBigDecimal(ngwa, "EKPR", FieldCharakteristic.NULL));
					mirrorEntity.setNgwaExtrasEinkaufspreis(GsonUtils.getBigDecimal(ngwa, "EK-EXTRAS", FieldCharakteristic.NULL));
					mirrorEntity.setNgwaExtrasVerkaufspreis(GsonUtils.getBigDecimal(ngwa, "VK-EXTRAS", FieldCharakteristic.NULL));
					mirrorEntity.setNgwaLieferdatum(GsonUtils.getDate(ngwa, "ZUDAT", DateUtils.dateTimeFormatter_ddMMyyyy, FieldCharakteristic.NULL));
					mirrorEntity
							.setNgwaLieferungRechnungsdatum(GsonUtils.getDate(ngwa, "EK-RECHDAT", DateUtils.dateTimeFormatter_ddMMyyyy, FieldCharakteristic.NULL));
					mirrorEntity.setNgwaLieferungRechnungsnummer(GsonUtils.getString(ngwa, "EK-RECHNRA", FieldCharakteristic.NULL));
					mirrorEntity.setNgwaReserviertAm(GsonUtils.getDate(ngwa, "RESER-WANN", DateUtils.dateTimeFormatter_ddMMyyyy, FieldCharakteristic.NULL));
					mirrorEntity.setNgwaReservierungDatum(GsonUtils.getDate(ngwa, "RESERDAT", DateUtils.dateTimeFormatter_ddMMyyyy, FieldCharakteristic.NULL));
					mirrorEntity.setNgwaStandort(GsonUtils.getString(ngwa, "STANDORT", FieldCharakteristic.NULL));
					mirrorEntity.setNgwaVerkaufspreis(GsonUtils.getBigDecimal(ngwa, "VKPR", FieldCharakteristic.NULL));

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

				mirrorEntity.setNotzugang(GsonUtils.getString(kfzs, "NOTZUGANG", FieldCharakteristic.NULL));
				mirrorEntity.setOrdernummer(GsonUtils.getString(kfzs, "ORDERNR", FieldCharakteristic.NULL));
				mirrorEntity.setPolster(GsonUtils.getString(kfzs, "POLSTER", FieldCharakteristic.NULL));
				mirrorEntity.setPreisEk(GsonUtils.getBigDecimal(kfzs, "FAHRZ-EK", FieldCharakteristic.NULL));
				mirrorEntity.setPreisVk(GsonUtils.getBigDecimal(kfzs, "FAHRZ-VK", FieldCharakteristic.NULL));
				mirrorEntity.setRadiocode(GsonUtils.getString(kfzs, "RADIOCODE", FieldCharakteristic.NULL));
				mirrorEntity.setRechnungsempfaengerKundennummer(GsonUtils.getInteger(kfzs, "RE-KDNR", FieldCharakteristic.NULL_ZEROTONULL));
				mirrorEntity.setRohertrag(GsonUtils.getBigDecimal(kfzs, "ROHERTRAG", FieldCharakteristic.NULL));
				mirrorEntity.setSchadstoffklasseCode(GsonUtils.getString(kfzs, "BEZSCHL", FieldCharakteristic.NULL));
				mirrorEntity.setSchadstoffnorm(GsonUtils.getString(kfzz, "SCHADSTOFFNORM", FieldCharakteristic.NULL));
				mirrorEntity.setSchluesselnummer(GsonUtils.getString(kfzs, "SCHL", FieldCharakteristic.NULL));
				mirrorEntity.setSchutzbriefAblaufDatum(GsonUtils.getDate(kfzs, "SCHUTZDAT", DateUtils.dateTimeFormatter_ddMMyyyy, FieldCharakteristic.NULL));
				mirrorEntity.setSchutzbriefAblaufKm(GsonUtils.getInteger(kfzs, "SCHUTZKM", FieldCharakteristic.NULL_ZEROTONULL));
				mirrorEntity.setSchutzbriefNummer(GsonUtils.getString(kfzs, "SCHUTZ", FieldCharakteristic.NULL));
				mirrorEntity.setSchutzbriefRegistriernummer(GsonUtils.getString(kfzs, "REGNR", FieldCharakteristic.NULL));

				mirrorEntity.setTachostand(GsonUtils.getInteger(kfzs, "KILOMETER", FieldCharakteristic.NULL));
				mirrorEntity.setTachoVariante(GsonUtils.getShortPrimitive(kfzs, "KM-MILE-KZ"));

				mirrorEntity.setTypenbezeichnung(GsonUtils.getString(kfzs, "TYPENBEZ", FieldCharakteristic.NULL));
				mirrorEntity.setUnfallwagen(GsonUtils.getCharacterPrimitive(kfzz, "UNFALL"));
				mirrorEntity.setVerbrauchAusserorts(GsonUtils.getBigDecimal(kfzzVerbrauch, "VB-AUSSEN", FieldCharakteristic.NULL, true));
				mirrorEntity.setVerbrauchInnerorts(GsonUtils.getBigDecimal(kfzzVerbrauch, "VB-INNEN", FieldCharakteristic.NULL, true));
				mirrorEntity.setVerbrauchKombiniert(GsonUtils.getBigDecimal(kfzzVerbrauch, "VB-KOMBI", FieldCharakteristic.NULL, true));
				mirrorEntity.setVerkaeufernummer(GsonUtils.getInteger(kfzs, "VERK", FieldCharakteristic.NULL_ZEROTONULL));
				mirrorEntity.setVerkaufRechnungsnummer(GsonUtils.getInteger(kfzs, "VK-RENR", FieldCharakteristic.NULL_ZEROTONULL));
				mirrorEntity.setVerkaufsart(GsonUtils.getString(kfzs, "ART", FieldCharakteristic.NULL));
				mirrorEntity.setVerkaufsdatum(GsonUtils.getDate(kfzs, "VERKAUFDAT", DateUtils.dateTimeFormatter_ddMMyyyy, FieldCharakteristic.NULL));

				mirrorEntity.setVin(GsonUtils.getString(kfzs, "FAHRGEST", FieldCharakteristic.NULL));

				mirrorEntity.setVorbesitzerAnzahl(GsonUtils.getShortPrimitive(kfzs, "ANZ-VORBE"));
				// Previous-owner number and name are read only when ANZ-VORBE is above zero. For
				// example, 2 reads LET-VORBE-NR and LET-VORBE, while 0 clears both fields.
				if (mirrorEntity.getVorbesitzerAnzahl().shortValue() > 0) {
					mirrorEntity.setVorbesitzerKdnr(GsonUtils.getInteger(kfzs, "LET-VORBE-NR", FieldCharakteristic.NULL_ZEROTONULL));
					mirrorEntity.setVorbesitzerName(GsonUtils.getString(kfzs, "LET-VORBE", FieldCharakteristic.NULL));

				} else {
					mirrorEntity.setVorbesitzerKdnr(null);
					mirrorEntity.setVorbesitzerName(null);
				}

				// alles gefüllt: speichern
				s.saveOrUpdate(mirrorEntity);

			}

			// Reached once hasNext reports no further element; this consumes the closing bracket
			// of the array.
			jsonReader.endArray();

			// An empty array logs no summary and commits an empty transaction.
			if (count > 0)
				LoggerUtils.info(logger, "[importVehiclesIntoDatabase] firma:{0} - {1} Datensätze importiert", new Object[] { firma, count });

			// Speichern der verarbeiteten Daten
			transaction.commit();

		} catch (GsonParameterException ge) {
			// Logs the JSON of the record that was being mapped, then rethrows as a checked
			// Exception that keeps the cause.
			logger.error("Daten konnten nicht eingeladen werden. Die Quelldatei wird in die Datenbank gespeichert", ge);
			logger.info(vehicle.toString());
			
			throw new Exception(ge.getLocalizedMessage(), ge);
			
		} catch (RuntimeException re) {
			logger.error("Daten konnten nicht eingeladen werden. Die Quelldatei wird in die Datenbank gespeichert", re);
			
			throw new Exception(re.getLocalizedMessage(), re);

		} catch (IOException | ParseException e) {
			// IOException comes from reading the file, ParseException from the creator or change
			// dates.
			logger.error("Daten konnten nicht eingeladen werden. Die Quelldatei wird in die Datenbank gespeichert", e);
			
			throw new Exception(e);
			
		} finally {
			// Stream schließen, falls noch nicht geschlossen
			if (jsonReader != null) {
				// Close errors are ignored because try-with-resources has already closed the
				// underlying reader before this finally runs.
				try {
					jsonReader.close();
				} catch (IOException e) {
					// nothing
				}
			}

			// nicht abgeschlossene Transaktion zurückrollen
			if (transaction.isActive()) {
				// After a successful commit the transaction is no longer active, so this rolls
				// back only when an exception escaped before the commit.
				try {
					transaction.rollback();
				} catch (HibernateException e) {
					logger.error("Fehler während der Ausführung von commit/rollback!!", e);
				}
			}
			
			// Because these calls run in finally, the cache and pool are shut down whether the
			// import succeeded or failed.
			CacheManager.getInstance().shutdown();
			ProxoolFacade.shutdown();
		}
	}

	/**
	 * Liefert die aktuelle Hibernate Session
	 * 
	 * @return Session
	 */
	private Session getHibernateSession() {
		// Returns the session bound to the current thread, opening one when none is bound, as set
		// by the "thread" session context.
		return this.sessionFactory.getCurrentSession();
	}

	/**
	 * Konfiguriert Proxool
	 * 
	 * @throws ClassNotFoundException
	 * @throws ProxoolException
	 */
	private void configureDB() throws ClassNotFoundException, ProxoolException {
		// The root logger gets a console appender that prints timestamp, thread, level, category,
		// MDC and message. activateOptions must run before the appender is used.
		Logger rootLogger = Logger.getRootLogger();
		ConsoleAppender appender = new ConsoleAppender();
		appender.setLayout(new PatternLayout("%d [%t] %-5p %c %X - %m%n"));
		appender.activateOptions();
		rootLogger.addAppender(appender);

		rootLogger.setLevel(Level.INFO);

		Logger logger;

		// Pool, Hibernate and EhCache loggers are raised to ERROR so their output does not bury
		// the per-record INFO import messages.
		logger = Logger.getLogger("org.logicalcobwebs.proxool");
		logger.setLevel(Level.ERROR);

		logger = Logger.getLogger("org.hibernate");
		logger.setLevel(Level.ERROR);

		logger = Logger.getLogger("net.sf.ehcache");
		logger.setLevel(Level.ERROR);

		String host = "//localhost:5474";
		String user = "dbuser";
		String pass = "<DB_PASSWORD>";
		String database = "dbuser";

		String driverClass = "org.postgresql.Driver";
		String driverUrl = "jdbc:postgresql";

		// Loading ProxoolDriver registers it with DriverManager, which then resolves the
		// "proxool." URLs.
		Class.forName("org.logicalcobwebs.proxool.ProxoolDriver");

		Properties proxoolConfig = new Properties();

		// Statement Proxool runs to check pooled connections during house-keeping.
		proxoolConfig.setProperty("proxool.house-keeping-test-sql", "select CURRENT_DATE");

		proxoolConfig.setProperty("user", user);
		proxoolConfig.setProperty("password", pass);

		StringBuilder jdbcDriverUrl = new StringBuilder(driverUrl);

		jdbcDriverUrl.append(":").append(host);

		jdbcDriverUrl.append('/').append(database);

		String url = PROXOOL_ALIAS + ":" + driverClass + ":" + jdbcDriverUrl.toString();

		// Registers the pool under that alias. The user and password in proxoolConfig are handed
		// to the PostgreSQL driver when connections are opened.
		ProxoolFacade.registerConnectionPool(url, proxoolConfig);
	}

	/**
	 * Konfiguriert Hibernate
	 */
	private void configureHibernate() {
		logger.debug("Konfiguiere Hibernate");

		// Eigenschaften setzen
		Properties hibernateProperties = new Properties();

		// cache
		hibernateProperties.setProperty("hibernate.cache.region.factory_class", "org.hibernate.cache.ehcache.SingletonEhCacheRegionFactory");
		// Second-level and query cache both use the singleton region factory, which shares the
		// process-wide CacheManager that the test methods shut down.
		hibernateProperties.setProperty("hibernate.cache.use_second_level_cache", "true");
		hibernateProperties.setProperty("hibernate.cache.use_query_cache", "true");

		// postgres
		hibernateProperties.setProperty("hibernate.dialect", "org.hibernate.dialect.PostgreSQL82Dialect");

		// hibernate session binding an aktueller Session
		hibernateProperties.setProperty("hibernate.current_session_context_class", "thread");

		// transaction
		hibernateProperties.setProperty("hibernate.transaction.factory_class", "org.hibernate.transaction.JDBCTransactionFactory");

		// eigenen connection provider setzen
		hibernateProperties.setProperty("hibernate.connection.provider_class", "_test.hibernate.HibernateTest");

		// Eigenschaften Hibernate Konfiguration zuweisen
		Configuration hibernateConfiguration = new Configuration();
		// The same properties go to both the Configuration and the service registry, because
		// buildSessionFactory takes its settings from the registry.
		hibernateConfiguration.setProperties(hibernateProperties);

		// Eigene Klassen zum Mapping hinzufügen
		hibernateConfiguration.addAnnotatedClass(MirrorVehicle.class);

		// Erstelle Hibernate ServiceRegistry
		// auf Basis der eben gesetzten Einstellungen
		StandardServiceRegistry serviceRegistry = new StandardServiceRegistryBuilder().applySettings(hibernateProperties).build();

		// Erstelle SessionFactory, die beim Zugriff auf die Datenbank benötigt wird
		this.sessionFactory = hibernateConfiguration.buildSessionFactory(serviceRegistry);

	}

	/**
	 * Runs only the bulk import. Exceptions are printed rather than rethrown, so main returns
	 * normally even when the import fails.
	 */
	public static void main(String[] args) {
		try {
			HibernateTestMirrorVehicle test = new HibernateTestMirrorVehicle();
			test.init();
			test.testLargeInsert();
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
