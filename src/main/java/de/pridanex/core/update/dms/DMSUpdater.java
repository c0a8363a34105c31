/*
 * Checks a remote SOAP update service for DMS updates and installs them, reporting to an optional
 * UpdateMonitor. checkForUpdates sends an authenticated request to the test or live endpoint,
 * switching to a fallback endpoint when the host cannot be resolved, and caches the result for up
 * to thirty minutes. installUpdates reuses that check and takes the shared lock, plus a DMS lock
 * if any update is not hot-deployable. It then queues all download URLs and hands each update in
 * list order to downloadAndInstallUpdate and installUpdatePackage. installUpdatePackage extracts
 * the package under a lock file, updates the stored DMS version, mails the outcome and logs the
 * install back over the connection kind the check used. Install progress arrives over the
 * "updateprogress" socket protocol and reaches the monitor only while installUpdates runs.
 */
package de.pridanex.core.update.dms;

import de.pridanex.api.comm.socket.ClientSocketConnection;
import de.pridanex.api.comm.socket.SocketEngineException;
import de.pridanex.api.comm.socket.SocketProtocolException;
import de.pridanex.api.comm.socket.SocketProtocolHandler;
import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.api.plugin.Version;
import de.pridanex.api.plugin.VersionFormatException;
import de.pridanex.api.utils.FileDigest;
import de.pridanex.api.utils.FileUtils;
import de.pridanex.core.LockContext;
import de.pridanex.core.ServerContext;
import de.pridanex.core.ServiceEndpointType;
import de.pridanex.core.dms.LockException;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.statics.ServerConstants;
import de.pridanex.core.update.CommunicationException;
import de.pridanex.core.update.UpdateException;
import de.pridanex.core.update.UpdateMonitor;
import de.pridanex.core.utils.SequentialDownloadManager;
import de.pridanex.core.utils.Utils;
import de.pridanex.services.DMSUpdateService;
import de.pridanex.services.DMSUpdates;
import de.pridanex.services.ServiceException;
import de.pridanex.services.dmsupdates.types.DMSUpdate;
import de.pridanex.services.dmsupdates.types.GetDMSUpdateInformationRequest;
import de.pridanex.services.dmsupdates.types.GetDMSUpdateInformationResponse;
import de.pridanex.services.dmsupdates.types.LogDMSUpdateRequest;
import de.pridanex.services.dmsupdates.types.ObjectFactory;
import de.pridanex.services.types.AuthentificationCredentials;
import de.pridanex.services.types.DownloadInformation;
import de.pridanex.services.types.ServiceFault;
import de.pridanex.shared.UserContext;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.DigestException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.ws.WebServiceException;

import org.apache.cxf.service.factory.ServiceConstructionException;
import org.apache.log4j.Logger;

public class DMSUpdater {

	private static final Logger logger = Logger.getLogger(DMSUpdater.class);

	/**
	 * Die Anzahl der Millisekunden, an denen ein erneuter Update-Check
	 * durchgeführt wird. Max = 1800000 = 30min
	 */
	private static int MAX_TIME_SINCE_LAST_UPDATEREQUEST = 1800000;

	/**
	 * Formats the release date in the success mail as day, full month name in the JVM default
	 * locale, and four-digit year.
	 */
	private static SimpleDateFormat mailDateFormat = new SimpleDateFormat("dd. MMMM yyyy");

	private ServerContext serverContext;
	private Marshaller marshaller;
	private ObjectFactory dmsUpdateTypesObjectFactory;
	private de.pridanex.services.types.ObjectFactory servicesTypesObjectFactory;
	/**
	 * Minute-precision format for the dmsupdater.last.installed.date property written after a full
	 * install run.
	 */
	private DateFormat configDateFormat;
	/**
	 * Cached result of the last server query; null forces a fresh query. installUpdates clears it
	 * after every run, so a list of already installed updates is never served again.
	 */
	private DMSUpdateCheckResult checkResult;
	/**
	 * Registered with the socket engine in the constructor; installUpdates attaches the monitor to
	 * it only for the duration of an install run.
	 */
	private UpdateProgressProtocolHandler protocolHandler;
	/**
	 * Definiert, ob für folgende Web-Service Calls die Fallback-Verbindung zum
	 * Server verwendet werden soll.
	 */
	private boolean useFallbackConnection = false;

