/*
 * Lists the server's configuration keys as String constants, each tagged with @Parameter.
 * Configuration.applyDefaultsFromClass reads each field value as a key and its annotation as that
 * key's default. Every default is a string, whatever kind of setting it is. Keys whose annotation
 * gives no defaultValue get no default entry, so they read as null until the base configuration
 * holds them. None of these constants sets companyParameter, and none of the keys contains the
 * {company} placeholder.
 */
package de.bravania.shared.config;

/**
 * Schlüssel der Server-Konfiguration (configuration.prop) mit ihren Vorgabewerten.
 */
public interface ServerConfigurationParameter {

	/**
	 * Schlüssel, mit dem verschlüsselte Werte der Konfiguration (dms.key, db.pass, mail.primary.auth.pass) abgelegt werden
	 */
	public static final char[] PSK = { 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R' };

	/**
	 * If the base has no upgrade.version entry, Configuration.getRawValue returns the default "0",
	 * and isDefault stays true until a value is stored.
	 */
	@Parameter(defaultValue = "0")
	public static final String CONFIG_UPGRADE_VERSION = "upgrade.version";

	// DMS
	@Parameter(defaultValue = "dms")
	public static final String DMS_PATH = "dms.path";
	@Parameter
	public static final String DMS_PDF_SPOOL_PATH = "dms.pdf-spool-path";
	@Parameter(defaultValue = "false")
	public static final String DMS_KDNR_KEY_OVERRIDE = "dms.kdnrkey.override";
	@Parameter
	public static final String DMS_KDNR = "dms.kdnr";
	@Parameter
	public static final String DMS_KEY = "dms.key";

	// Updater
	@Parameter(defaultValue = "03:00")
	public static final String UPDATER_CHECKTIME = "updater.checktime";
	@Parameter(defaultValue = "true")
	public static final String UPDATER_AUTOINSTALL = "updater.autoinstall";
	@Parameter(defaultValue = "false")
	public static final String DMSUPDATER_DISABLED = "dmsupdater.disabled";

	// Debugging und Logging
	@Parameter(defaultValue = "false")
	public static final String DEBUGGING_CORE = "debugging.core";
	@Parameter(defaultValue = "false")
	public static final String DEBUGGING_GLOBAL = "debugging.global";
	@Parameter(defaultValue = "false")
	public static final String COBOL_DEBUGGING = "cobol.debugging";
	@Parameter(defaultValue = "INFO")
	public static final String LOGGER_SERVER_LEVEL = "logger.server.level";

	// HTTP-Server und Socket
	@Parameter(defaultValue = "37269")
	public static final String HTTP_SERVER_ENGINE_PORTS = "httpserver.ports";
	/**
	 * The plain HTTP, SSL, trace redirect and socket port defaults are 37269, 37270, 37280 and
	 * 37268, so no two of these defaults collide.
	 */
	@Parameter(defaultValue = "37270")
	public static final String HTTP_SERVER_ENGINE_PORTS_SSL = "httpserver.ports.ssl";
	@Parameter(defaultValue = "false")
	public static final String HTTP_SERVER_TRACE = "httpserver.trace";
	@Parameter(defaultValue = "37280")
	public static final String HTTP_SERVER_TRACE_REDIRECT_PORT = "httpserver.trace.redirect.port";
	@Parameter(defaultValue = "37268")
	public static final String COMMUNICATION_SOCKET_SERVER_PORT = "communication.socket.port";

	// HTTP-Proxy
	@Parameter(defaultValue = "false")
	public static final String HTTP_PROXY = "http.proxy";
	@Parameter
	public static final String HTTP_PROXY_HOST = "http.proxy.host";
	@Parameter
	public static final String HTTP_PROXY_PORT = "http.proxy.port";

	// Mail
	@Parameter(defaultValue = "sender@mailhost.example")
	public static final String MAIL_SENDER = "mail.sender";
	@Parameter
	public static final String CUSTOMER_MAIL = "customer.mail";
	@Parameter(defaultValue = "false")
	public static final String MAIL_PRIMARY_ENABLED = "mail.primary.enabled";
	@Parameter(defaultValue = "127.0.0.1")
	public static final String MAIL_PRIMARY_HOST = "mail.primary.host";
	@Parameter(defaultValue = "25")
	public static final String MAIL_PRIMARY_PORT = "mail.primary.port";
	@Parameter(defaultValue = "false")
	public static final String MAIL_PRIMARY_STARTTLS_ENABLE = "mail.primary.starttls.enable";
	@Parameter(defaultValue = "false")
	public static final String MAIL_PRIMARY_STARTTLS_REQUIRED = "mail.primary.starttls.required";
	@Parameter(defaultValue = "true")
	public static final String MAIL_PRIMARY_HOST_TRUST = "mail.primary.host.trust";
	@Parameter(defaultValue = "false")
	public static final String MAIL_PRIMARY_AUTH = "mail.primary.auth";
	@Parameter
	public static final String MAIL_PRIMARY_AUTH_USER = "mail.primary.auth.user";
	@Parameter
	public static final String MAIL_PRIMARY_AUTH_PASS = "mail.primary.auth.pass";

	// Datenbank (PostgreSQL auf diesem Rechner)
	@Parameter(defaultValue = "true")
	public static final String DATABASE_SERVER_ENABLED = "db.enabled";
	@Parameter(defaultValue = "false")
	public static final String DATABASE_SERVER_MANAGED = "db.managed";
	@Parameter(defaultValue = "//127.0.0.1")
	public static final String DATABASE_SERVER_HOST = "db.host";
	@Parameter(defaultValue = "5432")
	public static final String DATABASE_SERVER_PORT = "db.port";
	@Parameter(defaultValue = "postgres")
	public static final String DATABASE_SERVER_USER = "db.user";
	/**
	 * Vorgabe: leeres Passwort, verschlüsselt mit {@link #PSK} (Base64)
	 */
	@Parameter(defaultValue = "7b3NwiV86SA35nKh1E+2SO0n7DTaEQuAqdQrlRopPAo=")
	public static final String DATABASE_SERVER_PASS = "db.pass";
	@Parameter(defaultValue = "postgres")
	public static final String DATABASE_SERVER_DATABASE = "db.database";
	@Parameter(defaultValue = "org.postgresql.Driver")
	public static final String DATABASE_SERVER_DRIVER_CLASS = "db.driver_class";
	@Parameter(defaultValue = "jdbc:postgresql")
	public static final String DATABASE_SERVER_DRIVER_URL = "db.driver_url";
	@Parameter(defaultValue = "POSTGRESQL")
	public static final String DATABASE_SERVER_DIALECT = "db.dialect";
	@Parameter
	public static final String DATABASE_SERVER_BASEPATH = "db.base-path";
	@Parameter(defaultValue = "false")
	public static final String DATABASE_MIRRORENGINE_ENABLED = "db.mirrorengine.enabled";
	@Parameter(defaultValue = "1")
	public static final String DATABASE_MIRRORENGINE_REFRESHINTERVALL = "db.mirrorengine.refreshintervall";
	/**
	 * This default of 30 matches DatabaseFileContext.DEFAULT_TRACEFILES_KEEPDAYS, which the
	 * context falls back to when setTracefilesKeepDays gets null, so both give 30 days.
	 */
	@Parameter(defaultValue = "30")
	public static final String DATABASE_FILESERVER_TRACEFILES_KEEPDAYS = "db.fileserver.tracefiles-keepdays";

	// SMS
	@Parameter(defaultValue = "true")
	public static final String SMS_EVENTGENERATED_ENABLED = "sms.eventgenerated.enabled";
}
