/*
 * Mirrors deletion records (DELP) from the DMS into the mirror database and applies them to the
 * mirrored prospects, customers and vehicles. updateData first calls exportFromDMS, which has the
 * COBOL proxy write every record deleted since lastSync to a CSV file. importIntoDatabase then
 * reads that file row by row inside one Hibernate transaction, stores each new row as a MirrorDelp
 * and passes it to handleDelp. handleDelp chooses a case from the lowercased origin and comment,
 * soft-deletes the referenced entity or only records a status, and writes that outcome back onto
 * the MirrorDelp before the caller saves it. exportOnly runs only the export step and leaves the
 * CSV file on disk.
 */
package de.pridanex.core.db.dmsmirror.importer;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.db.dmsmirror.csv.CSVDelp;
import de.pridanex.api.db.dmsmirror.entity.MirrorCustomer;
import de.pridanex.api.db.dmsmirror.entity.MirrorDelp;
import de.pridanex.api.db.dmsmirror.entity.MirrorProspect;
import de.pridanex.api.db.dmsmirror.entity.MirrorVehicle;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.db.dmsmirror.DMSMirrorEngine;
import de.pridanex.core.db.dmsmirror.EntityCopystation;
import de.pridanex.core.dms.CompanyJointlyData;
import de.pridanex.core.dms.CompanyJointlyDataException;
import de.pridanex.core.dms.DMSEngine;
import de.pridanex.core.dms.cobol.CobolProxy;
import de.pridanex.core.engine.EngineException;
import de.fernausoft.csv.jlcp.CSVProcessingException;
import de.fernausoft.csv.jlcp.EntityReader;
import de.fernausoft.csv.jlcp.JLCPContext;
import de.fernausoft.csv.jlcp.Unmarshaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Klasse für den kompletten Importvorgang von DELP-Daten (Löschdaten) aus dem DMS in die Datenbank.
 */
public class DELPImporter extends AbstractDatabaseImporter {

    /** Logger */
    private static final Logger logger = Logger.getLogger(DELPImporter.class);

    /**
     * Outcome codes stored on each MirrorDelp through setProcessedState, rising from 1 to 5.
     * handleDelp sets exactly one of them per handled row: 1 for empty fields or unknown
     * origin/comment combinations, 2 for combinations that are recognised but need no action, 4
     * when the referenced entity is missing, and 5 after a soft delete. Code 3 is declared but no
     * branch shown here assigns it.
     */
    private static final short PROCESSED_STATUS_NOT_UNDERSTOOD = 1;
    private static final short PROCESSED_STATUS_UNDERSTOOD_IGNORED = 2;
    private static final short PROCESSED_STATUS_UNDERSTOOD_EXECUTED_WITH_ERROR = 3;
    private static final short PROCESSED_STATUS_UNDERSTOOD_EXECUTED_WITH_WARNING = 4;
    private static final short PROCESSED_STATUS_UNDERSTOOD_EXECUTED = 5;

    /**
     * von der JLCPContext erzeugter {@link Unmarshaller} der zum einmaligen wiederkehrenden Verwenden innerhalb des
     * Import-Prozesses für die Unmarshalling der CSV-Daten innerhalb der Klasse vorgehalten werden.
     * 
     */
    private Unmarshaller csvUnmarshaller;

    // =================================================================
    // ===== Konstruktoren =============================================
    // =================================================================

    /**
     * Erzeugt einen neuen DELPImporter.
     * 
     * 
     * @param databaseContext
     *            die DMSMirrorEngine mit notwendigen Informationen über die Datenbankverbindung
     * @throws EngineException
     *             im Falle eines Fehlers bei der JLCP-Initialisierung
     */
    public DELPImporter(final DMSMirrorEngine databaseContext) throws EngineException {
        // The parent keeps the engine as dmsMirrorEngine, which the other methods use for the
        // COBOL proxy, the Hibernate session, the copy station and the company data.
        super(databaseContext);
        // The JLCP context is bound to CSVDelp, so every reader the unmarshaller creates yields
        // CSVDelp objects. The unmarshaller is built once here and reused by each
        // importIntoDatabase call.
        try {
            JLCPContext context = JLCPContext.newInstance(CSVDelp.class);
            csvUnmarshaller = context.createUnmarshaller();
        } catch (CSVProcessingException e) {
            // A CSV mapping setup failure is wrapped as EngineException, so a DELPImporter can
            // only exist with a usable unmarshaller.
            throw new EngineException(e);
        }
    }

    // =================================================================
    // ===== private Methoden ==========================================
    // =================================================================

    /**
     * 
     * 
     * 
     * @param firma
     *            die Firmennummer für die der Export durchgeführt werden soll
     * @param lastSync
     * @return das {@link File} mit den exportierten Informationen
     * @throws ImportException
     */
    private File exportFromDMS(final int firma, Date lastSync) throws ImportException {
        // Returns the file the COBOL side produced. The caller owns it: importIntoDatabase deletes
        // it when done, while exportOnly only logs its path.
        try {
            CobolProxy cobolProxy = dmsMirrorEngine.getCobolEngine().getCobolProxy();

            // lastSync is passed straight through as the lower bound for deleted records.
            // updateData never calls this with null, but exportOnly passes whatever it was given.
            CobolProxy.FileResult ret = cobolProxy.getDeletedRecords(firma, lastSync);

            return ret.getFile();

        } catch (IOException e) {
            // I/O and COBOL runtime failures both become ImportException, so updateData and
            // exportOnly deal with a single checked exception type.
            throw new ImportException(e);
        } catch (CobolRuntimeException e) {
            throw new ImportException(e);
        }
    }

