/*
 * Spools outgoing MimeMessages and delivers them on one background thread, sending each mail
 * through the first reachable SMTP server among primary, secondary and the vendor server.
 * enqueueMail spools a message and appends it to the active deque. doWork takes mails from that
 * deque one at a time and sends them. On failure it moves a mail to the deferred queue, or after
 * seven days gives up and notifies the customer. requeue moves deferred mails back once their
 * retry delay has passed, and shutdown stops the thread by pushing a marker to the head of the
 * active deque.
 */
package de.pridanex.core.mail;

import de.pridanex.api.cron.StaticCronTaskIntervall;
import de.pridanex.api.mail.Attachment;
import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.core.Messages;
import de.pridanex.core.ServerContext;
import de.pridanex.core.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * Stellt die gespoolten Mails in einem eigenen Thread zu. Je nach Konfiguration wird der primäre, der sekundäre
 * oder der Hersteller-SMTP-Server verwendet. Nicht zustellbare Mails werden zurückgestellt und später erneut
 * bearbeitet; sind sie älter als MAX_AGE, werden sie verworfen und der Kunde wird benachrichtigt.
 */
public class MailTransporter implements MimeMessageFactory {
	private static final Logger logger = Logger.getLogger(MailTransporter.class);
	
	/* wann denn soll die Mail neu bearbeitet werden, wenn es beim letzten Versuch der gleichen
	 * Mail einen Error gab? 
	 */
	private static final long RETRY_TIMEOUT = 900000;  // 15 Minuten
	
	// nach diesem Alter wird eine nicht zustellbare Mail aufgegeben
	private static final long MAX_AGE = 604800000;     // 7 Tage (1000 * 60 * 60 * 24 * 7)
	
	/**
	 * PrimaryOnly never tries the secondary, Both tries primary then secondary, Fallback skips the
	 * primary; in every variation the vendor server is tried last if the license contract is
	 * active.
	 */
	private enum TransportVariation {PrimaryOnly, Both, Fallback};
	
	/**
	 * Only doWork takes from this deque; the EndOfTransfer marker pushed to its head stops the
	 * worker.
	 */
	private BlockingDeque<ActiveMail> activeQueue;
	/**
	 * FIFO; requeue inspects only the head, so mails behind a head that is not yet due wait as
	 * well.
	 */
	private Queue<SpooledMail> deferredQueue;               // diese Mails konnten zum Zeitpunkt des Sendeversuchs nicht zugestellt werden
	private List<SpooledMail> errorMails;                   // diese Mails konnten weder zugestellt noch auf der Platte gespeichert werden
	private Thread senderThread;
	
	private ServerContext serverContext;
	
	/**
	 * Shared static instance built once in SMTPServer, so all transporters share its failure
	 * state.
	 */
	private SMTPServer fernauSoftTransport = SMTPServer.GetFernauSoftMailserver();        // Hersteller-SMTP

	private SMTPServer primaryTransport;                    // standard - SMTPServer, der für abgehende Mails verwendet wird

	private SMTPServer secondaryTransport;                  // alternativ verfügbarer SMTPServer
	
	private TransportVariation transportVariation;          // welche der vorgenannten Zielsystem(e) sollen verwendet werden?
	
