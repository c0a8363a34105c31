package de.pridanex.core.update.server;

import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.api.utils.FileDigest;
import de.pridanex.api.utils.FileUtils;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.Messages;
import de.pridanex.core.ServerContext;
import de.pridanex.core.ServerProperties;
import de.pridanex.core.dms.DMSRuntimeException;
import de.pridanex.core.plugin.InstallationException;
import de.pridanex.core.plugin.PluginInformation;
import de.pridanex.core.statics.Environment;
import de.pridanex.core.statics.ServerConstants;
import de.pridanex.core.update.UpdateException;
import de.pridanex.core.update.UpdateMonitor;
import de.pridanex.core.utils.Utils;
import de.pridanex.services.PridaNexUpdates;
import de.pridanex.services.ServiceException;
import de.pridanex.services.UpdateService;
import de.pridanex.services.dmsserverupdates.types.API;
import de.pridanex.services.dmsserverupdates.types.Client;
import de.pridanex.services.dmsserverupdates.types.Core;
import de.pridanex.services.dmsserverupdates.types.GetServiceListRequest;
import de.pridanex.services.dmsserverupdates.types.GetServiceListResponse;
import de.pridanex.services.dmsserverupdates.types.GetServiceUpdateInformationRequest;
import de.pridanex.services.dmsserverupdates.types.GetServiceUpdateInformationResponse;
import de.pridanex.services.dmsserverupdates.types.GetUpdateInformationRequest;
import de.pridanex.services.dmsserverupdates.types.GetUpdateInformationResponse;
import de.pridanex.services.dmsserverupdates.types.Java;
import de.pridanex.services.dmsserverupdates.types.ObjectFactory;
import de.pridanex.services.dmsserverupdates.types.Service;
import de.pridanex.services.dmsserverupdates.types.ServiceUpdateInfo;
import de.pridanex.services.types.AuthentificationCredentials;
import de.pridanex.services.types.DownloadInformation;
import de.pridanex.services.types.ServiceFault;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.crypto.Cipher;
import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;

/**
 * Die Klasse {@code ServerUpdater} ist für die Updates des PridaNex und deren Plugins zuständig.
 * 
 */
public class ServerUpdater {

	/**
	 * Gibt an, wie alt der letzte Check sein darf, bis der UpdateServer erneut nach den Updates gefragt wird.
	 */
	private static int MAX_TIME_SINCE_LAST_UPDATEREQUEST = 10 * 1000;

	private static Logger logger = Logger.getLogger(ServerUpdater.class);

