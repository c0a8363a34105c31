/*
 * Keeps outgoing mails in a spool directory so that undelivered ones survive a restart. Each mail
 * gets a random UUID: its MIME content is written to <id>.eml, and the object itself is
 * Java-serialized to <id>.state. Factory.Setup must run first, because it sets the shared
 * directory and MIME factory that creating, restoring and getFile depend on. restoreSpooledMails
 * rebuilds the objects from the .state files and re-reads the transient message from the matching
 * .eml. sendMailFailed rewrites the state, and delete removes both files.
 */
package de.pridanex.core.mail;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * Eine Mail im Spool-Verzeichnis: &lt;id&gt;.eml enthält die Mail, &lt;id&gt;.state den Zustand (serialisiert). So
 * überstehen noch nicht zugestellte Mails einen Neustart.
 */
public class SpooledMail implements Serializable {

	/**
	 * Fixed so that .state files written earlier can still be deserialized after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private static final String MAIL_SUFFIX = ".eml";
	private static final String STATE_SUFFIX = ".state";

	public static class Factory {

		/**
		 * Static and shared by every instance; until Setup runs it is null, and getFile then
		 * yields a path relative to the working directory.
		 */
		private static File spoolPath;
		private static MimeMessageFactory messageFactory;

		public static void Setup(File spoolPath, MimeMessageFactory messageFactory) {
			Factory.spoolPath = spoolPath;
			Factory.messageFactory = messageFactory;
			// The result of mkdirs is ignored; a directory that cannot be created only shows up as
			// an IOException when the first file is written.
			spoolPath.mkdirs();
		}

		public static SpooledMail createSpooledMail(MimeMessage message) throws IOException {
			// lastTry stays 0 until the first attempt, so a new mail sorts ahead of every mail
			// that has already been tried.
			SpooledMail mail = new SpooledMail(UUID.randomUUID().toString(), System.currentTimeMillis());
			mail.message = message;
			// The .eml is written before the .state. If writing the mail fails, no state file
			// exists, and the restore, which starts from .state files, will not pick the mail up.
			try (OutputStream out = new FileOutputStream(mail.getFile(MAIL_SUFFIX))) {
				message.writeTo(out);
			} catch (MessagingException e) {
				throw new IOException("Die Mail konnte nicht gespoolt werden: " + e.getLocalizedMessage(), e);
			}
			mail.saveState();
			return mail;
		}

		/**
		 * @return die Mails des Spool-Verzeichnisses, nach dem letzten Zustellversuch sortiert
		 */
		public static List<SpooledMail> restoreSpooledMails() throws IOException, ClassNotFoundException {
			List<SpooledMail> mails = new ArrayList<>();
			// Only .state files drive the restore, so an .eml without a state is ignored.
			// listFiles returns null when the directory is missing or cannot be read, and the
			// result is then empty.
			File[] stateFiles = spoolPath.listFiles((dir, name) -> name.endsWith(STATE_SUFFIX));
			if (stateFiles == null) {
				return mails;
			}
			for (File stateFile : stateFiles) {
				SpooledMail mail;
				try (FileInputStream fin = new FileInputStream(stateFile); ObjectInputStream in = new ObjectInputStream(fin)) {
					// A single unreadable state file or missing .eml aborts the whole restore with
					// an exception instead of skipping that mail.
					mail = (SpooledMail) in.readObject();
				}
				try (InputStream in = new BufferedInputStream(new FileInputStream(mail.getFile(MAIL_SUFFIX)))) {
					mail.message = messageFactory.createMimeMessage(in);
				} catch (MessagingException e) {
					throw new IOException("Die gespoolte Mail " + mail.id + " ist nicht lesbar: " + e.getLocalizedMessage(), e);
				}
				mails.add(mail);
			}
			// Ascending by lastTry, for example 5000, 0 and 2000 become 0, 2000 and 5000: mails
			// never tried come first, then the oldest attempt.
			mails.sort(Comparator.comparingLong(SpooledMail::getLastTry));
			return mails;
		}
	}

	private final String id;
	private final long queueDate;
	private long lastTry;
	private String lastError;
	/**
	 * Not serialized into .state; after a restart it comes only from the .eml that
	 * restoreSpooledMails reads.
	 */
	private transient MimeMessage message;

	private SpooledMail(String id, long queueDate) {
		this.id = id;
		this.queueDate = queueDate;
	}

	private File getFile(String suffix) {
		return new File(Factory.spoolPath, id + suffix);
	}

	private void saveState() throws IOException {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(STATE_SUFFIX)))) {
			out.writeObject(this);
		}
	}

	/**
	 * Ein Zustellversuch beginnt
	 */
	void activate() {
		// Changes only the object in memory. A restart before a failure is recorded restores the
		// lastTry saved last.
		this.lastTry = System.currentTimeMillis();
	}

	/**
	 * Der Zustellversuch ist gescheitert: Zeitpunkt und Grund werden im Spool vermerkt
	 */
	void sendMailFailed(String reason) throws IOException {
		this.lastTry = System.currentTimeMillis();
		this.lastError = reason;
		// Persists the attempt time and the reason, so both survive a restart.
		saveState();
	}

	/**
	 * Entfernt die Mail aus dem Spool
	 */
	void delete() {
		// The results of delete are ignored, so files that cannot be removed stay behind without
		// notice.
		getFile(STATE_SUFFIX).delete();
		getFile(MAIL_SUFFIX).delete();
	}

	public MimeMessage getMessage() {
		return message;
	}

	long getQueueDate() {
		return queueDate;
	}

	long getLastTry() {
		return lastTry;
	}
}
