package de.pridanex.core.statics;

/**
 * Interface für alle statischen Auswertungen von Umgebungsvariablen und
 * Systemnahen Konstanten.
 * 
 */
public interface Environment
{
	public static final char[] ENCRYPTION_PASSWORD = "ENCRYPTION_PASSWORD_PLACEHOLDER".toCharArray();

	/**
	 * These are names of environment variables, not their values; the $ENV_ prefix keeps them
	 * apart from configuration keys.
	 */
	public static final String $ENV_SERVERSTARTER = "SERVERSTARTER";

	public static final String $ENV_SERVERSTARTER_VERSION = "SERVERSTARTER_VERSION";

	public static final String $ENV_SERVERSTARTER_PASS = "SERVERSTARTER_PASS";

	public static final String $ENV_PRIDANEX_DEVELOPMENT_ENVIRONMENT = "PRIDANEX_DEVELOPMENT";

	public static final String $ENV_PRIDANEX_AUTOLOGIN_SUPERUSER = "PRIDANEX_AUTOLOGIN_SUPERUSER";

	public static final String $ENV_PRIDANEX_TEST_ENVIRONMENT = "PRIDANEX_TEST";

	public static final String $ENV_COBOL_TESTCLIENT = "PRIDANEX_COBOL_TESTCLIENT";

	/**
	 * Read once at class initialisation, so later changes to the variable are not seen.
	 * Boolean.parseBoolean gives true only for "true" in any case, and an unset variable gives
	 * false.
	 */
	public static final boolean IS_DEVELOPMENT_ENVIRONMENT = Boolean.parseBoolean(System.getenv($ENV_PRIDANEX_DEVELOPMENT_ENVIRONMENT));

	/**
	 * A development environment always counts as a test environment.
	 */
	public static final boolean IS_TEST_ENVIRONMENT = IS_DEVELOPMENT_ENVIRONMENT || Boolean.parseBoolean(System.getenv($ENV_PRIDANEX_TEST_ENVIRONMENT));

	/**
	 * Calling equals on the literal keeps an unset variable (null) from throwing; only an exact,
	 * case-sensitive match enables it.
	 */
	public static final boolean IS_AUTOLOGIN_SUPERUSER = "AUTOLOGIN_SECRET_PLACEHOLDER".equals((System.getenv($ENV_PRIDANEX_AUTOLOGIN_SUPERUSER)));

	public static final String GLOBAL_PROPERTIES_FILE = "server.xml";

	public static final String CORE_CONFIG_FILE = "configuration.prop";

	public static final String PLUGINS_CONFIG_FILE = "plugins.xml";

	public static final String USERS_CONFIG_FILE = "users.xml";

	public static final String CRON_CONFIG_FILE = "cron.xml";

	/**
	 * Configurations Key für das Layout
	 */
	public static final String ROLLING_FILE_APPENDER_PATTERN_LAYOUT = "org.apache.log4j.RollingFileAppender#PatternLayout";
	/**
	 * A key X has its default in __DEFAULT__X, always as a String the reader must parse. The
	 * layout prints date, thread, level padded to five characters, logger name, message and a line
	 * break.
	 */
	public static final String __DEFAULT__ROLLING_FILE_APPENDER_PATTERN_LAYOUT = "%d [%t] %-5p %c - %m%n";

	/**
	 * Configurations Key für die Anzahl an Logdateien
	 */
	public static final String ROLLING_FILE_APPENDER_MAX_BACKUP_INDEX = "org.apache.log4j.RollingFileAppender#MaxBackupIndex";
	/**
	 * Ten backups plus the active file means that, with the default size, logs take up to 11 × 5
	 * MB = 55 MB.
	 */
	public static final String __DEFAULT__ROLLING_FILE_APPENDER_MAX_BACKUP_INDEX = "10";

	/**
	 * Configurations Key für die Größe der Logfiles
	 */
	public static final String ROLLING_FILE_APPENDER_MAX_FILE_SIZE = "org.apache.log4j.RollingFileAppender#MaxFileSize";
	/**
	 * Size in log4j notation: a number with a KB, MB or GB suffix.
	 */
	public static final String __DEFAULT__ROLLING_FILE_APPENDER_MAX_FILE_SIZE = "5MB";

	/**
	 * Configurations Key für den Ziel Host des RMI Servers der Net-Connection
	 */
	public static final String RMI_COBOL_RUNTIME_REMOTE_HOST = "cobol.remotermicobolruntime.remote.host";

