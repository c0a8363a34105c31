package de.pridanex.core.service.manufacturer.ford.fordstar.lds;

import de.pridanex.api.dms.bean.Firma;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.service.DynamicSubService;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.service.manufacturer.ford.CompanyConfiguration;
import de.pridanex.core.service.manufacturer.ford.FordService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * LDS (Lead-Übergabe über Fordstar). Die Fordstar-Anbindung der Leads (WSDL und Nachrichtentypen)
 * liegt diesem Dienst nicht bei. Der Kontext prüft daher nur die Konfiguration und meldet bei
 * aktivierter Schnittstelle, dass kein Abruf erfolgen kann; ein Cronjob wird nicht eingeplant.
 */
public class LDSContext implements DynamicSubService {

	private static Logger logger = Logger.getLogger(LDSContext.class);

	private FordService fordService;

	public LDSContext(FordService fordService) throws LDSException {
		this.fordService = fordService;
	}

	@Override
	public void start() throws ServiceException {
		executeCron();
	}

	@Override
	public void shutdown() {
	}

	/**
	 * Wie OWS und VMI benötigt LDS die Händlernummer beim Mandanten und die
	 * Zertifikats-Händlernummer.
	 */
	@Override
	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
		List<Firma> firmen = fordService.getServerContext().getDmsEngine().getFirmen();
		for (Firma f : firmen) {
			ConfigurationChangeEntry entry = event.getConfigurationChangeEntry(f.getFirmenNr(), "company[{company}].lds.enable");
			if (entry.getNewValue().getBoolean() && !(event.getConfigurationChangeEntry(f.getFirmenNr(), "company[{company}].dealer-number").getNewValue().isNotEmpty()
					&& event.getConfigurationChangeEntry("certificate.dealer-number").getNewValue().isNotEmpty())) {
				entry.setTestResult(ConfigurationChangeEntry.Result.Error, "LDS in Firma " + f.getFirmenNr() + " benötigt die Händlernummer beim Mandanten und die Zertifikats-Händlernummer");
			} else {
				entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
			}
		}
	}

	/**
	 * Meldet für jede Firma mit aktivierter LDS-Schnittstelle, dass der Lead-Abruf nicht
	 * verfügbar ist.
	 */
	public void executeCron() {
		for (Firma f : fordService.getServerContext().getDmsEngine().getFirmen()) {
			CompanyConfiguration companyConfiguration = fordService.findCompanyConfiguration(f.getFirmenNr());
			if (companyConfiguration != null && companyConfiguration.isLdsEnabled()) {
				logger.error("LDS ist für Firma " + f.getFirmenNr() + " aktiviert, die Fordstar-Anbindung für Leads ist in diesem Dienst jedoch nicht vorhanden");
			}
		}
	}
}
