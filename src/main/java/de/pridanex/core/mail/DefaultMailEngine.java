/*
 * Sends outgoing mail through a MailTransporter queue and keeps the SMTP settings for that queue
 * in step with the server configuration. Mail arrives by three routes: the generic servlet method
 * "sendMail" with a JSON message, the String and InternetAddress send overloads, and
 * sendNotification for templated system messages to the customer, the vendor or both. All three
 * build a javax.mail message and pass it to send(Message), which checks size, sender and
 * recipients and then enqueues it. initEngine must run first because it creates the transporter.
 * startEngine then starts the transporter and registers this object as the servlet "mailserver".
 * defaultSender is shared state, read at start and replaced by applied configuration changes.
 */
package de.pridanex.core.mail;

import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.mail.Attachment;
import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.core.Messages;
import de.pridanex.core.ServerContext;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.config.ConfigurationListener;
import de.pridanex.core.dms.DMSRuntimeException;
import de.pridanex.core.engine.AbstractServerEngine;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.engine.EngineState;
import de.pridanex.core.engine.StateException;
import de.pridanex.core.generic.GenericServlet;
import de.pridanex.core.generic.GenericServletParameter;
import de.pridanex.core.statics.ServerConstants;
import de.pridanex.core.utils.Utils;
import de.fernausoft.commons.config.Config;
import de.fernausoft.commons.crypt.CrypterException;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;
import de.bravania.shared.communication.generic.server.mail.MailBodyPart;
import de.bravania.shared.communication.generic.server.mail.MailMessage;
import de.bravania.shared.config.ServerConfigurationParameter;
import de.bravania.shared.dto.EmployeeDto;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileTypeMap;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.validator.routines.EmailValidator;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Mailserver für ausgehende Mails an Kunde und Softwarehersteller
 * 
 */
public class DefaultMailEngine extends AbstractServerEngine implements ConfigurationListener, MailEngine, GenericServlet {

	/**
	 * Logger-Instanz
	 */
	private static Logger logger = org.apache.log4j.Logger.getLogger(DefaultMailEngine.class);

	/**
	 * Dateformat für System-Mail
	 */
	private static SimpleDateFormat internalMailDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

	/**
	 * Maximale Grösse einer Mail
	 */
	private static long MESSAGE_SIZE_LIMIT = 10 * 1024 * 1024;
	
	
	/**
	 * Prüft die Syntax der Adresse
	 * 
	 * @param addr
	 * @throws AddressException
	 */
	private static void checkAddressSyntax(Address addr) throws AddressException {
		// Only InternetAddress values pass, and only if validate() accepts their syntax. Any other
		// Address subtype is rejected with an AddressException that names its class.
		if (addr instanceof InternetAddress) {
			((InternetAddress) addr).validate();
			return;
		}
		throw new AddressException("Unsupported AddressType: " + addr.getClass());
	}

	/**
	 * Server Context
	 */
	private ServerContext context;
	
	/**
	 * Active Flag
	 */
	private boolean active;
	
	/**
	 * Standardsenderadresse (DEFAULT Sender) für ausgehenden Mails
	 */
	private String defaultSender;
	
	/**
	 * Mailtransporter für allgemeinen Mailverkehr
	 */
	private MailTransporter mailTransporter;
		
	/**
	 * Mail-Objekt
	 */
	@SuppressWarnings("unused")
	private Message currentMessage;
	

	/**
	 * Konstruktor
	 * 
	 * @param context
	 */
	public DefaultMailEngine(ServerContext context) {
		this.context = context;
		this.active = false;
		// Registering here lets configChange run before initEngine. Its applying branch calls
		// mailTransporter, which initEngine creates.
		context.addConfigListener(this);
		this.setEngineState(EngineState.CREATED);
	}	
	
	/**
	 * Called with isTest true to validate a change and with isTest false to apply it. Each touched
	 * entry is first set to Ok and may then be lowered to Error. "customer.mail" is only validated
	 * here, because sendNotification reads it from the server configuration each time.
	 */
	@Override
	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
		
		ConfigurationChangeEntry entry;
		
		entry = event.getConfigurationChangeEntry("customer.mail");
		entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
		if (entry.hasChanged()) {
			for (String mailAddress : entry.getNewValue().getStringArray()) {
				// Each address of the new array is checked, and every invalid one sets Error with
				// its own text. An empty array stays Ok.
				if (!EmailValidator.getInstance().isValid(mailAddress)) {
					entry.setTestResult(ConfigurationChangeEntry.Result.Error, "Mailadresse '" + mailAddress + "' ist ungültig");
				}
			}
		}	
		

		entry = event.getConfigurationChangeEntry("mail.sender");
		entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
		if (entry.hasChanged()) {
			String mailAddress = entry.getNewValue().getString();

			if (!EmailValidator.getInstance().isValid(mailAddress)) {
				entry.setTestResult(ConfigurationChangeEntry.Result.Error, "Mailadresse '" + mailAddress + "' ist ungültig");
			} else if (!isTest) {
				defaultSender = mailAddress;
			}
		}
			
