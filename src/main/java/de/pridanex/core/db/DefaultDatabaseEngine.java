/*
 * Provides the server's database engine. It builds connection settings either from the server
 * configuration for an external database or for a built-in file-based HSQLDB, registers them as
 * one Proxool pool under a fixed alias, and hands out pooled JDBC connections, Hibernate sessions,
 * DAO factories, sequencers and key/value properties kept in srv_property. initEngine must run
 * before the other services: it loads the reference maps used to expand SQL templates, tests the
 * pool, configures Hibernate and Ehcache, creates or upgrades the system tables, and can copy data
 * out of the old HSQLDB when a migration flag is set. configChange checks database settings edited
 * at runtime, and further helpers inspect a self-managed PostgreSQL installation on Windows and
 * can dump it with pg_dump.
 */
package de.pridanex.core.db;

import de.pridanex.api.cron.StaticCronTaskIntervall;
import de.pridanex.api.db.DatabaseDialect;
import de.pridanex.core.Messages;
import de.pridanex.core.ServerContext;
import de.pridanex.core.ServerProperties;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEntry.Result;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.config.ConfigurationListener;
import de.pridanex.core.db.dao.DAOFactoryImpl;
import de.pridanex.core.db.dmsmirror.DMSMirrorEngine;
import de.pridanex.core.db.entity.DAOFactory;
import de.pridanex.core.db.entity.SrvProperty;
import de.pridanex.core.db.file.MyDatabaseFileContext;
import de.pridanex.core.engine.AbstractServerEngine;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.engine.EngineState;
import de.pridanex.core.engine.StateException;
import de.pridanex.core.engine.StatusInformationEntry;
import de.pridanex.core.plugin.PluginInformation;
import de.pridanex.core.statics.Environment;
import de.pridanex.core.utils.Utils;
import de.fernausoft.commons.ExecutionResult;
import de.fernausoft.commons.Version;
import de.fernausoft.commons.crypt.CrypterException;
import de.fernausoft.commons.windows.WindowsService;
import de.fernausoft.commons.windows.WindowsUtils;
import de.bravania.shared.db.DatabaseConfig;
import de.bravania.shared.db.DatabaseException;
import de.bravania.shared.db.Sequencer;
import de.bravania.shared.db.file.DatabaseFileServer;
import de.bravania.shared.db.impl.DefaultSequencer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.config.CacheConfiguration;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;
import org.hibernate.boot.registry.StandardServiceRegistry;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;
import org.json.JSONException;
import org.logicalcobwebs.proxool.ProxoolFacade;

/**
 * Die Implementierung der Datenbank Engine
 * 
 */
public class DefaultDatabaseEngine extends AbstractServerEngine implements DatabaseEngine, ConfigurationListener {

  /** Die erwartete Datenbankversion */
  public static final int DatabaseVersion = 28;
  /** Die letzte HSQL Datenbankversion, die vom Server unterstützt wird */
  public static final int FINAL_HSQL_DatabaseVersion = 24;
  /** Version - Pattern */
  private static Pattern PostgreSQLVersionPattern = Pattern.compile("PostgreSQL (\\d+\\.\\d+(.\\d+)?).*"); //$NON-NLS-1$
  /** Verzeichnisname - Pattern */
  private static Pattern PostgreSQLDirectoryNamePattern = Pattern.compile("pgsql\\-(\\d+\\.\\d+(\\.\\d+)?)"); //$NON-NLS-1$
  /** Der Datenbankport der selbstverwalteten Datenbank */
  private static final int MANAGED_DB_PORT = 5474;
  /** Der Name der Datenbank der selbstverwalteten Datenbank */
  private static final String MANAGED_DB_NAME = "examplesoft";
  /** Das Passwort des Datenbankbenutzers der selbstverwalteten Datenbank */
  private static final String MANAGED_DB_PASSWORD = "<MANAGED_DB_PASSWORD>";
  /** Der Datenbankbenutzer der selbstverwalteten Datenbank */
  private static final String MANAGED_DB_USERNAME = "examplesoft";
  /** Das Passwort des Datenbank-Superuser der selbstverwalteten Datenbank */
  private static final String MANAGED_DB_SUPERUSER_PASSWORD = "<MANAGED_DB_SUPERUSER_PASSWORD>";
  /** Der Datenbank-Superuser der selbstverwalteten Datenbank */
  private static final String MANAGED_DB_SUPERUSER = "postgres";
  /** Der Dienstname der selbstverwalteten Datenbank */
  private static final String MANAGED_DB_WINDOWS_SERVICE_NAME = "KFZ3000-Datenbank";
  /** Das Verzeichnis in dem Programm und Cluster-Verzeichnis abgelegt sind */
  private static final String MANAGED_DB_BINARIES_SUBDIR = "bin/db";
  /** Der Alias des Proxool-Verbindungspools */
  private static final String PROXOOL_ALIAS = "proxool.maindb";

  /**
   * Setzt bei null u/o Empty einen Null-Wert ansonsten den als String aufbereiteten Inhalt
   */
  public static void setValueOrNull(int col, String value, PreparedStatement ps) throws SQLException {
    // Passes maxLength 0, which the four-argument overload reads as "no truncation", so only the
    // null/empty rule applies here.
    setValueOrNull(col, value, ps, 0);
  }

  /**
   * Setzt bei null u/o Empty einen Null-Wert ansonsten den als String aufbereiteten Inhalt
   */
  public static void setValueOrNull(int col, String value, PreparedStatement ps, int maxLength) throws SQLException {
    // Null and the empty string are both written as SQL NULL, so an empty string can never reach
    // the database through this helper; Types.NULL is given as the SQL type of the null.
    if (value == null || "".equals(value)) { //$NON-NLS-1$
      ps.setNull(col, Types.NULL);
    } else {
      // Truncation happens only for a positive limit below the length: maxLength 5 turns the
      // 9-character "Werkstatt" into "Werks", while a limit of 0, a negative one, or one at least
      // as long as the value leaves it unchanged.
      if (maxLength > 0 && maxLength < value.length()) {
        value = value.substring(0, maxLength);
      }
      ps.setString(col, value);
    }
  }

  /**
   * Setzt bei null einen Null-Wert ansonsten den als Integer aufbereiteten Inhalt
   */
  public static void setValueOrNull(int col, Integer value, PreparedStatement ps) throws SQLException {
    // Unlike the primitive int overload below, a boxed 0 is written as the number 0; only null
    // becomes SQL NULL.
    if (value == null) {
      ps.setNull(col, Types.NULL);
    } else {
      ps.setInt(col, value);
    }
  }

  /**
   * Setzt bei null einen Null-Wert ansonsten den als BigDecimal aufbereiteten Inhalt
   */
  public static void setValueOrNull(int col, BigDecimal value, PreparedStatement ps) throws SQLException {
    if (value == null) {
      ps.setNull(col, Types.NULL);
    } else {
      // The BigDecimal is bound unchanged, so scale and precision are left to the driver and the
      // column definition.
      ps.setBigDecimal(col, value);
    }
  }

  /**
   * Setzt bei 0 einen Null-Wert ansonsten den als Integer aufbereiteten Inhalt
   */
  public static void setValueOrNull(int col, int value, PreparedStatement ps) throws SQLException {
    // The primitive overload treats 0 as "no value": 0 becomes NULL and 7 stays 7. Since
    // ResultSet.getInt returns 0 for a SQL NULL, calls that pass rs.getInt(...) turn both a stored
    // NULL and a stored 0 into NULL.
    if (value == 0) {
      ps.setNull(col, Types.NULL);
    } else {
      ps.setInt(col, value);
    }
  }

  /**
   * Setzt bei null einen Null-Wert ansonsten den als Date aufbereiteten Inhalt
   */
  protected static void setValueOrNull(int col, Date value, PreparedStatement ps) throws SQLException {
    // java.sql.Timestamp extends java.util.Date, so the Timestamp values read in migrateData land
    // in this overload as well.
    if (value == null) {
      ps.setNull(col, Types.NULL);
    } else {
      // The target type is taken from the statement's parameter metadata, so this works only with
      // drivers that report parameter types; every branch wraps the same millisecond value, e.g. a
      // date value keeps its epoch milliseconds and only its JDBC wrapper changes.
      int colType = ps.getParameterMetaData().getParameterType(col);
      switch (colType) {
      case Types.DATE:
        ps.setDate(col, new java.sql.Date(value.getTime()));
        break;
      case Types.TIME:
        ps.setTime(col, new Time(value.getTime()));
        break;
      case Types.TIMESTAMP:
        ps.setTimestamp(col, new Timestamp(value.getTime()));
        break;
      default:
        // Any other parameter type, such as a VARCHAR column, is rejected instead of being
        // converted to text.
        throw new SQLException("Unbekannter Datentyp: " + colType);
      }
    }
  }

  /** Mein Logger Instanz */
  private static Logger logger = Logger.getLogger(DefaultDatabaseEngine.class);

  /** Der aktuelle ServerContext */
  private ServerContext serverContext;

  /** Die aktuelle Hibernate Konfiguration */
  private org.hibernate.cfg.Configuration hibernateConfiguration = null;
  /** Die Hibernate SessionFactory */
  private SessionFactory hibernateSessionFactory;
  /** Die Hibernate Konfigurationseinstellungen */
  private Properties hibernateProperties;
  /** Merker, dass sich irgendeine Konfiguration verändert hat */
  private boolean hibernateSessionFactoryDirty = true;
  /** Die Datenbank Konfiguration */
  private DatabaseConfiguration databaseConfiguration;
  /** Die DMS Mirror-Engine */
  private DMSMirrorEngine dmsMirrorEngine;

  /** Merker ob Herunterfahren der eingebauten HSQL DB notwendig ist */
  private boolean shutdownHSQLDb = false;

  /** HashMap mit Konfigurationen zu den angelegten Datenbanktabellen */
  private Map<String, DatabaseConfig> databaseConfigs = new HashMap<String, DatabaseConfig>();

  /** Zwischenspeicher für die SQL-Statements */
  private Map<String, String> sqlStatements = new HashMap<String, String>();
  /** Tabellenreferenzierungen */
  private Map<String, String> tableRefs = new HashMap<String, String>();
  /** Datenbankreferenzierungen */
  private Map<String, String> databaseRefs = new HashMap<String, String>();

  /** Die aktuell initialisierte DAO Factory */
  private DAOFactoryImpl daoFactory;

  /** Der Dateiserver */
  private MyDatabaseFileContext databaseFileContext;

  /**
   * Erzeugt eine neue DefaultDatabaseEngine Instanz
   * 
   * @param context
   *          der aktuelle ServerContext
   */
  public DefaultDatabaseEngine(ServerContext context) {
    // Fields are set up before the engine registers itself, because the listener registration
    // below can lead to configChange calls that use dmsMirrorEngine.
    super();
    serverContext = context;
    hibernateSessionFactoryDirty = true;
    // The mirror engine and the file context both receive this engine as back-reference; the
    // mirror engine is created even when mirroring is disabled and is only initialised or started
    // later if db.mirrorengine.enabled is set.
    dmsMirrorEngine = new DMSMirrorEngine(context, this);
    databaseFileContext = new MyDatabaseFileContext(context, this);

    // den statischen Zugriff auf diese Klasse initialisieren
    HibernateConnectionProvider.setDatabaseServerEngine(this);

    // mich als Konfigurations-Listener registrieren
    context.addConfigListener(this);
    // CREATED is one of the two states in which shutdownEngine does nothing, since no pool or
    // cache exists yet.
    setEngineState(EngineState.CREATED);
  }

  /**
   * Called for test runs (isTest true) and for real applies of a configuration change; it sets a
   * test result on every database-related entry and, in test mode with complete values, probes the
   * new settings with a direct JDBC connection before they are accepted.
   */
  @Override
  public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
    // A change of the mirror flag always yields RestartRequired; on a real apply that switches it
    // off, mirror data is cleared and the mirror engine shut down at once rather than at the
    // restart.
    ConfigurationChangeEntry entry = event.getConfigurationChangeEntry("db.mirrorengine.enabled");
    if (entry.hasChanged()) {
      entry.setTestResult(Result.RestartRequired);
      if (!isTest && !entry.getNewValue().getBoolean())
        dmsMirrorEngine.clearMirrorAndShutdown();
    } else {
      entry.setTestResult(Result.Ok);
    }

    // The managed flag is accepted unconditionally here; it is read later by
    // checkDatabaseMigration.
    event.getConfigurationChangeEntry("db.managed").setTestResult(Result.Ok);

