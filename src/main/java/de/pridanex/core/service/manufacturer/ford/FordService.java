/*
 * Runs a manufacturer interface package as a dynamic service. On start it first migrates settings
 * and work files from an older plugin if that plugin is still installed. It then builds one
 * context per sub-interface, brings its database tables to the target schema version, starts the
 * contexts, and registers a client service, a daily certificate check and a generic-message
 * receiver. Configuration changes are validated here and then passed to every context, so start
 * must have run first. A client certificate and RSA private key, named after the configured dealer
 * number, feed a cached key store that the certificate check can replace before notifying
 * registered listeners.
 */
package de.pridanex.core.service.manufacturer.ford;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.api.cron.StaticCronTaskIntervall;
import de.pridanex.api.cron.StaticJob;
import de.pridanex.api.cron.StaticJobExecutionContext;
import de.pridanex.api.db.DatabaseDialect;
import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.api.plugin.PluginContext;
import de.pridanex.api.plugin.PluginInitException;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.db.DatabaseEngine;
import de.pridanex.core.dms.DMSRuntimeException;
import de.pridanex.core.generic.GenericServlet;
import de.pridanex.core.generic.GenericServletParameter;
import de.pridanex.core.plugin.PluginInformation;
import de.pridanex.core.service.AbstractDynamicService;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.service.manufacturer.ford.ecat.EcatContext;
import de.pridanex.core.service.manufacturer.ford.fhdsales.FHDSalesContext;
import de.pridanex.core.service.manufacturer.ford.fhdsales.FHDSalesException;
import de.pridanex.core.service.manufacturer.ford.fordstar.lds.LDSContext;
import de.pridanex.core.service.manufacturer.ford.fordstar.lds.LDSException;
import de.pridanex.core.service.manufacturer.ford.fordstar.ows.OWSContext;
import de.pridanex.core.service.manufacturer.ford.fordstar.vmi.VMIContext;
import de.pridanex.core.service.manufacturer.ford.fsa.FSAContext;
import de.pridanex.core.service.manufacturer.ford.xfi.AbstractXFIService;
import de.pridanex.core.service.manufacturer.ford.xfi.XFIException;
import de.pridanex.core.service.manufacturer.ford.xfi.XFIInterface;
import de.pridanex.core.service.manufacturer.ford.xfi.cu.CustomerUpdateContext;
import de.pridanex.core.service.manufacturer.ford.xfi.otc.OverTheCounterContext;
import de.pridanex.core.service.manufacturer.ford.xfi.ro.RepairOrderContext;
import de.pridanex.core.service.manufacturer.ford.xfi.uvs.UsedVehicleSalesContext;
import de.pridanex.core.statics.Environment;
import de.fernausoft.commons.FileUtils;
import de.fernausoft.commons.FileUtilsException;
import de.fernausoft.commons.JSONUtils;
import de.fernausoft.commons.Utils;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;
import de.bravania.shared.db.DatabaseException;
import de.bravania.shared.service.ServiceGlobals;
import de.bravania.shared.service.manufacturer.ford.ConfigurationParameter;
import de.bravania.shared.service.manufacturer.ford.xfi.EvaluationType;
import de.bravania.shared.transport.TransportException;
import de.bravania.shared.transport.TransportRequest;
import de.bravania.shared.transport.TransportResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.quartz.JobExecutionException;

/**
 * All per-interface work is delegated to the context fields, which stay null until start has built
 * them and are set to null again by shutdown.
 */
public class  FordService extends AbstractDynamicService implements ConfigurationParameter, GenericServlet {

	public static final String OLD_FORD_PACKAGE = "de.pridanex.plugin.ford";

	public static final long AUTO_DELETE_OFFSET_DAYS_NORMAL_FILES = 180 /*days*/;

	public static final SimpleDateFormat dateFormat_DefaultTime = new SimpleDateFormat("HH:mm:ss");
	public static final SimpleDateFormat dateFormat_ShortTime = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat dateFormat_DefaultFullDateWithTime = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	public static final SimpleDateFormat dateFormat_yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
	public static final SimpleDateFormat dateFormat_yyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss");
	public static final SimpleDateFormat dateFormat_yyyyMMddHHmmssSS = new SimpleDateFormat("yyyyMMddHHmmssSS");
	public static final SimpleDateFormat dateFormat_yyyy_MM_dd_HH_mm_ss_SS = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SS");

	/**
	 * Settings key that checkPluginMigration sets to true once a migration has finished, so a
	 * later start does not copy the old plugin's data again.
	 */
	private static final String PROPERTY_PLUGIN_MIGRATED = "plugin-migrated";

	/**
	 * Base name of the fixed test key and certificate files that getQA2KeyStore loads from the
	 * work directory.
	 */
	private static final String QA2_TEST_CERTIFICATE = "DEU1X550";

	/**
	 * Property key, stored under the service id, that records which schema version databaseCheck
	 * last applied.
	 */
	private static final String CONFIG_DATABASE_VERSION = "db_version";
	/**
	 * Target schema version; databaseUpgrade runs one upgrade script per step until it reaches
	 * this number.
	 */
	private static final int DATABASE_VERSION = 13;

	/**
	 * Alias under which createKeyStore stores the key entry and under which checkFordCertificate
	 * looks up the certificate again.
	 */
	static final String OwnKeyStoreAlias = "1";
	static final String OwnKeyStorePassword = "";


	/**
	 * Fills the company placeholder with the company number, e.g. "company[{firma}].lds.enable"
	 * with 3 becomes "company[3].lds.enable".
	 */
	public static String paramReplaceFirma(String param, int firma) {
		return param.replace("{firma}", "" + firma);
	}
	
	/**
	 * Fills the same {firma} placeholder, but with a dealer number string instead of a company
	 * number.
	 */
	public static String paramReplaceDealer(String param, String dealerNumber) {
			return param.replace("{firma}", dealerNumber);
	}

	/**
	 * Wraps the placeholder name in braces before replacing, so a placeholder of "x" matches the
	 * text "{x}" in param.
	 */
	public static String paramReplacePlaceholder(String param, String placeholder, String value) {
		return param.replace("{" + placeholder + "}", value);
	}

	/**
	 * Delegates to the int overload with the company's number.
	 */
	public static String paramReplaceFirma(String param, Firma firma) {
		return paramReplaceFirma(param, firma.getFirmenNr());
	}

	private static final Logger logger = Logger.getLogger(FordService.class);


	private FSAContext fsaContext;

	private EcatContext ecatContext;

	private FHDSalesContext fhdSalesContext;
	
	private LDSContext ldsContext;

	private VMIContext vmiContext;

	private OWSContext owsContext;

	private UsedVehicleSalesContext usedVehicleSalesContext;

	private CustomerUpdateContext customerUpdateContext;

	private OverTheCounterContext otcContext;