		// If any of these nine keys changed, the whole primary server group is evaluated again
		// from its new values. Otherwise every key in the group is marked Ok in the else branch
		// below.
		if (event.hasChanged(
				"mail.primary.enabled",
				"mail.primary.host",
				"mail.primary.port",
				"mail.primary.starttls.enable",
				"mail.primary.host.trust",					
				"mail.primary.starttls.required",		
				"mail.primary.auth",
				"mail.primary.auth.user",
				"mail.primary.auth.pass"
				)) {
			
			entry = event.getConfigurationChangeEntry("mail.primary.enabled");
			entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
			// When the server is enabled, a test only checks the values and sets results, while an
			// apply builds a new primary transport. Example: enabled true with port 0 in a test
			// gives Error "Port wurde nicht angegeben" on mail.primary.port.
			if (entry.getNewValue().getBoolean() == true) {
				if (isTest) {// Test auf vollständige und korrekte Konfiguration
					// Default checks
					entry = event.getConfigurationChangeEntry("mail.primary.host");
					// A null host and an empty host string are both treated as missing.
					if (entry.getNewValue().getString() == null || "".equals(entry.getNewValue().getString())) {
						entry.setTestResult(ConfigurationChangeEntry.Result.Error, "Mailserver wurde nicht angegeben");
					} else {
						entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
					}

					entry = event.getConfigurationChangeEntry("mail.primary.port");
					// Null and 0 both count as no port given.
					if (entry.getNewValue().getInteger() == null || entry.getNewValue().getInteger() == 0) {
						entry.setTestResult(ConfigurationChangeEntry.Result.Error, "Port wurde nicht angegeben");
					} else {
						entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
					}

					// Diese Einstellungen werden nicht weiter geprüft
					event.setOkTestResults("mail.primary.starttls.enable", "mail.primary.host.trust", "mail.primary.starttls.required");

					entry = event.getConfigurationChangeEntry("mail.primary.auth");
					entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
					// User and password are only required when authentication is switched on. If
					// it is off, both are marked Ok without checks.
					if (entry.getNewValue().getBoolean() == true) {
						entry = event.getConfigurationChangeEntry("mail.primary.auth.user");
						if (entry.getNewValue().getString() == null || "".equals(entry.getNewValue().getString())) {
							entry.setTestResult(ConfigurationChangeEntry.Result.Error, "Der Benutzername darf nicht leer sein");
						} else {
							entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
						}

						entry = event.getConfigurationChangeEntry("mail.primary.auth.pass");
						// The password is checked with isNotEmpty on the stored value rather than
						// with getString. The apply branch reads it as a byte array using a key.
						if (!entry.getNewValue().isNotEmpty()) {
							entry.setTestResult(ConfigurationChangeEntry.Result.Error, "Das Passwort darf nicht leer sein");
						} else {
							entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
						}
					} else {
						event.setOkTestResults("mail.primary.auth.user", "mail.primary.auth.pass");
					}
				} else {
					// The new primary transport replaces the old one in the running transporter.
					// An empty password is passed as null. Reading the password bytes can throw
					// CrypterException, and SMTPServer.Parse can throw ConfigurationException.
					// Both reach the caller as ConfigurationChangeException.
					try {
						this.mailTransporter.setPrimaryTransport(
								SMTPServer.Parse(
										event.getConfigurationChangeEntry("mail.primary.host").getNewValue().getString(),
										event.getConfigurationChangeEntry("mail.primary.port").getNewValue().getInteger(),
										event.getConfigurationChangeEntry("mail.primary.starttls.enable").getNewValue().getBoolean(),
										event.getConfigurationChangeEntry("mail.primary.host.trust").getNewValue().getBoolean(),
										event.getConfigurationChangeEntry("mail.primary.starttls.required").getNewValue().getBoolean(),
										event.getConfigurationChangeEntry("mail.primary.auth").getNewValue().getBoolean(),
										event.getConfigurationChangeEntry("mail.primary.auth.user").getNewValue().getString(),
										event.getConfigurationChangeEntry("mail.primary.auth.pass").getNewValue().isNotEmpty() ? new String(event.getConfigurationChangeEntry("mail.primary.auth.pass").getNewValue().getByteArray(ServerConfigurationParameter.PSK)) : null
										));
					} catch (ConfigurationException e) {
						throw new ConfigurationChangeException(e);
					} catch (CrypterException e) {
						throw new ConfigurationChangeException(e);
					}
				}
			} else {
				// entry still refers to "mail.primary.enabled" here. A disabled server passes the
				// test, and applying it removes the primary transport by setting it to null.
				entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
				if (!isTest) {
					this.mailTransporter.setPrimaryTransport(null);
				}
			}			
		} else {// Keine Änderung an den Einstellungen des primären Mailservers
			event.setOkTestResults(
					"mail.primary.enabled",
					"mail.primary.host",
					"mail.primary.port",
					"mail.primary.starttls.enable",
					"mail.primary.host.trust",					
					"mail.primary.starttls.required",		
					"mail.primary.auth",
					"mail.primary.auth.user",
					"mail.primary.auth.pass"
					);
		}
	}

	/**
	 * Reads the start-up configuration, builds the primary SMTPServer only when
	 * "mail.primary.enabled" is true, and creates the transporter. On any exception the state
	 * stays INITIALIZING and an EngineException is thrown. INITIALIZED is set only on success.
	 */
	@Override
	public void initEngine() throws EngineException {
		this.setEngineState(EngineState.INITIALIZING);
		Config config = context.getServerConfig();

		logger.info(Messages.getString("MailServer.1")); //$NON-NLS-1$
		// Read before any configuration change, so send and sendNotification have a sender from
		// the start.
		this.defaultSender = config.getString("mail.sender");
		

		// Default Primary Transport
		SMTPServer primaryServer = null;
		SMTPServer secondaryServer = null; // Wird nicht genutzt
		
		try {
			if (config.getBoolean("mail.primary.enabled")) {
				String pw = null;
				// An empty password stays null, matching the null that configChange passes for an
				// empty password.
				if (config.isNotEmpty("mail.primary.auth.pass"))
					pw = new String(config.getByteArray("mail.primary.auth.pass", PSK));
				primaryServer = SMTPServer.Parse(
						config.getString("mail.primary.host"), 
						config.getInteger("mail.primary.port"), 
						config.getBoolean("mail.primary.starttls.enable"), 
						config.getBoolean("mail.primary.host.trust"), 
						config.getBoolean("mail.primary.starttls.required"), 
						config.getBoolean("mail.primary.auth"), 
						config.getString("mail.primary.auth.user"), 
						pw);
			}

				
			// The transporter is created even when primaryServer is null, so createMessage, send
			// and the queue size work without a configured primary server.
			this.mailTransporter = new MailTransporter(context, primaryServer, secondaryServer);

		} catch (ConfigurationException e) {
			throw new EngineException("Eine fehlerhafte Konfiguration verhindert den Start des Systems", e);
		} catch (IOException e) {
			throw new EngineException("Der Mailtransporter konnte nicht erzeugt werden", e);
		} catch (CrypterException e) {
			throw new EngineException("Eine fehlerhafte Konfiguration verhindert den Start des Systems", e);
		}

		this.setEngineState(EngineState.INITIALIZED);
	}

	@Override
	public void startEngine() throws EngineException, StateException {
		// Needs a completed initEngine, because mailTransporter is used directly.
		this.setEngineState(EngineState.STARTING);
		this.mailTransporter.start();
		this.setEngineState(EngineState.STARTED);
		// The servlet is registered only after the transporter has started, so "sendMail" requests
		// cannot arrive before then.
		context.getGenericMessageReceiverContext().setGenericServerMessageReceiver("mailserver", this);
	}

	/**
	 * Only the method "sendMail" does anything. Any other method name returns VOID without action.
	 * The JSON is turned into a MailMessage using the DMS temporary path. The parts are then
	 * assembled into MIME structure and sent through send(Message).
	 */
	@Override	
	public GenericServletResponse genericServletRequest(String method, GenericServletParameter parameter) throws GenericException {		
		JSONObject params = parameter.getRequestParameter();

		try {
			if ("sendMail".equals(method)) {
				MailMessage mail = MailMessage.fromJSON(params, context.getDmsEngine().getDmsTmpPath());
				
				String from = mail.getFrom();
				String[] to = mail.getTo();
				String[] cc = mail.getCc();
				String[] bcc = mail.getBcc();
				String subject = mail.getSubject();
				MailBodyPart[] messageParts = mail.getMessageParts();
				MailBodyPart[] attachmentParts = mail.getAttachmentParts();

				// Unlike the String send overloads, this route rejects an empty sender instead of
				// falling back to defaultSender.
				if (to == null || to.length == 0) {
					throw new GenericException("Fehlender Parameter. 'to' wurde nicht angegeben");
				}
				
				InternetAddress _from = null;
				InternetAddress[] _to = null;
				InternetAddress[] _cc = null;
				InternetAddress[] _bcc = null;

				if (from == null || from.equals("")) {
					throw new GenericException("Es wurde kein Absender angegeben");
				}

				// The InternetAddress constructor parses each string and throws AddressException
				// on bad syntax. That exception is a MessagingException, so it ends as a
				// GenericException in the catch below.
				_from = new InternetAddress(from);
				_to = new InternetAddress[to.length];
				for (int i = 0; i < to.length; i++) {
					_to[i] = new InternetAddress(to[i]);
				}
				// A null or empty CC or BCC array leaves the array null, so no header of that type
				// is set.
				if (cc != null && cc.length > 0) {
					_cc = new InternetAddress[cc.length];
					for (int i = 0; i < cc.length; i++) {
						_cc[i] = new InternetAddress(cc[i]);
					}
				}
				if (bcc != null && bcc.length > 0) {
					_bcc = new InternetAddress[bcc.length];
					for (int i = 0; i < bcc.length; i++) {
						_bcc[i] = new InternetAddress(bcc[i]);
					}
				}

				MimeMessage msg = (MimeMessage)this.createMessage();
		        
				msg.setFrom(_from);
				msg.setRecipients(MimeMessage.RecipientType.TO, _to);
				if(_cc != null) {
					msg.setRecipients(MimeMessage.RecipientType.CC, _cc);
				}
				if(_bcc != null) {
					msg.setRecipients(MimeMessage.RecipientType.BCC, _bcc);
				}
		
				msg.setSubject(subject);
				
				// With attachments, the body is multipart/mixed: first the text or an alternative
				// block, then one part per attachment. Without attachments, a single text part
				// becomes the message body itself, or several parts become a multipart/alternative
				// body.
				if(attachmentParts != null && attachmentParts.length != 0) {
					// Wir haben Dateianhänge
					// -------------
					// zusammengesetzte multipart Struktur für den Body setzen
					MimeMultipart mixed = new MimeMultipart();
					mixed.setSubType("mixed");
					// An empty messageParts array does not match length 1 and falls into the else
					// branch, which then builds an alternative block with no parts.
					if(messageParts.length == 1) {
						//Nur ein Mail-Text
						MailBodyPart messagePart = messageParts[0];
						ContentType ct = messagePart.getContentType();
						// Only the primary type counts, so "text/plain" and "text/html" both pass.
						if(! ct.getPrimaryType().equals("text")) {
							throw new GenericException("Der erste MessagePart muss vom Typ text sein");
						}
						
						MimeBodyPart mimeBodyPart = new MimeBodyPart();
						// ByteArrayDataSource reads the whole stream into memory. ct.toString()
						// keeps parameters such as charset in the part's type.
						DataSource source = new ByteArrayDataSource(messagePart.getInputStream(), ct.toString());
						mimeBodyPart.setDataHandler(new DataHandler(source));
						Map<String, String> headers = messagePart.getHeaders();
						if(headers != null && headers.size() > 0) {
							// Extra headers from the request are added one by one after the data
							// handler is set.
							for(String key : messagePart.getHeaders().keySet()) {
								mimeBodyPart.addHeader(key, headers.get(key));
							}
						}
						mixed.addBodyPart(mimeBodyPart);
						
					} else { // mehrere Textteile
						// Der Text besteht aus mehreren Teilen (wohl alternativ)
						// also bauen wir ein entsprechendes alternative Muster
						MimeMultipart multipartAlternative = new MimeMultipart();
						multipartAlternative.setSubType("alternative");
						
						for(MailBodyPart messagePart : messageParts) {
							ContentType ct = messagePart.getContentType();
							MimeBodyPart mimeBodyPart = new MimeBodyPart();
							// Text and non-text parts get the same data source. A non-text part
							// also gets a file name when its content type has a "name" parameter.
							if(messagePart.getContentType().getPrimaryType().equals("text")) {
								DataSource source = new ByteArrayDataSource(messagePart.getInputStream(), ct.toString());
								mimeBodyPart.setDataHandler(new DataHandler(source));
							} else {
								DataSource source = new ByteArrayDataSource(messagePart.getInputStream(), ct.toString());
								mimeBodyPart.setDataHandler(new DataHandler(source));
								if(ct.getParameter("name") != null) {
									mimeBodyPart.setFileName(ct.getParameter("name"));
								}
							}
							Map<String, String> headers = messagePart.getHeaders();
							if(headers != null && headers.size() > 0) {
								for(String key : messagePart.getHeaders().keySet()) {
									mimeBodyPart.addHeader(key, headers.get(key));
								}
							}
							multipartAlternative.addBodyPart(mimeBodyPart);
						}
						
						// The alternative multipart is wrapped in its own body part so that it can
						// sit as one child of the mixed multipart.
						MimeBodyPart alternativeBodyPart = new MimeBodyPart();
						alternativeBodyPart.setContent(multipartAlternative);
						mixed.addBodyPart(alternativeBodyPart);
					}

					// ab hier alles Anhänge
					for(MailBodyPart attachmentPart : attachmentParts) {
						MimeBodyPart mimeBodyPart = new MimeBodyPart();
						
						ContentType ct = attachmentPart.getContentType();
						DataSource source = new ByteArrayDataSource(attachmentPart.getInputStream(), ct.toString());
						mimeBodyPart.setDataHandler(new DataHandler(source));
						if(ct.getParameter("name") != null) {
							mimeBodyPart.setFileName(ct.getParameter("name"));
						}
						
						Map<String, String> headers = attachmentPart.getHeaders();
						if(headers != null && headers.size() > 0) {
							for(String key : attachmentPart.getHeaders().keySet()) {
								mimeBodyPart.addHeader(key, headers.get(key));
							}
						}
						
						mixed.addBodyPart(mimeBodyPart);
					}
					
					msg.setContent(mixed);
					// -------------
				} else { // Ohne Anhänge
					// With a single text part and no attachments, the part's headers go onto the
					// message itself and its data becomes the whole message content.
					if(messageParts.length == 1) {
						MailBodyPart messagePart = messageParts[0];
						ContentType ct = messagePart.getContentType();
						if(! ct.getPrimaryType().equals("text")) {
							throw new GenericException("Der erste MessagePart muss vom Typ text sein");
						}
						Map<String, String> headers = messagePart.getHeaders();
						if(headers != null && headers.size() > 0) {
							for(String key : messagePart.getHeaders().keySet()) {
								msg.addHeader(key, headers.get(key));
							}
						}
						DataSource source = new ByteArrayDataSource(messagePart.getInputStream(), ct.toString());
						
						msg.setDataHandler(new DataHandler(source));
					} else {
						// Der Text besteht aus mehreren Teilen (wohl alternativ)
						// also bauen wir ein entsprechendes alternative Muster
						MimeMultipart multipartAlternative = new MimeMultipart();
						multipartAlternative.setSubType("alternative");
						
						for(MailBodyPart messagePart : messageParts) {
							ContentType ct = messagePart.getContentType();
							MimeBodyPart mimeBodyPart = new MimeBodyPart();
							// Same per-part build as in the attachment case, but here the
							// alternative multipart becomes the message content directly.
							if(ct.getPrimaryType().equals("text")) {
								DataSource source = new ByteArrayDataSource(messagePart.getInputStream(), ct.toString());
								mimeBodyPart.setDataHandler(new DataHandler(source));
							} else {
								DataSource source = new ByteArrayDataSource(messagePart.getInputStream(), ct.toString());
								mimeBodyPart.setDataHandler(new DataHandler(source));
								if(ct.getParameter("name") != null) {
									mimeBodyPart.setFileName(ct.getParameter("name"));
								}
							}
							
							Map<String, String> headers = messagePart.getHeaders();
							if(headers != null && headers.size() > 0) {
								for(String key : messagePart.getHeaders().keySet()) {
									mimeBodyPart.addHeader(key, headers.get(key));
								}
							}
							multipartAlternative.addBodyPart(mimeBodyPart);
						}
						
						msg.setContent(multipartAlternative);
					}
				}
				
				// send(Message) still applies the size limit and the address checks and then
				// enqueues the message.
				this.send(msg);
			}
		} catch (MessagingException e) {
			logger.error("Fehler beim Senden einer Mail: " + e.getLocalizedMessage(), e);
			throw new GenericException("Fehler beim Senden der Mail: " + e.getLocalizedMessage(), e);
		} catch (JSONException e) {
			logger.error("Fehler beim Senden einer Mail: " + e.getLocalizedMessage(), e);
			throw new GenericException("Fehler beim Senden der Mail: " + e.getLocalizedMessage(), e);
		} catch (IOException e) {
			logger.error("Fehler beim Senden einer Mail: " + e.getLocalizedMessage(), e);
			throw new GenericException("Fehler beim Senden der Mail: " + e.getLocalizedMessage(), e);
		}
		
		return GenericServletResponse.VOID;
	}
	
	@Override
	public String getEngineName() {
		return "Mail Engine";
	}

	@Override
	public String getEngineDescription() {
		return "Versenden von Mails über einen Konfiguierten Mailserver";
	}

	
	/**
	 * Erzeugt ein vorbereites und vorkonfiguiertes Mail-Objekt
	 * 
	 * @return
	 * @see MailTransporter#createMimeMessage()
	 */
	public Message createMessage(){
		// Depends on initEngine, because mailTransporter is null before it.
		return this.mailTransporter.createMimeMessage();
	}
	
	MailTransporter getMailTransporter(){
		return this.mailTransporter;
	}
	
	public void send(Message msg) throws MessagingException {
		// javax.mail reports -1 when the size is unknown, and the limit check is then skipped.
		// Example: a known size of 12,000,000 bytes is more than 10,485,760 and is rejected with
		// both sizes in readable form.
		if (msg.getSize() != -1) {
			if (msg.getSize() > this.getMessageSizeLimit()) {
				throw new MessagingException("Die Mail ist mit " + Utils.humanReadableByteCount(msg.getSize(), false) + " zu groß für einen Versand. Die maximale Größe einer Mail darf " + Utils.humanReadableByteCount(this.getMessageSizeLimit(), false) + " nicht überschreiten");
			}
		}

		// A message without a From address gets defaultSender here, so callers may leave the
		// sender out.
		if (msg.getFrom() == null || msg.getFrom().length == 0) {
			msg.setFrom(new InternetAddress(defaultSender));
		}
		
		// Prüfen ob der Absender korrekt ist... 
		Address checkAddr = null;
		try {
			// checkAddr keeps the address being checked, so the error message names the exact
			// sender that failed.
			for (Address address : msg.getFrom()) {
				checkAddr = address;
				checkAddressSyntax(checkAddr);
			}
		} catch (AddressException e) {
			throw new MessagingException("Der Absender '" + checkAddr + "' ist ungültig", e);
		}
		// An existing sent date is kept. Only a missing one is set to now.
		if (msg.getSentDate() == null) {
			msg.setSentDate(new Date());
		}

		// Prüfung ob ein Empfänger angegeben wurde
		try {
			// getAllRecipients returns null when there are no TO, CC or BCC headers, and that case
			// is rejected before the loop.
			Address[] addrs = msg.getAllRecipients();

			if (addrs == null) {
				throw new MessagingException("Es wurde kein Empfänger angegeben");
			}

			try {
				for (Address address : addrs) {
					checkAddr = address;
					checkAddressSyntax(checkAddr);
				}
			} catch (AddressException e) {
				throw new MessagingException("Der Empfänger '" + checkAddr + "' ist ungültig", e);
			}

			// The cast needs a MimeMessage. An IOException from the queue is turned into a
			// MessagingException.
			this.mailTransporter.enqueueMail((MimeMessage)msg);
		} catch (IOException e) {
			throw new MessagingException("Die Mail konnte dem System nicht hinzugeführt werden: " + e.getLocalizedMessage(), e);
		}		
	}


	/**
	 * Baut eine DMS Mail zusammen und verscheickert diese
	 * 
	 * @param from
	 * 			Sender-Adresse
	 * @param to
	 * 			Empfänger-Adresse
	 * @param subject
	 * 			Betreff
	 * @param message
	 * 			Mail-Text
	 * @throws MessagingException
	 */
	@Override
	public void send(String from, String to, String subject, String message) throws MessagingException {
		// The explicit null array picks the seven-argument overload, so priority is null and
		// attachments is null. That leads to a plain text body with no X-Priority header.
		send(from, new String[] { to }, null, null, subject, message, (Attachment[]) null);
	}

	
	/**
	 * Baut eine DMS Mail zusammen und verscheickert diese
	 * 
	 * @param from
	 * 			Sender-Adresse
	 * @param to
	 * 			Empfänger-Adresse
	 * @param subject
	 * 			Betreff
	 * @param message
	 * 			Mail-Text
	 * @throws MessagingException
	 */
	public void send(String from, String[] to, String subject, String message) throws MessagingException {
		send(from, to, null, null, subject, message, (Attachment[]) null);
	}

	/**
	 * Baut eine DMS Mail zusammen und verscheickert diese
	 * 
	 * @param from
	 * 			Sender-Adresse
	 * @param to
	 * 			Empfänger-Adresse
	 * @param cc
	 * 			CC
	 * @param bcc
	 * 			BCC
	 * @param subject
	 * 			Betreff
	 * @param message
	 * 			Mail-Text
	 * @param priority
	 * 			Mail-Priorität
	 * @param attachments
	 * 			Anhänge
	 * @throws MessagingException
	 */
	public void send(String from, String[] to, String[] cc, String[] bcc, String subject, String message, MailServer.MailPriority priority,
			Attachment... attachments) throws MessagingException {
		// Null subject and null text become empty strings. A null or empty sender falls back to
		// defaultSender. Every address string is parsed, so one bad address fails the whole call
		// with AddressException.
		if (to == null || to.length == 0) {
			throw new MessagingException("Fehlender Parameter. 'to' wurde nicht angegeben");
		}

		if (subject == null) {
			subject = "";
		}

		if (message == null) {
			message = "";
		}
		
		InternetAddress _from = null;
		InternetAddress[] _to = null;
		InternetAddress[] _cc = null;
		InternetAddress[] _bcc = null;

		if (from == null || from.equals("")) {
			_from = new InternetAddress(defaultSender);
		} else {
			_from = new InternetAddress(from);
		}
		
		_to = new InternetAddress[to.length];
		for (int i = 0; i < to.length; i++) {
			_to[i] = new InternetAddress(to[i]);
		}
		if (cc != null && cc.length > 0) {
			_cc = new InternetAddress[cc.length];
			for (int i = 0; i < cc.length; i++) {
				_cc[i] = new InternetAddress(cc[i]);
			}
		}
		if (bcc != null && bcc.length > 0) {
			_bcc = new InternetAddress[bcc.length];
			for (int i = 0; i < bcc.length; i++) {
				_bcc[i] = new InternetAddress(bcc[i]);
			}
		}

		this.send(_from, _to, _cc, _bcc, subject, message, priority, attachments);
	}

	

	
	
	/**
	 * Baut eine DMS Mail zusammen und verscheickert diese
	 * 
	 * @param from
	 * 			Sender-Adresse
	 * @param to
	 * 			Empfänger-Adresse
	 * @param cc
	 * 			CC
	 * @param bcc
	 * 			BCC
	 * @param subject
	 * 			Betreff
	 * @param content
	 * 			Mail-Text
	 * @param attachments
	 * 			Anhänge
	 * @throws MessagingException
	 */
	public void send(String from, String[] to, String[] cc, String[] bcc, String subject, String content, Attachment... attachments) throws MessagingException {
		// Same as the priority overload with priority null, so no X-Priority header is written.
		this.send(from, to, cc, bcc, subject, content, null, attachments);
	}
	
	/**
	 * @return size of the queue
	 */
	@Override
	public int getMailQueueSize() {
		// Delegates to the transporter and needs initEngine first.
		return this.mailTransporter.getMailQueueSize();
	}
	
	/**
	 * Adds each attachment file as its own body part of multi. A null multi, a null or empty
	 * array, and single null entries are skipped without error.
	 */
	private void addAttachmentsToMail(MimeMultipart multi, Attachment[] attachments) throws MessagingException {
		
		if(multi == null) {
			return;
		}
		
		if(attachments == null || attachments.length == 0) {
			return;
		}
		
		try {
			for (Attachment attachment : attachments) {
				if (attachment == null) {
					continue;
				}

				MimeBodyPart file = new MimeBodyPart();

				// The file is read fully into a ByteArrayDataSource while the stream is open.
				// try-with-resources closes it again for each attachment.
				try(InputStream is = new FileInputStream(attachment.getFile())) {
					String contentType = attachment.getContentType();
					if (contentType == null) {
						// Without an explicit type, the type is guessed from the file by the
						// default FileTypeMap.
						contentType = FileTypeMap.getDefaultFileTypeMap().getContentType(attachment.getFile());
					}
					DataSource source = new ByteArrayDataSource(is, contentType);
					file.setDataHandler(new DataHandler(source));
					file.setFileName(attachment.getFileName());

					multi.addBodyPart(file);

				}
			}
		} catch (FileNotFoundException e) {
			throw new MessagingException("Fehler beim Lesen der Dateianhänge", e);
		} catch (IOException e) {
			throw new MessagingException("Fehler beim Lesen der Dateianhänge", e);
		}
		
		
	}

	@Override
	public long getMessageSizeLimit() {
		// 10 * 1024 * 1024 = 10,485,760 bytes.
		return MESSAGE_SIZE_LIMIT;
	}

	@Override
	public void send(InternetAddress from, InternetAddress[] to, InternetAddress[] cc, InternetAddress[] bcc, String subject, String content, MailServer.MailPriority priority,
			Attachment... attachments) throws MessagingException {
		// A null from is allowed here. send(Message) then fills in defaultSender.
		if (to == null || to.length == 0) {
			throw new MessagingException("Fehlender Parameter. 'to' wurde nicht angegeben");
		}

		Message msg = this.createMessage();
		
		if(from != null) {
			msg.setFrom(from);
		}

		msg.setRecipients(MimeMessage.RecipientType.TO, to);	
		if(cc != null) {
			msg.setRecipients(MimeMessage.RecipientType.CC, cc);
		}			
		if(bcc != null) {
			msg.setRecipients(MimeMessage.RecipientType.BCC, bcc);
		}

		msg.setSubject(subject);
		// Priorität als X-Priority-Header (1 = sehr hoch ... 5 = sehr niedrig)
		if(priority != null) {
			String priorityCode = "0";
			switch(priority) {
				case VeryLow:
					priorityCode = "5";
					break;
				case Low:
					priorityCode = "4";
					break;
				case Normal:
					priorityCode = "3";
					break;
				case High:
					priorityCode = "2";
					break;
				case VeryHigh:
					priorityCode = "1";
					break;
				default:
					priorityCode = "3";
					break;
			
			}
			msg.setHeader("X-Priority", priorityCode);
		}

		try {
			// The customer number header is set only when a DMS engine exists and the number is
			// not 0. If the lookup fails with DMSRuntimeException, the header is left out and
			// sending goes on.
			if (context.getDmsEngine() != null && context.getDmsEngine().getDmsDAO().getDmsKdnr() != 0) {
				msg.setHeader("X-FS-KDNR", "" + context.getDmsEngine().getDmsDAO().getDmsKdnr());
			}
		} catch (DMSRuntimeException e) {
			// In diesem Fall können wir keine Kundennummer mitgeben
		}
		

		// A null attachments array gives a single text body. Any array, even an empty one, gives a
		// multipart with the text part first, followed by the files added by addAttachmentsToMail.
		if (attachments == null) {
			msg.setText(content);			
		} else {
			MimeMultipart multi = new MimeMultipart();
			BodyPart textBodyPart = new MimeBodyPart();
			
			textBodyPart.setText(content);
			multi.addBodyPart(textBodyPart);
						
			addAttachmentsToMail(multi, attachments);
			
			msg.setContent(multi);
		}

		this.send(msg);		
	}

	public void send(InternetAddress from, InternetAddress[] to, InternetAddress[] cc, InternetAddress[] bcc, String subject, String content, Attachment... attachments) throws MessagingException {
		this.send(from, to, cc, bcc, subject, content, null, attachments);
	}

	// Allgemeine Systemnachrichten (z.B. Fehlerbehandlung)

	@Override
	public void sendNotification(MailServer.NotificationType notificationType, SpecialRecipient recipient, String subsystemName, String subject, String message) {
		// The shorter overloads pass 0 for employee and company, which skips both lookups, and
		// null for the throwable and attachments.
		this.sendNotification(notificationType, recipient, 0, 0, subsystemName, subject, message, null, (Attachment[]) null);
	}	
	
	
	@Override
	public void sendNotification(MailServer.NotificationType notificationType, SpecialRecipient recipient, int employeeId, int companyNumber, String subsystemName, String subject, String message) {
		this.sendNotification(notificationType, recipient, employeeId, companyNumber, subsystemName, subject, message, null, (Attachment[]) null);
	}




	/**
	 * Escapes content for HTML, turns each newline into "<br/>" plus the newline, and each pair of
	 * spaces into two non-breaking space entities. It then replaces every occurrence of the
	 * placeholder. Example: "a  b\nc" becomes "a&nbsp;&nbsp;b<br/>\nc". The .txt templates go
	 * through this too, so the text part gets the same entities.
	 */
	private String replaceHTMLPlaceholder(String html, String placeholder, String content) {
		content = StringEscapeUtils.escapeHtml(content);
		content = content.replaceAll("\n", "<br/>\n");
		content = content.replaceAll("  ", "&nbsp;&nbsp;");
		return html.replace(placeholder, content);
	}
	
	/**
	 * Inserts content without escaping. It is used for fragments that were already filled by
	 * replaceHTMLPlaceholder, so their markup stays intact.
	 */
	private String replaceHTMLPlaceholderRAW(String html, String placeholder, String content) {
		return html.replace(placeholder, content);
	}

	@Override
	public void sendNotification(MailServer.NotificationType notificationType, SpecialRecipient recipient, String subsystemName, String subject, String message, Throwable t) {
		this.sendNotification(notificationType, recipient, 0, 0, subsystemName, subject, message, t, (Attachment[]) null);
	}
	
	@Override
	public void sendNotification(MailServer.NotificationType notificationType, SpecialRecipient recipient, int employeeId, int companyNumber, String subsystemName, String subject, String message, Throwable t) {
		this.sendNotification(notificationType, recipient, employeeId, companyNumber, subsystemName, subject, message, t, (Attachment[]) null);
	}
	
	
	@Override
	public void sendNotification(MailServer.NotificationType notificationType, SpecialRecipient recipient, String subsystemName, String subject,
			String message, Throwable t, Attachment... attachments) {
		this.sendNotification(notificationType, recipient, 0, 0, subsystemName, subject, message, t, attachments);
	}
	
	@Override
	public void sendNotification(MailServer.NotificationType notificationType, SpecialRecipient recipient, int employeeId, int companyNumber, String subsystemName, String subject, String message, Throwable t, Attachment... attachments) {
		// Notifications never throw. If the engine is neither initialized nor running, the call is
		// only logged, and later failures are logged in the catch blocks.
		if (!this.isInitialized() && !this.isRunning()) {
			logger.error("Die Engine ist noch nicht bereit zum versenden von Mails");
			return;
		}	

		if (subsystemName == null) {
			subsystemName = "N/A";
		}

		// ADMIN: Nachricht getrennt an Vendor und Kunden senden
		if (recipient == SpecialRecipient.ADMIN) {
			sendNotification(notificationType, SpecialRecipient.VENDOR, employeeId, companyNumber, subsystemName, subject, message, t, attachments);
			sendNotification(notificationType, SpecialRecipient.CUSTOMER, employeeId, companyNumber, subsystemName, subject, message, t, attachments);
			return;
		}
		
		// Messages to the vendor are dropped while the contract is not active. Customer messages
		// are not affected.
		if (recipient == SpecialRecipient.VENDOR && !context.getLicenseEngine().isContractActive()) {
			logger.warn("Eine ausgehende Mail an 'Vendor' wird aufgrund des nicht mehr aktiven Vertragsverhältnisses verworfen");
			return;
		}
		
		
		String kdnr = "UNBEKANNT";
		String kundenname = "UNBEKANNT";
		String dmsBuild = "UNBEKANNT";
		String anwender = "-";
		String firma = "-";
		
		// The employee is shown as the full name, followed by the short login in brackets when
		// there is one. An id of 0 or an unknown id keeps "-".
		if (employeeId > 0) {
			EmployeeDto employeeDto = context.getDatabaseEngine().getDaoFactory().getMitarbeiterDAO().getMitarbeiterById(employeeId);
			if (employeeDto != null) {
				anwender = employeeDto.getFullName();
				if (employeeDto.getLoginUserShort() != null) {
					anwender += " [" + employeeDto.getLoginUserShort() + "]";
				}
			}
		}
		
		// The company is looked up in the DMS company map by its number. It shows as name and
		// number, such as "Name [12]".
		if (companyNumber > 0 && context.getDmsEngine() != null) {
			Firma company = context.getDmsEngine().getFirmenHash().get(companyNumber);
			if (company != null) {
				firma = company.getBezeichnung() + " [" + company.getFirmenNr() + "]";
			}
		}
		
		if (context.getDmsEngine() != null) {
			try {
				// A failed query sets the marker "<Abfragefehler>". The marker also stops the
				// customer name lookup below, so the mail can still be sent.
				if (context.getDmsEngine().getDmsDAO().getDmsKdnr() != 0) {
					kdnr = "" + context.getDmsEngine().getDmsDAO().getDmsKdnr();
				}
			} catch (DMSRuntimeException e1) {
				// In dem Fehlerfall sollen wir immer versuchen eine EMail zu versenden
				// also nehen wir eine Fehlerhafte Kundennummer...
				logger.error("Fehler bei der Abfrage der Kundennummer", e1);
				kdnr = "<Abfragefehler>";
			}
			
			if (!"<Abfragefehler>".equals(kdnr) && context.getDmsEngine().getDmsDAO().getDmsKunde() != null) {
				kundenname = context.getDmsEngine().getDmsDAO().getDmsKunde();
			}
			
			try {
				// If the version cannot be read, the build text stays "UNBEKANNT".
				dmsBuild = "" + context.getDmsEngine().getDmsVersion().toString();
			} catch (IOException e) {
				// Ignore me
			}	
		}
		
		
		String mailSubject = null;

		if (subject == null) {
			subject = "Details siehe Inhalt der Mail";
		}

		// Example: VENDOR, customer number "4711", type Error, subsystem "DMS" and subject
		// "Import" give "[4711] Fehler: [DMS] Import". Customer mails start with a fixed product
		// name and have no number.
		if (recipient == SpecialRecipient.VENDOR) {
			mailSubject = MessageFormat.format("[{0}] {1}: [{2}] {3}", kdnr, this.getGermanStringFromNotificationType(notificationType),	subsystemName, subject);
		} else {
			mailSubject = MessageFormat.format("PridaNex {0}: [{1}] {2}", this.getGermanStringFromNotificationType(notificationType), subsystemName, subject);
		}

		if (message == null) {
			message = "[es wurde kein Text angegeben]"; 
		}

		try {						
			// Both templates get the same values. The HTML result becomes the html part and the
			// text result becomes the plain part.
			String html_base = Utils.getResourceStringContent("/res/mail/internalmail_base.html");
			String text_base = Utils.getResourceStringContent("/res/mail/internalmail_base.txt");

			// Aktueller Payload der Mail
			html_base = this.replaceHTMLPlaceholder(html_base, "<!-- %PLACEHOLDER:MESSAGE:CONTENT% -->", message);
			text_base = this.replaceHTMLPlaceholder(text_base, "<!-- %PLACEHOLDER:MESSAGE:CONTENT% -->", message);

			html_base = this.replaceHTMLPlaceholder(html_base, "<!-- %PLACEHOLDER:EVENT_TYPE_NAME% -->", this.getGermanStringFromNotificationType(notificationType));
			html_base = this.replaceHTMLPlaceholder(html_base, "<!-- %PLACEHOLDER:SUBSYSTEM_NAME% -->", subsystemName);
			html_base = this.replaceHTMLPlaceholder(html_base, "<!-- %PLACEHOLDER:DATETIME% -->", internalMailDateFormat.format(new Date()));
			html_base = this.replaceHTMLPlaceholder(html_base, "<!-- %PLACEHOLDER:EMPLOYEE% -->", anwender);
			html_base = this.replaceHTMLPlaceholder(html_base, "<!-- %PLACEHOLDER:COMPANY% -->", firma);
			text_base = this.replaceHTMLPlaceholder(text_base, "<!-- %PLACEHOLDER:EVENT_TYPE_NAME% -->", this.getGermanStringFromNotificationType(notificationType));
			text_base = this.replaceHTMLPlaceholder(text_base, "<!-- %PLACEHOLDER:SUBSYSTEM_NAME% -->", subsystemName);
			text_base = this.replaceHTMLPlaceholder(text_base, "<!-- %PLACEHOLDER:DATETIME% -->", internalMailDateFormat.format(new Date()));
			text_base = this.replaceHTMLPlaceholder(text_base, "<!-- %PLACEHOLDER:EMPLOYEE% -->", anwender);
			text_base = this.replaceHTMLPlaceholder(text_base, "<!-- %PLACEHOLDER:COMPANY% -->", firma);
			
			// Stacktrace
			if (t != null) {								
				String html_debug = Utils.getResourceStringContent("/res/mail/internalmail_debug.html");
				String text_debug = Utils.getResourceStringContent("/res/mail/internalmail_debug.txt");

				StringWriter stackTrace = new StringWriter(); 
				PrintWriter out = new PrintWriter(stackTrace);
				
				t.printStackTrace(out);
				out.close();
				
				html_debug = this.replaceHTMLPlaceholder(html_debug, "<!-- %PLACEHOLDER:DEBUG:CONTENT% -->", stackTrace.toString());							
				text_debug = this.replaceHTMLPlaceholder(text_debug, "<!-- %PLACEHOLDER:DEBUG:CONTENT% -->", stackTrace.toString());					
												
				html_base = this.replaceHTMLPlaceholderRAW(html_base, "<!-- %PLACEHOLDER:DEBUG% -->", html_debug);
				text_base = this.replaceHTMLPlaceholderRAW(text_base, "<!-- %PLACEHOLDER:DEBUG% -->", text_debug);
			}
			
			InternetAddress[] to = null;
			
			// Customer addresses come from the current "customer.mail" value, joined with commas
			// and parsed together. A null array drops the mail with a log entry. Any recipient
			// other than CUSTOMER is sent to the "vendor.mail" server property.
			if (recipient == SpecialRecipient.CUSTOMER) { // An den Kunden
				String[] customerMailadresses = context.getServerConfig().getStringArray("customer.mail");
				if (customerMailadresses == null) {
					logger.error("Eine Systemnachricht an den Kunden konnte nicht per Mail versendet werden, da keine Empfängeradresse für Systemmelungen hinterlegt wurde. Die Mail wird verworfen!");
					return;
				}
				
				to = InternetAddress.parse(Utils.join(",", customerMailadresses));
			} else { // An den Softwarehersteller
				to = InternetAddress.parse(context.getServerProperties().getProperty("vendor.mail"));
			}

			// Only vendor mails get the header with customer number, customer name and both build
			// versions.
			if (recipient == SpecialRecipient.VENDOR) {
				// Weitere Metadaten an den Vendor übergeben
				String html_vendorheader = Utils.getResourceStringContent("/res/mail/internalmail_vendorheader.html");
				String text_vendorheader = Utils.getResourceStringContent("/res/mail/internalmail_vendorheader.txt");

				html_vendorheader = this.replaceHTMLPlaceholder(html_vendorheader, "<!-- %PLACEHOLDER:VENDORHEADER:CUSTOMER_CODE% -->", kdnr);
				html_vendorheader = this.replaceHTMLPlaceholder(html_vendorheader, "<!-- %PLACEHOLDER:VENDORHEADER:CUSTOMER_NAME% -->", kundenname);
				html_vendorheader = this.replaceHTMLPlaceholder(html_vendorheader, "<!-- %PLACEHOLDER:VENDORHEADER:CUSTOMER_DMS_BUILD% -->", dmsBuild);
				html_vendorheader = this.replaceHTMLPlaceholder(html_vendorheader, "<!-- %PLACEHOLDER:VENDORHEADER:CUSTOMER_PRIDANEX_BUILD% -->", ""+ServerConstants.VERSION.toString());				

				text_vendorheader = this.replaceHTMLPlaceholder(text_vendorheader, "<!-- %PLACEHOLDER:VENDORHEADER:CUSTOMER_CODE% -->", kdnr);
				text_vendorheader = this.replaceHTMLPlaceholder(text_vendorheader, "<!-- %PLACEHOLDER:VENDORHEADER:CUSTOMER_NAME% -->", kundenname);
				text_vendorheader = this.replaceHTMLPlaceholder(text_vendorheader, "<!-- %PLACEHOLDER:VENDORHEADER:CUSTOMER_DMS_BUILD% -->", dmsBuild);
				text_vendorheader = this.replaceHTMLPlaceholder(text_vendorheader, "<!-- %PLACEHOLDER:VENDORHEADER:CUSTOMER_PRIDANEX_BUILD% -->", ""+ServerConstants.VERSION.toString());			

				html_base = this.replaceHTMLPlaceholderRAW(html_base, "<!-- %PLACEHOLDER:VENDORHEADER% -->", html_vendorheader);
				text_base = this.replaceHTMLPlaceholderRAW(text_base, "<!-- %PLACEHOLDER:VENDORHEADER% -->", text_vendorheader);
			}

			// Grundplaceholder ersetzen auf Leerstr
			html_base = this.replaceHTMLPlaceholder(html_base, "<!-- %PLACEHOLDER:DEBUG% -->", "");
			html_base = this.replaceHTMLPlaceholder(html_base, "<!-- %PLACEHOLDER:VENDORHEADER% -->", "");
			html_base = this.replaceHTMLPlaceholder(html_base, "<!-- %PLACEHOLDER:ERRORMESSAGE% -->", "");
			text_base = this.replaceHTMLPlaceholder(text_base, "<!-- %PLACEHOLDER:DEBUG% -->", "");
			text_base = this.replaceHTMLPlaceholder(text_base, "<!-- %PLACEHOLDER:VENDORHEADER% -->", "");
			text_base = this.replaceHTMLPlaceholder(text_base, "<!-- %PLACEHOLDER:ERRORMESSAGE% -->", "");
														
			
			// Example: type Error is written as "error".
			html_base = this.replaceHTMLPlaceholder(html_base, "<!-- %PLACEHOLDER:EVENT_TYPE% -->", notificationType.toString().toLowerCase());
			text_base = this.replaceHTMLPlaceholder(text_base, "<!-- %PLACEHOLDER:EVENT_TYPE% -->", notificationType.toString().toLowerCase());

			// ---------------------------------------------------------------------------------------
			// OUTPUT
			// ---------------------------------------------------------------------------------------

			Message msg = this.createMessage();

			// Notifications always use defaultSender with a fixed personal name. setPersonal can
			// throw an encoding exception, which is an IOException and is caught below.
			InternetAddress from = new InternetAddress(defaultSender);
			from.setPersonal("PridaNex");
			msg.setFrom(from);

			msg.setRecipients(Message.RecipientType.TO, to);
			msg.setSubject(mailSubject);
			// Unlike the header in the other send path, this one is set even when the number stays
			// "UNBEKANNT" or holds the query-error marker.
			if (context.getDmsEngine() != null) {
				msg.setHeader("X-FS-KDNR", kdnr);
			}

			MimeBodyPart textPart = new MimeBodyPart();
			textPart.setText(text_base, "utf-8");

			MimeBodyPart htmlPart = new MimeBodyPart();
			htmlPart.setContent(html_base, "text/html; charset=utf-8");
			
			MimeMultipart alternativeMultipart = new MimeMultipart();
			alternativeMultipart.setSubType("alternative");
			
			// Text comes before HTML because, in multipart/alternative, the last part is the one
			// mail clients prefer to show.
			alternativeMultipart.addBodyPart(textPart);
			alternativeMultipart.addBodyPart(htmlPart);
			
			MimeBodyPart alternativeBodyPart = new MimeBodyPart();
			alternativeBodyPart.setContent(alternativeMultipart);
			
			MimeMultipart mixed = new MimeMultipart();
			mixed.setSubType("mixed");
			mixed.addBodyPart(alternativeBodyPart);
			
			// The alternative block is the first child of mixed, and the attachment files follow
			// it. Null attachments add nothing.
			addAttachmentsToMail(mixed, attachments);
			
			msg.setContent(mixed);
			
			this.send(msg);
		} catch (FileNotFoundException e) {
			logger.error("Die Notification-Mail konte nicht gesendet werden: " + e.getLocalizedMessage(), e);
		} catch (IOException e) {
			logger.error("Die Notification-Mail konte nicht gesendet werden: " + e.getLocalizedMessage(), e);
		} catch (MessagingException e) {
			logger.error("Die Notification-Mail konte nicht gesendet werden: " + e.getLocalizedMessage(), e);
		}
	}
	
	@Override
	public void shutdownEngine() {
		// The null check covers an initEngine that failed or never ran. The state is set to
		// STOPPED in both cases.
		if (mailTransporter != null) {
			mailTransporter.shutdown();
		}	
		this.setEngineState(EngineState.STOPPED);
	}

	private String getGermanStringFromNotificationType(MailServer.NotificationType notificationType) {
		// Gives the German label for the four known types. Any other type falls back to its enum
		// name.
		switch (notificationType) {
			case Error:
				return "Fehler";
			case Fatal:
				return "Fataler Fehler";
			case Information:
				return "Information";
			case Warning:
				return "Warnung";
			default:
				return notificationType.toString();
		}
	}

	
}