	/**
	 * Registers the progress handler under the protocol name "updateprogress" and builds a
	 * marshaller for the request and response types, used only for trace logging. JAXB or socket
	 * registration failures are wrapped in EngineException, so a half-built updater is never
	 * returned.
	 */
	public DMSUpdater(ServerContext serverContext) throws EngineException {
		this.serverContext = serverContext;
		this.dmsUpdateTypesObjectFactory = new ObjectFactory();
		this.servicesTypesObjectFactory = new de.pridanex.services.types.ObjectFactory();
		this.configDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		this.protocolHandler = new UpdateProgressProtocolHandler();
		try {
			serverContext.getSocketEngine().addProtocolHandler("updateprogress", protocolHandler);
			JAXBContext jaxbContext = JAXBContext.newInstance(GetDMSUpdateInformationResponse.class,
					GetDMSUpdateInformationRequest.class);
			marshaller = jaxbContext.createMarshaller();
		} catch (JAXBException e) {
			throw new EngineException(e);
		} catch (SocketEngineException e) {
			throw new EngineException(e);
		}
	}

	/**
	 * Builds the customer number and key credentials from the DMS DAO; both the update query and
	 * the install log request call this, so they authenticate the same way.
	 */
	private AuthentificationCredentials createAuthentificationCredentials() {
		// build Auth
		AuthentificationCredentials auth = servicesTypesObjectFactory.createAuthentificationCredentials();
		auth.setCustomerCode(serverContext.getDmsEngine().getDmsDAO().getDmsKdnr());
		auth.setCustomerKey(serverContext.getDmsEngine().getDmsDAO().getDmsKey());
		return auth;
	}

