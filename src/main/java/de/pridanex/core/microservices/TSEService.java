package de.pridanex.core.microservices;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.ServerContext;
import de.pridanex.core.dms.DMSEngine;
import de.pridanex.core.generic.GenericServlet;
import de.pridanex.core.generic.GenericServletParameter;
import de.pridanex.core.utils.Utils;
import de.fernausoft.commons.FileUtils;
import de.fernausoft.commons.FileUtilsException;
import de.fernausoft.commons.JSONUtils;
import de.bravania.shared.ErrorCode;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * Dieser Service dient der Kommunikation mit der connextbox.
 * 
 */
public class TSEService implements GenericServlet {

	/**
	 * Installiert den generischne Service.
	 * 
	 * @param serverContext Der Serverkontext. Darf nicht <code>null</code> sein.
	 */
	public static void installGenericService(final ServerContext serverContext) {
		@SuppressWarnings("unused")
		TSEService service = new TSEService(serverContext);
	}

	private static Logger logger = Logger.getLogger(TSEService.class);

	/**
	 * SSH-Port der connextbox (System-Property pridanex.tse.port, Vorgabe 22)
	 */
	private static final int port = Integer.getInteger("pridanex.tse.port", 22);

	private static final String user = "loginuser";

	private static final String pass = "<PASSWORD>";

	private ServerContext serverContext;

	private DMSEngine dmsEngine;

	/**
	 * Standardkonstruktor.
	 * 
	 * @param serverContext Der Serverkontext. Darf nicht <code>null</code> sein.
	 */
	private TSEService(final ServerContext serverContext) {
		this.serverContext = serverContext;
		this.dmsEngine = serverContext.getDmsEngine();
		serverContext.getGenericMessageReceiverContext().setGenericServerMessageReceiver("Core::TSE", this);
	}

	/**
	 * Dieser Kontruktor dient nur dem Testen.
	 */
	@SuppressWarnings("unused")
	private TSEService() {
	}

	/**
	 * Diese Methode verarbeitet anfragen. Diese werden über einen String und JSONObject angepasst. Der String gibt an
	 * welche Funktion aufgerufen werden soll und im JSONObject werden Parameter, die für den Aufruf notwendig sind,
	 * übergeben. Diese Methode wird immer dann aufgerufen, wenn in dem RequestHandler ein Aufruf über den GenericSevice
	 * statt findet.
	 */
	@Override
	public GenericServletResponse genericServletRequest(final String method, final GenericServletParameter parameter) throws GenericException {
		final JSONObject params = parameter.getRequestParameter();
		@SuppressWarnings("unused")
		final ClientSession clientSession = parameter.getClientSession();
		@SuppressWarnings("unused")
		final LoginSession loginSession = parameter.getLoginSession();
		switch (method) {
		case "download-export":
			return this.downloadExport(params, clientSession, loginSession);
		default:
			throw new GenericException("Unbekannte Funktion " + method);
		}
	}

