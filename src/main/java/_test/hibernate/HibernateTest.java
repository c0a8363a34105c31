/*
 * Registers a Proxool connection pool for a local PostgreSQL database and builds a Hibernate
 * SessionFactory with Ehcache second-level and query caching. It then prints the origin of each
 * MirrorDelp with firma = 1. The class is also the Hibernate ConnectionProvider named in the
 * configuration, so Hibernate gets its connections through getConnection from the Proxool alias.
 * init must run before test: configureDB registers the pool that getConnection resolves, and
 * configureHibernate sets sessionFactory.
 */
package _test.hibernate;

import de.pridanex.api.db.dmsmirror.entity.MirrorCustomer;
import de.pridanex.api.db.dmsmirror.entity.MirrorDelp;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.config.CacheConfiguration;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.boot.registry.StandardServiceRegistry;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.jdbc.connections.spi.ConnectionProvider;
import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.ProxoolFacade;

public class HibernateTest implements ConnectionProvider {

	private static final long serialVersionUID = 3478016516816730779L;
    private static Logger logger = Logger.getLogger(HibernateTest.class);
    /**
     * Used both as the prefix of the pool registration URL and as the JDBC URL in getConnection;
     * the two must stay identical or the DriverManager lookup will not find the pool.
     */
    private static final String PROXOOL_ALIAS = "proxool.maindb";
    /**
     * Null until configureHibernate runs, so getHibernateSession works only after init.
     */
    private SessionFactory sessionFactory = null;
    
    public void init() throws ClassNotFoundException, ProxoolException {
		configureDB();
		configureHibernate();
    }
    
    /**
     * With the "thread" session context, getCurrentSession returns the session bound to the
     * calling thread, and that session ends with the transaction's commit or rollback.
     */
    public void test() throws SQLException {
    	Session s = getHibernateSession();
    	s.beginTransaction();
    	try {
    	// HQL names the mapped entity MirrorDelp and its property firma, not the table and column.
    	Query q = s.createQuery("from MirrorDelp " +
                				"where firma = 1");
		List<MirrorDelp> result = q.list();
		for(MirrorDelp delp : result) {
			System.out.println(delp.getOrigin());
		}
		s.getTransaction().commit();
    	} finally {
    		// After a successful commit the transaction is no longer active, so this rollback runs
    		// only when the query or printing threw first.
    		if (s.getTransaction().isActive()) {
    			s.getTransaction().rollback();
    		}
    	}
    }
    
	@Override
	public boolean isUnwrappableAs(Class clazz) {
		return false;
	}

	@Override
	public <T> T unwrap(Class<T> clazz) {
		return null;
	}

	@Override
	public void closeConnection(Connection connection) throws SQLException {
		// Closing a pooled Proxool connection returns it to the pool rather than ending the
		// database connection.
		connection.close();
	}

	@Override
	public Connection getConnection() throws SQLException {
		// The ProxoolDriver loaded in configureDB resolves "proxool.maindb" to the pool registered
		// under that alias.
		return DriverManager.getConnection(PROXOOL_ALIAS);
	}
	
    private Session getHibernateSession() {
        return sessionFactory.getCurrentSession();
    }

	@Override
	public boolean supportsAggressiveRelease() {
		return false;
	}
    
    /**
     * Sets up console logging, then registers the Proxool pool; this must happen before the
     * SessionFactory asks for connections.
     */
    private void configureDB() throws ClassNotFoundException, ProxoolException {
        // Root Logger konfigurieren
        final Logger rootLogger = Logger.getRootLogger();
        final ConsoleAppender appender = new ConsoleAppender();
        appender.setLayout(new PatternLayout("%d [%t] %-5p %c %X - %m%n"));
        appender.activateOptions();
        rootLogger.addAppender(appender);
        rootLogger.setLevel(Level.INFO);

        // Logging Ausgabe Proxool 
        Logger logger = Logger.getLogger("org.logicalcobwebs.proxool");
        // Proxool, Hibernate and Ehcache log only at ERROR, while other loggers log at INFO.
        logger.setLevel(Level.ERROR);
        
        logger = Logger.getLogger("org.hibernate");
        logger.setLevel(Level.ERROR);
        
        logger = Logger.getLogger("net.sf.ehcache");
        logger.setLevel(Level.ERROR);
        
        final String host = "//localhost:5474";
        final String user = "exampledb";
        final String pass = "CHANGE_ME";
        final String database = "exampledb";
        final String driverClass = "org.postgresql.Driver";
        final String driverUrl = "jdbc:postgresql";
        	
		// Loading ProxoolDriver registers it with DriverManager, which lets the URLs starting with
		// "proxool." resolve.
		Class.forName("org.logicalcobwebs.proxool.ProxoolDriver");
		final Properties proxoolConfig = new Properties();
		// Proxool's house-keeping runs this statement to test pooled connections.
		proxoolConfig.setProperty("proxool.house-keeping-test-sql", "select CURRENT_DATE");
		proxoolConfig.setProperty("user", user);
		proxoolConfig.setProperty("password", pass);
		final StringBuilder jdbcDriverUrl = new StringBuilder(driverUrl);
		jdbcDriverUrl.append(":").append(host);
		jdbcDriverUrl.append('/').append(database);
		final String url = 
				PROXOOL_ALIAS + ":" + driverClass + ":" + jdbcDriverUrl.toString();
		ProxoolFacade.registerConnectionPool(url, proxoolConfig);
    }
    
