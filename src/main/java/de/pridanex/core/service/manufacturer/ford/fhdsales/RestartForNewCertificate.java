/*
 * Quartz job that logs a warning and then asks the ServerContext singleton to reboot the server,
 * passing a reason text. The job has no trigger of its own; its schedule decides when it runs.
 */
package de.pridanex.core.service.manufacturer.ford.fhdsales;

import de.pridanex.core.ServerContext;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Startet den Server neu, damit FHDS@les ab dem Stichtag das neue Server-Zertifikat verwendet.
 */
public class RestartForNewCertificate implements Job {

	private static Logger logger = Logger.getLogger(RestartForNewCertificate.class);

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		logger.warn("Neustart für den Wechsel auf das neue FHDS@les-Zertifikat");
		ServerContext.getSingleInstance().reboot("Neues FHDS@les-Zertifikat");
	}
}
