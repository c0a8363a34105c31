package de.pridanex.core.utils;

import de.pridanex.api.utils.FileDigest;
import de.pridanex.api.utils.FileUtils;
import de.pridanex.core.ServerContext;
import de.pridanex.services.types.DownloadInformation;
import de.pridanex.services.types.ServiceFault;
import de.fernausoft.commons.ExecutionResult;
import de.fernausoft.commons.ProgressListener;
import de.fernausoft.commons.crypt.Crypter;
import de.fernausoft.commons.crypt.CrypterException;
import de.fernausoft.commons.parameter.ParameterList;
import de.fernausoft.commons.windows.WindowsRegistryTool;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.mail.Address;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;
import org.apache.log4j.Logger;
import org.bouncycastle.crypto.digests.WhirlpoolDigest;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;

/**
 * Allgemeine statische Hilfsmethoden des Servers. Die allgemeinen Methoden der fernausoft-Bibliothek
 * (ensureNotEmpty, humanReadableByteCount, checkForConnectionProblemSource, ...) sind geerbt.
 */
public final class Utils extends de.fernausoft.commons.Utils {

	private static final Logger logger = Logger.getLogger(Utils.class);

	/** Rückgabewert von {@link #getOS()} für Windows */
	private static final int OS_WINDOWS = 2;

	/**
	 * Schlüssel der Standardverschlüsselung (lokale Einstellungen)
	 */
	private static final char[] STANDARD_PSK = "PridaNex-Standard-Encryption".toCharArray();

	/**
	 * NTP-Server (System-Property pridanex.ntp.server, Vorgabe dieser Rechner) und Intervall für die Prüfung der lokalen Uhr
	 */
	private static final String NTP_SERVER = System.getProperty("pridanex.ntp.server", "127.0.0.1");
	private static final long NTP_CHECK_INTERVALL = TimeUnit.HOURS.toMillis(1);

	/**
	 * Registry-Schlüssel (HKLM), unter dem der DMS-Basis-Pfad hinterlegt ist
	 */
	private static final String REGISTRY_PATH = "SOFTWARE\\PridaNex";
	private static final String REGISTRY_VALUE_DMS_BASE_PATH = "DMSBasePath";

	private static Timer globalTimer;

	private static boolean ntpCheckStarted = false;

	private static volatile Long lastNTPToLocalTimeDiff;

	private Utils() {
	}

	/**
	 * Wird während eines Downloads über den Fortschritt informiert
	 */
	public interface DownloadMonitor {

		/**
		 * @param size Gesamtgröße in Bytes (-1, wenn unbekannt)
		 * @param downloadedBytes bisher geladene Bytes
		 * @param averageDownloadSpeed durchschnittliche Geschwindigkeit in Bytes/s
		 * @param eta geschätzte Restdauer in Sekunden (-1, wenn unbekannt)
		 */
		void updateProgress(long size, long downloadedBytes, int averageDownloadSpeed, int eta);

		/**
		 * @return Abstand der Fortschrittsmeldungen in Millisekunden
		 */
		long getUpdateSpeedIntervall();
	}

	/**
	 * Freier Speicher auf den Laufwerken des Repositories und des DMS
	 */
	public static class FreeDiscSpaces {

		private final long repositoryFreeSpace;
		private final long dmsFreeSpace;

		public FreeDiscSpaces(long repositoryFreeSpace, long dmsFreeSpace) {
			this.repositoryFreeSpace = repositoryFreeSpace;
			this.dmsFreeSpace = dmsFreeSpace;
		}

		public long getRepositoryFreeSpace() {
			return repositoryFreeSpace;
		}

		public long getDmsFreeSpace() {
			return dmsFreeSpace;
		}

		@Override
		public String toString() {
			return "Repository: " + humanReadableByteCount(repositoryFreeSpace, false) + ", DMS: " + humanReadableByteCount(dmsFreeSpace, false);
		}
	}

