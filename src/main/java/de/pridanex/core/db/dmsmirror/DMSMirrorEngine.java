package de.pridanex.core.db.dmsmirror;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.cron.CronJobData;
import de.pridanex.api.db.dmsmirror.CustomerType;
import de.pridanex.api.db.dmsmirror.DMSMirrorServer;
import de.pridanex.api.db.dmsmirror.MirrorData;
import de.pridanex.api.db.dmsmirror.entity.MirrorContact;
import de.pridanex.api.db.dmsmirror.entity.MirrorContactId;
import de.pridanex.api.db.dmsmirror.entity.MirrorCustomer;
import de.pridanex.api.db.dmsmirror.entity.MirrorDelp;
import de.pridanex.api.db.dmsmirror.entity.MirrorInvoiceHeader;
import de.pridanex.api.db.dmsmirror.entity.MirrorInvoiceHeaderId;
import de.pridanex.api.db.dmsmirror.entity.MirrorInvoicePosition;
import de.pridanex.api.db.dmsmirror.entity.MirrorInvoicePositionId;
import de.pridanex.api.db.dmsmirror.entity.MirrorLog;
import de.pridanex.api.db.dmsmirror.entity.MirrorProspect;
import de.pridanex.api.db.dmsmirror.entity.MirrorSalutationAddress;
import de.pridanex.api.db.dmsmirror.entity.MirrorSalutationAddressId;
import de.pridanex.api.db.dmsmirror.entity.MirrorSalutationLetter;
import de.pridanex.api.db.dmsmirror.entity.MirrorSalutationLetterId;
import de.pridanex.api.db.dmsmirror.entity.MirrorVehicle;
import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.http.HTTPServerException;
import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.LockContext;
import de.pridanex.core.ServerContext;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.config.ConfigurationListener;
import de.pridanex.core.db.DatabaseEngine;
import de.pridanex.core.db.dmsmirror.cronjobs.RefreshCronJob;
import de.pridanex.core.db.dmsmirror.importer.AbstractDatabaseImporter;
import de.pridanex.core.db.dmsmirror.importer.ContactImporter;
import de.pridanex.core.db.dmsmirror.importer.CustomerImporter;
import de.pridanex.core.db.dmsmirror.importer.DELPImporter;
import de.pridanex.core.db.dmsmirror.importer.ImportException;
import de.pridanex.core.db.dmsmirror.importer.InvoiceImporter;
import de.pridanex.core.db.dmsmirror.importer.ProspectImporter;
import de.pridanex.core.db.dmsmirror.importer.SalutationImporter;
import de.pridanex.core.db.dmsmirror.importer.VehicleImporter;
import de.pridanex.core.dms.CompanyJointlyData;
import de.pridanex.core.dms.CompanyJointlyDataException;
import de.pridanex.core.dms.DMSEngine;
import de.pridanex.core.dms.cobol.CobolEngine;
import de.pridanex.core.dms.cobol.CobolProxy;
import de.pridanex.core.engine.AbstractServerEngine;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.engine.EngineState;
import de.pridanex.core.engine.StateException;
import de.pridanex.core.utils.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;

import org.apache.log4j.Logger;
import org.quartz.SchedulerException;

/**
 * Spiegelt ausgewählte Tabellen des DMS in eine SQL-Datenbank und hält die Spiegelung über die
 * Importer aktuell.
 */
public class DMSMirrorEngine extends AbstractServerEngine implements ConfigurationListener, DMSEngine.CompanyJointlyDataConfigurationListener {

	/**
	 * Die Datenbank-Version, die von dieser Engine erwartet wird.
	 * 
	 * Ist die Datenbank-Version kleiner als die in dieser Konstante hinterlegte Version, werden die
	 * Tabellen upgedated.
	 */
    private static final int DATABASE_VERSION = 14;

    private static final Logger logger = Logger.getLogger(DMSMirrorEngine.class);

    private static final String PARAM_LAST_CUSTOMER_SYNC_COMPANY = "mirror.last-sync.customer[{company}]";
    private static final String PARAM_LAST_CONTACT_SYNC_COMPANY = "mirror.last-sync.contact[{company}]";
    private static final String PARAM_LAST_DELP_SYNC_COMPANY = "mirror.last-sync.delp[{company}]";
    private static final String PARAM_LAST_VEHICLE_SYNC_COMPANY = "mirror.last-sync.vehicle[{company}]";
    private static final String PARAM_LAST_INVOICE_SYNC_COMPANY = "mirror.last-sync.invoice[{company}]";
    private static final String PARAM_LAST_PROSPECT_SYNC_COMPANY = "mirror.last-sync.prospect[{company}]";
    private static final String PARAM_LAST_SALUTATION_SYNC_COMPANY = "mirror.last-sync.salutation[{company}]";

    private ServerContext serverContext;
    private DatabaseEngine databaseEngine;

    private SalutationImporter salutationImporter;
    private CustomerImporter customerImporter;
    private ProspectImporter prospectImporter;
    private DELPImporter delpImporter;
    private VehicleImporter vehicleImporter;
    private ContactImporter contactImporter;
    private InvoiceImporter invoiceImporter;

    private NumberFormat debugfilesNumberFormat = NumberFormat.getNumberInstance();

    private SimpleDateFormat debugfilesDateFormat = new SimpleDateFormat("yyyyMMddHHmmss.SSS");

    private DMSMirrorServerImpl dmsMirrorServer;

    private DMSMirrorEngineServlet mirrorServlet;

    private CronJobData cronJobData;

    /**
     * Flag, ob die Engine aufgrund eines Fehlers überhaupt nicht mehr laufen soll.
     * 
     */
    private boolean haltOnError = false;

    public DMSMirrorEngine(ServerContext serverContext, DatabaseEngine databaseEngine) {
        this.serverContext = serverContext;
        this.databaseEngine = databaseEngine;
        // The config listener is registered in the constructor, not in startEngine. It therefore
        // stays registered across shutdownEngine.
        dmsMirrorServer = new DMSMirrorServerImpl(this);

        debugfilesNumberFormat.setMinimumIntegerDigits(10);
        debugfilesNumberFormat.setGroupingUsed(false);

        // Konfigurationslistener setzen
        serverContext.addConfigListener(this);
    }

    @Override
    public void configChange(ConfigurationChangeEvent event, boolean test) throws ConfigurationChangeException {
        ConfigurationChangeEntry configEntry = null;

        // Parameter: db.mirrorengine.refreshintervall
        configEntry = event.getConfigurationChangeEntry("db.mirrorengine.refreshintervall");
        if (configEntry.hasChanged()) {
            configEntry.setTestResult(ConfigurationChangeEntry.Result.RestartRequired);
            // Only the values 1, 2, 4 and 8 are accepted. startEngine turns them into runs every
            // 24, 12, 6 or 3 hours. A valid change only takes effect after a restart, and any
            // other value is reported as an error.
            switch (configEntry.getNewValue().getInteger()) {
                case 1:
                case 2:
                case 4:
                case 8:
                break;

                default:
                configEntry.setTestResult(ConfigurationChangeEntry.Result.Error, "Ungültige Einstellung: " + configEntry.getNewValue().getInteger());
                break;
            }
        } else {
            configEntry.setTestResult(ConfigurationChangeEntry.Result.Ok);
        }
    }

