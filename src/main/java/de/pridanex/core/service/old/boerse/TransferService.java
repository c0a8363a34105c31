package de.pridanex.core.service.old.boerse;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.api.comm.socket.ProtocolException;
import de.pridanex.api.comm.socket.ProtocolReturn;
import de.pridanex.api.comm.socket.SimpleLineProtocolHandler;
import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.api.spool.ProcessingException;
import de.pridanex.api.spool.RetryTriggerIntervall;
import de.pridanex.api.spool.Spooler;
import de.pridanex.api.spool.SpoolerEntity;
import de.pridanex.api.spool.SpoolerException;
import de.pridanex.api.spool.SpoolerProcessor;
import de.pridanex.api.utils.FileUtils;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.ServerContext;
import de.pridanex.core.ServerThread;
import de.pridanex.core.client.ProgressAdapter;
import de.pridanex.core.client.ProgressInputStream;
import de.pridanex.core.generic.GenericServlet;
import de.pridanex.core.generic.GenericServletParameter;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.service.old.AbstractServerServiceOld;
import de.pridanex.core.utils.SynchronizedDateFormat;
import de.pridanex.core.utils.Utils;
import de.pridanex.shared.security.DMSUser;
import de.pridanex.shared.security.User;
import de.fernausoft.commons.parameter.ParameterList;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;
import de.bravania.shared.communication.generic.server.boerse.TransferServiceConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import org.quartz.SchedulerException;

/**
 * <p>
 * Der Transferservice verwaltet die Übertragungen von Daten an Fahrzeugbörsen
 * und Netconnection.
 * </p>
 * 
 */