    private void configureHibernate() {
        logger.debug("Konfiguiere Hibernate");

        final Properties hibernateProperties = new Properties();
        hibernateProperties.setProperty("hibernate.cache.region.factory_class", 
        								"org.hibernate.cache.ehcache.SingletonEhCacheRegionFactory");
        hibernateProperties.setProperty("hibernate.cache.use_second_level_cache", "true");
        hibernateProperties.setProperty("hibernate.cache.use_query_cache", "true");
        hibernateProperties.setProperty("hibernate.dialect", "org.hibernate.dialect.PostgreSQL82Dialect");
        // "thread" is the setting that makes getCurrentSession in getHibernateSession return a
        // thread-bound session.
        hibernateProperties.setProperty("hibernate.current_session_context_class", "thread");
        hibernateProperties.setProperty("hibernate.transaction.factory_class", "org.hibernate.transaction.JDBCTransactionFactory");
        // Hibernate obtains connections from the class named here, which is this class.
        hibernateProperties.setProperty("hibernate.connection.provider_class", "_test.hibernate.HibernateTest");

        final Configuration hibernateConfiguration = new Configuration();
        hibernateConfiguration.setProperties(hibernateProperties);

        // Only these two entities are mapped; HQL on any other entity name fails.
        hibernateConfiguration.addAnnotatedClass(MirrorCustomer.class);
        hibernateConfiguration.addAnnotatedClass(MirrorDelp.class);
        
        // The registry is built from the same properties as the Configuration, so both see
        // identical settings.
        final StandardServiceRegistry serviceRegistry = new StandardServiceRegistryBuilder()
        														.applySettings(hibernateProperties)
        														.build();
        sessionFactory = hibernateConfiguration.buildSessionFactory(serviceRegistry);        
    }
    
    private void configureEhcache() {
        logger.debug("Konfiguiere Ehcache");
        
    
        CacheManager cacheManager = CacheManager.getInstance();
        
        // Caches laden (sofern in ehcache.xml definiert)
        cacheManager.addCache("org.hibernate.cache.spi.UpdateTimestampsCache");
        // addCache with a name creates a cache from the default configuration when no cache of
        // that name exists.
        cacheManager.addCache("org.hibernate.cache.internal.StandardQueryCache");
        
        // Timestamps Cache definieren
        Cache cache = cacheManager.getCache("org.hibernate.cache.spi.UpdateTimestampsCache");
        // The timestamps cache never expires its entries; it keeps up to 50000 of them in memory
        // and moves the rest to disk.
        CacheConfiguration config = cache.getCacheConfiguration();
        config.setMaxElementsInMemory(50000);
        config.setTimeToIdleSeconds(0);
        config.setTimeToLiveSeconds(0);
        config.setEternal(true);
        config.setOverflowToDisk(true);
        
        // Query Cache (Parameterabhaengige Abfragen)
        cache = cacheManager.getCache("org.hibernate.cache.internal.StandardQueryCache");
        // Query results expire after 120 s idle or 120 s after creation, whichever comes first.
        // Beyond 50000 entries the least recently used go to disk, which is not kept across
        // restarts and is swept every 120 s.
        config = cache.getCacheConfiguration();
        config.setMaxElementsInMemory(50000);
        config.setEternal(false);
        config.setTimeToIdleSeconds(120);
        config.setTimeToLiveSeconds(120);
        config.setOverflowToDisk(true);
        config.setDiskPersistent(false);
        config.setDiskExpiryThreadIntervalSeconds(120);
        config.setMemoryStoreEvictionPolicy("LRU");
    }
    
    /**
     * Runs init and then test; an exception from either is printed and main returns.
     */
    public static void main(String[] args) {
        try {
        	HibernateTest test = new HibernateTest();
        	test.init();
        	test.test();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