	/**
	 * Lädt die Datei von der URL ({@link DownloadInformation#getUrl()}) in das Zielverzeichnis und wird benannt wie im Parameter
	 * {@code filename} angegeben.
	 * <p>
	 * Die md5-Prüfsumme wird vor dem Rückgabe des lokalen Files überprüft.
	 * 
	 * @param destinationPath Das Zielverzeichnis, in dem die Datei gespeichert werden soll.
	 * @param filename Dateiname der gespeichert wird.
	 * @param downloadInfo URL, Größe und MD5-Prüfsumme der herunter zu ladenden Datei.
	 * @param maxFileSize Gibt an, wie groß die Datei sein darf. Ist die angegebene Größe der Datei größer, so wird der Download nicht
	 *            gestartet!
	 * @param monitor Monitor für den Status des Download.
	 * @return Ein Objekt der Klasse {@code File} auf die heruntergeladene Datei.
	 * @throws MalformedURLException Die URL ist ist nicht korrekt.
	 * @throws SocketTimeoutException Absendeseite sendet keine Daten mehr.
	 * @throws IOException Auf das Zielverzeichnis kann nicht geschrieben werden.
	 * @throws UpdateException Bei einer fehlerhaften MD5-Prüfsumme oder wenn Größe der heruntergeladenen Datei nicht mit der angegebenen übereinstimmt.
	 */
	private static File DownloadUpdate(File destinationPath, String filename, DownloadInformation downloadInfo, int maxFileSize, final UpdateMonitor monitor) throws MalformedURLException, SocketTimeoutException, IOException, UpdateException{

		URL downloadURL = null;
		String url = downloadInfo.getUrl();
		if(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")){
			downloadURL = new URL(url);
		}
		else{
			throw new UpdateException("Unbekannte Quelle. Ich weiß nicht wie ich von dieser Quelle laden soll: " + url);
		}

        LoggerUtils.debug(logger, "Download von {0} nach {1}", new Object[] { url, destinationPath.getAbsolutePath() + File.separatorChar + filename });
		URLConnection con = downloadURL.openConnection();

		// Die Konfiguration des Timeouts für den Socket
		con.setConnectTimeout(ServerContext.getSingleInstance().getServerProperties().getInteger("socket.connect.timeout"));
		con.setReadTimeout(ServerContext.getSingleInstance().getServerProperties().getInteger("socket.read.timeout"));

		// Ermittle die Gesamtgröße der Datei
		long size = con.getContentLengthLong();
		if(size == -1){
			size = downloadInfo.getSize(); // Falls kein Content-Length mitgesendet wurde, verwende die Größe aus den Download-Informationen
		}

		// Sicherheitsprüfungen
		if(downloadInfo.getSize() > maxFileSize){
			throw new UpdateException(MessageFormat.format(Messages.getString("UpdateSystem.1"), maxFileSize, downloadInfo.getSize()));
		}
		if(downloadInfo.getSize().longValue() != size){
			throw new UpdateException(MessageFormat.format(Messages.getString("UpdateSystem.3"), downloadInfo.getSize(), size));
		}

        logger.trace(MessageFormat.format("Starte den Download von {1} Bytes ({0})", downloadURL.toExternalForm(), size));
		Utils.DownloadMonitor downloadMonitor = null;
		if(monitor != null){
			downloadMonitor = new Utils.DownloadMonitor() {
				@Override
				public void updateProgress(long size, long downloadedBytes, int averageDownloadSpeed, int eta) {
					monitor.updateDownloadProgress(downloadedBytes, averageDownloadSpeed, eta);
				}

				@Override
				public long getUpdateSpeedIntervall() {
					return monitor.getDownloadProgressUpdateIntervall();
				}
			};
		}

		File outputFile = new File(destinationPath, filename);
		FileDigest digest = Utils.downloadFile(con, outputFile, downloadMonitor);

		// Auf Korrektheit der md5 Prüfsumme prüfen
		String md5sumStr = digest.getMd5();
		if(!downloadInfo.getHashMd5().toLowerCase().equals(md5sumStr.toLowerCase())){
			outputFile.delete();
			throw new UpdateException(MessageFormat.format(Messages.getString("UpdateSystem.2"), md5sumStr, downloadInfo.getHashMd5(), size));
		}

		return outputFile;
	}

	/** Der ServerContext. */
	private ServerContext serverContext;

	/** Die Factory zum Erzeugen von allen Typen, welche bei der SOAP Kommunikation verwendet werden. */
	private ObjectFactory pridaNexUpdateTypesObjectFactory = null;

	/** Die Factory zum Erzeugen von allen Typen, welche bei der SOAP Kommunikation allgemein verwendet werden. */
	private de.pridanex.services.types.ObjectFactory servicesTypesObjectFactory = null;

	/** Der Webservice für den SOAP Zugriff. */
	private PridaNexUpdates pridaNexUpdatesService;

	/** Der Webservice für den SOAP Zugriff. */
	private UpdateService updateService;

	private volatile ServerUpdateCheckResult checkResult;

	/**
	 * Erzeugt eine neue Instanz. Die übergebene Referenz auf den {@link ServerContext} darf nicht {@code null} sein.
	 * 
	 * @param serverContext Die Referenz auf den {@link ServerContext}.
	 */
	public ServerUpdater(ServerContext serverContext) {
		this.serverContext = serverContext;
		this.pridaNexUpdateTypesObjectFactory = new ObjectFactory();
		this.servicesTypesObjectFactory = new de.pridanex.services.types.ObjectFactory();
	}

