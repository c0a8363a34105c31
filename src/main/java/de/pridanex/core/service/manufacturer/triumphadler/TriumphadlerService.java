/*
 * Copies customer, prospect, customer-vehicle and sales-vehicle rows changed since the last export
 * from local mirror tables into an external SQL Server database through stored-procedure batch
 * upserts, and on incremental runs also records deleted vehicles there. start first ensures the
 * target schema exists at DATABASE_VERSION, then registers a TACronJob with the cron engine, which
 * shutdown removes again. The target's dbo.settings table holds the shared state: the schema
 * version, and the start time of the last completed export that limits what the next updateArchive
 * run reads. configChange test-connects with the new settings when archive export is switched on,
 * creating or upgrading the target tables during the test.
 */
package de.pridanex.core.service.manufacturer.triumphadler;

import de.pridanex.api.cron.CronJobData;
import de.pridanex.api.db.dmsmirror.MirrorData;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.LockContext;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.service.AbstractDynamicService;
import de.pridanex.core.service.ServiceException;
import de.fernausoft.commons.DateUtils;
import de.fernausoft.commons.Utils;
import de.bravania.shared.service.ServiceGlobals;
import de.bravania.shared.service.manufacturer.triumphadler.ConfigurationParameter;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.concurrent.locks.Lock;

import org.apache.log4j.Logger;
import org.quartz.SchedulerException;

public class TriumphadlerService extends AbstractDynamicService implements ConfigurationParameter {

	private static Logger	                 logger	            						= Logger.getLogger(TriumphadlerService.class);

	/**
	 * Key in dbo.settings under which updateArchive stores the start time of the last completed
	 * run as a LocalDateTime string; the next run exports only rows changed after it.
	 */
	private static String					 DB_PARAM_LAST_EXPORT						= "last-export";
	/**
	 * Key for the schema version in dbo.settings; databaseCheck reads the same key through a
	 * literal in its SQL, so both must stay identical.
	 */
	private static String					 DB_PARAM_DB_VERSION						= "database-version";
	/**
	 * Schema version the code expects; databaseUpgrade steps a lower stored version up one script
	 * at a time, e.g. stored 1 runs upgrade_tables_1_2.sql and then upgrade_tables_2_3.sql.
	 */
	private static final int				 DATABASE_VERSION							= 3;

	/**
	 * Handle returned when start schedules the job; it stays null if start failed before
	 * scheduling, which is why shutdown checks it.
	 */
	private CronJobData 					 cronJobData;