    /**
     * 
     * 
     * 
     * @param csvFile
     *            das {@link File} mit den CSV-Informationen
     * @param firma
     *            die Firmennummer
     * @throws ImportException
     */
    private void importIntoDatabase(File csvFile, final short firma) throws ImportException {
        // Runs the whole file as one transaction. Rows are saved as they are read, but nothing is
        // committed until the last row has been handled without an exception. Any failure rolls
        // back every row of the file.
        LoggerUtils.debug(logger, "[importIntoDatabase] firma:{0} - Starte Importvorgang in die Datenbank. Quelle:{1}", firma, csvFile
                .getAbsolutePath());

        // The session is shared with handleDelp, which runs its lookups, updates and log entries
        // in the same transaction.
        Session s = dmsMirrorEngine.getDatabaseEngine().getHibernateSession();
        Transaction t = s.beginTransaction();

        Query query = null;
        // The time of day is read from the CSV date and time columns put together. Because HH, mm
        // and ss abut each other, each is parsed at its pattern width of two digits, and the final
        // S field takes all remaining digits as milliseconds.
        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-ddHHmmssS");

        EntityReader reader = null;
        FileInputStream csvStream = null;

        // Stays 0 when the CSV has no rows, because the source file is only stored once the first
        // row has been read.
        int fileId = 0;
        try {
            csvStream = new FileInputStream(csvFile);
            // The CSV is decoded as ISO-8859-1 so that umlauts in fields such as the comment (for
            // example "gelöscht") match the literals in handleDelp.
            reader = csvUnmarshaller.unmarshall(new InputStreamReader(csvStream, "ISO8859-1"));

            // Copies the matching fields of each CSVDelp onto its new MirrorDelp, beyond the key
            // fields set through the constructor.
            EntityCopystation copyStation = dmsMirrorEngine.createEntityCopystation(MirrorDelp.class, CSVDelp.class);

            MirrorDelp mirrorEntity = null;
            CSVDelp csvEntity = null;
            int count = 0;
            // read() returns null at the end of the file. An empty file skips the loop, commits an
            // empty transaction and stores nothing.
            while ((csvEntity = (CSVDelp) reader.read()) != null) {
                count++;
                /*
                 * Bei mindestens einem Datensatz wird die Datei in die Datenbank gespeichert
                 */
                if (count == 1) {
                    // Stores the source file once, on the first row only. Its id goes into every
                    // log entry that handleDelp writes for this import.
                    fileId = saveIntoDatabase(logger, csvFile, "GetDelp.csv", firma, "Export von Löschdaten (DMS -> DB)");
                }

                final String dateStr = csvEntity.getDate();
                // Left-pads the time to eight digits and appends a zero. Example: "9301512"
                // becomes "09301512" and then "093015120". Joined to the date, this parses as
                // 09:30:15 with 120 ms, so two trailing hundredths digits become three millisecond
                // digits. A time longer than eight characters is not trimmed.
                String timestampStr = csvEntity.getTime();
                while (timestampStr.length() < 8) {
                    timestampStr = "0" + timestampStr;
                }
                timestampStr = timestampStr + "0";

                Date timestamp = timestampFormat.parse(dateStr + timestampStr);

                /* Suche nach dem Datensatz */
                query = s.createQuery("from MirrorDelp WHERE firma = :firma AND datum = :date AND lfdnr = :lfdnr");
                // firma, timestamp and lfdnr together identify a DELP row. If a row with the same
                // triple is already in the database, it is skipped, so importing an overlapping
                // export again does not apply the same deletion twice.
                query.setInteger("firma", firma);
                query.setTimestamp("date", timestamp);
                query.setInteger("lfdnr", csvEntity.getLdfnr());

                // uniqueResult expects at most one match for the key triple. With Hibernate, more
                // than one match throws, and the whole import fails.
                mirrorEntity = (MirrorDelp) query.uniqueResult();
                if (mirrorEntity == null) {
                    mirrorEntity = new MirrorDelp(firma, timestamp, csvEntity.getLdfnr());
                    // The CSV id is the referenceId. handleDelp later uses it as the primary key
                    // of the prospect, customer or vehicle to soft-delete.
                    mirrorEntity.setReferenceId(csvEntity.getId());

                    logger.debug("Datensatz: " + count + " -> (" + firma + ", " + timestamp + ", " + csvEntity.getLdfnr() + ")");

                    copyStation.copyEntity(csvEntity, mirrorEntity);

                    // handleDelp must run before save so that its processedState and processedLog
                    // are part of the saved row. If handleDelp returns early because of an empty
                    // field, the row is still saved with status 1. If it throws, the loop ends
                    // before commit.
                    handleDelp(s, mirrorEntity, fileId);

                    s.save(mirrorEntity);
                } else {

                    // An already stored row is not handled again, whatever status it was saved
                    // with.
                    logger.trace("Der DELP Eintrag wurde bereits verarbeitet");
                    logMirrorDelp(mirrorEntity, Level.TRACE);

                }
            }
            // Only reached after every row has been read and handled. After the commit the
            // transaction is no longer active, so the rollback in finally does nothing.
            t.commit();
        } catch (RuntimeException e) {
            // Unchecked errors from Hibernate, the reader or handleDelp end up here. The reader's
            // current line number and raw record are logged to find the failing CSV row, and the
            // exception is rethrown with its message kept.
            logger.error("Daten konnten nicht vollständig eingeladen werden. Die Quelldatei wird in die Datenbank gespeichert");
            if (reader != null) {
                logger.error("Fehler während der Verarbeitung. Aktuelle Zeilenposition der CSV-Datei: "
                        + reader.getCurrentLineNumber());
                logger.error("RAW-Daten der aktuellen CSV-Zeile: " + reader.getRAWDataRecord());
            }

            // The transaction is still active at this point, so the finally block rolls back every
            // row already saved from this file.
            throw new ImportException(e.getLocalizedMessage(), e);
        } catch (IOException | CSVProcessingException | ParseException | CompanyJointlyDataException  e) {
            logger.error("Daten konnten nicht vollständig eingeladen werden. Die Quelldatei wird in die Datenbank gespeichert");
            if (reader != null) {
                logger.error("Fehler während der Verarbeitung. Aktuelle Zeilenposition der CSV-Datei: "
                        + reader.getCurrentLineNumber());
                logger.error("RAW-Daten der aktuellen CSV-Zeile: " + reader.getRAWDataRecord());
            }

            // Same diagnostics as the unchecked case. Checked failures from opening, parsing,
            // reading the CSV or loading company data abort the import and roll back the same way.
            throw new ImportException(e);

        } finally {
            // Close errors are swallowed so that they cannot hide the exception already thrown
            // from the try block.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignore) {
                }
            }
            if (csvStream != null) {
                try {
                    csvStream.close();
                } catch (IOException ignore) {
                }
            }

