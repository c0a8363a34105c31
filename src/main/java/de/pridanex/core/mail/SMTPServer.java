/*
 * Wraps one SMTP endpoint: settings validated by Parse, a lazily created JavaMail Session and
 * SMTPTransport, and connection and failure state. connect has to succeed before sendMessage,
 * since sendMessage opens no connection. A failed connect blocks further attempts for ten minutes,
 * which callers see through isFailed. Listeners on the transport keep connected and connecting in
 * line with connection events and log deliveries, while connectMonitor makes concurrent connect
 * calls wait. A static instance for the vendor relay is built once when the class loads.
 */
package de.pridanex.core.mail;

import com.sun.mail.smtp.SMTPTransport;

import de.pridanex.core.Messages;
import de.pridanex.core.utils.Utils;
import de.fernausoft.commons.crypt.Crypter;
import de.fernausoft.commons.crypt.CrypterException;
import de.bravania.shared.config.ServerConfigurationParameter;

import java.text.MessageFormat;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.event.ConnectionEvent;
import javax.mail.event.ConnectionListener;
import javax.mail.event.TransportEvent;
import javax.mail.event.TransportListener;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * Repräsentiert einen SMTP-Mailserver, mit allen erforderlichen informationen
 * wie Hostname, Porte, ob startTLS aktiv ist
 *
 */
public class SMTPServer {
	private static final Logger logger = Logger.getLogger(SMTPServer.class);
	
	private static final long FAILED_RETRY_TIMEOUT = 600000;  // 10 Minuten, bis wieder ein Verbindungsversuch im Falle eines Fehlschlags unternommen wird

	/**
	 * Set once by the static block; stays null if that setup throws.
	 */
	private static SMTPServer FernauSoftMailserver;
	
