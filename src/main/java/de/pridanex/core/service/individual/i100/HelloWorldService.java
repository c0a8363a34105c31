/*
 * Registers a HelloWorld web service and a servlet with the server's HTTP engine under the same
 * path when the service starts, and removes both again on shutdown. start creates each object,
 * keeps it in a field and hands it to the engine. shutdown unregisters exactly what those fields
 * still hold and then clears them, so it only has an effect after start. Configuration changes are
 * logged and otherwise ignored.
 */
package de.pridanex.core.service.individual.i100;

import de.pridanex.api.http.HTTPServerException;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.service.AbstractDynamicService;
import de.pridanex.core.service.ServiceException;
import de.bravania.shared.service.AbstractServiceConfigurationParameter;
import de.bravania.shared.service.individual.i100.ConfigurationParameter;

import org.apache.log4j.Logger;

/**
 * Der Hello World Service stellt einen Hello World WebService und ein Servlet bereit, die ihre Aufrufe
 * in das Debugging File ausgeben
 */
public class HelloWorldService extends AbstractDynamicService implements  ConfigurationParameter {

  /**
   * Logger Object
   */
  private static final Logger logger = Logger.getLogger(HelloWorldService.class);

  /**
   * Eine Instanz unseres WebService
   */
  private  HelloWorld webService; 
  
  /**
   * Eine Instanz unseres Servlets
   */
  private HelloWorldServlet servlet;
  
  public HelloWorldService() {
    super("I100", "Schnittstelle Hello World");
  }

  @Override
  public  void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
    if (isTest) {
      logger.info("Neue Konfiguration ist zum testen eingegangen");
    } else {
      logger.info("Neue Konfiguration wird gespeichert");
    }
  }

  @Override
  public Class<? extends AbstractServiceConfigurationParameter> getConfigurationParameterClass() {
    // Tells the framework to use the parameter interface that this class itself implements.
    return ConfigurationParameter.class;
  }

  @Override
  public void start() throws ServiceException {
    logger.info("Start des HelloWorld Diensts");
    
    try {
      logger.info("Füge HelloWorld WebService hinzu");
      webService =  new HelloWorldImpl();
      // If the servlet registration fails, the web service is already registered and its field is
      // set, so the wrapped ServiceException leaves one endpoint live until shutdown removes it.
      serviceContext.getServerContext().getHttpServerEngine().addService(webService, "/I100/HelloWorld");
      
      logger.info("Füge HelloWorld Servlet hinzu");
      servlet = new HelloWorldServlet();
      serviceContext.getServerContext().getHttpServerEngine().addServlet(servlet, "/I100/HelloWorld");
      
      
    } catch (HTTPServerException e) {
      throw new ServiceException("Fehler beim Hinzufügen unseres WebService", e);
    }
  }

  @Override
  public void shutdown() {
    logger.info("Beenden des HelloWorld Diensts");
    
    
    // Webservice von HTTP Engine löschen
    if (webService != null) {
      logger.info("Entferne unseren HelloWorld WebService");
           
      // The null checks make shutdown do nothing for objects that were never registered, e.g.
      // after an early failure in start or on a second shutdown call.
      serviceContext.getServerContext().getHttpServerEngine().removeService(webService);   
      webService = null;
    }
    
    // Servlet von HTTP Engine löschen
    if (servlet != null) {
      logger.info("Entferne unser HelloWorld Servlet");
           
      serviceContext.getServerContext().getHttpServerEngine().removeServlet(servlet);   
      servlet = null;
    }

    // Aufräumen
    System.gc();

  }

}