	/**
	 * Hash-Verfahren für {@link Utils#encryptString(EncryptionMethod, String)}
	 */
	public enum EncryptionMethod {
		SHA256("SHA-256");

		private final String algorithm;

		EncryptionMethod(String algorithm) {
			this.algorithm = algorithm;
		}
	}

	/**
	 * @return Der gemeinsame Timer (Daemon-Thread) für kurze, zeitgesteuerte Aufgaben
	 */
	public static synchronized Timer getGlobalTimer() {
		if (globalTimer == null)
			globalTimer = new Timer("GlobalTimer", true);
		return globalTimer;
	}

	/**
	 * @return 2 für Windows, 1 für Linux/Unix, 3 für Mac OS, 0 sonst
	 */
	public static int getOS() {
		String os = System.getProperty("os.name", "").toLowerCase();
		if (os.startsWith("windows"))
			return OS_WINDOWS;
		if (os.contains("mac"))
			return 3;
		if (os.contains("nux") || os.contains("nix") || os.contains("aix") || os.contains("sunos"))
			return 1;
		return 0;
	}

	/**
	 * @return 2 für ein 64-Bit-Windows, 1 für ein 32-Bit-Windows, 0 für andere Systeme
	 */
	public static int getWindowsArch() {
		if (getOS() != OS_WINDOWS)
			return 0;
		// Ein 32-Bit-Prozess auf 64-Bit-Windows sieht die Architektur des Systems in PROCESSOR_ARCHITEW6432
		String arch = System.getenv("PROCESSOR_ARCHITEW6432");
		if (arch == null)
			arch = System.getenv("PROCESSOR_ARCHITECTURE");
		return arch != null && arch.contains("64") ? 2 : 1;
	}

	/**
	 * @return Der Name dieses Rechners ("localhost", wenn er nicht ermittelt werden kann)
	 */
	public static String getLocalHostName() {
		return getLocalHost().getHostName();
	}

	/**
	 * @return Die Adresse dieses Rechners (Loopback-Adresse, wenn sie nicht ermittelt werden kann)
	 */
	public static InetAddress getLocalHost() {
		try {
			return InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			logger.warn("Die lokale Adresse konnte nicht ermittelt werden: " + e.getLocalizedMessage());
			return InetAddress.getLoopbackAddress();
		}
	}

	/**
	 * Liefert die zuletzt gemessene Abweichung der lokalen Uhr von der NTP-Zeit (NTP minus lokal, in ms).
	 * Der erste Aufruf startet die stündliche Messung.
	 * 
	 * @return Die Abweichung oder <code>null</code>, solange noch keine Messung gelang
	 */
	public static Long getLastNTPToLocalTimeDiff() {
		synchronized (Utils.class) {
			if (!ntpCheckStarted) {
				ntpCheckStarted = true;
				getGlobalTimer().schedule(new TimerTask() {

					@Override
					public void run() {
						NTPUDPClient client = new NTPUDPClient();
						client.setDefaultTimeout(java.time.Duration.ofSeconds(5));
						try {
							TimeInfo info = client.getTime(InetAddress.getByName(NTP_SERVER));
							info.computeDetails();
							if (info.getOffset() != null)
								lastNTPToLocalTimeDiff = info.getOffset();
						} catch (IOException e) {
							logger.debug("NTP-Abfrage bei " + NTP_SERVER + " fehlgeschlagen: " + e.getLocalizedMessage());
						} finally {
							client.close();
						}
					}
				}, 0, NTP_CHECK_INTERVALL);
			}
		}
		return lastNTPToLocalTimeDiff;
	}

	/**
	 * @return Der Wert oder <code>defaultValue</code>, wenn er <code>null</code> ist
	 */
	public static String getStringOrDefault(String value, String defaultValue) {
		return value != null ? value : defaultValue;
	}