	/**
	 * Refuses to run without an active contract. Otherwise it returns the cached result if it is
	 * recent enough, or queries the server and replaces the cache. Synchronized with
	 * installUpdates, so a check cannot run while an install run is using the cache or the
	 * fallback flag.
	 */
	public synchronized DMSUpdateCheckResult checkForUpdates() throws UpdateException, CommunicationException {

		if (!serverContext.getLicenseEngine().isContractActive()) {
			throw new UpdateException(
					"Die Lizenz ist abgelaufen. Es können keine Updates mehr eingespielt werden.");
		}

		// Updates unter ISCobol sind derzeit deaktiviert: es wird ein leeres
		// Ergebnis gesetzt
		if (serverContext.getDmsEngine().isISEnvironment()) {
			logger.warn("DMS-Updates unter ISCobol werden derzeit nicht unterstützt und"
					+ " dieser Aufruf wird behandelt als gäbe es keine Updates");
			// Under ISCobol the server is not asked; an empty update list is stored as the cached
			// result instead.
			checkResult = new DMSUpdateCheckResult();
			checkResult.setUpdates(new ArrayList<>());
		}
		 
		// return last check result, if no longer than x (specified) milliseconds
		if (checkResult != null) {
			// The cache is valid for MAX_TIME_SINCE_LAST_UPDATEREQUEST ms. With 1800000, a result
			// 1799000 ms old is returned as is, while one 1801000 ms old triggers a new server
			// query.
			if (System.currentTimeMillis() - checkResult.getDate().getTime() <= MAX_TIME_SINCE_LAST_UPDATEREQUEST) {
				return checkResult;
			}
		}

		// by default, always use main connection
		useFallbackConnection = false;
		// useFallbackConnection, just reset above, becomes true again only if the fallback call
		// below succeeds; installUpdatePackage later reads it to pick the endpoint for its log
		// request.
		logger.debug("Abfrage des UpdateServers nach neuen DMSUpdates");
		try {
			// build request
			GetDMSUpdateInformationRequest request = dmsUpdateTypesObjectFactory
					.createGetDMSUpdateInformationRequest();
			AuthentificationCredentials auth = createAuthentificationCredentials();
			request.setAuth(auth);
			// The server receives the installed DMS version string, the DMS build number and this
			// server's own build constant to decide which updates apply.
			request.setCurrentDMSVersion(serverContext.getDmsEngine().getDmsVersion().toString());
			request.setCurrentDMSBuildNr(serverContext.getDmsEngine().getDmsVersion().getBuild());
			request.setCurrentPridaNexBuildNr(ServerConstants.BUILD);

			// build DMSUpdate object to do all soap stuff
			DMSUpdates dmsUpdates = new DMSUpdates();
			DMSUpdateService updateService = null;

			// QA and DEV both use the local test endpoint; every other endpoint type uses the live
			// one.
			switch (serverContext.getServiceEndpointType()) {
			case QA:
			case DEV:
				updateService = dmsUpdates.getLocalTestDMSDMSUpdates();
				break;
			default:
				updateService = dmsUpdates.getLiveDMSUpdates();
				break;
			}

			// configure ssl enabled transport
			serverContext.getHttpServerEngine().configureSOAPClientWitInternalTrustManager(updateService);

			GetDMSUpdateInformationResponse response = null;

			try {

				// get update information
				response = updateService.getDMSUpdateInformation(request);

			} catch (WebServiceException e) {
				// Trying fallback connection , if unknown host exception occurs
				if (serverContext.getServiceEndpointType() == ServiceEndpointType.QA) {
					// On QA the raw WebServiceException propagates unchanged: it is neither
					// wrapped in CommunicationException nor retried over the fallback.
					throw e;
				}
				// Only a host that cannot be resolved leads to the fallback; any other web service
				// error becomes a CommunicationException. On DEV this fallback goes to the live
				// fallback endpoint, not a test one.
				if (e.getCause() instanceof UnknownHostException) {
					logger.warn("Serververbindung fehlgeschlagen (" + e.getCause().getLocalizedMessage()
							+ "). Versuche Fallbackverbindung");
					// The fallback endpoint is configured with the extra true argument, and
					// installUpdatePackage repeats the same call when it uses the fallback.
					updateService = dmsUpdates.getLiveFallbackDMSUpdates();

					// configure ssl enabled transport
					serverContext.getHttpServerEngine()
							.configureSOAPClientWitInternalTrustManager(updateService, true);
					try {
						// try again with the fallback connection
						response = updateService.getDMSUpdateInformation(request);
						// if this was successfull, then use ever the fallback
						// connection
						useFallbackConnection = true;
					} catch (WebServiceException e2) {
						throw new CommunicationException(e2);
					}
				} else {
					throw new CommunicationException(e);
				}
			}

			// Reached only after a successful call on the main or fallback endpoint; the previous
			// cached result is replaced.
			checkResult = new DMSUpdateCheckResult();
			checkResult.setUpdates(response.getUpdateList());

			logger.debug("Es wurden " + response.getUpdateList().size() + " Updates gefunden");

			// Marshalling the whole response is costly, so it happens only when trace logging is
			// on.
			if (logger.isTraceEnabled()) {
				StringWriter writer = new StringWriter();
				marshaller.marshal(response, writer);
				logger.trace(writer.toString());
			}

			return checkResult;

		} catch (MalformedURLException e) {
			// MalformedURLException is a subclass of IOException, so this handler must stay before
			// the IOException one below or it would never be reached.
			throw new UpdateException(e);
		} catch (ServiceException e) {
			// get the service fault info, this is detailed (see wsdl)
			ServiceFault fault = e.getFaultInfo();

			logger.error("Fehler während der Abfrage des UpdateServers");
			logger.error("Fehlernummer: " + fault.getFaultCode());
			// The fault code is always logged; fault string and details only when they are
			// non-null and non-empty.
			if (fault.getFaultString() != null && !"".equals(fault.getFaultString())) {
				logger.error("Fehler: " + fault.getFaultString());
			}
			if (fault.getFaultDetails() != null && !"".equals(fault.getFaultDetails())) {
				logger.error("Details: " + fault.getFaultDetails());
			}

			throw new UpdateException(
					"Die Updates konnten nicht bezogen werden: '" + e.getLocalizedMessage() + "'. Weitere Details im Log", e);

		} catch (JAXBException e) {
			throw new UpdateException(
					"Fehler während der Verarbeitung der XML-Daten vom Server" + ": " + e.getLocalizedMessage(), e);
		} catch (IOException e) {
			throw new UpdateException(
					"Konnte die derzeit installierte Version nicht feststellen: " + e.getLocalizedMessage(), e);
		} catch (ServiceConstructionException e) {
			throw new UpdateException("Fehler während der Erstellung des Service: " + e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Downloads one update's package into the temp path, checks it against the size and hashes the
	 * server sent, installs it and deletes the zip. Monitor calls are made only when a monitor is
	 * given. An update without download information is skipped but still logged as installed.
	 */
	private void downloadAndInstallUpdate(SequentialDownloadManager downloadManager, DMSUpdate dmsUpdate,
			UpdateMonitor monitor) throws DMSUpdateException, CommunicationException {
		if (dmsUpdate == null) {
			throw new DMSUpdateException("Es wurde kein DMSUpdate angegeben (null)");
		}

		logger.info("Einspielen des DMSUpdate nr. " + dmsUpdate.getUpdateNr() + ". Aktualisiere auf Build "
				+ dmsUpdate.getDmsBuildNr() + " v" + dmsUpdate.getDmsVersion());
		File dmsUpdateZip;
		URL downloadURL;
		Utils.DownloadMonitor downloadMonitor = null;

		if (monitor != null) {
			// Adapts UpdateMonitor to the download callback: the total size argument is dropped,
			// since the size was already passed to startDownload.
			downloadMonitor = new Utils.DownloadMonitor() {
				public void updateProgress(long size, long downloadedBytes, int averageDownloadSpeed, int eta) {
					monitor.updateDownloadProgress(downloadedBytes, averageDownloadSpeed, eta);
				}

				public long getUpdateSpeedIntervall() {
					return monitor.getDownloadProgressUpdateIntervall();
				}
			};
		}

		DownloadInformation downloadInformation = dmsUpdate.getDownloadInformation();

		try {

			if (downloadInformation != null) {

				if (monitor != null) {
					monitor.startDownload(UpdateMonitor.SubSystem.dms, downloadInformation.getFileName(),
							downloadInformation.getSize());
				}

				// Every update reuses the same temp file name; this works because updates are
				// handled one after another inside the synchronized installUpdates, and the file
				// is removed after a successful install.
				dmsUpdateZip = new File(serverContext.getServerProperties().getTmpPath(), "dmsUpdate.zip");
				downloadURL = new URL(downloadInformation.getUrl());
				// The expected digest combines the announced size with SHA-512 and Whirlpool
				// hashes, so a corrupted or altered download fails with DigestException before
				// anything is installed.
				FileDigest knownDigest = new FileDigest(downloadInformation.getSize(), null,
						downloadInformation.getHashSha512(), downloadInformation.getHashWhirlpool());

				// download the file and check it against the known digest
				downloadManager.downloadFileWithDigest(knownDigest, downloadURL, dmsUpdateZip, downloadMonitor);

				if (monitor != null) {
					monitor.finishedDownload();
					monitor.startInstall(UpdateMonitor.SubSystem.dms, downloadInformation.getFileName());
				}

				// Installation runs only after the digest check passed; the zip is deleted only if
				// installUpdatePackage returns normally.
				installUpdatePackage(dmsUpdateZip, monitor);
				dmsUpdateZip.delete();

				if (monitor != null) {
					monitor.finishedInstall();
				}
			}
		} catch (MalformedURLException e) {
			// URL and digest errors become hard (non-soft) DMSUpdateExceptions; the order of
			// catches matters because MalformedURLException is also an IOException.
			throw new DMSUpdateException(e, false);
		} catch (DigestException e) {
			throw new DMSUpdateException(e, false);
		} catch (IOException e) {
			// Other I/O errors during download or install are reported as communication failures,
			// which installUpdates passes through as such.
			throw new CommunicationException(e);
		}

		logger.info("Update erfolgreich eingespielt");
	}

	/**
	 * Extracts and installs one update package into the "$update" folder below the DMS base path,
	 * updates the stored DMS version, keeps a backup and sends a notification mail in every case.
	 * After a success it logs the install to the update server.
	 */
	private void installUpdatePackage(File dmsUpdateZip, UpdateMonitor monitor) throws DMSUpdateException {
		// extract, read information , install

		if (dmsUpdateZip == null) {
			throw new DMSUpdateException("Keine gültiges Update-Paket: NULL");
		}

		// build uuid and username
		UUID uuid = null;
		String installUserString = null;
		DMSUpdatePackage dmsUpdatePackage = null;
		boolean updateSuccessful = false;
		boolean updateInstalled = false;

		File outputFolder = new File(serverContext.getDmsEngine().getDmsBasePath(), "$update");
		File outputFolderLockFile = new File(outputFolder, ".lock");
		// A leftover .lock file means an earlier install stopped after installUpdate had started
		// and was not cleaned up; every later install is refused with a hard error until the
		// folder is repaired by hand.
		if (outputFolderLockFile.exists()) {
			throw new DMSUpdateException(
					"Ein vorhergehendes Update wurde während der Installation unterbrochen. Bitte mit dem Softwarehaus Beispiel in Verbindung setzen um das Problem zu beheben!",
					false);
		}

		// A "$update" folder without a lock file is just leftover extraction output and is removed
		// before extracting again.
		if (outputFolder.exists()) {
			FileUtils.delete(outputFolder);
		}

		try {

			// load the package
			dmsUpdatePackage = new DMSUpdatePackage(dmsUpdateZip, outputFolder, serverContext);
			// The package gets the monitor so it can report its own progress; the UUID is read now
			// because the log request below needs it.
			dmsUpdatePackage.setUpdateMonitor(monitor);
			uuid = dmsUpdatePackage.getUUID();

			// The install user is taken from the calling thread's UserContext and sent with the
			// log request.
			installUserString = UserContext.GetUser().getUserName();

			// check for backup folder
			File backupPath = new File(this.serverContext.getServerProperties().getCoreWorkPath(), "$dmsupdatebackups");
			// Backups of replaced files are kept in "$dmsupdatebackups" under the core work path.
			if (!backupPath.exists()) {
				backupPath.mkdir();
			}

			// install the package
			List<FileInfo> files = null;
			try {
				// The lock file exists exactly while installUpdate may be changing the DMS, which
				// lets the check above detect a crash in this window.
				outputFolderLockFile.createNewFile();
				files = dmsUpdatePackage.installUpdate();
				updateInstalled = true;
			} catch (DMSUpdateException e) {
				// A soft error leaves nothing half-installed, so temp files, lock file and folder
				// are removed and a retry is possible; a hard error keeps the lock file so later
				// installs stay blocked. Both are rethrown.
				if (e.isSoft()) {
					// in case of a soft error we clean everything
					// and can go on
					dmsUpdatePackage.cleanAll(); // clean all temp files
					outputFolderLockFile.delete();
					outputFolder.delete();
				}
				// eventually give up and send mail etc.
				throw e;
			}

			// and eventually update the version and build number by
			// taking it from the update package
			Version newVersion = null;
			// The package's version string is preferred; if it cannot be parsed, the installed
			// version is kept and only its build is changed.
			try {
				// parse version from package
				newVersion = Version.parseString(dmsUpdatePackage.getVersion());
			} catch (VersionFormatException e) {
				logger.warn(
						"Konnte die Versionsinformation nicht interpretieren. Es wird nur die Build-Nummer aktualisiert: "
								+ e.getLocalizedMessage());
				// take the version from the current installation
				newVersion = serverContext.getDmsEngine().getDmsVersion();
			}
			// set built number from package
			newVersion.setBuild(dmsUpdatePackage.getUpdatesToBuild());
			// Example: installed 4.2 build 100, unparseable package version, getUpdatesToBuild
			// 105, so the stored version becomes 4.2 build 105.
			serverContext.getDmsEngine().setDmsVersion(newVersion);

			if (dmsUpdatePackage.hasBackup()) {
				// The backup is named after the build the package was based on; for build 104 it
				// is backup_of_updateid_104.zip.
				File backupFile = new File(backupPath,
						"backup_of_updateid_" + dmsUpdatePackage.getBasedOnBuild() + ".zip");
				FileUtils.copy(dmsUpdatePackage.getBackupFile(), backupFile);
			}
			// Set only after version update and backup copy both succeeded; this flag alone
			// decides which mail the finally block sends.
			updateSuccessful = true;

		} catch (IOException e) {
			// Plain I/O errors use the single-argument DMSUpdateException, while a package format
			// error below is explicitly marked not soft.
			throw new DMSUpdateException(e);
		} catch (DMSUpdatePackageFormatException e) {
			throw new DMSUpdateException(e, false);
		} finally {

			// cleanAll the package
			if (dmsUpdatePackage != null) {
				// Cleanup is done here only after a successful install; the soft-failure path
				// above does its own cleanup.
				if (updateInstalled) {
					// Cleanup here runs only if installUpdate returned, even when a later step
					// such as the backup copy failed.
					dmsUpdatePackage.cleanAll();
					outputFolderLockFile.delete();
					outputFolder.delete();
				}
			}

			// send email
			if (updateSuccessful) {
				// The success mail goes to the customer with version, build, release date and the
				// package documentation.
				String message = "Sehr geehrter Anwender,\nsoeben wurde ein Update für BRAVANIA eingespielt!\n\n"
						+ "Version:" + dmsUpdatePackage.getVersion() + "\nBuild: " + dmsUpdatePackage.getUpdatesToBuild()
						+ "\nRelease Datum: " + mailDateFormat.format(dmsUpdatePackage.getReleaseDate())
						+ "\n\nBeschreibung:\n" + dmsUpdatePackage.getDocumentation();
				serverContext.getMailEngine().sendNotification(MailServer.NotificationType.Information,
						SpecialRecipient.CUSTOMER, "Updatesystem", "BRAVANIA Update eingespielt", message);
			} else {
				// On any failure the vendor is notified; package details are added only when the
				// package could be loaded. Because this runs in finally, the mail is sent before
				// the exception leaves the method.
				String message = "Achtung!! Ein DMSUpdate konnte nicht eingespielt werden!!";
				if (dmsUpdatePackage != null) {
					message = "Achtung!! Ein DMSUpdate konnte nicht eingespielt werden!!\n\n" + "UUID:"
							+ dmsUpdatePackage.getUUID().toString() + "\nVersion:" + dmsUpdatePackage.getVersion()
							+ "\nBuild: " + dmsUpdatePackage.getUpdatesToBuild() + "\n\nBeschreibung:\n"
							+ dmsUpdatePackage.getDocumentation();
				}
				serverContext.getMailEngine().sendNotification(MailServer.NotificationType.Error,
						SpecialRecipient.VENDOR, "Updatesystem", null, message);
			}
		}

		// Only reached when the block above completed without an exception, so uuid and
		// installUserString are set here.
		try {
			DMSUpdates context = new DMSUpdates();
			DMSUpdateService dmsUpdateService = null;
			// send back info
			switch (serverContext.getServiceEndpointType()) {
			case QA:
			case DEV:
				dmsUpdateService = context.getLocalTestDMSDMSUpdates();
				break;
			default:
				// In this case we use the cached value from 'checkForUpdates'
				if (useFallbackConnection) {
					// The flag comes from the check that produced the update list, which may have
					// been a cached result from an earlier call.
					dmsUpdateService = context.getLiveFallbackDMSUpdates();
					serverContext.getHttpServerEngine()
							.configureSOAPClientWitInternalTrustManager(dmsUpdateService, true);
				} else {
					dmsUpdateService = context.getLiveDMSUpdates();
					serverContext.getHttpServerEngine().configureSOAPClientWitInternalTrustManager(dmsUpdateService);
				}
				break;
			}

			LogDMSUpdateRequest logRequest = dmsUpdateTypesObjectFactory.createLogDMSUpdateRequest();

			logRequest.setAuth(createAuthentificationCredentials());
			logRequest.setUuid(uuid.toString());
			logRequest.setInstallUser(installUserString);
			// The reported version and build are read after setDmsVersion, so the server sees the
			// state after this update.
			logRequest.setCurrentDMSVersion(serverContext.getDmsEngine().getDmsVersion().toString());
			logRequest.setCurrentDMSBuildNr(serverContext.getDmsEngine().getDmsVersion().getBuild());
			logRequest.setInstallDate(new Date());

			// do send back the message to the server
			dmsUpdateService.logDMSUpdate(logRequest);

		} catch (MalformedURLException e) {
			// Failures of the log request are only logged; the update itself already counts as
			// installed and no exception reaches the caller.
			logger.fatal(e.getLocalizedMessage(), e);
		} catch (IOException e) {
			logger.fatal(e.getLocalizedMessage(), e);
		} catch (WebServiceException e) {
			logger.error("Logmeldung an den Updateserver konnte nicht durchgeführt werden: " + e.getLocalizedMessage(),
					e);
		}
	}

	/**
	 * Runs a full install of all pending updates: licence check, update check (possibly cached),
	 * locks, queued downloads, installs in list order and bookkeeping in the server properties.
	 * Errors are reported to the monitor and rethrown, mostly as UpdateException.
	 */
	public synchronized void installUpdates(UpdateMonitor monitor)
			throws LockException, UpdateException, CommunicationException {

		if (!serverContext.getLicenseEngine().isContractActive()) {
			throw new UpdateException(
					"Die Lizenz ist abgelaufen. Es können keine Updates mehr eingespielt werden.");
		}

		// check for updates
		DMSUpdateCheckResult checkResult = checkForUpdates();
		// The local variable shadows the field; the field itself is only cleared in the finally
		// block below.
		List<DMSUpdate> updates = checkResult.getUpdates();
		logger.debug("Einspielen von " + updates.size() + " Update(s)");
		boolean dmsLocked = false;

		// acquire the shared lock
		Lock lock = LockContext.getSharedLock();
		try {
			// The shared lock is released by the outer finally however the run ends, including a
			// failed DMS lock request.
			lock.lock();

			for (DMSUpdate dmsUpdate : updates) {
				// Finds the first update that is not hot-deployable; one DMS lock covers all
				// updates, so the loop stops at the first lock acquired. If every update is
				// hot-deployable, no DMS lock is taken.
				if (dmsUpdate.isHotDeployment()) {
					continue; // ignore hotdeployment
				}
				// We need a DMS lock if ANY of the updates indicate
				// that they are NOT hotdeployable
				try {
					serverContext.getDmsEngine().requestDMSLock("update");
					if (monitor != null) {
						monitor.dmsLocked();
					}
					dmsLocked = true;
				} catch (LockException e) {
					logger.error("Konnte das DMS nicht Locken: " + e.getLocalizedMessage());
					// The lock failure is rethrown before the inner try, so its finally (lock
					// release, monitor detach, cache reset) does not run for this case.
					throw e;
				}
				break; // at this point we got what we wanted. A DMS lock
			}

			try {

				// From here on, progress lines from the socket protocol are forwarded to this
				// monitor.
				protocolHandler.setUpdateMonitor(monitor);

				// download and install the updates
				SequentialDownloadManager downloadManager = Utils
						.createSequentialDownloadManager(serverContext.getServerProperties().getTmpPath());
				// All download URLs are handed to the manager first, in the same order as the
				// install loop below processes the updates; updates without download information
				// are left out.
				for (DMSUpdate dmsUpdate : updates) {
					if (dmsUpdate.getDownloadInformation() != null) {
						downloadManager.append(new URL(dmsUpdate.getDownloadInformation().getUrl()));
					}
				}
				downloadManager.start();

				// Stops at the first failing update; updates before it stay installed.
				for (DMSUpdate dmsUpdate : updates) {
					downloadAndInstallUpdate(downloadManager, dmsUpdate, monitor);
				}

				// store information about the installed update in the server properties
				Version dmsVersion = serverContext.getDmsEngine().getDmsVersion();
				// Records the version and build reached after the last installed update, plus the
				// current time, in the server properties.
				serverContext.getServerProperties().setProperty("dmsupdater.last.installed.build", "" + dmsVersion.getBuild());
				serverContext.getServerProperties().setProperty("dmsupdater.last.installed.version", "" + dmsVersion.toString());
				serverContext.getServerProperties().setProperty("dmsupdater.last.installed.date",
						configDateFormat.format(new Date()));

			} catch (DMSUpdateException e) {
				if (monitor != null) {
					monitor.errorOccured("DMS-Update fehlgeschlagen: " + e.getLocalizedMessage(), e);
				}
				logger.error("DMS-Update fehlgeschlagen: " + e.getLocalizedMessage(), e);
				throw new UpdateException(e);
			} catch (CommunicationException e) {
				if (monitor != null) {
					monitor.errorOccured("DMS-Update fehlgeschlagen: Kommunikationsfehler mit dem Server", e);
				}
				throw e;
			} catch (IOException e) {
				if (monitor != null) {
					monitor.errorOccured("DMS-Update fehlgeschlagen, da die derzeitige Version des DMS war nicht feststellbar war", e);
				}
				throw new UpdateException("DMS-Update fehlgeschlagen, da die derzeitige Version des DMS war nicht feststellbar war", e);
			} catch (RuntimeException e) {
				if (monitor != null) {
					monitor.errorOccured("DMS-Update fehlgeschlagen: Unbekannter Fehler", e);
				}
				throw new UpdateException("DMS-Update fehlgeschlagen: Unbekannter Fehler", e);
			} finally {

				// The DMS lock is released only if it was actually taken, and the monitor is told
				// only in that case.
				if (dmsLocked) {
					serverContext.getDmsEngine().releaseDMSLock();
					if (monitor != null) {
						monitor.dmsLockReleased();
					}
				}

				// Detaching the monitor means later progress lines are still parsed and
				// acknowledged but no longer reported.
				protocolHandler.setUpdateMonitor(null);

				// at last reset the lastUpdateResult
				resetLastUpdateResult();
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Clearing the cache makes the next checkForUpdates query the server, since installed updates
	 * must not be offered again.
	 */
	private void resetLastUpdateResult() {
		this.checkResult = null;
	}

	/**
	 * Socket protocol handler that acknowledges each progress line from the installing side with
	 * "+OK" and forwards the parsed counters and descriptions to the current monitor, if any.
	 */
	class UpdateProgressProtocolHandler implements SocketProtocolHandler {

		private Logger logger = Logger.getLogger(UpdateProgressProtocolHandler.class);
		private Pattern progressPattern;
		private UpdateMonitor updateMonitor;
		private boolean running = true;
		private ClientSocketConnection clientConnection;

		UpdateProgressProtocolHandler() {
			super();
			// Six counters followed by three free-text descriptions. Example: "PROGRESS 3 1 10 4 0
			// 0 ROUTINE DESCRIPTION:Tables MAINSTEP DESCRIPTION:Copy SUBSTEP DESCRIPTION:" gives 3
			// routines, 1 finished, 10 main steps, 4 finished, no sub steps and an empty sub step
			// text.
			progressPattern = Pattern.compile(
					"PROGRESS (\\d+) (\\d+) (\\d+) (\\d+) (\\d+) (\\d+) ROUTINE DESCRIPTION:(.*) MAINSTEP DESCRIPTION:(.*) SUBSTEP DESCRIPTION:(.*)");
		}

		/**
		 * Handles one client session: it greets with "+OK", then reads lines until the connection
		 * returns null. The connection is kept in a field so stopHandler can abort it.
		 */
		public void forwardCommunication(String startCommand, ClientSocketConnection clientConnection)
				throws SocketProtocolException {
			Matcher m = null;
			int routines = 0;
			int routinesFinished = 0;
			int mainSteps = 0;
			int mainStepsFinished = 0;
			int subSteps = 0;
			int subStepsFinished = 0;
			String routineDescription = "";
			String mainStepDescription = "";
			String subStepDescription = "";
			this.clientConnection = clientConnection;

			try {

				// first respond OK to the client (report that we are there)
				clientConnection.println("+OK");

				// react on something
				String msg = null;
				// Each line must match the whole pattern; the first malformed line ends the
				// session with a SocketProtocolException.
				while ((msg = clientConnection.readLine(0)) != null) {

					m = progressPattern.matcher(msg);
					if (!m.matches()) {
						throw new SocketProtocolException("Format Fehler");
					}
					// The groups contain only digits, but a run beyond int range still makes
					// parseInt throw NumberFormatException, which leaves this method.
					routines = Integer.parseInt(m.group(1));
					routinesFinished = Integer.parseInt(m.group(2));
					mainSteps = Integer.parseInt(m.group(3));
					mainStepsFinished = Integer.parseInt(m.group(4));
					subSteps = Integer.parseInt(m.group(5));
					subStepsFinished = Integer.parseInt(m.group(6));
					routineDescription = m.group(7);
					mainStepDescription = m.group(8);
					subStepDescription = m.group(9);

					if (logger.isTraceEnabled()) {
						logger.trace("routines:" + routines + ", routinesFinished:" + routinesFinished + ", mainSteps:"
								+ mainSteps + ", mainStepsFinished:" + mainStepsFinished + ", subSteps:" + subSteps
								+ ", subStepsFinished:" + subStepsFinished + ", routineDescription:"
								+ (routineDescription != null ? routineDescription : "") + ", mainStepDescription:"
								+ (mainStepDescription != null ? mainStepDescription : "") + ", subStepDescription:"
								+ (subStepDescription != null ? subStepDescription : ""));
					}

					// here we got the message and parsed it. Next step to do is
					// to forward it to the monitor
					if (updateMonitor != null) {
						// The monitor field is read on every line, so attaching or detaching a
						// monitor takes effect on the next message.
						updateMonitor.updateInstallProgress(routines, routinesFinished, mainSteps, mainStepsFinished,
								subSteps, subStepsFinished, routineDescription, mainStepDescription,
								subStepDescription);
					}

					// and respond OK (just to show the other end we are there)
					clientConnection.println("+OK");
				}
			} catch (IOException e) {
				// fine do nothing
			}
		}

		public void shutdownHandler() {
			this.running = false;
		}

		/**
		 * Calls aboard on the most recently handled connection; does nothing if no session has
		 * started yet.
		 */
		protected void stopHandler() {
			if (clientConnection != null) {
				clientConnection.aboard();
			}
		}

		/**
		 * Called by installUpdates with its monitor at the start and with null at the end of each
		 * run.
		 */
		protected void setUpdateMonitor(UpdateMonitor updateMonitor) {
			this.updateMonitor = updateMonitor;
		}
	}
}