	/**
	 * Prüft auf Updates für den PridaNex und für die Plugins.
	 * 
	 * @return Die Prüfergebnisse.
	 * @throws UpdateException bei einem Fehler bei der Abfrage auf Updates.
	 */
	public ServerUpdateCheckResult checkForUpdates() throws UpdateException {

		// Prüfe ob der Server überhaupt in der Lage ist Updates zu installieren
		if(!serverContext.getLicenseEngine().isContractActive()){
			throw new UpdateException("Die Lizenz ist abgelaufen. Es können keine Updates mehr eingespielt werden.");
		}

		if(checkResult != null && System.currentTimeMillis() - checkResult.getDate().getTime() <= MAX_TIME_SINCE_LAST_UPDATEREQUEST){
			return checkResult;
		}

		ServerProperties serverSettings = serverContext.getServerProperties();

		logger.debug("Prüfe auf Updates für den PridaNex");

		//
		// Vorbereiten der SOAP-Anfrage.
		//
		boolean coreBetaAllowed = Boolean.parseBoolean(serverSettings.getProperty("core.betaupdates", "false"));
		ServerUpdateCheckResult checkResult = new ServerUpdateCheckResult();

		try {
			// Liste erzeugen, um die Plugins zu übertragen
			List<ServiceUpdateInfo> infos = new ArrayList<ServiceUpdateInfo>();

			for (PluginInformation plugin : serverContext.getPluginEngine().getPluginInformations()) {
				ServiceUpdateInfo info = pridaNexUpdateTypesObjectFactory.createServiceUpdateInfo();
				info.setName(plugin.getPluginConfig().getName());
				info.setBetaAllowed(plugin.getPluginSettings().isBetaupdates());
				infos.add(info);
			}

			// Die Light-Abfrage: Einfach alle Informationen auf einen Schlag abfragen.
			GetUpdateInformationRequest request = pridaNexUpdateTypesObjectFactory.createGetUpdateInformationRequest();
			request.setAuth(createAuthentificationCredentials());
			request.setCoreBuild(ServerConstants.BUILD);
			request.setCoreVersion(ServerConstants.VERSION.toString());
			request.setCoreBetaAllowed(coreBetaAllowed);
			if (serverContext.getServerStarter() != null) {
				// Ohne unbeschränkte Kryptographie-Policy (AES < 256 Bit) wird eine feste ältere Java-Version gemeldet
				try{
					if(Cipher.getMaxAllowedKeyLength("AES") < 256){
						request.setJavaVersion("1.7.0_78");
					}
					else{
						request.setJavaVersion(System.getProperty("java.runtime.version"));
					}
				}
				catch(NoSuchAlgorithmException e1){
					request.setJavaVersion(System.getProperty("java.runtime.version"));
				}
			}
			request.getServiceList().addAll(infos);

			// Ermittle die Build-Nr des Clients, wenn der Installer vorhanden ist
			File dmsClientInstaller = new File(serverContext.getDmsEngine().getDmsBasePath(), "setup" + File.separatorChar + "client" + File.separatorChar + "DMSClientInstaller.jar");
			try {
				if(dmsClientInstaller.exists()){
					int clientBuild = getBuildFromClientInstaller(dmsClientInstaller);
					request.setClientBuild(clientBuild);
				}
			}
			catch(Exception e) {
				logger.error("Fehler während der Abfrage der eingesetzten DMSClient Version: " + e.getLocalizedMessage());
			}

			updateService = getUpdateService();
			logger.debug("getUpdateInformation() an den Server senden");
			GetUpdateInformationResponse result = updateService.getUpdateInformation(request);

			Core core = result.getCore();
			if(!Environment.IS_DEVELOPMENT_ENVIRONMENT && core.getBuild() > ServerContext.BUILD){
				checkResult.setCore(core);
			}

			API api = result.getApi();
			if(!Environment.IS_DEVELOPMENT_ENVIRONMENT && api.getBuild() > ServerContext.API_BUILD){
				checkResult.setApi(api);
			}

			checkResult.setJava(result.getJava());
			if(!serverContext.getServerConfig().getBoolean("dmsupdater.disabled")){
				checkResult.setClient(result.getClient());
			}

			List<Service> services = result.getServiceList();
			for (Service service : services) {
				PluginInformation plugin = serverContext.getPluginEngine().getPluginInformation(service.getPackage());
				if(service.getBuild() > plugin.getPluginConfig().getBuild()){
					checkResult.addUpdateService(service);
				}
			}

			serverSettings.setProperty("core.lastupdate.check", "" + System.currentTimeMillis());
			this.checkResult = checkResult;

		}
		catch (ServiceException e) {
			ServiceFault sf = e.getFaultInfo();

			if(sf.getFaultCode() != null && sf.getFaultCode().intValue() == 1){
				logger.warn("Interner Fehler bei Acme während der Prüfung auf Updates", e);
			}
			else{
				throw new UpdateException("Fehler während der Abfrage nach aktuellen Updates: " + Utils.toString(sf), e);
			}
		}
		catch(WebServiceException e){
			switch (Utils.checkForConnectionProblemSource(e)) {
				case CONNECTION:
				case ROUTE_ERROR:
				case DNS_ERROR:
					logger.warn("Es konnte keine Verbindung mit dem Updateserver hergestellt werden: " + e.getCause().getLocalizedMessage());
					break;
				default:
					throw e;
			}
		}

		logger.debug("Updateprüfung für den PridaNex ist abgeschlossen");
		return checkResult;
	}

