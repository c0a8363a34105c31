/*
 * Quartz job that calls TriumphadlerService.updateArchive only when the service instance is
 * present and its archive-export.enabled setting is true. DisallowConcurrentExecution keeps Quartz
 * from starting a run while the previous one is still working.
 */
package de.pridanex.core.service.manufacturer.triumphadler;

import de.pridanex.core.service.AbstractDynamicServiceCronJob;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Aktualisiert das TA-Archivsystem, solange der Service läuft und der Archivexport eingeschaltet ist.
 */
@DisallowConcurrentExecution
public class TACronJob extends AbstractDynamicServiceCronJob<TriumphadlerService> {

	@Override
	protected Class<TriumphadlerService> getServiceClass() {
		return TriumphadlerService.class;
	}

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		if (service != null && service.getConfiguration().getBoolean("archive-export.enabled")) {
			service.updateArchive();
		}
	}
}