	/**
	 * Configurations Key für den Ziel Port des RMI Servers der Net-Connection
	 */
	public static final String RMI_COBOL_RUNTIME_REMOTE_PORT = "cobol.remotermicobolruntime.remote.port";

	/**
	 * Configurations Key für die Net-Connection
	 */
	public static final String BOERSE_NETCONNECTION_ENABLED = "boerse.netconnection.enabled";

	/**
	 * Configurations Key für die Firmen der Net-Connection
	 */
	public static final String BOERSE_NETCONNECTION_COMPANIES = "boerse.netconnection.companies";

	/**
	 * Configurations Key für den FTP-Benutzer der Net-Connection
	 */
	public static final String BOERSE_NETCONNECTION_COMPANY_FTP_USER = "boerse.netconnection.company[{company}].ftp.user";

	/**
	 * Configurations Key für das Passwort des FTP-Benutzers der Net-Connection
	 */
	public static final String BOERSE_NETCONNECTION_COMPANY_FTP_PASSWORD = "boerse.netconnection.company[{company}].ftp.pass";

	/**
	 * Zentraler Server für Produktivbetrieb
	 */
	public static final String CENTRAL_SERVER_PROD = "https://api.central.example";
	/**
	 * Zentraler Server für QA
	 */
	public static final String CENTRAL_SERVER_QA = "https://apiqa.central.example";
	/**
	 * Zentraler Server für Entwicklungsumgebung
	 */
	public static final String CENTRAL_SERVER_DEV = "https://apidev.central.example";

	public static final String CLIENT_NEXT_LOGIN_SESSION_ID = "client.next-login-session-id";

	public static final long CLIENT_TIME_DIFF_ACCEPTABLE_SYNCHRONOUS_DEVIATION = 100;

	public static final long CLIENT_TIME_DIFF_MAX_SYNCHRONOUS_DEVIATION = 300000;

	/**
	 * Configurations Key für die gewählte Ausführungsumgebung für COBOL
	 */
	public static final String COBOL_RUNTIME_ENGINE = "cobol.engine";

	/**
	 * Configurations Key, ob das Ausführungs-Timeout für COBOL aktiv ist
	 */
	public static final String COBOL_EXECUTION_TIMEOUT_ENABLED = "cobol.execution.timeout.enabled";
	/**
	 * Vorgabe, ob das Ausführungs-Timeout für COBOL aktiv ist
	 */
	public static final String __DEFAULT__COBOL_EXECUTION_TIMEOUT_ENABLED = "true";

	/**
	 * Configurations Key für das minimale Ausführungs-Timeout für COBOL
	 */
	public static final String COBOL_EXECUTION_TIMEOUT_MINIMUM = "cobol.execution.timeout.minimum";
	/**
	 * Vorgabe für das minimale Ausführungs-Timeout für COBOL
	 */
	public static final String __DEFAULT__COBOL_EXECUTION_TIMEOUT_MINIMUM = "60000";

	/**
	 * Configurations Key für den Port der COBOL RMI-Registry
	 */
	public static final String COBOL_RMI_REGISTRY_PORT = "cobol.rmi-registry.port";
	/**
	 * Vorgabe für den Port der COBOL RMI-Registry
	 */
	public static final String __DEFAULT__COBOL_RMI_REGISTRY_PORT = "37267";

	/**
	 * Vorgabe für die Ports des HTTP-Servers
	 */
	public static final String __DEFAULT__HTTP_SERVER_ENGINE_PORTS = "37269";

	/**
	 * Vorgabe für die Ports des HTTP-Servers für SSL
	 */
	public static final String __DEFAULT__HTTP_SERVER_ENGINE_PORTS_SSL = "37270";

	/**
	 * DEBUG aller Anfragen auf den Http-server
	 */
	public static final String __DEFAULT__HTTP_SERVER_TRACE = "false";

	/**
	 * Non SSL Port von HTTP-Trace (lauschen auf 37280)
	 */
	public static final String __DEFAULT__HTTP_SERVER_TRACE_REDIRECT_PORT = "37280";

	/**
	 * Der Serverhost zu dem Verbindungen aufgebaut werden sollen
	 */
	public static final String ISCOBOL_FILE_INDEX_SERVER_HOST = "iscobol.file.index.server.host";
	/**
	 * Der Serverhost zu dem Verbindungen aufgebaut werden sollen
	 */
	public static final String __DEFAULT__ISCOBOL_FILE_INDEX_SERVER_HOST = "localhost";

	/**
	 * Datenbank Keys
	 */
	// Die Key die sich auf die Datenbankversion bezieht bleibt ohne Prefix
	public static final String DATABASE_VERSION = "db_version";