	static {
		// A stored credential is decoded and decrypted with the shared key before Parse;
		// configuration or decryption errors are only logged as fatal.
		try {
			String base64 = "fcC+VABDd9jcqxrTT+T7+Q==";
			byte[] data = Utils.decodeBase64(base64.getBytes());
			data = Crypter.decrypt(data, ServerConfigurationParameter.PSK);
			FernauSoftMailserver = SMTPServer.Parse(
					"mail-relay.example",
					25,
					true,
					true,
					false,
					true,
					"smtp-user",
					new String(data)
			);
			// Set after Parse, which always builds an ordinary server.
			FernauSoftMailserver.fernauSoftMailserver = true;
			
		} catch (ConfigurationException | CrypterException e) {
			logger.fatal(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Each is created once per instance, on first use, by getSession and getTransport.
	 */
	private SMTPTransport transport = null;
	private Session session = null;

	/**
	 * getSession omits the port property when it is 0.
	 */
	private int port = 25;
	private String host;
	/**
	 * trustHost and tlsRequered stay false unless Parse received startTLS.
	 */
	private boolean startTLS;
	private boolean trustHost;
	private boolean tlsRequered;
	private boolean authRequired;
	private String authUserName;
	private String authPassword;
	private long lastTransport; 
	
	private boolean fernauSoftMailserver;
	
	/**
	 * Starts failed with failedSince 0, so the window already lies in the past: isFailed is false
	 * and the first connect goes ahead.
	 */
	private boolean failed = true;
	private long failedSince = 0;
	private String failedReason = null;
	/**
	 * Written by connect and the connection listener, always under connectMonitor.
	 */
	private boolean connected = false;
	private boolean connecting = false;
	private Object connectMonitor = new Object();
	
	public static SMTPServer GetFernauSoftMailserver() {
		return FernauSoftMailserver;
	}

	/**
	 * Throws ConfigurationException for a null hostname, or when authRequired comes with a null or
	 * empty user name or password. TLS flags are kept only with startTLS and credentials only with
	 * authRequired. For example, Parse(h, 587, false, true, true, false, u, p) keeps neither.
	 */
	public static SMTPServer Parse(String hostname, int port, boolean startTLS, boolean trustHost, boolean tlsRequired,
			boolean authRequired, String authUsername, String authPassword) throws ConfigurationException {
		if (hostname == null)
			throw new ConfigurationException("Es wurde kein Hostname angegeben");
		
		SMTPServer server = new SMTPServer();
		server.host = hostname;
		server.port = port;
		server.startTLS = startTLS;
		if (server.startTLS) {
			server.trustHost = trustHost;
			server.tlsRequered = tlsRequired;
		}
		server.authRequired = authRequired;
		if (server.authRequired) {
			if (authUsername == null || "".equals(authUsername) || authPassword == null || authPassword.equals("")) {
				throw new ConfigurationException("Benutzername und Passwort müssen gesetzt sein, wenn Auth aktiviert wird");
			} else {
				server.authUserName = authUsername;
				server.authPassword = authPassword;
			}
		}
		return server;
	}
	
	/**
	 * Instances come only from Parse.
	 */
	private SMTPServer() {
		// eigener Konstruktor, so dass er als private gilt.
	}

	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @return the session
	 */
	private Session getSession() {
		// Properties are built from the fields on the first call; later calls return the same
		// session.
		if (this.session == null) {
			Properties props = new Properties();
			props.setProperty("mail.transport.protocol", "smtp");
			props.setProperty("mail.smtp.host", this.host);
			if (this.port != 0)
				props.setProperty("mail.smtp.port", ""+this.port);
			
			if (this.startTLS) {
				props.setProperty("mail.smtp.starttls.enable", "true");
				if (this.tlsRequered)
					props.setProperty("mail.smtp.starttls.required", "true");
				// mail.smtp.ssl.trust set to the host makes JavaMail accept that host's
				// certificate without CA validation.
				if (this.trustHost)
					props.setProperty("mail.smtp.ssl.trust", this.host);
			}
			this.session = Session.getInstance(props);
		}
		return this.session;
	}

	/**
	 * @return the transport
	 * @throws NoSuchProviderException 
	 */
	private SMTPTransport getTransport() throws NoSuchProviderException {
		// Listeners are attached only when the transport is created, so each event is handled
		// once.
		if (this.transport == null) {
			this.transport = (SMTPTransport) getSession().getTransport("smtp");

			this.transport.addConnectionListener(new ConnectionListener() {
				@Override
				public void opened(ConnectionEvent e) {
					// The opened event is what sets connected and clears connecting; notifyAll
					// wakes connect callers waiting on the monitor.
					synchronized (connectMonitor) {
						logger.info("connected to " + host);
						connected = true;
						connecting = false;
						connectMonitor.notifyAll();
					}
				}
				
				@Override
				public void disconnected(ConnectionEvent e) {
					synchronized (connectMonitor) {
						logger.info("disconnected from " + host);
						connected = false;
						connecting = false;
						connectMonitor.notifyAll();
					}
				}
				
				@Override
				public void closed(ConnectionEvent e) {
					synchronized (connectMonitor) {
						logger.info("disconnected from " + host);
						connected = false;
						connecting = false;
						connectMonitor.notifyAll();
					}
				}
			});
			
			this.transport.addTransportListener(new TransportListener() {
				
				@Override
				public void messagePartiallyDelivered(TransportEvent e) {
					try {
						Message msg = e.getMessage();
						Address[] from = msg.getFrom();
						String fromAddr = "";
						String toAddr = Utils.toString(msg.getRecipients(Message.RecipientType.TO));
						String ccAddr = Utils.toString(msg.getRecipients(Message.RecipientType.CC));
						String bccAddr = Utils.toString(msg.getRecipients(Message.RecipientType.BCC));
						
						if (from != null && from.length > 0) {
							fromAddr = from[0].toString();
						}
						
						
						// Uses the MailServer.3 pattern with the host and the server's last
						// response as final arguments.
						logger.warn("Partially delivery Report: " + MessageFormat.format(Messages.getString("MailServer.3"), fromAddr, toAddr, 
								ccAddr, bccAddr, msg.getSubject(), host, "sent", ((SMTPTransport) e.getSource()).getLastServerResponse().trim()));
					} catch (MessagingException e1) {
						logger.error(e1.getMessage(), e1);
					}
				}
				
				@Override
				public void messageNotDelivered(TransportEvent e) {
					// im Moment noch kein Handling implementiert
				}
				
				@Override
				public void messageDelivered(TransportEvent e) {
					try {
						Message msg = e.getMessage();
						Address[] from = msg.getFrom();
						String fromAddr = "";
						String toAddr = Utils.toString(msg.getRecipients(Message.RecipientType.TO));
						String ccAddr = Utils.toString(msg.getRecipients(Message.RecipientType.CC));
						String bccAddr = Utils.toString(msg.getRecipients(Message.RecipientType.BCC));
						
						if (from != null && from.length > 0) {
							fromAddr = from[0].toString();
						}
						
						logger.info(MessageFormat.format(Messages.getString("MailServer.3"), fromAddr, toAddr, 
								ccAddr, bccAddr, msg.getSubject(), host, "sent", ((SMTPTransport) e.getSource()).getLastServerResponse().trim()));
					} catch (MessagingException e1) {
						logger.error(e1.getMessage(), e1);
					}
					
				}
			});
		}
		return this.transport;
	}

	/**
	 * @return Ob der SMTP-Server der vom Hersteller für den Versand
	 * zur Verfügung gestellte Mailserver ist
	 */
	public boolean isFernauSoftMailserver() {
		return this.fernauSoftMailserver;
	}
	
	/**
	 * @return ob es beim letzten Verbindungsversuch einen Fehler gab
	 */
	public boolean isFailed() {
		// The flag is not cleared when the window ends: a server failed at time t reports true
		// until t + 600000 ms and false afterwards, so connect may try again.
		if (this.failed && this.failedSince + FAILED_RETRY_TIMEOUT > System.currentTimeMillis()) {
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * @return Ob der SMTP-Server als "connected" gilt. Dies wird direkt über Events gelenkt.
	 * Falls die Connection wieder geschlossen wird, so wird dies NICHT als fehlschlag gewertet
	 */
	public boolean isConnected() {
		return this.connected;
	}
	
	/**
	 * 
	 * @return Timestamp, seit dem dieser Server als fehlgeschlagen gilt
	 */
	public long getFailedSince() {
		return this.failedSince;
	}
	
	/**
	 * @return Fehlermeldung, welche letzten den Fehler verursacht hat
	 */
	public String getFailedReason() {
		return this.failedReason;
	}
	
	/**
	 * 
	 * @return Wann fand der letzte erfolgreiche Transport über diesen SMTP-Server statt
	 */
	public long getLastTransport() {
		return this.lastTransport;
	}
	
	/**
	 * Verbindet sich mit dem angelegten SMTP-Server. Sollte bereits eine Verbindung bestehen wird
	 * diese wiederverwendet
	 * @throws MessagingException 
	 */
	public void connect() throws MessagingException {
		// Waits while another connect is pending, returns at once if connected, and throws without
		// a network attempt inside the failure window.
		synchronized (this.connectMonitor) {
			while (this.connecting) {
				try {
					this.connectMonitor.wait();
				} catch (InterruptedException e) {
					throw new MessagingException("Während dem Warten auf den Verbindungsaufbau kam es zu einer Ausnahme", e);
				}
			}
			
			if (this.connected) {
				return;
			} else if (this.failed && (this.failedSince + FAILED_RETRY_TIMEOUT) > System.currentTimeMillis()) {
				// Remaining wait in seconds: a failure 240000 ms ago gives (600000 - 240000) /
				// 1000 = 360.
				int s = (int) (this.failedSince + FAILED_RETRY_TIMEOUT - System.currentTimeMillis()) / 1000;
				throw new MessagingException("Letzter Verbindungsversuch fehlgeschlagen. Neuversuch erst in "+ s +" Sekunden");
			}
			
			try {
				logger.debug("Verbindungsaufbau zu " + this.host);
				if (this.authRequired) {
					this.getTransport().connect(this.host, this.authUserName, this.authPassword);
				} else {
					this.getTransport().connect(this.host, null, null);
				}
				// connecting is set after connect returns and cleared by the listener's opened
				// event, so a following connect waits in the loop above until that event arrives.
				this.connecting = true;
				this.failed = false;
				this.failedReason = null;
				this.failedSince = 0;
			} catch (MessagingException e) {
				// Recording the time opens the ten-minute window during which isFailed is true and
				// connect refuses.
				this.failed = true;
				this.failedReason = e.getLocalizedMessage();
				this.failedSince = System.currentTimeMillis();
				throw e;
			}				
		}
	}

	/**
	 * Versendet die Mail über den mit dieser Instanz zugewiesenen Server.
	 * Hierbei wird jedoch KEINE Verbindungsherstellung durchgeführt!
	 * @param message Die zuzustellende Mail
	 * @throws MessagingException 
	 */
	public void sendMessage(MimeMessage message) throws MessagingException {
		// die changes noch einmal speichern
		message.saveChanges();
		// saveChanges above refreshes the headers first; all recipients are used, and
		// lastTransport changes only when no exception is thrown.
		getTransport().sendMessage(message, message.getAllRecipients());
		this.lastTransport = System.currentTimeMillis();
	}

	/**
	 * Close errors are only logged; connected is reset by the listener's closed event, not here.
	 */
	public void close() {
		try {
			this.getTransport().close();
		} catch (MessagingException e) {
			logger.warn("Beim Schließen der Verbindung kam es zu einem Fehler: " + e.getLocalizedMessage() + ". Die Verbindung ist aber als geschlossen zu betrachten.");
		}
	}
}
