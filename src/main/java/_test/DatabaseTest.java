/*
 * Sets up log4j console logging, registers a Proxool connection pool for PostgreSQL under an
 * alias, then opens a pooled connection and prints the first column of one row. The constructor
 * does all the setup, so test and getConnection work only on a constructed instance.
 */
package _test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.ProxoolFacade;

public class DatabaseTest {
	/**
	 * Used both as the prefix of the pool URL at registration and as the URL passed to
	 * DriverManager, so the two must stay equal.
	 */
	private static final String PROXOOL_ALIAS = "proxool.maindb";

	public static void main(String[] args) throws ClassNotFoundException, ProxoolException, SQLException {
		DatabaseTest test = new DatabaseTest();
		test.test();
	}
	
	public DatabaseTest() throws ClassNotFoundException, ProxoolException {
		configureDB();
	}
	
	public void test() throws SQLException {
		Connection c = getConnection();
		try {
			Statement s = c.createStatement();
			try {
				ResultSet rs = s.executeQuery("SELECT rawdata from jassy_subjekt where subjekt_id = 9573");
				rs.next();
				
				System.out.println(rs.getString(1));
				rs.close();
			} finally {
				s.close();
			}
		} finally {
			c.close();
		}
	}
	
	private void configureDB() throws ClassNotFoundException, ProxoolException {
		Logger rootLogger = Logger.getRootLogger();
		ConsoleAppender appender = new ConsoleAppender();
		appender.setLayout(new PatternLayout("%d [%t] %-5p %c %X - %m%n"));
		appender.activateOptions();
		rootLogger.addAppender(appender);
		// The root logger prints INFO and above, while the three library loggers below are raised
		// to ERROR to quiet them.
		rootLogger.setLevel(Level.INFO);
		
		Logger logger = Logger.getLogger("org.logicalcobwebs.proxool");
		logger.setLevel(Level.ERROR);
		logger = Logger.getLogger("org.hibernate");
		logger.setLevel(Level.ERROR);
		logger = Logger.getLogger("net.sf.ehcache");
		logger.setLevel(Level.ERROR);
		
		String host = "//db.example";
		String user = "dev";
		String pass = "<db-password>";
		String database = "jassyvm";
		String driverClass = "org.postgresql.Driver";
		String driverUrl = "jdbc:postgresql";
		
		/* Zuerst mal den "Treiber" registrieren. Alles wird zuvor noch auf default belassen */
		Class.forName("org.logicalcobwebs.proxool.ProxoolDriver");
		
		/* Nun die Properties konfigurieren */
		Properties proxoolConfig = new Properties(); 
		// Proxool runs this query during house-keeping to test pooled connections.
		proxoolConfig.setProperty("proxool.house-keeping-test-sql", "select CURRENT_DATE");
		proxoolConfig.setProperty("user", user);
		proxoolConfig.setProperty("password", pass);
		
		StringBuilder jdbcDriverUrl = new StringBuilder(driverUrl);
		jdbcDriverUrl.append(":").append(host);
		jdbcDriverUrl.append('/').append(database);
		
		String url = PROXOOL_ALIAS + ":" + driverClass + ":" + jdbcDriverUrl.toString();
		
		ProxoolFacade.registerConnectionPool(url, proxoolConfig);
	}
	
	public Connection getConnection() throws SQLException {
		// DriverManager hands the alias to the Proxool driver, which returns a connection from the
		// pool registered under it.
		return DriverManager.getConnection(PROXOOL_ALIAS);
	}
}
