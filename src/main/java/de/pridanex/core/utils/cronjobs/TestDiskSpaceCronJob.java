package de.pridanex.core.utils.cronjobs;

import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.core.ServerContext;
import de.pridanex.core.utils.Utils;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Überprüft auf vorhandenen "genügenden" freien Speicher auf der Festplatte auf der der PridaNex installliert wurde. 
 * Ist kein oder fast kein Speicher mehr frei wird er herunter gefahren.
 */
public class TestDiskSpaceCronJob implements Job {
	
	/**
	 * Logger
	 */
	private static final Logger logger = Logger.getLogger(TestDiskSpaceCronJob.class);
	
	/**
	 * Warneintrag ab wann ab 2 GB freier Speicher eine Meldung in die Log geschrieben wird
	 */
	private static long WARNING_LEVEL_BYTES = 2147483648L;
	
	/**
	 * Warneintrag ab wann ab 768 MB freier Speicher eine Benachrichtigung an den Kunden per Mail erfolgt
	 */
	private static long CRITICAL_LEVEL_BYTES = 805306368L;
	
	/**
	 * Ab welchem Speicherniveau der PridaNex geschlossen wird 
	 */
	private static long SHUTDOWN_LEVEL_BYTES = 512 * 1024L * 1024L;
	
	/**
	 * Wurde das letzte Mal eine Warnung bzgl. des Speichers raus geschickt und wenn ja welchen Grades? 
	 * 0 = OK
	 * 1 = Genügend
	 * 2 = Kritisch
	 */
	private static int lastNotifiedLevel = 0;
	
	/**
	 * Wann wurde zuletzt eine Notification geschickt?
	 */
	private static long lastNotifiedDate = 0L;