	public TriumphadlerService() {
		super("M105", "Triumph Adler");
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Algemeine Überschreibungen
	@Override
	public Class<? extends ServiceGlobals> getConfigurationParameterClass() {
		return ConfigurationParameter.class;
	}

	/**
	 * Validates the archive-export settings only when isTest is true: with export enabled it
	 * requires the mirror database, complete credentials and a working connection, and marks the
	 * five connection keys as a group; with export disabled, or outside a test, all six keys are
	 * marked ok.
	 */
	@Override
	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {

		if (isTest) {
			ConfigurationChangeEntry e = event.getConfigurationChangeEntry("archive-export.enabled");

			if (e.getNewValue().getBoolean()) {
				// Wenn der Archivexport aktiviert wurde...

				// ...dann muss die Mirror-Datenbank aktiv sein...
				if (!serverContext.getDatabaseEngine().isDMSMirrorServerAvailable()) {
					e.setTestResult(ConfigurationChangeEntry.Result.Error, "Die Mirror-Datenbank ist nicht aktiviert");
					// All five connection keys get the error so it shows on each of them, not only
					// on the enabled switch.
					event.setErrorTestResults("Die Mirror-Datenbank ist nicht aktiviert", "archive-export.db-host", "archive-export.db-name", "archive-export.db-port", "archive-export.db-login", "archive-export.db-password");
					return;
				}

				// ...und eine Verbindung zur Datenbank hergestellt werden...
				e.setTestResult(ConfigurationChangeEntry.Result.Ok);

				// Values come from the event's new values, not from the stored configuration that
				// getTAConnection reads, so the settings being entered are the ones tested.
				String dbHost = event.getConfigurationChangeEntry("archive-export.db-host").getNewValue().getString();
				String dbName = event.getConfigurationChangeEntry("archive-export.db-name").getNewValue().getString();
				int dbPort = event.getConfigurationChangeEntry("archive-export.db-port").getNewValue().getInteger();
				String dbUser = event.getConfigurationChangeEntry("archive-export.db-login").getNewValue().getString();
				String dbPass = event.getConfigurationChangeEntry("archive-export.db-password").getNewValue().getString();

				// Any empty credential string or a port of 0 counts as incomplete, and no
				// connection is attempted.
				if (!Utils.ensureNotEmpty(dbHost, dbName, dbUser, dbPass) || dbPort == 0) {
					event.setErrorTestResults("Zugangsdaten nicht vollständig", "archive-export.db-host", "archive-export.db-name", "archive-export.db-port", "archive-export.db-login", "archive-export.db-password");
				} else {
					
					Connection c = null;

					try {
						// The port is turned into a string first because MessageFormat would
						// format a number with locale grouping, e.g. 1433 as "1,433" or "1.433",
						// which breaks the JDBC URL.
						String url = MessageFormat.format("jdbc:sqlserver://{0}:{1};databaseName={2}", dbHost, "" + dbPort, dbName);
						c = DriverManager.getConnection(url, dbUser, dbPass);
						
						try {
							// With a non-null connection databaseCheck ignores
							// archive-export.enabled, so the test already creates or upgrades the
							// target tables.
							databaseCheck(c);
						} catch(ArchiveException ex) {
							logger.error("Tabelen konnten nicht geprüft/angelegt werden", ex);
							event.setErrorTestResults("Tabelen konnten nicht geprüft/angelegt werden: " + ex.getLocalizedMessage(), "archive-export.db-host", "archive-export.db-name", "archive-export.db-port", "archive-export.db-login", "archive-export.db-password");
						}
						
						event.setOkTestResults("archive-export.db-host", "archive-export.db-name", "archive-export.db-port", "archive-export.db-login", "archive-export.db-password");
						return;
					} catch (SQLException ex) {
						logger.error("Fehler bei der Prüfung der Zugangsdaten", ex);
						event.setErrorTestResults("Zugangsdaten nicht korrekt oder es konnte keine Verbindung mit der Datenbank hergestellt werden",
								"archive-export.db-host", "archive-export.db-name", "archive-export.db-port", "archive-export.db-login", "archive-export.db-password");
					} finally {
						// Errors while closing are ignored so they cannot replace the test result
						// already set.
						if (c != null) try {c.close();} catch(SQLException ex) {};
					}
				}
			} else {
				// Archivexport wurde deaktiviert, also setzen wir alles auf grün...
				event.setOkTestResults("archive-export.enabled", "archive-export.db-host", "archive-export.db-name", "archive-export.db-port", "archive-export.db-login", "archive-export.db-password");
			}

			// The test branch ends here; only a non-test call reaches the line below.
			return;
		}

		// Kein Test: wir setzen alles auf grün...
		event.setOkTestResults("archive-export.enabled", "archive-export.db-host", "archive-export.db-name", "archive-export.db-port", "archive-export.db-login", "archive-export.db-password");
	}

	/**
	 * databaseCheck(null) opens its own connection from the stored configuration and returns at
	 * once if archive export is off; a schema failure aborts start before the cron job is
	 * scheduled. The Quartz expression fires at second 0 of minutes 0 and 30 in hours 6 to 22,
	 * i.e. 6:00, 6:30, … 22:30.
	 */
	@Override
	public void start() throws ServiceException {
		try {
			databaseCheck(null);
			cronJobData = serverContext.getCronEngine().addQuarzCronJobFlex(TACronJob.class, "0 0/30 6-22 * * ?");
		} catch (SchedulerException e) {
			throw new ServiceException("Cronjob konnte nicht eingefügt werden", e);
		} catch (ArchiveException e) {
			throw new ServiceException("Datenbanktabellen könnten nicht erfolgreich überprüft werden", e);
		}
	}

	/**
	 * A failure to remove the job is only logged, so shutdown itself never throws.
	 */
	@Override
	public void shutdown() {
		if (cronJobData != null) {
			try {
				serverContext.getCronEngine().removeCronJob(cronJobData);
			} catch (SchedulerException e) {
				logger.error("Konnte den CronJob nicht entfernen", e);
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Allgemeine spezifische Funktionen

	
	protected void updateArchive() {
		
		// One export pass holds the shared lock throughout: it refreshes the mirror data, reads
		// the last export time from the target, runs a count and a select for each of the four
		// mirror tables filtered on firma = 1 and changes after that time, feeds the rows to the
		// matching upsert procedure, adds deleted vehicles on incremental runs, then stores this
		// run's start time and commits. Errors are logged rather than thrown.
		logger.debug("Aktualisiere Daten im TA-Archivsystem");
		
		Connection 			ourC = null;
		ResultSet 			ourRS = null;
		PreparedStatement 	ourPS = null;
		int 				ourCol = 1;
		
		Connection 			theirC = null;
		ResultSet 			theirRS = null;
		PreparedStatement 	theirPS = null;
		CallableStatement 	upsert = null;
		
		int					theirCol = 1;
		
		String				sql = null;
		
		// Taken before either connection is opened and released last in finally, so every exit,
		// including the early return below, unlocks it.
		Lock	lock = LockContext.getSharedLock();

		try {
			lock.lock();

			ourC = serverContext.getDatabaseEngine().getConnection(false);
			
			// If the target cannot be reached the method returns; the finally block still closes
			// the local connection and unlocks.
			try {
				theirC = getTAConnection();
			} catch(SQLException e) {
				logger.error("Update TA-Archivsystem: Fehler beim Herstellen einer Datenbankverbindung zu TriumphAdler", e);
				return;
			}
			
			// Taken before the mirror refresh and the queries: a row changed while this run is
			// reading has a later letzte_aenderung_am than thisRun, so the next run picks it up
			// again instead of missing it.
			LocalDateTime thisRun = LocalDateTime.now();
			
			// An EngineException from the refresh ends the run before anything is exported, via
			// the catch at the end.
			serverContext.getDatabaseEngine().getDmsMirrorEngine().updataData(1, new MirrorData[] {MirrorData.CUSTOMER, MirrorData.PROSPECT, MirrorData.VEHICLE});
			
			LocalDateTime lastExport = null;
			// Read from the target database, so an empty target database without this key gets a
			// full export.
			String dbLastExport = getDatabaseProperty(theirC, DB_PARAM_LAST_EXPORT);
			
			// Sollte hier ein Wert eingetragen sein, so ist das der Versuch eines erneuten Datenexports. Sollte
			// "dbLastExport" leer sein, so würde sonst ein vollständiger Datenexport starten
			boolean firstExport = false;
			
			// An unparsable stored value aborts the run instead of starting a full export; because
			// the key is then never rewritten, later runs stop at the same point.
			if (dbLastExport != null) {
				try {
					lastExport = LocalDateTime.parse(dbLastExport);
				} catch(DateTimeParseException e) {
					throw new ArchiveException("Der in der Datenbank gespeicherte Wert für '" + DB_PARAM_LAST_EXPORT +"' ist ungültig", e);
				}
			} else {
				// Wenn kein Wert für "DB_PARAM_LAST_EXPORT" gefunden wurde, so setzen wir einen Zeitstempel auf die
				// Epoche. Das führt dazu, dass zunächst einmal alle relevanten Daten herxportiert werden. Ab dann 
				// erfolgt dann ein inkrementeller Export
				lastExport = LocalDateTime.of(1970, 1, 1, 0, 0);
				// The epoch lets every row with a non-null change time qualify, and firstExport
				// suppresses the deleted-vehicle step for this run.
				firstExport = true;
			}
			
			////////////////////////////////////////////////////////////////////////////////////////////////////
			// Kundendatensätze in die Datenbank aufnehmen
			sql = "SELECT count(1) FROM mirror_customer WHERE letzte_aenderung_am > ? and firma = 1";
			
			// The count only drives log output; the export loop below reads the rows itself and
			// does not use it.
			ourPS = ourC.prepareStatement(sql);
			ourPS.setTimestamp(1, DateUtils.asSQLTimestamp(lastExport));
			ourRS = ourPS.executeQuery();
			int rowCount = 0;
			if (ourRS.next()) {
				rowCount = ourRS.getInt(1);
			}
			ourRS.close();
			ourPS.close();
			logger.debug("Exportiere " + rowCount + " Kunden");
			
			// Above 100 rows per-record trace lines are suppressed, e.g. 250 changed customers
			// give this one debug line instead of 250 trace lines.
			if (rowCount > 100) {
				logger.debug("Großes Update: Es werden keine Datensatz-Informationen während des Exports ausgegeben");
			}
			
			// Tabelle: customer
			sql = "SELECT uid, firma, kdnr, kundentyp, suchbegriff, name1, name2, strasse, plz_stadt, ort, anlage_am, letzte_aenderung_am FROM mirror_customer WHERE letzte_aenderung_am > ? and firma = 1";
			
			ourPS = ourC.prepareStatement(sql);
			ourPS.setTimestamp(1, DateUtils.asSQLTimestamp(lastExport));
			ourRS = ourPS.executeQuery();
			
			sql = "{call customer_upsert(?,?,?,?,?,?,?,?,?,?,?,?)}";
			// The 12 parameters of customer_upsert are bound by position in the order set below,
			// so the SELECT list, the reads and the binds must stay in step.
			upsert = theirC.prepareCall(sql);
			
			// Every matching row goes into a single batch that is executed once after the loop, so
			// a first export sends the whole table in one batch.
			while(ourRS.next()) {
				ourCol = 1;
				theirCol = 1;
				
				// Both counters restart at 1 for every row; reads follow the SELECT column order
				// exactly.
				int uid = ourRS.getInt(ourCol++);
				int firma = ourRS.getInt(ourCol++);
				int kdnr = ourRS.getInt(ourCol++);
				String kundentyp = ourRS.getString(ourCol++);
				String suchbegriff = ourRS.getString(ourCol++);
				String name1 = ourRS.getString(ourCol++);
				String name2 = ourRS.getString(ourCol++);
				String strasse = ourRS.getString(ourCol++);
				String plz_stadt = ourRS.getString(ourCol++);
				String ort = ourRS.getString(ourCol++);
				
				LocalDateTime anlage_am = null;
				// A missing creation date is sent as the epoch so the procedure always receives a
				// timestamp.
				Timestamp ts = ourRS.getTimestamp(ourCol++);
				if (ts != null) {
					anlage_am = DateUtils.asLocalDateTime(ts);
				} else {
					anlage_am = LocalDateTime.of(1970, 1, 1, 0, 0);
				}
				
				// No null check is needed here: the WHERE clause letzte_aenderung_am > ? never
				// matches a NULL value.
				LocalDateTime letzte_aenderung_am = DateUtils.asLocalDateTime(ourRS.getTimestamp(ourCol++));
				
				if (rowCount <= 100) {
					logger.trace("Exportiere KDNR: " + kdnr);
				}
				
				upsert.setInt(theirCol++, uid);
				upsert.setInt(theirCol++, firma);
				upsert.setInt(theirCol++, kdnr);
				// Customer type "P" is sent as 1, any other string as 2.
				upsert.setInt(theirCol++, kundentyp.equals("P") ? 1: 2);
				upsert.setString(theirCol++, suchbegriff);
				upsert.setString(theirCol++, name1);
				upsert.setString(theirCol++, name2);
				upsert.setString(theirCol++, strasse);
				upsert.setString(theirCol++, plz_stadt);
				upsert.setString(theirCol++, ort);
				upsert.setTimestamp(theirCol++, DateUtils.asSQLTimestamp(anlage_am));
				upsert.setTimestamp(theirCol++, DateUtils.asSQLTimestamp(letzte_aenderung_am));
				
				upsert.addBatch();
			}
			
			// An SQLException here skips all later sections and the timestamp update, so the next
			// run starts again from the same lastExport.
			upsert.executeBatch();
			upsert.close();
			
			logger.debug("Export abgeschlossen");
			
			if (rowCount > 0) {
				// LoggerUtils.info fills {0} and {1}; the singular word is used only for exactly
				// one row.
				LoggerUtils.info(logger, "Kundenexport TA-Archivsystem: Es wurden {0} {1} aktualisiert", rowCount, rowCount == 1 ? "Datensatz" : "Datensätze");
			}

			////////////////////////////////////////////////////////////////////////////////////////////////////
			// Interessentendatensätze in die Datenbank aufnehmen
			ourRS.close();
			// The customer select stayed open until here; the same variables are reused for the
			// prospect section.
			ourPS.close();
			sql = "SELECT count(1) FROM mirror_prospect WHERE letzte_aenderung_am > ? and firma = 1";
			
			ourPS = ourC.prepareStatement(sql);
			ourPS.setTimestamp(1, DateUtils.asSQLTimestamp(lastExport));
			ourRS = ourPS.executeQuery();
			int rowCount1 = 0;
			if (ourRS.next()) {
				rowCount1 = ourRS.getInt(1);
			}
			ourRS.close();
			ourPS.close();
			logger.debug("Exportiere " + rowCount1 + " Interessenten");
	
			if (rowCount1 > 100) {
				logger.debug("Großes Update: Es werden keine Datensatz-Informationen während des Exports ausgegeben");
			}
			
			// Tabelle: dbo.prospect
			sql = "SELECT uid, firma, nr, kundentyp, suchbegriff, name1, name2, strasse, plz, ort, anlage_am, letzte_aenderung_am FROM mirror_prospect WHERE letzte_aenderung_am > ? and firma = 1";
			
			// Same pattern as the customer export, with nr and plz in place of kdnr and plz_stadt,
			// feeding prospect_upsert.
			ourPS = ourC.prepareStatement(sql);
			ourPS.setTimestamp(1, DateUtils.asSQLTimestamp(lastExport));
			ourRS = ourPS.executeQuery();
			
			sql = "{call prospect_upsert(?,?,?,?,?,?,?,?,?,?,?,?)}";
			upsert = theirC.prepareCall(sql);
			
			while(ourRS.next()) {
				ourCol = 1;
				theirCol = 1;

				int uid = ourRS.getInt(ourCol++);
				int firma = ourRS.getInt(ourCol++);
				int nr = ourRS.getInt(ourCol++);
				String kundentyp = ourRS.getString(ourCol++);
				String suchbegriff = ourRS.getString(ourCol++);
				String name1 = ourRS.getString(ourCol++);
				String name2 = ourRS.getString(ourCol++);
				String strasse = ourRS.getString(ourCol++);
				String plz = ourRS.getString(ourCol++);
				String ort = ourRS.getString(ourCol++);
				
				LocalDateTime anlage_am = null;
				Timestamp ts = ourRS.getTimestamp(ourCol++);
				if (ts != null) {
					anlage_am = DateUtils.asLocalDateTime(ts);
				} else {
					anlage_am = LocalDateTime.of(1970, 1, 1, 0, 0);
				}

				LocalDateTime letzte_aenderung_am = DateUtils.asLocalDateTime(ourRS.getTimestamp(ourCol++));
				
				if (rowCount1 <= 100) {
					logger.trace("Exportiere NR: " + nr);
				}
				
				upsert.setInt(theirCol++, uid);
				upsert.setInt(theirCol++, firma);
				upsert.setInt(theirCol++, nr);
				// Same type mapping as for customers: "P" becomes 1, any other value 2.
				upsert.setInt(theirCol++, kundentyp.equals("P") ? 1: 2);
				upsert.setString(theirCol++, suchbegriff);
				upsert.setString(theirCol++, name1);
				upsert.setString(theirCol++, name2);
				upsert.setString(theirCol++, strasse);
				upsert.setString(theirCol++, plz);
				upsert.setString(theirCol++, ort);
				upsert.setTimestamp(theirCol++, DateUtils.asSQLTimestamp(anlage_am));
				upsert.setTimestamp(theirCol++, DateUtils.asSQLTimestamp(letzte_aenderung_am));
				
				upsert.addBatch();
			}
			
			upsert.executeBatch();
			upsert.close();
			
			logger.debug("Export abgeschlossen");
			
			if (rowCount1 > 0) {
				LoggerUtils.info(logger, "Interessentenexport TA-Archivsystem: Es wurden {0} {1} aktualisiert", rowCount1, rowCount1 == 1 ? "Datensatz" : "Datensätze");
			}

			////////////////////////////////////////////////////////////////////////////////////////////////////
			// Kundenfahrzeuge in die Datenbank aufnehmen
			ourRS.close();
			// Vehicle rows carry no uid; kdnr is passed as a plain value to
			// customer_vehicle_upsert with nine parameters.
			ourPS.close();
			sql = "SELECT count(1) FROM mirror_customer_vehicle WHERE letzte_aenderung_am > ? and firma = 1";
			
			ourPS = ourC.prepareStatement(sql);
			ourPS.setTimestamp(1, DateUtils.asSQLTimestamp(lastExport));
			ourRS = ourPS.executeQuery();
			int rowCount2 = 0;
			if (ourRS.next()) {
				rowCount2 = ourRS.getInt(1);
			}
			ourRS.close();
			ourPS.close();
			logger.debug("Exportiere " + rowCount2 + " Kundenfahrzeuge");
	
			if (rowCount2 > 100) {
				logger.debug("Großes Update: Es werden keine Datensatz-Informationen während des Exports ausgegeben");
			}

			// Tabelle: customer_vehicle
			sql = "SELECT firma, vin, kennzeichen, kdnr, ordernummer, hersteller, typenbezeichnung, anlage_am, letzte_aenderung_am FROM mirror_customer_vehicle WHERE letzte_aenderung_am > ? and firma = 1";
			
			ourPS = ourC.prepareStatement(sql);
			ourPS.setTimestamp(1, DateUtils.asSQLTimestamp(lastExport));
			ourRS = ourPS.executeQuery();
			
			sql = "{call customer_vehicle_upsert(?,?,?,?,?,?,?,?,?)}";
			upsert = theirC.prepareCall(sql);
			
			while(ourRS.next()) {
				ourCol = 1;
				theirCol = 1;

				int firma = ourRS.getInt(ourCol++);
				String vin = ourRS.getString(ourCol++);
				String kennzeichen = ourRS.getString(ourCol++);
				int kdnr = ourRS.getInt(ourCol++);
				String ordernummer = ourRS.getString(ourCol++);
				String hersteller = ourRS.getString(ourCol++);
				String typenbezeichnung = ourRS.getString(ourCol++);
				
				LocalDateTime anlage_am = null;
				Timestamp ts = ourRS.getTimestamp(ourCol++);
				if (ts != null) {
					anlage_am = DateUtils.asLocalDateTime(ts);
				} else {
					anlage_am = LocalDateTime.of(1970, 1, 1, 0, 0);
				}

				LocalDateTime letzte_aenderung_am = DateUtils.asLocalDateTime(ourRS.getTimestamp(ourCol++));
				
				if (rowCount2 <= 100) {
					logger.trace("Exportiere VIN: " + vin);
				}
				
				upsert.setInt(theirCol++, firma);
				upsert.setString(theirCol++, vin);
				upsert.setString(theirCol++, kennzeichen);
				upsert.setInt(theirCol++, kdnr);
				upsert.setString(theirCol++, ordernummer);
				upsert.setString(theirCol++, hersteller);
				upsert.setString(theirCol++, typenbezeichnung);
				upsert.setTimestamp(theirCol++, DateUtils.asSQLTimestamp(anlage_am));
				upsert.setTimestamp(theirCol++, DateUtils.asSQLTimestamp(letzte_aenderung_am));
				
				upsert.addBatch();
			}
			
			upsert.executeBatch();
			upsert.close();
			
			logger.debug("Export abgeschlossen");
			
			if (rowCount2 > 0) {
				LoggerUtils.info(logger, "Kundenfahrzeugexport TA-Archivsystem: Es wurden {0} {1} aktualisiert", rowCount2, rowCount2 == 1 ? "Datensatz" : "Datensätze");
			}
			
			////////////////////////////////////////////////////////////////////////////////////////////////////
			// Verkaufsfahrzeug in die Datenbank aufnehmen
			ourRS.close();
			// Sales vehicles are keyed by sales_vehicle_id in the first of nine
			// sales_vehicle_upsert parameters.
			ourPS.close();
			sql = "SELECT count(1) FROM mirror_sales_vehicle WHERE letzte_aenderung_am > ? and firma = 1";
			
			ourPS = ourC.prepareStatement(sql);
			ourPS.setTimestamp(1, DateUtils.asSQLTimestamp(lastExport));
			ourRS = ourPS.executeQuery();
			int rowCount3 = 0;
			if (ourRS.next()) {
				rowCount3 = ourRS.getInt(1);
			}
			ourRS.close();
			ourPS.close();
			logger.debug("Exportiere " + rowCount3 + " Verkaufsfahrzeuge");
	
			if (rowCount3 > 100) {
				logger.debug("Großes Update: Es werden keine Datensatz-Informationen während des Exports ausgegeben");
			}
			
			// Tabelle: sales_vehicle
			sql = "SELECT sales_vehicle_id, firma, vin, kennzeichen, ordernummer, hersteller, typenbezeichnung, anlage_am, letzte_aenderung_am FROM mirror_sales_vehicle WHERE letzte_aenderung_am > ? and firma = 1";
			
			ourPS = ourC.prepareStatement(sql);
			ourPS.setTimestamp(1, DateUtils.asSQLTimestamp(lastExport));
			ourRS = ourPS.executeQuery();
			
			sql = "{call sales_vehicle_upsert(?,?,?,?,?,?,?,?,?)}";
			upsert = theirC.prepareCall(sql);
			
			while(ourRS.next()) {
				ourCol = 1;
				theirCol = 1;

				int sales_vehicle_id = ourRS.getInt(ourCol++);
				int firma = ourRS.getInt(ourCol++);
				String vin = ourRS.getString(ourCol++);
				String kennzeichen = ourRS.getString(ourCol++);
				String ordernummer = ourRS.getString(ourCol++);
				String hersteller = ourRS.getString(ourCol++);
				String typenbezeichnung = ourRS.getString(ourCol++);
				
				LocalDateTime anlage_am = null;
				Timestamp ts = ourRS.getTimestamp(ourCol++);
				if (ts != null) {
					anlage_am = DateUtils.asLocalDateTime(ts);
				} else {
					anlage_am = LocalDateTime.of(1970, 1, 1, 0, 0);
				}

				LocalDateTime letzte_aenderung_am = DateUtils.asLocalDateTime(ourRS.getTimestamp(ourCol++));
				
				if (rowCount3 <= 100) {
					logger.trace("Exportiere VIN: " + vin);
				}
				
				upsert.setInt(theirCol++, sales_vehicle_id);
				upsert.setInt(theirCol++, firma);
				upsert.setString(theirCol++, vin);
				upsert.setString(theirCol++, kennzeichen);
				upsert.setString(theirCol++, ordernummer);
				upsert.setString(theirCol++, hersteller);
				upsert.setString(theirCol++, typenbezeichnung);
				upsert.setTimestamp(theirCol++, DateUtils.asSQLTimestamp(anlage_am));
				upsert.setTimestamp(theirCol++, DateUtils.asSQLTimestamp(letzte_aenderung_am));
				
				upsert.addBatch();
			}
			
			upsert.executeBatch();
			upsert.close();
			
			logger.debug("Export abgeschlossen");
			
			if (rowCount3 > 0) {
				LoggerUtils.info(logger, "Lagerfahrzeugexport TA-Archivsystem: Es wurden {0} {1} aktualisiert", rowCount3, rowCount3 == 1 ? "Datensatz" : "Datensätze");
			}

			////////////////////////////////////////////////////////////////////////////////////////////////////
			// Bei einem inkrementellen Export werden gelöschte Fahrzeuge übertragen
			if (!firstExport) {
				// Tabelle: deleted_vehicles
				ourRS.close();
				// Runs only when a previous export time was stored, i.e. never in the run that
				// starts from the epoch.
				ourPS.close();
				// Only entries with origin KFZ or NGW and the comment 'gelöscht' whose datum is
				// after lastExport are counted and exported.
				sql = "SELECT count(1) FROM public.mirror_delp WHERE datum > ? and firma = 1 AND origin IN ('KFZ', 'NGW') AND comment = 'gelöscht'";
				
				ourPS = ourC.prepareStatement(sql);
				ourPS.setTimestamp(1, DateUtils.asSQLTimestamp(lastExport));
				ourRS = ourPS.executeQuery();
				int rowCount4 = 0;
				if (ourRS.next()) {
					rowCount4 = ourRS.getInt(1);
				}
				ourRS.close();
				ourPS.close();
				LoggerUtils.debug(logger, "Markiere {0} {1} als gelöscht", rowCount4, rowCount4 == 1 ? "Fahrzeug" : "Fahrzeuge");

				if (rowCount4 > 100) {
					logger.debug("Großes Update: Es werden keine Datensatz-Informationen während des Exports ausgegeben");
				}

				sql = "SELECT firma, datum, record FROM public.mirror_delp WHERE datum > ? and firma = 1 AND origin IN ('KFZ', 'NGW') AND comment = 'gelöscht'";
				
				ourPS = ourC.prepareStatement(sql);
				ourPS.setTimestamp(1, DateUtils.asSQLTimestamp(lastExport));
				ourRS = ourPS.executeQuery();

				// A plain INSERT, not an upsert; the record column is written as vin and datum
				// fills both create_time and change_time.
				sql = "INSERT INTO dbo.deleted_vehicles (client_id, vin, create_time, change_time) VALUES (?, ?, ?, ?)";
				
				theirPS = theirC.prepareStatement(sql);
				
				while(ourRS.next()) {
					ourCol = 1;
					theirCol = 1;

					int firma = ourRS.getInt(ourCol++);
					Timestamp ts = ourRS.getTimestamp(ourCol++);
					String vin = ourRS.getString(ourCol++);
					
					if (rowCount4 <= 100) {
						logger.trace("Markiere VIN '" + vin + "' als gelöscht");
					}
					
					theirPS.setInt(theirCol++, firma);
					theirPS.setString(theirCol++, vin);
					theirPS.setTimestamp(theirCol++, ts);
					theirPS.setTimestamp(theirCol++, ts);
					
					theirPS.addBatch();
				}

				theirPS.executeBatch();
				theirPS.close();
				
				logger.debug("Export abgeschlossen");
				
				if (rowCount4 > 0) {
					LoggerUtils.info(logger, "Gelöschte Fahrzeuge TA-Archivsystem: Es wurden {0} {1} als gelöscht markiert", rowCount4, rowCount4 == 1 ? "Datensatz" : "Datensätze");
				}
			}
			
			////////////////////////////////////////////////////////////////////////////////////////////////////
			// Wenn der Vorgang bis hier her eneicht wurde, dann wurden keine Ausnahmen geworfen und wir können
			// den aktuell Durchgang als durchgelaufen markieren.
			setDatabaseProperty(theirC, DB_PARAM_LAST_EXPORT, thisRun.toString());
			// The only commit of the run: the batches and the new last-export value reach the
			// database together. If anything threw earlier, the connection goes to
			// rollbackAndCloseResources uncommitted and the old timestamp remains.
			theirC.commit();
		} catch(EngineException e) {
			logger.error("Die Mirror-Engine konnte nicht aktualisiert werden", e);
			
		} catch(SQLException e) {
			logger.error("Fehler bei der Datenbankabfrage", e);
			
		} catch(ArchiveException e) {
			logger.error("Fehler während des Exports", e);
			
		} finally {
			// The local connection is only closed, while the target connection goes through the
			// rollback variant, which after a successful commit has nothing pending.
			serverContext.getDatabaseEngine().closeResources(ourRS, ourPS, ourC);
			serverContext.getDatabaseEngine().rollbackAndCloseResources(theirRS, upsert, theirC);
			lock.unlock();
		}

		logger.debug("Aktualisierung abgeschlossen");
	}
	
	/**
	 * Creates or upgrades the tables, not only checks them. The connection, whether passed in or
	 * opened here, is always closed in the finally block, and uncommitted work is rolled back. When
	 * no connection is passed in, the whole check is skipped while archive-export.enabled is false
	 * in the current configuration.
	 */
	private void databaseCheck(Connection con) throws ArchiveException {
		if (con == null && !configuration.getBoolean("archive-export.enabled")) {
			return;
		}
		
		logger.info("Prüfen der Tabellenversion");
		
		Connection 		c = null;
		ResultSet 		rs = null;
		String 			sql = null;
		
		try {
			if (con != null) {
				c = con;
			} else {
				c = getTAConnection();
			}
			
			// Prüfen, ob unsere Tabelle existiert
			sql = "SELECT 1 FROM sys.tables WHERE name = 'settings'"; 
			// sys.tables is the SQL Server catalog; with no settings table the version stays 0 and
			// the full create script runs.
			rs = c.createStatement().executeQuery(sql);
			
			int db_version = 0;
			if (rs.next()) {
				rs.close();
				// "settings"-Tabelle existiert. Wenn sie existiert, dann sollte sie auch eine Datenbankversion beinhalten...
				sql = "SELECT value FROM dbo.settings WHERE name = 'database-version'";
				rs = c.createStatement().executeQuery(sql);
				if (rs.next()) {
					try {
						db_version = Integer.parseInt(rs.getString(1));
						rs.close();
					} catch (NumberFormatException e) {
						throw new ArchiveException("Der Wert für 'database-version' enthielt keinen gültigen Inhalt");
					}
				} else {
					// A settings table without a version row stops the check instead of running
					// the create script over existing tables.
					throw new ArchiveException("Die Tabelle 'settings' enthielt keinen Wert für 'database-version'");
				}
			} else {
				rs.close();
			}
			
			logger.debug("Tabellen-Version: " + db_version);

			// Tabellen anlegen oder aktualisieren
			if (db_version == 0) {
				// The version is set straight to DATABASE_VERSION, e.g. 3, after the create
				// script, without running any upgrade file.
				databaseCreate(c);
				setDatabaseProperty(c, DB_PARAM_DB_VERSION, "" + DATABASE_VERSION);
			} else if (db_version < DATABASE_VERSION) {
				// A stored version higher than DATABASE_VERSION takes neither branch and is left
				// as it is without an error.
				databaseUpgrade(c, db_version);
				setDatabaseProperty(c, DB_PARAM_DB_VERSION, "" + DATABASE_VERSION);
			}
			
			c.commit();
		} catch(SQLException e) {
			throw new ArchiveException(e);
		} finally {
			serverContext.getDatabaseEngine().rollbackAndCloseResources(rs, c);
		}
	}

	/**
	 * Loads the create script from the classpath and runs it in pieces split at GO separators; a
	 * missing resource surfaces as SQLException so databaseCheck wraps it like any other database
	 * error.
	 */
	private void databaseCreate(Connection c) throws SQLException {
		logger.debug("Erzeuge Tabellen für die Archivsynchronisation in der Datenbank");
		
		String name = "/res/service/manufacturer/triumphadler/archive/db/create_tables.sql";
		
		try {
			String sql = Utils.getResourceStringContent(name);
			// GO is a batch separator for SQL Server client tools, not SQL, so the script is cut
			// at a GO surrounded by whitespace or line breaks: "CREATE TABLE a (…)\nGO\nCREATE
			// TABLE b (…)" becomes two executions.
			String[] stmts = sql.split("(?:\\s|\\r?\\n)+GO(?:\\s|\\r?\\n)+");
			
			for(String statementBatch : stmts) {
				c.createStatement().executeUpdate(statementBatch);
			}
		} catch (IOException e) {
			throw new SQLException("Konnte das Template für die Datenbankerzeugung nicht einladen", e);
		}
	}

	/**
	 * Called only with currentVersion below DATABASE_VERSION, so the loop ends; each step runs
	 * upgrade_tables_N_N+1.sql. A missing file for any step becomes an SQLException and, as the
	 * caller does not commit, the stored version is not raised.
	 */
	private void databaseUpgrade(Connection c, int currentVersion) throws SQLException {
		logger.info("Upgrade der Tabellen von Version " + currentVersion + " auf Version " + DATABASE_VERSION);
		
		String sql = "";
		
		try {
			// In jedem Durchlauf wird jeweils ein Scriptfile gelesen, welches die Datenbank von der "currentVersion"
			// auf die Version "currentVersion + 1" aktualisiert. Im nächsten Durchlauf wird in diesem Fall dann
			// die "currentVersion" um 1 erhöht.
			
			while(currentVersion != DATABASE_VERSION) {
				String name = "/res/service/manufacturer/triumphadler/archive/db/upgrade_tables_" + (currentVersion) + "_" + (currentVersion + 1) + ".sql";
				
				sql = Utils.getResourceStringContent(name);
				String[] stmts = sql.split("(?:\\s|\\r?\\n)+GO(?:\\s|\\r?\\n)+");
				
				for(String statementBatch : stmts) {
					c.createStatement().executeUpdate(statementBatch);
				}

				currentVersion++;
			} 
		} catch (IOException e) {
			throw new SQLException("Konnte das Template für die Datenbankaktualisierung nicht einladen", e);
		}
	}

	/**
	 * Updates the row for key if a select finds it, otherwise inserts one; it does not commit, so
	 * the caller's commit decides whether the value is kept.
	 */
	private void setDatabaseProperty(Connection c, String key, String value) throws SQLException {
		PreparedStatement 		ps = null;
		ResultSet				rs = null;

		try {
			ps = c.prepareStatement("SELECT 1 FROM dbo.settings WHERE name = ?");
			ps.setString(1, key);
			
			boolean update = false;
			rs = ps.executeQuery();
			if (rs.next()) {
				rs.close();
				ps.close();
				
				// name is set to the same key again; the third parameter, bound only for this
				// statement, selects the row.
				ps = c.prepareStatement("UPDATE dbo.settings SET name = ?, value = ? WHERE name = ?");
				update = true;
			} else {
				rs.close();
				ps.close();
				
				ps = c.prepareStatement("INSERT INTO dbo.settings (name, value) VALUES (?,?)");
			}

			ps.setString(1, key);
			ps.setString(2, value);
			
			if (update) {
				ps.setString(3, key);
			}
			ps.executeUpdate();
		} finally {
			serverContext.getDatabaseEngine().closeResources(rs, ps);
		}
	}

	/**
	 * Returns null when no row has this key, and also when the stored value is SQL NULL, since
	 * getString returns null then; the finally block closes the statement after the value has been
	 * read.
	 */
	private String getDatabaseProperty(Connection c, String key) throws SQLException {
		PreparedStatement 		ps = null;
		ResultSet				rs = null;

		try {
			ps = c.prepareStatement("SELECT value FROM dbo.settings WHERE name = ?");
			ps.setString(1, key);
			
			rs = ps.executeQuery();
			if (!rs.next()) {
				return null;
			}
			return rs.getString(1);
		} finally {
			serverContext.getDatabaseEngine().closeResources(rs, ps);
		}
	}
	
	/**
	 * Builds the same SQL Server URL as the configuration test but from the stored configuration,
	 * and turns auto-commit off, so nothing written through this connection is kept unless the
	 * caller commits.
	 */
	private Connection getTAConnection() throws SQLException {
		String dbHost = configuration.getString("archive-export.db-host");
		String dbName = configuration.getString("archive-export.db-name");
		int dbPort = configuration.getInteger("archive-export.db-port");
		String dbUser = configuration.getString("archive-export.db-login");
		String dbPass = configuration.getString("archive-export.db-password");
		
		String url = MessageFormat.format("jdbc:sqlserver://{0}:{1};databaseName={2}", dbHost, "" + dbPort, dbName);
		Connection c = DriverManager.getConnection(url, dbUser, dbPass);
		c.setAutoCommit(false);
		
		return c;
	}
}
