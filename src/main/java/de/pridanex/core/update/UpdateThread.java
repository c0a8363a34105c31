/*
 * Runs one update pass on its own server thread: it takes the shared lock from LockContext, calls
 * doUpdate on the engine with the mode given at construction, and releases the lock in finally.
 * Each failure becomes one mail notification whose type, recipient and text are chosen by the
 * exception class and, for lock failures, by the error code. Only lock failures with a listed code
 * go to the customer, as warnings without a stack trace; every other branch attaches the
 * exception.
 */
package de.pridanex.core.update;

import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.core.LockContext;
import de.pridanex.core.ServerThread;
import de.pridanex.core.dms.LockException;
import de.pridanex.core.mail.MailEngine;
import de.pridanex.core.update.dms.DMSUpdateException;

import java.util.concurrent.locks.Lock;

import org.apache.log4j.Logger;

/**
 * Thread zur Durchführung der Updates
 * 
 * 
 */
class UpdateThread extends ServerThread {

	private static Logger logger = Logger.getLogger(UpdateThread.class);

	private DefaultUpdateEngine updateEngine;
	private MailEngine mailEngine;
	/**
	 * Passed unchanged to doUpdate; this class does not read it otherwise.
	 */
	private int updateMode;

	public UpdateThread(MailEngine mailEngine, DefaultUpdateEngine updateEngine, int updateMode) {
		super("UpdateThread");
		this.mailEngine = mailEngine;
		this.updateEngine = updateEngine;
		this.updateMode = updateMode;
	}