    // If any of these ten keys changed, all ten are rechecked, because the connection test needs
    // the complete set of host, port, user, password, driver and database values together.
    if (event.hasChanged("db.database", "db.base-path", "db.dialect", "db.driver_class",
        "db.driver_url", "db.enabled", "db.host", "db.pass", "db.port", "db.user")) {

      // testDB starts true and every missing or invalid value turns it false, so the connection
      // test runs only when every value has been parsed; dbNowActivated becomes true only when
      // db.enabled switches from false to true.
      boolean dbNowActivated = false;
      boolean testDB = true;
      String dbName = null;
      String dbPath = null;
      DatabaseDialect dbDialect = null;
      String dbDriverClass = null;
      String dbDriverURL = null;
      String dbServerHost = null;
      String dbUserName = null;
      String dbUserPass = null;
      int dbServerPort = -1;

      entry = event.getConfigurationChangeEntry("db.enabled");
      // Turning the external database off is refused, since switching back to the internal
      // database is not supported.
      if (!entry.getNewValue().getBoolean()) {
        entry.setTestResult(Result.Error, "Eine R\u00fcckf\u00fchrung auf die Interne-DB wird nicht unterst\u00fctzt");
        testDB = false;
      } else {
        // Vorher wurde die Datenbank abgeschaltet
        if (!entry.getOldValue().getBoolean()) {
          // This old-false/new-true case is what later sets the db.migrate flag for a data
          // transfer after the restart.
          dbNowActivated = true;
        }
        entry.setTestResult(Result.RestartRequired);
      }

      entry = event.getConfigurationChangeEntry("db.database");
      // Null and the empty string are treated alike as "not given".
      if (entry.getNewValue().getString() == null || "".equals(entry.getNewValue().getString())) { //$NON-NLS-1$
        entry.setTestResult(Result.Error, "Name der Datenbank wurde nicht angegeben");
        testDB = false;
      } else {
        dbName = entry.getNewValue().getString();
        entry.setTestResult(Result.RestartRequired);
      }

      entry = event.getConfigurationChangeEntry("db.base-path");
      if (entry.getNewValue().getString() == null || "".equals(entry.getNewValue().getString())) { //$NON-NLS-1$
        entry.setTestResult(Result.Error, "Der Pfad zur Datenbank wurde nicht angegeben");
        testDB = false;
      } else {
        dbPath = entry.getNewValue().getString();
        File path;
        // The literal value "DISABLED" is accepted without any directory check; every other value
        // must name an existing directory on this machine.
        if ("DISABLED".equals(dbPath)) {
          entry.setTestResult(Result.Ok);
        } else {
          path = new File(dbPath);
          if (!path.isDirectory()) {
            entry.setTestResult(Result.Error, "Der angegebene Pfad zur Datenbank ist nicht korrekt");
            testDB = false;
          } else {
            entry.setTestResult(Result.Ok);
          }
        }
      }

      entry = event.getConfigurationChangeEntry("db.dialect");
      if (entry.getNewValue().getString() == null || "".equals(entry.getNewValue().getString())) { //$NON-NLS-1$
        entry.setTestResult(Result.Error, "Dialekt nicht angegeben");
        testDB = false;
      } else {
        DatabaseDialect parsedDialect = null;
        try {
          // Enum valueOf throws IllegalArgumentException for an unknown name; the exception is
          // swallowed so that a null parsedDialect reports the error below.
          parsedDialect = DatabaseDialect.valueOf(entry.getNewValue().getString());
        } catch (IllegalArgumentException e) {
          // unbekannter Dialekt
        }
        if (parsedDialect == null) {
          entry.setTestResult(Result.Error, "Unbekannter Dialekt: " + entry.getNewValue().getString());
          testDB = false;
        } else {
          // The name is parsed a second time; it is already known to be valid here.
          dbDialect = DatabaseDialect.valueOf(entry.getNewValue().getString());
          entry.setTestResult(Result.RestartRequired);
        }
      }

      entry = event.getConfigurationChangeEntry("db.driver_class");
      if (entry.getNewValue().getString() == null || "".equals(entry.getNewValue().getString())) { //$NON-NLS-1$
        entry.setTestResult(Result.Error, "Driver Class nicht angegeben");
        testDB = false;
      } else {
        dbDriverClass = entry.getNewValue().getString();
        entry.setTestResult(Result.RestartRequired);
      }

      entry = event.getConfigurationChangeEntry("db.driver_url");
      if (entry.getNewValue().getString() == null || "".equals(entry.getNewValue().getString())) { //$NON-NLS-1$
        entry.setTestResult(Result.Error, "Driver URL nicht angegeben");
        testDB = false;
      } else {
        dbDriverURL = entry.getNewValue().getString();
        entry.setTestResult(Result.RestartRequired);
      }

      entry = event.getConfigurationChangeEntry("db.host");
      if (entry.getNewValue().getString() == null || "".equals(entry.getNewValue().getString())) { //$NON-NLS-1$
        entry.setTestResult(Result.Error, "Datenbank-Host nicht angegeben");
        testDB = false;
      } else {
        dbServerHost = entry.getNewValue().getString();
        entry.setTestResult(Result.RestartRequired);
      }

      entry = event.getConfigurationChangeEntry("db.pass");
      try {
        // A changed password must be non-empty and is decrypted with PSK; an unchanged one is
        // decrypted from the stored value and accepted. If decryption fails, the entry is marked
        // as an error and dbUserPass stays null.
        if (entry.hasChanged()) {
          if (entry.getNewValue().isNotEmpty()) {
            dbUserPass = new String(entry.getNewValue().getByteArray(PSK));
            entry.setTestResult(Result.RestartRequired);
          } else {
            entry.setTestResult(Result.Error, "Kein Passwort angegeben");
            testDB = false;
          }
        } else {
          dbUserPass = new String(entry.getNewValue().getByteArray(PSK));
          entry.setTestResult(Result.Ok);
        }
      } catch (CrypterException e) {
        logger.error("Das \u00fcbermittelte Passwort konnte nicht entschl\u00fcsselt werden", e);
        entry.setTestResult(Result.Error, "Passwort konnte nicht entschl\u00fcsselt werden");
      }

      entry = event.getConfigurationChangeEntry("db.user");
      if (entry.getNewValue().getString() == null || "".equals(entry.getNewValue().getString())) { //$NON-NLS-1$
        entry.setTestResult(Result.Error, "Datenbank-User nicht angegeben");
        testDB = false;
      } else {
        dbUserName = entry.getNewValue().getString();
        entry.setTestResult(Result.RestartRequired);
      }

      entry = event.getConfigurationChangeEntry("db.port");
      // Both a missing port and 0 count as "not given"; a non-zero port is copied into
      // dbServerPort.
      if (entry.getNewValue().getInteger() == null || entry.getNewValue().getInteger() == 0) {
        entry.setTestResult(Result.Error, "Datenbank-Port nicht angegeben");
        testDB = false;
      } else {
        dbServerPort = entry.getNewValue().getInteger();
        entry.setTestResult(Result.RestartRequired);
      }

      // The live test runs only in test mode and only when every field above was valid; on a real
      // apply no connection is opened here.
      if (isTest && testDB) {
        // Testen, ob die übermittelten Daten möglicherweise korrekt sind
        logger.info("\u00dcberpr\u00fcfung der vom User \u00fcbermittelden Datenbankparameter auf Korrektheit"); //$NON-NLS-1$
        Connection c = null;
        ResultSet rs = null;
        try {
          // Only POSTGRESQL is probed; any other dialect, HSQLDB and MYSQL included, is reported
          // as an error on db.enabled.
          if (dbDialect == DatabaseDialect.POSTGRESQL) {
            Class.forName(dbDriverClass);
            StringBuilder jdbcDriverUrl = new StringBuilder(dbDriverURL);
            // The URL is driver URL, colon, host, colon, port, slash, database: driver URL
            // "jdbc:postgresql", host "srv", port 5432 and database "data" give
            // "jdbc:postgresql:srv:5432/data", the same layout configureProxool builds.
            jdbcDriverUrl.append(":").append(dbServerHost).append(':').append("" + dbServerPort).append('/').append(dbName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            logger.trace(jdbcDriverUrl.toString());
            logger.trace(dbUserName);
            // DriverManager is used directly rather than the Proxool pool, so the probe never
            // touches the connections of the running configuration.
            c = DriverManager.getConnection(jdbcDriverUrl.toString(), dbUserName, dbUserPass);
            // Success of the query alone is the test; its result is not read.
            rs = c.createStatement().executeQuery("SELECT 1"); //$NON-NLS-1$
            // RS muss nicht weiterverarbeitet werden. Es genügt zu wissen,
            // dass der erwünschte Ausdruck funktioniert.
            logger.info("Datenbankeinstellung ist korrekt und kann \u00fcbernommen werden"); //$NON-NLS-1$
          } else {
            logger.error("Unbekannter Datenbankdialekt: " + dbDialect); //$NON-NLS-1$
            // Probe errors are attached to db.enabled because that entry stands for the whole
            // group of connection settings.
            entry = event.getConfigurationChangeEntry("db.enabled");
            entry.setTestResult(Result.Error, "Unbekannter Datenbankdialekt: " + dbDialect); //$NON-NLS-1$
          }
        } catch (ClassNotFoundException e) {
          // A driver class that cannot be loaded is reported with its message on db.enabled, like
          // an SQL failure below.
          logger.error("Fehler bei der \u00dcberpr\u00fcfung der Datenbankeinstellungen", e); //$NON-NLS-1$
          entry = event.getConfigurationChangeEntry("db.enabled");
          entry.setTestResult(Result.Error, "Fehler bei der \u00dcberpr\u00fcfung der Datenbankeinstellungen: " //$NON-NLS-1$
              + e.getLocalizedMessage());
        } catch (SQLException e) {
          logger.error("Fehler bei der \u00dcberpr\u00fcfung der Datenbankeinstellungen", e); //$NON-NLS-1$
          entry = event.getConfigurationChangeEntry("db.enabled");
          entry.setTestResult(Result.Error, "Fehler bei der \u00dcberpr\u00fcfung der Datenbankeinstellungen: " //$NON-NLS-1$
              + e.getLocalizedMessage());
        } finally {
          // Ressourcen aufräumen
          closeResources(rs, c);
        }
      } else if (!isTest && dbNowActivated) {
        // The flag is stored as a server property so that it survives the restart; initEngine
        // reads and deletes it and then copies the data out of the built-in HSQLDB.
        serverContext.getServerProperties().setBoolean("db.migrate", true);
        logger.warn("Merker f\u00fcr die Migration der Datenbank nach dem Neustart wurde gesetzt"); //$NON-NLS-1$
      }
    } else {
      // Keiner der vorgenannten Werte wurde geändert
      event.setOkTestResults(new String[]{"db.database", "db.base-path", "db.dialect",
          "db.driver_class", "db.driver_url", "db.enabled", "db.host", "db.pass", "db.port",
          "db.user"});
    }
  }

