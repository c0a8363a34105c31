/*
 * Console-printing SpoolerProcessor. It writes "Start" in startProcess, one line per entity with
 * its enqueue date and data in process, and "Ende" in finishProcess.
 */
package _test;

import de.pridanex.api.spool.ProcessingException;
import de.pridanex.api.spool.SpoolerEntity;
import de.pridanex.api.spool.SpoolerProcessor;

/**
 * Verarbeiter des Ausprobier-Programms SpoolerTest: gibt jeden Eintrag auf der Konsole aus.
 */
public class MySpoolerProcessor implements SpoolerProcessor {

	@Override
	public void startProcess() throws ProcessingException {
		System.out.println("Start");
	}

	@Override
	public void process(SpoolerEntity entity) throws ProcessingException {
		System.out.println("Eintrag vom " + entity.getEnqueueDate() + ": " + entity.getData());
	}

	@Override
	public void finishProcess() {
		System.out.println("Ende");
	}
}