	@Override
	public void run() {
		// Shared with UpdateCronJob, so only one of the two can be inside doUpdate at a time.
		Lock lock = LockContext.getSharedLock();
		try {
			lock.lock();
			updateEngine.doUpdate(updateMode);
		} catch (LockException t) {
			// This branch sends a mail but writes no log entry, unlike the other catch blocks.
			MailServer.NotificationType notificationType = null;
			SpecialRecipient specialRecipient = null;
			String message = "";
			Throwable sendT = null;
			// Codes 1411 and 1414 share one customer warning, 1412 and 1413 each get their own;
			// any other code falls to default and becomes an ADMIN error.
			switch (t.getErrorCode()) {
			case 1411:
			case 1414:
				notificationType = MailServer.NotificationType.Warning;
				specialRecipient = SpecialRecipient.CUSTOMER;
				message = "Es stehen Updates für BRAVANIA zur Verfügung die nicht eingespielt werden konnten.\n"
						+ "Grund: Es sind noch Benutzer im Programm angemeldet, oder die Stempeluhr ist noch aktiv.\n"
						+ "Erklärung: Bestimmte Updates können nur dann eingespielt werden, wenn sich keine Programmteile von BRAVANIA mehr im Zugriff befinden. Bitte sorgen Sie dafür, dass über Nacht alle Programme (z.B. auch Stempeluhr) geschlossen werden.\n\n"
						+ "Hinweis: Das System versucht die anstehenden Updates am Folgetag automatisch einzuspielen. Es besteht kein Handlungsbedarf.";
				break;
			case 1412:
				notificationType = MailServer.NotificationType.Warning;
				specialRecipient = SpecialRecipient.CUSTOMER;
				message = "Es stehen Updates für BRAVANIA zur Verfügung die nicht eingespielt werden konnten.\n"
						+ "Grund: Die Nachtroutine ist noch aktiv.\n\n"
						+ "Hinweis: Das System versucht die anstehenden Updates am Folgetag automatisch einzuspielen. Es besteht kein Handlungsbedarf.";
				break;
			case 1413:
				notificationType = MailServer.NotificationType.Warning;
				specialRecipient = SpecialRecipient.CUSTOMER;
				message = "Es stehen Updates für BRAVANIA zur Verfügung die nicht eingespielt werden konnten.\n"
						+ "Grund: Ein anderer Updateprozess ist noch aktiv.\n\n"
						+ "Hinweis: Das System versucht die anstehenden Updates am Folgetag automatisch einzuspielen. Es besteht kein Handlungsbedarf.";
				break;
			default:
				notificationType = MailServer.NotificationType.Error;
				specialRecipient = SpecialRecipient.ADMIN;
				message = "Ein Update konnte aufgrund eines Fehlers nicht eingespielt werden.\n"
						+ "Die Fehlermeldung lautete: " + t.getLocalizedMessage() + "\n\n"
						+ "Der nachfolgende StackTrace dient zur Analye des Fehlers und wurde an EXAMPLECORP übermittelt";
				// Only the default case attaches the exception, so customer warnings carry no
				// stack trace.
				sendT = t;
				break;
			}
			// One send for all cases; sendT stays null unless the default case ran.
			mailEngine.sendNotification(notificationType, specialRecipient, "Updatesystem", null, message, sendT, null);
		} catch (UpdateException ex) {
			// Logged and mailed to ADMIN as an error with the exception attached.
			logger.error("Fehler während des Abrufens/Einspielens der Updates: " + ex.getLocalizedMessage(), ex);
			mailEngine.sendNotification(MailServer.NotificationType.Error, SpecialRecipient.ADMIN, "Updatesystem", null,
					"Ein Update konnte aufgrund eines Fehlers nicht eingespielt werden.\n"
							+ "Die Fehlermeldung lautete: " + ex.getLocalizedMessage() + "\n\n"
							+ "Der nachfolgende StackTrace dient zur Analye des Fehlers und wurde an EXAMPLECORP übermittelt",
					ex, null);
		} catch (DMSUpdateException ex) {
			// Handled the same way as UpdateException: error log plus ADMIN mail.
			logger.error("Fehler während des Abrufens/Einspielens der Updates: " + ex.getLocalizedMessage(), ex);
			mailEngine.sendNotification(MailServer.NotificationType.Error, SpecialRecipient.ADMIN, "Updatesystem", null,
					"Ein Update konnte aufgrund eines Fehlers nicht eingespielt werden.\n"
							+ "Die Fehlermeldung lautete: " + ex.getLocalizedMessage() + "\n\n"
							+ "Der nachfolgende StackTrace dient zur Analye des Fehlers und wurde an EXAMPLECORP übermittelt",
					ex, null);
		} catch (CommunicationException ex) {
			// Unlike the cron job, which only logs this, a manual run also mails VENDOR as a
			// warning.
			logger.warn("Fehler während der Kommunikation mit dem Server: " + ex.getLocalizedMessage(), ex);
			mailEngine.sendNotification(MailServer.NotificationType.Warning, SpecialRecipient.VENDOR, "Updatesystem", null,
					"Updates konnte nicht eingespielt werden. Die Verbindung zum Server schlug fehl: "
							+ ex.getLocalizedMessage() + "\n\n"
							+ "Der nachfolgende StackTrace dient zur Analye des Fehlers und wurde an EXAMPLECORP übermittelt",
					ex, null);
		} catch (RuntimeException ex) {
			// Unexpected runtime errors go to VENDOR as errors rather than to ADMIN.
			logger.error("Fehler während des Abrufens/Einspielens der Updates: " + ex.getLocalizedMessage(), ex);
			mailEngine.sendNotification(MailServer.NotificationType.Error, SpecialRecipient.VENDOR, "Updatesystem", null,
					"Ein Update konnte aufgrund eines unerwarteten Fehlers nicht eingespielt werden.\n"
							+ "Die Fehlermeldung lautete: " + ex.getLocalizedMessage() + "\n\n"
							+ "Der nachfolgende StackTrace dient zur Analye des Fehlers und wurde nur an EXAMPLECORP übermittelt",
					ex, null);
		} finally {
			// Runs after every branch, so the shared lock is freed even when a notification is
			// sent.
			lock.unlock();
		}
	}
}
