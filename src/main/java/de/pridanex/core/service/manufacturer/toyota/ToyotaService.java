/*
 * Runs the Toyota interface package as a dynamic service and delegates its work to an EFAContext
 * it owns. The context exists only between start and shutdown, so configChange works only while
 * the service is started.
 */
package de.pridanex.core.service.manufacturer.toyota;

import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.service.AbstractDynamicService;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.service.manufacturer.toyota.efa.EFAContext;
import de.bravania.shared.service.ServiceGlobals;
import de.bravania.shared.service.manufacturer.toyota.ConfigurationParameter;

import org.apache.log4j.Logger;

public class ToyotaService extends AbstractDynamicService implements ConfigurationParameter {

 private static final Logger logger = Logger.getLogger(ToyotaService.class);
 
 private EFAContext efaContext;
  
 public ToyotaService() {
  super("M044", "Schnittstellenpaket Toyota");
 }
 
 @Override
 public Class<? extends ServiceGlobals> getConfigurationParameterClass() {
  return ConfigurationParameter.class;
 }
 
 @Override
 public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
  efaContext.configChange(event, isTest);
 }
 
 @Override
 public void start() throws ServiceException {
  
  // Each start builds a fresh context bound to this service, so a restart never reuses a shut-down
  // one.
  efaContext = new EFAContext(this);
  efaContext.start();
  
 }
 
 @Override
 public void shutdown() {
  
  if (efaContext != null) {
   
   efaContext.shutdown();
  
  }   
  
  efaContext = null;
 
 }
 
}
