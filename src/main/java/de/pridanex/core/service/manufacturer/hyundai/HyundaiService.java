/*
 * Hyundai interface package that hands its lifecycle to a WorkshopAutomation. start creates and
 * starts a new instance, configChange passes events on while that instance exists, and shutdown
 * stops it and drops the reference. Configuration parameters are described by the
 * ConfigurationParameter class.
 */
package de.pridanex.core.service.manufacturer.hyundai;

import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.service.AbstractDynamicService;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.service.manufacturer.hyundai.wa.WorkshopAutomation;
import de.bravania.shared.service.ServiceGlobals;
import de.bravania.shared.service.manufacturer.hyundai.ConfigurationParameter;

/**
 * Schnittstellenpaket Hyundai: Start, Stopp und Konfigurationsänderungen gehen an die
 * Workshop Automation, die nur zwischen start und shutdown existiert.
 */
public class HyundaiService extends AbstractDynamicService implements ConfigurationParameter {

	private WorkshopAutomation workshopAutomation;

	public HyundaiService() {
		super(SERVICE_ID, SERVICE_NAME);
	}

	@Override
	public Class<? extends ServiceGlobals> getConfigurationParameterClass() {
		return ConfigurationParameter.class;
	}

	@Override
	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
		// Changes that arrive before start or after shutdown are dropped, because no automation
		// exists then.
		if (workshopAutomation != null) {
			workshopAutomation.configChange(event, isTest);
		}
	}

	@Override
	public void start() throws ServiceException {
		workshopAutomation = new WorkshopAutomation(this);
		workshopAutomation.start();
	}

	@Override
	public void shutdown() {
		if (workshopAutomation != null) {
			workshopAutomation.shutdown();
		}
		// Clearing the field turns later configChange calls into no-ops until the next start.
		workshopAutomation = null;
	}

}
