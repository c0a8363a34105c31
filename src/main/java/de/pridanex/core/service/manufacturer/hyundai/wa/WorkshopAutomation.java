/*
 * Hosts the Hyundai Workshop Automation web services. The constructor builds one implementation
 * object per endpoint, each given this object as its context. start registers all eight with the
 * HTTP server engine under /hyundai/wa/, and shutdown removes the same instances. configChange
 * reports the per-company enabled key as an OK test result and, outside a test run, applySettings
 * logs which companies have the interface switched on. The implementations reach shared state,
 * such as the Hyundai service's debugging flag, through getHyundaiService.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa;

import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.http.HTTPServerException;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.ServerContext;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.service.DynamicSubService;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.service.manufacturer.hyundai.HyundaiService;
import de.pridanex.core.service.manufacturer.hyundai.wa.notimplemented.JobImpl;
import de.pridanex.core.service.manufacturer.hyundai.wa.notimplemented.PackageCodeImpl;
import de.fernausoft.commons.config.AbstractConfig;
import de.bravania.shared.config.Configuration;
import de.bravania.shared.service.manufacturer.hyundai.ConfigurationParameter;

import org.apache.log4j.Logger;

/**
 * Dienst für Workshop Automation
 * 
 */
public class WorkshopAutomation implements ConfigurationParameter, DynamicSubService {

	/** Logger */
	private static Logger logger = Logger.getLogger(WorkshopAutomation.class);

	/** Haupt-Service */
	private HyundaiService hyundaiService;

	/** Unter-Services */
	private AppointmentImpl appointmentImpl;
	private CustomerVehicleImpl customerVehicleImpl;
	private EmployeeImpl eplEmployeeImpl;
	private JobImpl jobImpl;
	private OpcodeImpl opcodeImpl;
	private PackageCodeImpl packageCodeImpl;
	private PartImpl partImpl;
	private RepairOrderImpl repairOrderImpl;

	/**
	 * Konstruktor
	 */
	public WorkshopAutomation(HyundaiService hyundaiService) {
		// Assigned before the sub-services are built, so getHyundaiService already returns a value
		// once they hold this context.
		this.hyundaiService = hyundaiService;

		// Instanzen erstellen
		appointmentImpl = new AppointmentImpl(this);
		customerVehicleImpl = new CustomerVehicleImpl(this);
		eplEmployeeImpl = new EmployeeImpl(this);
		jobImpl = new JobImpl(this);
		opcodeImpl = new OpcodeImpl(this);
		packageCodeImpl = new PackageCodeImpl(this);
		partImpl = new PartImpl(this);
		repairOrderImpl = new RepairOrderImpl(this);
	}

	/**
	 * @return Hyundai-Service
	 */
	public HyundaiService getHyundaiService() {
		return hyundaiService;
	}

	@Override
	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
		// Each call passes an array holding only the current company's enabled key, built by
		// inserting the company number into the pattern.
		for (Firma firma : hyundaiService.getServiceContext().getServerContext().getDmsEngine().getFirmen()) {
			int company = firma.getFirmenNr();
			event.setOkTestResults(new String[] { AbstractConfig.transformKey(company, "company[{company}].wa.enabled") });
		}

		// A test run only reports results. Settings are applied only when the change is real.
		if (isTest == false) {
			applySettings();
		}
	}

	/**
	 * Überträgt die Konfiguration in die Funktionen.
	 */
	private void applySettings() {
		Configuration config = hyundaiService.getServiceContext().getConfiguration();
		for (Firma firma : hyundaiService.getServiceContext().getServerContext().getDmsEngine().getFirmen()) {
			int company = firma.getFirmenNr();
			// Only logs the enabled companies. The endpoints themselves are registered in start
			// whatever this flag says.
			if (config.getBoolean(company, "company[{company}].wa.enabled")) {
				LoggerUtils.info(logger, "Schnittstelle Workshop Automation für Firma {0} aktiviert", company);
			}
		}
	}

	@Override
	public void start() throws ServiceException {
		ServerContext core = hyundaiService.getServiceContext().getServerContext();
		// Endpoint URLs are this prefix plus the file name, for example "/hyundai/wa/Parts.asmx".
		String path = "/hyundai/wa/";
		try {
			core.getHttpServerEngine().addService(appointmentImpl, path + "Appointment.asmx");
			core.getHttpServerEngine().addService(customerVehicleImpl, path + "CustomerVehicle.asmx");
			core.getHttpServerEngine().addService(eplEmployeeImpl, path + "Employee.asmx");
			core.getHttpServerEngine().addService(jobImpl, path + "Job.asmx");
			core.getHttpServerEngine().addService(opcodeImpl, path + "OPCode.asmx");
			core.getHttpServerEngine().addService(packageCodeImpl, path + "PackageCode.asmx");
			core.getHttpServerEngine().addService(partImpl, path + "Parts.asmx");
			core.getHttpServerEngine().addService(repairOrderImpl, path + "RepairOrder.asmx");
		} catch (HTTPServerException e) {
			// Services added before the failing one stay registered, because nothing is removed
			// here.
			throw new ServiceException("Fehler beim hinzufügen der Webservices");
		}
	}

	@Override
	public void shutdown() {
		ServerContext core = hyundaiService.getServiceContext().getServerContext();
		// Removes exactly the instances built in the constructor, whether or not start registered
		// all of them.
		core.getHttpServerEngine().removeService(appointmentImpl);
		core.getHttpServerEngine().removeService(customerVehicleImpl);
		core.getHttpServerEngine().removeService(eplEmployeeImpl);
		core.getHttpServerEngine().removeService(jobImpl);
		core.getHttpServerEngine().removeService(opcodeImpl);
		core.getHttpServerEngine().removeService(packageCodeImpl);
		core.getHttpServerEngine().removeService(partImpl);
		core.getHttpServerEngine().removeService(repairOrderImpl);
	}

}
