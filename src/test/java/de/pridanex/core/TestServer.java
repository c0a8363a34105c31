package de.pridanex.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;
import java.util.stream.Stream;

/**
 * Startet den Server für Tests in einem eigenen Basisverzeichnis: mit einer Kopie des DMS-Stand-ins
 * (stubs/dms) als dms.path und der Datenbank {@value #DATABASE} auf dem PostgreSQL dieses Rechners.
 */
public final class TestServer {

	public static final String DATABASE = System.getProperty("pridanex.test.database", "pridanex_test");

	/**
	 * Sperre über alle Test-VMs dieses Rechners: die Ports des Servers gibt es nur einmal
	 */
	private static FileLock portLock;

	private TestServer() {
	}

	/**
	 * Legt die Datenbank {@value #DATABASE} leer neu an (unter der Sperre der Test-Server).
	 */
	public static void createDatabase() throws Exception {
		lock();
		try (Connection con = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
				Statement st = con.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + DATABASE + " WITH (FORCE)");
			st.execute("CREATE DATABASE " + DATABASE);
		}
	}

	public static Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DATABASE, "postgres", "");
	}

	/**
	 * Startet den Server in baseDir; beim ersten Start dort mit einer Kopie des DMS-Stand-ins und den
	 * Einstellungen settings ("schlüssel=wert") in configuration.prop.
	 */
	public static ServerContext start(File baseDir, String... settings) throws Exception {
		File dms = new File(baseDir, "dms");
		if (!dms.exists()) {
			copy(Path.of("stubs", "dms"), dms.toPath());
			Properties config = new Properties();
			config.setProperty("dms.path", dms.getAbsolutePath());
			config.setProperty("db.database", DATABASE);
			for (String setting : settings)
				config.setProperty(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
			try (OutputStream out = new FileOutputStream(new File(baseDir, "configuration.prop"))) {
				config.store(out, null);
			}
		}
		lock();
		System.setProperty(ServerContext.BASEDIR_PROPERTY, baseDir.getAbsolutePath());
		ServerContext context = ServerContext.getSingleInstance();
		try {
			context.start();
		} catch (Exception e) {
			stop();
			throw e;
		}
		return context;
	}

	private static void lock() throws IOException {
		if (portLock == null)
			portLock = FileChannel.open(Path.of(System.getProperty("java.io.tmpdir"), "pridanex-testserver.lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
	}

	public static void stop() throws IOException {
		ServerContext.getSingleInstance()._shutdown(false, null, false);
		if (portLock != null) {
			portLock.channel().close();
			portLock = null;
		}
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator)
				Files.copy(file, to.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