  /**
   * Steps run in a fixed order: load references, build the connection settings, register the pool,
   * test it with retries, configure Hibernate and Ehcache, check or create the system tables, run
   * a pending migration, try to detect the PostgreSQL base path, and finally start the mirror
   * engine if it is enabled.
   */
  @Override
  public void initEngine() throws EngineException {
    // Errors after this point leave the state as INITIALIZING or FAILED, which shutdownEngine
    // still treats as holding resources.
    setEngineState(EngineState.INITIALIZING);

    // Tabellen- und Datenbankreferenzen laden
    try {
      // Every public field of DatabaseConstants carrying DatabaseReferenceField is read
      // reflectively; field.get(null) needs static fields, and the String cast expects string
      // values.
      Field fields[] = DatabaseConstants.class.getFields();
      for (Field field : fields) {
        DatabaseReferenceField databaseReference = field.getAnnotation(DatabaseReferenceField.class);
        if (databaseReference != null) {
          switch (databaseReference.type()) {
          case 1: // Datenbankreferenz
            // Type 1 fills databaseRefs and type 2 fills tableRefs, keyed by the annotation name;
            // loadSQLStatement resolves {db:name} and {tbl:name} placeholders from these maps.
            databaseRefs.put(databaseReference.name(), (String) field.get(null));
            break;
          case 2: // Tabellenreferenz
            tableRefs.put(databaseReference.name(), (String) field.get(null));
            break;
          default:
            // Any other type aborts initialisation, so an annotation with an unknown type stops
            // the engine from starting.
            throw new EngineException("Unbekannter Referenzierungstyp: " + databaseReference.type());
          }
        }
      }
    } catch (SecurityException e) {
      // Each reflection failure is wrapped unchanged in an EngineException.
      throw new EngineException(e);
    } catch (IllegalArgumentException e) {
      throw new EngineException(e);
    } catch (IllegalAccessException e) {
      throw new EngineException(e);
    }

    // Datenbankkonfiguration generieren
    try {
      // Datenbank Verbindungseinstellungen ermitteln
      if (serverContext.getServerConfig().getBoolean("db.enabled")) {
        // Extern verwaltete und angebundene Datenbank
        this.databaseConfiguration = new DatabaseConfiguration(false);
        // External settings come from the server configuration; the port is stored as text because
        // configureProxool appends it to the URL.
        databaseConfiguration.setHost(serverContext.getServerConfig().getString("db.host"));
        databaseConfiguration.setPort(serverContext.getServerConfig().getInteger("db.port").toString());
        databaseConfiguration.setUser(serverContext.getServerConfig().getString("db.user"));
        // The password is stored encrypted and is decrypted with PSK here; a CrypterException
        // becomes an EngineException below.
        databaseConfiguration.setPass(new String(serverContext.getServerConfig().getByteArray("db.pass", PSK)));
        databaseConfiguration.setDatabase(serverContext.getServerConfig().getString("db.database"));
        databaseConfiguration.setDriverClass(serverContext.getServerConfig().getString("db.driver_class"));
        databaseConfiguration.setDriverUrl(serverContext.getServerConfig().getString("db.driver_url"));
        databaseConfiguration.setDatabaseDialect(
            DatabaseDialect.valueOf(serverContext.getServerConfig().getString("db.dialect")));
      } else {
        // Verwendung der eingebauten HSQL Datenbank
        logger.debug("Konfiguiere die standard BuildIn-Datenbank"); //$NON-NLS-1$
        // The true flag marks the configuration as the built-in one, in contrast to the false used
        // for an external database.
        this.databaseConfiguration = new DatabaseConfiguration(true);
        // The built-in database is file based, e.g. host "file:<absolute path>" and database
        // "pridanex". Through configureProxool this gives the driver URL
        // "jdbc:hsqldb:file:<absolute path>/pridanex". The "file" prefix is also what later
        // enables SHUTDOWN on stop.
        databaseConfiguration.setHost("file:" + serverContext.getServerProperties().getBuildInDBPath().getAbsolutePath()); //$NON-NLS-1$
        // SA with an empty password is the account the migration step below also uses to open the
        // old HSQL database directly.
        databaseConfiguration.setUser("SA"); //$NON-NLS-1$
        databaseConfiguration.setPass(""); //$NON-NLS-1$
        databaseConfiguration.setDatabase("pridanex"); //$NON-NLS-1$
        databaseConfiguration.setDriverClass("org.hsqldb.jdbc.JDBCDriver"); //$NON-NLS-1$
        databaseConfiguration.setDriverUrl("jdbc:hsqldb"); //$NON-NLS-1$
        databaseConfiguration.setDatabaseDialect(DatabaseDialect.HSQLDB);
      }
    } catch (CrypterException e) {
      throw new EngineException(e);
    }

    // The pool must be registered before getConnection is used, since getConnection only asks
    // DriverManager for the pool alias.
    configureProxool(databaseConfiguration);

    // Testen der Datenbankverbindung
    boolean retry = false;
    // Up to three retries follow the first attempt, 15 seconds apart, but only for an SQLException
    // whose lower-cased message contains "das datenbanksystem startet"; with a database still
    // starting, attempts run at 0, 15, 30 and 45 seconds, and a fourth failure with retryCount 3
    // is fatal.
    int retryCount = 0;
    do {
      retry = false;
      Connection con = null;
      PreparedStatement ps = null;
      try {
        // The pause sits at the start of a repeated attempt, so the first attempt runs without
        // delay.
        if (retryCount != 0) {
          Thread.sleep(15000);
          logger.warn("" + retryCount + ". Wiederholungsversuch von maximal 3 Versuchen"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        logger.debug("Teste Datenbankverbindung"); //$NON-NLS-1$
        // The test connection has autocommit off and is closed in the finally block without a
        // commit, as it only reads.
        con = getConnection(false);
        // PostgreSQL and MySQL are probed with SELECT 1, HSQLDB with isValid and a 10 second
        // timeout; any other dialect fails here.
        switch (databaseConfiguration.getDatabaseDialect()) {
        case POSTGRESQL:
        case MYSQL:
          ps = con.prepareStatement("SELECT 1"); //$NON-NLS-1$
          ps.executeQuery().close();
          break;
        case HSQLDB:
          if (!con.isValid(10)) {
            throw new SQLException("Test der Verbindung schlug fehl"); //$NON-NLS-1$
          }
          break;
        default:
          throw new SQLException("Unbekannter Datenbankdialekt"); //$NON-NLS-1$
        }
        logger.debug("Verbindung erfolgreich etabliert"); //$NON-NLS-1$
      } catch (SQLException e) {
        // Fehler bei der Überprüfung der Datenbankverbindung
        if (e.getLocalizedMessage().toLowerCase().contains("das datenbanksystem startet") && retryCount < 3) { //$NON-NLS-1$
          // 15 Sekunden warten und erneut überprüfen ob die Datenbank schon
          // läuft
          retryCount++;
          logger.warn("Die Datenbank meldet '" + e.getLocalizedMessage() + "'. Startvorgang wird verz\u00f6gert; Wiederholungsvorgang in 15 Sekunden."); //$NON-NLS-1$ //$NON-NLS-2$
          retry = true;
          // continue in a do-while jumps to the loop condition after the finally block has closed
          // the resources; retry is true, so the loop repeats.
          continue;
        } else {
          // es gibt ein unlösbares Problem mit der Datenbank
          EngineException e2 = new EngineException(
              MessageFormat.format(Messages.getString("DatabaseServerEngine.3"), e.getMessage()), e); //$NON-NLS-1$
          logger.fatal(e.getLocalizedMessage(), e);
          // Ausfallgrund für den Administrator merken
          addStatusInformationEntry(new StatusInformationEntry(e.getLocalizedMessage(), e));
          // The engine is marked FAILED before the wrapped exception leaves, so callers can see
          // why startup stopped.
          setEngineState(EngineState.FAILED);
          throw e2;
        }
      } catch (InterruptedException e) {
        // An interrupt during the 15 second pause ends initialisation with an EngineException.
        throw new EngineException(e);
      } finally {
        closeDatabaseRessources(con, ps, null);
      }
    } while (retry);

    // Shutdown bei der HSQL Engine nur bedingt vornehmen
    if (databaseConfiguration.getDatabaseDialect() == DatabaseDialect.HSQLDB
        && databaseConfiguration.getHost().startsWith("file")) { //$NON-NLS-1$
      // Only a file-based HSQLDB, whose host begins with "file" as set above, gets a SHUTDOWN in
      // shutdownEngine; Hibernate, Ehcache and the core tables are set up right after this.
      shutdownHSQLDb = true;
    }

    // Hibernate konfigurieren
    configureHibernate();
    // EHCache konfigurieren
    configureEhcache();
    // Hibernate mit den Standard-Klassen des Servers initialisieren
    addCoreHibernateClasses();

    // Systemtabellen überprüfen
    checkCoreTables();

    // Falls vor dem Neustart eine Migration vorgemerkt wurde,
    // diese durchführen
    if (serverContext.getServerProperties().getBoolean("db.migrate")) {
      // The migration copies data from the old built-in HSQLDB into the database now configured;
      // errors are logged only and initialisation goes on.
      logger.info("Datenbankmigration wird jetzt durchgef\u00fchrt"); //$NON-NLS-1$
      // The flag is deleted before the copy begins, so a migration that fails is not tried again
      // on the next start.
      serverContext.getServerProperties().delete("db.migrate");

      Connection oldDatabase = null;
      Connection newDatabase = null;
      // The new side uses getConnection(), which has autocommit on, so each batch in migrateData
      // is committed on its own and a failure midway leaves the tables already copied in place.
      try {

        // The old HSQL database is opened directly through DriverManager and not through the pool.
        // Its URL is "jdbc:hsqldb:file:<built-in path>/pridanex" with user SA and an empty
        // password.
        Class.forName("org.hsqldb.jdbc.JDBCDriver"); //$NON-NLS-1$
        StringBuilder jdbcDriverUrl = new StringBuilder("jdbc:hsqldb"); //$NON-NLS-1$
        jdbcDriverUrl.append(":") //$NON-NLS-1$
            .append("file:" + serverContext.getServerProperties().getBuildInDBPath().getAbsolutePath()) //$NON-NLS-1$
            .append('/').append("pridanex"); //$NON-NLS-1$
        // Verbindung zur alten HSQL Datenbank herstellen
        oldDatabase = DriverManager.getConnection(jdbcDriverUrl.toString(), "SA", ""); //$NON-NLS-1$ //$NON-NLS-2$
        // Verbindung zur neuen Datenbank herstellen
        newDatabase = getConnection();

        // Daten von der alten Datenbank in die aktuelle übertragen
        migrateData(oldDatabase, newDatabase);

        // Alte HSQL Datenbank herunterfahren
        oldDatabase.createStatement().execute("SHUTDOWN"); //$NON-NLS-1$
        // SHUTDOWN runs before the connection is closed and before the directory is deleted, so
        // HSQLDB has released its files when they are removed.
        oldDatabase.close();

        // Alte HSQL Datenbank löschen
        Utils.deleteDirectoryRecursive(serverContext.getServerProperties().getBuildInDBPath(), true);
        logger.info("Datenbankmigration erfolgreich durchgef\u00fchrt und alte HSQL-Datenbank gel\u00f6scht"); //$NON-NLS-1$
      } catch (ClassNotFoundException e) {
        logger.fatal("Fehler w\u00e4hrend der Migration der Daten in die neue Datenbank: " + e.getMessage(), e); //$NON-NLS-1$
      } catch (SQLException e) {
        // For batch failures the driver usually chains the real cause, so the next exception is
        // logged as well.
        SQLException e2 = e.getNextException();
        logger.fatal("Fehler w\u00e4hrend der Migration der Daten in die neue Datenbank: " + e.getMessage(), e); //$NON-NLS-1$
        if (e2 != null) {
          logger.fatal("N\u00e4chste Exception: " + e2.getMessage(), e2); //$NON-NLS-1$
        }
      } finally {
        // The old connection is already closed on success; closing it again is skipped because
        // closed connections are passed over.
        closeResources(newDatabase, oldDatabase);
      }
    }

    // Detection runs only for PostgreSQL with no base path set; it builds up to two candidate
    // directories under the Windows program folder and stores the first that exists.
    if (databaseConfiguration.getDatabaseDialect() == DatabaseDialect.POSTGRESQL
        && serverContext.getServerConfig().isNull("db.base-path")) {
      logger.warn("Die neue Konfiguration DATABASE_SERVER_BASEPATH ist noch nicht gesetzt. Versuche den Datenbankpfad automatisiert zu ermitteln"); //$NON-NLS-1$
      // getDatabaseVersion yields the numeric part, e.g. "9.6.3" from a "PostgreSQL 9.6.3, ..."
      // banner, or null on error, in which case the version-named candidate is not built.
      String dbVersion = getDatabaseVersion();
      File databaseInstallationPath = null;
      File databaseInstallationPath2nd = null;
      // The keys are found case-insensitively because the map from System.getenv is matched
      // exactly while Windows variable names are written in varying case.
      String programfiles_key = Utils.findMapKeyIgnoreCase("programfiles", System.getenv()); //$NON-NLS-1$
      String programfilesx86_key = Utils.findMapKeyIgnoreCase("programfiles(x86)", System.getenv()); //$NON-NLS-1$
      String programw6432_key = Utils.findMapKeyIgnoreCase("ProgramW6432", System.getenv()); //$NON-NLS-1$
      if (programfiles_key != null) {
        // The presence of both ProgramFiles and ProgramFiles(x86) is taken as a 64-bit system;
        // then ProgramW6432 is preferred as root, since it names the 64-bit program folder.
        if (programfilesx86_key != null) {
          // Es ist ein 64 Bit System!
          if (programw6432_key == null) {
            /*
             * Dies hier sollte eigentlich gar nicht möglich sein. Es sei denn jemand hat dies manuell abgeschaltet
             * oder es ist XP 64
             */
            logger.warn("Es handelt sich um ein 64 Bit System, allerdings wurde die Umgebungsvariable %ProgramW6432% nicht gefunden."); //$NON-NLS-1$
            logger.warn("M\u00f6glicherweise handelt es sich um ein 64-Bit Windows XP."); //$NON-NLS-1$
            databaseInstallationPath = new File(System.getenv(programfiles_key), "PostgreSQL\\ExampleSoft"); //$NON-NLS-1$
            if (dbVersion != null)
              databaseInstallationPath2nd = new File(System.getenv(programfiles_key), "PostgreSQL\\" + dbVersion); //$NON-NLS-1$
          } else {
            // 64-Bit System mit gesetzter Umgebungsvariable %ProgramW6432%
            databaseInstallationPath = new File(System.getenv(programw6432_key), "PostgreSQL\\ExampleSoft"); //$NON-NLS-1$
            if (dbVersion != null)
              databaseInstallationPath2nd = new File(System.getenv(programw6432_key), "PostgreSQL\\" + dbVersion); //$NON-NLS-1$
          }
        } else {
          // Es ist ein 32-Bit Windows System
          databaseInstallationPath = new File(System.getenv(programfiles_key), "PostgreSQL\\ExampleSoft"); //$NON-NLS-1$
          if (dbVersion != null)
            databaseInstallationPath2nd = new File(System.getenv(programfiles_key), "PostgreSQL\\" + dbVersion); //$NON-NLS-1$
        }

        // The first candidate is a fixed subfolder, the second is named after the server version;
        // the one found is written to db.base-path, so the next start skips this detection.
        if (databaseInstallationPath.isDirectory()) {
          logger.info("Datenbankpfad wurde erkannt: " + databaseInstallationPath.getAbsolutePath()); //$NON-NLS-1$
          serverContext.getServerConfig().setString("db.base-path", databaseInstallationPath.getAbsolutePath());
        } else if (databaseInstallationPath2nd != null && databaseInstallationPath2nd.isDirectory()) {
          logger.info("Datenbankpfad wurde als PostgreSQL Standard-Installationpfad erkannt: " //$NON-NLS-1$
              + databaseInstallationPath2nd.getAbsolutePath());
          serverContext.getServerConfig().setString("db.base-path",
              databaseInstallationPath2nd.getAbsolutePath());
        } else {
          // Without a base path the engine still starts; the message warns that automatic database
          // backups cannot be made.
          logger.warn(
              "Konnte den Datenbankpfad nicht ermitteln. Eine manuelle Konfiguration ist n\u00f6tig! Andernfalls k\u00f6nnen keine automatischen Sicherungen der Datenbank angelegt werden!"); //$NON-NLS-1$
        }
      } else {
        logger.error("Die Umgebungsvariable %programfiles% konnte nicht gefunden werden!"); //$NON-NLS-1$
        logger.warn(
            "Konnte den Datenbankpfad nicht ermitteln. Eine manuelle Konfiguration ist n\u00f6tig! Andernfalls k\u00f6nnen keine automatischen Sicherungen der Datenbank angelegt werden!"); //$NON-NLS-1$
      }
    }

    // INITIALIZED is set before the mirror engine starts, so the Hibernate class registration
    // methods already accept calls from this point.
    setEngineState(EngineState.INITIALIZED);
    if (serverContext.getServerConfig().getBoolean("db.mirrorengine.enabled")) {
      dmsMirrorEngine.initEngine();
    }
  }

  /**
   * Lädt ein SQL-Statement, ersetzt die Referenzierungen und liefert den fertigen SQL Query String zurück
   * 
   * @param name
   *          der Name des SQL-Statements
   * @return der fertige SQL-String
   * @throws SQLException
   *           falsches Referenzierungsformat
   * @throws FileNotFoundException
   *           die SQL-Resourcendatei existiert nicht
   */
  @Override
  public String loadSQLStatement(String name) throws SQLException, FileNotFoundException {
    // Names are normalised before the lookup: "tables/postgresql/setup" and
    // "/tables/postgresql/setup.sql" both become "/res/sql/tables/postgresql/setup.sql", which is
    // also the cache key.
    if (!name.endsWith(".sql")) { //$NON-NLS-1$
      name = name + ".sql"; //$NON-NLS-1$
    }
    if (name.startsWith("/")) { //$NON-NLS-1$
      name = name.substring(1);
    }
    name = "/res/sql/" + name; //$NON-NLS-1$
    // Expanded statements are cached per resource path, so each file is read and expanded at most
    // once per engine instance; failures are not cached.
    String sql = sqlStatements.get(name);

    if (sql == null) {
      try {
        sql = Utils.getResourceStringContent(name);
        StringBuilder newSql = new StringBuilder();
        // das Statement nach Referenzierungen durchsuchen
        Pattern p = Pattern.compile("\\{(\\w+):(\\w+)\\}"); //$NON-NLS-1$
        // mein Matcher
        Matcher m = p.matcher(sql);
        // Position des letzten Zugriffs
        int last = 0;
        // last marks the end of the previous match; the text between two placeholders is copied
        // unchanged, and the text after the final one is appended after the loop.
        while (m.find()) {
          // Daten vom Index last -> m.start() übernehmen
          newSql.append(sql.substring(last, m.start()));
          // Index letzter Zugriff neu belegen
          last = m.end();

          // "db" looks up databaseRefs and "tbl" tableRefs, both filled by initEngine, so
          // expansion before initEngine finds no names and fails.
          if ("db".equals(m.group(1))) { //$NON-NLS-1$
            String refName = databaseRefs.get(m.group(2));
            if (refName != null) {
              newSql.append(refName);
            } else {
              throw new SQLException(
                  "Unbekannte Referenzierung '" + m.group(2) + "'. In Platzhalter: " + m.group()); //$NON-NLS-1$ //$NON-NLS-2$
            }
          } else if ("tbl".equals(m.group(1))) { //$NON-NLS-1$
            String refName = tableRefs.get(m.group(2));
            if (refName != null) {
              newSql.append(refName);
            } else {
              throw new SQLException(
                  "Unbekannte Referenzierung '" + m.group(2) + "'. In Platzhalter: " + m.group()); //$NON-NLS-1$ //$NON-NLS-2$
            }
          } else {
            // An unknown placeholder type or name rejects the whole statement, so nothing
            // half-expanded is ever cached or returned.
            throw new SQLException("Unbekannter Platzhaltertyp '" + m.group(1) + "'. In Platzhalter: " + m.group()); //$NON-NLS-1$ //$NON-NLS-2$
          }
        }
        // den "Rest" übernehmen
        newSql.append(sql.substring(last));
        sql = newSql.toString();
        sqlStatements.put(name, sql);
      } catch (FileNotFoundException e) {
        // FileNotFoundException, a subclass of IOException and therefore caught first, is passed
        // on unchanged so callers can treat a missing optional script as absent; other read errors
        // become SQLExceptions.
        throw e;
      } catch (IOException e) {
        throw new SQLException(e);
      }
    }
    return sql;
  }

  /**
   * Prüft beim Start des Servers ob die Systemtabellen in der verwendeten Datenbank angelegt sind.
   * 
   * @throws EngineException
   *           bei unerwarteten Fehlern
   */
  private void checkCoreTables() throws EngineException {
    // getTablesVersion opens its own connection; c is used only for the DDL scripts and has
    // autocommit on.
    Connection c = null;
    try {
      c = getConnection();
      int version = getTablesVersion();
      logger.debug("Server-Systemtabellen-Version: " + version); //$NON-NLS-1$

      // Version 0 means an empty database and runs the setup scripts; any lower non-zero version,
      // such as the 2 reported for the old schema, runs the stepwise upgrade; equal or higher
      // versions need nothing.
      if (version < DatabaseVersion) {
        // Anlegen der Tabellen
        if (version == 0) {
          createTables(c);
        } else {
          upgradeTables(c, version);
        }
      }
    } catch (SQLException e) {
      throw new EngineException(e);
    } finally {
      closeResources(c);
    }
  }

  /**
   * Legt erstmalig die Systemtabellen in der verwendeten Datenbank an
   * 
   * @param c
   *          die Verbindung zur Datenbank
   * @throws SQLException
   *           beim SQL Fehler
   */
  private void createTables(Connection c) throws SQLException {
    // Only POSTGRESQL and HSQLDB have setup scripts; other dialects fail before any SQL is sent.
    logger.info("Erzeuge leere Systemtabellen der Datenbank"); //$NON-NLS-1$
    String sql = ""; //$NON-NLS-1$
    String sqlPath = "tables/"; //$NON-NLS-1$
    try {
      switch (getDatabaseDialect()) {
      case POSTGRESQL:
        sqlPath += "postgresql/"; //$NON-NLS-1$
        break;
      case HSQLDB:
        sqlPath += "hsqldb/"; //$NON-NLS-1$
        break;
      default:
        throw new SQLException("Unsupported Database Dialect: " + getDatabaseDialect()); //$NON-NLS-1$
      }
      String sqlFile = sqlPath + "setup.sql"; //$NON-NLS-1$
      String postSqlFile = sqlPath + "setup_subsequent.sql"; //$NON-NLS-1$
      sql = loadSQLStatement(sqlFile);
      // The whole expanded file is sent as a single statement string through executeUpdate.
      c.createStatement().executeUpdate(sql);
      // The follow-up script setup_subsequent.sql is optional; a missing file is ignored, while a
      // missing setup.sql is an error.
      try {
        sql = loadSQLStatement(postSqlFile);
        c.createStatement().executeUpdate(sql);
      } catch (FileNotFoundException e) {
        // Falls Fehler wird nichts getan. Nicht alle Plattformen verwenden das
        // Postsetup
      }
    } catch (FileNotFoundException e) {
      throw new SQLException("Konnte das Template f\u00fcr die Datenbankerzeugung nicht einladen", e); //$NON-NLS-1$
    }
  }

  /**
   * Führt ein Upgrade der Tabellen durch. Hierfür müssen die Upgrade SQL-Files im Verzeichnis
   * tables/upgrade_XXX_YYY.sql stehen. Wobei XXX die alte Versionsnummer und YYY die neue ist.
   * 
   * @param c
   *          die Datenbankverbindung
   * @param currentVersion
   *          die aktuelle Version
   * @throws SQLException
   *           wenn ein SQL Fehler auftritt
   */
  private void upgradeTables(Connection c, int currentVersion) throws SQLException {
    // Each step runs one upgrade script and its optional subsequent script; from version 25 on
    // PostgreSQL the steps are upgrade_025_026, upgrade_026_027 and upgrade_027_028.
    logger.info("Upgrade der lokalen Systemtabellen von Version " + currentVersion + " auf Version " //$NON-NLS-1$ //$NON-NLS-2$
        + DatabaseVersion + " durchf\u00fchren"); //$NON-NLS-1$
    String sql = ""; //$NON-NLS-1$
    String sqlFile;
    String postSqlFile;
    String sqlPath = "tables/"; //$NON-NLS-1$
    try {
      // Die Zielversion auf die Hauptversion setzen
      int targetVersion = DatabaseVersion;

      switch (getDatabaseDialect()) {
      case POSTGRESQL:
        sqlPath += "postgresql/"; //$NON-NLS-1$
        break;
      case HSQLDB:
        sqlPath += "hsqldb/"; //$NON-NLS-1$
        // HSQLDB is upgraded only up to FINAL_HSQL_DatabaseVersion and the warnings ask for a move
        // to PostgreSQL.
        targetVersion = FINAL_HSQL_DatabaseVersion;
        logger.warn("WARNUNG WARNUNG WARNUNG"); //$NON-NLS-1$
        logger.warn("HSQLDB wird nur noch bis Version " + targetVersion + " unterst\u00fctzt!"); //$NON-NLS-1$ //$NON-NLS-2$
        logger.warn("Aktuell ist jedoch die Version " + DatabaseVersion); //$NON-NLS-1$
        logger.warn("Eine nachfolgende PostgreSQL Installation ist DRINGEND n\u00f6tig!"); //$NON-NLS-1$
        break;
      default:
        throw new SQLException("Unsupported Database Dialect: " + getDatabaseDialect()); //$NON-NLS-1$
      }

      for (; currentVersion != targetVersion; currentVersion++) {
        // %1$03d pads to three digits, so version 9 to 10 loads "upgrade_009_010";
        // loadSQLStatement then adds ".sql" and the /res/sql prefix.
        sqlFile = sqlPath + String.format("upgrade_%1$03d_%2$03d", currentVersion, (currentVersion + 1)); //$NON-NLS-1$
        postSqlFile = sqlPath + String.format("upgrade_subsequent_%1$03d_%2$03d", currentVersion, (currentVersion + 1)); //$NON-NLS-1$
        sql = loadSQLStatement(sqlFile);
        c.createStatement().executeUpdate(sql);
        try {
          // Like in createTables, a missing subsequent script for a step is skipped and the loop
          // moves on to the next version.
          sql = loadSQLStatement(postSqlFile);
          c.createStatement().executeUpdate(sql);
        } catch (FileNotFoundException e) {
          // Falls Fehler wird nichts getan. Nicht alle Plattformen verwenden das Postsetup
        }
      }
    } catch (FileNotFoundException e) {
      throw new SQLException("Konnte das Template f\u00fcr die Datenbankerzeugung nicht einladen", e); //$NON-NLS-1$
    }
  }

  /**
   * Prüft ob für die selbstverwaltete Datenbank ein Upgrade oder eine Migration notwendig ist
   */
  private void checkDatabaseMigration() {
    // Acts only for a managed database on Windows, where Utils.getOS() returns 2 according to the
    // comment below; it compares the PostgreSQL version in the shipped archive with the installed
    // one.
    de.bravania.shared.config.Configuration serverConfig = this.serverContext.getServerConfig();
    if (!serverConfig.getBoolean("db.managed")) {
      // Es wird nur für managed-Datenbanken ein Check/Upgrade durchgeführt
      logger.debug("Datenbanksystem ist nicht managed. Kein Upgrade-Check durchf\u00fchren."); //$NON-NLS-1$
      return;
    }

    // 2 steht für Windows
    if (Utils.getOS() != 2) {
      logger.warn("Datenbankupgrades werden nur unter Windows durchgef\u00fchrt"); //$NON-NLS-1$
      return;
    }

    DistributedPostgreSQL distributedPostgreSQL = null;
    ManagedPostgreSQLData managedPostgreSQLData = null;

    try {
      // Either read failure ends the check with a log entry and leaves the database untouched.
      distributedPostgreSQL = getDistributedPostgreSQL();
    } catch (IOException e) {
      logger.error("Fehler w\u00e4hrend der \u00dcberpr\u00fcfung der mitgelieferten Datenbank-Binaries", e);
      return;
    }

    try {
      managedPostgreSQLData = getManagedPostgreSQLData();
    } catch (IOException e) {
      logger.error("Fehler bei dier Pr\u00fcfung der Vorbedingungen f\u00fcr ein Datenbankupgrade", e);
      return;
    }

    // A null result means no binaries were found in the managed subdirectory.
    if (managedPostgreSQLData == null) {
      logger.warn("Es gibt noch keine Datenbank. Eine neue leere Datenbank wird erstellt"); //$NON-NLS-1$
    } else if (managedPostgreSQLData.getService() == null) {
      logger.warn("Es wurde eine Datenbank gefunden, aber der Windows-Dienst dazu existiert nicht. Der Dienst wird wiederhergestellt"); //$NON-NLS-1$
    } else if (distributedPostgreSQL.getVersion().compareTo(
        managedPostgreSQLData.getBinaryDatabaseVersion()) > 0) {
      // An upgrade is considered only when the shipped version is newer; a higher major version
      // means a migration, e.g. shipped 12.4 against installed 10.7, while 10.9 against 10.7 only
      // updates the binaries.
      if (distributedPostgreSQL.getVersion().getMajor() > managedPostgreSQLData.getBinaryDatabaseVersion()
          .getMajor()) {
        if (managedPostgreSQLData.isBuildinDatabase()) {
          logger.info("Migration der Datenbank");
        } else {
          // Migration auf die selbstverwaltete Datenbank
          _migrateToOwnDB(distributedPostgreSQL, managedPostgreSQLData);
        }
      } else {
        logger.info("Aktualisierung der Datenbank-Binaries");
      }
    }

    System.out.println(distributedPostgreSQL.getPath());
    System.out.println(distributedPostgreSQL.getVersion());
    System.out.println();
    System.out.println(managedPostgreSQLData.isBuildinDatabase());
    System.out.println(managedPostgreSQLData.getBinariesPath());
    System.out.println(managedPostgreSQLData.getClusterPath());
    System.out.println(managedPostgreSQLData.getRunningDatabaseVersion());
    System.out.println(managedPostgreSQLData.getBinaryDatabaseVersion());
    System.out.println(managedPostgreSQLData.getService());
  }

  /**
   * Erstellt einen Dump der bisherigen Datenbank als Vorbereitung der Migration in die selbstverwaltete Datenbank
   * 
   * @param distributedData
   *          die Daten der mitgelieferten PostgreSQL-Datenbank
   * @param managedData
   *          die Daten der zu migrierenden PostgreSQL-Datenbank
   */
  private void _migrateToOwnDB(DistributedPostgreSQL distributedData, ManagedPostgreSQLData managedData) {
    // The dump is written to the server's temporary path under a fixed file name, using the old
    // installation's binaries and the managed port, database and credentials.
    logger.info("Migration der Datenbank und Umstellung auf die selbst verwaltete Datenbank"); //$NON-NLS-1$

    Path dumpFile = null;

    try {
      // 1. Dump der alten Datenbank bereitstellen
      dumpFile = serverContext.getTmpPath().resolve("db-migration-dump.sql");
      try {

        logger.debug("Erzeuge Datenbank-Dump nach " + dumpFile.toAbsolutePath().toString());
        dump(managedData.getBinariesPath(), MANAGED_DB_PORT + "", MANAGED_DB_NAME, MANAGED_DB_USERNAME,
            MANAGED_DB_PASSWORD, dumpFile);
      } catch (IOException e) {
        // A failed dump is logged only; no exception reaches the caller.
        logger.error("Fehler bei der Erstellung des Dumps der alten Datenbank", e);
      }
    } finally {

    }
  }

  /**
   * Erzeugt ein Dump der PostgreSQL-Datenbank
   * 
   * @param binariesPath
   *          Pfad zu den Datenbank-Binarien
   * @param dbPort
   *          Port der Datenbank
   * @param dbName
   *          Datenbank-Name
   * @param dbUser
   *          Benutzer der Datenbank
   * @param dbPassword
   *          Passwort des Datenbankbenutzers
   * @param dumpFile
   *          Ziel-Datei
   * @throws IOException
   *           Bei einem unerwarteten Fehler
   */
  private void dump(Path binariesPath, String dbPort, String dbName, String dbUser, String dbPassword, Path dumpFile)
      throws IOException {
    // pg_dump.exe is expected in the bin folder of the given binaries path; its absence fails
    // before any process is started.
    Path pgDump = binariesPath.resolve("bin").resolve("pg_dump.exe");
    if (!Files.exists(pgDump)) {
      throw new IOException("Das Programm 'pg_dump.exe' wurde nicht am erwarteten Pfad gefunden ("
          + pgDump.toAbsolutePath().toString() + ")");
    }
    try {
      Map<String, String> map = new HashMap<String, String>();
      // The password is passed through the PGPASSWORD environment variable, which pg_dump reads,
      // so it does not appear among the command-line arguments.
      map.put("PGPASSWORD", dbPassword);
      // The arguments give port (-p), database (-d), user (-U), inclusion of large objects (-b)
      // and the output file (-f).
      ExecutionResult result = Utils.executeCommand(map, null, 0, pgDump.toAbsolutePath().toString(), "-p", dbPort,
          "-d", dbName, "-U", dbUser, "-b", "-f", dumpFile.toAbsolutePath().toString());
      // Any non-zero exit code is turned into an IOException carrying the tool's error output.
      if (result.getExitCode() != 0) {
        throw new IOException("Fehler bei der Ausf\u00fchrung von pg_dump: " + result.getErrorString());
      }
    } catch (InterruptedException e) {
      throw new IOException(e);
    }
  }

  /**
   * Liefert die Daten der PostgreSQL Datenbank zurück.
   * 
   * Hierfür wird das eingestellte Datenbank-Verzeichnis konsultiert. Ist dieses nicht gesetzt, so wird das
   * Selbstverwaltungs-Unterverzeichnis (bin/db) verwendet. Läuft ein Windows-Dienst zur Datenbank, so wird über eine
   * Verbindung der Cluster-Pfad (Datenverzeichnis) und die laufende Datenbank-Version ermittelt.
   * 
   * @return die Daten der PostgreSQL
   * @throws IOException
   *           bei Fehlern im Zusammenhang mit der Datenbank
   * @see #getDistributedPostgreSQL()
   */
  private ManagedPostgreSQLData getManagedPostgreSQLData() throws IOException {
    // Two sources are handled: with no base path, the managed subdirectory is scanned; with one,
    // it is either an absolute external path or a relative "pgsql-<version>" name inside the
    // managed subdirectory.
    de.bravania.shared.config.Configuration serverConfig = this.serverContext.getServerConfig();
    String dbPathConfig = serverConfig.getString("db.base-path");
    boolean isBuildinDatabase = true;
    Path dbPath = null;
    WindowsService databaseService = null;
    Version currentRunningDBVersion = null;
    Version binaryDBVersion = null;
    Path clusterPath = null;

    // Without a base path the managed subdirectory "bin/db" below the DMS engine's base path is
    // used; if that directory does not exist, version and cluster path remain null.
    if (dbPathConfig == null) {
      // Das Selbstverwaltungsverzeichnis wird verwendet
      // 1. Verzeichnis überprüfen
      Path dbBinariesSubdir = serverContext.getDmsEngine().getBasePath().resolve(MANAGED_DB_BINARIES_SUBDIR);
      if (Files.isDirectory(dbBinariesSubdir)) {
        // Selbstverwaltete Datenbank vorhanden. Sollte es genau einen Unterordner geben, so ist dessen Name die
        // absolute Version
        Set<Path> pgsqlBinaries = null;
        // Only direct subdirectories named like "pgsql-10.7" are kept; files and other names are
        // ignored.
        try (Stream<Path> stream = Files.list(dbBinariesSubdir)) {
          pgsqlBinaries = stream
              // Dateien ausschließen
              .filter(file -> Files.isDirectory(file))
              // Dateinamen auf das vorgegebene Muster prüfen
              .filter(file -> PostgreSQLDirectoryNamePattern.matcher(file.getFileName().toString()).matches())
              // Die Pfade in die reinen Dateinamen wandeln
              .map(file -> file.getFileName())
              // Gibt ein Set mit den im Verzeichnis vorhandenen, gültigen
              // PostgreSQL Binaries aus
              .collect(Collectors.toSet());
        }
        // More than one candidate is an error; none yields null, which callers read as "no
        // database yet".
        if (pgsqlBinaries.size() > 1) {
          // Es sind mehrere Datenbanken vorhanden
          throw new IOException("Es gibt multiple Installationen von Datenbank-Binaries");
        } else if (pgsqlBinaries.isEmpty()) {
          return null;
        }
        isBuildinDatabase = true;
        // The set holds file names only, so dbPath here is the bare directory name such as
        // "pgsql-10.7".
        dbPath = pgsqlBinaries.iterator().next();
        Matcher m = PostgreSQLDirectoryNamePattern.matcher(dbPath.getFileName().toString());
        if (!m.matches()) {
          throw new IOException(
              "Dies hier sollte nie auftreten. Die Version konnte nicht aus dem Verzeichnis extrahiert werden, obwohl dies zuvor sicher gestellt sein m\u00fcsste");
        }
        // "pgsql-10.7" gives version 10.7, and the cluster is then expected at "<data
        // path>/pgsql-10", named after the major version only.
        binaryDBVersion = Version.parseString(m.group(1));
        clusterPath = serverContext.getServerProperties().getDataPath()
            .resolve("pgsql-" + binaryDBVersion.getMajor());
      }
    } else {
      // Benutzerdefiniertes Verzeichnis wird verwendet
      dbPath = Paths.get(dbPathConfig);
      // An absolute path marks an externally installed database, a relative one a directory in the
      // managed environment.
      if (dbPath.isAbsolute()) {
        isBuildinDatabase = false;
      } else {
        // Es handelt sich möglicherweise um ein Verzeichnis in der globalen Selbstverwaltungsumgebung
        isBuildinDatabase = true;
        Matcher m = PostgreSQLDirectoryNamePattern.matcher(dbPath.toString());
        if (m.matches()) {
          binaryDBVersion = Version.parseString(m.group(1));
          // "pgsql-11.2" gives binary version 11.2 and resolves to <DMS base>/bin/db/pgsql-11.2.
          dbPath = this.serverContext.getDmsEngine().getBasePath().resolve(MANAGED_DB_BINARIES_SUBDIR)
              .resolve(dbPath);
        } else {
          throw new IOException(
              "Unbekanntes Verzeichnis f\u00fcr DATABASE_SERVER_BASEPATH. Entspricht nicht dem Schema 'pgsql-<version>'");
        }
      }

      // Both kinds of configured path must exist as directories before any service lookup.
      if (!Files.isDirectory(dbPath)) {
        throw new IOException(
            "Der Pfad " + dbPath.toAbsolutePath().toString() + " zur aktuell laufenden Datenbankinstanz konnte nicht gefunden werden");
      }

      // Den Windows-Dienst der Datenbank suchen
      String windowsServiceName = MANAGED_DB_WINDOWS_SERVICE_NAME;
      // The Windows service name depends on the kind of installation: the managed name for a
      // built-in database, a fixed other name for an external one.
      if (!isBuildinDatabase) {
        windowsServiceName = "ExampleSoft-Database";
      }
      databaseService = WindowsUtils.findService(windowsServiceName);

      // A missing service is fatal for an external installation; for a built-in one the cluster
      // path is derived from the binary version instead of being asked from the server.
      if (databaseService == null) {
        if (!isBuildinDatabase) {
          throw new IOException("Der Dienst \"" + windowsServiceName + "\" konnte nicht gefunden werden");
        }

        clusterPath = serverContext.getServerProperties().getDataPath()
            .resolve("pgsql-" + binaryDBVersion.getMajor());

      } else {
        // A service that exists but is not RUNNING is an error, since the following queries need a
        // live server.
        if (databaseService.getState() != WindowsService.State.RUNNING) {
          throw new IOException("Der Dienst \"" + windowsServiceName + "\" l\u00e4uft nicht");
        }
        logger.trace("Verbindungstest zur aktuellen Datenbank");
        // try-with-resources closes result set, statement and connection even when a check throws;
        // the connection uses the superuser at localhost on the managed port.
        try (Connection c = getConnection("localhost",
            MANAGED_DB_PORT + "", MANAGED_DB_NAME, MANAGED_DB_SUPERUSER, MANAGED_DB_SUPERUSER_PASSWORD)) {
          try (Statement stmt = c.createStatement()) {
            try (ResultSet rs = stmt.executeQuery("select version()")) {
              if (!rs.next()) {
                throw new IOException(
                    "Die Datenbank lieferte kein Ergebnis auf die Abfrage 'select version()'");
              }
              String version = rs.getString(1);
              // version() returns a banner such as "PostgreSQL 10.7, compiled by ..."; the pattern
              // keeps "10.7", and for an external install this running version also stands for the
              // binary version.
              Matcher m = PostgreSQLVersionPattern.matcher(version);
              if (!m.matches()) {
                throw new IOException("Das Versionsformat ist unbekannt: " + version);
              }
              currentRunningDBVersion = Version.parseString(m.group(1));
              if (!isBuildinDatabase) {
                binaryDBVersion = currentRunningDBVersion;
              }
            }
          }
          try (Statement stmt = c.createStatement()) {
            // SHOW data_directory asks the running server where its cluster lies, which takes
            // precedence over any path derived from the version.
            try (ResultSet rs = stmt.executeQuery("SHOW data_directory")) {
              if (!rs.next()) {
                throw new IOException(
                    "Die Datenbank lieferte kein Ergebnis auf die Abfrage 'SHOW data_directory'");
              }
              clusterPath = Paths.get(rs.getString(1));
            }
          }
        } catch (ClassNotFoundException e) {
          throw new IOException("Fehler bei der Herstellung einer Testverbindung zur aktuellen Datenbank", e);
        } catch (SQLException e) {
          throw new IOException("Fehler bei der Herstellung einer Testverbindung zur aktuellen Datenbank", e);
        }
      }
    }
    // Every path that returns data passes this check, so a returned object always names an
    // existing cluster directory.
    if (!Files.isDirectory(clusterPath)) {
      throw new IOException(
          "Der Cluster-Pfad '" + clusterPath.toAbsolutePath().toString() + "' konnte nicht gefunden werden");
    }
    ManagedPostgreSQLData managedPostgreSQL = new ManagedPostgreSQLData();
    managedPostgreSQL.setBuildinDatabase(isBuildinDatabase);
    managedPostgreSQL.setBinariesPath(dbPath);
    managedPostgreSQL.setService(databaseService);
    managedPostgreSQL.setRunningDatabaseVersion(currentRunningDBVersion);
    managedPostgreSQL.setBinaryDatabaseVersion(binaryDBVersion);
    managedPostgreSQL.setClusterPath(clusterPath);
    return managedPostgreSQL;
  }

  /**
   * Statische Verbindung zu einer PostgreSQL-Datenbank herstellen
   * 
   * @param host
   *          Rechnername
   * @param port
   *          Port
   * @param database
   *          Name der Datenbank
   * @param username
   *          Der Datenbankbenutzer
   * @param password
   *          Das Passwort des Datenbankbenutzers
   * @return die Datenbankverbindung
   * @throws ClassNotFoundException
   *           Datenbanktreiber nicht gefunden
   * @throws SQLException
   *           bei einem Datenbankfehler
   */
  private Connection getConnection(String host, String port, String database, String username, String password)
      throws ClassNotFoundException, SQLException {
    Class.forName("org.postgresql.Driver"); //$NON-NLS-1$
    StringBuilder jdbcDriverUrl = new StringBuilder("jdbc:postgresql"); //$NON-NLS-1$
    jdbcDriverUrl.append("://") //$NON-NLS-1$
        .append(host).append(':').append(port).append('/').append(database);
    return DriverManager.getConnection(jdbcDriverUrl.toString(), username, password);
  }

  /**
   * Liefert die mit dem Server ausgelieferten PostgreSQL-Daten zurück
   * 
   * @return die PostgreSQL-Daten
   * @throws IOException
   *           Fehler beim Auslesen des Archivs
   */
  private DistributedPostgreSQL getDistributedPostgreSQL() throws IOException {
    // The archive pgsql.7z is expected in the server base directory; in the development
    // environment a fixed relative path is used instead.
    Path pgsqlArchive = serverContext.getBaseDir().toPath().resolve("pgsql.7z"); //$NON-NLS-1$
    if (Environment.IS_DEVELOPMENT_ENVIRONMENT) {
      // In Entwicklungsumgebung wird ein anderes Pfadschema angenommen
      pgsqlArchive = Paths.get("../server_api/package/pgsql.7z"); //$NON-NLS-1$
    }
    if (!Files.isRegularFile(pgsqlArchive)) {
      throw new IOException("Die Archivdatei " + pgsqlArchive.toString() + " konnte nicht gefunden werden");
    }
    SevenZArchiveEntry entry;
    // Only the first archive entry is read and the archive is closed right away; that entry must
    // be a "pgsql-<version>" directory, e.g. "pgsql-12.4" gives version 12.4.
    try (SevenZFile sevenZFile = new SevenZFile(pgsqlArchive.toFile())) {
      entry = sevenZFile.getNextEntry();
    }
    if (entry == null) {
      throw new IOException("Unbekannte Archivdatei: Kein Root-Eintrag gefunden");
    } else {
      Matcher m = PostgreSQLDirectoryNamePattern.matcher(entry.getName());
      if (!m.matches()) {
        throw new IOException("Unbekannte Archivdatei: Kein 'pgsql-<version>' Eintrag gefunden");
      }
      Version v = Version.parseString(m.group(1));
      return new DistributedPostgreSQL(pgsqlArchive, v);
    }
  }

  /**
   * Fügt die Standard-Klassen des Datenbanksystems der Hibernate-Configuration hinzu
   */
  private void addCoreHibernateClasses() {
    // Needs the Configuration created by configureHibernate; SrvProperty is always mapped, while
    // plugins add their entities through addHibernateAnnotatedClass.
    this.hibernateConfiguration.addAnnotatedClass(SrvProperty.class);
  }

  /**
   * Konfiguriert die Proxool Verbindung der Datenbank unter Benutzung der kompletten Verbindungseinstellungen.
   * 
   * @param databaseConfiguration
   *          die Einstellungen für die Datenbankverbindung
   * @throws EngineException
   *           Fehler beim initialisieren der Datenbankverbindungen
   */
  private void configureProxool(DatabaseConfiguration databaseConfiguration) throws EngineException {
    // The settings are turned into one Proxool pool registered under PROXOOL_ALIAS, which
    // getConnection later opens by alias alone.
    logger.debug("Konfiguiere Proxool"); //$NON-NLS-1$

    ServerProperties settings = this.serverContext.getServerProperties();

    String host = databaseConfiguration.getHost();
    // A "{WORKDIR}" placeholder in the host is replaced by the server work path.
    if (host.contains("{WORKDIR}")) { //$NON-NLS-1$
      host = host.replace("{WORKDIR}", this.serverContext.getServerProperties().getServerWorkPath().getAbsolutePath()); //$NON-NLS-1$
    }
    String port = databaseConfiguration.getPort();
    String user = databaseConfiguration.getUser();
    String pass = databaseConfiguration.getPass();
    String database = databaseConfiguration.getDatabase();
    String driverClass = databaseConfiguration.getDriverClass();
    String driverUrl = databaseConfiguration.getDriverUrl();

    // host, user, driver class and driver URL are required and their absence marks the engine
    // FAILED; port and password may be missing.
    if (host == null || user == null || driverClass == null || driverUrl == null) {
      EngineException e = new EngineException(Messages.getString("DatabaseServerEngine.1")); //$NON-NLS-1$
      logger.fatal(e.getLocalizedMessage(), e);
      // Ausfallgrund für den Administrator merken
      this.addStatusInformationEntry(new StatusInformationEntry(e.getLocalizedMessage(), e));
      this.setEngineState(EngineState.FAILED);
      throw e;
    }
    // A null password is sent as an empty string, which the built-in HSQLDB configuration sets
    // explicitly anyway.
    if (pass == null) {
      pass = ""; //$NON-NLS-1$
    }
    try {
      Class.forName("org.logicalcobwebs.proxool.ProxoolDriver"); //$NON-NLS-1$
      Properties proxoolConfig = new Properties();
      // The pool size and the maximum active time come from the server properties.
      proxoolConfig.setProperty("proxool.maximum-connection-count", //$NON-NLS-1$
          settings.getProperty("db.proxool.maximum_connection_count"));
      // Proxool's house-keeping thread uses this query to test idle connections.
      proxoolConfig.setProperty("proxool.house-keeping-test-sql", "select CURRENT_DATE"); //$NON-NLS-1$ //$NON-NLS-2$
      proxoolConfig.setProperty("proxool.maximum-active-time", //$NON-NLS-1$
          settings.getProperty("db.proxool.maximum-active-time"));
      proxoolConfig.setProperty("user", user); //$NON-NLS-1$
      proxoolConfig.setProperty("password", pass); //$NON-NLS-1$
      if (settings.isDebugging()) {
        proxoolConfig.setProperty("trace", "true"); //$NON-NLS-1$ //$NON-NLS-2$
      }
      // The external example gives "jdbc:postgresql:srv:5432/data"; the built-in one has no port
      // and gives "jdbc:hsqldb:file:<path>/pridanex".
      StringBuilder jdbcDriverUrl = new StringBuilder(driverUrl);
      jdbcDriverUrl.append(":") //$NON-NLS-1$
          .append(host);
      if (port != null) {
        jdbcDriverUrl.append(':').append(port);
      }
      jdbcDriverUrl.append('/').append(database);
      // Proxool's URL form is alias:driverClass:driverUrl, e.g.
      // "proxool.maindb:org.hsqldb.jdbc.JDBCDriver:jdbc:hsqldb:file:<path>/pridanex".
      String url = PROXOOL_ALIAS + ":" + driverClass + ":" //$NON-NLS-1$ //$NON-NLS-2$
          + jdbcDriverUrl.toString();
      logger.debug("URL der Datenbankverbindung: " + url);
      ProxoolFacade.registerConnectionPool(url, proxoolConfig);
      // With the shutdown hook disabled, the pool is closed only by ProxoolFacade.shutdown in
      // shutdownEngine, which runs after the HSQL SHUTDOWN statement.
      ProxoolFacade.disableShutdownHook();
    } catch (Exception e) {
      EngineException e2 = new EngineException(
          MessageFormat.format(Messages.getString("DatabaseServerEngine.2"), e.getMessage()), e); //$NON-NLS-1$
      logger.fatal(e.getLocalizedMessage(), e);
      // Ausfallgrund für den Administrator merken
      this.addStatusInformationEntry(new StatusInformationEntry(e.getLocalizedMessage(), e));
      this.setEngineState(EngineState.FAILED);
      throw e2;
    }
  }

  /**
   * Konfiguriere Hibernate
   * 
   * @throws EngineException
   *           Fehler beim konfigurieren
   */
  private void configureHibernate() throws EngineException {
    // Only properties are set here; the SessionFactory is built lazily in
    // getHibernateSessionFactory, so classes added later are still mapped.
    logger.debug("Konfiguiere Hibernate"); //$NON-NLS-1$

    hibernateProperties = new Properties();
    // The singleton region factory shares Ehcache's singleton CacheManager, which configureEhcache
    // tunes right after this.
    hibernateProperties.setProperty("hibernate.cache.region.factory_class", //$NON-NLS-1$
        "org.hibernate.cache.ehcache.SingletonEhCacheRegionFactory"); //$NON-NLS-1$
    hibernateProperties.setProperty("hibernate.cache.use_second_level_cache", "true"); //$NON-NLS-1$ //$NON-NLS-2$
    hibernateProperties.setProperty("hibernate.cache.use_query_cache", "true"); //$NON-NLS-1$ //$NON-NLS-2$

    // Each dialect maps to a Hibernate dialect class; an unsupported one stops initialisation.
    switch (databaseConfiguration.getDatabaseDialect()) {
    case POSTGRESQL:
      hibernateProperties.setProperty("hibernate.dialect", "org.hibernate.dialect.PostgreSQL82Dialect"); //$NON-NLS-1$ //$NON-NLS-2$
      break;
    case MYSQL:
      hibernateProperties.setProperty("hibernate.dialect", "org.hibernate.dialect.MySQL5Dialect"); //$NON-NLS-1$ //$NON-NLS-2$
      break;
    case HSQLDB:
      hibernateProperties.setProperty("hibernate.dialect", "org.hibernate.dialect.HSQLDialect"); //$NON-NLS-1$ //$NON-NLS-2$
      break;
    default:
      throw new EngineException(
          "Nicht unterst\u00fctzter Datenbankdialekt f\u00fcr Hibernate: " + databaseConfiguration.getDatabaseDialect()); //$NON-NLS-1$
    }

    // With the "thread" context, getCurrentSession returns one session per thread, bound to the
    // running transaction.
    hibernateProperties.setProperty("hibernate.current_session_context_class", "thread"); //$NON-NLS-1$ //$NON-NLS-2$
    hibernateProperties.setProperty("hibernate.transaction.factory_class", //$NON-NLS-1$
        "org.hibernate.transaction.JDBCTransactionFactory"); //$NON-NLS-1$
    // Hibernate draws its connections through HibernateConnectionProvider, which the constructor
    // points at this engine, so Hibernate and plain JDBC share the Proxool pool.
    hibernateProperties.setProperty("hibernate.connection.provider_class", //$NON-NLS-1$
        "de.pridanex.core.db.HibernateConnectionProvider"); //$NON-NLS-1$

    hibernateConfiguration = new Configuration();
    // Datenbankeinstellungen schreiben
    hibernateConfiguration.setProperties(hibernateProperties);
  }

  /**
   * Konfiguriere Ehcache
   */
  private void configureEhcache() {
    logger.debug("Konfiguiere Ehcache"); //$NON-NLS-1$
    // Both caches are added with defaults and then tuned through their live configuration.
    CacheManager cacheManager = CacheManager.getInstance();
    cacheManager.addCache("org.hibernate.cache.spi.UpdateTimestampsCache"); //$NON-NLS-1$
    cacheManager.addCache("org.hibernate.cache.internal.StandardQueryCache"); //$NON-NLS-1$
    Cache cache = null;
    cache = cacheManager.getCache("org.hibernate.cache.spi.UpdateTimestampsCache");//$NON-NLS-1$
    CacheConfiguration config = cache.getCacheConfiguration();
    // The update-timestamps cache never expires, while cached query results below expire after 120
    // seconds idle or alive and are evicted least-recently-used.
    config.setTimeToIdleSeconds(0);
    config.setTimeToLiveSeconds(0);
    config.setEternal(true);
    cache = cacheManager.getCache("org.hibernate.cache.internal.StandardQueryCache");//$NON-NLS-1$
    config = cache.getCacheConfiguration();
    config.setEternal(false);
    config.setTimeToIdleSeconds(120);
    config.setTimeToLiveSeconds(120);
    config.setDiskExpiryThreadIntervalSeconds(120);
    config.setMemoryStoreEvictionPolicy("LRU"); //$NON-NLS-1$
  }

  @Override
  public DatabaseDialect getDatabaseDialect() {
    // Before initEngine databaseConfiguration is still null, so this call needs an initialised
    // engine.
    return this.databaseConfiguration.getDatabaseDialect();
  }

  @Override
  public DatabaseConfig getDatabaseConfig() {
    return this.getDatabaseConfig(null);
  }

  @Override
  public DatabaseConfig getDatabaseConfig(String moduleName) {
    // A null module name stands for the core configuration, stored under the empty string key.
    if (moduleName == null) {
      moduleName = ""; //$NON-NLS-1$
    }
    // Each module gets one DatabaseConfig, created on first request and returned again on later
    // calls.
    DatabaseConfig config = this.databaseConfigs.get(moduleName);
    if (config == null) {
      config = new DatabaseConfig(this, moduleName);
      this.databaseConfigs.put(moduleName, config);
    }
    return config;
  }

  @Override
  public DatabaseJSONObject getDatabaseDatabaseJSONObject(String propertyKey) throws JSONException {
    return this.getDatabaseDatabaseJSONObject(null, propertyKey);
  }

  @Override
  public DatabaseJSONObject getDatabaseDatabaseJSONObject(String moduleName, String propertyKey)
      throws JSONException {
    // The null module is mapped to "" as in getDatabaseConfig; a new object is created on every
    // call.
    if (moduleName == null) {
      moduleName = ""; //$NON-NLS-1$
    }
    try {
      return new DatabaseJSONObject(this, moduleName, propertyKey);
    } catch (SQLException e) {
      // A database error while loading is handed on as a JSONException with the SQLException as
      // cause.
      throw new JSONException("Fehler bei der Datenbankabfrage", e); //$NON-NLS-1$
    }
  }

  @Override
  public void shutdownEngine() {
    // An engine whose initEngine failed may already hold the pool and the caches, so only a never
    // initialised or already stopped engine does nothing.
    if (getEngineState() == EngineState.CREATED || getEngineState() == EngineState.STOPPED)
      return;

    // The mirror engine is stopped first, while the pool it may still use is alive.
    dmsMirrorEngine.shutdownEngine();

    if (shutdownHSQLDb) {
      // die eingebaute HSQL-Datenbank herunterfahren
      try {
        // SHUTDOWN runs through a pooled connection, which must happen before the pool is closed;
        // a failure is only logged and shutdown goes on.
        getConnection().createStatement().execute("SHUTDOWN"); //$NON-NLS-1$
      } catch (SQLException e) {
        logger.error("Das ausf\u00fchren von 'SHUTDOWN' f\u00fcr die Standalone-HSQLDB schlug fehl: " + e.getLocalizedMessage()); //$NON-NLS-1$
      }
    }

    // The cache manager and then the pool are shut down before the state becomes STOPPED, which
    // makes any later call a no-op.
    CacheManager.getInstance().shutdown();
    ProxoolFacade.shutdown();
    this.setEngineState(EngineState.STOPPED);
  }

  @Override
  public String getEngineName() {
    return "Database Engine"; //$NON-NLS-1$
  }

  @Override
  public String getEngineDescription() {
    return "Die Database Engine bietet Zugriffsm\u00f6glichkeiten auf eine Konfiguierte Datenbank. Sie bietet neben dem manuellen Zugriff auf eine Datenbank auch Hibernate als Persistance-API an"; //$NON-NLS-1$
  }

  @Override
  public void startEngine() throws EngineException, StateException {
    // A weekly backup job is scheduled on each start; STARTED is the state that
    // checkEngineIsRunning requires for the property methods.
    serverContext.getCronEngine().addStaticQuarzJob(new DatabaseBackupJob(), StaticCronTaskIntervall.WEEKLY);
    setEngineState(EngineState.STARTED);
    if (serverContext.getServerConfig().getBoolean("db.mirrorengine.enabled")) {
      dmsMirrorEngine.startEngine();
    }
  }

  @Override
  public synchronized void addHibernateAnnotatedClass(Class<?> newClass) {
    // Classes are accepted only once the Configuration exists, i.e. in INITIALIZED or STARTED; the
    // dirty flag makes the next session request rebuild the factory with the new class.
    EngineState executionState = getEngineState();
    if (executionState == EngineState.INITIALIZED || executionState == EngineState.STARTED) {
      this.hibernateConfiguration.addAnnotatedClass(newClass);
      this.hibernateSessionFactoryDirty = true;
    } else {
      throw new RuntimeException("Die Datenbankverbindung ist nicht aktiviert"); //$NON-NLS-1$
    }
  }

  @Override
  public synchronized void addHibernateAnnotatedClasses(Class<?>[] newClasses) {
    EngineState executionState = getEngineState();
    if (executionState == EngineState.INITIALIZED || executionState == EngineState.STARTED) {
      for (Class<?> annotatedClass : newClasses) {
        this.hibernateConfiguration.addAnnotatedClass(annotatedClass);
      }
      this.hibernateSessionFactoryDirty = true;
    } else {
      throw new RuntimeException("Die Datenbankverbindung ist nicht aktiviert"); //$NON-NLS-1$
    }
  }

  @Override
  public synchronized DAOFactory getDaoFactory() {
    // The factory is created on first use and then shared; synchronized keeps two threads from
    // creating two instances.
    if (this.daoFactory == null)
      this.daoFactory = new DAOFactoryImpl(this);
    return this.daoFactory;
  }

  @Override
  public DMSMirrorEngine getDmsMirrorEngine() {
    return this.dmsMirrorEngine;
  }

  /**
   * Liefert die Hibernate Session-Factory zurück.
   * 
   * @return die Hibernate Session Factory
   * @see #hibernateSessionFactoryDirty
   */
  private SessionFactory getHibernateSessionFactory() {
    // The factory is rebuilt only when the dirty flag is set, which the field initialiser and the
    // constructor do before the first call; only the synchronized session methods call this.
    if (hibernateSessionFactoryDirty) {
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      // A combined class loader with the context loader and every plugin's loader is installed
      // while the factory is built, so Hibernate can load plugin entity classes.
      MyClassLoader clnew = new MyClassLoader(cl);
      Collection<PluginInformation> infos = serverContext.getPluginEngine().getPluginInformations();
      for (PluginInformation info : infos) {
        clnew.addClassLoader(info.getClassLoader());
      }
      Thread.currentThread().setContextClassLoader(clnew);
      StandardServiceRegistry serviceRegistry = new StandardServiceRegistryBuilder()
          .applySettings(hibernateProperties).build();
      hibernateSessionFactory = hibernateConfiguration.buildSessionFactory(serviceRegistry);
      // The thread's own class loader is restored right after the build.
      Thread.currentThread().setContextClassLoader(cl);
      hibernateSessionFactoryDirty = false;
    }
    return hibernateSessionFactory;
  }

  @Override
  public synchronized Session getHibernateSession() {
    // Returns the thread-bound current session, so callers on the same thread share one session.
    return this.getHibernateSessionFactory().getCurrentSession();
  }

  @Override
  public synchronized StatelessSession getHibernateStatelessSession() {
    // Each call opens a new stateless session, which the caller has to close.
    return getHibernateSessionFactory().openStatelessSession();
  }

  @Override
  @Deprecated
  public Connection getConnection() throws SQLException {
    // The no-argument variant hands out connections with autocommit on.
    return getConnection(true);
  }

  @Override
  public Connection getConnection(boolean autoCommit) throws SQLException {
    // The alias resolves to the pool registered by configureProxool; autocommit is set on every
    // hand-out because pooled connections are reused with whatever setting they had.
    Connection c = DriverManager.getConnection(PROXOOL_ALIAS);
    c.setAutoCommit(autoCommit);
    return c;
  }

  @Override
  public boolean isDatabaseAvailable() {
    // INITIALIZED already counts as available here, whereas the property methods require STARTED.
    return this.getEngineState() == EngineState.INITIALIZED ||
        this.getEngineState() == EngineState.STARTED;
  }

  @Override
  public boolean isDMSMirrorServerAvailable() {
    return this.dmsMirrorEngine.isMirrorAvailable();
  }

  @Override
  public String getDatabaseVersion() {
    // Errors are logged and null is returned, so callers such as the path detection in initEngine
    // must handle null.
    Connection c = null;
    ResultSet rs = null;
    String version = null;
    try {
      c = getConnection();
      switch (this.databaseConfiguration.getDatabaseDialect()) {
      case POSTGRESQL:
        rs = c.createStatement().executeQuery("select version()"); //$NON-NLS-1$
        rs.next();
        version = rs.getString(1);
        // Versionsstring in die Hauptnummer wandeln
        Matcher m = PostgreSQLVersionPattern.matcher(version);
        // Without a match the full banner string is returned; MySQL and HSQLDB versions are
        // returned as the server reports them.
        if (m.matches()) {
          version = m.group(1);
        }
        break;
      case MYSQL:
        rs = c.createStatement().executeQuery("select @@version"); //$NON-NLS-1$
        rs.next();
        version = rs.getString(1);
        break;
      case HSQLDB:
        rs = c
            .createStatement()
            .executeQuery(
                "SELECT CHARACTER_VALUE FROM INFORMATION_SCHEMA.SQL_IMPLEMENTATION_INFO WHERE IMPLEMENTATION_INFO_NAME = 'DBMS VERSION'"); //$NON-NLS-1$
        rs.next();
        version = rs.getString(1);
        break;
      default:
        version = null;
      }
    } catch (SQLException e) {
      logger.error("Fehler bei der Versionsabfrage der Datenbank", e); //$NON-NLS-1$
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (SQLException e) {
        }
      }
      if (c != null) {
        try {
          c.close();
        } catch (SQLException e) {
        }
      }
    }
    return version;
  }

  @Override
  public void closeDatabaseRessources(Connection c, PreparedStatement ps, ResultSet rs) {
    // ResultSet, statement and connection are passed in that order so the connection is closed
    // last.
    this.closeResources(rs, ps, c);
  }

  @Override
  public void closeResources(Object... resources) {
    // Flag 0 only closes; commit, rollback and the autocommit reset are handled by the variants
    // below through the same helper.
    _internalCloseResources(0, null, resources);
  }

  @Override
  public void commitAndCloseResources(Object... resources) {
    _internalCloseResources(1, null, resources);
  }

  @Override
  public void rollbackAndCloseResources(Object... resources) {
    _internalCloseResources(2, null, resources);
  }

  @Override
  public void commitAndCloseResourcesAutocommit(boolean nextAutocommiValue, Object... resources) {
    _internalCloseResources(1, nextAutocommiValue, resources);
  }

  @Override
  public void rollbackAndCloseResourcesAutocommit(boolean nextAutocommiValue, Object... resources) {
    _internalCloseResources(2, nextAutocommiValue, resources);
  }

  private void _internalCloseResources(int commitRollbackFlag, Boolean newAutocommitValue,
      Object... resources) {
    // Flag 0 closes, 1 commits and 2 rolls back before closing; a null newAutocommitValue leaves
    // the setting as it is.
    if (commitRollbackFlag < 0 || commitRollbackFlag > 2) {
      throw new IllegalArgumentException(
          "commitRollbackFlag darf nur 0, 1 oder 2 sein. Es ist jedoch " + commitRollbackFlag);
    }
    // Resources are handled in the given order, so ResultSets and statements should come before
    // their connection; nulls and any other object types are skipped.
    for (Object object : resources) {
      if (object != null) {
        if (object instanceof java.sql.Connection) {
          Connection con = (Connection) object;
          try {
            if (!con.isClosed()) {
              switch (commitRollbackFlag) {
              case 1: // Commit
                con.commit();
                break;
              case 2: // Rollback
                con.rollback();
                break;
              // case 0 entfällt
              }
              // Autocommit is reset before close so the connection goes back to the pool with the
              // chosen setting.
              if (newAutocommitValue != null) {
                con.setAutoCommit(newAutocommitValue);
              }
              con.close();
            }
          } catch (SQLException e) {
            // Verbindung schon geschlossen
          }
        } else if (object instanceof java.sql.PreparedStatement) {
          PreparedStatement ps = (PreparedStatement) object;
          try {
            if (!ps.isClosed()) {
              ps.close();
            }
          } catch (SQLException e) {
          }
        } else if (object instanceof java.sql.ResultSet) {
          ResultSet rs = (ResultSet) object;
          try {
            if (!rs.isClosed()) {
              rs.close();
            }
          } catch (SQLException e) {
          }
        }
      }
    }
  }

  @Override
  public int getTablesVersion() {
    // Version detection: with srv_property present, its core db_version row is the version;
    // without it but with a log table, the old schema reports 2; with neither, 0 means an empty
    // database.
    String sql = null;
    ResultSet rs = null;
    Connection c = null;
    try {
      c = getConnection();
      switch (databaseConfiguration.getDatabaseDialect()) {
      case POSTGRESQL:
        // PostgreSQL is asked for lower-case names in the public schema, HSQLDB below for
        // upper-case names in its system table view.
        sql = "SELECT 1 FROM information_schema.tables WHERE table_schema = 'public' AND table_name = 'srv_property'"; //$NON-NLS-1$
        rs = c.createStatement().executeQuery(sql);
        if (rs.next()) {
          rs.close();
          sql = "SELECT property_value FROM srv_property WHERE property_key = 'db_version' AND plugin = ''"; //$NON-NLS-1$
          rs = c.createStatement().executeQuery(sql);
          if (rs.next()) {
            // Returning inside try still runs the finally block, which closes the result set and
            // connection.
            return Integer.parseInt(rs.getString(1));
          } else {
            // A srv_property table without a core db_version row is treated as an error instead of
            // as version 0.
            throw new SQLException("Die Property 'db_version' existiert nicht!"); //$NON-NLS-1$
          }
        }
        rs.close();
        sql = "SELECT 1 FROM information_schema.tables WHERE table_schema = 'public' AND table_name = 'log'"; //$NON-NLS-1$
        rs = c.createStatement().executeQuery(sql);
        if (rs.next()) {
          return 2;
        } else {
          return 0;
        }
      case HSQLDB:
        sql = "SELECT 1 FROM INFORMATION_SCHEMA.SYSTEM_TABLES WHERE TABLE_NAME='SRV_PROPERTY'"; //$NON-NLS-1$
        rs = c.createStatement().executeQuery(sql);
        if (rs.next()) {
          rs.close();
          sql = "SELECT property_value FROM srv_property WHERE property_key = 'db_version' AND plugin = ''"; //$NON-NLS-1$
          rs = c.createStatement().executeQuery(sql);
          if (rs.next()) {
            return Integer.parseInt(rs.getString(1));
          } else {
            throw new SQLException("Die Property 'db_version' existiert nicht!"); //$NON-NLS-1$
          }
        }
        rs.close();
        sql = "SELECT 1 FROM INFORMATION_SCHEMA.SYSTEM_TABLES WHERE TABLE_NAME='LOG'"; //$NON-NLS-1$
        rs = c.createStatement().executeQuery(sql);
        if (rs.next()) {
          return 2;
        } else {
          return 0;
        }
      default:
        // MYSQL and any other dialect have no version check and fail here.
        throw new SQLException("Unsupported Database Dialect: " + getDatabaseDialect()); //$NON-NLS-1$
      }
    } catch (NumberFormatException e) {
      // Hier sollen die SQLExceptions nicht mitgeführt werden
      throw new RuntimeException("db_version enth\u00e4lt eine ung\u00fcltige Syntax"); //$NON-NLS-1$
    } catch (SQLException e) {
      throw new RuntimeException(e);
    } finally {
      closeResources(rs, c);
    }
  }

  /**
   * Prüft ob die DatenbankEngine läuft
   * 
   * @throws DatabaseException
   *           falls die DatenbankEngine nicht läuft.
   */
  private void checkEngineIsRunning() throws DatabaseException {
    // Only STARTED passes, so the property methods cannot be used during initEngine, even in
    // INITIALIZED.
    if (!(this.getEngineState() == EngineState.STARTED)) {
      throw new DatabaseException("DatenbankEngine l\u00e4uft nicht"); //$NON-NLS-1$
    }
  }

  @Override
  public String getProperty(String module, String key) throws DatabaseException {
    return this.getProperty(module, key, null);
  }

  @Override
  public String getProperty(String plugin, String key, String defaultValue) throws DatabaseException {
    // A null plugin means the core properties stored under the empty string, where db_version also
    // lives.
    if (plugin == null) {
      plugin = ""; //$NON-NLS-1$
    }
    checkEngineIsRunning();
    Connection c = null;
    PreparedStatement ps = null;
    ResultSet rs = null;

    try {
      c = getConnection();
      ps = c.prepareStatement(
          "SELECT property_value FROM srv_property WHERE plugin=? AND property_key=?"); //$NON-NLS-1$
      ps.setString(1, plugin);
      ps.setString(2, key);
      rs = ps.executeQuery();
      // Only the first matching row is read; with no row the given default, possibly null, is
      // returned.
      if (rs.next()) {
        return rs.getString(1);
      } else {
        return defaultValue;
      }
    } catch (SQLException e) {
      throw new DatabaseException(e);
    } finally {
      closeResources(rs, ps, c);
    }
  }

  @Override
  public synchronized void setProperty(String module, String key, String value) throws DatabaseException {
    // Select-then-update-or-insert runs under this object's lock, so two callers in this engine
    // cannot both insert the same key.
    if (module == null) {
      module = ""; //$NON-NLS-1$
    }
    checkEngineIsRunning();
    Connection c = null;
    PreparedStatement ps = null;
    ResultSet rs = null;

    try {
      c = getConnection();
      boolean exists = false;
      ps = c.prepareStatement(
          "SELECT 1 FROM srv_property WHERE plugin=? AND property_key=?"); //$NON-NLS-1$
      ps.setString(1, module);
      ps.setString(2, key);
      rs = ps.executeQuery();
      // Prüfen ob Datensatz existiert
      exists = rs.next();
      // The select's statement and result set are closed before ps is reassigned; closeResources
      // skips them later as already closed.
      ps.close();
      rs.close();

      if (exists) {
        ps = c.prepareStatement(
            "UPDATE srv_property SET property_value=?, lastchange=NOW() WHERE plugin=? AND property_key=?"); //$NON-NLS-1$
        ps.setString(1, value);
        ps.setString(2, module);
        ps.setString(3, key);
      } else {
        ps = c.prepareStatement(
            "INSERT INTO srv_property (plugin, property_key, property_value, lastchange) VALUES (?,?,?,NOW())"); //$NON-NLS-1$
        ps.setString(1, module);
        ps.setString(2, key);
        ps.setString(3, value);
      }
      ps.executeUpdate();
      ps.close();
    } catch (SQLException e) {
      throw new DatabaseException(e);
    } finally {
      closeResources(rs, ps, c);
    }
  }

  @Override
  public void deleteProperty(String module, String key) throws DatabaseException {
    // Deleting a missing key affects no rows and raises no error.
    if (module == null) {
      module = ""; //$NON-NLS-1$
    }
    checkEngineIsRunning();
    Connection c = null;
    PreparedStatement ps = null;
    ResultSet rs = null;

    try {
      c = getConnection();
      ps = c.prepareStatement(
          "DELETE FROM srv_property WHERE plugin=? AND property_key=?"); //$NON-NLS-1$
      ps.setString(1, module);
      ps.setString(2, key);
      ps.executeUpdate();
    } catch (SQLException e) {
      throw new DatabaseException(e);
    } finally {
      closeResources(rs, ps, c);
    }

  }

  @Override
  public Sequencer getSequencer(String name) {
    // A new sequencer object is created on each call.
    return new DefaultSequencer(this, name);
  }

  @Override
  public Sequencer getSequencer(String name, int startValue) {
    return new DefaultSequencer(this, name, startValue);
  }

  @Override
  public DatabaseConfiguration getDatabaseConfiguration() {
    return this.databaseConfiguration;
  }

  @Override
  public DatabaseFileServer getFileServer(String serviceName) {
    // File servers are looked up by service name in the file context; the no-argument variant
    // below uses the empty name.
    return databaseFileContext.getFileServer(serviceName);
  }

  @Override
  public DatabaseFileServer getFileServer() {
    return getFileServer(""); //$NON-NLS-1$
  }

  @Override
  public int getNextSerial(String name) throws DatabaseException {
    // Draws the next value through a freshly created sequencer for the given name.
    return getSequencer(name).nextSequence();
  }

  /**
   * Migriert die Daten der alten Datenbank in die Neue.
   * 
   * @param oldDatabase
   *          die alte Datenbank
   * @param newDatabase
   *          die neue Datenbank
   * @throws SQLException
   */
  private void migrateData(Connection oldDatabase, Connection newDatabase) throws SQLException {
    // Copies a fixed list of tables row by row with their original ids, in an order that puts e.g.
    // sms_preset_group before sms_preset_entry and file_data before file_header, which refer to
    // their ids; after each table with an id column, its sequence restarts above the highest
    // copied id.
    logger.info("Verbindung wurde erfolgreich hergestellt. Erzeuge Systemtabellen und \u00fcbertrage die Daten von der aktuellen Datenbank in die Neue"); //$NON-NLS-1$

    ResultSet rs1 = null;
    PreparedStatement ps2 = null;
    String sql = null;
    // maxId holds the largest id of the current table and is reset after each one; an empty table
    // yields RESTART WITH 1.
    int maxId = 0;
    int id = 0;
    try {

      // ================================================================================================================
      // SrvProperty

      logger.info("\u00dcbernahme der Daten aus der Tabelle 'srv_property'"); //$NON-NLS-1$

      sql = "select plugin, property_key, property_value, lastchange from srv_property"; //$NON-NLS-1$
      rs1 = oldDatabase.createStatement().executeQuery(sql);
      sql = "INSERT INTO srv_property (plugin, property_key, property_value, lastchange) VALUES (?,?,?,?)"; //$NON-NLS-1$
      ps2 = newDatabase.prepareStatement(sql);
      int col = 1;
      while (rs1.next()) {

        // The core db_version row is not copied, since the new tables were just created or
        // upgraded to their own version by checkCoreTables.
        if ("".equals(rs1.getString(1)) && "db_version".equals(rs1.getString(2))) //$NON-NLS-1$//$NON-NLS-2$
          // DB Version nicht übernehmen
          continue;

        // col serves as read and write index at once, which works because each SELECT and INSERT
        // list their columns in the same order.
        col = 1;
        // Plugin
        ps2.setString(col, rs1.getString(col));
        col++;
        // propertyKey
        ps2.setString(col, rs1.getString(col));
        col++;
        // propertyValue
        ps2.setString(col, rs1.getString(col));
        col++;
        // lastChange
        ps2.setTimestamp(col, rs1.getTimestamp(col));
        col++;

        // Datensatz zur Massendurchführung hinzufügen
        ps2.addBatch();
      }
      // All rows of a table go to the new database in one batch.
      ps2.executeBatch();

      rs1.close();
      ps2.close();

      // ================================================================================================================
      // CltProperty
      logger.info("\u00dcbernahme der Daten aus der Tabelle 'clt_property'"); //$NON-NLS-1$

      sql = "select username, firma, hostname, property_module, property_key, property_value, lastchange from clt_property"; //$NON-NLS-1$
      rs1 = oldDatabase.createStatement().executeQuery(sql);
      sql = "INSERT INTO clt_property (username, firma, hostname, property_module, property_key, property_value, lastchange) VALUES (?,?,?,?,?,?,?)"; //$NON-NLS-1$
      ps2 = newDatabase.prepareStatement(sql);

      while (rs1.next()) {
        col = 1;
        // username
        ps2.setString(col, rs1.getString(col));
        col++;
        // firma
        ps2.setInt(col, rs1.getInt(col));
        col++;
        // hostname
        ps2.setString(col, rs1.getString(col));
        col++;
        // property_module
        ps2.setString(col, rs1.getString(col));
        col++;
        // property_key
        ps2.setString(col, rs1.getString(col));
        col++;
        // property_value
        ps2.setString(col, rs1.getString(col));
        col++;
        // lastchange
        ps2.setTimestamp(col, rs1.getTimestamp(col));
        col++;

        // Datensatz zur Massendurchführung hinzufügen
        ps2.addBatch();
      }
      // Massendurchführung durchführen
      ps2.executeBatch();
      rs1.close();
      ps2.close();

      // ================================================================================================================
      // SMSPresetGroup
      logger.info("\u00dcbernahme der Daten aus der Tabelle 'sms_preset_group'"); //$NON-NLS-1$
      sql = "SELECT id, company_code, name, create_time, create_by, change_time, change_by FROM sms_preset_group"; // $NON-NLS-1$
      rs1 = oldDatabase.createStatement().executeQuery(sql);
      sql = "INSERT INTO sms_preset_group (id, company_code, name, create_time, create_by, change_time, change_by) VALUES(?,?,?,?,?,?,?)"; //$NON-NLS-1$
      ps2 = newDatabase.prepareStatement(sql);

      while (rs1.next()) {
        col = 1;
        // The id is kept to track the maximum for the sequence restart.
        id = rs1.getInt(col);
        ps2.setInt(col, id);
        col++;

        ps2.setInt(col, rs1.getInt(col));
        col++;

        ps2.setString(col, rs1.getString(col));
        col++;

        ps2.setTimestamp(col, rs1.getTimestamp(col));
        col++;

        ps2.setString(col, rs1.getString(col));
        col++;

        ps2.setTimestamp(col, rs1.getTimestamp(col));
        col++;

        ps2.setString(col, rs1.getString(col));
        col++;

        // Datensatz zur Massendurchführung hinzufügen
        ps2.addBatch();
        if (id > maxId) {
          maxId = id;
        }
      }
      // Massendurchführung durchführen
      ps2.executeBatch();

      rs1.close();
      ps2.close();

      // Sequenz nachziehen
      newDatabase.createStatement().executeUpdate("ALTER SEQUENCE sms_preset_group_id_seq RESTART WITH " //$NON-NLS-1$
          + (maxId + 1));
      // With ids 3, 7 and 12 the sequence restarted with 13; resetting maxId lets the next table
      // start from its own ids.
      maxId = 0;

      // ================================================================================================================
      // SMSPresetEntry
      logger.info("\u00dcbernahme der Daten aus der Tabelle 'sms_preset_entry'"); //$NON-NLS-1$
      sql = "SELECT id, sms_preset_group_id, text, create_time, create_by, change_time, change_by FROM sms_preset_entry"; // $NON-NLS-1$
      rs1 = oldDatabase.createStatement().executeQuery(sql);
      sql = "INSERT INTO sms_preset_entry (id, sms_preset_group_id, text, create_time, create_by, change_time, change_by) VALUES(?,?,?,?,?,?,?)"; //$NON-NLS-1$
      ps2 = newDatabase.prepareStatement(sql);

      while (rs1.next()) {
        col = 1;
        id = rs1.getInt(col);
        ps2.setInt(col, id);
        col++;

        ps2.setInt(col, rs1.getInt(col));
        col++;

        ps2.setString(col, rs1.getString(col));
        col++;

        ps2.setTimestamp(col, rs1.getTimestamp(col));
        col++;

        ps2.setString(col, rs1.getString(col));
        col++;

        ps2.setTimestamp(col, rs1.getTimestamp(col));
        col++;

        ps2.setString(col, rs1.getString(col));
        col++;

        // Datensatz zur Massendurchführung hinzufügen
        ps2.addBatch();
        if (id > maxId) {
          maxId = id;
        }
      }
      // Massendurchführung durchführen
      ps2.executeBatch();

      rs1.close();
      ps2.close();

      // Sequenz nachziehen
      newDatabase.createStatement().executeUpdate("ALTER SEQUENCE sms_preset_entry_id_seq RESTART WITH " //$NON-NLS-1$
          + (maxId + 1));
      maxId = 0;

      // ================================================================================================================
      // Mitarbeiter

      logger.info("\u00dcbernahme der Daten aus der Tabelle 'mitarbeiter'"); //$NON-NLS-1$

      // Only rows with an id above 99 are read, so lower ids are not copied.
      sql = "SELECT id, company_code, personnel_number, full_name, sex, entry_date, exit_date, birthday, street, zip, city, email_work, email_private, phone_fixed_work, phone_fixed_private, phone_mobile_work, phone_mobile_private, phone_fax_work, phone_fax_private, field_order_acceptor_active, field_sales_active, field_mechanic_active, login_user_short, login_password, login_admin, valid, create_time, create_by, change_time, change_by, last_login FROM mitarbeiter WHERE id > 99"; // $NON-NLS-1$
      rs1 = oldDatabase.createStatement().executeQuery(sql);
      sql = "INSERT INTO mitarbeiter (id, company_code, personnel_number, full_name, sex, entry_date, exit_date, birthday, street, zip, city, email_work, email_private, phone_fixed_work, phone_fixed_private, phone_mobile_work, phone_mobile_private, phone_fax_work, phone_fax_private, field_order_acceptor_active, field_sales_active, field_mechanic_active, login_user_short, login_password, login_admin, valid, create_time, create_by, change_time, change_by, last_login) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"; //$NON-NLS-1$
      ps2 = newDatabase.prepareStatement(sql);

      while (rs1.next()) {
        col = 1;
        ps2.setInt(col, rs1.getInt(col));
        col++;

        ps2.setInt(col, rs1.getInt(col));
        col++;

        ps2.setInt(col, rs1.getInt(col));
        col++;

        ps2.setString(col, rs1.getString(col));
        col++;

        ps2.setString(col, rs1.getString(col));
        col++;

        // A Timestamp goes through the Date helper, which picks DATE, TIME or TIMESTAMP from the
        // insert's parameter metadata and writes NULL for a missing value.
        setValueOrNull(col, rs1.getTimestamp(col), ps2);
        col++;

        setValueOrNull(col, rs1.getTimestamp(col), ps2);
        col++;

        setValueOrNull(col, rs1.getTimestamp(col), ps2);
        col++;

        // The String helper also turns empty strings into NULL in the new table.
        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        // getBoolean returns false for SQL NULL, so a NULL flag arrives as false.
        ps2.setBoolean(col, rs1.getBoolean(col));
        col++;

        ps2.setBoolean(col, rs1.getBoolean(col));
        col++;

        ps2.setBoolean(col, rs1.getBoolean(col));
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        ps2.setBoolean(col, rs1.getBoolean(col));
        col++;

        ps2.setBoolean(col, rs1.getBoolean(col));
        col++;

        ps2.setTimestamp(col, rs1.getTimestamp(col));
        col++;

        ps2.setString(col, rs1.getString(col));
        col++;

        ps2.setTimestamp(col, rs1.getTimestamp(col));
        col++;

        ps2.setString(col, rs1.getString(col));
        col++;

        setValueOrNull(col, rs1.getTimestamp(col), ps2);
        col++;

        // Datensatz zur Massendurchführung hinzufügen
        ps2.addBatch();
      }
      // Massendurchführung durchführen
      ps2.executeBatch();

      rs1.close();
      ps2.close();

      // ================================================================================================================
      // FileStatusCode
      logger.info("\u00dcbernahme der Daten aus der Tabelle 'file_status_codes'"); //$NON-NLS-1$
      sql = "SELECT id, entrytime, client_uuid, hostname, ipv4, ipv6, mitarbeiter_id, dmsuser, firma, application_id, status_a, status_b, datei, programm FROM file_status_codes"; //$NON-NLS-1$
      rs1 = oldDatabase.createStatement().executeQuery(sql);
      sql = "INSERT INTO file_status_codes (id, entrytime, client_uuid, hostname, ipv4, ipv6, mitarbeiter_id, dmsuser, firma, application_id, status_a, status_b, datei, programm) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)"; //$NON-NLS-1$
      ps2 = newDatabase.prepareStatement(sql);

      while (rs1.next()) {
        col = 1;
        id = rs1.getInt(col);
        ps2.setInt(col, id);
        col++;

        ps2.setTimestamp(col, rs1.getTimestamp(col));
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        // The int helper writes NULL for 0, which covers both a stored 0 and a NULL read back as
        // 0.
        setValueOrNull(col, rs1.getInt(col), ps2);
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        setValueOrNull(col, rs1.getInt(col), ps2);
        col++;

        setValueOrNull(col, rs1.getInt(col), ps2);
        col++;

        ps2.setString(col, rs1.getString(col));
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        ps2.setString(col, rs1.getString(col));
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        // Datensatz zur Massendurchführung hinzufügen
        ps2.addBatch();
        if (id > maxId) {
          maxId = id;
        }
      }
      // Massendurchführung durchführen
      ps2.executeBatch();

      rs1.close();
      ps2.close();

      // Sequenz nachziehen
      newDatabase.createStatement().executeUpdate("ALTER SEQUENCE file_status_codes_id_seq RESTART WITH " //$NON-NLS-1$
          + (maxId + 1));
      maxId = 0;

      // ================================================================================================================
      // Message
      logger.info("\u00dcbernahme der Daten aus der Tabelle 'message'"); //$NON-NLS-1$
      sql = "SELECT id, owner, sender, sender_name, type, title, message, send_time, receive_time, seen_time FROM message"; //$NON-NLS-1$
      rs1 = oldDatabase.createStatement().executeQuery(sql);
      sql = "INSERT INTO message (id, owner, sender, sender_name, type, title, message, send_time, receive_time, seen_time) VALUES(?,?,?,?,?,?,?,?,?,?)"; //$NON-NLS-1$
      ps2 = newDatabase.prepareStatement(sql);

      while (rs1.next()) {
        col = 1;
        id = rs1.getInt(col);
        ps2.setInt(col, id);
        col++;

        ps2.setInt(col, rs1.getInt(col));
        col++;

        setValueOrNull(col, rs1.getInt(col), ps2);
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        ps2.setInt(col, rs1.getInt(col));
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        ps2.setString(col, rs1.getString(col));
        col++;

        ps2.setTimestamp(col, rs1.getTimestamp(col));
        col++;

        setValueOrNull(col, rs1.getTimestamp(col), ps2);
        col++;

        setValueOrNull(col, rs1.getTimestamp(col), ps2);
        col++;

        // Datensatz zur Massendurchführung hinzufügen
        ps2.addBatch();
        if (id > maxId) {
          maxId = id;
        }
      }
      // Massendurchführung durchführen
      ps2.executeBatch();

      rs1.close();
      ps2.close();

      // Sequenz nachziehen
      newDatabase.createStatement().executeUpdate("ALTER SEQUENCE message_id_seq RESTART WITH " //$NON-NLS-1$
          + (maxId + 1));
      maxId = 0;

      // ================================================================================================================
      // FileData
      logger.info("\u00dcbernahme der Daten aus der Tabelle 'file_data'"); //$NON-NLS-1$
      sql = "SELECT id, data, length, name, media_type, previous_id, file_time, change_time, change_by FROM file_data"; //$NON-NLS-1$
      rs1 = oldDatabase.createStatement().executeQuery(sql);
      sql = "INSERT INTO file_data (id, data, length, name, media_type, previous_id, file_time, change_time, change_by) VALUES(?,?,?,?,?,?,?,?,?)"; //$NON-NLS-1$
      ps2 = newDatabase.prepareStatement(sql);

      while (rs1.next()) {
        col = 1;
        id = rs1.getInt(col);
        ps2.setInt(col, id);
        col++;
        // col++ inside the call reads and binds column 2 and then moves col to 3, so the next line
        // copies column 3, the length.
        ps2.setBinaryStream(col, rs1.getBinaryStream(col++));
        ps2.setLong(col, rs1.getLong(col));
        col++;

        ps2.setString(col, rs1.getString(col));
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        setValueOrNull(col, rs1.getInt(col), ps2);
        col++;

        ps2.setTimestamp(col, rs1.getTimestamp(col));
        col++;

        ps2.setTimestamp(col, rs1.getTimestamp(col));
        col++;

        setValueOrNull(col, rs1.getInt(col), ps2);
        col++;

        // Datensatz zur Massendurchführung hinzufügen
        ps2.addBatch();
        if (id > maxId) {
          maxId = id;
        }
      }
      // Massendurchführung durchführen
      ps2.executeBatch();

      rs1.close();
      ps2.close();

      // Sequenz nachziehen
      newDatabase.createStatement().executeUpdate("ALTER SEQUENCE file_data_id_seq RESTART WITH " //$NON-NLS-1$
          + (maxId + 1));
      maxId = 0;

      // ================================================================================================================
      // FileHeader
      logger.info("\u00dcbernahme der Daten aus der Tabelle 'file_header'"); //$NON-NLS-1$
      sql = "SELECT id, plugin, file_data_id, create_file_data_id, create_time, create_by, enable_compression, enable_version_control, auto_delete_time FROM file_header"; //$NON-NLS-1$
      rs1 = oldDatabase.createStatement().executeQuery(sql);
      sql = "INSERT INTO file_header (id, plugin, file_data_id, create_file_data_id, create_time, create_by, enable_compression, enable_version_control, auto_delete_time) VALUES(?,?,?,?,?,?,?,?,?)"; //$NON-NLS-1$
      ps2 = newDatabase.prepareStatement(sql);

      while (rs1.next()) {
        col = 1;
        id = rs1.getInt(col);
        ps2.setInt(col, id);
        col++;

        ps2.setString(col, rs1.getString(col));
        col++;

        ps2.setInt(col, rs1.getInt(col));
        col++;

        ps2.setInt(col, rs1.getInt(col));
        col++;

        ps2.setTimestamp(col, rs1.getTimestamp(col));
        col++;

        setValueOrNull(col, rs1.getInt(col), ps2);
        col++;

        ps2.setBoolean(col, rs1.getBoolean(col));
        col++;

        ps2.setBoolean(col, rs1.getBoolean(col));
        col++;

        setValueOrNull(col, rs1.getTimestamp(col), ps2);
        col++;

        // Datensatz zur Massendurchführung hinzufügen
        ps2.addBatch();
        if (id > maxId) {
          maxId = id;
        }
      }
      // Massendurchführung durchführen
      ps2.executeBatch();

      rs1.close();
      ps2.close();

      // Sequenz nachziehen
      newDatabase.createStatement().executeUpdate("ALTER SEQUENCE file_header_id_seq RESTART WITH " //$NON-NLS-1$
          + (maxId + 1));
      maxId = 0;

      // ================================================================================================================
      // FileMetaData
      logger.info("\u00dcbernahme der Daten aus der Tabelle 'file_metadata'"); //$NON-NLS-1$
      sql = "SELECT id, file_header_id, file_reference, direction, process_id, trace_file, error_file, description FROM file_metadata"; //$NON-NLS-1$
      rs1 = oldDatabase.createStatement().executeQuery(sql);
      sql = "INSERT INTO file_metadata (id, file_header_id, file_reference, direction, process_id, trace_file, error_file, description) VALUES(?,?,?,?,?,?,?,?)"; //$NON-NLS-1$
      ps2 = newDatabase.prepareStatement(sql);

      while (rs1.next()) {
        col = 1;
        id = rs1.getInt(col);
        ps2.setInt(col, id);
        col++;

        ps2.setInt(col, rs1.getInt(col));
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        ps2.setInt(col, rs1.getInt(col));
        col++;

        setValueOrNull(col, rs1.getInt(col), ps2);
        col++;

        ps2.setBoolean(col, rs1.getBoolean(col));
        col++;

        ps2.setBoolean(col, rs1.getBoolean(col));
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        // Datensatz zur Massendurchführung hinzufügen
        ps2.addBatch();
        if (id > maxId) {
          maxId = id;
        }
      }
      // Massendurchführung durchführen
      ps2.executeBatch();

      rs1.close();
      ps2.close();

      // Sequenz nachziehen
      newDatabase.createStatement().executeUpdate("ALTER SEQUENCE file_metadata_id_seq RESTART WITH " //$NON-NLS-1$
          + (maxId + 1));
      maxId = 0;

      // ================================================================================================================
      // FileMetaDataTag
      logger.info("\u00dcbernahme der Daten aus der Tabelle 'file_metadata_tag'"); //$NON-NLS-1$
      sql = "SELECT id, name FROM file_metadata_tag"; // $NON-NLS-1$
      rs1 = oldDatabase.createStatement().executeQuery(sql);
      sql = "INSERT INTO file_metadata_tag (id, name) VALUES(?,?)"; //$NON-NLS-1$
      ps2 = newDatabase.prepareStatement(sql);

      while (rs1.next()) {
        col = 1;
        id = rs1.getInt(col);
        ps2.setInt(col, id);
        col++;

        ps2.setString(col, rs1.getString(col));
        col++;

        // Datensatz zur Massendurchführung hinzufügen
        ps2.addBatch();
        if (id > maxId) {
          maxId = id;
        }
      }
      // Massendurchführung durchführen
      ps2.executeBatch();

      rs1.close();
      ps2.close();

      // Sequenz nachziehen
      newDatabase.createStatement().executeUpdate("ALTER SEQUENCE file_metadata_tag_id_seq RESTART WITH " //$NON-NLS-1$
          + (maxId + 1));
      maxId = 0;

      // ================================================================================================================
      // FileMetaDataTagFileMetaData
      logger.info("\u00dcbernahme der Daten aus der Tabelle 'file_metadata_tag_file_metadata'"); //$NON-NLS-1$
      sql = "SELECT file_metadata_id, file_metadata_tag_id FROM file_metadata_tag_file_metadata"; // $NON-NLS-1$
      rs1 = oldDatabase.createStatement().executeQuery(sql);
      sql = "INSERT INTO file_metadata_tag_file_metadata (file_metadata_id, file_metadata_tag_id) VALUES(?,?)"; //$NON-NLS-1$
      ps2 = newDatabase.prepareStatement(sql);

      while (rs1.next()) {
        col = 1;

        ps2.setInt(col, rs1.getInt(col));
        col++;

        ps2.setInt(col, rs1.getInt(col));
        col++;

        // Datensatz zur Massendurchführung hinzufügen
        ps2.addBatch();
      }
      // Massendurchführung durchführen
      ps2.executeBatch();

      rs1.close();
      ps2.close();

      // ================================================================================================================
      // PrintJob
      logger.info("\u00dcbernahme der Daten aus der Tabelle 'print_job'"); //$NON-NLS-1$
      sql = "SELECT id, firma, mitarbeiter_id, client_uuid, print_variation, post_processing, printer_name, automatic_print, document_number, document_type, document_part, customer_number, customer_mail_address, programm, cobol_params, status, active, success, last_message, file_1_id, file_2_id, file_3_id, file_4_id, file_5_id, create_time, change_time FROM print_job"; // $NON-NLS-1$
      rs1 = oldDatabase.createStatement().executeQuery(sql);
      sql = "INSERT INTO print_job (id, firma, mitarbeiter_id, client_uuid, print_variation, post_processing, printer_name, automatic_print, document_number, document_type, document_part, customer_number, customer_mail_address, programm, cobol_params, status, active, success, last_message, file_1_id, file_2_id, file_3_id, file_4_id, file_5_id, create_time, change_time) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; //$NON-NLS-1$
      ps2 = newDatabase.prepareStatement(sql);

      while (rs1.next()) {
        col = 1;
        id = rs1.getInt(col);
        ps2.setInt(col, id);
        col++;

        setValueOrNull(col, rs1.getInt(col), ps2);
        col++;

        setValueOrNull(col, rs1.getInt(col), ps2);
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        ps2.setInt(col, rs1.getInt(col));
        col++;

        ps2.setInt(col, rs1.getInt(col));
        col++;

        ps2.setString(col, rs1.getString(col));
        col++;

        ps2.setBoolean(col, rs1.getBoolean(col));
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        ps2.setInt(col, rs1.getInt(col));
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        ps2.setString(col, rs1.getString(col));
        col++;

        ps2.setInt(col, rs1.getInt(col));
        col++;

        ps2.setBoolean(col, rs1.getBoolean(col));
        col++;

        // wasNull keeps a NULL success value as NULL instead of turning it into false as the other
        // boolean columns do.
        boolean b = rs1.getBoolean(col);
        if (rs1.wasNull()) {
          ps2.setNull(col, Types.NULL);
        } else {
          ps2.setBoolean(col, b);
        }
        col++;

        setValueOrNull(col, rs1.getString(col), ps2);
        col++;

        // The five file references use the int helper, so a missing or 0 reference becomes NULL.
        setValueOrNull(col, rs1.getInt(col), ps2);
        col++;

        setValueOrNull(col, rs1.getInt(col), ps2);
        col++;

        setValueOrNull(col, rs1.getInt(col), ps2);
        col++;

        setValueOrNull(col, rs1.getInt(col), ps2);
        col++;

        setValueOrNull(col, rs1.getInt(col), ps2);
        col++;

        ps2.setTimestamp(col, rs1.getTimestamp(col));
        col++;

        ps2.setTimestamp(col, rs1.getTimestamp(col));
        col++;

        // Datensatz zur Massendurchführung hinzufügen
        ps2.addBatch();
        if (id > maxId) {
          maxId = id;
        }
      }
      // Massendurchführung durchführen
      ps2.executeBatch();

      rs1.close();
      ps2.close();

      // Sequenz nachziehen
      newDatabase.createStatement().executeUpdate("ALTER SEQUENCE print_job_id_seq RESTART WITH " //$NON-NLS-1$
          + (maxId + 1));
      maxId = 0;

    } finally {
      // Only the last result set and statement are closed here; both connections belong to the
      // caller.
      closeResources(rs1, ps2);
    }
    // Reached only if every table was copied, since any SQLException leaves the method before this
    // log line.
    logger.info("Daten erfolgreich in die neue Datenbank \u00fcbertragen"); //$NON-NLS-1$
  }

}