	public static final String DATABASE_MIGRATE = "db.migrate";
	public static final String __DEFAULT__DATABASE_MIGRATE = "false";

	public static final String DATABASE_SERVER_PROXOOL_MAX_CON_COUNT = "db.proxool.maximum_connection_count";
	/**
	 * Upper limit for pooled database connections.
	 */
	public static final String __DEFAULT__DATABASE_SERVER_PROXOOL_MAX_CON_COUNT = "10";

	public static final String DATABASE_SERVER_PROXOOL_MAX_ACTIVE_TIME = "db.proxool.maximum-active-time";
	/**
	 * Proxool reads maximum-active-time in milliseconds, so 1800000 ms is 30 minutes.
	 */
	public static final String __DEFAULT__DATABASE_SERVER_PROXOOL_MAX_ACTIVE_TIME = "1800000";

	/**
	 * Upper case, unlike the other boolean defaults. Boolean.parseBoolean ignores case; a
	 * case-sensitive comparison would not.
	 */
	public static final String __DEFAULT__DATABASE_MIRRORENGINE_ENABLED = "FALSE";

	public static final String __DEFAULT__DATABASE_MIRRORENGINE_REFRESHINTERVALL = "1";

	public static final String DATABASE_MIRRORENGINE_VERSION = "mirror.db_version";

	/**
	 * Mail server configurations
	 */
	public static final String MAIL_SERVER_DEBUGGING = "mail.debugging";

	public static final String MAIL_SERVER_SECONDARY_ENABLED = "mail.secondary.enabled";
	public static final String MAIL_SERVER_SECONDARY_HOST = "mail.secondary.host";
	public static final String MAIL_SERVER_SECONDARY_PORT = "mail.secondary.port";
	public static final String MAIL_SERVER_SECONDARY_START_TLS = "mail.secondary.starttls.enable";
	public static final String MAIL_SERVER_SECONDARY_TLS_REQUIRED = "mail.secondary.starttls.required";
	public static final String MAIL_SERVER_SECONDARY_TRUST_HOST = "mail.secondary.host.trust";

	public static final String MAIL_SERVER_SECONDARY_AUTH = "mail.secondary.auth";
	public static final String MAIL_SERVER_SECONDARY_AUTH_USER = "mail.secondary.auth.user";
	public static final String MAIL_SERVER_SECONDARY_AUTH_PASS = "mail.secondary.auth.pass";

	public static final String MAIL_MAILSENDER_PASSWORD = "MAILSENDER_PASSWORD_PLACEHOLDER";

	/**
	 * Plugin-Management
	 */
	public static final String __DEFAULT__COMMUNICATION_SOCKET_SERVER_PORT = "37268";

	public static final String PLUGIN_MODEL_UPDATE_MAX_FILE_SIZE = "plugin.update.max_file_size";
	/**
	 * 20971520 = 20 × 1024 × 1024, which is 20 MiB when counted in bytes.
	 */
	public static final String __DEFAULT__PLUGIN_MODEL_UPDATE_MAX_FILE_SIZE = "20971520";

	public static final String SERVICE_ENDPOINT = "service.endpoint";
	public static final String __DEFAULT__SERVICE_ENDPOINT = "LIVE";

	/**
	 * Serverstart Informationen
	 */
	public static final String SERVER_START_TIME = "startup";

	public static final String SERVER_EXECUTION_FLAG = "server.execution-flag";
	public static final String __DEFAULT__SERVER_EXECUTION_FLAG = "0";

	public static final String SERVER_SHUTDOWN_REASON = "server.shutdown-reason";

	public static final String HOST_UNIQUE_ID = "host.unique.id";

	public static final String STATUS_LAST_DAILY_COLLECTED_DATE = "status.last-daily-collected-date";

	public static final String TRANSPORT_ENDPOINT_LIVE = "https://service.transport.example/servlet/transport";
	public static final String TRANSPORT_ENDPOINT_LOCALTEST = "http://service.localtest.example:8080/servlet/transport";
	public static final String TRANSPORT_ENDPOINT = "transport.endpoint";
	public static final String __DEFAULT__TRANSPORT_ENDPOINT = "http://127.0.0.1:37290/servlet/transport";

	/**
	 * Adresse des Central-Servers (Bearer-Token unter /auth, generische Requests unter /generic-receiver)
	 */
	public static final String CENTRAL_SERVER_URL = "central.server.url";
	public static final String __DEFAULT__CENTRAL_SERVER_URL = "http://127.0.0.1:37290";