	/**
	 * If only a secondary server is given it is promoted to primary, so either single server
	 * yields PrimaryOnly; with neither, only the vendor server remains.
	 */
	public MailTransporter(ServerContext serverContext, SMTPServer primaryMailserver, SMTPServer secondaryMailserver) throws IOException {
		if (primaryMailserver == null && secondaryMailserver != null) {
			primaryMailserver = secondaryMailserver;
			secondaryMailserver = null;
		}
		this.serverContext = serverContext;
		this.primaryTransport = primaryMailserver;
		this.secondaryTransport = secondaryMailserver;

		if (this.secondaryTransport != null) {
			this.transportVariation = TransportVariation.Both;
		} else if (this.primaryTransport != null) {
			this.transportVariation = TransportVariation.PrimaryOnly;
		} else {
			this.transportVariation = TransportVariation.Fallback;
		}
		
		this.activeQueue = new LinkedBlockingDeque<>();
		this.deferredQueue = new LinkedBlockingQueue<>();
		this.errorMails = new ArrayList<>();
		
		// Gives the spool factory the spool directory and this instance as message factory before
		// the restore below and before any enqueueMail.
		SpooledMail.Factory.Setup(
				serverContext.getServerProperties().getMailSpoolPath(),
				this);
		
		try {
			// Every restored mail starts as deferred; requeue then activates only those whose last
			// try is at least RETRY_TIMEOUT old, and the rest wait for a later requeue.
			List<SpooledMail> deferredMails = SpooledMail.Factory.restoreSpooledMails();
			for (SpooledMail deferredMail : deferredMails) {
				this.deferredQueue.add(deferredMail);
			}
			this.requeue();
		} catch (ClassNotFoundException e) {
			// Restore problems surface as IOException, so construction fails and no sender thread
			// is started.
			throw new IOException(e);
		}
		
		// The thread starts inside the constructor, so restored mails are sent even before start
		// is called.
		this.senderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				doWork();
			}
		}, "Sendmail Thread");
		this.senderThread.start();
	}
	
	public MailTransporter(ServerContext serverContext, SMTPServer primaryMailserver) throws IOException {
		this(serverContext, primaryMailserver, null);
	}
	
	public MailTransporter(ServerContext serverContext) throws IOException {
		this(serverContext, null, null);
	}
	
	
	/**
	 * Spools first, so an IOException from createSpooledMail reaches the caller and nothing is
	 * queued; the new mail skips the deferred queue and goes to the tail of the active deque.
	 */
	public synchronized void enqueueMail(MimeMessage message) throws IOException {
		SpooledMail newMail = SpooledMail.Factory.createSpooledMail(message);
		
		// die Mail direkt als aktive Mail in den Queue setzen, damit sie von SenderThread sofort bearbeitet wird
		newMail.activate();
		this.activeQueue.addLast(new ActiveMail(newMail));
	}

	
	
	
	
	/* (non-Javadoc)
	 * @see de.pridanex.core.mail.MimeMessageFactory#createMimeMessage(java.io.InputStream)
	 */
	@Override
	public MimeMessage createMimeMessage(InputStream is) throws MessagingException {
		// TODO Session statt null verwenden?
		return new MimeMessage(null, is);
	}

	/* (non-Javadoc)
	 * @see de.pridanex.core.mail.MimeMessageFactory#createMimeMessage()
	 */
	@Override
	public MimeMessage createMimeMessage() {
		// Messages carry no Session; sending uses the transport of whichever SMTPServer is chosen.
		return new MimeMessage((Session) null);
	}
	
	/**
	 * Tries servers in fixed order and returns the first that connects, or null. A server still
	 * inside its failure window reports isFailed and is skipped without a network attempt.
	 * Example: with Both and the primary down, one failed primary connect happens, then for ten
	 * minutes the secondary is used directly.
	 */
	private SMTPServer getActiveServer() {
		if (this.transportVariation != TransportVariation.Fallback && this.primaryTransport != null && !this.primaryTransport.isFailed()) {
 			try {
 				this.primaryTransport.connect();
 				return this.primaryTransport;
 			} catch (MessagingException e) {
 				logger.error("Verbindung mit primärem Mailserver fehlgeschlagen: " + e.getLocalizedMessage(), e);
 			}
		}
		
		// Only Both guarantees a non-null secondary, so testing the variation also guards this
		// dereference.
		if (this.transportVariation == TransportVariation.Both && !this.secondaryTransport.isFailed()) {
			logger.info("Verbindungsversuch über den sekundären Server...");
			try {
				this.secondaryTransport.connect();
				return this.secondaryTransport;
			} catch (MessagingException e) {
				logger.error("Verbindung mit alternativen Mailserver fehlgeschlagen: "+ e.getLocalizedMessage(), e);
			}
		}
		
		if (this.serverContext.getLicenseEngine().isContractActive() && !this.fernauSoftTransport.isFailed()) {
			try {
				this.fernauSoftTransport.connect();
				return this.fernauSoftTransport;
			} catch (MessagingException e) {
				logger.error("Verbindung mit Vendor Mailserver fehlgeschlagen: " + e.getLocalizedMessage(), e);
			}
		}
		
		return null;
	}

	
	public SMTPServer getPrimaryTransport() {
		return this.primaryTransport;
	}
	
	/**
	 * Same rules as the constructor but without promotion: a null primary with a secondary set
	 * gives Both, and getActiveServer then skips the primary through its null check.
	 */
	public void setPrimaryTransport(SMTPServer primaryTransport) {
		this.primaryTransport = primaryTransport;
		if (this.secondaryTransport != null) {
			this.transportVariation = TransportVariation.Both;
		} else if (primaryTransport != null) {
			this.transportVariation = TransportVariation.PrimaryOnly;
		} else {
			this.transportVariation = TransportVariation.Fallback;
		}
	}
	
	/**
	 * Only registers the hourly job that receives this transporter; sending has been running since
	 * construction.
	 */
	public void start() {
		this.serverContext.getCronEngine().addStaticQuarzJob(
			new RequeueCronJob(this),
			StaticCronTaskIntervall.HOURLY
		);
		 
	}

	public void shutdown() {
		// Putting the marker at the head makes the worker stop at its next take, leaving any mails
		// behind it unsent.
		this.activeQueue.addFirst(ActiveMail.EndOfTransfer);
	}
	
	public int getMailQueueSize() {
		// A pending EndOfTransfer marker is counted too; mails in errorMails are not.
		return this.activeQueue.size() + this.deferredQueue.size();
	}
	
	/**
	 * Synchronized because every call writes the same temp file name. All failures are only
	 * logged, so giveup never throws and the caller deletes the mail either way.
	 */
	private synchronized void giveup(SpooledMail mail, MessagingException ex) {
		MimeMessage message = mail.getMessage();
		File tmpOut = null;
		
		try {
			String subject = "Unzustellbare Mail";
			String messageString = "Die Mail mit dem Betreff '"
				+ message.getSubject()
				+ "' konnte auch nach mehreren Zustellversuchen nicht an einen oder alle der vorgesehenen Empfänger übermittel werden.\n"
				+ "Der letzte aufgetretene Fehler lautete:\n"
				+ ex.getLocalizedMessage()
				+ "\n\nDie Mail wird daher verworfen.";
			
			tmpOut = new File(this.serverContext.getTmpDir(), "original_mail.eml");
			try {
				try (FileOutputStream out = new FileOutputStream(tmpOut)) {
					message.writeTo(out);
				}
			} catch (Exception e2) {
				logger.warn("Die nicht zustellbare Mail konnte für die Benachrichtigugn nicht serialisiert werden",
						e2);
				// On serialization failure the partial file is removed and tmpOut is nulled so the
				// finally block skips it.
				tmpOut.delete();
				tmpOut = null;
			}
			
			serverContext.getMailEngine().sendNotification(
					MailServer.NotificationType.Error,
					SpecialRecipient.CUSTOMER,
					"Mailserver",
					subject,
					messageString,
					ex,
					Attachment.fromFiles(new File[]{tmpOut})
			);
		} catch (Exception e) {
			logger.error("Die Unzustellbarkeitsmail konnte nicht versendet werden", e);
		} finally {
			if (tmpOut != null) tmpOut.delete();   // temporäre Datei wieder löschen
		}

	}


	
	/**
	 * diese Methode ist die Hauptmethode der Bearbeitung und jedes zu versendende E-Mail wird dadurch bearbeitet
	 */
	private void doWork() {
		// Kept outside the loop so the interrupt handler can mark the mail in progress as failed
		// and close the last server used.
		SpooledMail activeMail = null;
		SMTPServer activeServer = null;
		boolean roundTrip = false;  // true, solange direkt weitere Mails folgen; dann entfällt die Wartezeit
		
		try {
			while (true) {
				
				// Blocks until a mail or the stop marker arrives; the marker is matched by
				// identity.
				ActiveMail next = activeQueue.takeFirst();
				if (next == ActiveMail.EndOfTransfer) {
					break;
				}
				
				activeMail = next.getSpooledMail();
				
				if (!roundTrip) {
					// A 3 s pause precedes the first mail of a batch; directly following mails
					// reuse the open connection without pausing.
					Thread.sleep(3000);
				}
				
				// Resolved per mail, so a batch can switch servers when one fails to connect.
				activeServer = this.getActiveServer();   // dispatch to correct Mailserver
				
				if (activeServer == null) {
					try {
						Message msg = activeMail.getMessage();
						Address[] from = msg.getFrom();
						String fromAddr = "";
						String toAddr = Utils.toString(msg.getRecipients(Message.RecipientType.TO));
						String ccAddr = Utils.toString(msg.getRecipients(Message.RecipientType.CC));
						String bccAddr = Utils.toString(msg.getRecipients(Message.RecipientType.BCC));
						
						if (from != null && from.length > 0) {
							fromAddr = from[0].toString();
						}
						
						// MailServer.3 takes from, to, cc, bcc, subject, host, status and server
						// response; here host and response are dashes.
						logger.warn(MessageFormat.format(Messages.getString("MailServer.3"), fromAddr, toAddr,
								ccAddr, bccAddr, msg.getSubject(), "-", "no active SMTP-Server available", "-")
						);
					} catch (Throwable e3) {
						logger.warn("Send mail failed: Mailserver nicht erreichbar");
					}
					
					try {
						// If sendMailFailed throws IOException the mail goes to errorMails and is
						// never tried again.
						activeMail.sendMailFailed("Mailserver nicht erreichbar");
						// Age counts from the queue date, not the last try: a mail queued seven
						// days and one millisecond ago is dropped on this failure even if its
						// previous try was minutes ago.
						if ((activeMail.getQueueDate() + MAX_AGE) < System.currentTimeMillis()) {
							// es ist an der Zeit dieses Mail aufzugeben!
							this.giveup(activeMail, new MessagingException("Mailserver nicht erreichbar"));
							activeMail.delete();
						} else {
							this.deferredQueue.add(activeMail);
						}
					} catch (IOException e) {
						this.errorMails.add(activeMail);
						
						try {
							logger.error("Fehler beim spoolen der Mail (" + activeMail.getMessage().getHeader("Message-ID") + "): "
									+ e.getLocalizedMessage() + ". Die Mail wird nicht mehr verarbeitet.", e);
						} catch (MessagingException e2) {
							// ignore
						}
					}
					// Skips the connection handling below, which relies on a non-null
					// activeServer.
					continue;
					
				} else {
					try {
						// Only a successful send deletes the spooled copy; a send failure does not
						// mark the server failed, so the next mail uses the same server.
						activeServer.sendMessage(activeMail.getMessage());
						activeMail.delete();
					} catch (MessagingException e) {
						
						try {
							Message msg = activeMail.getMessage();
							Address[]  from = msg.getFrom();
							String fromAddr = "";
							String toAddr = Utils.toString(msg.getRecipients(Message.RecipientType.TO));
							String ccAddr = Utils.toString(msg.getRecipients(Message.RecipientType.CC));
							String bccAddr = Utils.toString(msg.getRecipients(Message.RecipientType.BCC));
							
							if (from != null && from.length > 0) {
								fromAddr = from[0].toString();
							}
							
							logger.warn(MessageFormat.format(Messages.getString("MailServer.3"), fromAddr, toAddr,
									ccAddr, bccAddr, msg.getSubject(), "-", "failed - " + e.getLocalizedMessage(), "-")
							);
						} catch (Throwable e3) {
							logger.warn("Send mail failed: " + e.getLocalizedMessage());
						}
						
						try {
							activeMail.sendMailFailed(e.getLocalizedMessage());
							
							// Same seven-day rule as the no-server branch.
							if ((activeMail.getQueueDate() + MAX_AGE) < System.currentTimeMillis()) {
								// es ist an der Zeit dieses Mail aufzugeben!
								this.giveup(activeMail, e);
								activeMail.delete();
							} else {
								this.deferredQueue.add(activeMail);
							}								
						} catch (IOException e1) {
							// die Mail konnte nicht gespoolt werden und wird nicht mehr verarbeitet
							
							this.errorMails.add(activeMail);
							
							try {
								logger.error("Fehler beim spoolen der Mail (" + activeMail.getMessage().getHeader("Message-ID") + "): "
										+ e1.getLocalizedMessage() + ". Die Mail wird nicht mehr verarbeitet.", e1);
							} catch (MessagingException e2) {
								// ignore
							}
						}
					}
				}
				
				// With nothing else queued, or only the stop marker, the connection is closed and
				// the next mail waits 3 s again; otherwise it stays open.
				if (activeQueue.isEmpty() || activeQueue.peekFirst() == ActiveMail.EndOfTransfer) {
					activeServer.close();
					roundTrip = false;
				} else {
					roundTrip = true;
				}
			}
			
		} catch (InterruptedException e) {
			// The thread ends here; mails still in the deques are not sent.
			logger.error("Der SenderThread wurde unterbrochen: " + e.getLocalizedMessage());
			if (activeMail != null) {
				try {
					// Only the failure is recorded; the mail is not put back into any queue.
					activeMail.sendMailFailed("Der Sendevorgang wurde unterbrochen");
				} catch (IOException e1) {
					// ignorieren
				}
			}
			
			if (activeServer != null) {
				activeServer.close();
			}
			
		}
	}
	
	/**
	 * Moves deferred mails to the active deque once RETRY_TIMEOUT has passed since their last try,
	 * stopping at the first head not yet due. Example: a head tried ten minutes ago holds back
	 * every mail behind it until it reaches fifteen minutes.
	 */
	void requeue() {
		SpooledMail mail = null;
		while (!this.deferredQueue.isEmpty() && this.deferredQueue.peek().getLastTry() + RETRY_TIMEOUT <= System.currentTimeMillis()) {
			mail = this.deferredQueue.poll();
			// Activated before queuing, as in enqueueMail.
			mail.activate();
			this.activeQueue.add(new ActiveMail(mail));
		}
	}	
}
