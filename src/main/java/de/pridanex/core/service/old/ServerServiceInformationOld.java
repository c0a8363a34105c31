package de.pridanex.core.service.old;

import de.pridanex.core.ServerContext;
import de.pridanex.core.service.ServiceException;
import de.bravania.shared.db.DatabaseConfig;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Die Klasse {@link ServerServiceInformationOld} dient der Verwaltung von {@link ServerServiceOld ServerServices}
 * und der Bereitstellung von {@link ServerServiceContextOld Kontextinformationen für ServerServices}.
 */
public class ServerServiceInformationOld implements ServerServiceContextOld {

	/**
	 * Logger der Klasse {@link ServerServiceInformationOld}.
	 */
	private static Logger logger = Logger.getLogger(ServerServiceInformationOld.class);
	
	/**
	 * STARTET is spelled as it stands and is returned by getCurrentState. Once ERROR is reached,
	 * nothing in this class leaves it again.
	 */
	public enum ServiceState {
		INSTANTIATED, INITIALIZED, STARTET, ERROR
	}
	
	private ServerContext serverContext;
	private Class<? extends ServerServiceOld> serviceClass;
	private ServerServiceOld service;
	
	/**
	 * Once true, it is never reset. start and shutdown then do nothing.
	 */
	private boolean error = false;
	private ServiceState currentState;
	private String serviceShortname;
	private File workDirectory;
	
	/**
	 * Konstruktor mit übergabe von Serverinformationen und der Service-Klasse.
	 * Innerhalb des Konstruktor werden bereits Informationen ausgelesen und die Felder gesetzt. 
	 * 
	 * @param serverContext 
	 * 				Kontext der Serverinformationen, in denen der 
	 * 				{@link ServerServiceInformationOld} ausgeführt wird
	 * 
	 * @param serviceClass
	 * 				Klasse innerhalb dieses States. Die Klasse ist ein Service
	 * 
	 * @throws InstantiationException	
	 * 				Dieser Fehlerfall tritt auf, wenn es nicht möglich ist, den angegebenen Service in eine neue Instanz zu verwandeln.
	 * 				Der Grund hierfür kann auch sein, dass der Service sich in einem Interface, einem Array, in einem primitive Type
	 * 				oder im void befindet. Weiterhin ist es auch möglich, dass die Klasse nicht instanziieren kann, da die
	 * 				Klasse abstract ist.
	 * 
	 * @throws IllegalAccessException	
	 * 				Dieser Fehlerfall tritt auf, wenn die Standardschnittstelle (oder Schnittstelle) der Klasse nicht sichtbar ist. 
	 * 
	 */
	public ServerServiceInformationOld(ServerContext serverContext, Class<? extends ServerServiceOld> serviceClass) throws InstantiationException, IllegalAccessException {
		// The order matters: the service is created first, the work directory next, and the
		// context is set last, so the service can already use getWorkDirectory and
		// getDatabaseConfig.
		this.serverContext = serverContext;
		this.serviceClass = serviceClass;
		this.currentState = ServiceState.INSTANTIATED;
		
		// This needs an accessible no-argument constructor. Its exceptions go to the caller, and
		// then no work directory is created.
		this.service = this.serviceClass.newInstance();
		
		// Ordner vorbereiten
		this.serviceShortname = this.serviceClass.getPackage().getName();
		// Keeps the last package segment, e.g. a.b.toyota gives "toyota". Services whose packages
		// end in the same segment share a work directory and a database config.
		this.serviceShortname = this.serviceShortname.substring(this.serviceShortname.lastIndexOf(".") + 1);
		this.workDirectory = new File(serverContext.getServerProperties().getWorkPath(), "services" + File.separatorChar + this.serviceShortname);
		// The result of mkdirs is ignored, so a directory that already exists is fine.
		this.workDirectory.mkdirs();
		
		// Context setzen
		this.service.setServiceContext(this);
	}
	
	/*
	 * Geerbte Kontextmethoden
	 */
	@Override
	public ServerContext getServerContext() {
		return this.serverContext;
	}
	@Override
	public DatabaseConfig getDatabaseConfig() {
		// Looked up on every call by the short name, not cached.
		return this.serverContext.getDatabaseEngine().getDatabaseConfig(this.serviceShortname);
	}
	@Override
	public File getWorkDirectory() {
		return this.workDirectory;
	}
	@Override
	public File getTempDirectory() {
		return this.serverContext.getTmpDir();
	}
	@Override
	public boolean isDebugEnabled() {
		return false;
	}
	
	/*
	 * Service-Methoden
	 */
	
	public void initialize() {
		// Any exception during initialization marks the service ERROR and is only logged, never
		// thrown. initialize itself does not check the error flag.
		try {
			logger.trace("Service " + this.service.getServiceName() + " wird initialisiert");
			this.service.initialize();
			this.currentState = ServiceState.INITIALIZED;
			logger.trace("Service " + this.service.getServiceName() + " erfolgreich initialisiert");
		} catch (ServiceException e) {
			this.currentState = ServiceState.ERROR;
			this.error = true;
			logger.error("Während der Initialisierung des Service '" + this.service.getServiceName() + "' kam es zu einem Fehler: " + e.getLocalizedMessage(), e);
		} catch (Exception e) {
			this.currentState = ServiceState.ERROR;
			this.error = true;
			logger.error("Während der Initialisierung des Service '" + this.service.getServiceName() + "' kam es zu einem Fehler: " + e.getLocalizedMessage(), e);
		}
	}
	
	public void start() {
		// Only the error flag is checked, so start also runs if initialize was never called.
		if (!this.error) {
			try {
				logger.trace("Service " + this.service.getServiceName() + " wird gestartet");
				this.service.start();
				this.currentState = ServiceState.STARTET;
				logger.trace("Service " + this.service.getServiceName() + " erfolgreich gestartet");
			} catch (ServiceException e) {
				this.currentState = ServiceState.ERROR;
				this.error = true;
				logger.error("Während dem Starten des Service '" + this.service.getServiceName() + "' kam es zu einem Fehler: " + e.getLocalizedMessage(), e);
			} catch (Exception e) {
				this.currentState = ServiceState.ERROR;
				this.error = true;
				logger.error("Während dem Starten des Service '" + this.service.getServiceName() + "' kam es zu einem Fehler: " + e.getLocalizedMessage(), e);
			}
		}
	}
	
	public void shutdown() {
		// A service that failed to initialize or start is never shut down. A successful shutdown
		// leaves currentState unchanged.
		if (!this.error) {
			try {
				logger.trace("Service " + this.service.getServiceName() + " wird gestoppt");
				this.service.shutdown();
				logger.trace("Service " + this.service.getServiceName() + " erfolgreich gestoppt");
			} catch (Exception e) {
				this.currentState = ServiceState.ERROR;
				this.error = true;
				logger.error("Während dem Stoppen des Service '" + this.service.getServiceName() + "' kam es zu einem Fehler: " + e.getLocalizedMessage(), e);
			}
		}
	}
	
	/*
	 * Getter und Setter
	 */
	public ServiceState getCurrentState() {
		return currentState;
	}
	
	public ServerServiceOld getService() {
		return this.service;
	}

}