	public static final String CORE_LAST_UPDATE = "core.lastupdate";
	public static final String CORE_LAST_UPDATE_CHECK = "core.lastupdate.check";

	public static final String UPDATE_LAST_UPDATE = "update.last.update";
	public static final String UPDATE_LAST_CHECK = "update.last.check";
	public static final String UPDATE_LAST_CUSTOMER_INFORMATION = "update.last.customer-information";

	public static final String CORE_BETAUPDATES = "core.betaupdates";

	public static final String CORE_UPDATE_MAX_FILE_SIZE = "update.max_file_size";
	/**
	 * 524288000 = 500 × 1024 × 1024, which is 500 MiB in bytes, well above the plugin limit.
	 */
	public static final String __DEFAULT__CORE_UPDATE_MAX_FILE_SIZE = "524288000";

	public static final String LOGGER_OTHERS_LEVEL = "logger.others.level";
	public static final String __DEFAULT__LOGGER_OTHERS_LEVEL = "WARN";

	/**
	 * Key under which the company number goes into the log4j MDC; a layout can print it with
	 * %X{firma}.
	 */
	public static final String LOGGER_MDC_COMPANY_NUMBER = "firma";

	public static final String LICENSE_LAST_CHECK = "license.last.check";
	public static final String LICENSE_AUTOUPDATE_DISABLE = "license.autoupdate.disable";
	public static final String __DEFAULT__LICENSE_AUTOUPDATE_DISABLE = "false";

	public static final String __DEFAULT__DMS_KDNR_KEY_OVERRIDE = "false";

	public static final String CORE_STATUS_MAILRECEIVER = "core.status.mailreceiver";
	public static final String __DEFAULT__CORE_STATUS_MAILRECEIVER = "status@vendor.example";

	public static final String VENDOR_MAILADDRESS = "vendor.mail";
	public static final String __DEFAULT__VENDOR_MAILADDRESS = "vendor@vendor.example";

	public static final String UPGRADE_VERSION = "upgrade.version";
	public static final String __DEFAULT__UPGRADE_VERSION = "0";

	/**
	 * Time of day as zero-padded hours and minutes on a 24-hour clock.
	 */
	public static final String __DEFAULT__UPDATER_CHECKTIME = "03:00";

	public static final String __DEFAULT__UPDATER_AUTOINSTALL = "true";

	public static final String UPDATER_RESUME_ON_REBOOT = "updater.resume";
	public static final String __DEFAULT__UPDATER_RESUME_ON_REBOOT = "0";

	/**
	 * Einstellung If DMSUpdater is disabled or not
	 */
	public static final String __DEFAULT__DMSUPDATER_DISABLED = "false";

	/**
	 * Einstellung If Panels should skip merge or not.
	 */
	public static final String DMSUPDATER_PANELS_SKIPMERGE = "dmsupdater.panels.skipmerge";
	public static final String __DEFAULT__DMSUPDATER_PANELS_SKIPMERGE = "false";

	/**
	 * Einstellung If "*.sql" Scripts should be executed or not.
	 */
	public static final String DMSUPDATER_SCRIPTS_SKIPEXECUTE = "dmsupdater.scripts.skipexecute";
	public static final String __DEFAULT__DMSUPDATER_SCRIPTS_SKIPEXECUTE = "false";

	/**
	 * Einstellung Last update was made in Build-Date
	 */
	public static final String DMSUPDATER_LAST_INSTALLED_BUILD = "dmsupdater.last.installed.build";

	/**
	 * Einstellung last update was made in Version
	 */
	public static final String DMSUPDATER_LAST_INSTALLED_VERSION = "dmsupdater.last.installed.version";

	/**
	 * Einstellung Last update was made in Datum
	 */
	public static final String DMSUPDATER_LAST_INSTALLED_DATE = "dmsupdater.last.installed.date";

	/**
	 * Einstellung, ob Event generiert werden bei SMS-Empfang.
	 */
	public static final String __DEFAULT__SMS_EVENTGENERATED_ENABLED = "true";

	public static final String SOCKET_CONNECT_TIMEOUT = "socket.connect.timeout";
	/**
	 * 60000 is 60 seconds when passed as a java.net.Socket timeout, which counts milliseconds.
	 */
	public static final String __DEFAULT__SOCKET_CONNECT_TIMEOUT = "60000";

	public static final String SOCKET_READ_TIMEOUT = "socket.read.timeout";
	public static final String __DEFAULT__SOCKET_READ_TIMEOUT = "60000";

	public static final String SCRIPT_LAST_CHECK = "script.lastcheck";
}