	/**
	 * Ermittelt die Liste aller Pakete, die abgerufen werden können.
	 * 
	 * @return die Liste mit den Informationen.
	 * @throws UpdateException Fehler während der Kommunikation mit dem Updateserver.
	 */
	public List<Service> getListOfServices() throws UpdateException {

		UpdateService updateService = getUpdateService();

		GetServiceListRequest request = new GetServiceListRequest();
		request.setAuth(this.createAuthentificationCredentials());
		request.setApiMajor(ServerConstants.API_VERSION.getMajor());
		request.setApiMinor(ServerConstants.API_VERSION.getMinor());

		try {
			GetServiceListResponse response = updateService.getServiceList(request);
			return response.getServices();
		}
		catch (ServiceException e) {
			throw new UpdateException(e);
		}
	}

	/**
	 * Zum Installieren neuer Plugins/Services.
	 * 
	 * @param serviceName Der Name des Services, wie er im UpdateServer bekannt ist.
	 * @throws UpdateException Fehler während der Kommunikation mit dem Updateserver, herunterladen der heruntergeladenen Version oder installieren des Plugins.
	 */
	public void installService(String serviceName) throws UpdateException {

		// Herunterladen des Plugins vom Updateserver

		UpdateService updateService = getUpdateService();

		GetServiceUpdateInformationRequest request = new GetServiceUpdateInformationRequest();
		request.setAuth(this.createAuthentificationCredentials());
		ServiceUpdateInfo serviceInfo = pridaNexUpdateTypesObjectFactory.createServiceUpdateInfo();
		serviceInfo.setBetaAllowed(false);
		serviceInfo.setName(serviceName);
		request.setServiceInfo(serviceInfo);

		try {
			GetServiceUpdateInformationResponse response = updateService.getServiceUpdateInformation(request);
			DownloadInformation dlInfo = response.getService().getDownloadInformation();
			String fileName = serviceName + ".zip";

			File download = DownloadUpdate(serverContext.getTmpDir(), fileName, dlInfo, Integer.MAX_VALUE, null);
			serverContext.getPluginEngine().installOrUpdatePlugin(download);
		}
		catch (ServiceException e) {
			ServiceFault fault = e.getFaultInfo();
			String msg = MessageFormat.format("Das Plugin konnte beim Server nicht angefragt werden. Fehlercode:{0}, Nachricht:''{1}'', Details:''{2}''", "" + fault.getFaultCode(), fault.getFaultString(), fault.getFaultDetails()); 
			throw new UpdateException(msg);
		}
		catch (SocketTimeoutException e) {
			throw new UpdateException("Das Plugin konnte nicht herunter geladen", e);
		}
		catch (MalformedURLException e) {
			throw new UpdateException("Das Plugin konnte nicht herunter geladen", e);
		}
		catch (IOException e) {
			throw new UpdateException("Das Plugin konnte nicht herunter geladen", e);
		}
		catch (InstallationException e) {
			throw new UpdateException("Das Plugin konnte nicht installiert werden", e);
		}
	}