    private void addAnnotatedClassToHibernate() {
        // Konfiguration der Persistenzklassen für Hibernate vorbereiten
        databaseEngine.addHibernateAnnotatedClass(MirrorContact.class);
        databaseEngine.addHibernateAnnotatedClass(MirrorContactId.class);
        databaseEngine.addHibernateAnnotatedClass(MirrorCustomer.class);
        databaseEngine.addHibernateAnnotatedClass(MirrorVehicle.class);
        databaseEngine.addHibernateAnnotatedClass(MirrorInvoiceHeader.class);
        databaseEngine.addHibernateAnnotatedClass(MirrorInvoiceHeaderId.class);
        databaseEngine.addHibernateAnnotatedClass(MirrorInvoicePosition.class);
        databaseEngine.addHibernateAnnotatedClass(MirrorInvoicePositionId.class);
        databaseEngine.addHibernateAnnotatedClass(MirrorProspect.class);
        databaseEngine.addHibernateAnnotatedClass(MirrorSalutationAddress.class);
        databaseEngine.addHibernateAnnotatedClass(MirrorSalutationAddressId.class);
        databaseEngine.addHibernateAnnotatedClass(MirrorSalutationLetter.class);
        databaseEngine.addHibernateAnnotatedClass(MirrorSalutationLetterId.class);
        databaseEngine.addHibernateAnnotatedClass(MirrorDelp.class);
        databaseEngine.addHibernateAnnotatedClass(MirrorLog.class);
    }

    /**
     * Erstellt die zwingend benötigten Tabellen (oder führt Updates durch) für die
     * MirrorEngine
     * 
     */
    private void checkTables() throws EngineException {
        try {
            switch (databaseEngine.getDatabaseDialect()) {
                case POSTGRESQL:
                checkDB_POSTGRESQL();
                break;

                default:
                throw new EngineException("Nicht unterstützter Datenbankdialect: " + databaseEngine.getDatabaseDialect());
            }
        } catch (SQLException e) {
            // SQL and I/O failures while checking the tables both surface as EngineException from
            // initEngine.
            throw new EngineException(e);
        } catch (IOException e) {
            throw new EngineException(e);
        }
    }

    private void checkDB_POSTGRESQL() throws SQLException, IOException {
        Connection c = null;
        try {
            c = databaseEngine.getConnection(false);

            int version = databaseEngine.getDatabaseConfig().getInteger("mirror.db_version", 0);
            logger.debug("MirrorDB-Systemtabellen-Version: " + version);
            // Version 0 is the default when mirror.db_version is missing and leads to a full
            // setup. Any lower version is upgraded step by step. A version equal to or above
            // DATABASE_VERSION leaves the tables untouched. This method never writes
            // mirror.db_version itself.
            if (version < DATABASE_VERSION) {
                if (version == 0) {
                    // Noch keine Tabellen vorhanden: erzeuge diese
                    createTables(c);
                } else {
                    // Veraltete Version: starte Upgrades
                    upgradeTables(version, c);
                }
            }

            // A single commit covers setup or every upgrade step. If any step fails, the exception
            // skips this commit.
            c.commit();
        } finally {
            databaseEngine.closeResources(c);
        }
    }

    /**
     * Erzeuge Standard-Tabellen auf der Datenbank
     * 
     * @throws SQLException
     * @throws IOException
     */
    private void createTables(Connection c) throws SQLException, IOException {
        logger.debug("Erzeuge die leeren Systemtabellen in der Datenbank");

        String sql = "";
        String sqlFile;
        String sqlPath = "tables/";

        try {
            switch (databaseEngine.getDatabaseDialect()) {
                case POSTGRESQL:
                sqlPath += "postgresql/dmsmirror/";

                // With the PostgreSQL dialect this resolves to
                // tables/postgresql/dmsmirror/setup.sql.
                sqlFile = sqlPath + "setup.sql";

                sql = databaseEngine.loadSQLStatement(sqlFile);
                c.createStatement().executeUpdate(sql);

                break;

                default:
                throw new SQLException("Unsupported Database Dialect: " + databaseEngine.getDatabaseDialect());
            }
        } catch (FileNotFoundException e) {
            // A missing setup file is reported as an SQLException, so checkTables wraps it like
            // any other database error.
            throw new SQLException("Konnte das Template für die Datenbankerzeugung nicht einladen", e);
        }
    }

    private void upgradeTables(int version, Connection c) throws SQLException {
        logger.info("Starte Upgrade der Mirror-Tabellen von Version '" + version + "' auf Version '" + DATABASE_VERSION + "'");

        String sql = "";
        String sqlFile;
        String sqlPath = "tables/";

        try {
            switch (databaseEngine.getDatabaseDialect()) {
                case POSTGRESQL:
                sqlPath += "postgresql/dmsmirror/";

                while (version != DATABASE_VERSION) {
                    // Die Upgrades werden schrittweise durchgeführt
                    sqlFile = sqlPath + String.format("upgrade_%1$03d_%2$03d", version, version + 1);

                    // If a step file is missing, a FileNotFoundException is raised, which the
                    // catch below turns into an SQLException. The loop stops at that step.
                    sql = databaseEngine.loadSQLStatement(sqlFile);
                    c.createStatement().executeUpdate(sql);
                    logger.info("Upgrade Version '" + version + "' -> '" + (version + 1) + "' erfolgreich durchgeführt");
                    version++;
                }
                break;

                default:
                throw new SQLException("Unsupported Database Dialect: " + databaseEngine.getDatabaseDialect());
            }
        } catch (FileNotFoundException e) {
            throw new SQLException("Konnte das Template für die Datenbankerzeugung nicht einladen", e);
        }
    }

    public DatabaseEngine getDatabaseEngine() {
        return databaseEngine;
    }

    public CobolEngine getCobolEngine() {
        return serverContext.getCobolEngine();
    }

    public DMSMirrorServer getDMSMirrorServer() {
        return dmsMirrorServer;
    }

    public ServerContext getServerContext() {
        return serverContext;
    }

    /**
     * Wirft eine Exception, wenn die MirrorEngine für Update-Operationen nicht zur Verfügung steht - Wenn
     * die Engine nicht initialisiert ist - Wenn die Engine aufgrund eines Fehlers angehalten wurde
     * 
     * @throws EngineException
     */
    private void checkAvailability() throws EngineException {
        // Checked in this order, so a stopped engine reports that it is not running, even if it
        // was halted before.
        if (!isMirrorAvailable()) {
            throw new EngineException("Die Engine läuft nicht und ist nicht verwendbar");
        }
        if (haltOnError) {
            throw new EngineException("Die Engine wurde wegen eines Fehlers angehalten");
        }
    }

    public synchronized void updateAll() throws EngineException {
        // values() runs the types in the enum's declaration order. DELP is imported first in any
        // case.
        updataData(MirrorData.values());
    }

    /**
     * Diese Methode führt für alle Firmen ein Update für mehrere Daten durch
     * 
     * @param syncData
     *            Daten, die aktualisiert werden sollen
     * @throws EngineException
     */
    public synchronized void updataData(MirrorData... syncData) throws EngineException {
        // Each company runs as its own locked update. A failure in one company stops the loop, and
        // companies already processed keep their new sync dates.
        for (Firma firma : serverContext.getDmsEngine().getDmsDAO().getFirmen()) {
            updataData(firma.getFirmenNr(), syncData);
        }
    }