	private RepairOrderContext roContext;

	private FordCommService commService;


	/**
	 * Created lazily by requestDebugDirectory and reused for every later call.
	 */
	private File debugDirectory = null;
	/**
	 * Cached key store built from the own key and certificate files. getOwnKeyStore fills it on
	 * first use, and checkFordCertificate replaces it after a successful download.
	 */
	private KeyStore keyStore = null;
	/**
	 * Cache for getQA2KeyStore, filled on first call.
	 */
	private KeyStore qa2KeyStore = null;

	/**
	 * Set when start returns early because of a migration or a migration failure; shutdown then
	 * skips all teardown because nothing was registered.
	 */
	private boolean ignoreStart;

	/**
	 * Scheduled daily by start and removed again in shutdown.
	 */
	private StaticJob checkCertificateJob;

	/**
	 * Guarded by this object's monitor: add, remove and fireCertificateChanged are all
	 * synchronized on it, so the list is never changed while listeners are notified.
	 */
	private List<FordCertificateListener> certificateListener = new ArrayList<FordCertificateListener>();

	public FordService() {
		// The service id given here is also the scope under which databaseCheck stores the schema
		// version.
		super("M012", "Schnittstellenpaket Ford");

		checkCertificateJob = new StaticJob() {

			@Override
			public void execute(StaticJobExecutionContext context) throws JobExecutionException {
				// Runtime failures are caught and logged here so that one failed check does not
				// propagate into the scheduler.
				try {
					checkFordCertificate();
				} catch (RuntimeException e) {
					logger.error("Fehler w\u00E4hrend der Zertifikatspr\u00FCfung", e);
				}
			}
		};
	}

	@Override
	public Class<? extends ServiceGlobals> getConfigurationParameterClass() {
		return ConfigurationParameter.class;
	}

	@Override
	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
		// Each company's dealer number is validated separately, using the company-scoped key.
		List<Firma> firmen = serverContext.getDmsEngine().getFirmen();
		ConfigurationChangeEntry entry = null;

		//<company[{company}].dealer-number/>
		Pattern p = Pattern.compile("DEU[a-zA-Z0-9]{5}");
		// The dealer number must be exactly the letters DEU followed by five letters or digits:
		// "DEU1A2B3" passes, while "DEU123" is marked as an error.
		for ( Firma f : firmen ) {
			entry = event.getConfigurationChangeEntry( f.getFirmenNr(), "company[{company}].dealer-number");
			String dealerNumber = entry.getNewValue().getString();
			// A null new value means no dealer number is set, and that is accepted as Ok.
			if(dealerNumber != null) {
				if (!p.matcher(dealerNumber).matches()) {
					entry.setTestResult(ConfigurationChangeEntry.Result.Error, "Der Inhalt der DealerNummer muss dem Format 'DEU[xxxxx]' entsprechen");
				} else {
					entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
				}
			} else { // dealerNumber == null
				entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
			}
		}

		//<certificate.dealer-number/>
		entry = event.getConfigurationChangeEntry("certificate.dealer-number");
		// The certificate dealer number follows the same format rule as the per-company numbers.
		String dealerNumber = entry.getNewValue().getString();
		if(dealerNumber != null) {
			if (!p.matcher(dealerNumber).matches()) {
				entry.setTestResult(ConfigurationChangeEntry.Result.Error, "Der Inhalt der DealerNummer muss dem Format 'DEU[xxxxx]' entsprechen");
			} else {
				entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
			}
		} else { // dealerNumber == null
			entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
		}

		//<fordstar.traces.enable/>
		event.getConfigurationChangeEntry("fordstar.traces.enable").setTestResult(ConfigurationChangeEntry.Result.Ok);

		//<certificate.auto-download.enable/>
		event.getConfigurationChangeEntry("certificate.auto-download.enable").setTestResult(ConfigurationChangeEntry.Result.Ok);