	/**
	 * Liefert eine Instanz auf das DMServerUpdates WebService.
	 * 
	 * @return die Instanz im DMServerUpdates WebService.
	 */
	private PridaNexUpdates getDMServerUpdates() {
		if (pridaNexUpdatesService == null) {
			pridaNexUpdatesService = new PridaNexUpdates();
		}

		return pridaNexUpdatesService;
	}

	/**
	 * Liefert den UpdateService in der richtigen Version zum Webservice.
	 * 
	 * @return den UpdateService.
	 */
	private UpdateService getUpdateService() {
		if (updateService == null) {
			switch (serverContext.getServiceEndpointType()) {
				case DEV:
					updateService = getDMServerUpdates().getCentralServerPridaNexUpdatesDev();
					break;
				case QA:
					updateService = getDMServerUpdates().getCentralServerPridaNexUpdatesQA();
					break;
				default:
					updateService = getDMServerUpdates().getCentralServerPridaNexUpdates();
					break;
			}
		}

		// Den SOAP-Client für die Kommunikation mit dem Zentralserver konfigurieren
		serverContext.getCentralServerEngine().configureSOAPClient(updateService);

		return updateService;
	}

	/**
	 * Erzeugt die "Credentials" die zur SOAP Authentifizierung notwendig sind.
	 * 
	 * @return das Objekt "AuthentificationCredentials".
	 * @throws UpdateException Kundennummer und/oder Schlüssel sind nicht gesetzt oder konnten nicht abgefragt werden.
	 */
	private AuthentificationCredentials createAuthentificationCredentials() throws UpdateException {
		try {
			int dmsKDNR = serverContext.getDmsEngine().getDmsDAO().getDmsKdnr();
			String dmsKEY = serverContext.getDmsEngine().getDmsDAO().getDmsKey();

			// Kundennummer und/oder Schlüssel sind nicht gesetzt!
			if(dmsKDNR == 0 || dmsKEY == null || "".equals(dmsKEY)){
				throw new UpdateException("KDNR und/oder Key sind nicht gesetzt!");
			}

			AuthentificationCredentials cred = servicesTypesObjectFactory.createAuthentificationCredentials();
			cred.setCustomerCode(dmsKDNR);
			cred.setCustomerKey(dmsKEY);
			return cred;
		}
		catch (DMSRuntimeException e) {
			throw new UpdateException("KDNR und/oder Key konnten nicht abgefragt werden!", e);
		}
	}

	/**
	 * Ermittelt die Versionsnummer des <i>DMSClient</i>, in dem der Client-Installer (DMSClientInstaller) nachgesehen wird.
	 * 
	 * @param installer Die JAR-Datei des DMSClientInstaller.
	 * @return Die Version aus der Versionsdatei des Installers.
	 * @throws IOException Wenn kann die JAR-Datei nicht lesen.
	 */
	private int getBuildFromClientInstaller(File installer) throws IOException {
		JarFile installerJar = null;
		java.io.DataInputStream dIs = null;

		if(installer != null && installer.exists()){
			try {
				installerJar = new JarFile(installer);
				JarEntry versionFile = installerJar.getJarEntry("res/version.dat");
				if(versionFile == null){
					throw new IllegalArgumentException("Keine gültige Installer-JAR. Konnte die Versionsdatei nicht finden");
				}

				InputStream is = installerJar.getInputStream(versionFile);
				if(is == null){
					throw new IllegalArgumentException("Konnte die Versionsdatei nicht extrahieren");
				}

				// Lese die Versionsnr
				dIs = new java.io.DataInputStream(is);
				return dIs.readInt();
			}
			finally {
				// Sicher alles wieder schließen
				if(installerJar != null)
					try {
						installerJar.close();
					}
					catch(IOException e) {}
				if(dIs != null)
					try {
						dIs.close();
					}
					catch(IOException e) {}
			}
		}
		throw new IllegalArgumentException("Keine gültige Installer-JAR");
	}