    /**
     * Sorgt dafür, dass die übergebenen Daten für die Firma aktualisiert werden
     * 
     * @param company
     *            Die Nummer der Firma, für die das Update durchzuführen ist
     * @param syncData
     *            Die Daten, die zu aktualisieren sind
     * @throws EngineException
     */
    public synchronized void updataData(int company, MirrorData... syncData) throws EngineException {
        // A null or empty list returns before the availability check. An empty call therefore
        // succeeds even while the engine is halted.
        if (syncData == null || syncData.length == 0) {
            return;
        }
        LoggerUtils.debug(logger, "[updataData] firma:{0} - Synchronisiere folgende Daten: {1}", company, Utils.join(", ", syncData));
        checkAvailability();

        // Refuses to start while the shared Hibernate session already has an open transaction, so
        // an import never runs inside a caller's transaction.
        if (databaseEngine.getHibernateSession().getTransaction().isActive()) {
            throw new EngineException("Es ist bereits eine Hibernate-Transaction aktiv");
        }

        // Every import path takes this shared lock from LockContext, and the finally block below
        // releases it. updateDataLocked relies on the caller holding it.
        final Lock lock = LockContext.getSharedLock();
        try {
            lock.lock();
            // Delp
            updateDataLocked(company, delpImporter, PARAM_LAST_DELP_SYNC_COMPANY);

            // Hole alle Firmen, welche die Daten aus dieser Firma verwenden und aktualisiere
            // diese Daten dort ebenfalls.
            List<Integer> joinDataCompanies = serverContext.getDmsEngine().getCompaniesUsingDataFromCompany(company);
            for (int joinCompany : joinDataCompanies) {
                LoggerUtils.debug(logger, "[updataData] firma:{0} - Firma {1} verwendet Daten dieser Firma. Aktualisierung deren DELP-Daten",
                        company, joinCompany);
                updateDataLocked(joinCompany, delpImporter, PARAM_LAST_DELP_SYNC_COMPANY);
            }

            // Prüfe JointlyData Einstellungen und Hole die Daten an der richtigen Stelle ein
            CompanyJointlyData jointlyData = getCompanyJointlyData(company);

            // Imports run in the order the caller lists the types. The lock is held for the whole
            // loop, and the first ImportException stops the remaining types and halts the engine.
            for (MirrorData mirrorData : syncData) {
                switch (mirrorData) {
                    case CONTACT:
                    // Firmenkontakte müssen aktualisiert werden. Bei Joint-Data muss swieso die
                    // Quellfirma aktualisiert werden oder ich bleibe einfach in dieser Firm
                    if (jointlyData.isDataJointWithCompany(DMSEngine.DataType.CUSTOMER)) {
                        LoggerUtils.debug(logger, "[updataData] firma:{0}, type:{1} - "
                                + "Diese Firma verwendet Daten aus Firma {2}. Aktualisiere daher die Daten aus der verwendeten Firma", company,
                                mirrorData, jointlyData.getJoinDataWithCompany());
                        updateDataLocked(jointlyData.getJoinDataWithCompany(), contactImporter, PARAM_LAST_CONTACT_SYNC_COMPANY);
                    } else {
                        updateDataLocked(company, contactImporter, PARAM_LAST_CONTACT_SYNC_COMPANY);
                    }
                    break;

                    case CUSTOMER:
                    // Bei Joint-Data muss swieso die
                    // Quellfirma aktualisiert werden oder ich bleibe einfach in dieser Firm
                    if (jointlyData.isDataJointWithCompany(DMSEngine.DataType.CUSTOMER)) {
                        LoggerUtils.debug(logger, "[updataData] firma:{0}, type:{1} - "
                                + "Diese Firma verwendet Daten aus Firma {2}. Aktualisiere daher die Daten aus der verwendeten Firma", company,
                                mirrorData, jointlyData.getJoinDataWithCompany());
                        // With shared customer data, the import and its last-sync key belong to
                        // the source company, not to the company that was asked for.
                        updateDataLocked(jointlyData.getJoinDataWithCompany(), customerImporter, PARAM_LAST_CUSTOMER_SYNC_COMPANY);
                    } else {
                        updateDataLocked(company, customerImporter, PARAM_LAST_CUSTOMER_SYNC_COMPANY);
                    }
                    break;

                    case VEHICLE:
                    // Bei Joint-Data muss swieso die
                    // Quellfirma aktualisiert werden oder ich bleibe einfach in dieser Firm
                    if (jointlyData.isDataJointWithCompany(DMSEngine.DataType.VEHICLE)) {
                        LoggerUtils.debug(logger, "[updataData] firma:{0}, type:{1} - "
                                + "Diese Firma verwendet Daten aus Firma {2}. Aktualisiere daher die Daten aus der verwendeten Firma", company,
                                mirrorData, jointlyData.getJoinDataWithCompany());
                        updateDataLocked(jointlyData.getJoinDataWithCompany(), vehicleImporter, PARAM_LAST_VEHICLE_SYNC_COMPANY);
                    } else {
                        updateDataLocked(company, vehicleImporter, PARAM_LAST_VEHICLE_SYNC_COMPANY);
                    }
                    break;

                    // Invoices and salutations ignore sharing and are always imported under the
                    // requested company.
                    case INVOICE:
                    updateDataLocked(company, invoiceImporter, PARAM_LAST_INVOICE_SYNC_COMPANY);
                    break;

                    case PROSPECT:
                    if (jointlyData.isDataJointWithCompany(DMSEngine.DataType.PROSPECT)) {
                        LoggerUtils.debug(logger, "[updataData] firma:{0}, type:{1} - "
                                + "Diese Firma verwendet Daten aus Firma {2}. Aktualisiere daher die Daten aus der verwendeten Firma", company,
                                mirrorData, jointlyData.getJoinDataWithCompany());
                        updateDataLocked(jointlyData.getJoinDataWithCompany(), prospectImporter, PARAM_LAST_PROSPECT_SYNC_COMPANY);
                    } else {
                        updateDataLocked(company, prospectImporter, PARAM_LAST_PROSPECT_SYNC_COMPANY);
                    }
                    break;

                    case SALUTATION:
                    updateDataLocked(company, salutationImporter, PARAM_LAST_SALUTATION_SYNC_COMPANY);
                    break;

                    default:
                        throw new EngineException("Unbekannte MirrorData " + mirrorData);
                }
            }
        } catch (CompanyJointlyDataException e) {
            throw new EngineException("Fehler bei der Abfrage der Datenverwendung", e);
        } catch (ImportException e) {
            // Only import failures halt the engine. A CompanyJointlyDataException, caught just
            // above, is rethrown without halting.
            catchImportException("Fehler bei der Abfrage der Datenverwendung", e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Hält die Engine wegen der gefangenen {@link ImportException} an, versendet eine Benachrichtigung und
     * wirft eine {@link EngineException}. Die übergebene Message wird
     * <code><b>ungefiltert</b></code> in der neuen {@link EngineException} verwendet
     * 
     * @param message
     *            Eine Nachricht, die die Probleme bei der Aktualisierung beschreibt
     * @param exception
     *            Die {@link ImportException}, die geworfen wurde
     * @throws EngineException
     */
    private void catchImportException(String message, ImportException exception) throws EngineException {
        logger.warn("Die Engine wird wegen eines Fehlers angehalten. Ein Neustart setzt diesen Zustand zurück");
        // The flag is set before the notification is sent. Nothing in this class clears it, so
        // from now on checkAvailability rejects every update path on this instance.
        haltOnError = true;
        serverContext.getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.VENDOR, "MirrorEngine",
                "Die Engine wurde wegen eines Fehlers angehalten",
                "Die Engine wurde wegen eines Fehlers angehalten und kann nur durch einen Neustart" + " des DMSServers wieder reaktiviert werden."
                        + "\n\n" + "Weitere Meldung:\n" + message, exception);
        // This method always throws, so every catch block that calls it ends here with an
        // EngineException that wraps the ImportException.
        throw new EngineException(message, exception);
    }

    /**
     * Liefert die Daten, welche Firmen-Daten diese Firma verwendet. Bei Fehlern wird eine
     * {@link EngineException} geworfen
     * 
     * @param company
     *            Die Firma, für die die Daten geholt werden
     * @return Die enthaltenen Daten für die Verwendung der Daten
     * @throws EngineException
     */
    private CompanyJointlyData getCompanyJointlyData(int company) throws EngineException {
        CompanyJointlyData jointlyData;
        try {
            jointlyData = serverContext.getDmsEngine().getCompanyJointlyDataForCompany(company);
        } catch (CompanyJointlyDataException e) {
            throw new EngineException("Fehler bei der Abfrage der Datenverwendung", e);
        }
        return jointlyData;
    }

    /**
     * Aktualisiert die Kunden
     * 
     * @param exportOnly
     *            Flag, ob nur exportiert und nicht in die DB geschrieben werden soll
     * @param fullExport
     *            Flag für einen Vollexport (wird derzeit nicht ausgewertet)
     * @throws EngineException
     */
    public synchronized void updateCustomers(boolean exportOnly, boolean fullExport) throws EngineException {
        try {
            // Companies that share customer data with another company are skipped, because the
            // source company is imported under its own number within this same loop.
            for (Firma firma : serverContext.getDmsEngine().getDmsDAO().getFirmen()) {
                CompanyJointlyData companyJointlyData = getCompanyJointlyData(firma.getFirmenNr());

                // The log text says updateContacts, but this check skips companies that share
                // customer data.
                if (companyJointlyData.isDataJointWithCompany(DMSEngine.DataType.CUSTOMER)) {
                    LoggerUtils.debug(logger, "[updateContacts] firma:{0} - Diese Firma verwendet die Daten aus Firma {1}. "
                            + "Es wird daher kein Update in dieser Firma durchgefürt", companyJointlyData.getOwnCompanyNumber(),
                            companyJointlyData.getJoinDataWithCompany());
                    continue;
                }

                updateDataCompat(firma.getFirmenNr(), customerImporter, PARAM_LAST_CUSTOMER_SYNC_COMPANY, exportOnly, fullExport);
            }
        } catch (ImportException e) {
            catchImportException("Fehler während der Aktualisierung der Daten", e);
        }
    }

    /**
     * Aktualisiert die Interessenten
     * 
     * @param exportOnly
     *            Flag, ob nur exportiert und nicht in die DB geschrieben werden soll
     * @param fullExport
     *            Flag für einen Vollexport (wird derzeit nicht ausgewertet)
     * @throws EngineException
     */
    public synchronized void updateProspects(boolean exportOnly, boolean fullExport) throws EngineException {
        try {
            for (Firma firma : serverContext.getDmsEngine().getDmsDAO().getFirmen()) {
                CompanyJointlyData companyJointlyData = getCompanyJointlyData(firma.getFirmenNr());

                // Companies that share prospect data are skipped. Their rows come from the source
                // company's import.
                if (companyJointlyData.isDataJointWithCompany(DMSEngine.DataType.PROSPECT)) {
                    LoggerUtils.debug(logger, "[updateContacts] firma:{0} - Diese Firma verwendet die Daten aus Firma {1}. "
                            + "Es wird daher kein Update in dieser Firma durchgefürt", companyJointlyData.getOwnCompanyNumber(),
                            companyJointlyData.getJoinDataWithCompany());
                    continue;
                }

                updateDataCompat(firma.getFirmenNr(), prospectImporter, PARAM_LAST_PROSPECT_SYNC_COMPANY, exportOnly, fullExport);
            }
        } catch (ImportException e) {
            catchImportException("Fehler während der Aktualisierung der Daten", e);
        }
    }

    /**
     * Aktualisiert die Kontakte. Diese sind von den Kunden-Daten abhängig.
     * 
     * @param exportOnly
     *            Flag, ob nur exportiert und nicht in die DB geschrieben werden soll
     * @param fullExport
     *            Flag für einen Vollexport (wird derzeit nicht ausgewertet)
     * @throws EngineException
     */
    public synchronized void updateContacts(boolean exportOnly, boolean fullExport) throws EngineException {
        try {
            for (Firma firma : serverContext.getDmsEngine().getDmsDAO().getFirmen()) {
                CompanyJointlyData companyJointlyData = getCompanyJointlyData(firma.getFirmenNr());
                // Contacts are skipped for companies that share customer data, matching the
                // CONTACT case in updataData.
                if (companyJointlyData.isDataJointWithCompany(DMSEngine.DataType.CUSTOMER)) {
                    LoggerUtils.debug(logger, "[updateContacts] firma:{0} - Diese Firma verwendet die Daten aus Firma {1}. "
                            + "Es wird daher kein Update in dieser Firma durchgefürt", companyJointlyData.getOwnCompanyNumber(),
                            companyJointlyData.getJoinDataWithCompany());
                    continue;
                }

                updateDataCompat(firma.getFirmenNr(), contactImporter, PARAM_LAST_CONTACT_SYNC_COMPANY, exportOnly, fullExport);
            }
        } catch (ImportException e) {
            catchImportException("Fehler während der Aktualisierung der Daten", e);
        }
    }

    /**
     * Aktualisiert die Fahrzeuge
     * 
     * @param exportOnly
     *            Flag, ob nur exportiert und nicht in die DB geschrieben werden soll
     * @param fullExport
     *            Flag für einen Vollexport (wird derzeit nicht ausgewertet)
     * @throws EngineException
     */
    public synchronized void updateVehicles(boolean exportOnly, boolean fullExport) throws EngineException {
        try {
            for (Firma firma : serverContext.getDmsEngine().getDmsDAO().getFirmen()) {
                CompanyJointlyData companyJointlyData = getCompanyJointlyData(firma.getFirmenNr());

                // Companies that share vehicle data are skipped. The source company's import
                // provides their rows.
                if (companyJointlyData.isDataJointWithCompany(DMSEngine.DataType.VEHICLE)) {
                    LoggerUtils.debug(logger, "[updateContacts] firma:{0} - Diese Firma verwendet die Daten aus Firma {1}. "
                            + "Es wird daher kein Update in dieser Firma durchgefürt", companyJointlyData.getOwnCompanyNumber(),
                            companyJointlyData.getJoinDataWithCompany());
                    continue;
                }

                updateDataCompat(firma.getFirmenNr(), vehicleImporter, PARAM_LAST_VEHICLE_SYNC_COMPANY, exportOnly, fullExport);
            }
        } catch (ImportException e) {
            catchImportException("Fehler während der Aktualisierung der Daten", e);
        }
    }

    /**
     * Aktualisiert die Anrede
     * 
     * @param exportOnly
     *            Flag, ob nur exportiert und nicht in die DB geschrieben werden soll
     * @param fullExport
     *            Flag für einen Vollexport (wird derzeit nicht ausgewertet)
     * @throws EngineException
     */
    public synchronized void updateSalutations(boolean exportOnly, boolean fullExport) throws EngineException {
        try {
            for (Firma firma : serverContext.getDmsEngine().getDmsDAO().getFirmen()) {
                // Salutations, invoices and DELP have no sharing check and are imported for every
                // company.
                updateDataCompat(firma.getFirmenNr(), salutationImporter, PARAM_LAST_SALUTATION_SYNC_COMPANY, exportOnly, fullExport);
            }
        } catch (ImportException e) {
            catchImportException("Fehler während der Aktualisierung der Daten", e);
        }
    }

    /**
     * Aktualisiert die Rechnungen
     * 
     * @param exportOnly
     *            Flag, ob nur exportiert und nicht in die DB geschrieben werden soll
     * @param fullExport
     *            Flag für einen Vollexport (wird derzeit nicht ausgewertet)
     * @throws EngineException
     */
    public synchronized void updateInvoices(boolean exportOnly, boolean fullExport) throws EngineException {
        try {
            for (Firma firma : serverContext.getDmsEngine().getDmsDAO().getFirmen()) {
                updateDataCompat(firma.getFirmenNr(), invoiceImporter, PARAM_LAST_INVOICE_SYNC_COMPANY, exportOnly, fullExport);
            }
        } catch (ImportException e) {
            catchImportException("Fehler während der Aktualisierung der Daten", e);
        }
    }

    /**
     * Aktualisiert die DELP Einträge.
     * 
     * @param exportOnly
     *            Flag, ob nur exportiert und nicht in die DB geschrieben werden soll
     * @param fullExport
     *            Flag für einen Vollexport (wird derzeit nicht ausgewertet)
     * @throws EngineException
     */
    public synchronized void updateDELP(boolean exportOnly, boolean fullExport) throws EngineException {
        try {
            for (Firma firma : serverContext.getDmsEngine().getDmsDAO().getFirmen()) {
                updateDataCompat(firma.getFirmenNr(), delpImporter, PARAM_LAST_DELP_SYNC_COMPANY, exportOnly, fullExport);
            }
        } catch (ImportException e) {
            catchImportException("Fehler während der Aktualisierung der Daten", e);
        }
    }

    /**
     * Compatmethode für Aufrufe vor der Einführung der Joint-Data aus mehreren Firmen
     * 
     * @param company
     *            Die Firma, für die Importiert wird
     * @param importer
     *            Der Importer für die zu importierenden Daten
     * @param param
     *            Die Property, die für das zeitliche Update verwendet werden soll
     * @param exportOnly
     *            Flag, ob nur exportiert und nicht in die DB geschrieben werden soll
     * @param fullExport
     *            Flag für einen Vollexport (wird derzeit nicht ausgewertet)
     * @throws EngineException
     * @throws ImportException
     */
    @SuppressWarnings("deprecation")
    private synchronized void updateDataCompat(int company, AbstractDatabaseImporter importer, String param, boolean exportOnly, boolean fullExport)
            throws EngineException, ImportException {
        // Same guards as updateDataLocked. Unlike that method, this one takes and releases the
        // shared lock itself, once per company.
        checkAvailability();

        if (databaseEngine.getHibernateSession().getTransaction().isActive()) {
            throw new EngineException("Es ist bereits eine Hibernate-Transaction aktiv");
        }

        final Lock lock = LockContext.getSharedLock();
        try {
            lock.lock();
            // Hole das Datum des letzten Importes (abzüglich 5 Minuten Nachsicht und 10.000 Millisekunden
            // Rechenzeit)
            Date lastSync = getLastSyncDate(company, param);

            if (exportOnly) {
                // Export-only runs never write the last-sync date. A later real import therefore
                // still covers the same window.
                importer.exportOnly(company, lastSync);
            } else {
                // Same ordering as in updateDataLocked. The timestamp is taken before updateData,
                // and it is only written after updateData succeeds.
                Date startSync = new Date();
                importer.updateData(company, lastSync);

                // Schreibe das aktuelle Datum als LastSync-Datum in die Datenbank
                databaseEngine.getDatabaseConfig().setDate(company, param, startSync);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Führt das Update ohne eigenen SharedLock.lock()-Aufruf aus; der Aufrufer hält die Sperre bereits
     * 
     * @param company
     *            Die Firma, für die ein DMS-Update durchzuführen ist
     * @param importer
     *            Der Importer, welcher die Daten importieren soll
     * @param param
     *            Der Property Key, welcher das Datum des letzten Updates bestimmt
     * @throws EngineException
     * @throws ImportException
     */
    @SuppressWarnings("deprecation")
    private synchronized void updateDataLocked(int company, AbstractDatabaseImporter importer, String param) throws ImportException, EngineException {
        // This method does not take the shared lock itself. It is only called from updataData,
        // which holds the lock for the whole run.
        checkAvailability();

        if (databaseEngine.getHibernateSession().getTransaction().isActive()) {
            throw new EngineException("Es ist bereits eine Hibernate-Transaction aktiv");
        }

        Date lastSync = getLastSyncDate(company, param);

        // The start time is taken before the import runs, so records changed while the import is
        // running fall inside the next window. The new date is written only if updateData returns
        // normally. If it throws, the old date stays and the same window is imported again next
        // time.
        Date startSync = new Date();
        importer.updateData(company, lastSync);

        // Schreibe das aktuelle Datum als LastSync-Datum in die Datenbank
        databaseEngine.getDatabaseConfig().setDate(company, param, startSync);
    }

    /**
     * Liefert das Datum der letzten Synchronisation abzüglich 5 Minuten und 10 Sekunden
     * 
     * @return Das reduzierte Datum oder <code>null</code>, wenn noch keine Synchronisation stattfand
     */
    private Date getLastSyncDate(int company, String param) {
        Date lastSync = databaseEngine.getDatabaseConfig().getDate(company, param);
        if (lastSync != null) {
            // The stored date is moved back by 5 minutes plus 10 seconds (300000 + 10000 = 310000
            // ms), so records changed just before the previous run are read again. For example, a
            // stored sync time of 12:00:00.000 becomes 11:54:50.000. A null result means this
            // company and key have never been synced, and the importer then receives null.
            lastSync = new Date(lastSync.getTime() - ((1000 * 60) * 5) - 10000);
        }
        return lastSync;
    }

    /**
     * Wandelt den Interessenten mit der übergebenen <code>InteressentenNummer</code> in einen Kunden um.
     * Es wird anschließend ein Update sowohl für die Kontakte, als auch für die DELP-Daten
     * durchgeführt.
     * 
     * @param firma
     *            Die Firma, für die das Update durchgeführt wird
     * @param interessentenNummer
     *            Die Interessentennummer, welche zu einer Kundennummer umgewandelt werden soll
     * @param kuerzel
     *            Das Benutzerkürzel, das als Bearbeiter eingetragen werden soll
     * @return Die neue Kundennummer
     * @throws EngineException
     *             Wenn ein Fehler bei dem Update auftritt
     */
    public synchronized int convertProspectToCustomer(int firma, int interessentenNummer, String kuerzel) throws EngineException {
        CobolProxy cobolProxy = getCobolEngine().getCobolProxy();
        try {
            if (databaseEngine.getHibernateSession().getTransaction().isActive()) {
                throw new EngineException("Es ist bereits eine Hibernate-Transaction aktiv");
            }

            // The COBOL conversion happens first. If the mirror updates that follow fail, an
            // EngineException is thrown even though the conversion has already taken place in the
            // DMS.
            CobolProxy.NumberResult result = cobolProxy.convertProspectToCustomer(firma, interessentenNummer, kuerzel);
            // Aktualisiere Kontakte
            updateContacts(false, false);
            updateDELP(false, false);
            return result.getNummer();
        } catch (CobolRuntimeException e) {
            throw new EngineException(e);
        } catch (IOException e) {
            throw new EngineException(e);
        }
    }

    /**
     * 
     * Löscht den angefragten Kontakt
     * 
     * @param customerType
     *            Bestimmt, ob der Kontakt aus {@link CustomerType#CUSTOMER} oder aus
     *            {@link CustomerType#PROSPECT} gelöscht werden soll
     * @param firma
     *            Firma fuer welche der Kontakt geloescht werden soll
     * @param nr
     *            KundenNr
     * @param lfdnr
     *            KontaktLfdNr
     * @throws EngineException
     *             Wenn ein Fehler bei der Aktion auftritt
     */
    public void deleteContactPerson(CustomerType customerType, int firma, int nr, int lfdnr) throws EngineException {
        CobolProxy cobolProxy = getCobolEngine().getCobolProxy();
        try {
            if (databaseEngine.getHibernateSession().getTransaction().isActive()) {
                throw new EngineException("Es ist bereits eine Hibernate-Transaction aktiv");
            }

            // The mirror is updated only after the COBOL delete returns. Each of these methods
            // refuses to run while a Hibernate transaction is already open.
            cobolProxy.deleteContactPerson(customerType, firma, nr, lfdnr);

            // Aktualisiere Kontakte
            updateContacts(false, false);
        } catch (CobolRuntimeException e) {
            throw new EngineException(e);
        } catch (IOException e) {
            throw new EngineException(e);
        }
    }

    /**
     * Diese Methode erzeugt einen neuen Kontakt zum übergebenen Kunden und gibt anschließend die
     * Kontaktnummer des angelegten Kontaktes zurück. Sollte ein Fehler beim Anlegen auftreten,
     * tritt eine {@link EngineException} auf.
     * 
     * Wenn der Kontakt erfolgreich angelegt wurde, werden anschließend die Kontakte
     * aktualisiert um diese Änderungen in die Spiegelung zu übernehmen.
     * 
     * @param customerType
     *            Bestimmt, ob der Kontakt aus {@link CustomerType#CUSTOMER} oder aus
     *            {@link CustomerType#PROSPECT} angelegt werden soll
     * @param firma
     *            Die Firma, für die der Kontakt angelegt werden soll
     * @param kdnr
     *            Die Kundennummer, zu welcher dieser Kontakt gehören soll
     * @param bereich
     *            Der Bereich des Kontaktes
     * @param name
     *            Name der Person
     * @param telefonPrivat
     *            Telefonnummer der Person privat
     * @param telefonGeschaeft
     *            Telefonnummer der Person Geschäftlich
     * @param telefonMobil
     *            Telefonnummer der Person mobil
     * @param geburtstag
     *            Das Geburtsdatum
     * @param bemerkungen
     *            Bemerkungen zur Person
     * @param mailAdresse
     *            Die primäre E-Mail Adresse, die zur Person aufgeschrieben werden soll
     * @param gender
     *            Geschlecht des Kontaktes
     * @return Die in der Datenbank verwendete Nummer des neu angelegten Kontaktes
     * @throws EngineException
     *             Fehler beim Cobol-Aufruf
     */
    public synchronized int createContactPerson(CustomerType customerType, int firma, int kdnr, String bereich, String name, String telefonPrivat,
            String telefonGeschaeft, String telefonMobil, Date geburtstag, String bemerkungen, String mailAdresse, Character gender)
            throws EngineException {
        try {
            if (databaseEngine.getHibernateSession().getTransaction().isActive()) {
                throw new EngineException("Es ist bereits eine Hibernate-Transaction aktiv");
            }

            CobolProxy.NumberResult result = getCobolEngine().getCobolProxy().createContactPerson(customerType, firma, kdnr, bereich, name,
                    telefonPrivat, telefonGeschaeft, telefonMobil, geburtstag, bemerkungen, mailAdresse, gender);

            // Aktualisiere Kontakte
            updateContacts(false, false);

            return result.getNummer();
        } catch (CobolRuntimeException e) {
            throw new EngineException(e);
        }
    }

    /**
     * 
     * Die Methode lässt über den Cobol-Proxy einen neuen Kunden bzw. Interessenten anlegen und
     * liefert die dabei erzeugte Nummer zurück. Anschließend werden die Kunden bzw. Interessenten
     * aktualisiert.
     * 
     * @param customerType
     *            Der Typ der Daten (Interessent oder Kunde), für die der Aufruf durchgeführt
     *            werden soll.
     * @param firma
     *            Die Firma, für die der Datensatz angelegt werden soll
     * @param suchbegriff
     *            Der Suchbegriff, der in den Datensatz eingetragen werden soll
     * @param name1
     *            Vorname oder Name des Interessenten
     * @param name2
     *            Nachname, wenn {@literal name1} bereits geschrieben wurde
     * @param strasse
     *            Die Straße des Interessenten
     * @param plz
     *            Die Postleitzahl des Interessenten
     * @param ort
     *            Die Stadt / der Ort des Interessenten
     * @param land
     *            Das Land des Interessenten
     * @param anlegerKuerzel
     *            Das Kürzel des Benutzers, welcher dieses Objekt angelegt hat
     * @return Die Kunden- bzw. Interessentennummer, die der Datensatz erhalten hat
     * @throws EngineException
     */
    public synchronized int createCustomer(CustomerType customerType, int firma, String suchbegriff, String name1, String name2, String strasse,
            String plz, String ort, String land, String anlegerKuerzel) throws EngineException {
        try {
            if (databaseEngine.getHibernateSession().getTransaction().isActive()) {
                throw new EngineException("Es ist bereits eine Hibernate-Transaction aktiv");
            }

            CobolProxy.CreateCustomerResult result = getCobolEngine().getCobolProxy().createCustomer(customerType, firma, suchbegriff, name1, name2,
                    strasse, plz, ort, land, anlegerKuerzel);

            // Aktualisiere den Datenbankauszug
            if (customerType == CustomerType.CUSTOMER) {
                updateCustomers(false, false);
            } else {
                updateProspects(false, false);
            }

            return result.getNummer();
        } catch (CobolRuntimeException e) {
            throw new EngineException(e);
        }
    }

    public CustomerImporter getCustomerImporter() {
        return customerImporter;
    }

    public ProspectImporter getProspectImporter() {
        return prospectImporter;
    }

    public DELPImporter getDelpImporter() {
        return delpImporter;
    }

    public VehicleImporter getVehicleImporter() {
        return vehicleImporter;
    }

    public ContactImporter getContactImporter() {
        return contactImporter;
    }

    public InvoiceImporter getInvoiceImporter() {
        return invoiceImporter;
    }

    /**
     * Die Methode erzeugt eine Copy-Station für das übergebene Paar aus Hibernate- und CSV-Typ
     * 
     * @param hibernateClass
     *            Der Hibernate-Typ des Spiegelungsobjektes
     * @param CSVClass
     *            Der Java Bean-Typ des zu transformierendem Objektes
     * @return Die Copy-Station für das Objekt
     */
    public EntityCopystation createEntityCopystation(Class<?> hibernateClass, Class<?> CSVClass) {
        return new EntityCopystationImpl(hibernateClass, CSVClass);
    }

    /**
     * Diese Methode liefert den Dateinamen für das übergebene Datum (Format yyyyMMddHHmmss.SSS)
     * 
     * @param date
     *            Das Datum, aus dem der Dateiname gebildet wird
     * @return Der Dateiname
     */
    public String getFilenameForSequence(Date date) {
        // The pattern gives 14 date and time digits, a dot and 3 millisecond digits, taken in the
        // default time zone.
        return debugfilesDateFormat.format(date);
    }

    @Override
    public String getEngineName() {
        return "DMS TableMirror Engine";
    }

    @Override
    public String getEngineDescription() {
        return "Erstellt von manchen Tabellen des DMS eine Spiegelung in einer SQL-Datenbank";
    }

    @Override
    public void shutdownEngine() throws StateException {
        // Only a STARTED engine is torn down. An engine that is merely INITIALIZED keeps its
        // importers and stays in that state.
        if (getEngineState() != EngineState.STARTED) {
            return;
        }

        // Importer zurücksetzen; sie werden in initEngine() neu erzeugt
        customerImporter = null;
        vehicleImporter = null;
        prospectImporter = null;
        contactImporter = null;
        invoiceImporter = null;
        salutationImporter = null;
        delpImporter = null;

        serverContext.getHttpServerEngine().removeServlet(mirrorServlet);

        try {
            serverContext.getCronEngine().removeCronJob(cronJobData);
        } catch (SchedulerException e) {
            logger.error("Fehler beim entfernen des CronJobs", e);
        }

        // The config listener added in the constructor is not removed here, only the jointly-data
        // listener.
        serverContext.getDmsEngine().removeCompanyJointlyDataConfigurationListener(this);

        // Status auf Stoppen setzen
        setEngineState(EngineState.STOPPED);
    }

    /**
     * Löscht alle Mirror-Tabellen und entfernt alle "mirror.X"-Parameter aus der
     * DatabaseConfiguration. Nach erfolgreicher Durchführung wird die Methode
     * {@link #shutdownEngine()} aufgerufen.
     */
    public synchronized void clearMirrorAndShutdown() {
        logger.warn("Bereinige alle Mirror-Daten und fahre die Engine herunter");
        Connection c = null;
        Statement stm = null;
        try {
            c = databaseEngine.getConnection(false);
            stm = c.createStatement();

            // Alle Mirror-Parameter aus der DatabaseConfiguration entfernen
            stm.executeUpdate("DELETE FROM srv_property where plugin = '' AND property_key LIKE 'mirror.%'");
            stm.close();

            // Tabellen löschen...

            // Tabelle: mirror_appointment
            stm = c.createStatement();
            stm.executeUpdate("DROP TABLE mirror_appointment");
            stm.close();

            // Tabelle: mirror_delp
            stm = c.createStatement();
            stm.executeUpdate("DROP TABLE mirror_delp");
            stm.close();

            // Tabelle: mirror_log
            stm = c.createStatement();
            stm.executeUpdate("DROP TABLE mirror_log");
            stm.close();

            // Tabelle: mirror_salutation_letter
            stm = c.createStatement();
            stm.executeUpdate("DROP TABLE mirror_salutation_letter");
            stm.close();

            // Tabelle: mirror_salutation_address
            stm = c.createStatement();
            stm.executeUpdate("DROP TABLE mirror_salutation_address");
            stm.close();

            // Tabelle: mirror_kdnr_vehiclenr_sequence
            stm = c.createStatement();
            stm.executeUpdate("DROP TABLE mirror_kdnr_vehiclenr_sequence");
            stm.close();

            // Tabelle: mirror_invoice_position
            stm = c.createStatement();
            stm.executeUpdate("DROP TABLE mirror_invoice_position");
            stm.close();

            // Tabelle: mirror_invoice_header
            stm = c.createStatement();
            stm.executeUpdate("DROP TABLE mirror_invoice_header");
            stm.close();

            // Tabelle: mirror_contact
            stm = c.createStatement();
            stm.executeUpdate("DROP TABLE mirror_contact");
            stm.close();

            // Tabelle: mirror_vehicle
            stm = c.createStatement();
            stm.executeUpdate("DROP TABLE mirror_vehicle");
            stm.close();

            // Tabelle: mirror_prospect
            stm = c.createStatement();
            stm.executeUpdate("DROP TABLE mirror_prospect");
            stm.close();

            // Tabelle: mirror_customer
            stm = c.createStatement();
            stm.executeUpdate("DROP TABLE mirror_customer");
            stm.close();

            // All deletes and drops are committed together. If any statement fails, the rest are
            // skipped, commit and shutdownEngine are not reached, and the error is only logged,
            // not thrown.
            c.commit();
            // shutdownEngine returns at once unless the state is STARTED.
            shutdownEngine();
        } catch (SQLException e) {
            logger.error("Fehler beim Löschen der Mirror-Daten", e);
        } finally {
            databaseEngine.closeResources(stm, c);
        }
    }

    @Override
    public void initEngine() throws EngineException {
        logger.debug("Initialisiere die DMSMirrorEngine");

        // Konfiguration vorbereiten
        checkTables();
        addAnnotatedClassToHibernate();

        // Importer erzeugen
        customerImporter = new CustomerImporter(this);
        vehicleImporter = new VehicleImporter(this);
        prospectImporter = new ProspectImporter(this);
        contactImporter = new ContactImporter(this);
        invoiceImporter = new InvoiceImporter(this);
        salutationImporter = new SalutationImporter(this);
        delpImporter = new DELPImporter(this);

        // Status auf Initialisiert setzen
        setEngineState(EngineState.INITIALIZED);
    }

    @Override
    public void startEngine() throws EngineException, StateException {
        logger.debug("Starte die DMSMirrorEngine");

        try {
            mirrorServlet = new DMSMirrorEngineServlet(this);
            serverContext.getHttpServerEngine().addServlet(mirrorServlet, "/core/dmsmirror");
        } catch (HTTPServerException e) {
            throw new EngineException(e);
        }

        // Engine Einrichten
        int modus = serverContext.getServerConfig().getInteger("db.mirrorengine.refreshintervall");

        // Quartz fields are seconds, minutes, hours, day of month, month and day of week. The
        // default of daily at 00:00:00 also covers any modus outside the switch below.
        String cronExpression = "0 0 0 * * ?";
        switch (modus) {
            // 24h
            case 1:
            cronExpression = "0 0 0 * * ?";
            break;

            // 12h
            case 2:
            cronExpression = "0 0 0,12 * * ?";
            break;

            // 6h
            case 4:
            // 0/6 in the hour field fires at 00:00, 06:00, 12:00 and 18:00. Likewise 0/3 below
            // fires every three hours starting at midnight.
            cronExpression = "0 0 0/6 * * ?";
            break;

            // 3h
            case 8:
            cronExpression = "0 0 0/3 * * ?";
            break;

            default:
            break;
        }

        // Quarz-Cronjob eintragen
        try {
            // The returned job data is kept so that shutdownEngine can remove exactly this job.
            cronJobData = serverContext.getCronEngine().addQuarzCronJobFlex(RefreshCronJob.class, cronExpression);
        } catch (SchedulerException e) {
            throw new EngineException(e);
        }

        // Registered last, after the servlet and the cron job. shutdownEngine removes all three
        // again.
        serverContext.getDmsEngine().addCompanyJointlyDataConfigurationListener(this);

        // Status auf Gestartet
        setEngineState(EngineState.STARTED);
    }

    @Override
    public void companyJointlyDataConfigurationChanged(int company, CompanyJointlyData oldConfiguration, CompanyJointlyData newConfiguration) {
        logger.warn("Es gab Änderungen bezüglich der Datenteilung für Firma " + company);
        logger.warn("Alte Einstellung: " + oldConfiguration);
        logger.warn("Neue Einstellung: " + newConfiguration);

        // Bei einer Änderung für die Kunde-Interessent-Beziehungen, müssen die Strukturen
        // zurückgesetzt werden, da sonst die Daten inkonsistent werden
        if (isCompanyJointlyDataDifferent(oldConfiguration, newConfiguration, DMSEngine.DataType.CUSTOMER)) {
            logger.warn("Teilung der Kundendaten hat sich geändert: " + "Zurücksetzen der Kunden- und Kontaktdaten aller beteiligten Firmen");
            Connection c = null;
            PreparedStatement ps = null;
            try {

                c = databaseEngine.getConnection(false);

                // Kundendaten bereinigen
                logger.warn("Zurücksetzen der Kundendaten aus der Quell-Firma " + company);
                ps = c.prepareStatement("DELETE FROM mirror_customer WHERE firma = ?");
                ps.setInt(1, company);
                ps.executeUpdate();
                ps.close();

                // Properties zurücksetzen
                databaseEngine.getDatabaseConfig().delete(company, PARAM_LAST_CUSTOMER_SYNC_COMPANY);

                // A partner number of 0 means there is no partner, so that company is skipped.
                if (oldConfiguration.getJoinDataWithCompany() != 0) {
                    logger.warn("Zurücksetzen der Kundendaten aus der vormals geteilten Firma " + oldConfiguration.getJoinDataWithCompany());
                    ps = c.prepareStatement("DELETE FROM mirror_customer WHERE firma = ?");
                    ps.setInt(1, oldConfiguration.getJoinDataWithCompany());
                    ps.executeUpdate();
                    ps.close();
                    databaseEngine.getDatabaseConfig().delete(oldConfiguration.getJoinDataWithCompany(), PARAM_LAST_CUSTOMER_SYNC_COMPANY);
                }
                if (newConfiguration.getJoinDataWithCompany() != 0) {
                    logger.warn("Zurücksetzen der Kundendaten aus der neu geteilten Firma " + newConfiguration.getJoinDataWithCompany());
                    ps = c.prepareStatement("DELETE FROM mirror_customer WHERE firma = ?");
                    ps.setInt(1, newConfiguration.getJoinDataWithCompany());
                    ps.executeUpdate();
                    ps.close();
                    databaseEngine.getDatabaseConfig().delete(newConfiguration.getJoinDataWithCompany(), PARAM_LAST_CUSTOMER_SYNC_COMPANY);
                }

                // Kontaktdaten bereinigen
                logger.warn("Zurücksetzen der Kontakte aus der Quell-Firma " + company);
                ps = c.prepareStatement("DELETE FROM mirror_contact WHERE firma = ?");
                ps.setInt(1, company);
                ps.executeUpdate();
                ps.close();

                // Properties zurücksetzen
                databaseEngine.getDatabaseConfig().delete(company, PARAM_LAST_CONTACT_SYNC_COMPANY);

                if (oldConfiguration.getJoinDataWithCompany() != 0) {
                    logger.warn("Zurücksetzen der Kontakte aus der vormals geteilten Firma " + oldConfiguration.getJoinDataWithCompany());
                    ps = c.prepareStatement("DELETE FROM mirror_contact WHERE firma = ?");
                    ps.setInt(1, oldConfiguration.getJoinDataWithCompany());
                    ps.executeUpdate();
                    ps.close();
                    databaseEngine.getDatabaseConfig().delete(oldConfiguration.getJoinDataWithCompany(), PARAM_LAST_CONTACT_SYNC_COMPANY);
                }
                if (newConfiguration.getJoinDataWithCompany() != 0) {
                    logger.warn("Zurücksetzen der Kontakte aus der neu geteilten Firma " + newConfiguration.getJoinDataWithCompany());
                    ps = c.prepareStatement("DELETE FROM mirror_contact WHERE firma = ?");
                    ps.setInt(1, newConfiguration.getJoinDataWithCompany());
                    ps.executeUpdate();
                    ps.close();
                    databaseEngine.getDatabaseConfig().delete(newConfiguration.getJoinDataWithCompany(), PARAM_LAST_CONTACT_SYNC_COMPANY);
                }

                // Each data type resets its tables in its own transaction. If one block fails, the
                // error is only logged, and the following data types are still checked and reset.
                c.commit();

            } catch (SQLException e) {
                logger.error("Fehler beim zurück setzen der Tabellen nach einer Neukonfiguration der Datenteilung", e);
            } finally {
                databaseEngine.closeResources(ps, c);
            }

        }

        // Bei einer Änderung für die Fahrzeuge, müssen die Strukturen
        // zurückgesetzt werden, da sonst die Daten inkonsistent werden
        if (isCompanyJointlyDataDifferent(oldConfiguration, newConfiguration, DMSEngine.DataType.VEHICLE)) {
            logger.warn("Teilung der Fahrzeuge hat sich geändert: " + "Zurücksetzen der Fahrzeuge aller beteiligten Firmen");
            Connection c = null;
            PreparedStatement ps = null;
            try {
                c = databaseEngine.getConnection(false);

                // Kundenfahrzeuge bereinigen
                logger.warn("Zurücksetzen der Kundenfahrzeuge aus der Quell-Firma " + company);
                ps = c.prepareStatement("DELETE FROM mirror_customer_vehicle WHERE firma = ?");
                ps.setInt(1, company);
                ps.executeUpdate();
                ps.close();

                // Properties zurücksetzen
                databaseEngine.getDatabaseConfig().delete(company, PARAM_LAST_VEHICLE_SYNC_COMPANY);

                if (oldConfiguration.getJoinDataWithCompany() != 0) {
                    logger.warn("Zurücksetzen der Fahrzeuge aus der vormals geteilten Firma " + oldConfiguration.getJoinDataWithCompany());
                    ps = c.prepareStatement("DELETE FROM mirror_vehicle WHERE firma = ?");
                    ps.setInt(1, oldConfiguration.getJoinDataWithCompany());
                    ps.executeUpdate();
                    ps.close();
                    databaseEngine.getDatabaseConfig().delete(oldConfiguration.getJoinDataWithCompany(), PARAM_LAST_VEHICLE_SYNC_COMPANY);
                }
                if (newConfiguration.getJoinDataWithCompany() != 0) {
                    logger.warn("Zurücksetzen der Fahrzeuge aus der neu geteilten Firma " + newConfiguration.getJoinDataWithCompany());
                    ps = c.prepareStatement("DELETE FROM mirror_vehicle WHERE firma = ?");
                    ps.setInt(1, newConfiguration.getJoinDataWithCompany());
                    ps.executeUpdate();
                    ps.close();
                    databaseEngine.getDatabaseConfig().delete(newConfiguration.getJoinDataWithCompany(), PARAM_LAST_VEHICLE_SYNC_COMPANY);
                }

                // Neu- / Gebrauchtfahrzeuge bereinigen
                logger.warn("Zurücksetzen der Neu- und Gebrauchtfahrzeuge aus der Quell-Firma " + company);
                ps = c.prepareStatement("DELETE FROM mirror_sales_vehicle WHERE firma = ?");
                ps.setInt(1, company);
                ps.executeUpdate();
                ps.close();

                // Für die Neu- und Gebrauchtfahrzeuge werden keine Properties zurückgesetzt

                c.commit();

            } catch (SQLException e) {
                logger.error("Fehler beim zurück setzen der Tabellen nach einer Neukonfiguration der Datenteilung", e);
            } finally {
                databaseEngine.closeResources(ps, c);
            }

        }

        // Bei einer Änderung für die Interessenten-Beziehungen, müssen die Strukturen
        // zurückgesetzt werden, da sonst die Daten inkonsistent werden
        if (isCompanyJointlyDataDifferent(oldConfiguration, newConfiguration, DMSEngine.DataType.PROSPECT)) {
            logger.warn("Teilung der Interessenten hat sich geändert: " + "Zurücksetzen der Interessentendaten aller beteiligten Firmen");
            Connection c = null;
            PreparedStatement ps = null;
            try {

                c = databaseEngine.getConnection(false);

                // Interessentendaten bereinigen
                logger.warn("Zurücksetzen der Interessentendaten aus der Quell-Firma " + company);
                ps = c.prepareStatement("DELETE FROM mirror_prospect WHERE firma = ?");
                ps.setInt(1, company);
                ps.executeUpdate();
                ps.close();

                // Properties zurücksetzen
                databaseEngine.getDatabaseConfig().delete(company, PARAM_LAST_PROSPECT_SYNC_COMPANY);

                if (oldConfiguration.getJoinDataWithCompany() != 0) {
                    logger.warn("Zurücksetzen der Interessentendaten aus der vormals geteilten Firma " + oldConfiguration.getJoinDataWithCompany());
                    ps = c.prepareStatement("DELETE FROM mirror_prospect WHERE firma = ?");
                    ps.setInt(1, oldConfiguration.getJoinDataWithCompany());
                    ps.executeUpdate();
                    ps.close();
                    databaseEngine.getDatabaseConfig().delete(oldConfiguration.getJoinDataWithCompany(), PARAM_LAST_PROSPECT_SYNC_COMPANY);
                }
                if (newConfiguration.getJoinDataWithCompany() != 0) {
                    logger.warn("Zurücksetzen der Interessentendaten aus der neu geteilten Firma " + newConfiguration.getJoinDataWithCompany());
                    ps = c.prepareStatement("DELETE FROM mirror_prospect WHERE firma = ?");
                    ps.setInt(1, newConfiguration.getJoinDataWithCompany());
                    ps.executeUpdate();
                    ps.close();
                    databaseEngine.getDatabaseConfig().delete(newConfiguration.getJoinDataWithCompany(), PARAM_LAST_PROSPECT_SYNC_COMPANY);
                }

                c.commit();

            } catch (SQLException e) {
                logger.error("Fehler beim zurück setzen der Tabellen nach einer Neukonfiguration der Datenteilung", e);
            } finally {
                databaseEngine.closeResources(ps, c);
            }

        }

    }

    /**
     * Prüft, ob für den übergebenen {@link DMSEngine.DataType} sich die Konfiguration für die Joint-Data
     * verändert hat
     * 
     * @param oldConfiguration
     *            Die Alte {@link CompanyJointlyData}
     * @param newConfiguration
     *            Die Neue {@link CompanyJointlyData}
     * @param dataType
     *            Der Datentyp, den es abzufragen gilt
     * @return <code>true</code>, wenn sich wirklich etwas verändert hat
     */
    private boolean isCompanyJointlyDataDifferent(CompanyJointlyData oldConfiguration, CompanyJointlyData newConfiguration, DMSEngine.DataType dataType) {
        // Verschiedene Flags
        if (oldConfiguration.isDataJointWithCompany(dataType) ^ newConfiguration.isDataJointWithCompany(dataType)) {
            return true;
        }
        // Verschiedene Daten in den Flags
        if (oldConfiguration.isDataJointWithCompany(dataType) && newConfiguration.isDataJointWithCompany(dataType)) {
            return oldConfiguration.getJoinDataWithCompany() != newConfiguration.getJoinDataWithCompany();
        }
        return false;
    }

    /**
     * 
     * Die Methode liefert true, wenn aktuell die MirrorEngine verfügbar ist
     * 
     * @return True, wenn die Engine verwendbar ist
     */
    public boolean isMirrorAvailable() {
        // Updates are already allowed in INITIALIZED, that is after initEngine and before
        // startEngine. They are allowed as long as the importers exist.
        return getEngineState() == EngineState.INITIALIZED || getEngineState() == EngineState.STARTED;
    }

}
