package de.pridanex.core.db.dmsmirror.importer;

import de.pridanex.api.db.dmsmirror.entity.MirrorLog;
import de.pridanex.core.db.dmsmirror.DMSMirrorEngine;
import de.bravania.shared.db.file.DatabaseFile;
import de.bravania.shared.db.file.DatabaseFileException;
import de.bravania.shared.db.file.DatabaseFileServer;
import de.bravania.shared.db.file.metadata.Metadata;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * Base for importers that move one company's data between the DMS and the mirror database.
 * Subclasses share the file archive and the mirror log.
 */
public abstract class AbstractDatabaseImporter {

	/**
	 * Zeigt an was in der Datenbank floggt wurde
	 */
	protected enum LogType {
		/**
		 * Each type is stored in the mirror log as its first letter, see log.
		 */
		INSERT, UPDATE, DELETE
	}

	/**
	 * Der Entitymanager zum Speichern der Entitäten
	 */
	protected DMSMirrorEngine dmsMirrorEngine;

	/**
	 * Constructor
	 *
	 */
	public AbstractDatabaseImporter(DMSMirrorEngine dmsMirrorEngine) {
		this.dmsMirrorEngine = dmsMirrorEngine;
	}

	/**
	 * Aktualisiert die Daten eines bestimmten Bereichs
	 * 
	 * @param company Die Firma in der sich die Daten befinden
	 * @param lastSync Zeitpunkt ab wann die Änderungen importiert werden sollen
	 * @throws ImportException
	 */
	public abstract void updateData(int company, Date lastSync) throws ImportException;
	
	/**
	 * Exportiert die Änderungen einer Entität anstatt sie im System zu speichern
	 * @param company Die Firma in der sich die Daten befinden
	 * @param lastSync Zeitpunkt ab wann die Änderungen exportiert werden sollen
	 * @throws ImportException
	 */
	public abstract void exportOnly(int company, Date lastSync) throws ImportException;

	/**
	 * Format für das Datum der COBOL Schnittstelle
	 */
	public static final SimpleDateFormat CobolParamDateFormat = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Format für das Uhrzeit der COBOL Schnittstelle
	 */
	public static final SimpleDateFormat CobolParamTimeFormat = new SimpleDateFormat("HHmmss00");

	
	// --- TABELLENZÄHLER ---------------------------------------
	
	/**
	 * Liest alle Daten der Firma aus und gibt nur die Anzahl der Tabellenzeilen zurück
	 * 
	 */
	protected final String COBOL_GetTableCount = "GetTableCount.cob";
	
	// --- KUNDENDATEN ------------------------------------------
	
	/**
	 * Liest Kundendaten aus
	 * 
	 */
	protected final String COBOL_GetCustomers = "GetCustomers.cob";

	/**
	 * Liest Kundenfahrzeugdaten aus
	 * 
	 */
	protected final String COBOL_GetCustomerVehicles = "GetCustomerVehicles.cob";

	/**
	 * Liest Interessentendaten aus
	 * 
	 */
	protected final String COBOL_GetProspects = "GetProspects.cob";
	
	/**
	 * Liest Kundenkontaktdaten aus
	 * 
	 */
	protected final String COBOL_GetCContactPersons = "GetCContactPersons.cob";

	/**
	 * Liest Interessentenkontaktdaten aus
	 * 
	 */
	protected final String COBOL_GetPContactPersons = "GetPContactPersons.cob";
	
	/**
	 * Rechnungsköpfe
	 *
	 */
	protected final String COBOL_GetInvoices = "GetInvoices.cob";
	
	// --- FAHRZEUGDATEN -----------------------------------------
	
	/**
	 * Liest Fahrzeugdaten aus
	 * 
	 */
	protected final String COBOL_GetSalesVehicles = "GetSalesVehicles.cob";
	
	// --- ART DER DATEN -----------------------------------------
	
	/**
	 * Datensätze die nur nochals gelöscht markiert sind
	 * 
	 */
	protected final String COBOL_GetDeletedRecords = "GetDeletedRecords.cob";
	
	
	// --- PROTECTED METHODS -------------------------------------
	