	/**
	 * @return Die Zeichenkette mit großem Anfangsbuchstaben
	 */
	public static String toUpperCaseFirstLetter(String s) {
		if (s == null || s.isEmpty())
			return s;
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * @return Die Zeichenkette, gekürzt auf höchstens <code>maxLength</code> Zeichen
	 */
	public static String maxLengthString(String s, int maxLength) {
		return s == null || s.length() <= maxLength ? s : s.substring(0, maxLength);
	}

	/**
	 * Füllt die Zeichenkette rechts mit <code>fill</code> auf die Länge <code>length</code> auf
	 */
	public static String fillStringRight(String s, int length, char fill) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < length)
			sb.append(fill);
		return sb.toString();
	}

	/**
	 * Bereitet einen Wert für eine CSV-Spalte auf: Enthält er Trennzeichen, Anführungszeichen oder Zeilenumbrüche,
	 * wird er in Anführungszeichen gesetzt und enthaltene Anführungszeichen werden verdoppelt.
	 */
	public static String escapeCSVColumn(String value, char delimiter, char quote) {
		if (value == null)
			return "";
		if (value.indexOf(delimiter) < 0 && value.indexOf(quote) < 0 && value.indexOf('\n') < 0 && value.indexOf('\r') < 0)
			return value;
		String q = String.valueOf(quote);
		return q + value.replace(q, q + q) + q;
	}

	/**
	 * Entfernt aus einer Telefonnummer alles außer Ziffern und einem führenden '+'
	 */
	public static String clearUnformattedPhoneNumber(String number) {
		if (number == null)
			return null;
		String digits = number.replaceAll("[^0-9]", "");
		return number.trim().startsWith("+") ? "+" + digits : digits;
	}

	/**
	 * Gibt eine (deutsche) Telefonnummer im internationalen Format aus ("+49 30 123456"). Ist sie nicht gültig, wird
	 * sie nur bereinigt (siehe {@link #clearUnformattedPhoneNumber(String)}).
	 */
	public static String normalizePhoneNumber(String number) {
		if (number == null || number.trim().isEmpty())
			return "";
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			PhoneNumber phoneNumber = phoneUtil.parse(number, "DE");
			if (phoneUtil.isValidNumber(phoneNumber))
				return phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
		} catch (NumberParseException e) {
			// bereinigt ausgeben
		}
		return clearUnformattedPhoneNumber(number);
	}

	/**
	 * @return <code>true</code>, wenn die Zeichenkette eine formal gültige FIN ist (17 Zeichen, ohne I, O und Q)
	 */
	public static boolean checkVinFormat(String vin) {
		return vin != null && vin.matches("[A-HJ-NPR-Z0-9]{17}");
	}

	/**
	 * Vergleicht zwei Zeitpunkte (auch Timestamp mit Date); zwei <code>null</code>-Werte sind gleich
	 */
	public static boolean equals(Date d1, Date d2) {
		if (d1 == null || d2 == null)
			return d1 == d2;
		return d1.getTime() == d2.getTime();
	}

	public static java.sql.Timestamp asSQLTimestamp(LocalDateTime dateTime) {
		return dateTime == null ? null : java.sql.Timestamp.valueOf(dateTime);
	}

	public static java.sql.Date asSQLDate(Date date) {
		return date == null ? null : new java.sql.Date(date.getTime());
	}

	/**
	 * @return Der Schlüssel der Map, der ohne Beachtung der Groß-/Kleinschreibung <code>key</code> entspricht, oder
	 *         <code>null</code>
	 */
	public static String findMapKeyIgnoreCase(String key, Map<String, ?> map) {
		for (String k : map.keySet())
			if (k.equalsIgnoreCase(key))
				return k;
		return null;
	}

	/**
	 * Verbindet die Elemente (String.valueOf) mit dem Trennzeichen
	 */
	public static String joinArray(String delimiter, Object... values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb.append(delimiter);
			sb.append(values[i]);
		}
		return sb.toString();
	}

	public static String joinArray(String delimiter, int[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb.append(delimiter);
			sb.append(values[i]);
		}
		return sb.toString();
	}

	/**
	 * Wie {@link #joinArray(String, Object...)}
	 */
	public static String join(String delimiter, Object... values) {
		return joinArray(delimiter, values);
	}

	/**
	 * @return Die Adressen durch Komma getrennt ("" für <code>null</code>)
	 */
	public static String toString(Address[] addresses) {
		return addresses == null ? "" : joinArray(", ", (Object[]) addresses);
	}

	/**
	 * @return Meldung und StackTrace der Exception
	 */
	public static String toString(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/**
	 * @return Der aktuelle StackTrace des Threads
	 */
	public static String toStackTraceString(Thread thread) {
		StringBuilder sb = new StringBuilder();
		for (StackTraceElement element : thread.getStackTrace())
			sb.append("\tat ").append(element).append('\n');
		return sb.toString();
	}

	/**
	 * @return Eine Zeitdauer (ms) lesbar, z.B. "1h 5min 3s"
	 */
	public static String humanReadableTime(long millis) {
		long s = millis / 1000;
		if (s < 60)
			return s + "s";
		if (s < 3600)
			return (s / 60) + "min " + (s % 60) + "s";
		return (s / 3600) + "h " + (s / 60 % 60) + "min " + (s % 60) + "s";
	}

	/**
	 * Dateiname für Debug-Dateien: Zeitstempel und die nicht leeren Teile, durch '_' getrennt (ohne Endung)
	 */
	public static String createDebugFilename(String... parts) {
		return createDebugFilename(System.currentTimeMillis(), parts);
	}

	/**
	 * Wie {@link #createDebugFilename(String...)} mit dem angegebenen Zeitpunkt (ms)
	 */
	public static String createDebugFilename(long time, String... parts) {
		StringBuilder sb = new StringBuilder(new SimpleDateFormat("yyyyMMddHHmmss.SSS").format(new Date(time)));
		for (String part : parts)
			if (part != null && !part.isEmpty())
				sb.append('_').append(part);
		return sb.toString();
	}

	/**
	 * Speichert bei eingeschaltetem Debugging eine Kopie der Datei im Debug-Verzeichnis
	 * (&lt;core-work&gt;/debug[/subDirectory]) unter einem Namen nach {@link #createDebugFilename(String...)}
	 */
	public static void debugSave(File file, String subDirectory, String name) throws IOException {
		ServerContext serverContext = ServerContext.getSingleInstance();
		if (!serverContext.getServerProperties().isDebugging())
			return;
		File dir = new File(serverContext.getServerProperties().getCoreWorkPath(), "debug");
		if (subDirectory != null)
			dir = new File(dir, subDirectory);
		checkOrCreatePath(dir);
		FileUtils.copy(file, new File(dir, createDebugFilename(name)));
	}

	/**
	 * Parameter der Form "name=wert name2=wert2" (Werte mit Leerzeichen in Anführungszeichen)
	 */
	public static ParameterList parseParameter(String input) {
		ParameterList params = new ParameterList();
		if (input == null)
			return params;
		Matcher m = Pattern.compile("([\\w.-]+)=(?:\"([^\"]*)\"|(\\S*))").matcher(input);
		while (m.find())
			params.setParameterValue(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
		return params;
	}

	/**
	 * @return Der Inhalt der Ressource aus dem Klassenpfad im angegebenen Zeichensatz
	 */
	public static String getResourceStringContent(String name, String charset) throws IOException {
		return getStringContent(getResourceAsStream(name), charset);
	}

	/**
	 * @return Die Ressource aus dem Klassenpfad
	 * @throws FileNotFoundException wenn es die Ressource nicht gibt
	 */
	public static InputStream getResourceAsStream(String name) throws IOException {
		InputStream in = Utils.class.getResourceAsStream(name);
		if (in == null)
			throw new FileNotFoundException("Die Resource '" + name + "' wurde nicht gefunden");
		return in;
	}

	/**
	 * @return Zeitpunkt der letzten Änderung der Ressource (ms) oder 0, wenn er nicht bekannt ist
	 */
	public static long getResourceLastModificationDate(String name) {
		URL url = getResourceAsURL(name);
		if (url == null)
			return 0;
		try {
			URLConnection con = url.openConnection();
			long lastModified = con.getLastModified();
			con.getInputStream().close();
			return lastModified;
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * Liest den Stream vollständig im angegebenen Zeichensatz und schließt ihn
	 */
	public static String getStringContent(InputStream in, String charset) throws IOException {
		try (InputStream input = in) {
			return new String(input.readAllBytes(), charset);
		}
	}

	public static String readFileContentAsString(File file, String charset) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), charset);
	}

	public static void writeStringToFile(File file, String content, String charset) throws IOException {
		writeStringToPath(file.toPath(), content, charset);
	}

	public static void writeStringToPath(Path path, String content, String charset) throws IOException {
		Files.write(path, content.getBytes(charset));
	}

	public static void writeBytesToPath(Path path, byte[] data) throws IOException {
		Files.write(path, data);
	}

	/**
	 * Kopiert den Inhalt des Eingabe- in den Ausgabestream und schließt beide
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		try (InputStream input = in; OutputStream output = out) {
			input.transferTo(output);
		}
	}

	/**
	 * Löscht ein Verzeichnis samt Inhalt (bei <code>deleteSelf == false</code> nur den Inhalt)
	 */
	public static void deleteDirectoryRecursive(File dir, boolean deleteSelf) {
		if (!FileUtils.delete(dir, deleteSelf))
			logger.warn("Das Verzeichnis '" + dir.getAbsolutePath() + "' konnte nicht vollständig gelöscht werden");
	}

	/**
	 * Entpackt ein ZIP-Archiv in das Zielverzeichnis
	 */
	public static void extractArchive(File archive, File dstDir) throws IOException {
		FileUtils.extractArchive(archive, dstDir);
	}

	/**
	 * Packt die Dateien und Verzeichnisse (rekursiv) in ein ZIP-Archiv. Die Namen im Archiv sind relativ zu
	 * <code>basePath</code>.
	 * 
	 * @param listener optional, erhält den Fortschritt in Bytes
	 */
	public static void createArchive(File archive, File[] files, File basePath, ProgressListener listener) throws IOException {
		List<File> allFiles = new ArrayList<>();
		for (File file : files)
			collectFiles(file, allFiles);
		long total = 0;
		for (File file : allFiles)
			if (file.isFile())
				total += file.length();

		Path base = basePath.getAbsoluteFile().toPath();
		long done = 0;
		byte[] buf = new byte[65536];
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
			for (File file : allFiles) {
				String name = base.relativize(file.getAbsoluteFile().toPath()).toString().replace(File.separatorChar, '/');
				if (file.isDirectory()) {
					zip.putNextEntry(new ZipEntry(name + "/"));
					zip.closeEntry();
					continue;
				}
				ZipEntry entry = new ZipEntry(name);
				entry.setTime(file.lastModified());
				zip.putNextEntry(entry);
				try (InputStream in = new FileInputStream(file)) {
					int n;
					while ((n = in.read(buf)) > 0) {
						zip.write(buf, 0, n);
						done += n;
					}
				}
				zip.closeEntry();
				if (listener != null)
					listener.setProgress(0, total, done, humanReadableByteCount(done, false) + " / " + humanReadableByteCount(total, false));
			}
		}
	}

	private static void collectFiles(File file, List<File> result) {
		result.add(file);
		File[] children = file.isDirectory() ? file.listFiles() : null;
		if (children != null)
			for (File child : children)
				collectFiles(child, result);
	}

	/**
	 * Führt ein externes Programm aus und wartet auf sein Ende
	 * 
	 * @param environment zusätzliche Umgebungsvariablen (optional)
	 * @param workingDirectory Arbeitsverzeichnis (optional)
	 * @param timeout maximale Laufzeit in ms (0 = unbegrenzt); danach wird der Prozess beendet
	 * @param command Programm und Argumente
	 */
	public static ExecutionResult executeCommand(Map<String, String> environment, File workingDirectory, long timeout, String... command)
			throws IOException, InterruptedException {
		ProcessBuilder pb = new ProcessBuilder(command);
		if (environment != null)
			pb.environment().putAll(environment);
		if (workingDirectory != null)
			pb.directory(workingDirectory);
		Process p = pb.start();
		p.getOutputStream().close();

		// stdout und stderr in eigenen Threads lesen, damit keiner der Puffer volllaufen kann
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		Thread outReader = startStreamReader(p.getInputStream(), out);
		Thread errReader = startStreamReader(p.getErrorStream(), err);

		if (timeout > 0 && !p.waitFor(timeout, TimeUnit.MILLISECONDS)) {
			p.destroyForcibly();
			throw new IOException("Das Programm " + command[0] + " wurde nach " + timeout + " ms abgebrochen");
		}
		int exitCode = p.waitFor();
		outReader.join();
		errReader.join();
		return new ExecutionResult(exitCode, new String(out.toByteArray(), Charset.defaultCharset()), new String(err.toByteArray(), Charset.defaultCharset()));
	}

	private static Thread startStreamReader(InputStream in, OutputStream out) {
		Thread reader = new Thread(() -> {
			try (InputStream input = in) {
				input.transferTo(out);
			} catch (IOException e) {
				logger.debug("Fehler beim Lesen der Programmausgabe: " + e.getLocalizedMessage());
			}
		}, "executeCommand-reader");
		reader.setDaemon(true);
		reader.start();
		return reader;
	}

	/**
	 * Verschlüsselt den Text (Standardschlüssel) und liefert das Ergebnis Base64-kodiert
	 */
	public static String standardEncryptionBase64(String plain, Charset charset) {
		try {
			return Base64.getEncoder().encodeToString(Crypter.encrypt(plain.getBytes(charset), STANDARD_PSK));
		} catch (CrypterException e) {
			throw new IllegalStateException("Die Standardverschlüsselung ist fehlgeschlagen", e);
		}
	}

	/**
	 * Entschlüsselt einen mit {@link #standardEncryptionBase64(String, Charset)} verschlüsselten Text
	 */
	public static String standardDecryptionBase64(String encrypted, Charset charset) throws CrypterException {
		byte[] data;
		try {
			data = Base64.getDecoder().decode(encrypted);
		} catch (IllegalArgumentException e) {
			throw new CrypterException("Der verschlüsselte Text ist nicht Base64-kodiert", e);
		}
		return new String(Crypter.decrypt(data, STANDARD_PSK), charset);
	}

	/**
	 * @return Der Hash des Textes (UTF-8) als Hex-Zeichenkette (klein geschrieben)
	 */
	public static String encryptString(EncryptionMethod method, String text) {
		try {
			return createHashAsString(method.algorithm, text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Liefert die unter Windows für den Netzwerkzugriff geöffneten Dateien unterhalb des Verzeichnisses
	 * ("openfiles /query"). Auf anderen Systemen und bei Fehlern ist die Liste leer.
	 */
	public static List<OpenFile> listOpenFiles(File directory) {
		if (getOS() != OS_WINDOWS)
			return Collections.emptyList();

		List<OpenFile> result = new ArrayList<>();
		String prefix = directory.getAbsolutePath().toLowerCase();
		if (!prefix.endsWith(File.separator))
			prefix += File.separator;
		try {
			Process p = new ProcessBuilder("openfiles", "/query", "/fo", "csv", "/v", "/nh").redirectErrorStream(true).start();
			// Die Ausgabe erfolgt in der OEM-Codepage der Konsole
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), "IBM850"))) {
				String line;
				while ((line = reader.readLine()) != null) {
					// "Hostname","ID","Zugriff durch","Typ","#Sperren","Öffnungsmodus","Geöffnete Datei"
					if (!line.startsWith("\""))
						continue;
					String[] cols = line.substring(1, line.length() - 1).split("\",\"", -1);
					if (cols.length < 7 || !(cols[6] + File.separator).toLowerCase().startsWith(prefix))
						continue;
					result.add(new OpenFile(cols[1], cols[2], cols[4], cols[5], cols[6]));
				}
			}
			p.waitFor(30, TimeUnit.SECONDS);
		} catch (IOException e) {
			logger.warn("Die geöffneten Dateien konnten nicht ermittelt werden: " + e.getLocalizedMessage(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return result;
	}

	/**
	 * Vergleicht den DMS-Basis-Pfad mit dem in der Registry hinterlegten und korrigiert diesen bei einer Abweichung
	 * (nur Windows).
	 * 
	 * @return <code>true</code>, wenn die Registry geändert wurde
	 */
	public static boolean checkOrUpdateBaseRegistryInformation(Path basePath) throws IOException {
		if (getOS() != OS_WINDOWS)
			return false;

		String expected = basePath.toAbsolutePath().toString();
		Process p = new ProcessBuilder("reg", "query", "HKLM\\" + REGISTRY_PATH, "/v", REGISTRY_VALUE_DMS_BASE_PATH, "/reg:64")
				.redirectErrorStream(true).start();
		p.getOutputStream().close();
		String out;
		try (InputStream in = p.getInputStream()) {
			out = new String(in.readAllBytes(), Charset.defaultCharset());
		}
		try {
			p.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		String current = null;
		Matcher m = Pattern.compile(REGISTRY_VALUE_DMS_BASE_PATH + "\\s+REG_\\w+\\s+(.*)").matcher(out);
		if (m.find())
			current = m.group(1).trim();

		if (current != null && Paths.get(current).toAbsolutePath().equals(Paths.get(expected)))
			return false;

		logger.warn("Der DMS-Basis-Pfad in der Registry (" + current + ") weicht ab und wird auf " + expected + " gesetzt");
		WindowsRegistryTool.writeRegSZ(WindowsRegistryTool.RootKey.HKLM, REGISTRY_PATH, REGISTRY_VALUE_DMS_BASE_PATH, expected, true);
		return true;
	}

	/**
	 * Erzeugt einen Download-Manager, der seine temporären Dateien im angegebenen Verzeichnis ablegt
	 */
	public static SequentialDownloadManager createSequentialDownloadManager(File tempDirectory) {
		return new SequentialDownloadManager(tempDirectory);
	}

	/**
	 * Lädt die Datei herunter und berechnet dabei MD5, SHA-512 und WHIRLPOOL
	 * 
	 * @param monitor optional
	 */
	/**
	 * Lädt die Datei einer {@link DownloadInformation} und prüft Größe und MD5-Summe.
	 */
	public static FileDigest downloadFile(DownloadInformation info, File outputFile) throws IOException {
		FileDigest digest = downloadFile(new URL(info.getUrl()), outputFile, null);
		if (info.getSize() != null && info.getSize().longValue() != outputFile.length())
			throw new IOException("Die Größe der Datei " + outputFile + " stimmt nicht: " + outputFile.length() + " statt " + info.getSize());
		if (info.getHashMd5() != null && !info.getHashMd5().equalsIgnoreCase(digest.getMd5()))
			throw new IOException("Die MD5-Summe der Datei " + outputFile + " stimmt nicht");
		return digest;
	}

	/**
	 * @return Freier Speicher auf den Laufwerken des Repositories und des DMS
	 * @throws IOException wenn eines der Verzeichnisse fehlt
	 */
	public static FreeDiscSpaces getFreeDiscSpaces() throws IOException {
		ServerContext serverContext = ServerContext.getSingleInstance();
		return new FreeDiscSpaces(usableSpace(serverContext.getRepositoryPath()), usableSpace(serverContext.getDmsEngine().getDmsBasePath()));
	}

	private static long usableSpace(File dir) throws IOException {
		if (dir == null || !dir.exists())
			throw new IOException("Das Verzeichnis " + dir + " existiert nicht");
		return dir.getUsableSpace();
	}

	/**
	 * @return Code, Text und Details eines {@link ServiceFault}
	 */
	public static String toString(ServiceFault fault) {
		return fault == null ? "" : "[" + fault.getFaultCode() + "] " + fault.getFaultString() + (fault.getFaultDetails() != null ? ": " + fault.getFaultDetails() : "");
	}

	/**
	 * @return Ein JSch, das die Hostschlüssel aus ~/.ssh/known_hosts des Server-Benutzers kennt; fehlt die Datei, kennt
	 *         es keinen Rechner
	 */
	public static JSch createJSchWithKnownHosts() throws JSchException {
		JSch jsch = new JSch();
		File knownHosts = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
		if (knownHosts.isFile()) {
			jsch.setKnownHosts(knownHosts.getAbsolutePath());
		}
		return jsch;
	}

	public static FileDigest downloadFile(URL url, File outputFile, DownloadMonitor monitor) throws IOException {
		return downloadFile(url.openConnection(), outputFile, monitor);
	}

	/**
	 * Lädt die Datei über die (noch nicht verbundene) Verbindung herunter und berechnet dabei MD5, SHA-512 und
	 * WHIRLPOOL
	 * 
	 * @param monitor optional
	 */
	public static FileDigest downloadFile(URLConnection con, File outputFile, DownloadMonitor monitor) throws IOException {
		MessageDigest md5;
		MessageDigest sha512;
		try {
			md5 = MessageDigest.getInstance("MD5");
			sha512 = MessageDigest.getInstance("SHA-512");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		WhirlpoolDigest whirlpool = new WhirlpoolDigest();

		long size = con.getContentLengthLong();
		long start = System.currentTimeMillis();
		long interval = monitor != null ? Math.max(1, monitor.getUpdateSpeedIntervall()) : 0;
		long nextUpdate = start + interval;
		long downloaded = 0;
		byte[] buf = new byte[65536];

		try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(outputFile)) {
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				md5.update(buf, 0, n);
				sha512.update(buf, 0, n);
				whirlpool.update(buf, 0, n);
				downloaded += n;

				long now = System.currentTimeMillis();
				if (monitor != null && now >= nextUpdate) {
					nextUpdate = now + interval;
					reportProgress(monitor, size, downloaded, now - start);
				}
			}
		}
		if (monitor != null)
			reportProgress(monitor, size, downloaded, System.currentTimeMillis() - start);

		byte[] whirlpoolHash = new byte[whirlpool.getDigestSize()];
		whirlpool.doFinal(whirlpoolHash, 0);
		return new FileDigest(downloaded, SecureRandomNumber.toHex(md5.digest()), SecureRandomNumber.toHex(sha512.digest()), SecureRandomNumber.toHex(whirlpoolHash));
	}

	private static void reportProgress(DownloadMonitor monitor, long size, long downloaded, long elapsedMillis) {
		int speed = (int) Math.min(Integer.MAX_VALUE, downloaded * 1000 / Math.max(1, elapsedMillis));
		int eta = size < 0 || speed == 0 ? -1 : (int) ((size - downloaded) / speed);
		monitor.updateProgress(size, downloaded, speed, eta);
	}
}
