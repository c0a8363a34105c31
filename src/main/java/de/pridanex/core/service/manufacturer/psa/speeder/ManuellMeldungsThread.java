/*
 * Runs a single SpeederContext.executeCommunicationType call for the given type code on its own
 * thread, so the control page need not wait. Failures are only logged, at fatal level.
 */
package de.pridanex.core.service.manufacturer.psa.speeder;

import org.apache.log4j.Logger;

class ManuellMeldungsThread extends Thread {

	private static Logger logger = Logger.getLogger(ManuellMeldungsThread.class);

	private SpeederContext context;
	private int typeOfService;

	public ManuellMeldungsThread(SpeederContext context, int typeOfService) {
		this.context = context;
		this.typeOfService = typeOfService;
	}

	@Override
	public void run() {
		try {
			context.executeCommunicationType(typeOfService);
		} catch (ExecuteCommunicationTypeException e) {
			logger.fatal(e.getLocalizedMessage(), e);
		}
	}

}
