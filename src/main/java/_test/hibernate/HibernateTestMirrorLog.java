/*
 * Sets up the same Proxool pool and Hibernate/Ehcache configuration as HibernateTest, but maps
 * only MirrorLog. test saves one log entry, lists all entries within the same transaction,
 * commits, and then shuts down Ehcache and Proxool. The connection provider setting names
 * _test.hibernate.HibernateTest, so connections come from that class's getConnection. That method
 * reads its own "proxool.maindb" constant, which must match the alias registered here. init must
 * run before test so the pool exists and sessionFactory is set.
 */
package _test.hibernate;

import de.pridanex.api.db.dmsmirror.entity.MirrorLog;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import net.sf.ehcache.CacheManager;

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
import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.ProxoolFacade;

public class HibernateTestMirrorLog {

    private static Logger logger = Logger.getLogger(HibernateTestMirrorLog.class);
    /**
     * Must equal HibernateTest.PROXOOL_ALIAS, because connections are fetched through that class
     * using its constant.
     */
    private static final String PROXOOL_ALIAS = "proxool.maindb";
    /**
     * Null until configureHibernate runs in init.
     */
    private SessionFactory sessionFactory = null;
    
    public void init() throws ClassNotFoundException, ProxoolException {
		configureDB();
		configureHibernate();
    }
    
    public void test() throws SQLException {
    	Session s = null; 
    	try {
        	s = getHibernateSession();
        	s.beginTransaction();
        	MirrorLog test = new MirrorLog();
        	// The entry records company 1, table "mirror_customer", primary key 4711, type 'U' and
        	// the current time.
        	test.setCompany((short)1);
        	test.setTableName("mirror_customer");
        	test.setTablePk(4711);
        	test.setType('U');
        	test.setLogTime(new Date());
        	s.save(test);
        	// Under Hibernate's default automatic flush, the pending insert is flushed before this
        	// query runs, so the new entry appears in the printed list.
        	Query q = s.createQuery("from MirrorLog");
        	List<MirrorLog> result = q.list();
        	for(MirrorLog log : result) {
        		System.out.println(log);
        	}        	
    	}
    	finally {
        	// The commit sits in finally, so it is attempted whether or not the body threw.
        	s.getTransaction().commit();    		
    	}
    	// Runs only after the commit returns normally; it stops the Ehcache singleton manager and
    	// all Proxool pools.
    	CacheManager.getInstance().shutdown();
    	ProxoolFacade.shutdown();
    }
    
    private Session getHibernateSession() {
        return sessionFactory.getCurrentSession();
    }
    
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
        	
		Class.forName("org.logicalcobwebs.proxool.ProxoolDriver");
		final Properties proxoolConfig = new Properties();
		proxoolConfig.setProperty("proxool.house-keeping-test-sql", "select CURRENT_DATE");
		proxoolConfig.setProperty("user", user);
		proxoolConfig.setProperty("password", pass);
		final StringBuilder jdbcDriverUrl = new StringBuilder(driverUrl);
		jdbcDriverUrl.append(":").append(host);
		jdbcDriverUrl.append('/').append(database);
		final String url = 
				PROXOOL_ALIAS + ":" + driverClass + ":" + jdbcDriverUrl.toString();
		// Registers the pool under the alias in PROXOOL_ALIAS, the same URL form traced in
		// HibernateTest.configureDB.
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
        hibernateProperties.setProperty("hibernate.current_session_context_class", "thread");
        hibernateProperties.setProperty("hibernate.transaction.factory_class", "org.hibernate.transaction.JDBCTransactionFactory");
        // Names HibernateTest, not this class, so Hibernate obtains its connections from
        // HibernateTest.getConnection.
        hibernateProperties.setProperty("hibernate.connection.provider_class", "_test.hibernate.HibernateTest");

        final Configuration hibernateConfiguration = new Configuration();
        hibernateConfiguration.setProperties(hibernateProperties);

        // MirrorLog is the only mapped entity, so "from MirrorLog" is the only query that resolves
        // here.
        hibernateConfiguration.addAnnotatedClass(MirrorLog.class);
        
        final StandardServiceRegistry serviceRegistry = new StandardServiceRegistryBuilder()
        														.applySettings(hibernateProperties)
        														.build();
        sessionFactory = hibernateConfiguration.buildSessionFactory(serviceRegistry);        
    }
    
    /**
     * Runs init and then test; an exception from either is printed and main returns.
     */
    public static void main(String[] args) {
        try {
        	HibernateTestMirrorLog test = new HibernateTestMirrorLog();
        	test.init();
        	test.test();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