	/**
	 * Speichert eine Datei in der Datenbank
	 * 
	 * @param logger Log4J Logger
	 * @param file Datei
	 * @param fileName Name unter welchem die Datei gespeichert werden soll
	 * @param companyCode Firma
	 * @param description Beschreibung wieso diese Datei gespeichert wird
	 * @return ID der Datei in der Datenbank
	 */
	protected int saveIntoDatabase(Logger logger, File file, String fileName, int companyCode, String description) {
		// A file passed as File is always stored with media type text/csv.
		return saveIntoDatabase(logger, file.toPath(), fileName, companyCode, description, "text/csv");
	}

	/**
	 * Speichert eine Datei in der Datenbank
	 * 
	 * @param logger Log4J Logger
	 * @param path Pfad zur Datei
	 * @param fileName Name unter welchem die Datei gespeichert werden soll
	 * @param companyCode Firma
	 * @param description Beschreibung wieso diese Datei gespeichert wird
	 * @param mediaType Medientyp der Datei
	 * @return ID der Datei in der Datenbank
	 */
	protected int saveIntoDatabase(Logger logger, Path path, String fileName, int companyCode, String description,
			String mediaType) {
		DatabaseFile dbFile = null;
		try {
			// Wenn die Datei größer als 100MB ist, wird diese ignoriert
			if (Files.size(path) > 100 * 1024 * 1024)
				logger.warn("Speicherung von Dateien größer als 100MB werden nicht durchgeführt");
			else {
				DatabaseFileServer databaseFileServer = dmsMirrorEngine.getDatabaseEngine().getFileServer(null);
				// Every stored file is tagged "MirrorDB" and marked as a local trace file with the
				// given description.
				dbFile = databaseFileServer.createDatabaseFileBuilder().from(path).setName(fileName)
						.setCompanyCode(companyCode)
						.setMediaType(mediaType).withMetadata(databaseFileServer.createMetadataBuilder()
								.setDirection(Metadata.Direction.Local).withDescription(description).addTag("MirrorDB")
								.isTraceFile().build())
						.build();
			}
		} catch (IOException | DatabaseFileException e) {
			logger.warn("Fehler beim Speichern der Daten in der Datenbank", e);
		}
		// 0 means nothing was stored: the file was too large, could not be read, or the file
		// server refused it. Callers may pass this on to log, which then leaves the file ID unset.
		return dbFile != null ? dbFile.getId() : 0;
	}

	/**
	 * Erzeugt einen Eintrag im Mirror Log.
	 * 
	 * @param s Aktuelle Session mit welcher bei allgemeinen Rollback ebenfalls das Loggen mit zurückgerollt wird
	 * @param firma des Eintrages
	 * @param table Tabellenname bei welchem ein Update stattgefunden hat
	 * @param pk Primärschlüssen des Eintrags
	 * @param type Update-Art (INSERT, UPDATE, DELETE)
	 * @param logDate Zeitpunkt der Änderung
	 * @param fileId ID der CSV Datei die zu dieser Änderung existiert
	 */
	void log(Session s, short firma, String table, int pk, LogType type, Date logDate, int fileId) {
		// The entry is saved through the caller's session, so it is committed or rolled back
		// together with the change it records.
		MirrorLog log = new MirrorLog();
		log.setCompany(firma);
		log.setTableName(table);
		log.setTablePk(pk);
		log.setLogTime(logDate);
		switch (type) {
		case INSERT:
			log.setType('I');
			break;
		case UPDATE:
			log.setType('U');
			break;
		case DELETE:
			log.setType('D');
			break;
		default:
			// Only reached if a constant is added to LogType without a mapping here.
			throw new IllegalArgumentException("Unbekannter LogType: " + type);
		}
		// A file ID of 0 means there is no archived file, so the field stays unset.
		if (fileId != 0)
			log.setFileId(fileId);
		s.save(log);
	}
}
