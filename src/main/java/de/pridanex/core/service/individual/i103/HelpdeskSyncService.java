/*
 * Synchronises customer master data in both directions between a helpdesk MySQL database, reached
 * over plain JDBC, and the DMS mirror, reached through Hibernate MirrorCustomer entities. start()
 * reads the database settings and, only when all three are set, does three things: it registers
 * the socket command, loads the MySQL driver, and schedules a daily Quartz job that is handed this
 * service. doSync() first copies helpdesk changes that are newer than the mirror into the mirror.
 * It then pushes remaining mirror changes into the helpdesk and otrs tables, or creates customers
 * missing there. One JDBC transaction and one Hibernate transaction are committed only after every
 * step succeeds, and are otherwise both rolled back. The start time of the last successful run is
 * kept in the service settings.
 */
package de.pridanex.core.service.individual.i103;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import de.pridanex.api.comm.socket.ProtocolException;
import de.pridanex.api.comm.socket.ProtocolReturn;
import de.pridanex.api.comm.socket.SimpleLineProtocolHandler;
import de.pridanex.api.cron.JobData;
import de.pridanex.api.db.dmsmirror.DMSMirrorServer;
import de.pridanex.api.db.dmsmirror.entity.MirrorCustomer;
import de.pridanex.api.mail.Attachment;
import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.core.ServerContext;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.db.DatabaseEngine;
import de.pridanex.core.service.AbstractDynamicService;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.utils.Utils;
import de.pridanex.shared.security.User;
import de.bravania.shared.db.DatabaseException;
import de.bravania.shared.service.individual.i103.ConfigurationParameter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.SocketAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;
import org.quartz.SchedulerException;

/**
 * The configuration, settings and serviceContext objects used below are not declared in this class
 * and are inherited.
 */
public class HelpdeskSyncService extends AbstractDynamicService implements SimpleLineProtocolHandler, ConfigurationParameter {
	private static Logger logger = Logger.getLogger(HelpdeskSyncService.class);

	/**
	 * Settings key for the start time of the last successful run; doSync reads it with the epoch
	 * as default, so a first run treats every record as changed.
	 */
	private static final String PARAM_LASTSYNC = "lastsync";

	/**
	 * Helpdesk user id used as the fallback for any abbreviation without a mapping, and registered
	 * explicitly for the fixed system abbreviations in doSync.
	 */
	private static final int SYSTEM_USER_ID = 1;
	/**
	 * Abbreviation returned for helpdesk user ids that have no mapping; doSync also maps
	 * SYSTEM_USER_ID back to it.
	 */
	private static String SYSTEM_FAKTURA_KUERZEL = "sys";

	/**
	 * Connection settings read in start() and inserted into the JDBC URL in doSync(); they stay
	 * null until start() has run.
	 */
	private String host;
	private String user;
	private String pass;

	/**
	 * Looks the abbreviation up in lowercase, matching how doSync stores the keys, so "SYS" and
	 * "sys" both find the same entry; null is treated as the empty string, and any abbreviation
	 * without an entry yields SYSTEM_USER_ID with a warning.
	 */
	private static int mapDMSKuerzelUserToUserId(String kuerzel, Map<String, Integer> map) {
		if (kuerzel == null)
			kuerzel = "";

		if (map.containsKey(kuerzel.toLowerCase())) {
			return map.get(kuerzel.toLowerCase());
		}

		logger.warn("Unbekanntes Kürzel (" + kuerzel + "). Mappe zum System-User");
		return SYSTEM_USER_ID;
	}

	/**
	 * Reverse direction for the mirror's created-by and changed-by fields: a helpdesk user id
	 * becomes its abbreviation in original case, and an id without an entry yields
	 * SYSTEM_FAKTURA_KUERZEL.
	 */
	private static String mapDMSKuerzelUserToUserId(int id, Map<Integer, String> map) {
		if (map.containsKey(id)) {
			return map.get(id);
		}

		logger.warn("Unbekannte UserID (" + id + ") für die Faktura. Liefere '" + SYSTEM_FAKTURA_KUERZEL + "' als User");
		return SYSTEM_FAKTURA_KUERZEL;
	}

	/**
	 * Helpdesk customer type ids are one higher than DMS ids, so helpdesk 2 becomes DMS 1;
	 * mapCustomerTypeIdDMSToHelpdesk adds the one back, so types round-trip unchanged.
	 */
	private static int mapCustomerTypeIdHelpdeskToDMS(int customer_type_id) {
		return customer_type_id - 1;
	}

	private static int mapCustomerTypeIdDMSToHelpdesk(int customer_type_id) {
		return customer_type_id + 1;
	}

	/**
	 * Fixed table from helpdesk to DMS address salutation ids: 1 to 8, 2 to 3, 3 to 4, 4 to 1, 5
	 * to 2. Any other id falls back to 8, the same result as helpdesk 1. The table is the exact
	 * inverse of mapSalutationIdDMSToHelpdesk, so these five values round-trip.
	 */
	private static int mapSalutationIdHelpdeskToDMS(int salutation_id) {
		switch (salutation_id) {
		case 1:
			return 8;
		case 2:
			return 3;
		case 3:
			return 4;
		case 4:
			return 1;
		case 5:
			return 2;
		default:
			logger.warn("Unbekannte Adressanrede-ID (" + salutation_id + "). Mappe zu 'Ohne Anrede'");
			return 8;
		}
	}

	/**
	 * Inverse of the table above; DMS ids other than 1, 2, 3, 4 and 8 are logged and become
	 * helpdesk 1, which later writes back to the DMS as 8.
	 */
	private static int mapSalutationIdDMSToHelpdesk(int salutation_id) {
		switch (salutation_id) {
		case 1:
			return 4;
		case 2:
			return 5;
		case 3:
			return 2;
		case 4:
			return 3;
		case 8:
			return 1;
		default:
			logger.warn("Unbekannte Adressanrede-ID (" + salutation_id + "). Mappe zu 'Ohne Anrede'");
			return 1;
		}
	}

	/**
	 * Letter salutation ids shift down by one: helpdesk 1, 2 and 3 become DMS 0, 1 and 2, and any
	 * other id falls back to 0.
	 */
	private static int mapSalutationLetterIdHelpdeskToDMS(int salutation_letter_id) {
		switch (salutation_letter_id) {
		case 1:
			return 0;
		case 2:
			return 1;
		case 3:
			return 2;
		default:
			logger.warn("Unbekannte Briefanrede-ID (" + salutation_letter_id + "). Mappe zu 'Sehr geehrte Damen und Herren'");
			return 0;
		}
	}