	/**
	 * Liest die Ausgabe eines Kommandos aus.
	 * <p>
	 * Enthält der Error-Stream bereits Daten, wird dessen Inhalt als Fehler geworfen, andernfalls wird der
	 * Output-Stream ausgelesen und zurückgegeben.
	 * 
	 * @param channel Ein Channel mit dessen Hilfe ein Kommando auf einem Remoterechner ausgeführt wurde und zu dem es
	 *            noch einen Output zu speichern bzw. verarbeiten gibt.
	 * @return Einen String mit den Output-Daten.
	 * @throws IOException Wenn der Error-Stream Daten enthält oder beim Lesen ein Fehler auftritt.
	 */
	private String getOutput(final ChannelExec channel) throws IOException {
		InputStream in = null;
		boolean isError = false;
		if (channel.getErrStream().available() > 0) {
			in = channel.getErrStream();
			isError = true;
		} else {
			in = channel.getInputStream();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len = 0;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		if (isError)
			throw new IOException(new String(out.toByteArray()).trim());
		else

			return new String(out.toByteArray()).trim();
	}

	/**
	 * Verbindet sich mit einem Remote Rechner unter Zuhilfenahme der JSCH.
	 * 
	 * @param host Die IP-Adresse es Rechners.
	 * @param user Der Benutzername unter dem eine Verbindung aufgebaut werden soll.
	 * @param pass Das Kennwort des Benutzers oder <code>null</code> falls kein Kennwort erforderlich ist.
	 * @param port Der Port, über den die Kommunikation laufen soll.
	 * @return Die Verbindung
	 */
	private Session connect(final String host, final String user, final String pass, final int port) throws JSchException {
		LoggerUtils.trace(logger, "connect() - Aufbau einer Verbindung", new Object[] {});

		// Nur Rechner, deren Hostschlüssel in known_hosts steht, erhalten Kennwort und Daten
		JSch jsch = Utils.createJSchWithKnownHosts();
		Session connection = jsch.getSession(user, host, port);
		if (pass != null) {
			connection.setPassword(pass);
		}
		Hashtable<String, String> config = new Hashtable<String, String>();
		config.put("StrictHostKeyChecking", "yes");

		connection.setConfig(config);
		connection.connect(60000); // Timeout auf 60 Sekunden
		return connection;
	}

	/**
	 * Lädt eine Datei von der TSE Connextbox Herunter
	 * 
	 * @param host Die IP-Adresse des TSE Servers.
	 * @param user Der User für den Zugriff der SSH-Verbindung auf dem TSE Server.
	 * @param pass Das Password des SSH-Users.
	 * @param port Der Port, auf den eine Verbindung stattfakndet.
	 * @param baseDir Das Verzeichnis in dem sich die Datei auf dem TSE Server befindet.
	 * @param fileName Der Dateiname der Datei, welche heruntergeladen wird.
	 * @param deleteOnSuccess <code>true</code>, falls die Datei auf dem TSE Server nach erfolgreichem Download gelöscht
	 *            werden soll, andernfalls <code>false</code>
	 * @return Die heruntergeladene Datei mit entsprechendem Pfad.
	 * @throws IOException Wenn beim Download ein Fehler auftritt.
	 */
	private File download(final String host, final String user, final String pass, final int port, String baseDir, final String fileName, final boolean deleteOnSuccess)
			throws IOException {

		if (baseDir.endsWith("/")) {
			baseDir = baseDir.substring(0, baseDir.length() - 1);
		}
		String fullFilePath = baseDir + "/" + fileName;
		// Pfad für die Shell in einfache Anführungszeichen setzen
		String quotedFilePath = "'" + fullFilePath.replace("'", "'\\''") + "'";

		Session session = null;
		ChannelExec channel = null;
		ChannelSftp channelSftp = null;
		String result = null;
		File downloadFile = null;
		boolean success = false;

		logger.info("Starte den Download der Datei '" + fileName + "' vom der TSE-ConnextBox (host: " + host + ") aus dem Ordner '" + baseDir + "'");
		try {
			session = connect(host, user, pass, port);

			// Existenz der Datei überprüfen
			channel = (ChannelExec) session.openChannel("exec");
			channel.setCommand("if [ -f " + quotedFilePath + " ]; then echo 1; else echo 0; fi");
			channel.setErrStream(System.err);
			channel.connect();
			result = getOutput(channel);
			channel.disconnect();
			if (!"1".equals(result)) {
				throw new FileNotFoundException("Datei " + baseDir + "/" + fileName + " wurde auf dem remote Host nicht gefunden");
			}
			
			// Dateigröße bestimmen.
			channel = (ChannelExec) session.openChannel("exec");
			channel.setCommand("stat " + quotedFilePath);
			channel.setErrStream(System.err);
			channel.connect();

			result = getOutput(channel);
			channel.disconnect();
			Pattern p = Pattern.compile(".*Größe: (\\d+).*", Pattern.DOTALL);
			Matcher m = p.matcher(result);
			if (!m.matches()) {
				throw new IOException("Unbekannter Fehler: Größe der Datei konnte nicht bestimmt werden");
			}

			// Download
			channelSftp = (ChannelSftp) session.openChannel("sftp");
			channelSftp.connect();
			channelSftp.cd(baseDir);
			downloadFile = File.createTempFile("download", null);
			try (FileOutputStream out = new FileOutputStream(downloadFile)) {
				channelSftp.get(fileName, out);
			}

			// Datei vom Server löschen.
			if (deleteOnSuccess) {
				channel = (ChannelExec) session.openChannel("exec");
				channel.setCommand("sudo -S -p '' rm " + quotedFilePath);
				OutputStream out = channel.getOutputStream();
				channel.setErrStream(System.err);
				channel.connect();
				out.write((pass + "\n").getBytes());
				out.flush();
				out.close();
				getOutput(channel);
			}
			success = true;
		} catch (JSchException e) {
			throw new IOException("Fehler während der Kommunikation mit dem remote host", e);
		} catch (SftpException e) {
			throw new IOException("Fehler während des Downloads", e);
		} finally {
			if (channel != null) {
				channel.disconnect();
			}
			if (channelSftp != null) {
				channelSftp.disconnect();
			}
			if (session != null) {
				session.disconnect();
			}
			if (!success && downloadFile != null) {
				downloadFile.delete();
			}
		
		}
		return downloadFile;
	}

	/**
	 * Lädt die Tarfiles des TSE Servers herunter
	 * 
	 * @param params Parameter, welche zum Download benötigt werden. (z.B host) Darf nicht <code>null</code> sein.
	 * @param clientSession ClientSession unter der die Methode aufgerufen wurde, oder <code>null</code>.
	 * @param loginSession LoginSession unter der die Methode aufgerufen wurde, oder <code>null</code>.
	 * @return Einen leeren Response.
	 * @throws GenericException Wenn Parameter fehlen oder beim Download ein Fehler auftritt.
	 */
	private GenericServletResponse downloadExport(final JSONObject params, final ClientSession clientSession, final LoginSession loginSession) throws GenericException {
		
		final String host = JSONUtils.getStringOrNull(params, "host");
		final String fileName = JSONUtils.getStringOrNull(params, "filename");

		if (!Utils.ensureNotEmpty(host))
			throw new GenericException(ErrorCode.PARAMETER_MISSING, "host wurde nicht angegeben");
		if (!Utils.ensureNotEmpty(fileName))
			throw new GenericException(ErrorCode.PARAMETER_MISSING, "filename wurde nicht angegeben");
		if (!isPlainFileName(fileName))
			throw new GenericException(ErrorCode.PARAMETER_FORMAT_ERROR, "filename darf keine Verzeichnisangaben enthalten: " + fileName);

		File downloadFile = null;
		try {
			downloadFile = download(host, user, pass, port, "/opt/dn-tse-ws_tse0/export_tarfiles", fileName, true);
			// Datei ins TSE Verzeichnis verschieben
			File targetDir = new File(this.dmsEngine.getDmsDatenPath(), "tseexport");
			FileUtils.checkOrCreateDir(targetDir);
			File targetFile = new File(targetDir, fileName);
			FileUtils.move(downloadFile, targetFile);
		} catch (IOException e) {
			throw new GenericException("Während des Downloads kam es zu einem Fehler: " + e.getLocalizedMessage(), e);
		} catch (FileUtilsException e) {
			throw new GenericException("Während des Downloads kam es zu einem Fehler: " + e.getLocalizedMessage(), e);
		} finally {
			if (downloadFile != null && downloadFile.exists()) {
				downloadFile.delete();
			}
		}

		return GenericServletResponse.VOID;
	}

	/**
	 * Prüft, ob es sich um einen reinen Dateinamen ohne Verzeichnisanteil handelt.
	 * 
	 * @param name Der zu prüfende Name. Darf nicht <code>null</code> sein.
	 * @return <code>true</code>, falls der Name keine Verzeichnisangaben enthält, andernfalls <code>false</code>.
	 */
	private static boolean isPlainFileName(final String name) {
		return !name.contains("/") && !name.contains("\\") && !".".equals(name) && !"..".equals(name)
				&& name.equals(new File(name).getName());
	}

	/**
	 * Testet die Download Funktion
	 * 
	 * @param args = Die Kommandozeilenparameter
	 */
	public static void main(final String[] args) {

		TSEService tse = new TSEService();

		try {
			File file = tse.download("tsebox.example", user, pass, port, "/opt/dn-tse-ws_tse0/export_tarfiles", "_EULA_WN.rtf", true);
			if (file != null) {
				System.out.println(file.getAbsolutePath());
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

}
