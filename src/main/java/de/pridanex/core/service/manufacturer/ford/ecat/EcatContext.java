/*
 * Plugs a DMS reference HTTP service into the server's HTTP engine and writes an XML configuration
 * file, built from a bundled template, into the DMS configuration directory. start registers the
 * service first and only then writes the file. shutdown deletes the file if one was created and
 * unregisters the service. configChange approves, without checking their values, the per-company
 * enable flag for every company of the DMS engine plus two global settings.
 */
package de.pridanex.core.service.manufacturer.ford.ecat;

import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.http.HTTPServerException;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.service.DynamicSubService;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.service.manufacturer.ford.FordService;
import de.pridanex.core.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Repräsentiert den ecat-SubService, welche die DMSReferenzServerService 
 * als HTTPService plugt. 
 */
public class EcatContext implements DynamicSubService {
    
    private static final Logger logger = Logger.getLogger(EcatContext.class);

    /**
     * Set by start and cleared by shutdown; null while the sub service is stopped.
     */
    private DMSReferenceServerService service;
    private FordService fordService;

    /**
     * Assigned only by createConfig, which start reaches only after the service was registered; if
     * registration throws it stays null, which shutdown checks before deleting.
     */
    private File microcatConfig;
    
    public EcatContext(FordService fordService) {
        this.fordService = fordService;
    }
    
    @Override
    public void configChange(ConfigurationChangeEvent event, boolean isTest)
            throws ConfigurationChangeException {
        List<Firma> firmen = fordService.getServerContext().getDmsEngine().getFirmen();
        for (Firma f : firmen) {
            event.getConfigurationChangeEntry(f.getFirmenNr(), "company[{company}].ecat.enable").setTestResult(ConfigurationChangeEntry.Result.Ok);
        }
        event.getConfigurationChangeEntry("ecat.default.firma").setTestResult(ConfigurationChangeEntry.Result.Ok);
        event.getConfigurationChangeEntry("ecat.session.timeout").setTestResult(ConfigurationChangeEntry.Result.Ok);
    }

    
    /**
     * Reads the template as UTF-8 from the service's resource prefix, replaces every {HOSTNAME}
     * placeholder with the local host name and writes the result as UTF-8. An IOException is only
     * logged, so start still succeeds without a written file.
     */
    private void createConfig() {
        microcatConfig = new File(fordService.getServerContext().getDmsEngine().getDmsConfigPath(), 
                "DMSi-FCSD-Configuration.xml");
        
        try {
            String configContent = Utils.getResourceStringContent(
                    fordService.getResourcePrefix() + "DMSi-FCSD-Configuration.xml"
                    , "UTF-8");
            configContent = configContent.replace("{HOSTNAME}", Utils.getLocalHostName());
            Utils.writeStringToFile(microcatConfig, configContent, "UTF-8");            
        } catch(IOException e) {
            logger.warn("Konnte die Konfigurationsdatei nicht erzeugen: " + e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void start() throws ServiceException {
        try {
            service = new DMSReferenceServerService(fordService);
            fordService.getServerContext().getHttpServerEngine().addService(service, "DMSReferenceServerService");
            
            createConfig();
        } catch (HTTPServerException e) {
            throw new ServiceException(e);
        }
    }

    @Override
    public void shutdown() {
        
        if (microcatConfig != null) {
            microcatConfig.delete();
        }
        
        fordService.getServerContext().getHttpServerEngine().removeService(service);
        service = null;
    }
}