	/**
	 * Shifts DMS letter salutation ids 0 to 2 up by one. DMS 3 and 8 also land on helpdesk 1, so
	 * if the helpdesk record is later copied back, they return to the DMS as 0 rather than their
	 * original value.
	 */
	private static int mapSalutationLetterIdDMSToHelpdesk(int salutation_letter_id) {
		switch (salutation_letter_id) {
		case 0:
			return 1;
		case 1:
			return 2;
		case 2:
			return 3;
		case 3:
			return 1;
		case 8:
			return 1;
		default:
			logger.warn("Unbekannte Briefanrede-ID (" + salutation_letter_id + "). Mappe zu 'Sehr geehrte Damen und Herren'");
			return 1;
		}
	}

	/**
	 * Turns an international number into national form for the DMS and caps it at 15 characters;
	 * null or empty input gives null, which clears the mirror field.
	 */
	private static String formatPhoneNumberForDMS(String phoneNumberStr) {
		if (phoneNumberStr == null || "".equals(phoneNumberStr)) {
			return null;
		}

		// Cuts the plus sign with the country code up to a space within the first five characters
		// (else the first three characters), and restores the trunk prefix 0.
		if (phoneNumberStr.startsWith("+")) {
			int space = phoneNumberStr.indexOf(' ');
			// Example: in "+49 30 123456" the first space is at index 3, so the trimmed tail is
			// "30 123456" and the result "030 123456". Without a space in positions 1 to 4, as in
			// "+4930123456", three characters are cut, giving "030123456".
			phoneNumberStr = "0" + phoneNumberStr.substring(space > 0 && space < 5 ? space : 3).trim();
		}

		// Reverses the extension encoding of formatPhoneNumberForHelpdesk. "+49 30 1234560 ext.
		// 12" became "030 1234560 ext. 12" above and becomes "030 123456-12" here, dropping the 0
		// that was appended before the extension.
		if (phoneNumberStr.contains("0 ext. "))
			phoneNumberStr = phoneNumberStr.replace("0 ext. ", "-");

		// Anything beyond 15 characters is cut without logging, including the tail of long numbers
		// or extensions.
		return phoneNumberStr.length() > 15 ? phoneNumberStr.substring(0, 15) : phoneNumberStr;
	}

	/**
	 * Converts a DMS number into libphonenumber's international format, with German as the default
	 * region. Null or empty input gives null. Numbers that fail to parse or validate are logged
	 * and returned with spaces removed, and with any extension rewritten, rather than rejected.
	 */
	private static String formatPhoneNumberForHelpdesk(String phoneNumberStr) {
		if (phoneNumberStr == null || "".equals(phoneNumberStr)) {
			return null;
		}

		phoneNumberStr = phoneNumberStr.replaceAll(" ", "");

		// A trailing hyphen with one to four digits counts as an extension only when at least six
		// digits precede it. "030 123456-12" becomes "030123456-12" and then "0301234560#12",
		// which libphonenumber reads as number plus extension 12. A short prefix such as "0800-12"
		// has only four digits and stays untouched.
		Pattern p = Pattern.compile("^(.*)-(\\d{1,4})$");
		Matcher m = p.matcher(phoneNumberStr);
		if (m.matches()) {
			String s = m.group(1).replaceAll("[^\\d]", "");
			if (s.length() >= 6) {
				phoneNumberStr = m.group(1) + "0#" + m.group(2);
			}
		}

		try {
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			// With region DE, a leading 0 is read as a German national prefix, while an explicit
			// plus prefix overrides the region.
			Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(phoneNumberStr, "DE");
			if (phoneUtil.isValidNumber(phoneNumber)) {
				return phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
			} else {
				logger.error("Die Telefonnummer '" + phoneNumberStr + "' ist nicht gültig");
				return phoneNumberStr;
			}
		} catch (NumberParseException e) {
			logger.error("Telefonnummer '" + phoneNumberStr + "' konnte nicht formatiert werden: " + e.getLocalizedMessage(), e);
			return phoneNumberStr;
		}
	}

	/**
	 * Binds null or empty strings as SQL NULL (type code 0, java.sql.Types.NULL), so blank DMS
	 * fields clear the helpdesk column instead of storing an empty string; doSync relies on this
	 * when it passes "" for columns it never fills.
	 */
	private static void setValueOrNull(int col, String value, PreparedStatement ps) throws SQLException {
		if (value == null || "".equals(value)) {
			ps.setNull(col, 0);
		} else {
			ps.setString(col, value);
		}
	}

	private static void setValueOrNull(int col, Integer value, PreparedStatement ps) throws SQLException {
		if (value == null) {
			ps.setNull(col, 0);
		} else {
			ps.setInt(col, value);
		}
	}

	private static void setValueOrNull(int col, BigDecimal value, PreparedStatement ps) throws SQLException {
		if (value == null) {
			ps.setNull(col, 0);
		} else {
			ps.setBigDecimal(col, value);
		}
	}

	/**
	 * Chosen by overload resolution for primitive ints. It treats 0 as absent and binds NULL, so a
	 * real value of 0 is never written through it.
	 */
	private static void setValueOrNull(int col, int value, PreparedStatement ps) throws SQLException {
		if (value == 0) {
			ps.setNull(col, 0);
		} else {
			ps.setInt(col, value);
		}
	}

	/**
	 * Reads a string column and shortens it to the DMS field length, logging the column name and
	 * the old and new value; a 45-character name with maxLength 40 keeps its first 40 characters,
	 * and null stays null.
	 */
	private static String getMaxLengthString(int col, ResultSet rs, int maxLength) throws SQLException {
		String str = rs.getString(col);
		if (str != null && str.length() > maxLength) {
			String strNeu = str.substring(0, maxLength);
			logger.warn("Wert der Spalte '" + rs.getMetaData().getColumnName(col) + "' zu lang. Max: " + maxLength + ", Ist: " + str.length()
					+ ". Inhalt: '" + str + "'");
			logger.warn("String wird gekürzt auf " + maxLength + " Zeichen. Wert neu: '" + strNeu + "'");
			str = strNeu;
		}
		return str;
	}

	public HelpdeskSyncService() {
		super("I103", "Helpdesk Sync [individual]");
	}