	/**
	 * Startet den DMSClientInstaller, so dass der DMSClient aktualisiert wird.
	 * 
	 * @param clientInstaller Die Datei zur JAR-Datei die installiert werden soll.
	 */
	private void executeDMSClientInstaller(File clientInstaller) {
		File dmsPath = serverContext.getDmsEngine().getDmsBasePath();

		// Existiert der Client-Installer überhaupt?
		if(!clientInstaller.exists()){
			return;
		}

		try {
			logger.debug("Start: Installation DMSClient");

			File destPath = new File(dmsPath, "client");
			File javaRuntime = new File(System.getProperty("java.home") + File.separatorChar + "bin" + File.separatorChar + "java.exe");
			if(!javaRuntime.exists()){
				// Der Installer wird mit der Java-Runtime des laufenden PridaNex gestartet
				logger.error("Die benötigte Java-Runtime (jre7) existiert nicht: " + javaRuntime.getAbsolutePath());
				return;
			}

			// Erzeuge die Argumente
			List<String> cmds = new ArrayList<String>();
			cmds.add(javaRuntime.getAbsolutePath());
			cmds.add("-jar");
			cmds.add("\"" + clientInstaller.getAbsolutePath() + "\"");
			cmds.add("--destinationPath");
			cmds.add("\"" + destPath.getAbsolutePath() + "\"");
			cmds.add("--silentInstall");

			if(logger.isTraceEnabled()){
				logger.trace("Starte einen neuen Prozess zur Installation:");
				for (String cmd : cmds) {
					logger.trace("    " + cmd);
				}
			}

			Process p = Runtime.getRuntime().exec(cmds.toArray(new String[0]));
			int exitCode = p.waitFor();

			if(exitCode != 0){
				logger.error("Die Installation des DMSClient schlug fehl. ExitCode: " + exitCode);
			}

		}
		catch (IOException e) {
			logger.error("Die Installation des DMSClient schlug fehl: " + e.getLocalizedMessage(), e);
		}
		catch (InterruptedException e) {
			logger.error("Die Installation des DMSClient schlug fehl: " + e.getLocalizedMessage(), e);
		}
		finally{
			logger.debug("Beendet: Installation DMSClient");
		}
	}