public class TransferService extends AbstractServerServiceOld implements
		GenericServlet, TransferServiceConstants, // implementierung des
													// Interfaces für die
													// asynchronen
													// Benachrichtigungen
		SpoolerProcessor, // implementierung des Interfaces um die Spooler
							// Aufträge in diesem Service zu verarbeiten
		SimpleLineProtocolHandler // implementierung des Interfaces um uns
									// an der SocketEngine anzumelden, wir
									// nutzen aber nur das TargetTag
									// 'STARTBOERSETRANSFER'
{
	/** Logger für diese Klasse */
	private static final Logger logger = Logger
			.getLogger(TransferService.class);

	/** DateFormat zur Formatierung von Datumswerten im resultierenden Dateinamen */
	private static final DateFormat DateFormat = new SynchronizedDateFormat(
			"yyyy-MM-dd_HH-mm-ss");

	/**
	 * Zeit in Millisekunden bis zur automatischen Löschung eines ausstehenden
	 * Spooler Eintrages
	 */
	private static final long SPOOLER_ENTITY_MAX_AGE = 21600000;

	/**
	 * Hier speichern wir für den aktuellen Aufruf die ClientSession bei
	 * Methoden ab, die direkt vom Client aufgerufen werden, damit die
	 * Verarbeitung dem wartenden Client Fortschritt und Fehler melden kann.
	 * <br>
	 * Außerhalb eines Client-Aufrufs ist dieser Wert <code>null</code>.
	 */
	private ClientSession currentClientSessionCall;

	/**
	 * Spooler für den unterbrechungsfreien Versandbetrieb von
	 * Transferinformationen
	 */
	private Spooler spooler;
	
	/**
	 * Flag, um externe Anfragen an einen NetConnection Transfer vorzumerken.<br />
	 * Wird das Flag gesetzt, wird beim nächsten Prüfintervall des
	 * NetConnectionCronJob der Transfer ausgeführt
	 */
	private boolean netconnectionMarkForTransfer = false;

	/**
	 * Konstruktor
	 */
	public TransferService() {
		// Der Transferservice ist auch ein SimpleLineProtocolHandler der auf
		// den String 'STARTBOERSETRANSFER' reagiert
		ServerContext.getSingleInstance().getSocketEngine()
				.addSimpleLineProtocolHandler("STARTBOERSETRANSFER", this);
	}

	@Override
	public String getServiceName() {
		return "Börsentransfer Schnittstelle";
	}

	/**
	 * Startet den Service
	 */
	@Override
	public void start() throws ServiceException {
		// nun geht es los
		ServerContext serverContext = ServerContext.getSingleInstance();

		// wir holen uns vom SpoolerEngine einen eigenen Spooler ...
		try {
			spooler = serverContext.getSpoolerEngine().createSpooler(
					"boersentransfer", null);
		} catch (SpoolerException e) {
			throw new ServiceException(e);
		}

		// wir registrieren uns für die asynchronen Benachrichtigungen
		serverContext.getGenericMessageReceiverContext()
				.setGenericServerMessageReceiver("boersentransfer", this);

		// Intervall für neue Versuche des Spoolers
		spooler.setRetryTriggerIntervall(RetryTriggerIntervall.trigger_60);

		// tragen uns auch gleich zur Verarbeitung der Aufträge ein
		spooler.setSpoolerProcessor(this);

		// und tragen einen CronJob ein, der um 7, 11, 15 und 19 Uhr für
		// NetConnection startet
		try {
			serverContext.getCronEngine().addQuarzCronJob(NetConnectionCronJob.class,
					"0 0 7,11,15,19 * * ?");
		} catch (SchedulerException e) {
			throw new ServiceException(
					"Konnte den NetConnectionCronJob nicht anmelden", e);
		}
	}
	
	/**
	 * Übertragung für die mobile.de Börse aus einem veränderbaren
	 * {@link ClientSession} Kontext.
	 *
	 * @param companyNumber
	 *            Nummer der Firma für die die Daten übertragen werden sollen
	 * @param username
	 *            Login-Name für die Fahrzeugbörse
	 * @param password
	 *            Passwort für den BEnutzer <code>{@link username}</code> für
	 *            die Fahrzeugbörse
	 * @param withPictures
	 *            Ist dieser Wert <code>true</code>, werden die die Fotos
	 *            zusammen mit den textuellen Informationen in einer
	 *            Zip-Komprimierten Datei übertragen
	 * @param keepFiles
	 *            Dieses Flag definiert ob die gepackte Datei samt berechneten
	 *            Daten gelöscht werden sollen (<code>false</code>) oder als
	 *            Debug-Info im Datenverzeichnis verbleiben (<code>true</code>)
	 * @param progressChannelId
	 *            Channel-ID für Fortschrittsmeldung
	 */
	public synchronized void mobileTransferClient(
			final int companyNumber, final String username,
			final String password, final boolean withPictures,
			final boolean keepFiles, final int progressChannelId) {
		// globales currentClientSessionCall Objekt lokal sichern für den
		// Einsatz im ServerThread (s.u.)
		final ClientSession currentClientSessionCall = this.currentClientSessionCall;
		// Protokollieren...
		LoggerUtils
				.debug(logger,
						"Starte den Transfer nach Mobile. Firma:{0}, Benutzername:{1}, Passwort: {2}, MitBildern:{3}",
						new Object[]{companyNumber, username, "***", withPictures});

		// Die Übertragung soll in einem ServerThread ausgeführt werden, damit
		// die Verbindung zum Client sauber beendet werden kann, damit dieser
		// nicht noch auf eine Antwort wartet und ein unvollständiges Ergebnis
		// angezeigt bekommt oder sonst in einen Timeout läuft.
		new ServerThread() {
			@Override
			public void run() {
				AbstractTransferData mobileData = null;
				// Wir erzeugen uns für die Fortschrittsberechnung einen Adapter
				// Dieser versendet sich selbst nach ProgressChannelId
				ProgressAdapter progressAdapter = new ProgressAdapter(
						progressChannelId,
						currentClientSessionCall.getConnectionSession());

				try {
					// Wir signalisieren den anstehenden Vorgang zum Client. Der Client kann dann schon den Progressdialog einblenden
					progressAdapter.start(2); // Angabe von 2 Maximalwert, da wir zwei Elemente melden wollen
					progressAdapter.progress(1, "Vorbereiten des Transfers", true, 0, 0, 0, null); // Der erste Fortschritt wird hier ohne Byteangaben gemeldet

					// daten vorbereiten (z.B. packen der mobile.csv)
					mobileData = prepareTransfer(companyNumber, "mobile",
							username, password, withPictures, keepFiles);

					// daten übertragen
					transferData(mobileData, progressAdapter);
				}
				// wir senden den Fehler zum Client zurück
				catch (TransferException e) {
					progressAdapter.fault(e.getLocalizedMessage(), null);
					logger.error(
							"Fehler beim Senden der Daten an Mobile: "
									+ e.getLocalizedMessage(), e);
				}
				catch (RuntimeException e) {
					progressAdapter.fault(e.getLocalizedMessage(), null);
					logger.error(
							"Fehler beim Senden der Daten an Mobile: "
									+ e.getLocalizedMessage(), e);
				}
				finally {
					progressAdapter.end();
					if (mobileData != null) {
						mobileData.cleanup();
					}
				}
			}
		}.start();
	}


	/**
	 * Übertragung für die modix Börse aus einem veränderbaren
	 * {@link ClientSession} Kontext.
	 * 
	 * @param companyNumber
	 *            Nummer der Firma für die die Daten übertragen werden sollen
	 * @param username
	 *            Login-Name für die Fahrzeugbörse
	 * @param password
	 *            Passwort für den BEnutzer <code>{@link username}</code> für
	 *            die Fahrzeugbörse
	 * @param keepFiles
	 *            Dieses Flag definiert ob die gepackte Datei samt berechneten
	 *            Daten gelöscht werden sollen (<code>false</code>) oder als
	 *            Debug-Info im Datenverzeichnis verbleiben (<code>true</code>)
	 * @param progressChannelId
	 *            Channel-ID für Fortschrittsmeldung
	 */
	public synchronized void modixTransferClient(
			final int companyNumber, final String username,
			final String password, final boolean keepFiles, final int progressChannelId) {
		// globales currentClientSessionCall Objekt lokal sichern für den
		// Einsatz im ServerThread (s.u.)
		final ClientSession currentClientSessionCall = this.currentClientSessionCall;
		// Protokollieren...
		LoggerUtils
				.debug(logger,
						"Starte den Transfer nach Modix. Firma:{0}, Benutzername:{1}, Passwort: {2}",
						new Object[]{companyNumber, username, "***"});

		// Die Übertragung soll in einem ServerThread ausgeführt werden, damit
		// die Verbindung zum Client sauber beendet werden kann, damit dieser
		// nicht noch auf eine Antwort wartet und ein unvollständiges Ergebnis
		// angezeigt bekommt oder sonst in einen Timeout läuft.
		new ServerThread() {
			@Override
			public void run() {
				AbstractTransferData data = null;
				// Wir erzeugen uns für die Fortschrittsberechnung einen Adapter
				// Dieser versendet sich selbst nach ProgressChannelId
				ProgressAdapter progressAdapter = new ProgressAdapter(
						progressChannelId,
						currentClientSessionCall.getConnectionSession());
				
				try {
					// Wir signalisieren den anstehenden Vorgang zum Client. Der Client kann dann schon den Progressdialog einblenden
					progressAdapter.start(2); // Angabe von 2 Maximalwert, da wir zwei Elemente melden wollen
					progressAdapter.progress(1, "Vorbereiten des Transfers", true, 0, 0, 0, null); // Der erste Fortschritt wird hier ohne Byteangaben gemeldet

					// daten vorbereiten (packen der modix.csv samt Bildern)
					data = prepareTransfer(companyNumber, "modix", username,
							password, true, keepFiles);
					
					// daten übertragen
					transferData(data, progressAdapter);
				}
				// wir senden den Fehler zum Client zurück
				catch (TransferException e) {
					progressAdapter.fault(e.getLocalizedMessage(), null);
					logger.error(
							"Fehler beim Senden der Daten an Modix: "
									+ e.getLocalizedMessage(), e);
				}
				catch (RuntimeException e) {
					progressAdapter.fault(e.getLocalizedMessage(), null);
					logger.error(
							"Fehler beim Senden der Daten an Modix: "
									+ e.getLocalizedMessage(), e);
				}
				finally {
					progressAdapter.end();
					if (data != null) {
						data.cleanup();
					}
				}
			}
		}.start();
	}

	/**
	 * Übertragung für die mobile.de Börse. Nachdem die notwendigen Daten
	 * vorbereitet wurden, geben wir das Übertragungsvorhaben an den Spooler
	 * weiter, der die eigentliche Übertragung durchführt.
	 * 
	 * @param companyNumber
	 *            Nummer der Firma für die die Daten übertragen werden sollen
	 * @param username
	 *            Login-Name für die Fahrzeugbörse
	 * @param password
	 *            Passwort für den BEnutzer <code>{@link username}</code> für
	 *            die Fahrzeugbörse
	 * @param withPictures
	 *            Ist dieser Wert <code>true</code>, werden die die Fotos
	 *            zusammen mit den textuellen Informationen in einer
	 *            Zip-Komprimierten Datei übertragen            
	 * @param keepFiles
	 *            Dieses Flag definiert ob die gepackte Datei samt berechneten
	 *            Daten gelöscht werden sollen (<code>false</code>) oder als
	 *            Debug-Info im Datenverzeichnis verbleiben (<code>true</code>)
	 */
	public void mobileTransfer(final int companyNumber, final String username,
			final String password, final boolean withPictures, final boolean keepFiles) {
		AbstractTransferData data = null;
		try {
			// protokollieren und auftrag vorbereiten
			LoggerUtils
					.debug(logger,
							"Starte den Transfer nach Mobile. Firma:{0}, Benutzername:{1}, Passwort: {2}, MitBildern:{3}",
							new Object[]{companyNumber, username, "***", withPictures});

			// daten vorbereiten (z.B. packen der mobile.csv)
			data = prepareTransfer(companyNumber, "mobile", username, password,
					withPictures, keepFiles);

			// daten an spooler zur verarbeitung weiterreichen
			spooler.enqueue(data);
		} catch (TransferException e) {
			logger.error("Fehler bei der Vorbereitung der Daten für Firma "
					+ companyNumber + " für den Transfer: "
					+ e.getLocalizedMessage(), e);
			logger.error("Die Daten werden verworfen!");
		} catch (SpoolerException e) {
			logger.error("Fehler bei der Übergabe der Daten für Firma "
					+ companyNumber + " in die Transfer-Queue: "
					+ e.getLocalizedMessage(), e);
			logger.error("Die Daten werden verworfen!");
			if (data != null) {
				data.cleanup();
			}
		}
	}

	/**
	 * Übertragung für die modix Börse. Nachdem die notwendigen Daten
	 * vorbereitet wurden, geben wir das Übertragungsvorhaben an den Spooler
	 * weiter, der die eigentliche Übertragung durchführt.
	 * 
	 * @param companyNumber
	 *            Nummer der Firma für die die Daten übertragen werden sollen
	 * @param username
	 *            Login-Name für die Fahrzeugbörse
	 * @param password
	 *            Passwort für den BEnutzer <code>{@link username}</code> für
	 *            die Fahrzeugbörse
	 * @param keepFiles
	 *            Dieses Flag definiert ob die gepackte Datei samt berechneten
	 *            Daten gelöscht werden sollen (<code>false</code>) oder als
	 *            Debug-Info im Datenverzeichnis verbleiben (<code>true</code>)
	 */
	public void modixTransfer(final int companyNumber, final String username,
			final String password, final boolean keepFiles) {
		AbstractTransferData data = null;
		try {
			// protokollieren und auftrag vorbereiten
			LoggerUtils
					.debug(logger,
							"Starte den Transfer nach Modix. Firma:{0}, Benutzername:{1}, Passwort: {2}",
							new Object[]{companyNumber, username, "***"});

			// daten vorbereiten (packen der modix.csv samt Bildern)
			data = prepareTransfer(companyNumber, "modix", username, password,
					true, keepFiles);

			// daten an spooler zur verarbeitung weiterreichen
			spooler.enqueue(data);
		} catch (TransferException e) {
			logger.error("Fehler bei der Vorbereitung der Daten für Firma "
					+ companyNumber + " für den Transfer: "
					+ e.getLocalizedMessage(), e);
			logger.error("Die Daten werden verworfen!");
		} catch (SpoolerException e) {
			logger.error("Fehler bei der Übergabe der Daten für Firma "
					+ companyNumber + " in die Transfer-Queue: "
					+ e.getLocalizedMessage(), e);
			logger.error("Die Daten werden verworfen!");
			if (data != null) {
				data.cleanup();
			}
		}
	}

	/**
	 * Übertragung für NetConnection. Die netconnect.csv wird vorbereitet und
	 * direkt, ohne den Spooler, übertragen.
	 * 
	 * @param username
	 *            Login-Name für NetConnection
	 * @param password
	 *            Passwort für den BEnutzer <code>{@link username}</code> für
	 *            NetConnection
	 * @param keepFiles
	 *            Dieses Flag definiert ob die erstellte Datei samt berechneten
	 *            Daten gelöscht werden sollen (<code>false</code>) oder als
	 *            Debug-Info im Datenverzeichnis verbleiben (<code>true</code>)
	 */
	public void netconnectionTransfer(final String username,
			final String password, final boolean keepFiles) throws TransferException {
		// protokollieren und auftrag vorbereiten
		LoggerUtils
				.debug(logger,
						"Starte den Transfer zu Netconnection. Benutzername:{0}, Passwort: {1}",
						new Object[]{username, "***"});
		
		// daten vorbereiten (kopieren der netconnect.csv)
		NetconnectionTransferData data = (NetconnectionTransferData)prepareTransfer(0, "netconnection", username, password, false, keepFiles);
		
		try {
			// daten übertragen
			transferNetconnectionData(data);
		}
		finally {
			data.cleanup();
		}
	}

	/**
	 * Verarbeitung für die Generischen Serviceaufrufe die für diesen Service
	 * definiert sind
	 */
	@Override
	public synchronized GenericServletResponse genericServletRequest(String method,
			GenericServletParameter parameter) throws GenericException {
		JSONObject params = parameter.getRequestParameter();
		ClientSession clientSession = parameter.getClientSession();
		LoginSession loginSession = parameter.getLoginSession();

		if (params == null) {
			throw new GenericException("Keine Parameter");
		}
		if (loginSession == null) {
			throw new GenericException("Keine LoginSession");
		}
		if (!(loginSession.getUser() instanceof DMSUser)) {
			throw new GenericException("Es wurde kein DMSUSer übergeben");
		}
		DMSUser user = (DMSUser) loginSession.getUser();

		try {
			// Merken der ClientSession für diesen aktuellen Aufruf, damit die
			// Verarbeitung dem Client Fortschritt und Fehler melden kann
			currentClientSessionCall = clientSession;

			if ("mobileTransferWithProgress".equals(method)) {
				String username = null;
				String password = null;
				boolean withPictures;
				
				int progressChannelId = params.getInt("progressChannelId");
				int companyNumber = user.getFirma();
				username = params.getString("username");
				password = params.getString("password");
				withPictures = params.getBoolean("withPictures");
				
				boolean keepFiles = false;
				if (params.has("keepFiles")) {
					keepFiles = params.getBoolean("keepFiles");
				}

				mobileTransferClient(companyNumber, username, password,
						withPictures, keepFiles, progressChannelId);
			} else if ("modixTransferWithProgress".equals(method)) {
				String username = null;
				String password = null;
				
				int progressChannelId = params.getInt("progressChannelId");
				int companyNumber = user.getFirma();
				username = params.getString("username");
				password = params.getString("password");
				
				boolean keepFiles = false;
				if (params.has("keepFiles")) {
					keepFiles = params.getBoolean("keepFiles");
				}

				modixTransferClient(companyNumber, username, password, keepFiles, progressChannelId);
				
			} else if ("netconnectionMarkForTransfer".equals(method)) {
				if (!netconnectionMarkForTransfer) {
					netconnectionMarkForTransfer = true;
					logger.info("Markiere den Transferservice 'NetConnection' für eine anstehende Übertragung im nächsten Prüfintervall");
				}
			} else {
				throw new GenericException("Unknown method " + method);
			}
		} catch (JSONException e) {
			throw new GenericException(e);
		} finally {
			// reseten der ClientSession, um eine Fehlverarbeitung zu vermeiden
			currentClientSessionCall = null;
		}

		return null;
	}

	/**
	 * Verarbeitung des Spoolers
	 */
	@Override
	public void startProcess() throws ProcessingException {
		// Eigentlich nicht notwendig, da wir uns bei jedem Eintrag wieder
		// neu anmelden
	}

	// / Methode um einzelne Aufträge abzuarbeiten
	@Override
	public void process(SpoolerEntity entity) throws ProcessingException {
		AbstractTransferData data = (AbstractTransferData) entity.getData();

		// ein Wert für die maximale Gültigkeit dieser Information: 6
		// Stunden
		if (entity.getEnqueueDate().getTime() + SPOOLER_ENTITY_MAX_AGE > System
				.currentTimeMillis()) {
			// asynchron und verbindungslos
			try {
				transferData((AbstractTransferData) entity.getData(), 
						null);
			} catch (TransferException e) {
				throw new ProcessingException(
						"Fehler bei der Übertragung der Daten für Firma "
								+ data.getCompanyNumber(), e);
			} catch (RuntimeException e) {
				throw new ProcessingException(
						"Fehler bei der Übertragung der Daten für Firma "
								+ data.getCompanyNumber(), e);
			}
		} else {
			logger.warn("Die Übertragung der Daten für Firma "
					+ data.getCompanyNumber() + " konnte seit "
					+ entity.getEnqueueDate()
					+ " nicht erfolgreich durchgeführt werden");
			logger.warn("Die Daten werden nun verworfen!");
			ServerContext
					.getSingleInstance()
					.getMailEngine()
					.sendNotification(
							MailServer.NotificationType.Error,
							SpecialRecipient.CUSTOMER,
							"Fahrzeugbörse",
							"Übertragung zur Fahrzeugbörser fehlgeschlagen",
							"Die Übertragung der Daten zu "
									+ data.getBoersenName()
									+ " ist seit "
									+ data.getStartTime()
									+ " mehrfach gescheitert und wird nun ohne eingestellt.\nDie zur Übertragung vorgesehenen Daten werden gelöscht.\nBitte übertragen Sie die Daten manuell, oder warten Sie auf den nächsten automatischen Sendevorgang falls dieser in Ihrer Nachtroutine aktiviert wurde.");
		}

		data.cleanup();
	}

	// / Methode die nach dem abarbeiten, wenn die Priorität auf 0 gefallen ist
	// aufgerufen wird
	@Override
	public void finishProcess() {
		// Derzeit noch nichts
	}

	@Override
	public ProtocolReturn protocolHandle(SocketAddress remoteAddress,
			User user, String target, String input) throws ProtocolException {
		// In dieser Methode bekommen wir alle Daten über das Socket Protokoll.
		// Da wir uns hier auf das "STARTBOERSETRANSFER" angemeldet haben, ist
		// dieses der erste Parameter. Parameter werden als "Name=Wert"
		// angegeben und mit Leerzeichen getrennt

		// Hier ein Bespiel für die notwendigen Verarbeitungsschritte:
		// STARTBOERSETRANSFER mobile username=demo password=geheim
		// withPictures=true keepFiles=false
		Pattern p = Pattern.compile("([\\w-]+)(.*)?");
		Matcher m = p.matcher(input);

		if (m.matches()) {
			String boerse = m.group(1);
			String arguments = m.group(2);

			DMSUser dmsUser = ensureUserType(DMSUser.class, user);
			ParameterList params = Utils.parseParameter(arguments);

			// zunächst für mobile.de
			if ("mobile".equals(boerse)) {
				if (!params.notEmpty("username", "password", "withPictures",
						"keepFiles")) {
					return ProtocolReturn
							.ErrorReturn("-ERR Parameter unvollständig");
				}
				String username = params.getParameterValue("username");
				String password = params.getParameterValue("password");
				boolean withPictures = Boolean.parseBoolean(params
						.getParameterValue("withPictures"));
				boolean keepFiles = Boolean.parseBoolean(params
						.getParameterValue("keepFiles"));

				mobileTransfer(dmsUser.getFirma(), username, password,
						withPictures, keepFiles);

				return ProtocolReturn.OkReturn;
			}
			// dann für Modix
			else if ("modix".equals(boerse)) {
				if (!params.notEmpty("username", "password", "keepFiles")) {
					return ProtocolReturn
							.ErrorReturn("-ERR Parameter unvollständig");
				}
				String username = params.getParameterValue("username");
				String password = params.getParameterValue("password");
				boolean keepFiles = Boolean.parseBoolean(params
						.getParameterValue("keepFiles"));

				modixTransfer(dmsUser.getFirma(), username, password, keepFiles);

				return ProtocolReturn.OkReturn;
			} else {
				return ProtocolReturn
						.ErrorReturn("-ERR Boerse nicht unterstützt: " + boerse);
			}
		} else {
			return ProtocolReturn.ErrorReturn("-ERR Protocol Error");
		}
	}

	/**
	 * Setzt die Vormerkung für einen NetConnection Transfer zurück.
	 * 
	 * @return <code>true</code>, wenn ein Transfer vorgemerkt war
	 */
	synchronized boolean netConnectionTransferFlag()
	{
		boolean flag = netconnectionMarkForTransfer;
		netconnectionMarkForTransfer = false;
		return flag;
	}

	/**
	 * Eine neue Transferaufgabe zusammenstellen
	 * 
	 * @param companyNumber Filiale/Firma
	 * @param target Zielbörse
	 * @param username Username
	 * @param password Password
	 * @param withPictures mit Pictures
	 * @param keepFiles Dateien beibehalten
	 * @return Ein Transferobjekt mit Daten
	 */
	private AbstractTransferData prepareTransfer(final int companyNumber,
			final String target, final String username, final String password,
			final boolean withPictures, final boolean keepFiles) throws TransferException {
		if (!"mobile".equals(target) && !"modix".equals(target) && !"netconnection".equals(target)) {
			throw new TransferException("Unbekanntes Ziel: " + target);
		}
		ServerContext serverContext = ServerContext.getSingleInstance();
		
		boolean deleteDataPath = false;
		File dataPath = null;
		File csvFile = null;
		if ("mobile".equals(target)) {
			dataPath = new File(serverContext.getDmsEngine().getDmsTmpPath(), target + "_"+ companyNumber);
			csvFile = new File(dataPath, "mobile.csv");
			deleteDataPath = true;
		}
		else if ("modix".equals(target)) {
			dataPath = new File(serverContext.getDmsEngine().getDmsTmpPath(), target + "_"+ companyNumber);
			csvFile = new File(dataPath, "modix.csv");
			deleteDataPath = true;
		}
		else {
			dataPath = serverContext.getDmsEngine().getDmsTmpPath();
			csvFile = new File(dataPath, "netconnect.csv");
			deleteDataPath = false;
		}
			
		File transferFile = null;
		String remoteFileName = null;
		boolean success = false;
		
		try {
			if (username == null || "".equals(username) || password == null || "".equals(password)) {
				throw new TransferException("Benutzername und/oder Passwort wurden nicht angegeben");
			}
			
			// Die Daten müssen vorhanden sein!
			if (!dataPath.isDirectory()) {
				throw new TransferException("Das Verzeichnis '" + dataPath.getAbsolutePath() + "' existiert nicht");
			}
			if (!csvFile.isFile()) {
				throw new TransferException("Die Datei '" + csvFile.getAbsolutePath() + "' existiert nicht");
			}
			
			// Mit Bildern ...
			if (withPictures) {
				// in einem Zip Archiv komprimiert (im Temp-Verzeichnis des Servers)
				transferFile = File.createTempFile(target, ".zip", serverContext.getTmpDir());
				logger.debug("Packen der Daten in " + dataPath.getAbsolutePath() + " nach " + transferFile.getAbsolutePath());
				Utils.createArchive(transferFile, new File[]{dataPath}, dataPath, null);
				remoteFileName = target + "-" + DateFormat.format(new Date()) + ".zip";
			}
			else {
				// Ohne Bilder wird nur die textuelle .csv Datei übertragen
				if (!"mobile".equals(target) && !"netconnection".equals(target)) {
					throw new TransferException("Dieser Modus wird nur für die Übertragung zu Mobile oder Netconnection unterstützt");
				}
				
				// wir benötigen also nur die .csv Datei
				if ("mobile".equals(target)) {
					transferFile = File.createTempFile("mobile", ".csv", serverContext.getTmpDir());
					remoteFileName = target + "-" + DateFormat.format(new Date()) + ".csv";
				}
				else {
					transferFile = File.createTempFile("netconnection", ".csv", serverContext.getTmpDir());
					remoteFileName = "netconnection.csv";
				}

				FileUtils.copy(csvFile, transferFile);
			}
			
			success = true;

			if ("mobile".equals(target)) {
				return new MobileTransferData(companyNumber, dataPath, transferFile, remoteFileName, username, password, keepFiles);
			}
			else if ("modix".equals(target)) {
				return new ModixTransferData(companyNumber, dataPath, transferFile, remoteFileName, username, password, keepFiles);
			}
			else {
				return new NetconnectionTransferData(0, dataPath, transferFile, remoteFileName, username, password, keepFiles);
			}
		} 
		catch (IOException e) {
			throw new TransferException(e);
		}
		finally {
			// Wenn wir fehlgeschlagen sind, aufräumen
			if (!success && !keepFiles) {
				// Erstellte Datei wieder löschen
				if (transferFile != null) {
					transferFile.delete();
				}
				// Datenverzeichnis wieder löschen
				if (deleteDataPath && dataPath != null) {
					FileUtils.delete(dataPath);
				}
			}
		}
	}

	/**
	 * Überträgt die Daten zur Börse
	 * @param data Daten an die Börse
	 * @param progressAdapter Fortschrittsanzeige
	 * @throws TransferException Falls die Übertragung fehlschlägt
	 */
	private void transferData(AbstractTransferData data, ProgressAdapter progressAdapter) throws TransferException {
		if (data instanceof MobileTransferData) {
			transferMobileData((MobileTransferData)data, progressAdapter);
		}
		else if (data instanceof ModixTransferData) {
			transferModixData((ModixTransferData)data, progressAdapter);
		}
	}

	/**
	 * Überträgt die Daten zur Mobile Börse
	 * @param data Daten an die Börse
	 * @param progressAdapter Fortschrittsanzeige
	 * @throws TransferException Falls die Übertragung fehlschlägt
	 */
	private void transferMobileData(MobileTransferData data, ProgressAdapter progressAdapter) throws TransferException {
		CloseableHttpResponse response = null;
		CloseableHttpClient httpclient = null;
		boolean success = false;
		File transferFile = data.getTransferFile();
		
		try {
			logger.info("Starte Übertragung der Daten zu Mobile.de, Upload-Datei: " + data.getRemoteFileName() + ", Upload-Größe: " + Utils.humanReadableByteCount(transferFile.length(), false));

			HttpHost httpHost = HttpHost.create(System.getProperty("pridanex.boerse.mobile.host", "https://services.mobile.de:443"));
			httpclient = ServerContext.getSingleInstance().getHttpServerEngine().createDefaultHttpClient();
			
			CredentialsProvider credsProvider = new BasicCredentialsProvider();
			credsProvider.setCredentials(new AuthScope(httpHost), new UsernamePasswordCredentials(data.getUsername(), data.getPassword()));
			
			// Create AuthCache instance
			AuthCache authCache = new BasicAuthCache();
			// Generate BASIC scheme object and add it to the local auth cache
			BasicScheme basicAuth = new BasicScheme();
			authCache.put(httpHost, basicAuth);
			
			// Add AuthCache to the execution context
			HttpClientContext context = HttpClientContext.create();
			context.setCredentialsProvider(credsProvider);
			context.setAuthCache(authCache);
			
			HttpPost httpPost = new HttpPost(httpHost.toURI() + "/upload-api/upload/" + data.getRemoteFileName());
			HttpEntity httpEntity = null;
			
			// Ausführung der Abfrage. Dabei berücksichtigen wir den Fortschritt, wenn ein Progress-Adapter angegeben wurde
 			if (progressAdapter != null) {
				httpEntity = new InputStreamEntity(
						new ProgressInputStream(new FileInputStream(transferFile), progressAdapter, 2, "Upload Mobile.de", transferFile.length()), 
						transferFile.getName().endsWith("zip") ? ContentType.create("application/zip", (Charset)null) : ContentType.DEFAULT_TEXT);
 			}
 			else {
 				httpEntity = new FileEntity(transferFile);
 			}
			
			httpPost.setEntity(httpEntity);
			
			// Die Abarbeitung der Daten erfolgt nun.
			response = httpclient.execute(httpPost, context);

			if (progressAdapter != null) {
				progressAdapter.progress(2, "Upload Mobile.de", false, 0, transferFile.length(), transferFile.length(), null);
			}

			StatusLine statusLine = response.getStatusLine();
			HttpEntity responseEntity = response.getEntity();
			
			EntityUtils.consume(responseEntity);
			
			if (statusLine.getStatusCode() != HttpStatus.SC_CREATED) {
				throw new TransferException("Es wurde ein Fehler während der Übertragung von der Gegenstelle gemeldet: " + statusLine.toString());
			}
			
			success = true;

			Utils.debugSave(transferFile, null, data.getRemoteFileName());
		} 
		catch (IOException e) {
			throw new TransferException("Fehler während der Übertragung der Daten", e);
		}
		finally {
			if (success) {
				logger.info("Upload erfolgreich durchgeführt");
			}
			else {
				logger.error("Upload abgebrochen");
			}
			if (response != null) {
				try {
					response.close();
				} catch (IOException e) {
				}
			}
			if (httpclient != null) {
				try {
					httpclient.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Überträgt die Daten zur Modix Börse
	 * @param data Daten an die Börse
	 * @param progressAdapter Fortschrittsanzeige
	 * @throws TransferException Falls die Übertragung fehlschlägt
	 */
	private void transferModixData(ModixTransferData data, ProgressAdapter progressAdapter) throws TransferException {
		boolean success = false;
		File transferFile = data.getTransferFile();
		FTPClient ftpClient = new FTPClient();
		InputStream fIn = null;

		try {
			logger.info("Starte Übertragung der Daten zu Modix, Upload-Datei: " + data.getRemoteFileName() + ", Upload-Größe: " + Utils.humanReadableByteCount(transferFile.length(), false));
			// Verbindung zum FTP Server aufbauen
			ftpClient.connect(System.getProperty("pridanex.boerse.modix.host", "ftp.modix.net"), Integer.getInteger("pridanex.boerse.modix.port", FTP.DEFAULT_PORT));

			// Login durchführen
			ftpClient.login(data.getUsername(), data.getPassword());
			// Einstellungen
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.enterLocalPassiveMode(); // Passiver Modus

			// Übertragung durchführen
			String filename = data.getRemoteFileName();
 			if (progressAdapter != null) {
 				fIn = new ProgressInputStream(new FileInputStream(transferFile), progressAdapter, 2, "Upload Modix", transferFile.length());
 			}
 			else {
 				fIn = new FileInputStream(transferFile);
 			}			
			success = ftpClient.storeFile(filename, fIn);
			
			if (!success) {
				throw new TransferException("Es wurde ein Fehler während der Übertragung von der Gegenstelle gemeldet: " + ftpClient.getReplyString());
			}

			Utils.debugSave(transferFile, null, filename);
		} 
		catch (IOException e) {
			throw new TransferException("Fehler während der Übertragung der Daten", e);
		}
		finally {
			if (success) {
				logger.info("Upload erfolgreich durchgeführt");
			}
			else {
				logger.error("Upload abgebrochen. Letzte Meldung des FTP-Servers: " + ftpClient.getReplyString());
			}

			if (fIn != null) {
				try {
					fIn.close();
				} catch (IOException e) {
				}
			}
			if (ftpClient != null) {
				try {
					ftpClient.logout();
				} catch (IOException e) {
				}
				try {
					ftpClient.disconnect();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Überträgt die Daten zu Netconnection
	 * @param data Daten an die Börse
	 * @throws TransferException Falls die Übertragung fehlschlägt
	 */
	private void transferNetconnectionData(NetconnectionTransferData data) throws TransferException {
		boolean success = false;
		File transferFile = data.getTransferFile();
		FTPClient ftpClient = new FTPClient();
		InputStream fIn = null;

		try {
			logger.info("Starte Übertragung der Daten zu Netconnection, Upload-Datei: " + data.getRemoteFileName() + ", Upload-Größe: " + Utils.humanReadableByteCount(transferFile.length(), false));
			// Verbindung zum FTP Server aufbauen
			ftpClient.connect(System.getProperty("pridanex.boerse.netconnection.host", "ftp.nc5.de"), Integer.getInteger("pridanex.boerse.netconnection.port", FTP.DEFAULT_PORT));

			// Login durchführen
			ftpClient.login(data.getUsername(), data.getPassword());
			// Einstellungen
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.enterLocalPassiveMode(); // Passiver Modus

			// Übertragung durchführen
			String filename = data.getRemoteFileName();
			fIn = new FileInputStream(transferFile);
			success = ftpClient.storeFile(filename, fIn);

			if (!success) {
				throw new TransferException("Es wurde ein Fehler während der Übertragung von der Gegenstelle gemeldet: " + ftpClient.getReplyString());
			}

			Utils.debugSave(transferFile, null, filename);
		} 
		catch (IOException e) {
			throw new TransferException("Fehler während der Übertragung der Daten", e);
		}
		finally {
			if (success) {
				logger.info("Upload erfolgreich durchgeführt");
			}
			else {
				logger.error("Upload abgebrochen. Letzte Meldung des FTP-Servers: " + ftpClient.getReplyString());
			}

			if (fIn != null) {
				try {
					fIn.close();
				} catch (IOException e) {
				}
			}
			if (ftpClient != null) {
				try {
					ftpClient.logout();
				} catch (IOException e) {
				}
				try {
					ftpClient.disconnect();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Test ausführen und Object zurückliefern
	 * @param clazz Erwarteter Klassendatentyp
	 * @param user Userobjekt
	 * @return Userobjekt (geprüft und gecastet)
	 * @throws ProtocolException Falls der User falsch ist
	 */
	private <T extends User> T ensureUserType(Class<T> clazz, User user)
			throws ProtocolException {
		if (user == null) {
			throw new ProtocolException("Es ist ken Benutzer eingeloggt");
		}
		if (user.getClass() == clazz) {
			return (T) user;
		}

		throw new ProtocolException("Der Benutzer ist vom falschen Typ (IST:"
				+ user.getClass() + ",SOLL:" + clazz + ")");
	}
}