	/**
	 * Rates each drive as 0 (OK), 1 (below 2 GiB = 2,147,483,648 bytes) or 2 (below 768 MiB =
	 * 805,306,368 bytes). lastNotifiedLevel and lastNotifiedDate are static because Quartz builds
	 * a new job instance per run. Only these two fields carry state between runs and hold back
	 * repeated notifications.
	 */
	@Override
	public void execute(JobExecutionContext p_context) throws JobExecutionException {
		try {
			logger.trace("Prüfe auf freien Speicher");
			// An IOException here skips every check and notification for this run.
			Utils.FreeDiscSpaces freeDiscSpaces = Utils.getFreeDiscSpaces();
			
			logger.trace("Ergebnis: " + freeDiscSpaces);
			
			// Ermitteln, ob greade "genügend" freier Speicher vorhanden ist

			long repositorySpceLeft = freeDiscSpaces.getRepositoryFreeSpace();
			long dmsSpceLeft = freeDiscSpaces.getDmsFreeSpace();
			
			// Es wird gespeichert ob für RepositorySpace bzw. DmsSpace eine Warnung geschickt werden muss
			int repositorySpaceState = 0;
			int dmsSpaceState = 0;
			
			// The critical test must come before the warning test, or a value below 768 MiB would
			// be rated 1 instead of 2.
			if (repositorySpceLeft < CRITICAL_LEVEL_BYTES) {
				logger.warn("Speicherprüfung PridaNex: Der freie Speicher erreicht ein kritisches Level: " + Utils.humanReadableByteCount(repositorySpceLeft, false) + " Speicher auf der Festplatte frei");
				repositorySpaceState = 2;
			} else if (repositorySpceLeft < WARNING_LEVEL_BYTES) {
				logger.info("Speicherprüfung PridaNex: Nur noch wenig freier Speicher: " + Utils.humanReadableByteCount(repositorySpceLeft, false) + " Speicher auf der Festplatte frei");
				repositorySpaceState = 1;
			}
			
			if (dmsSpceLeft < CRITICAL_LEVEL_BYTES) {
				logger.warn("Speicherprüfung KFZ3000: Der freie Speicher erreicht ein kritisches Level: " + Utils.humanReadableByteCount(dmsSpceLeft, false) + " Speicher auf der Festplatte frei");
				dmsSpaceState = 2;
			} else if (dmsSpceLeft < WARNING_LEVEL_BYTES) {
				logger.info("Speicherprüfung KFZ3000: Nur noch wenig freier Speicher: " + Utils.humanReadableByteCount(dmsSpceLeft, false) + " Speicher auf der Festplatte frei");
				dmsSpaceState = 1;
			}
			
			// Only the repository drive can trigger a shutdown, below 512 MiB (536,870,912 bytes).
			// The DMS drive only produces warnings.
			if (repositorySpceLeft < SHUTDOWN_LEVEL_BYTES) {
				logger.warn("Speicherprüfung PridaNex: Der freie Speicher unterschreitet die Grenze von " + Utils.humanReadableByteCount(SHUTDOWN_LEVEL_BYTES, false) + ". Der PridaNex wird herunter gefahren");
				
				ServerContext.getSingleInstance().getMailEngine().sendNotification(MailServer.NotificationType.Warning, SpecialRecipient.ADMIN, "Datenspeicher", "PridaNex wird aufgrund von Speichermangel herunter gefahren!", "Der Server unterschreitet die Speichergrenze von " + Utils.humanReadableByteCount(SHUTDOWN_LEVEL_BYTES, false) + ". Um Datenverluste zu vermeiden, wird der PridaNex-Dienst jetzt beendet. Eine Weiterarbeit in KFZ3000 ist anschließend nicht mehr möglich.\nBitte wenden Sie sich nach Korrektur des Speicherproblems auf unserer Hotline!");

				// Warten, damit Mail noch verschickt werden kann
				try {
					// The 10 s pause gives the mail engine time to send before shutdown. An
					// interrupt only ends the wait early, and shutdown still follows.
					Thread.sleep(10 * 1000L);
				} catch (InterruptedException ex) {}
				
				ServerContext.getSingleInstance().shutdown("Speichermangel");
			}
			
			// Es wird eine Mail bzw. Info-Meldung geschickt, wenn noch kein Mail geschickt wurde beziehungsweise sich das Speicherniveau verschlechtert hat
			
			if (repositorySpaceState == 0 && dmsSpaceState == 0) {
				// OK !
				if (lastNotifiedLevel != 0) {
					logger.info("Das Speicherniveau hat sich wieder normalisiert. Repository-Laufwerk: " + Utils.humanReadableByteCount(repositorySpceLeft, false) + ", DMS-Laufwerk: " + Utils.humanReadableByteCount(dmsSpceLeft, false));
				}
			}
			
			// A recovery notice goes out only if an earlier warning was recorded. Resetting both
			// fields lets the next drop below a threshold notify at once.
			if (repositorySpaceState == 0 && dmsSpaceState == 0) {
				// OK
				if (lastNotifiedLevel != 0) {
					// Es wird eine Meldung verschickt, dass das Speicherniveau wieder OK ist.
					if (lastNotifiedLevel == 1) {
						ServerContext.getSingleInstance().getMailEngine().sendNotification(MailServer.NotificationType.Information, SpecialRecipient.CUSTOMER, "Datenspeicher", "Speicherprobleme behoben", "Der Server verfügt wieder über ausreichend Speicher");
					} else {
						ServerContext.getSingleInstance().getMailEngine().sendNotification(MailServer.NotificationType.Information, SpecialRecipient.CUSTOMER, "Datenspeicher", "Speicherprobleme behoben", "Der Server verfügt wieder über ausreichend Speicher");
						// Clients get the recovery message only when the last recorded level was
						// critical.
						ServerContext.getSingleInstance().getClientEngine().sendMessageNotification(null, "info", "Datenspeicher", "Der Server verfügt wieder über ausreichend Speicher", -1, true, false);
					}
				} 
				lastNotifiedLevel = 0;
				lastNotifiedDate = 0;
				
			} else if (repositorySpaceState != 2 && dmsSpaceState != 2) {
				// Genügend
				
				if (lastNotifiedLevel == 2) {
					// Es wird eine Meldung verschickt, dass das Speicherniveau auf "Genügend" gefallen ist
					ServerContext.getSingleInstance().getClientEngine().sendMessageNotification(null, "info", "Datenspeicher", "Die Speicherauslastung des Servers hat sich verbessert. Der Server verfügt aber noch immer über relativ wenig Speicher", -1, true, false);
					
					// Es wird eine Mail verschickt, dass das Speicherniveau auf "Genügend" gefallen ist
					
					String message = "Der freie Speicherplatz für mindestens eines der verwendeten Datenspeicher wird knapp.\n\n";
	
					// At least one drive is low and none is critical. Coming down from critical,
					// clients and the customer are told right away, with no interval check.
					String space = "BRAVANIA: " + Utils.humanReadableByteCount(dmsSpceLeft, false);
					if (dmsSpaceState == 0) {
						space += " (OK)";
					} else if (dmsSpaceState == 1) {
						space += " (knapp)"; 
					} else {
						space += " (KRITISCH)";
					}
					
					space += "\n";
					space += "PridaNex: " + Utils.humanReadableByteCount(repositorySpceLeft, false);
					if (repositorySpaceState == 0) {
						space += " (OK)";
					} else if (repositorySpaceState == 1) {
						space += " (knapp)"; 
					} else {
						space += " (KRITISCH)";
					}
					
					// Es wird eine Mail verschickt, dass das Speicherniveau bei einem Wert > 768 MB ist und deshalb bald mehr Speicher frei gemacht werden muss
					ServerContext.getSingleInstance().getMailEngine().sendNotification(MailServer.NotificationType.Warning, SpecialRecipient.CUSTOMER, "Datenspeicher", "Der freie Speicher wird knapp", message + space);
				} else if (System.currentTimeMillis() - 84600000L < lastNotifiedDate) {
					// Es wurde vor kurzem bereits eine Mail geschickt
					return;
				} else {
					// Es wird eine Mail verschickt, dass das Speicherniveau bei einem Wert > 768 MB ist und deshalb bald mehr Speicher frei gemacht werden muss
					String message = "Der freie Speicherplatz für mindestens eines der verwendeten Datenspeicher wird knapp.\n\n";
					
					// Reached only if the last mail is more than 84,600,000 ms (23.5 h) old.
					// Within that window the method returns without updating either field. After a
					// reset the date is 0, so the first low reading always mails.
					String space = "BRAVANIA: " + Utils.humanReadableByteCount(dmsSpceLeft, false);
					if (dmsSpaceState == 0) {
						space += " (OK)";
					} else if (dmsSpaceState == 1) {
						space += " (knapp)"; 
					} else {
						space += " (KRITISCH)";
					}
					
					space += "\n";
					space += "PridaNex: " + Utils.humanReadableByteCount(repositorySpceLeft, false);
					if (repositorySpaceState == 0) {
						space += " (OK)";
					} else if (repositorySpaceState == 1) {
						space += " (knapp)"; 
					} else {
						space += " (KRITISCH)";
					}
					
					ServerContext.getSingleInstance().getMailEngine().sendNotification(MailServer.NotificationType.Warning, SpecialRecipient.CUSTOMER, "Datenspeicher", "Der freie Speicher wird knapp", message + space);
				}
				
				// Every mail from this branch records level 1 and restarts the 23.5 h interval.
				lastNotifiedLevel = 1;
				lastNotifiedDate = System.currentTimeMillis();
				
			} else {
				// At least one drive is critical. Every such run mails the customer and notifies
				// clients, with no interval check.
				String message = "Der freie Speicherplatz für mindestens eines der verwendeten Datenspeicher hat ein kritisches Niveau erreicht!\n\n";
				
				// The report lists the DMS drive first and the repository drive second, each
				// tagged with its own state.
				String space = "BRAVANIA: " + Utils.humanReadableByteCount(dmsSpceLeft, false);
				if (dmsSpaceState == 0) {
					space += " (OK)";
				} else if (dmsSpaceState == 1) {
					space += " (knapp)"; 
				} else {
					space += " (KRITISCH)";
				}
				
				space += "\n";
				space += "PridaNex: " + Utils.humanReadableByteCount(repositorySpceLeft, false);
				if (repositorySpaceState == 0) {
					space += " (OK)";
				} else if (repositorySpaceState == 1) {
					space += " (knapp)"; 
				} else {
					space += " (KRITISCH)";
				}
				
				ServerContext.getSingleInstance().getMailEngine().sendNotification(MailServer.NotificationType.Warning, SpecialRecipient.CUSTOMER, "Datenspeicher", "Der freie Speicher erreicht ein kritisches Niveau!", message + space);
				ServerContext.getSingleInstance().getClientEngine().sendMessageNotification(null, "warning", "Datenspeicher", "Der freie Speicher auf dem Server erreicht ein kritisches Niveau!\n\n" + space, -1, true, false);
				lastNotifiedLevel = 2;
				lastNotifiedDate = System.currentTimeMillis();
			}
			
		} catch (IOException e) {
			// Failures are only logged, so no JobExecutionException reaches Quartz.
			logger.error("Fehler beim Prüfen auf freien Speicher", e);
		} catch (RuntimeException e) {
			logger.error("Fehler beim Prüfen auf freien Speicher", e);
		}
	}
}