		// Every context receives the same event so each can test its own entries. All context
		// fields are dereferenced here, so this only works after start has built them.
		fsaContext.configChange(event, isTest);
		ecatContext.configChange(event, isTest);
		owsContext.configChange(event, isTest);
		usedVehicleSalesContext.configChange(event, isTest);
		customerUpdateContext.configChange(event, isTest);
		otcContext.configChange(event, isTest);
		roContext.configChange(event, isTest);
		ldsContext.configChange(event, isTest);
		vmiContext.configChange(event, isTest);
		fhdSalesContext.configChange(event, isTest);
	}

	/**
	 * Synchronized so that concurrent first callers create and share one directory object; mkdirs
	 * is called only on that first call.
	 */
	public synchronized File requestDebugDirectory() {
		if (debugDirectory == null) {
			debugDirectory = new File(serviceContext.getWorkDirectory(), "debug");
			debugDirectory.mkdirs();
		}
		return debugDirectory;
	}

	@Override
	public void start() throws ServiceException {
		//migrate
		try {
			// A true result means the old plugin was found: it is marked for uninstall, the server
			// is rebooted, and no context is built in this run.
			if (checkPluginMigration()) {
				logger.warn("Das Ford-Plugin wird zur Deinstallation markiert und ein Serverneustart wird vorgemerkt");
				ignoreStart = true;
				serverContext.getPluginEngine().markPluginDeinstall(OLD_FORD_PACKAGE);
				serverContext.reboot("Deinstallation Ford-Plugin");
				return;
			}
		} catch (Exception e) {
			logger.error("W\u00E4hrend der Migration des Ford-Plugins kam es zu einer Ausnahme. Der Service bleibt deaktiviert und das Plugin \u00FCbernimmt weiter die Arbeit", e);
			serverContext.getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.VENDOR, "Ford", "Fehler w\u00E4hrend der Migration des Plugins in den DynamicService", "Bei der Migration des bisherigen Ford-Plugins " + OLD_FORD_PACKAGE + " kam es zu einer Ausnahme.\nDer DynamicService bleibt deaktiviert und das Ford-Plugin wird seine Aufgaben weiterhin unver\u00E4ndert \u00FCbernehmen.\n\nBeim n\u00E4chsten Start des Servers wird eine neue Migration versucht", e);
			// The migrated flag has not been set at this point, so the next server start runs
			// checkPluginMigration again.
			ignoreStart = true;
			return;
		}
		try {
			// Only the FHD sales and LDS constructors declare checked exceptions. Either one
			// aborts start with a ServiceException before anything is registered.
			fsaContext = new FSAContext(this);
			ecatContext = new EcatContext(this);
			fhdSalesContext = new FHDSalesContext(this);
			ldsContext = new LDSContext(this);
			vmiContext = new VMIContext(this);
			owsContext = new OWSContext(this);
			usedVehicleSalesContext = new UsedVehicleSalesContext(this);
			customerUpdateContext = new CustomerUpdateContext(this);
			otcContext = new OverTheCounterContext(this);
			roContext = new RepairOrderContext(this);
		} catch (FHDSalesException e) {
			throw new ServiceException(e);
		} catch (LDSException e) {
			throw new ServiceException(e);
		}

		//update database-schema
		try {
			// A schema failure is only logged, and start continues, so the remaining contexts
			// still run against whatever tables exist.
			databaseCheck();
		} catch (PluginInitException e) {
			logger.error("Es gab einen Fehler beim Aktualisieren der Ford-Tabellen: " + e.getLocalizedMessage(), e);
		}

		commService = new FordCommService(this);
		// Registered before the contexts start and removed first in shutdown.
		serverContext.getClientEngine().addService(commService);

		// Each context is started in its own try, so one failing context is logged and does not
		// stop the ones after it.
		try {
			fsaContext.start();
		} catch (ServiceException e) {
			logger.error("Es gab einen Fehler beim Starten des FSA-Service: " + e.getLocalizedMessage(), e);
		}

		try {
			ecatContext.start();
		} catch (ServiceException e) {
			logger.error("Es gab einen Fehler beim Starten des Ecat-Service: " + e.getLocalizedMessage(), e);
		}

		try {
			ldsContext.start();
		} catch (ServiceException e) {
			logger.error("Es gab einen Fehler beim Starten des LDS-Service: " + e.getLocalizedMessage(), e);
		}

		try {
			vmiContext.start();
		} catch (ServiceException e) {
			logger.error("Es gab einen Fehler beim Starten des VMI-Service: " + e.getLocalizedMessage(), e);
		}

		try {
			owsContext.start();
		} catch (ServiceException e) {
			logger.error("Es gab einen Fehler beim Starten des OWS-Service: " + e.getLocalizedMessage(), e);
		}

		try {
			usedVehicleSalesContext.start();
		} catch (ServiceException e) {
			logger.error("Es gab einen Fehler beim Starten des UsedVehicleSales-Service: " + e.getLocalizedMessage(), e);
		}

		try {
			customerUpdateContext.start();
		} catch (ServiceException e) {
			logger.error("Es gab einen Fehler beim Starten des CustomerUpdate-Service: " + e.getLocalizedMessage(), e);
		}

		try {
			otcContext.start();
		} catch (ServiceException e) {
			logger.error("Es gab einen Fehler beim Starten des OTC-Service: " + e.getLocalizedMessage(), e);
		}

		try {
			roContext.start();
		} catch (ServiceException e) {
			logger.error("Es gab einen Fehler beim Starten des RO-Service: " + e.getLocalizedMessage(), e);
		}

		try {
			fhdSalesContext.start();
		} catch (ServiceException e) {
			logger.error("Es gab einen Fehler beim Starten des FHDS@les-Service: " + e.getLocalizedMessage(), e);
		}

		// Runs checkFordCertificate once a day through the anonymous job built in the constructor.
		serverContext.getCronEngine().addStaticQuarzJob(checkCertificateJob, StaticCronTaskIntervall.DAILY);

		String certificateDealerNumber = configuration.getString("certificate.dealer-number");
		// When a dealer number is configured but no certificate file exists yet, the first check
		// runs on a separate thread, so start does not wait for the network request.
		if (certificateDealerNumber != null && !"".equals(certificateDealerNumber) && !getCertificateFile().exists()) {
			logger.info("Eine DealerNumber wurde gesetzt, aber es wurde kein Zertifikat gefunden. Starte Anfrage an der Zentrale nach einem Zertifikat");
			new Thread() {

				@Override
				public void run() {
					checkFordCertificate();
				}
			}.start();
		}

		// Routes generic messages sent to this receiver key into genericServletRequest; shutdown
		// removes it under the same key.
		serverContext.getGenericMessageReceiverContext().setGenericServerMessageReceiver("Ford::XFI", this);
	}


	@Override
	public GenericServletResponse genericServletRequest(String method, GenericServletParameter parameter) throws GenericException {
		JSONObject params = parameter.getRequestParameter();
		ClientSession clientSession = parameter.getClientSession();
		LoginSession loginSession = parameter.getLoginSession();

		// Only two method names are handled; any other name falls through to the GenericException
		// below.
		switch ( method ) {
			case "startTestCaseSzenario":
				return startXFITestCaseSzenario(params, clientSession, loginSession);
			case "stopTestCaseSzenario":
				return stopXFITestCaseSzenario(params, clientSession, loginSession);
		}

		throw new GenericException("Unbekannte Funktion " + method);
	}


	@Override
	public void shutdown() {
		// After an early return from start, the contexts were never built, so teardown would find
		// null fields.
		if (ignoreStart) {
			return;
		}

		// Registrations are removed before the contexts are shut down, so no new client or cron
		// work reaches contexts that are stopping.
		serverContext.getClientEngine().removeService(commService);
		//deregister cron-job
		serverContext.getCronEngine().removeStaticQuarzJob(checkCertificateJob, StaticCronTaskIntervall.DAILY);

		fsaContext.shutdown();
		ecatContext.shutdown();
		ldsContext.shutdown();
		vmiContext.shutdown();
		owsContext.shutdown();
		usedVehicleSalesContext.shutdown();
		customerUpdateContext.shutdown();
		otcContext.shutdown();
		roContext.shutdown();
		fhdSalesContext.shutdown();

		// Clearing the fields makes the getters return null after shutdown, and a later start
		// builds fresh contexts.
		fsaContext = null;
		ecatContext = null;
		ldsContext = null;
		vmiContext = null;
		owsContext = null;
		usedVehicleSalesContext = null;
		customerUpdateContext = null;
		otcContext = null;
		roContext = null;
		fhdSalesContext = null;

		serverContext.getGenericMessageReceiverContext().removeGenericServerMessageReceiver("Ford::XFI");
	}

	/**
	 * Duplicates are detected by reference identity, so the same listener instance is only
	 * notified once per certificate change.
	 */
	public synchronized void addFordCertificateListener(FordCertificateListener listener) {
		boolean isAlreadyRegistered = false;
		for (FordCertificateListener l : certificateListener) {
			if (l == listener) {
				isAlreadyRegistered = true;
				break;
			}
		}
		if (!isAlreadyRegistered) {
			certificateListener.add(listener);
		}
	}

	/**
	 * List.remove uses equals and removes only the first matching entry.
	 */
	public synchronized void removeFordCertificateListener(FordCertificateListener listener) {
		certificateListener.remove(listener);
	}

	public FSAContext getFsaContext() {
		return fsaContext;
	}

	public String getResourcePrefix() {
		return "/res/service/manufacturer/ford/";
	}

	public FHDSalesContext getFhdSalesContext() {
		return fhdSalesContext;
	}

	public LDSContext getLdsContext() {
		return ldsContext;
	}

	public VMIContext getVmiContext() {
		return vmiContext;
	}

	public OWSContext getOwsContext() {
		return owsContext;
	}

	public UsedVehicleSalesContext getUsedVehicleSalesContext() {
		return usedVehicleSalesContext;
	}

	public CustomerUpdateContext getCustomerUpdateContext() {
		return customerUpdateContext;
	}

	public OverTheCounterContext getOtcContext() {
		return otcContext;
	}

	public RepairOrderContext getRoContext() {
		return roContext;
	}

	/**
	 * Builds a fresh list from the current configuration on every call, with one entry per company
	 * known to the DMS engine. Nothing is cached.
	 */
	public List<CompanyConfiguration> getCompanyConfigurations() {
		List<CompanyConfiguration> list = new ArrayList<CompanyConfiguration> ();

		List<Firma> firmen = serverContext.getDmsEngine().getFirmen();
		for ( Firma firma : firmen ) {
			CompanyConfiguration config = new CompanyConfiguration( firma );
			int firmNr = firma.getFirmenNr();
			String siteCode = configuration.getString(firmNr, "company[{company}].dealer-number");
			String dealerNumber = null;
			// An empty site code is normalised to null, and the dealer number then stays null as
			// well.
			if(siteCode != null) {
				if(siteCode.length() == 0) {
					siteCode = null;
				} else {
					// The dealer number is the site code without its first three characters, e.g.
					// "DEU12345" gives "12345".
					dealerNumber = siteCode.substring(3);
				}
			}
			config.setSiteCode(siteCode);
			config.setDealerNumber(dealerNumber);
			config.setLdsEnabled( configuration.getBoolean( firmNr, "company[{company}].lds.enable" ) );
			config.setVmiEnabled( configuration.getBoolean( firmNr, "company[{company}].vmi.enable" ) );
			config.setOwsEnabled( configuration.getBoolean( firmNr, "company[{company}].ows.enable" ) );
			config.setEcatEnabled( configuration.getBoolean( firmNr, "company[{company}].ecat.enable" ) );
			config.setFsaEnabled( configuration.getBoolean( firmNr, "company[{company}].fsa.enable" ) );
			config.setGoasisEnabled( configuration.getBoolean( firmNr, "company[{company}].goasis.enable" ) );
			config.setUsedVehicleSalesEnabled( configuration.getBoolean( firmNr,  "company[{company}].uvs.enable" ) );
			config.setCustomerUpdateEnabled( configuration.getBoolean( firmNr,  "company[{company}].cu.enable" ) );
			config.setOtcEnabled( configuration.getBoolean( firmNr,  "company[{company}].otc.enable" ) );
			config.setRoEnabled( configuration.getBoolean( firmNr,  "company[{company}].ro.enable" ) );
			// The trace flag is read through the same company-scoped lookup as the per-interface
			// flags.
			config.setFordstarCommTracelogEnabled( configuration.getBoolean( firmNr, "fordstar.traces.enable" ) );

			list.add( config );
		}

		return list;
	}

	/**
	 * Rebuilds the whole configuration list for each lookup and returns null when no company has
	 * the given number.
	 */
	public CompanyConfiguration findCompanyConfiguration(int companyCode) {
		List<CompanyConfiguration> configs = getCompanyConfigurations();
		for ( CompanyConfiguration companyConfiguration : configs ) {
			if ( companyConfiguration.getFirma().getFirmenNr() == companyCode ) {
				return companyConfiguration;
			}
		}
		return null;
	}

	/**
	 * Closes in the order result set, statement, connection. Each close failure is swallowed so
	 * the later resources are still closed. Null arguments are skipped.
	 */
	public void closeRessources(Connection c, PreparedStatement ps, ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				//close() -> ignore
			}
		}
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
				//close() -> ignore
			}
		}
		if (c != null) {
			try {
				c.close();
			} catch (SQLException e) {
				//close() -> ignore
			}
		}
	}

	public synchronized KeyStore getOwnKeyStore() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, FileNotFoundException, IOException, InvalidKeySpecException {
		String certificateDealerNumber = configuration.getString("certificate.dealer-number");
		// Without a certificate dealer number the key and certificate file names cannot be
		// derived, so this fails before touching the cache.
		if (certificateDealerNumber == null) {
			throw new IOException("Die Konfiguration der Zertifikats-Dealer-Nummer wurde noch nicht durchgef\u00FChrt!");
		}

		// The store is built once and kept. Only checkFordCertificate replaces it, after a new
		// certificate has been validated.
		if (keyStore == null) {
			//use my own private key and certificate
			File privKeyFile = getPrivateKeyFile();
			File certFile = getCertificateFile();

			keyStore = createKeyStore(privKeyFile, certFile);
		}
		return keyStore;
	}

	private GenericServletResponse startXFITestCaseSzenario(JSONObject params, ClientSession clientSession, LoginSession loginSession) throws GenericException {
		// All three parameters must be present. An interface or evaluation name that matches no
		// enum constant makes Enum.valueOf throw IllegalArgumentException rather than
		// GenericException.
		JSONUtils.requireParametersNonNull(params, "interface",  "evaluationType", "trigger-id");
		XFIInterface targetInterface = XFIInterface.valueOf(params.getString("interface"));
		EvaluationType evaluationType = EvaluationType.valueOf(params.getString("evaluationType"));
		String triggerId = params.getString("trigger-id");
		AbstractXFIService service = null;

		// Only the four interfaces with a service in this class are accepted; any other constant
		// is rejected.
		switch (targetInterface) {
			case UVS: service = usedVehicleSalesContext; break;
			case CU: service = customerUpdateContext; break;
			case OTC: service = otcContext; break;
			case RO: service = roContext; break;
			default: throw new GenericException("Das Ziel-Interface " + targetInterface + " ist nicht bekannt");
		}
		try {
			service.startTestCase(evaluationType, triggerId);
		} catch (XFIException e) {
			throw new GenericException("Fehler beim Umschalten auf das angegebene Test-Szenario: " + e.getLocalizedMessage(), e);
		}

		return GenericServletResponse.VOID;
	}
	private GenericServletResponse stopXFITestCaseSzenario(JSONObject params, ClientSession clientSession, LoginSession loginSession) throws GenericException {
		// Only the interface name is needed, because stopping switches the chosen interface back
		// to live operation.
		JSONUtils.requireParametersNonNull(params, "interface");
		XFIInterface targetInterface = XFIInterface.valueOf(params.getString("interface"));
		AbstractXFIService service = null;

		switch (targetInterface) {
			case UVS: service = usedVehicleSalesContext; break;
			case CU: service = customerUpdateContext; break;
			case OTC: service = otcContext; break;
			case RO: service = roContext; break;
			default: throw new GenericException("Das Ziel-Interface " + targetInterface + " ist nicht bekannt");
		}
		try {
			service.stopTestCase();
		} catch (XFIException e) {
			throw new GenericException("Fehler beim Umschalten auf den Live-Betrieb: " + e.getLocalizedMessage(), e);
		}

		return GenericServletResponse.VOID;
	}


	/**
	 * Builds an in-memory key store holding a single key entry: the RSA private key read as PKCS#8
	 * bytes from privKeyFile, paired with the first certificate from certFile.
	 * checkFordCertificate also uses it to validate downloaded files before moving them into
	 * place.
	 */
	private KeyStore createKeyStore(File privKeyFile, File certFile) throws FileNotFoundException, IOException, NoSuchAlgorithmException, InvalidKeySpecException, CertificateException, KeyStoreException {
		// The key file is checked and parsed before the certificate file is checked, so a missing
		// key is reported first.
		if (!privKeyFile.exists()) {
			throw new FileNotFoundException("Datei '" + privKeyFile.getAbsolutePath() + "' wurde nicht gefunden");
		}
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(privKeyFile));
		// The buffer is sized from the file length, so the whole key file is meant to land in one
		// array.
		byte[] privKeyBytes = new byte[(int) privKeyFile.length()];
		bis.read(privKeyBytes);
		bis.close();

		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		KeySpec ks = new PKCS8EncodedKeySpec(privKeyBytes);
		RSAPrivateKey privKey = (RSAPrivateKey) keyFactory.generatePrivate(ks);
		if (!certFile.exists()) {
			throw new FileNotFoundException("Datei '" + certFile.getAbsolutePath() + "' wurde nicht gefunden");
		}
		FileInputStream fis = new FileInputStream(certFile);

		Collection<?> c;
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// generateCertificates returns every certificate it finds in the stream, and only the
			// first one is used below.
			c = cf.generateCertificates(fis);
		} finally {
			fis.close();
		}
		Iterator<?> i = c.iterator();
		Certificate cert = null;

		// A certificate file that contains no certificate is reported as a RuntimeException, not
		// as CertificateException.
		if (i.hasNext()) {
			cert = (X509Certificate) i.next();
			KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
			keystore.load(null, "".toCharArray());
			// The chain consists of just that first certificate, stored under the shared alias.
			keystore.setKeyEntry(OwnKeyStoreAlias, privKey, "".toCharArray(), new Certificate[] {cert});

			return keystore;
		} else {
			throw new RuntimeException(certFile.getAbsolutePath() + " enthielt kein Zertifikat");
		}
	}

	/**
	 * Same construction as createKeyStore, but for the fixed test identity. The result is cached
	 * in qa2KeyStore after the first successful build.
	 */
	public KeyStore getQA2KeyStore() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, FileNotFoundException, IOException, InvalidKeySpecException {
		String certificateDealerNumber = QA2_TEST_CERTIFICATE;
		KeyStore keystore = qa2KeyStore;
		if (keystore == null) {
			// There is no existence check here; a missing file surfaces as the
			// FileNotFoundException thrown by FileInputStream.
			File privKeyFile = new File(serviceContext.getWorkDirectory(), certificateDealerNumber + ".p8b");

			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(privKeyFile));
			byte[] privKeyBytes = new byte[(int) privKeyFile.length()];
			bis.read(privKeyBytes);
			bis.close();

			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			KeySpec ks = new PKCS8EncodedKeySpec(privKeyBytes);
			RSAPrivateKey privKey = (RSAPrivateKey) keyFactory.generatePrivate(ks);
			File certFile = new File(serviceContext.getWorkDirectory(), certificateDealerNumber + ".b2d.ford.com.p7b");
			FileInputStream fis = new FileInputStream(certFile);

			Collection<?> c;
			try {
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				c = cf.generateCertificates(fis);
			} finally {
				fis.close();
			}
			Iterator<?> i = c.iterator();
			Certificate cert = null;
			if (i.hasNext()) {
				cert = (X509Certificate) i.next();
			} else {
				throw new RuntimeException(certFile.getAbsolutePath() + " enthielt kein Zertifikat");
			}

			keystore = KeyStore.getInstance(KeyStore.getDefaultType());
			keystore.load(null, "".toCharArray());
			keystore.setKeyEntry(OwnKeyStoreAlias, privKey, "".toCharArray(), new Certificate[] {cert});

			// The cache is only filled after the key, certificate and store have all been built,
			// so a failed attempt is retried on the next call.
			qa2KeyStore = keystore;
		}
		return keystore;
	}


	/**
	 * Returns true whenever the old plugin is still installed, except in a development environment
	 * where the migrated flag is already set. A true result makes start uninstall the old plugin
	 * and reboot. Any exception thrown here makes start keep the service disabled.
	 */
	private boolean checkPluginMigration() throws IOException, FileUtilsException {
		PluginInformation pi = serverContext.getPluginEngine().getPluginInformation(OLD_FORD_PACKAGE);
		if (pi != null ) {
			logger.warn( "Das Ford-Plugin existiert noch. Pr\u00FCfe Migration" );

			// On a non-development system with the flag already set, control falls through to the
			// end and returns true again, so the old plugin is still marked for removal.
			if ( settings.getBoolean( PROPERTY_PLUGIN_MIGRATED, false ) ) {
				logger.warn( "Das Ford-Plugin wurde bereits migirert und es wird keine weitere Migration durchgef\u00FChrt" );
				if ( Environment.IS_DEVELOPMENT_ENVIRONMENT ) {
					//Im Falle einer Entwicklung kann der Rest ignoriert werden, denn true w\u00FCrde dem
					//gleichen entsprechen wie f\u00FCr ein Produktivsystem, wo das alte Plugin gel\u00F6scht wird.
					//Das h\u00E4tte f\u00FCr Entwicklerumgebungen aber f\u00E4lschlicherweise die Auswirkung,
					//dass das Plugin gel\u00F6scht werden w\u00FCrde
					return false;
				}
			} else if ( pi.getPluginEntry().getPluginSettings().isEnabled() ) {
				// Settings are only copied from an enabled old plugin. A disabled one skips the
				// copy, but it is still marked as migrated below.
				logger.info( "\u00DCbernahme der Einstellungen aus dem Ford-Plugin in den Ford-Service" );
				PluginContext pc = pi.getPluginContext();
				Enumeration<String> enumeration = pc.getPropertyNames();
				while ( enumeration.hasMoreElements() ) {
					String key = enumeration.nextElement();

					if ( key == null || "".equals( key ) ) {
						//skip emtpy keys
					} else if ( "$sequence.5".equals( key ) ) {
						// The old plugin's sequence counter is carried over under a different
						// sequence key in the new settings.
						settings.setInteger( "$sequence.1", Integer.parseInt( pc.getProperty( key ) ) );
					} else if ( key.startsWith( "fordstar.statistics.exceptions.type" ) ) {
						settings.setInteger( key, Integer.parseInt( pc.getProperty( key ) ) );
					} else if ( "certificate.dealer-number".equals( key ) ) {
						configuration.setString( key, pc.getProperty( key ) );
					} else if ( key.startsWith( "firma[" ) ) {
						// Old company keys are renamed from firma[...] to company[...], e.g.
						// "firma[2].lds.enable" becomes "company[2].lds.enable". Keys with other
						// endings are dropped.
						String companyKey = key.replace( "firma[", "company[" );
						if ( companyKey.endsWith( "dealer-number" ) ) {
							configuration.setString( companyKey, pc.getProperty( key ) );
						} else if ( companyKey.endsWith( "lds.enable" ) ) {
							configuration.setBoolean( companyKey, Boolean.parseBoolean( pc.getProperty( key ) ) );
						} else if ( companyKey.endsWith( "vmi.enable" ) ) {
							configuration.setBoolean( companyKey, Boolean.parseBoolean( pc.getProperty( key ) ) );
						} else if ( companyKey.endsWith( "ows.enable" ) ) {
							configuration.setBoolean( companyKey, Boolean.parseBoolean( pc.getProperty( key ) ) );
						} else if ( companyKey.endsWith( "ows.spa.last-claim-status" ) ) {
							settings.setString( companyKey, pc.getProperty( key ) );
						} else if ( companyKey.endsWith( "ows.spa.last-reconciliation" ) ) {
							settings.setString( companyKey, pc.getProperty( key ) );
						}
					} else if ( "fordstar.traces.enable".equals( key ) ) {
						configuration.setBoolean( key, Boolean.parseBoolean( pc.getProperty( key ) ) );
					} else if ( "ecat.default.firma".equals( key ) ) {
						configuration.setInteger( key, Integer.parseInt( pc.getProperty( key ) ) );
					} else if ( "ecat.session.timeout".equals( key ) ) {
						configuration.setInteger( key, Integer.parseInt( pc.getProperty( key ) ) );
					} else if ( "ecat.user.count".equals( key ) ) {

						JSONArray users = new JSONArray();
						// The old plugin stored a user count plus numbered entries of the form
						// "name|password|company". Each entry becomes a JSON object with the same
						// three fields.
						int userCount = Integer.parseInt( pc.getProperty( key ) );
						for ( int i = 0; i < userCount ; i++ ) {
							JSONObject user = new JSONObject();
							String userData = pc.getProperty( "ecat.user.entry." + i);
							if ( userData != null ) {
								String[] userFields = userData.split( "\\|" );
								// Entries without exactly three fields, and missing entries, are
								// skipped silently.
								if ( userFields.length == 3 ) {
									user.put( "username", userFields[0] );
									user.put( "password", userFields[1] );
									try {
										user.put( "firma", Integer.parseInt( userFields[2] ) );
									} catch ( NumberFormatException e ) {
										// A non-numeric company field skips this one user; the
										// remaining entries are still read.
										continue; //next user
									}
									users.put( user );
								}
							}
						}
						// The compat user list is only written when at least one user was
						// converted, so an existing value is not overwritten with an empty array.
						if ( users.length() > 0 ) {
							settings.setString( "ecat.compat-users", users.toString() );
						}
					}
				}

				// Checks company numbers 1 to 9. A company that was disabled in the old plugin
				// gets its LDS, VMI and OWS interfaces disabled here.
				for ( int i = 1; i < 10; i++ ) {
					if ( "false".equalsIgnoreCase( pc.getProperty( "firma[" + i + "].enable" ) ) ) {
						configuration.setBoolean( i, "company[{company}].lds.enable", false );
						configuration.setBoolean( i, "company[{company}].vmi.enable", false );
						configuration.setBoolean( i, "company[{company}].ows.enable", false );
					}
				}

				try {
					for ( Firma firma : serverContext.getDmsEngine().getFirmen() ) {
						JSONArray herstellerArray = serverContext.getDmsEngine().getDmsDAO().getHersteller( firma.getFirmenNr() );
						for ( int i = 0; i < herstellerArray.length(); i++ ) {
							JSONObject herstellerJSON = herstellerArray.getJSONObject( i );
							// Companies that list a manufacturer with the internal id "f" get the
							// ecat, FSA and FHD sales interfaces enabled.
							if ( "f".equals( JSONUtils.getStringOrNull( herstellerJSON, "interne-kennung" ) ) ) {
								configuration.setBoolean( firma.getFirmenNr(), "company[{company}].ecat.enable", true );
								configuration.setBoolean( firma.getFirmenNr(), "company[{company}].fsa.enable", true );
								configuration.setBoolean( firma.getFirmenNr(), "company[{company}].fhdsales.enable", true );
							}
						}
					}
				} catch ( DMSRuntimeException e ) {
					// Wrapped as IOException so start's catch treats it like any other migration
					// failure.
					throw new IOException( "Fehler w\u00E4hrend der Migration", e );
				}

				logger.info( "Migration der Arbeitsdateien" );
				File oldWorkDir = pi.getPluginEnvironment().getWorkPath();
				if ( oldWorkDir == null ) {
					throw new IOException( "oldWorkDir ist null!" );
				} else if ( !oldWorkDir.exists() ) {
					throw new IOException( "oldWorkDir existiert nicht!" );
				}
				// Only plain files at the top level of the old work directory are copied;
				// subdirectories are handled separately below, and only lds/webapp is carried
				// over.
				for ( File file : oldWorkDir.listFiles() ) {
					if ( !file.isDirectory() ) {
						logger.info( "Kopiere " + file.getAbsolutePath() );
						FileUtils.copy( file, serviceContext.getWorkDirectory() );
					}
				}

				File oldLDSDir = new File( oldWorkDir, "lds" );
				if ( oldLDSDir.isDirectory() ) {
					File oldWebapp = new File( oldLDSDir, "webapp" );
					if ( oldWebapp.isDirectory() ) {
						logger.info( "Migration der LDS-Webdateien" );

						File newWebappDir = new File( serviceContext.getWorkDirectory(), "lds" + File.separatorChar + "webapp" );
						FileUtils.checkOrCreateDir( newWebappDir );

						for ( File file : oldWebapp.listFiles() ) {
							if ( !file.isDirectory() ) {
								logger.info( "Kopiere " + file.getAbsolutePath() );
								FileUtils.copy( file, newWebappDir );
							}
						}
					}
				}
			}
			logger.info( "Migration erfolgreich abgeschlossen" );

			// The flag is set only after every step above has succeeded; an exception earlier
			// leaves it unset.
			settings.setBoolean( PROPERTY_PLUGIN_MIGRATED, true );

			return true;
		}
		return false;
	}

	/**
	 * Decides whether the key, the certificate or both must be requested. It reports the current
	 * certificate's serial and expiry, sends a transport request, and installs a returned
	 * certificate only after it has been loaded into a new key store.
	 */
	private void checkFordCertificate() {
		logger.debug("Starte Suche nach einem neuen Zertifikat in unserer Zentrale");
		// Disabling auto-download stops the check completely, including the expiry logging below.
		if (!configuration.getBoolean("certificate.auto-download.enable")) {
			logger.warn("Der automatische Download neuer Zertifikate wurde angefragt. Laut Einstellung certificate.auto-download.enable wurde dies jedoch deaktiviert. Es wird daher keine Suche durchgef\u00FChrt!");
			return;
		}
		String certificateDealerNumber = configuration.getString("certificate.dealer-number");
		// An empty dealer number is treated like a missing one, which keeps the getPrivateKeyFile
		// and getCertificateFile calls below from throwing.
		if (certificateDealerNumber == null || "".equals(certificateDealerNumber)) {
			logger.debug("Keine DealerNumber gepflegt. Es wird keine Zertifikats-Pr\u00FCfung duchgef\u00FChrt");
			return;
		}

		boolean downloadKey = false;
		KeyStore keyStore = null;
		File privateKeyFile = null;
		File certificateFile = null;

		BigInteger serial = null;

		try {
			privateKeyFile = getPrivateKeyFile();
			certificateFile = getCertificateFile();
			// A missing key file means both key and certificate are requested. If the key exists
			// but the certificate does not, keyStore and serial stay null and only a certificate
			// is requested.
			boolean t =  privateKeyFile.exists();
			if (!t) {
				downloadKey = true;
			} else {
				t = certificateFile.exists();
				if (t) {
					keyStore = getOwnKeyStore();
				}
			}
		} catch (IllegalStateException e) {
			// IllegalStateException comes from the file-name helpers when the dealer number is
			// unset.
			logger.error( "Fehler bei der Pr\u00FCfung der Zertifikate", e);
			return;
		} catch (KeyStoreException |NoSuchAlgorithmException|CertificateException |InvalidKeySpecException |IOException e ) {
			logger.error( "Fehler bei der Pr\u00FCfung des Zertifikats", e);
			return;
		}

		if (downloadKey) {
			logger.debug( "Der private Schl\u00FCssel existiert nicht und wird sp\u00E4ter angefragt.");
		}

		if (keyStore != null) {
			try {
				// The certificate is looked up under the same alias that createKeyStore used to
				// store it.
				X509Certificate cert = (X509Certificate) keyStore.getCertificate(OwnKeyStoreAlias);
				if (cert != null) {
					serial = cert.getSerialNumber();

					Date notAfter = cert.getNotAfter();
					int daysUntilInvalidate = 0;
					// Divides by the milliseconds in a day, and integer division truncates toward
					// zero. For example, 45 days and 6 hours left gives 45.
					daysUntilInvalidate = (int) ((notAfter.getTime() - System.currentTimeMillis()) / 86400000l);
					String log = "Ablauf des Zertifikats in " + daysUntilInvalidate + " Tagen";
					Level priority = Level.OFF;
					// More than 90 days left logs at DEBUG, 31 to 90 at INFO, and 1 to 30 at WARN.
					// Values from 0 down to -29 log an expiry message at ERROR; -30 or lower logs
					// nothing.
					if (daysUntilInvalidate > 90) {
						priority = Level.DEBUG;
					} else if (daysUntilInvalidate > 30) {
						priority = Level.INFO;
					} else if (daysUntilInvalidate > 0) {
						priority = Level.WARN;
					} else if (daysUntilInvalidate > -30) {
						priority = Level.ERROR;
						// The day count is negated for the message, so -10 is reported as expired
						// for 10 days. An expiry less than a day ago truncates to 0 and also lands
						// in this branch.
						log = "Zertifikats seit " + daysUntilInvalidate * -1 + " Tagen abgelaufen!";
					}
					if (priority != Level.OFF) {
						logger.log(priority, log);
					}
				} else {
					logger.warn("Es konnte kein Zertifikat unter dem Alias '" + OwnKeyStoreAlias + "' gefunden werden!");
				}
			} catch (KeyStoreException e) {
				logger.error( "Fehler bei der Pr\u00FCfung des Zertifikats", e);
				return;
			}
		}

		JSONObject params = new JSONObject();
		// The dealer number is sent without its first three characters, e.g. "DEU12345" is sent as
		// "12345".
		params.put("dealerNumber", certificateDealerNumber.substring(3));
		if (serial == null) {
			params.put("serial", JSONObject.NULL);
		} else {
			params.put("serial", serial.toString());
		}
		// withKey tells the other side whether the private key must be sent along with the
		// certificate.
		params.put("withKey", downloadKey);

		TransportRequest request = new TransportRequest("put", "ford", "getCertificate", params);

		try {
			if (downloadKey) {
				logger.debug("Frage an der Zentrale nach dem privaten Schl\u00FCssel und einem Zertifikat");
			} else {
				logger.debug("Frage an der Zentrale nach einem neueren Zertifikat");
			}

			// Transport and IO failures end the check with a warning and leave the existing files
			// and the cached store untouched.
			TransportResponse response = serverContext.sendTransportRequest(request);

			JSONObject result = response.getResponse();

			boolean reloadCertificates = false;
			if (result.has("certificate") && !result.isNull("certificate")) {
				//update existing certificate

				synchronized (this) {
					logger.info("Wir haben ein neueres Zertifikat erhalten");

					// This runs under the same monitor as getOwnKeyStore, so no caller can read
					// the cached store while it is being replaced.
					File downloadCertificateFile = null;
					File downloadKeyFile = null;
					try {
						downloadCertificateFile = File.createTempFile("cert", null, serverContext.getTmpDir());

						// The certificate arrives base64-encoded and is written to a temporary
						// file first, so an invalid download never overwrites the existing
						// certificate file.
						byte[] data = Utils.decodeBase64( result.getString("certificate").getBytes());
						Utils.writeBytesToFile(downloadCertificateFile, data);

						KeyStore newKeyStore = null;

						// If a key was requested but the response has none, the existing key file
						// is used. That file does not exist in this case, so createKeyStore throws
						// FileNotFoundException, which the outer IOException handler logs.
						if (downloadKey && result.has("key")) {
							logger.info("Wir haben einen privaten Schl\u00FCssel erhalten");
							downloadKeyFile = File.createTempFile("key", null, serverContext.getTmpDir());
							data = Utils.decodeBase64( result.getString("key").getBytes());
							Utils.writeBytesToFile(downloadKeyFile, data);

							newKeyStore = createKeyStore(downloadKeyFile, downloadCertificateFile);
						} else {
							// Building the store from the new certificate and the existing key
							// checks that both parse before anything is moved.
							newKeyStore = createKeyStore(privateKeyFile, downloadCertificateFile);
						}


						//es hat geklappt -> daten in workdir kopieren
						FileUtils.move(downloadCertificateFile, certificateFile);
						// The key file is only moved when a new key was actually downloaded.
						if (downloadKeyFile != null) {
							FileUtils.move(downloadKeyFile, privateKeyFile);
						}
						// The cached store is swapped only after both files have been moved
						// successfully.
						this.keyStore= newKeyStore;
						reloadCertificates = true;
					} catch (NoSuchAlgorithmException e) {
						logger.error("Fehler bei der Zertifikatsabfrage", e);
					} catch (InvalidKeySpecException e) {
						logger.error("Fehler bei der Zertifikatsabfrage", e);
					} catch (CertificateException e) {
						logger.error("Fehler bei der Zertifikatsabfrage", e);
					} catch (KeyStoreException e) {
						logger.error("Fehler bei der Zertifikatsabfrage", e);
					} finally {
						// After a successful move the temporary files no longer exist, so these
						// deletes only clean up after failures.
						if (downloadCertificateFile != null && downloadCertificateFile.exists()) {
							downloadCertificateFile.delete();
						}
						if (downloadKeyFile != null && downloadKeyFile.exists()) {
							downloadKeyFile.delete();
						}
					}
				}
			} else {
				logger.debug("Kein neues Zertifikat erhalten");
			}

			// Listeners are notified outside the block above, through the synchronized
			// fireCertificateChanged.
			if (reloadCertificates) {
				fireCertificateChanged();
			}
		} catch (IOException e) {
			logger.warn("Konnte keine neuen Zertifikate anfragen", e);
		} catch (TransportException e) {
			logger.warn("Konnte keine neuen Zertifikate anfragen", e);
		}
	}

	/**
	 * Creates the tables when no version is recorded, or runs the upgrade scripts when the
	 * recorded version is lower than the target; a higher recorded version leaves the schema
	 * unchanged. Database and SQL failures become PluginInitException, which start only logs.
	 */
	private void databaseCheck() throws PluginInitException {
		DatabaseEngine databaseServer = serverContext.getDatabaseEngine();

		// Only this one dialect is handled; any other database skips table creation and upgrades
		// entirely.
		if (databaseServer.getDatabaseDialect() != DatabaseDialect.POSTGRESQL) {
			logger.warn("Es wurde keine angeschlossene PostgreSQL Datenbank gefunden. Es k\u00f6nnen daher keine Tabellen erstellt oder aktualisiert werden. Manche Teile dieses Schnittstellenpakets werden daher nicht funktionieren!");
			return;
		}

		Connection c = null;
		ResultSet rs = null;

		try {
			c = databaseServer.getConnection(false);

			// The recorded version defaults to 0 when the property is missing, and 0 selects a
			// full create.
			int db_version = Integer.parseInt(databaseServer.getProperty("M012", CONFIG_DATABASE_VERSION, "0"));

			logger.debug("Ford-Systemtabellen-Version: "+db_version);

			// A fresh create writes the target version straight away, because the create script is
			// taken to produce the current schema.
			if (db_version == 0) {
				//create database-schema
				databaseCreate(c);
				databaseServer.setProperty("M012", CONFIG_DATABASE_VERSION, DATABASE_VERSION + "");
			} else if (db_version < DATABASE_VERSION) {
				//update
				databaseUpgrade(c, db_version);
				databaseServer.setProperty("M012", CONFIG_DATABASE_VERSION, DATABASE_VERSION + "");
			}
			// The script changes are committed together on the connection obtained with false
			// above.
			c.commit();

		} catch (DatabaseException e) {
			throw new PluginInitException(e);
		} catch (SQLException e) {
			throw new PluginInitException(e);
		} finally {
			// Runs on every path, so the connection is handed back to the engine after a failure
			// as well.
			databaseServer.rollbackAndCloseResources(rs, c);
		}
	}

	private void databaseCreate(Connection c) throws SQLException {
		logger.debug("Erzeuge Ford-Tabellen in der Datenbank");
		// Loads the create script as a resource below the service's resource prefix and runs it as
		// a single statement string.
		String name = getResourcePrefix() + "db/create_tables.sql";
		String sql;
		try {
			sql = Utils.getResourceStringContent(name);
		} catch (IOException e) {
			throw new SQLException("Konnte das Template f\u00FCr die Datenbankerzeugung nicht einladen", e);
		}
		Statement st = c.createStatement();
		try {
			st.executeUpdate(sql);
		} finally {
			st.close();
		}
	}

	/**
	 * Runs one script per version step on the caller's connection, which commits them together
	 * afterwards.
	 */
	private void databaseUpgrade(Connection c, int currentVersion) throws SQLException {
		logger.info("Upgrade der Ford Tabellen von Version " + currentVersion + " auf Version " + DATABASE_VERSION);
		//upgrade-routine

		String sql = "";
		try {
			// Starting from version 10, for example, this runs the scripts for 10 to 11, 11 to 12
			// and 12 to 13, then stops at the target.
			for (; currentVersion != DATABASE_VERSION; currentVersion++ ) {
				String name = getResourcePrefix() + "db/upgrade_tables_" + currentVersion + "_" + (currentVersion + 1) + ".sql";
				sql = Utils.getResourceStringContent(name);
				Statement st = c.createStatement();
				try {
					st.executeUpdate(sql);
				} finally {
					st.close();
				}
			}
		} catch (IOException e) {
			throw new SQLException("Konnte das Template f\u00FCr die Datenbankerzeugung nicht einladen", e);
		}

	}

	/**
	 * Synchronized with add and remove, so the listener list cannot change during notification.
	 * Listeners are called in registration order on the calling thread.
	 */
	private synchronized void fireCertificateChanged() {
		for (FordCertificateListener fordCertificateListener : certificateListener) {
			fordCertificateListener.certificateUpdated();
		}
	}

	/**
	 * The key file name is the certificate dealer number plus ".p8b", e.g. "DEU12345.p8b" in the
	 * work directory.
	 */
	private File getPrivateKeyFile() throws IllegalStateException {
		String certificateDealerNumber = configuration.getString("certificate.dealer-number");
		if (certificateDealerNumber == null) {
			throw new IllegalStateException("Die Konfiguration der H\u00E4ndlernummer wurde noch nicht durchgef\u00FChrt!");
		}
		return new File(serviceContext.getWorkDirectory(), certificateDealerNumber + ".p8b");
	}

	/**
	 * The certificate file name is the certificate dealer number plus a fixed certificate suffix,
	 * in the same work directory as the key file.
	 */
	private File getCertificateFile() throws IllegalStateException {
		String certificateDealerNumber = configuration.getString("certificate.dealer-number");
		if (certificateDealerNumber == null) {
			throw new IllegalStateException("Die Konfiguration der H\u00E4ndlernummer wurde noch nicht durchgef\u00FChrt!");
		}
		return new File(serviceContext.getWorkDirectory(), certificateDealerNumber + ".b2d.ford.com.p7b");
	}
}