            /* Lösche die Datei */
            csvFile.delete();

            // Only still active when the commit was not reached. A failed rollback is only logged,
            // so the original exception still propagates.
            if (t.isActive()) {
                try {
                    t.rollback();
                } catch (HibernateException e) {
                    logger.error("Fehler während der Ausführung von commit/rollback!!", e);
                }
            }
        }

        // Only reached when the import succeeded, because every failure path above throws.
        LoggerUtils.debug(logger, "[importIntoDatabase] firma:{0} - Importvorgang abgeschlossen", firma);
    }

    /**
     * Decides what one DELP row means and applies it in session s. The outcome is either written
     * onto delp as status and log text, or thrown as ImportException. A thrown exception makes
     * importIntoDatabase abandon and roll back the whole file. fileId links the log entries it
     * writes to the stored source file. A null delp is ignored.
     */
    private void handleDelp(Session s, MirrorDelp delp, int fileId) throws CompanyJointlyDataException, ImportException {

        if (delp == null) {
            return;
        }

        if (logger.isTraceEnabled()) {
            logger.trace("Verarbeite DELP Daten");
            logMirrorDelp(delp, Level.TRACE);
        }

        // origin and comment are lowercased once, so every equals and startsWith below can compare
        // against lowercase literals. For example, "INTR" with "Gewandelt in Auftrag" matches case
        // 1.1. record is not lowercased; it is only checked for being empty.
        final String origin = delp.getOrigin() != null ? delp.getOrigin().toLowerCase() : null;
        final String comment = delp.getComment() != null ? delp.getComment().toLowerCase() : null;
        final String record = delp.getRecord();
        final Integer referenceId = delp.getReferenceId();

        // The three empty-field checks do not throw. They mark the row status 1 and return, so the
        // caller still saves it and goes on with the next row.
        if (origin == null || "".equals(origin)) {
            logger.error("Der DELP-Record lässt sich nicht verarbeiten, da kein origin angegeben wurde");
            logMirrorDelp(delp, Level.ERROR);
            delp.setProcessedState(PROCESSED_STATUS_NOT_UNDERSTOOD);
            delp.setProcessedLog("origin ist leer");
            return;
        }

        if (comment == null || "".equals(comment)) {
            logger.error("Der DELP-Record lässt sich nicht verarbeiten, da kein comment angegeben wurde");
            logMirrorDelp(delp, Level.ERROR);
            delp.setProcessedState(PROCESSED_STATUS_NOT_UNDERSTOOD);
            delp.setProcessedLog("comment ist leer");
            return;
        }

        if (record == null || "".equals(record)) {
            logger.error("Der DELP-Record lässt sich nicht verarbeiten, da kein record angegeben wurde");
            logMirrorDelp(delp, Level.ERROR);
            delp.setProcessedState(PROCESSED_STATUS_NOT_UNDERSTOOD);
            delp.setProcessedLog("record ist leer");
            return;
        }

        // The company data is loaded for every handled row, even for rows that end up ignored. If
        // it cannot be loaded, a CompanyJointlyDataException propagates and aborts the import.
        final short ownCompany = delp.getFirma();

        CompanyJointlyData companyJointlyData = dmsMirrorEngine.getServerContext().getDmsEngine()
                .getCompanyJointlyDataForCompany(ownCompany);
        // Only the ngw branch reads the company data, to choose a target company.
        final int joinDataCompany = companyJointlyData.getJoinDataWithCompany();

        try {
            // Case 1.1 is checked before case 2, so an intr row whose comment starts with
            // "gewandelt in" never reaches the "gelöscht" handling.
            if ("intr".equals(origin) && comment.startsWith("gewandelt in")) {
                /*
                 * 1.1: intr -> gewandelt in Vorgang -> Löschen des Interessenten
                 */

                if (referenceId == null) {
                    // A row that calls for a deletion but has no reference id is treated as fatal
                    // for the whole import, unlike the empty-field checks above.
                    logger.error("Der folgende DELP-Eintrag konnte nicht verarbeitet werden, da keine Referenz-ID angegeben wurde: "
                            + delp.toString());
                    throw new ImportException("Der DELP-Eintrag konnte nicht verarbeitet werden. Bitte Log prüfen");
                }

                // The reference id is looked up as the primary key of MirrorProspect. A missing
                // prospect only produces a warning, not an error.
                Query q = s.createQuery("from MirrorProspect WHERE id = :id");
                q.setInteger("id", referenceId);

                MirrorProspect entity = (MirrorProspect) q.uniqueResult();

                if (entity != null) {
                    // Protects newer data from an older deletion. Example: DELP datum 11:00,
                    // prospect created 10:00 and last changed 12:00, means the change is newer and
                    // the import aborts. With equal times or only older times the deletion goes
                    // ahead.
                    if (isNewer(entity.getAnlageAm(), entity.getLetzteAenderungAm(), delp.getDatum())) {
                        logger.error("1.1: Die durch den DELP-Eintrag propagierte Löschung kann nicht durchgeführt werden, da der referenzierte Eintrag neuer ist als dieser DELP-Eintrag"
                                + "ID: " + delp.toString());
                                throw new ImportException("Der DELP-Eintrag konnte nicht verarbeitet werden. Bitte Log prüfen");
                    }

                    logger.debug(MessageFormat.format("Interessent mit der ID {0} wird als gelöscht markiert", referenceId));
                    // A soft delete: the prospect stays in the table with the deleted flag set and
                    // is never removed through the session.
                    entity.setDeleted(true);

                    /* Ändere das Änderungsdatum, damit der Interessent geupdatet wird */
                    entity.setLetzteAenderungAm(delp.getDatum());
                    // The change time and the change author come from the DELP row itself, not
                    // from the import time.
                    entity.setLetzteAenderungDurch(delp.getKuerzel());

                    // The update and its log entry join the import transaction, so a later failure
                    // in the same file undoes this deletion as well.
                    s.update(entity);

                    /* Mitschreiben, dass ein Update stattgefunden hat */
                    log(s, ownCompany, "mirror_prospect", entity.getId(), AbstractDatabaseImporter.LogType.UPDATE, new Date(), fileId);

                    // Status 5 together with the case number in the log text lets each stored row
                    // be traced to the branch that handled it.
                    delp.setProcessedState(PROCESSED_STATUS_UNDERSTOOD_EXECUTED);
                    delp.setProcessedLog("1.1: Interessent gelöscht");
                } else {
                    // A missing target gets status 4 and handling goes on. The row is still saved,
                    // so it is not looked at again on a later import.
                    logger.warn(MessageFormat.format("Interessent mit der ID {0} konnte nicht gefunden werden", referenceId));
                    delp.setProcessedState(PROCESSED_STATUS_UNDERSTOOD_EXECUTED_WITH_WARNING);
                    delp.setProcessedLog("1.2: Interessent wurde nicht gefunden");
                    logMirrorDelp(delp, Level.WARN);
                }

            } else if (("intr".equals(origin) || "kund".equals(origin) || "kfz".equals(origin) || "ngw".equals(origin))
                    && comment.startsWith("gelöscht")) {

                /*
                 * 2: gelöscht Vorgang -> LÖSCHEN
                 */
                if ("kfz".equals(origin) || "ngw".equals(origin)) {
                    /*
                     * 2.1: origin: kfz | ngw comment: gelöscht
                     * 
                     * => Löschen des Kundenfahrzeuges
                     */

                    if (referenceId == null) {
                        // Case 2.1: kfz and ngw both refer to MirrorVehicle. It follows the same
                        // order as 1.1: require the reference id, look up by primary key, check
                        // isNewer, soft-delete, write an update log, then set the status.
                        logger.error("Der folgende DELP-Eintrag konnte nicht verarbeitet werden, da keine Referenz-ID angegeben wurde: "
                                + delp.toString());
                        throw new ImportException("Der DELP-Eintrag konnte nicht verarbeitet werden. Bitte Log prüfen");
                    }

                    // referenceId is used here as a vehicle id, whereas case 1.1 uses it as a
                    // prospect id. Its meaning depends on origin.
                    Query q = s.createQuery("from MirrorVehicle WHERE id = :id");
                    q.setInteger("id", referenceId);

                    MirrorVehicle entity = (MirrorVehicle) q.uniqueResult();

                    if (entity != null) {

                        // Aborts the whole file when the vehicle was created or changed after the
                        // DELP timestamp.
                        if (isNewer(entity.getAnlageAm(), entity.getLetzteAenderungAm(), delp.getDatum())) {
                            logger.error("2.1.1: Die durch den DELP-Eintrag propagierte Löschung kann nicht durchgeführt werden, da der referenzierte Eintrag neuer ist als dieser DELP-Eintrag"
                                    + "ID: " + delp.toString());
                                    throw new ImportException("Der DELP-Eintrag konnte nicht verarbeitet werden. Bitte Log prüfen");
                        }

                        logger.debug(MessageFormat.format("Fahrzeug mit der ID {0} wird als gelöscht markiert", entity.getId()));
                        entity.setDeleted(true);

                        /* Ändere das Änderungsdatum, damit das Fahrzeug geupdatet wird */
                        entity.setLetzteAenderungAm(delp.getDatum());
                        entity.setLetzteAenderungDurch(delp.getKuerzel());

                        // Logged under the table name mirror_vehicle with the vehicle's own id and
                        // the current time.
                        s.update(entity);

                        /* Mitschreiben, dass ein Update stattgefunden hat */
                        log(s, ownCompany, "mirror_vehicle", entity.getId(), AbstractDatabaseImporter.LogType.UPDATE, new Date(), fileId);

                        delp.setProcessedState(PROCESSED_STATUS_UNDERSTOOD_EXECUTED);
                        delp.setProcessedLog("2.1.1: Fahrzeug gelöscht");
                    } else {
                        // A missing vehicle does not abort; status 4 is recorded.
                        logger.warn(MessageFormat.format("Fahrzeug mit der ID {0} konnte nicht gefunden werden", referenceId));
                        delp.setProcessedState(PROCESSED_STATUS_UNDERSTOOD_EXECUTED_WITH_WARNING);
                        delp.setProcessedLog("2.1.2: Fahrzeug wurde nicht gefunden");
                        logMirrorDelp(delp, Level.WARN);
                    }

                } else if ("kund".equals(origin)) {
                    /*
                     * 2.2: origin: kund comment: gelöscht
                     * 
                     * => Löschen des Kunden
                     */
                    if (referenceId == null) {
                        // Case 2.2 covers origin kund with a "gelöscht" comment and targets
                        // MirrorCustomer by primary key. It has the same checks as the vehicle
                        // case.
                        logger.error("Der folgende DELP-Eintrag konnte nicht verarbeitet werden, da keine Referenz-ID angegeben wurde: "
                                + delp.toString());
                        throw new ImportException("Der DELP-Eintrag konnte nicht verarbeitet werden. Bitte Log prüfen");
                    }

                    // referenceId is used here as a customer id.
                    Query q = s.createQuery("from MirrorCustomer WHERE id = :id");
                    q.setInteger("id", referenceId);

                    MirrorCustomer entity = (MirrorCustomer) q.uniqueResult();

                    if (entity != null) {

                        // Aborts the whole file when the customer was created or changed after the
                        // DELP timestamp.
                        if (isNewer(entity.getAnlageAm(), entity.getLetzteAenderungAm(), delp.getDatum())) {
                            logger.error("2.2.1: Die durch den DELP-Eintrag propagierte Löschung kann nicht durchgeführt werden, da der referenzierte Eintrag neuer ist als dieser DELP-Eintrag"
                                    + "ID: " + delp.toString());
                                    throw new ImportException("Der DELP-Eintrag konnte nicht verarbeitet werden. Bitte Log prüfen");
                        }

                        logger.debug(MessageFormat.format("Kunde mit der ID {0} wird als gelöscht markiert", entity.getId()));
                        entity.setDeleted(true);

                        /* Ändere das Änderungsdatum, damit der Kunde geupdatet wird */
                        entity.setLetzteAenderungAm(delp.getDatum());
                        entity.setLetzteAenderungDurch(delp.getKuerzel());

                        // Soft delete of the customer, logged under mirror_customer.
                        s.update(entity);

                        /* Mitschreiben, dass ein Update stattgefunden hat */
                        log(s, ownCompany, "mirror_customer", entity.getId(), AbstractDatabaseImporter.LogType.UPDATE, new Date(), fileId);

                        delp.setProcessedState(PROCESSED_STATUS_UNDERSTOOD_EXECUTED);
                        delp.setProcessedLog("2.2.1: Kunde gelöscht");
                    } else {
                        // A missing customer gets status 4 and handling goes on.
                        logger.warn(MessageFormat.format("Kunde mit der ID {0} konnte nicht gefunden werden", referenceId));
                        delp.setProcessedState(PROCESSED_STATUS_UNDERSTOOD_EXECUTED_WITH_WARNING);
                        delp.setProcessedLog("2.2.2: Kunde wurde nicht gefunden");
                        logMirrorDelp(delp, Level.WARN);
                    }
                } else {
                    /*
                     * 2.3: origin: intr comment: gelöscht
                     * 
                     * => Löschen des Interessenten
                     */
                    if (referenceId == null) {
                        // Case 2.3 can only be origin intr with a "gelöscht" comment, because the
                        // outer condition admits only four origins and the other three are handled
                        // above. It applies the same prospect soft delete as case 1.1.
                        logger.error("Der folgende DELP-Eintrag konnte nicht verarbeitet werden, da keine Referenz-ID angegeben wurde: "
                                + delp.toString());
                        throw new ImportException("Der DELP-Eintrag konnte nicht verarbeitet werden. Bitte Log prüfen");
                    }

                    // Same prospect lookup as in 1.1, with referenceId used as the MirrorProspect
                    // id.
                    Query q = s.createQuery("from MirrorProspect WHERE id = :id");
                    q.setInteger("id", referenceId);

                    MirrorProspect entity = (MirrorProspect) q.uniqueResult();

                    if (entity != null) {
                        // Aborts the whole file when the prospect was created or changed after the
                        // DELP timestamp.
                        if (isNewer(entity.getAnlageAm(), entity.getLetzteAenderungAm(), delp.getDatum())) {
                            logger.error("2.3.1: Die durch den DELP-Eintrag propagierte Löschung kann nicht durchgeführt werden, da der referenzierte Eintrag neuer ist als dieser DELP-Eintrag"
                                    + "ID: " + delp.toString());
                                    throw new ImportException("Der DELP-Eintrag konnte nicht verarbeitet werden. Bitte Log prüfen");
                        }

                        logger.debug(MessageFormat.format("Interessent mit der ID {0} wird als gelöscht markiert", entity.getId()));
                        entity.setDeleted(true);

                        /* Ändere das Änderungsdatum, damit der Interessent geupdatet wird */
                        entity.setLetzteAenderungAm(delp.getDatum());
                        entity.setLetzteAenderungDurch(delp.getKuerzel());

                        // Soft delete of the prospect, logged under mirror_prospect.
                        s.update(entity);

                        /* Mitschreiben, dass ein Update stattgefunden hat */
                        log(s, ownCompany, "mirror_prospect", entity.getId(), AbstractDatabaseImporter.LogType.UPDATE, new Date(), fileId);

                        delp.setProcessedState(PROCESSED_STATUS_UNDERSTOOD_EXECUTED);
                        delp.setProcessedLog("2.3.1: Interessent gelöscht");
                    } else {
                        // A missing prospect gets status 4 and handling goes on.
                        logger.warn(MessageFormat.format("Interessent mit der ID {0} konnte nicht gefunden werden", referenceId));
                        delp.setProcessedState(PROCESSED_STATUS_UNDERSTOOD_EXECUTED_WITH_WARNING);
                        delp.setProcessedLog("2.3.2: Interessent wurde nicht gefunden");
                        logMirrorDelp(delp, Level.WARN);
                    }
                }
            } else {
                // Reached by every combination not matched above. That includes kund or intr with
                // any other comment, which falls through to the last branch, "Unbekannte origin".
                if (("kfz".equals(origin) || "ngw".equals(origin))
                        && comment.startsWith("geändert in")) {
                    /*
                     * 3: origin: kfz | ngw comment: geändert in
                     * 
                     * => Ignoriert
                     */
                    delp.setProcessedState(PROCESSED_STATUS_UNDERSTOOD_IGNORED);
                    // Case 3 changes nothing but records status 2.
                    delp.setProcessedLog("3: Ignoriert");
                } else if ("kfz".equals(origin)) {
                    /*
                     * 4: origin: kfz
                     */
                    if ("in ngw übernommen".equalsIgnoreCase(comment)  
                            || "angekauft".equalsIgnoreCase(comment) ) {
                        /*
                         * 4.1.1: origin: kfz comment: in ngw übernommen | angekauft
                         * 
                         * => Ignoriert
                         */
                        delp.setProcessedState(PROCESSED_STATUS_UNDERSTOOD_IGNORED);
                        // Case 4.1.1: both comments are compared whole and ignoring case, so extra
                        // text after "angekauft" falls to 4.1.2.
                        delp.setProcessedLog("4.1.1: Ignoriert");
                    } else {
                        /*
                         * 4.1.2 :origin: kfz comment: alles andere!
                         */
                        logger.error("Der DELP-Record lässt sich aufgrund unbekannter Angaben nicht verarbeiten");
                        // Case 4.1.2: an unknown kfz comment is marked status 1 but is logged at
                        // WARN level, unlike the empty-field errors above.
                        delp.setProcessedState(PROCESSED_STATUS_NOT_UNDERSTOOD);
                        delp.setProcessedLog("4.1.2: Unbekannte Aktion für origin 'kfz' im comment Feld");
                        logMirrorDelp(delp, Level.WARN);
                    }
                } else if ("ngw".equals(origin)) {
                    /*
                     * 4.2: origin: ngw
                     */
                    final int targetCompany = companyJointlyData.isDataJointWithCompany(DMSEngine.DataType.VEHICLE) ? joinDataCompany
                            : ownCompany;
                    // The first and last comments must match exactly, ignoring case. The two
                    // "verkauft ..." forms only need to match at the start, so any text after them
                    // (for example a buyer) still matches.
                    if ("ngw wird kundenfzg".equalsIgnoreCase(comment) || comment.startsWith("verkauft an") || comment.startsWith("verkauft mit fgst") ||
                            "ankaufsstorno".equalsIgnoreCase(comment)) {
                        /*
                         * 4.2.1: origin: ngw comment: ngw wird kundenfzg | verkauft an | verkauft mit fgst | ankaufsstorno
                         * 
                         * => Ignoriert
                         */
                        delp.setProcessedState(PROCESSED_STATUS_UNDERSTOOD_IGNORED);
                        // No entity changes for these ngw comments, so no log entry is written.
                        delp.setProcessedLog("4.2.1: Ignoriert");
                        
                    } else if ("verkauft und nicht in Kundenstamm".equalsIgnoreCase(comment)) {
                        
                        /*
                         * 4.2.2: origin: ngw comment: "verkauft und nicht in Kundenstamm"
                         * 
                         * => Löschen des Kundenfahrzeuges
                         */

                        if (referenceId == null) {
                            logger.error("Der folgende DELP-Eintrag konnte nicht verarbeitet werden, da keine Referenz-ID angegeben wurde: "
                                    + delp.toString());
                            // Case 4.2.2 is the only ngw comment that deletes anything, and it
                            // needs a vehicle reference id.
                            throw new ImportException("Der DELP-Eintrag konnte nicht verarbeitet werden. Bitte Log prüfen");
                        }

                        // referenceId is used as a vehicle id, as in case 2.1.
                        Query q = s.createQuery("from MirrorVehicle WHERE id = :id");
                        q.setInteger("id", referenceId);

                        MirrorVehicle entity = (MirrorVehicle) q.uniqueResult();

                        if (entity != null) {

                            // Aborts the whole file when the vehicle was created or changed after
                            // the DELP timestamp.
                            if (isNewer(entity.getAnlageAm(), entity.getLetzteAenderungAm(), delp.getDatum())) {
                                logger.error("4.2.2: Die durch den DELP-Eintrag propagierte Löschung kann nicht durchgeführt werden, da der referenzierte Eintrag neuer ist als dieser DELP-Eintrag"
                                        + "ID: " + delp.toString());
                                        throw new ImportException("Der DELP-Eintrag konnte nicht verarbeitet werden. Bitte Log prüfen");
                            }

                            logger.debug(MessageFormat.format("Fahrzeug mit der ID {0} wird als gelöscht markiert", entity.getId()));
                            entity.setDeleted(true);

                            /* Ändere das Änderungsdatum, damit das Fahrzeug geupdatet wird */
                            entity.setLetzteAenderungAm(delp.getDatum());
                            entity.setLetzteAenderungDurch(delp.getKuerzel());

                            // Soft delete of the vehicle, logged under mirror_vehicle.
                            s.update(entity);

                            /* Mitschreiben, dass ein Update stattgefunden hat */
                            log(s, ownCompany, "mirror_vehicle", entity.getId(), AbstractDatabaseImporter.LogType.UPDATE, new Date(), fileId);

                            delp.setProcessedState(PROCESSED_STATUS_UNDERSTOOD_EXECUTED);
                            delp.setProcessedLog("4.2.2: Fahrzeug gelöscht");
                        } else {
                            // A missing vehicle gets status 4 and handling goes on.
                            logger.warn(MessageFormat.format("Fahrzeug mit der ID {0} konnte nicht gefunden werden", referenceId));
                            delp.setProcessedState(PROCESSED_STATUS_UNDERSTOOD_EXECUTED_WITH_WARNING);
                            delp.setProcessedLog("4.2.3: Fahrzeug wurde nicht gefunden");
                            logMirrorDelp(delp, Level.WARN);
                        }
                    } else {
                        /*
                         * 4.2.4: origin: ngw comment: alles andere
                         */

                        logger.error("Der DELP-Record lässt sich aufgrund unbekannter Angaben nicht verarbeiten");
                        // Case 4.2.4: any other ngw comment is recorded as status 1.
                        delp.setProcessedState(PROCESSED_STATUS_NOT_UNDERSTOOD);
                        delp.setProcessedLog("4.2.4: Unbekannte Aktion für origin 'ngw' im comment Feld");
                        logMirrorDelp(delp, Level.WARN);
                    }
                } else {
                    /*
                     * Ein unbekannter origin-Wert
                     */
                    logger.error("Der DELP-Record lässt sich aufgrund unbekannter Angaben nicht verarbeiten");
                    // Every origin other than intr, kund, kfz and ngw lands here, and so do intr
                    // and kund rows whose comment matches no case above.
                    delp.setProcessedState(PROCESSED_STATUS_NOT_UNDERSTOOD);
                    delp.setProcessedLog("Unbekannte origin");
                    logMirrorDelp(delp, Level.WARN);
                }
            }

        } catch (RuntimeException e) {
            // Unchecked errors from the lookups and updates are logged with their stack trace and
            // turned into ImportException, so the import aborts and rolls back.
            logger.error("Unbekannter Fehler während der Verarbeitung der Daten", e);
            throw new ImportException("Unbekannter Fehler während der Verarbeitung der Daten. Bitte Log prüfen", e);
        }

    }

    /**
     * Vergleicht die beiden {@link Date Timestamps} auf deren Neuigkeit. Ist einer Neuer als der zweite wird eine true zurück geliefert
     * 
     * 
     * @param anlageAm
     *            die Anlage am der zu vergleichenden Daten
     * @param aenderungAm
     *            die Änderungsdaten der zu vergleichenden Daten
     * @param vergleich
     *            das Vergleichsdatum
     * @return true, wenn das eines der Daten neuer ist als das Vergleichsdatum
     */
    private boolean isNewer(Date anlageAm, Date aenderungAm, Date vergleich) {
        // after() is strict, so a time equal to the comparison date does not count as newer. A
        // null creation or change date is skipped, and if both are null the result is false.
        if (anlageAm != null && anlageAm.after(vergleich)) {
            return true;
        }

        if (aenderungAm != null && aenderungAm.after(vergleich)) {
            return true;
        }

        return false;
    }

    /**
     * Stellt die wichtigsten Werte eines {@link MirrorDelp}-Eintrages in einem Logger mit einem bestimmten Level dar. ACHTUNG: das Level {@link Level#OFF}
     * verhindert die Loggung und ändert ebenso den Sinn dieser Funktion
     * 
     * 
     * @param delp
     *            der {@link MirrorDelp}
     * @param p
     * @param t
     */
    private void logMirrorDelp(MirrorDelp delp, Priority p, Throwable t) {
        if (delp == null) {
            return;
        }

        // The same message is logged with or without a throwable. MessageFormat renders numbers
        // such as firma and lfdnr with the default locale's grouping.
        if (t == null) {
            logger.log(p, MessageFormat.format(
                    "mirror_delp Datensatz: firma:{0},datum:{1},lfdnr:{2},origin:{3},record:{4},kuerzel:{5},program:{6},comment:{7},additional1:{8},additional2:{9}",
                    delp.getFirma(), delp.getDatum(), delp.getLfdnr(), delp.getOrigin(), delp.getRecord(), delp.getKuerzel(), delp.getProgram(), delp
                            .getComment(), delp.getAdditional1(), delp.getAdditional2()));
        } else {
            // Passing t lets log4j print the stack trace after the record's fields.
            logger.log(
                    p,
                    MessageFormat.format(
                            "mirror_delp Datensatz: firma:{0},datum:{1},lfdnr:{2},origin:{3},record:{4},kuerzel:{5},program:{6},comment:{7},additional1:{8},additional2:{9}",
                            delp.getFirma(), delp.getDatum(), delp.getLfdnr(), delp.getOrigin(), delp.getRecord(), delp.getKuerzel(), delp.getProgram(),
                            delp.getComment(), delp.getAdditional1(), delp.getAdditional2()), t);
        }
    }

    /**
     * Ruft {@link #logMirrorDelp(MirrorDelp, Priority, Throwable)} mit dem Throwable = null auf
     * 
     * 
     * @param delp
     * @param p
     */
    private void logMirrorDelp(MirrorDelp delp, Priority p) {
        // Every call site in this class uses this overload, so the throwable is always null.
        logMirrorDelp(delp, p, null);
    }

    // =================================================================
    // ===== öffentliche Methoden ======================================
    // =================================================================

    @Override
    public void updateData(final int company, Date lastSync) throws ImportException {

        // A null lastSync means no lower bound for the DMS export. In that case nothing is
        // exported or imported, and only a warning is logged.
        if (lastSync == null) {
            /* Bei einem null-Datum (Erstsynchronisation) wird DELP nicht verarbeitet */
            logger.warn("Eine Synchronisation von DELP-Daten mit dem Datum 'null' wird ignoriert. Es wird davon ausgegangen, dass dies eine "
                    + "Erstsynchronisation ist und an dieser Stelle die Verarbeitung von DELP vermieden werden muss. Es wird nur das aktuelle Datum als "
                    + "Datum für die nächste Synchronisation gespeichert");
            return;
        }

        // Wall-clock start time, used only for the duration in the final debug message.
        final long start = System.currentTimeMillis();

        LoggerUtils.debug(logger, "[updateData] firma:{0} Starte Update der DELP-Daten", company);

        // Runs strictly before the import, because the import reads the file this export produces
        // and deletes it afterwards.
        final File csvFile = exportFromDMS(company, lastSync);

        // company is narrowed to short for the mirror key, so values outside the short range wrap
        // (40000 becomes -25536).
        importIntoDatabase(csvFile, (short) company);

        // Duration.toString gives ISO-8601 text, for example 1500 ms shows as PT1.5S.
        LoggerUtils.debug(logger, "[updateData] firma:{0} Update abgeschlossen. Laufzeit: {1}", company, Duration.ofMillis(System.currentTimeMillis()
                - start).toString());
    }

    /**
     * Produces the CSV without importing or deleting it, so the file stays on disk at the logged
     * path. Unlike updateData, lastSync is not checked for null.
     */
    @Override
    public void exportOnly(final int company, Date lastSync) throws ImportException {
        final long start = System.currentTimeMillis();

        LoggerUtils.debug(logger, "[exportOnly] firma:{0} Starte reinen Export der DELP-Daten", company);

        // Same export as in updateData. Failures surface as ImportException.
        final File csvFile = exportFromDMS(company, lastSync);

        // The absolute path is logged at INFO level, so the kept file can be found without debug
        // logging.
        logger.info("Export der DELP-Daten abgeschlossen [Firma " + company + "]: " + csvFile.getAbsolutePath());

        LoggerUtils.debug(logger, "[exportOnly] firma:{0} Export abgeschlossen. Laufzeit: {1}", company, Duration.ofMillis(System.currentTimeMillis()
                - start).toString());
    }

}