	/**
	 * Installiert die letzten geprüften Updates.
	 * 
	 * @param monitor Ein Monitor Ereignisse während des Downloads zu verfolgen.
	 * @return {@code true}, wenn ein Neustart des Server notwendig ist, sonst {@code false}.
	 * @throws UpdateException Fehler während des Downloads.
	 */
	public synchronized boolean installUpdates(UpdateMonitor monitor) throws UpdateException {
		ServerProperties serverSettings = serverContext.getServerProperties();

		logger.debug("Installiere Updates für den PridaNex");
		ServerUpdateCheckResult lastUpdateResult = checkForUpdates();

		// Prüfen ob überhaupt Updates vorhanden sind
		int steps = 0;
		if(lastUpdateResult.getCore() != null){
			steps++;
		}
		if(lastUpdateResult.getApi() != null){
			steps++;
		}
		if(lastUpdateResult.getClient() != null){
			steps++;
		}
		if(lastUpdateResult.getJava() != null){
			steps++;
		}
		steps += lastUpdateResult.getUpdateServices().size();
		if(steps == 0){
			return false;
		}

		// Starte den Download, da Updates vorhanden sind
		final List<File> downloadBaseFiles = new ArrayList<File>();
		final List<File> downloadPluginFiles = new ArrayList<File>();
		final Thread t = Thread.currentThread();
		TimerTask stallRecognition = new TimerTask() {
			@Override
			public void run() {
				logger.fatal("STALL-Erkennung: Der Update-Download konnte nach 2 Stunden nicht komplettiert werden. Neustart des Servers um Verklemmungen zu vermeiden!");
				logger.fatal("StackTrace des Threads '" + t.getName() + "'\n" + Utils.toStackTraceString(t));

				serverContext.getMailEngine().sendNotification(MailServer.NotificationType.Fatal, SpecialRecipient.VENDOR,
				// Modulname
						"Updatesystem", "STALL-Erkennung während des Downloads",
						// Nachricht
						"Der Update-Download konnte nach 2 Stunden nicht komplettiert werden. Neustart des Servers um Verklemmungen zu vermeiden!\n\nStackTrace des Threads '" + t.getName() + "'\n" + Utils.toStackTraceString(t));

				serverContext.reboot("Download beim Update blockiert. Neustart zur Vermeidung weiterer Fehler.");
			}
		};
		Utils.getGlobalTimer().schedule(stallRecognition, 2 * 3600 * 1000L);

		boolean errorFlag = true; // true => Alle heruntergeladenen Dateien werden gelöscht
		boolean serverRestart = false;
		try {

			// Core möglich -> zuerst downloaden
			Core core = lastUpdateResult.getCore();
			File download = null;
			if(core != null){
				if(monitor != null){
					monitor.startDownload(UpdateMonitor.SubSystem.core, core.getDownloadInformation().getFileName(), core.getDownloadInformation().getSize());
				}

                LoggerUtils.info(logger, "Core wird aktualisiert. Build {0} wird herunter geladen", new Object[] { core.getBuild() });
				download = DownloadUpdate(serverContext.getTmpDir(), "coreupdate.zip", core.getDownloadInformation(), Integer.parseInt(serverSettings.getProperty("update.max_file_size")), monitor);
				if(monitor != null){
					monitor.finishedDownload();
				}
				downloadBaseFiles.add(download);
				logger.debug(MessageFormat.format(Messages.getString("UpdateSystem.4"), download.length()));
				serverRestart = true;
			}

			// API möglich -> downloaden
			API api = lastUpdateResult.getApi();
			if(api != null){
				if(monitor != null){
					monitor.startDownload(UpdateMonitor.SubSystem.api, api.getDownloadInformation().getFileName(), api.getDownloadInformation().getSize());
				}

                LoggerUtils.info(logger, "API wird aktualisiert. Build {0} wird herunter geladen", new Object[] { api.getBuild() });
				download = DownloadUpdate(serverContext.getTmpDir(), "apiupdate.zip", api.getDownloadInformation(), Integer.parseInt(serverSettings.getProperty("update.max_file_size")), monitor);
				if(monitor != null){
					monitor.finishedDownload();
				}
				downloadBaseFiles.add(download);
				logger.debug(MessageFormat.format(Messages.getString("UpdateSystem.4"), download.length()));
				serverRestart = true;
			}

			// Java möglich -> downloaden
			Java java = lastUpdateResult.getJava();
			if(java != null){
				if(monitor != null){
					monitor.startDownload(UpdateMonitor.SubSystem.java, java.getDownloadInformation().getFileName(), java.getDownloadInformation().getSize());
				}

                LoggerUtils.info(logger, "java wird aktualisiert. Build {0} wird herunter geladen", new Object[] { java.getVersion() });
				download = DownloadUpdate(serverContext.getTmpDir(), "javaupdate.zip", java.getDownloadInformation(), Integer.parseInt(serverSettings.getProperty("update.max_file_size")), monitor);
				if(monitor != null){
					monitor.finishedDownload();
				}
				downloadBaseFiles.add(download);
				logger.debug(MessageFormat.format(Messages.getString("UpdateSystem.4"), download.length()));
				serverRestart = true;
			}

			// Plugin-Updates herunterladen
			List<Service> services = lastUpdateResult.getUpdateServices();
			for (Service service : services) {
				PluginInformation plugin = serverContext.getPluginEngine().getPluginInformation(service.getPackage());
				if(monitor != null){
					monitor.startDownload(UpdateMonitor.SubSystem.plugins, service.getDownloadInformation().getFileName(), service.getDownloadInformation().getSize());
				}

				logger.info(MessageFormat.format(Messages.getString("UpdateSystem.5"), service.getPackage(), service.getBuild(), plugin.getPluginConfig().getBuild()));
				download = DownloadUpdate(plugin.getPluginEnvironment().getUpdatePath(), "update.zip", service.getDownloadInformation(), Integer.parseInt(serverSettings.getProperty("plugin.update.max_file_size")), monitor);
				if(monitor != null){
					monitor.finishedDownload();
				}
				downloadPluginFiles.add(download);
				logger.debug(MessageFormat.format(Messages.getString("UpdateSystem.4"), download.length()));
				serverRestart = true;
			}

			// Client möglich? -> downloaden und installiere direkt
			Client client = lastUpdateResult.getClient();
			if(client != null){
				if(monitor != null){
					monitor.startDownload(UpdateMonitor.SubSystem.client, client.getDownloadInformation().getFileName(), client.getDownloadInformation().getSize());
				}

                LoggerUtils.info(logger, "Client wird aktualisiert. Build {0} wird herunter geladen", new Object[] { client.getBuild() });
				download = DownloadUpdate(serverContext.getServerProperties().getTmpPath(), "dmsclientupdate.zip", client.getDownloadInformation(), Integer.parseInt(serverSettings.getProperty("update.max_file_size")), monitor);

				// Entpacke die gesamten Dateien unter {dmsPath}/setup/client
				File dstPath = new File(serverContext.getDmsEngine().getDmsBasePath(), "setup" + File.separatorChar + "client");
				if(!dstPath.exists()){
					if(!dstPath.mkdirs()){
						throw new IOException("Konnte den Ausgabepfad '" + dstPath.getAbsolutePath() + "' nicht erstellen");
					}
				}

				// DMSClient-Installer entpacken und starten!
				Utils.extractArchive(download, dstPath);
				download.delete(); // Die ZIP-Datei löschen. Sie wird nicht mehr benötigt

				// Installer ausführen
				File installer = new File(dstPath, "DMSClientInstaller.jar");
				if(!installer.exists()){
					logger.warn("Es konnte keine DMSClientInstaller.jar gefunden werden. Abbruch der Client-Installation");
				}
				else{
					executeDMSClientInstaller(installer);
				}

				if(monitor != null){
					monitor.finishedDownload();
				}
			}

			serverSettings.setProperty("core.lastupdate", "" + System.currentTimeMillis());

			logger.debug("Download der Updates wurde abgeschlossen");
			errorFlag = false;
		}
		catch (MalformedURLException e) {
			throw new UpdateException("Fehler während des Downloads der ServerUpdates: " + e.getLocalizedMessage(), e);
		}
		catch (SocketTimeoutException e) {
			throw new UpdateException("Der Download schlug fehl. Es wurden eine längere Zeit keine Daten mehr empfangen (Timout): " + e.getLocalizedMessage(), e);
		}
		catch (IOException e) {
			throw new UpdateException("Fehler während des Downloads der ServerUpdates: " + e.getLocalizedMessage(), e);
		}
		finally {
			stallRecognition.cancel();
			if(errorFlag){
				// Fehler -> lösche alle heruntergeladenen Dateien
				for (File file : downloadBaseFiles) {
					file.delete();
				}
				for (File file : downloadPluginFiles) {
					file.delete();
				}
			}
			else{
				// Kein Fehler -> verschiebe die Dateien in das "Base"-Verzeichnis
				try {
					for (File file : downloadBaseFiles) {
						FileUtils.move(file, serverContext.getBaseDir());
					}
				}
				catch (IOException e) {
					throw new UpdateException("Fehler während des Verschiebens der ServerUpdates: " + e.getLocalizedMessage(), e);
				}
			}
		}

		return serverRestart;
	}

	public Date getLastUpdateCheckDate() {
		try {
			long lastCheck = Long.parseLong(serverContext.getServerProperties().getProperty("core.lastupdate.check", "0"));
			if(lastCheck <= 0){
				return null;
			}
			return new Date(lastCheck);
		}
		catch (NumberFormatException e) {
			logger.error(e);
			return null;
		}
	}
}