	/**
	 * Because the settings are only read in start(), a changed host, user or password takes effect
	 * only when the service is started again.
	 */
	@Override
	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
		// Die Einstellungen werden nur in der start()-Methode gelesen
	}

	@Override
	public void start() throws ServiceException {
		// The sync is enabled only when Utils.ensureNotEmpty accepts db-host, db-user and db-pass;
		// otherwise start() returns after the warning, and neither the socket command nor the
		// scheduled job is set up.
		boolean service = false;

		host = configuration.getString("db-host");
		user = configuration.getString("db-user");
		pass = configuration.getString("db-pass");

		if (Utils.ensureNotEmpty(host, user, pass)) {
			service = true;
		} else {
			logger.warn(
					"Service soll aktiviert werden, aber es wurden keine Datenbankeinstellungen gesetzt. Dienst bleibt deaktiviert");
		}

		if (service) {
			// Registers this instance for the socket target STARTHELPDESKSYNC, where
			// protocolHandle accepts "dosync". This happens before the driver load and the
			// scheduling, so the handler stays registered even if either of those throws.
			ServerContext.getSingleInstance().getSocketEngine().addSimpleLineProtocolHandler("STARTHELPDESKSYNC", this);

			try {
				// Loads the MySQL JDBC driver class, so that DriverManager can resolve the
				// jdbc:mysql URL built in doSync.
				Class.forName("com.mysql.jdbc.Driver").newInstance();

				// The Quartz cron expression "0 0 22 * * ?" fires every day at 22:00:00; the job
				// data carries this instance under the key "service", and the returned date is
				// logged as the next run.
				Date nextSync = serviceContext.getServerContext().getCronEngine().addQuarzCronJob(SyncJob.class, "0 0 22 * * ?",
						JobData.CreateJobData("service", this));

				logger.info("Service erfolgreich gestartet. Nächste Synchronisierung " + nextSync);
			} catch (SchedulerException e) {
				throw new ServiceException("Fehler während des Hinzufügens des CronJobs", e);
			} catch (InstantiationException e) {
				throw new ServiceException("Fehler bei der Initialisierung der MYSQL-JDBC-Treiber", e);
			} catch (IllegalAccessException e) {
				throw new ServiceException("Fehler bei der Initialisierung der MYSQL-JDBC-Treiber", e);
			} catch (ClassNotFoundException e) {
				throw new ServiceException("Fehler bei der Initialisierung der MYSQL-JDBC-Treiber", e);
			}
		}
	}

	@Override
	public ProtocolReturn protocolHandle(SocketAddress remoteAddress, User user, String target, String input) throws ProtocolException {

		// Runs doSync on the calling socket thread and answers OK once it returns. doSync reports
		// its handled errors by log and mail instead of throwing, so OK does not distinguish
		// success from an aborted run. Any other input gets an error reply.
		if ("dosync".equals(input)) {
			this.doSync();
			return ProtocolReturn.OkReturn;
		}

		return ProtocolReturn.ErrorReturn("Unbekannter Befehl");
	}

	/**
	 * Maps a statement name to a classpath resource, so "getCustomerByChangeTime" and
	 * "/updateCustomer.sql" both become /res/sql/service/helpdesksync/ plus the name ending in
	 * .sql. Read failures are rethrown as SQLException, so doSync's database error handling also
	 * covers a missing file.
	 */
	private String loadSQLStatement(String name) throws SQLException {
		if (!name.endsWith(".sql")) {
			name += ".sql";
		}
		if (name.startsWith("/")) {
			name = name.substring(1);
		}
		name = "/res/sql/service/helpdesksync/" + name;

		String sql = null;
		try {
			sql = Utils.getResourceStringContent(name);
		} catch (FileNotFoundException e) {
			throw new SQLException(e);
		} catch (IOException e) {
			throw new SQLException(e);
		}
		return sql;
	}

	// @formatter:off
	/**
	 * Synchronisation zwischen HD und DMS: 
	 * <ol>
	 * <li>
	 * Für alle im HD geänderten Datensätze in den Spalten Kundenart, Anrede, Name1,
	 * Name2, Briefanrede, Briefanredename, Strasse, PLZ, Ort, Land, Telefon,
	 * Handy, Fax und E-Mail ins DMS
	 * </li>
	 * <li>
	 * Für alle im DMS geänderten Datensätze in den Spalten Kundenart, Anrede,
	 * Name1, Name2, Briefanrede, Briefanredename, Strasse, PLZ, Ort, Land,
	 * Telefon, Handy, Fax und E-Mail in den HD; im HD fehlende Kunden werden
	 * dort neu angelegt
	 * </li>
	 * </ol>
	 * <p>Helpdesk wird auf einem MySQL verwaltet. Kundennummern sind in HD/DMS identisch. Es werden
	 * Kunden im Bereich 10000 bis unter 50000 abgeglichen, <i>nur numerische Kundennummern werden 
	 * mit dem DMS abgeglichen!</i></p>
	 * 
	 * <p>Ein Kunde aus dem HD wird ins DMS übernommen, wenn er im HD später geändert wurde als im DMS.
	 * So aktualisierte Kunden werden im selben Lauf nicht zurück in den HD geschrieben.</p>
	 */
	// @formatter:on
	void doSync() {
		// Everything below runs in one try block. Any SQLException, DatabaseException or
		// RuntimeException aborts the run and rolls back both transactions in finally. It also
		// leaves lastsync untouched, so the next run retries the same window, and the error is
		// mailed.
		ServerContext serverContext = serviceContext.getServerContext();
		DMSMirrorServer dmsMirrorServer = serverContext.getDatabaseEngine().getDmsMirrorEngine().getDMSMirrorServer();
		DatabaseEngine databaseEngine = serverContext.getDatabaseEngine();
		
		Session session = null;
		Query query = null;
		Connection connection = null;
		String sql = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		boolean success = false;

		// Report lines for the summary mail, one per customer as "kdnr (Name1)"; they are only
		// mailed after both commits have succeeded.
		List<String> syncHelpdeskToDMS = new ArrayList<String>();
		List<String> syncDMSToHelpdesk = new ArrayList<String>();
		List<String> newHelpdeskEntry = new ArrayList<String>();

		try {
			connection = DriverManager.getConnection(MessageFormat.format("jdbc:mysql://{0}?user={1}&password={2}", host, user, pass));
			// With auto-commit off, every helpdesk and otrs write of this run belongs to one
			// transaction that is committed only near the end, so a failure halfway leaves the
			// helpdesk side unchanged.
			connection.setAutoCommit(false);

			/* Initialisierung der Benutzer-Mappings */
			Map<String, Integer> fakturaKuerzelToUserId = new HashMap<String, Integer>();
			Map<String, Integer> fakturaKuerzelToOtrsId = new HashMap<String, Integer>();
			Map<Integer, String> helpdeskUserToFakturaKuerzel = new HashMap<Integer, String>();
			// One query fills three maps: lowercased abbreviation to helpdesk user id, lowercased
			// abbreviation to otrs user id, and helpdesk user id to abbreviation in original case.
			// Users without an abbreviation are left out and later fall back to the system user.
			sql = "SELECT id,faktura_kuerzel,otrsid FROM fernausoft.users";
			rs = connection.createStatement().executeQuery(sql);
			while (rs.next()) {
				if (rs.getString(2) != null) {
					fakturaKuerzelToUserId.put(rs.getString(2).toLowerCase(), rs.getInt(1));
					fakturaKuerzelToOtrsId.put(rs.getString(2).toLowerCase(), rs.getInt(3));
					helpdeskUserToFakturaKuerzel.put(rs.getInt(1), rs.getString(2));
				}
			}
			// Fixed abbreviations mapped to the system user; since they are put after the loop,
			// they override a users row with the same key.
			fakturaKuerzelToUserId.put("sys", SYSTEM_USER_ID);
			fakturaKuerzelToUserId.put("$wF", SYSTEM_USER_ID);
			fakturaKuerzelToUserId.put("%31", SYSTEM_USER_ID);

			fakturaKuerzelToOtrsId.put("sys", SYSTEM_USER_ID);
			fakturaKuerzelToOtrsId.put("$wF", SYSTEM_USER_ID);
			fakturaKuerzelToOtrsId.put("%31", SYSTEM_USER_ID);

			// Makes the system user map back to "sys", overriding whatever abbreviation a users
			// row with id 1 has.
			helpdeskUserToFakturaKuerzel.put(SYSTEM_USER_ID, SYSTEM_FAKTURA_KUERZEL);

			rs.close();

			/* Speichere Kdnrs, die im Helpdesk aktualisiert wurden */
			Set<Integer> updatedCustomers = new HashSet<Integer>();

			/* Datum der letzten Synchronisierung */
			Date lastSync = settings.getDate(PARAM_LASTSYNC, new Date(0));
			// Captured before any data is read, so changes made while the run is in progress fall
			// inside the next run's window instead of being skipped.
			Date syncStart = new Date();

			/* Aktualisiere den DMSMirror */
			dmsMirrorServer.updateCustomers();

			session = databaseEngine.getHibernateSession();
			session.beginTransaction();

			/* Ruft alle Kunden ab, welche seit der letzten Sync geändert wurden */
			sql = loadSQLStatement("getCustomerByChangeTime");
			// Phase one: the statement takes the last sync time as its only parameter. Columns are
			// used below by position: 2 customer number, 3 customer type, 5 characteristic_id, 7
			// creation time, 8 creator id, 9 change time, 10 changer id, and 12 to 27 the address
			// fields, with 23 and 26 skipped.
			ps = connection.prepareStatement(sql);
			ps.setTimestamp(1, new Timestamp(lastSync.getTime()));
			rs = ps.executeQuery();
			while (rs.next()) {
				final String kdnrStr = rs.getString(2); // kdnr
				logger.trace("Änderung von Kunde '" + kdnrStr + "' im Helpdesk seit der letzten Synchronisation");

				// Helpdesk numbers are strings; non-numeric ones cannot be matched against the
				// integer kdnr of the mirror, so they are skipped with a warning and never reach
				// the DMS.
				int kdnr = 0;
				try {
					kdnr = Integer.parseInt(kdnrStr);
				} catch (NumberFormatException e) {
					logger.warn("Die Kundennummer " + kdnrStr
							+ " ist nicht numerisch und kann daher nicht mit der numerischen Mirror-Datenbank abgeglichen werden");
					continue;
				}

				// Looks only in firma 1, the same company that the phase-two query reads.
				MirrorCustomer mirrorCustomer = findMirrorCustomerByKdnr(session, kdnr, 1);

				// A changed helpdesk customer that is missing from the mirror aborts the whole
				// run; the RuntimeException reaches the catch below, whose finally block rolls
				// back both transactions, so no part of phase one is kept.
				if (mirrorCustomer == null) {
					rs.close();
					ps.close();
					connection.close();
					throw new RuntimeException("Der Kunde '" + kdnrStr + "' wurde nicht als Mirror-Datensatz gefunden. Breche Verarbeitung ab!");
				} else if (mirrorCustomer.getLetzteAenderungAm() == null || mirrorCustomer.getLetzteAenderungAm().before(rs.getTimestamp(9))) {
					logger.trace("Kunde " + kdnr + " im Helpdesk neuer als in der Mirror-Datenbank. Aktualisiere Mirror...");
					// Remembered so that phase two does not write the same customer straight back
					// to the helpdesk.
					updatedCustomers.add(kdnr);

					mirrorCustomer.setKundenart(mapCustomerTypeIdHelpdeskToDMS(rs.getInt(3))); // kundenart
					// Only characteristic 2 is carried over, as kennung 9; any other
					// characteristic leaves the mirror's kennung unchanged.
					if (rs.getInt(5) == 2) { // characteristic_id
						mirrorCustomer.setKennung(9);
					}

					// Address fields start at column 12 and are read in strict order through
					// col++. The two bare increments skip columns 23 and 26, so adding or removing
					// a column in getCustomerByChangeTime.sql shifts every later field.
					int col = 12;
					mirrorCustomer.setAnrede(mapSalutationIdHelpdeskToDMS(rs.getInt(col++)));
					// Bei zu langen Werten nur <Feldlaenge im DMS> Zeichen
					// schreiben
					mirrorCustomer.setName1(getMaxLengthString(col++, rs, 40));
					mirrorCustomer.setName2(getMaxLengthString(col++, rs, 40));
					mirrorCustomer.setBriefanrede(mapSalutationLetterIdHelpdeskToDMS(rs.getInt(col++)));
					mirrorCustomer.setBriefanredename(getMaxLengthString(col++, rs, 30));
					mirrorCustomer.setStrasse(getMaxLengthString(col++, rs, 40));
					mirrorCustomer.setPlzStadt(getMaxLengthString(col++, rs, 10));
					mirrorCustomer.setOrt(getMaxLengthString(col++, rs, 40));
					mirrorCustomer.setLand(getMaxLengthString(col++, rs, 5));
					mirrorCustomer.setTelefonGeschaeft(formatPhoneNumberForDMS(rs.getString(col++)));
					mirrorCustomer.setTelefonPrivat(formatPhoneNumberForDMS(rs.getString(col++)));
					col++;
					mirrorCustomer.setTelefonMobil(formatPhoneNumberForDMS(rs.getString(col++)));
					mirrorCustomer.setFax(formatPhoneNumberForDMS(rs.getString(col++)));
					col++;
					mirrorCustomer.setEmail(getMaxLengthString(col++, rs, 60));

					// Each record copied from the helpdesk gets status 'U', whatever its previous
					// status was.
					mirrorCustomer.setStatus('U'); // Ungeprüft
					mirrorCustomer.setAnlageAm(rs.getTimestamp(7)); // ctime
					// Helpdesk user ids become abbreviations here, and unknown ids are written as
					// "sys".
					mirrorCustomer.setAnlageDurch(mapDMSKuerzelUserToUserId(rs.getInt(8), helpdeskUserToFakturaKuerzel));
					// Copying the helpdesk change time makes the mirror date equal to it, so an
					// unchanged record fails the before() check and is not copied again on a later
					// run.
					mirrorCustomer.setLetzteAenderungAm(rs.getTimestamp(9)); // changetime
					mirrorCustomer.setLetzteAenderungDurch(mapDMSKuerzelUserToUserId(rs.getInt(10), helpdeskUserToFakturaKuerzel));

					syncHelpdeskToDMS.add("" + kdnr + " (" + mirrorCustomer.getName1() + ")");

					// This only registers the change with the Hibernate session; it reaches the
					// database at the latest when the transaction commits at the end.
					session.update(mirrorCustomer);
				}
			}
			rs.close();
			ps.close();

			/*
			 * Lade alle Mirror-Kunden, welche seit der letzten Sync geändert
			 * wurden. Kontaktdaten und Kundenart werden nun mit dem aktuellen
			 * DMS abgeglichen
			 */
			query = session.createQuery("FROM MirrorCustomer c WHERE c.firma = :firma AND c.deleted = false AND c.letzteAenderungAm >= :letzteAenderungAm AND ((c.kdnr >= 10000 AND c.kdnr < 50000))");
			// Phase two reads non-deleted firma 1 mirror customers changed at or after lastSync,
			// with numbers from 10000 up to 49999; 50000 itself is excluded.
			query.setInteger("firma", 1);
			query.setTimestamp("letzteAenderungAm", lastSync);

			@SuppressWarnings("unchecked")
			List<MirrorCustomer> customers = query.list();

			for (MirrorCustomer mirrorCustomer : customers) {
				if (updatedCustomers.contains(mirrorCustomer.getKdnr())) {
					// Der Mirror-Kunde wurde bereits durch einen Abgleich von
					// Helpdesk->DMS aktualisiert
					continue;
				}

				/* Prüfe, ob der Kunde im Helpdesk vorhanden ist */
				sql = "SELECT characteristic_id FROM fernausoft.customer WHERE `number`=?";
				// The helpdesk stores the customer number as text, so it is bound as a string; the
				// existing characteristic_id is read so it can be kept unless the DMS kennung is
				// 8.
				ps = connection.prepareStatement(sql);
				ps.setString(1, "" + mirrorCustomer.getKdnr());
				rs = ps.executeQuery();
				if (rs.next()) {
					/* Kunde im Helpdesk vorhanden */
					int characteristic_id = rs.getInt(1);
					rs.close();
					ps.close();

					// updateCustomer.sql receives 21 parameters in this order, with the customer
					// number last. The two "" values become NULL through setValueOrNull, in the
					// same positions as the two columns that phase one skips.
					sql = loadSQLStatement("updateCustomer.sql");
					ps = connection.prepareStatement(sql);
					int col = 1;
					// Ins Helpdesk
					ps.setInt(col++, mapCustomerTypeIdDMSToHelpdesk(mirrorCustomer.getKundenart())); // customer_type_id
					// Sperre nur aktualisieren, wenn der Kunde im DMS
					// gesperrt ist (andersherum wirkt die Sperre
					// sperrend im HD)
					if (mirrorCustomer.getKennung() == 8) {
						ps.setInt(col++, 2); // characteristic_id
					} else {
						ps.setInt(col++, characteristic_id); // characteristic_id
					}
					// The change date is present here because the phase-two query's >= condition
					// never matches rows where it is NULL.
					ps.setTimestamp(col++, new Timestamp(mirrorCustomer.getLetzteAenderungAm().getTime())); // changetime
					// DMS abbreviations become helpdesk user ids, and unknown or null ones become
					// system user 1.
					ps.setInt(col++, mapDMSKuerzelUserToUserId(mirrorCustomer.getLetzteAenderungDurch(), fakturaKuerzelToUserId)); // changedby
					ps.setInt(col++, mapSalutationIdDMSToHelpdesk(mirrorCustomer.getAnrede()));
					// Name1 is bound with setString, so an empty Name1 is stored as an empty
					// string, whereas the fields written through setValueOrNull turn empty strings
					// into NULL.
					ps.setString(col++, mirrorCustomer.getName1());
					setValueOrNull(col++, mirrorCustomer.getName2(), ps);
					ps.setInt(col++, mapSalutationLetterIdDMSToHelpdesk(mirrorCustomer.getBriefanrede()));
					setValueOrNull(col++, mirrorCustomer.getBriefanredename(), ps);
					setValueOrNull(col++, mirrorCustomer.getStrasse(), ps);
					setValueOrNull(col++, mirrorCustomer.getPlzStadt(), ps);
					setValueOrNull(col++, mirrorCustomer.getOrt(), ps);
					setValueOrNull(col++, mirrorCustomer.getLand(), ps);
					setValueOrNull(col++, formatPhoneNumberForHelpdesk(mirrorCustomer.getTelefonGeschaeft()), ps);
					setValueOrNull(col++, formatPhoneNumberForHelpdesk(mirrorCustomer.getTelefonPrivat()), ps);
					setValueOrNull(col++, "", ps);
					setValueOrNull(col++, formatPhoneNumberForHelpdesk(mirrorCustomer.getTelefonMobil()), ps);
					setValueOrNull(col++, formatPhoneNumberForHelpdesk(mirrorCustomer.getFax()), ps);
					setValueOrNull(col++, "", ps);
					setValueOrNull(col++, mirrorCustomer.getEmail(), ps);
					ps.setString(col++, "" + mirrorCustomer.getKdnr());
					ps.executeUpdate();
					ps.close();

					/* Aktualisiere den Mailaccount in OTRS */
					sql = loadSQLStatement("updateCustomerOTRS.sql");
					// Keeps the otrs company record and its collective account in step with the
					// updated helpdesk customer.
					ps = connection.prepareStatement(sql);

					// Prüfe auf Duplikate im Company-Name
					String company_name = mirrorCustomer.getName1();
					// A company name already used by another customer_id is made unique in up to
					// two steps. First " (Ort)" is appended; if that is taken too, Name1 followed
					// by the number in brackets is used as is. Example: "Meier GmbH" taken gives
					// "Meier GmbH (Köln)", and if that is also taken, "Meier GmbH [12345]".
					String sql2 = "select 1 from otrs.customer_company WHERE name = ? and customer_id != ?";
					PreparedStatement ps2 = connection.prepareStatement(sql2);
					ps2.setString(1, mirrorCustomer.getName1());
					ps2.setString(2, "" + mirrorCustomer.getKdnr());
					ResultSet rs2 = ps2.executeQuery();
					if (rs2.next()) {
						databaseEngine.closeResources(rs2);

						company_name += " (" + mirrorCustomer.getOrt() + ")";
						ps2.setString(1, company_name);
						ps2.setString(2, "" + mirrorCustomer.getKdnr());
						rs2 = ps2.executeQuery();
						if (rs2.next()) {
							// Wenn erneut ein Eintrag existiert, das Feld auf
							// Name1 [KDNR] setzen
							company_name = mirrorCustomer.getName1() + " [" + mirrorCustomer.getKdnr() + "]";
						}
					}
					databaseEngine.closeResources(rs2, ps2);

					col = 1;
					// Parameter order for updateCustomerOTRS.sql: company name, address, two
					// NULLs, valid id, and creation and change stamps. Then come the collective
					// user's mail address, the text "Sammelkonto", the company name, phones and
					// stamps. Last are the customer number and the login built as number plus
					// ".sammelkonto".
					ps.setString(col++, company_name);
					setValueOrNull(col++, mirrorCustomer.getStrasse(), ps);
					setValueOrNull(col++, mirrorCustomer.getPlzStadt(), ps);
					setValueOrNull(col++, mirrorCustomer.getOrt(), ps);
					setValueOrNull(col++, mirrorCustomer.getLand(), ps);
					setValueOrNull(col++, (String) null, ps);
					setValueOrNull(col++, (String) null, ps);
					// The valid id is 2 when the DMS kennung is 8 and 1 otherwise; the same rule
					// applies to the company and to the collective user.
					ps.setInt(col++, mirrorCustomer.getKennung() == 8 ? 2 : 1);
					ps.setTimestamp(col++, new Timestamp(mirrorCustomer.getAnlageAm().getTime()));
					ps.setInt(col++, mapDMSKuerzelUserToUserId(mirrorCustomer.getAnlageDurch(), fakturaKuerzelToOtrsId)); // create_by
					ps.setTimestamp(col++, new Timestamp(mirrorCustomer.getLetzteAenderungAm().getTime()));
					ps.setInt(col++, mapDMSKuerzelUserToUserId(mirrorCustomer.getLetzteAenderungDurch(), fakturaKuerzelToOtrsId)); // change_by
					// The collective account's mail address is generated from the customer number
					// instead of taken from the DMS e-mail field.
					ps.setString(col++, "" + mirrorCustomer.getKdnr() + "@noreply.lan");
					ps.setString(col++, "Sammelkonto");
					ps.setString(col++, company_name);
					setValueOrNull(col++, formatPhoneNumberForHelpdesk(mirrorCustomer.getTelefonGeschaeft()), ps);
					setValueOrNull(col++, formatPhoneNumberForHelpdesk(mirrorCustomer.getFax()), ps);
					setValueOrNull(col++, formatPhoneNumberForHelpdesk(mirrorCustomer.getTelefonMobil()), ps);
					ps.setTimestamp(col++, new Timestamp(mirrorCustomer.getAnlageAm().getTime()));
					ps.setInt(col++, mapDMSKuerzelUserToUserId(mirrorCustomer.getAnlageDurch(), fakturaKuerzelToOtrsId)); // create_by
					ps.setTimestamp(col++, new Timestamp(mirrorCustomer.getLetzteAenderungAm().getTime()));
					ps.setInt(col++, mapDMSKuerzelUserToUserId(mirrorCustomer.getLetzteAenderungDurch(), fakturaKuerzelToOtrsId)); // change_by
					ps.setString(col++, "" + mirrorCustomer.getKdnr());
					ps.setString(col++, "" + mirrorCustomer.getKdnr() + ".sammelkonto");

					ps.executeUpdate();
					ps.close();

					syncDMSToHelpdesk.add("" + mirrorCustomer.getKdnr() + " (" + mirrorCustomer.getName1() + ")");
				} else {
					/*
					 * Kunde kann nicht abgeglichen werden --> Kunde nicht im
					 * Helpdesk vorhanden
					 */
					rs.close();
					// Creating a customer takes dependent inserts in a fixed order: the address,
					// then the customer referencing the new address id, then the otrs company and
					// its collective user.
					ps.close();

					/* Neue Adresse anlegen */
					sql = loadSQLStatement("insertAddress");
					ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
					int col = 1;

					// The same 16 address values in the same order as positions 5 to 20 of
					// updateCustomer.sql, again with "" binding NULL in the two unused phone
					// positions.
					ps.setInt(col++, mapSalutationIdDMSToHelpdesk(mirrorCustomer.getAnrede()));
					ps.setString(col++, mirrorCustomer.getName1());
					setValueOrNull(col++, mirrorCustomer.getName2(), ps);
					ps.setInt(col++, mapSalutationLetterIdDMSToHelpdesk(mirrorCustomer.getBriefanrede()));
					setValueOrNull(col++, mirrorCustomer.getBriefanredename(), ps);
					setValueOrNull(col++, mirrorCustomer.getStrasse(), ps);
					setValueOrNull(col++, mirrorCustomer.getPlzStadt(), ps);
					setValueOrNull(col++, mirrorCustomer.getOrt(), ps);
					setValueOrNull(col++, mirrorCustomer.getLand(), ps);
					setValueOrNull(col++, formatPhoneNumberForHelpdesk(mirrorCustomer.getTelefonGeschaeft()), ps);
					setValueOrNull(col++, formatPhoneNumberForHelpdesk(mirrorCustomer.getTelefonPrivat()), ps);
					setValueOrNull(col++, "", ps);
					setValueOrNull(col++, formatPhoneNumberForHelpdesk(mirrorCustomer.getTelefonMobil()), ps);
					setValueOrNull(col++, formatPhoneNumberForHelpdesk(mirrorCustomer.getFax()), ps);
					setValueOrNull(col++, "", ps);
					setValueOrNull(col++, mirrorCustomer.getEmail(), ps);

					ps.executeUpdate();
					rs = ps.getGeneratedKeys();
					rs.next();
					// The first generated key of the address insert; it links the customer row
					// created next.
					int address_id = rs.getInt(1); // Schlüssel der neu
													// angelegten
													// Adresse

					rs.close();
					ps.close();

					/* Neuen Kunden anlegen */
					sql = loadSQLStatement("insertCustomer");
					ps = connection.prepareStatement(sql);
					col = 1;
					// New customers get characteristic 2 when the DMS kennung is 8 and 1
					// otherwise, group 1, and creation and change stamps and users taken from the
					// mirror.
					ps.setString(col++, "" + mirrorCustomer.getKdnr());
					ps.setInt(col++, mapCustomerTypeIdDMSToHelpdesk(mirrorCustomer.getKundenart()));
					ps.setInt(col++, address_id);
					if (mirrorCustomer.getKennung() == 8) {
						ps.setInt(col++, 2); // characteristic_id
					} else {
						ps.setInt(col++, 1); // characteristic_id
					}
					ps.setInt(col++, 1); // group_id
					ps.setTimestamp(col++, new Timestamp(mirrorCustomer.getAnlageAm().getTime())); // ctime
					ps.setInt(col++, mapDMSKuerzelUserToUserId(mirrorCustomer.getAnlageDurch(), fakturaKuerzelToUserId)); // createdby
					ps.setTimestamp(col++, new Timestamp(mirrorCustomer.getLetzteAenderungAm().getTime()));
					ps.setInt(col++, mapDMSKuerzelUserToUserId(mirrorCustomer.getLetzteAenderungDurch(), fakturaKuerzelToUserId));
					ps.executeUpdate();
					ps.close();

					/* E-Mail Konto im Helpdesk anlegen */
					sql = loadSQLStatement("insertCustomerOTRS.sql");
					ps = connection.prepareStatement(sql);
					String company_name = mirrorCustomer.getName1();

					// An empty Name1 aborts the run here; because the address and customer inserts
					// above sit in the same uncommitted JDBC transaction, the rollback in finally
					// removes them again.
					if (company_name == null || "".equals(company_name)) {
						throw new RuntimeException("Fehler bei der Anlage von KDNR " + mirrorCustomer.getKdnr() + ": Name1 ist leer!");
					}

					// Prüfe auf Duplikate im Company-Name
					String sql2 = "select 1 from otrs.customer_company WHERE name = ? and customer_id != ?";
					// Applies the same two-step unique-name rule as in the update branch.
					PreparedStatement ps2 = connection.prepareStatement(sql2);
					ps2.setString(1, mirrorCustomer.getName1());
					ps2.setString(2, "" + mirrorCustomer.getKdnr());
					ResultSet rs2 = ps2.executeQuery();
					if (rs2.next()) {
						databaseEngine.closeResources(rs2);
						company_name += " (" + mirrorCustomer.getOrt() + ")";
						ps2.setString(1, company_name);
						ps2.setString(2, "" + mirrorCustomer.getKdnr());
						rs2 = ps2.executeQuery();
						if (rs2.next()) {
							// Wenn erneut ein Eintrag existiert, das Feld auf
							// Name1 [KDNR] setzen
							company_name = mirrorCustomer.getName1() + " [" + mirrorCustomer.getKdnr() + "]";
						}
					}

					databaseEngine.closeResources(rs2, ps2);

					// insertCustomerOTRS.sql takes the customer number first as the customer id,
					// followed by the same company fields in the same order as the update.
					col = 1;
					ps.setString(col++, "" + mirrorCustomer.getKdnr());
					ps.setString(col++, company_name);
					setValueOrNull(col++, mirrorCustomer.getStrasse(), ps);
					setValueOrNull(col++, mirrorCustomer.getPlzStadt(), ps);
					setValueOrNull(col++, mirrorCustomer.getOrt(), ps);
					setValueOrNull(col++, mirrorCustomer.getLand(), ps);
					setValueOrNull(col++, (String) null, ps);
					setValueOrNull(col++, (String) null, ps);
					ps.setInt(col++, mirrorCustomer.getKennung() == 8 ? 2 : 1);
					ps.setTimestamp(col++, new Timestamp(mirrorCustomer.getAnlageAm().getTime()));
					ps.setInt(col++, mapDMSKuerzelUserToUserId(mirrorCustomer.getAnlageDurch(), fakturaKuerzelToOtrsId)); // create_by
					ps.setTimestamp(col++, new Timestamp(mirrorCustomer.getLetzteAenderungAm().getTime()));
					ps.setInt(col++, mapDMSKuerzelUserToUserId(mirrorCustomer.getLetzteAenderungDurch(), fakturaKuerzelToOtrsId)); // change_by

					ps.executeUpdate();

					/* Neuen Benutzer im Helpdesk anlegen */
					sql = loadSQLStatement("insertCustomerUserOTRS.sql");
					// Creates the collective user with login number plus ".sammelkonto", the
					// generated mail address and the customer number as customer id, and leaves
					// the password and address columns NULL.
					ps = connection.prepareStatement(sql);
					col = 1;
					ps.setString(col++, "" + mirrorCustomer.getKdnr() + ".sammelkonto");
					ps.setString(col++, "" + mirrorCustomer.getKdnr() + "@noreply.lan");
					ps.setString(col++, "" + mirrorCustomer.getKdnr());
					setValueOrNull(col++, (String) null, ps); // /pw_salt/
					setValueOrNull(col++, (String) null, ps); // /pw/
					ps.setString(col++, "Sammelkonto");
					ps.setString(col++, company_name);
					setValueOrNull(col++, formatPhoneNumberForHelpdesk(mirrorCustomer.getTelefonGeschaeft()), ps);
					setValueOrNull(col++, formatPhoneNumberForHelpdesk(mirrorCustomer.getFax()), ps);
					setValueOrNull(col++, formatPhoneNumberForHelpdesk(mirrorCustomer.getTelefonMobil()), ps);
					setValueOrNull(col++, (String)null, ps); // street
					setValueOrNull(col++, (String)null, ps); // zip
					setValueOrNull(col++, (String)null, ps); // location
					setValueOrNull(col++, (String)null, ps); // country
					setValueOrNull(col++, (String)null, ps); // comment
					ps.setInt(col++, mirrorCustomer.getKennung() == 8 ? 2 : 1); // valid_id
					ps.setTimestamp(col++, new Timestamp(mirrorCustomer.getAnlageAm().getTime())); // ctime
					ps.setInt(col++, mapDMSKuerzelUserToUserId(mirrorCustomer.getAnlageDurch(), fakturaKuerzelToOtrsId)); // create_by
					ps.setTimestamp(col++, new Timestamp(mirrorCustomer.getLetzteAenderungAm().getTime())); // change_time
					ps.setInt(col++, mapDMSKuerzelUserToUserId(mirrorCustomer.getLetzteAenderungDurch(), fakturaKuerzelToOtrsId)); // change_by

					ps.executeUpdate();
					ps.close();

					newHelpdeskEntry.add("" + mirrorCustomer.getKdnr() + " (" + mirrorCustomer.getName1() + ")");
				}
			}

			// JDBC commits first and the Hibernate transaction second; success is set only after
			// both, so the finally block rolls back whenever either commit throws.
			connection.commit();
			session.getTransaction().commit();

			success = true;

			/*
			 * Setze den Zeitstempel der letzten Synchronisierung und
			 * aktualisiere den Mirror
			 */
			settings.setDate(PARAM_LASTSYNC, syncStart);
			// lastsync has just moved to syncStart, only after both commits, so a failed run
			// repeats the same window; updateCustomers is then called a second time, now after
			// this run's writes.
			dmsMirrorServer.updateCustomers();

			/* Informiere per Mail über den Abgleich */
			if (syncDMSToHelpdesk.size() > 0 || syncHelpdeskToDMS.size() > 0 || newHelpdeskEntry.size() > 0) {
				// A summary is sent only when at least one customer was copied or created, so a
				// run with no changes sends no mail; its sections follow the order helpdesk to
				// DMS, DMS to helpdesk, then new entries.
				StringBuilder buf = new StringBuilder();

				buf.append("Der Synchronisierungslauf zwischen dem Helpdesk und dem DMS wurde mit Ergebnissen abgeschlossen\n");
				buf.append("\n");
				if (syncHelpdeskToDMS.size() > 0) {
					buf.append("Synchronisierung Helpdesk->DMS\n");
					for (String log : syncHelpdeskToDMS) {
						buf.append("+ ").append(log).append("\n");
					}
					buf.append("\n");
				}
				if (syncDMSToHelpdesk.size() > 0) {
					buf.append("Synchronisierung DMS->Helpdesk\n");
					for (String log : syncDMSToHelpdesk) {
						buf.append("+ ").append(log).append("\n");
					}
					buf.append("\n");
				}
				if (newHelpdeskEntry.size() > 0) {
					buf.append("Neuanlagen im Helpdesk\n");
					for (String log : newHelpdeskEntry) {
						buf.append("+ ").append(log).append("\n");
					}
					buf.append("\n");
				}

				serverContext.getMailEngine().sendNotification(MailServer.NotificationType.Information, SpecialRecipient.CUSTOMER,
						"Helpdesk-Synchronisation", "Synchronisation erfolgreich durchgeführt", buf.toString());
			}
		} catch (SQLException e) {
			// Each handled failure type is logged and mailed as an error with the exception
			// attached; none is rethrown, so callers cannot tell an aborted run from a successful
			// one.
			logger.error("Datenbankfehler: " + e.getLocalizedMessage(), e);
			serverContext.getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.CUSTOMER,
					"Helpdesk-Synchronisation", "Synchronisation wegen eines Fehlers abgebrochen", e.getLocalizedMessage(), e, (Attachment[]) null);
		} catch (DatabaseException e) {
			logger.error("Mirror-Server-Fehler: " + e.getLocalizedMessage(), e);
			serverContext.getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.CUSTOMER,
					"Helpdesk-Synchronisation", "Synchronisation wegen eines Fehlers abgebrochen", e.getLocalizedMessage(), e, (Attachment[]) null);
		} catch (RuntimeException e) {
			logger.error("Laufzeitfehler: " + e.getLocalizedMessage(), e);
			serverContext.getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.CUSTOMER,
					"Helpdesk-Synchronisation", "Synchronisation wegen eines Fehlers abgebrochen", e.getLocalizedMessage(), e, (Attachment[]) null);
		} finally {
			// Rolls back both sides after any failure; errors from the JDBC rollback are
			// swallowed, so the Hibernate rollback still runs.
			if (!success) {
				if (connection != null) {
					try { connection.rollback(); } catch (SQLException e) { }
				}
				// The null and isOpen checks cover a failure before the session was obtained.
				if (session != null && session.isOpen()) {
					session.getTransaction().rollback();
				}
			}

			// Closes the last result set, the last statement and the connection, whether or not
			// the run succeeded.
			serverContext.getDatabaseEngine().closeResources(rs, ps, connection);
		}
	}

	/**
	 * Finds the non-deleted mirror customer of one company by number. uniqueResult returns null
	 * when no row matches and throws a Hibernate runtime exception when several do. doSync's
	 * RuntimeException handler turns that exception into an aborted run.
	 */
	private MirrorCustomer findMirrorCustomerByKdnr(Session s, int kdnr, int firma) {
		Query q = s.createQuery("FROM MirrorCustomer c WHERE c.firma = :firma AND c.kdnr = :kdnr AND c.deleted = FALSE ");
		q.setInteger("firma", firma);
		q.setInteger("kdnr", kdnr);
		return (MirrorCustomer) q.uniqueResult();
	}
}
