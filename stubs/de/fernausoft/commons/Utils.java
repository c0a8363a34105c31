// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * General static helpers. Text is read/written as UTF-8.
 */
public class Utils {

	/** Text form of one element for {@link Utils#joinArray(String, JoinToString, Object[])}. */
	public interface JoinToString<T> {
		String toString(T x);
	}

	protected Utils() {
	}

	/** true iff every value is non-null and not empty (no trimming) */
	public static boolean ensureNotEmpty(String... values) {
		if (values == null) return false;
		for (String v : values)
			if (v == null || v.isEmpty()) return false;
		return true;
	}

	/** e.g. "1.5 MB" (si: base 1000, kB/MB) or "1.5 MiB" (base 1024) */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit) return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	public static String joinArray(String delimiter, Collection<?> values) {
		StringBuilder sb = new StringBuilder();
		for (Object v : values) {
			if (sb.length() > 0) sb.append(delimiter);
			sb.append(v);
		}
		return sb.toString();
	}

	public static <T> String joinArray(String delimiter, JoinToString<T> toString, T[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) sb.append(delimiter);
			sb.append(toString.toString(values[i]));
		}
		return sb.toString();
	}

	public static String readFileContentAsString(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** content of a class path resource (absolute name, e.g. "/res/x.sql") */
	public static String getResourceStringContent(String name) throws IOException {
		try (InputStream in = Utils.class.getResourceAsStream(name)) {
			if (in == null) throw new java.io.FileNotFoundException("Die Resource '" + name + "' wurde nicht gefunden");
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** URL of a class path resource, null if absent */
	public static URL getResourceAsURL(String name) {
		return Utils.class.getResource(name);
	}

	/** creates the directory with its parents; fails if it is no directory afterwards */
	public static void checkOrCreatePath(File dir) throws IOException {
		if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory())
			throw new IOException("Das Verzeichnis '" + dir.getAbsolutePath() + "' konnte nicht angelegt werden");
	}

	public static void writeBytesToFile(File file, byte[] data) throws IOException {
		Files.write(file.toPath(), data);
	}

	public static byte[] decodeBase64(byte[] data) {
		return Base64.getMimeDecoder().decode(data);
	}

	public static byte[] encodeBase64(byte[] data) {
		return Base64.getEncoder().encode(data);
	}

	/** lower case hex digest */
	public static String createHashAsString(String algorithm, byte[] data) throws NoSuchAlgorithmException {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance(algorithm).digest(data)) sb.append(String.format("%02x", b));
		return sb.toString();
	}

	/** SHA-256 over the sorted hardware addresses of this machine, the host name if there are none */
	public static String tryGetUniqueHostID() {
		Set<String> macs = new HashSet<>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac != null && !ni.isLoopback() && !ni.isVirtual()) macs.add(Base64.getEncoder().encodeToString(mac));
			}
			String id = macs.isEmpty() ? InetAddress.getLocalHost().getHostName() : String.join(",", new java.util.TreeSet<>(macs));
			return createHashAsString("SHA-256", id.getBytes(StandardCharsets.UTF_8));
		} catch (IOException | NoSuchAlgorithmException e) {
			return null;
		}
	}

	/**
	 * Looks through the cause chain: UnknownHost -> DNS_ERROR, NoRouteToHost -> ROUTE_ERROR,
	 * Connect -> CONNECTION, socket timeout / no HTTP response / HTTP 503 -> SERVICE_NOT_AVAILABLE,
	 * anything else FOREIGN_EXCEPTION.
	 */
	public static ConnectionProblemType checkForConnectionProblemSource(Throwable t) {
		for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
			if (c instanceof UnknownHostException) return ConnectionProblemType.DNS_ERROR;
			if (c instanceof NoRouteToHostException) return ConnectionProblemType.ROUTE_ERROR;
			if (c instanceof ConnectException) return ConnectionProblemType.CONNECTION;
			String msg = String.valueOf(c.getMessage());
			if (c instanceof SocketTimeoutException || c.getClass().getSimpleName().equals("NoHttpResponseException")
					|| msg.contains("503") || msg.contains("Service Unavailable"))
				return ConnectionProblemType.SERVICE_NOT_AVAILABLE;
		}
		return ConnectionProblemType.FOREIGN_EXCEPTION;
	}
}
