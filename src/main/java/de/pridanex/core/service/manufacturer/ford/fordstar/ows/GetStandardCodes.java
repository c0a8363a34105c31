/*
 * Fetches three standard code tables (condition, customer concern and damage codes) from a SOAP
 * web service for each enabled company and loads each answer into the DMS through a COBOL program.
 * executeGetStandardCodes loops over the company configurations, skips those that are disabled or
 * have no site code, and calls getStandardCodes. That method builds one request per table, sends
 * it through the port from getProcessPort, writes any response to a temporary XML file and passes
 * the file name and company number to the COBOL program. All companies share one port cached in
 * processPort: getProcessPort builds it lazily under the instance lock, and certificateUpdated
 * clears it so that the next call builds a new one. start registers the listener and shutdown
 * removes it; non-temporary errors are mailed to the vendor recipient.
 */
package de.pridanex.core.service.manufacturer.ford.fordstar.ows;

import _generated.service.manufacturer.ford.ows.gsc.org.openapplications.oagis._9.ExpressionType;
import _generated.service.manufacturer.ford.ows.gsc.org.openapplications.oagis._9.GetType;
import _generated.service.manufacturer.ford.ows.gsc.org.openapplications.oagis._9.unqualifieddatatypes._1.CodeType;
import _generated.service.manufacturer.ford.ows.gsc.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import _generated.service.manufacturer.ford.ows.gsc.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5.ApplicationAreaType;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5.DestinationType;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5.DocumentIdentificationGroupType;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5.DocumentIdentificationType;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5.GetStandardCodesDataAreaType;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5.GetStandardCodesType;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5.SenderType;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5.StandardCodesHeaderType;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5.StandardCodesLineItemsType;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5.StandardCodesType;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5.codelists.CountryEnumeratedType;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5.codelists.LanguageEnumeratedType;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.GetStandardCodesContent;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.GetStandardCodesPayload;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.Manifest;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.ObjectFactory;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.PayloadManifest;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.PullMessageType;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.ShowStandardCodesPayload;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.bindings.GetStandardCodesWebService;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.bindings.StarTransportPortTypes;

import de.pridanex.api.cobol.CobolParameter;
import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.cobol.CobolString;
import de.pridanex.api.mail.Attachment;
import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.service.manufacturer.ford.CompanyConfiguration;
import de.pridanex.core.service.manufacturer.ford.FordCertificateListener;
import de.pridanex.core.service.manufacturer.ford.FordService;
import de.pridanex.core.service.manufacturer.ford.XMLUtils;
import de.pridanex.core.service.manufacturer.ford.fordstar.AbstractFordstarService;
import de.pridanex.core.service.manufacturer.ford.fordstar.FordstarException;
import de.pridanex.core.statics.Environment;
import de.fernausoft.commons.ConnectionProblemType;
import de.fernausoft.commons.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Holder;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.cxf.endpoint.Client;
import org.apache.log4j.Logger;

/**
 * Standard Codes Abfrage für OWS in Anlehnung an Ford Star 5.2.4<br/>
 * 
 * @implements {@link FordCertificateListener} Das ZertifikatsHandling zur
 *             Ford-Infrastruktur.
 */
public class GetStandardCodes extends AbstractFordstarService implements FordCertificateListener {

	/**
	 * Der CronScheduled Job für GetStandrdCodes.
	 */
	public static final String STANDARD_CODES_CRON_SCHEDULE = "0 20 1 ? * MON-SAT";
	/**
	 * Class logger, also handed to enableDebuglog when a company has communication tracing
	 * enabled.
	 */
	private static Logger logger = Logger.getLogger(GetStandardCodes.class);

	/** Die Endpoint Adresse, an die diese Anfage geht. */
	private static final String ADRESSING_TO = "urn:ford/star/services/v1/GetConditionCodes";

	/**
	 * Eine Factory für die transportspezifischen Java-Objekte.
	 */
	private static ObjectFactory transportFactory;
	static {
		// Created once when the class loads and shared by every instance and thread, like the
		// other factories below.
		transportFactory = new ObjectFactory();
	}

	/**
	 * Eine Factory für die STAR-Standard Java-Objekte.
	 */
	private static _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5.ObjectFactory starStandardFactory;
	static {
		starStandardFactory = new _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5.ObjectFactory();
	}

	/**
	 * Eine Factory für die OASIS-spezifischen DataType Elemente.
	 */
	private static _generated.service.manufacturer.ford.ows.gsc.org.openapplications.oagis._9.unqualifieddatatypes._1.ObjectFactory unqualifiedObjectFactory;
	static {
		unqualifiedObjectFactory = new _generated.service.manufacturer.ford.ows.gsc.org.openapplications.oagis._9.unqualifieddatatypes._1.ObjectFactory();
	}
	/**
	 * Factory for the Get and Expression elements placed in the request's data area.
	 */
	private static _generated.service.manufacturer.ford.ows.gsc.org.openapplications.oagis._9.ObjectFactory openapplicationObjectFactory;
	static {
		openapplicationObjectFactory = new _generated.service.manufacturer.ford.ows.gsc.org.openapplications.oagis._9.ObjectFactory();
	}

	/**
	 * Each suffix names one code table; getStandardCodes requests them in list order and appends
	 * the suffix to the service message ID and table name, e.g. "OWS Standard Codes DAMAGE CODE".
	 */
	private static final String SERVICE_MESSAGE_ID_SUFFIX_CONDITION_CODE = "CONDITION CODE";
	private static final String SERVICE_MESSAGE_ID_SUFFIX_CUSTOMER_CONCERN_CODE = "CUSTOMER CONCERN CODE";
	private static final String SERVICE_MESSAGE_ID_SUFFIX_DAMAGE_CODE = "DAMAGE CODE";

	/**
	 * Erzeugt einen {@link IdentifierType} aus dem übergebenen String.
	 * 
	 * @param value
	 *            Der String
	 * @return Der IdentifierType
	 */
	private static IdentifierType createUnqualifiedIdentifier(final String value) {
		// Wraps the string unchanged in a new instance; sender, destination and document
		// identifiers of the request are all built this way.
		IdentifierType result = unqualifiedObjectFactory.createIdentifierType();
		result.setValue(value);
		return result;
	}

	/**
	 * Erzeugt einen {@link TextType} aus dem übergebenen String.
	 * 
	 * @param value
	 *            Der String
	 * @return Der TextType
	 */
	private static TextType createUnqualifiedText(final String value) {
		// Used for the free-text fields such as creator name code, destination software and table
		// name.
		TextType result = unqualifiedObjectFactory.createTextType();
		result.setValue(value);
		return result;
	}

	/**
	 * Erzeugt einen {@link CodeType} aus dem übergebenen String.
	 * 
	 * @param value
	 *            Der String
	 * @return Der CodeType
	 */
	private static CodeType createUnqualifiedCode(final String value) {
		// Used for the sender and destination name codes.
		CodeType result = unqualifiedObjectFactory.createCodeType();
		result.setValue(value);
		return result;
	}

	/**
	 * Das Port-Objekt über den die Nachricht verschickt wird.
	 */
	private StarTransportPortTypes processPort;

	/**
	 * Der gemeinsame Kontext aller OWS Services
	 */
	private OWSContext owsContext;

	public GetStandardCodes(final FordService fordService, final OWSContext owsContext) {
		super(fordService);
		// A null port means the first getProcessPort call builds it; owsContext supplies the JAXB
		// context used to write responses to disk.
		this.processPort = null;
		this.owsContext = owsContext;
	}

	/**
	 * Synchronized on the same lock as getProcessPort, so clearing the cached port cannot
	 * interleave with its creation; the next request then builds a fresh port.
	 */
	@Override
	public synchronized void certificateUpdated() {
		this.processPort = null;
	}

	/**
	 * Registers this instance for certificate updates; without it a certificate change never
	 * resets the cached port. shutdown undoes the registration.
	 */
	public void start() throws JAXBException {
		fordService.addFordCertificateListener(this);
	}

	public void shutdown() {
		fordService.removeFordCertificateListener(this);
	}

	/**
	 * Entry point of the scheduled run. Companies are handled one after another, and an
	 * OWSException or runtime exception for one company is handled inside the loop, so the
	 * remaining companies are still processed.
	 */
	protected void executeGetStandardCodes() {
		// In the development environment no request is sent; only a warning is logged.
		if (Environment.IS_DEVELOPMENT_ENVIRONMENT) {
			logger.warn("Ausführung von OWS in der Entwicklungsumgebung unterbunden");
			return;
		}

		List<CompanyConfiguration> companyConfigurations = fordService.getCompanyConfigurations();
		for (CompanyConfiguration companyConfiguration : companyConfigurations) {
			// Companies with OWS disabled are passed over silently.
			if (!companyConfiguration.isOwsEnabled()) {
				// überspringen
				continue;
			}

			int companyNumber = companyConfiguration.getFirma().getFirmenNr();
			String dealerNumber = companyConfiguration.getSiteCode();
			// The site code is later sent as a header by getProcessPort; without it the company is
			// logged as an error and skipped.
			if (dealerNumber == null) {
				LoggerUtils.error(logger, "[Firma:{0}, HändlerNummer:{1}] kann keine OWS-Kommunikation durchgeführt werden. Es wurde noch keine Händlernummer eingestellt!",
									companyNumber, dealerNumber);
				continue;
			}

			LoggerUtils.debug(logger, "[Firma:{0}, HändlerNummer:{1}] Beginne Verarbeitung", companyNumber, companyConfiguration.getSiteCode());

			try {
				LoggerUtils.trace(logger, "[Firma:{0}, HändlerNummer:{1}] Frage nach StandardCodes", companyNumber, companyConfiguration.getSiteCode());

				// Fetches and imports all three tables for this company; JAXB and COBOL failures
				// are already handled inside, so only other failures arrive in the catch below.
				this.getStandardCodes(companyConfiguration);
			} catch (final OWSException | RuntimeException e) {
				String message;

				// Base text for log and mail; SOAP fault details may be appended further down.
				message = "Fehler während der Verarbeitung von OWS für Firma " + companyConfiguration.getFirma().getFirmenNr()
						+ " während der StandardCode Anfrage";
				// The failure counts as temporary when Utils reports a source other than
				// FOREIGN_EXCEPTION or when checkForWellKnownTemporarilyProblems accepts it; such
				// cases are only logged as warnings and no mail is sent.
				ConnectionProblemType exceptionType = Utils.checkForConnectionProblemSource(e);
				if (exceptionType != ConnectionProblemType.FOREIGN_EXCEPTION || checkForWellKnownTemporarilyProblems(e)) {
					// temporary problem with the remote service
					logger.warn(message, e);
					LoggerUtils.warn(logger, "[Firma:{0}, HändlerNummer:{1}] Temporäres Problem seitens von Ford erkannt: ''{2}''. Es erfolgt keine Benachrichtigung per Mail", companyNumber,
										companyConfiguration.getSiteCode(),
										e.getMessage());
				} else {
					logger.error(message, e);

					// For SOAP faults the fault code and fault string from the response are
					// appended on new lines, giving "...Anfrage\nFault-Code: X\nFault-String: Y".
					if (e instanceof SOAPFaultException) {
						final SOAPFaultException soapException = (SOAPFaultException) e;
						final SOAPFault fault = soapException.getFault();
						final String faultCode = fault.getFaultCode();
						final String faultString = fault.getFaultString();
						message += "\n";
						message += "Fault-Code: " + faultCode + "\nFault-String: " + faultString;

					}

					// Non-temporary failures are mailed as errors to the vendor recipient, with
					// the exception passed along.
					fordService.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.VENDOR,
							"Ford::OWS",
							"Verarbeitungsfehler", message,
							e);
				}
			}

			// Logged for every company that reached processing, also after a handled failure.
			LoggerUtils.debug(logger, "[Firma:{0}, HändlerNummer:{1}] Verarbeitung abgeschlossen", companyNumber, dealerNumber);
		}
	}

	/**
	 * Führt die Standard Codes Abfrage durch.
	 * 
	 * @param companyConfiguration
	 * @throws OWSException
	 *             ...
	 */
	private void getStandardCodes(final CompanyConfiguration companyConfiguration) throws OWSException {
		// Keeps the thread's context class loader so the finally block can put it back.
		ClassLoader previousContextClassloader = null;

		final int companyNumber = companyConfiguration.getFirma().getFirmenNr();
		// Dealer number sent as the sender's DealerNumberID in every request and shown in log and
		// mail texts.
		final String dealerNumber = companyConfiguration.getDealerNumber();

		// Fixed order of tables: condition, customer concern, damage; an exception stops the
		// remaining tables for this company.
		List<String> codes = new ArrayList<>();
		codes.add(SERVICE_MESSAGE_ID_SUFFIX_CONDITION_CODE);
		codes.add(SERVICE_MESSAGE_ID_SUFFIX_CUSTOMER_CONCERN_CODE);
		codes.add(SERVICE_MESSAGE_ID_SUFFIX_DAMAGE_CODE);

		// Tracks the table in progress so the error log and mail can name it; it stays null if the
		// failure happens before the loop starts.
		String currentCode = null;

		GetStandardCodesPayload getStandardCodesPayload = null;
		PullMessageType pullMessage = null;

		// Sonstige Variablen
		File file = null;

		// file lives outside the loop so the catch block can attach a written but not yet imported
		// XML file to the error mail.
		try {
			// Im OWS Context arbeiten
			// -----------------------
			previousContextClassloader = Thread.currentThread().getContextClassLoader();
			// While the web service and JAXB calls run, the thread context class loader is the one
			// that loaded OWSContext, so lookups through the context loader resolve against it.
			Thread.currentThread().setContextClassLoader(OWSContext.class.getClassLoader());

			// One build, send, store and import round per table.
			for (String code : codes) {
				currentCode = code;

				LoggerUtils.debug(logger, "[Firma:{0}, HändlerNummer:{1}] Abfrage der Standard Codes ''{2}''", companyNumber, dealerNumber, currentCode);

				// Setup
				// -----
				// Das PullMessage Objekt
				pullMessage = new PullMessageType();
				pullMessage.setMaxItems(BigInteger.valueOf(10L));

				// Das GetStandardCodePayload Objekt
				getStandardCodesPayload = transportFactory.createGetStandardCodesPayload();
				// The content gets the fixed id "Content0"; the manifest built below references
				// this same object through setContentID, which links the manifest entry to the
				// payload content.
				final GetStandardCodesContent content = transportFactory.createGetStandardCodesContent();
				content.setId("Content0");
				getStandardCodesPayload.getContent().add(content);

				// Das GetStandardCodes * Objekt mit den in FordSTAR versendeten Daten
				final GetStandardCodesType getStandardCodesType = starStandardFactory.createGetStandardCodesType();
				content.setGetStandardCodes(getStandardCodesType);
				// Release "5.2.4" matches the version set on the manifest below; the two values
				// are kept identical.
				getStandardCodesType.setReleaseID("5.2.4");
				getStandardCodesType.setLanguageCode(LanguageEnumeratedType.DE_DE);
				getStandardCodesType.setSystemEnvironmentCode("Production");

				final ApplicationAreaType applicationAreaType = starStandardFactory.createApplicationAreaType();
				final SenderType senderType = starStandardFactory.createSenderType();
				final DestinationType destinationType = starStandardFactory.createDestinationType();
				getStandardCodesType.setApplicationArea(applicationAreaType);
				applicationAreaType.setSender(senderType);
				// Creation time and the header's document time each come from their own new
				// Date(), so they can differ by milliseconds.
				applicationAreaType.setCreationDateTime(XMLUtils.createXMLGregorianCalendar(new Date()));
				applicationAreaType.setDestination(destinationType);
				// All sender fields are constants except the dealer number and the system version,
				// which is the DMS short version from the server context.
				senderType.setComponentID(createUnqualifiedIdentifier("KFZ3000"));
				senderType.setTaskID(createUnqualifiedIdentifier("GetStandardCodes"));
				senderType.setCreatorNameCode(createUnqualifiedText("FSOFT"));
				senderType.setSenderNameCode(createUnqualifiedCode("XX"));
				senderType.setDealerNumberID(createUnqualifiedIdentifier(dealerNumber));
				senderType.setDealerCountryCode(CountryEnumeratedType.DE); // Always 'DE'
				senderType.setLanguageCode("de-DE");
				senderType.setSystemVersion(fordService.getServerContext().getSystemInformation().getDmsVersion().getShortVersion());
				// Destination fields are constant except the service message ID, which names the
				// current table, e.g. "OWS Standard Codes CONDITION CODE".
				destinationType.setDestinationNameCode(createUnqualifiedCode("FM"));
				destinationType.setDestinationSoftwareCode(createUnqualifiedText("OWS"));
				destinationType.setDestinationSoftware(createUnqualifiedText("1.0"));
				destinationType.setServiceMessageID(createUnqualifiedIdentifier("OWS Standard Codes " + currentCode));

				final GetStandardCodesDataAreaType getStandardCodesDataAreaType = starStandardFactory.createGetStandardCodesDataAreaType();
				getStandardCodesType.setGetStandardCodesDataArea(getStandardCodesDataAreaType);

				final GetType get = openapplicationObjectFactory.createGetType();
				getStandardCodesDataAreaType.setGet(get);

				// The Get carries one expression whose language and value are both the literal
				// "token".
				final ExpressionType expression = openapplicationObjectFactory.createExpressionType();
				get.getExpression().add(expression);
				expression.setExpressionLanguage("token");
				expression.setValue("token");

				// The data area holds one StandardCodes element with one header and one empty
				// line-items element; the header's table name repeats the service message ID text.
				final StandardCodesType standardCodesType = starStandardFactory.createStandardCodesType();

				final StandardCodesHeaderType standardCodesHeader = starStandardFactory.createStandardCodesHeaderType();
				final DocumentIdentificationGroupType documentIdentificationGroup = starStandardFactory.createDocumentIdentificationGroupType();
				final DocumentIdentificationType documentIdentification = starStandardFactory.createDocumentIdentificationType();
				getStandardCodesDataAreaType.getStandardCodes().add(standardCodesType);
				standardCodesType.getStandardCodesHeader().add(standardCodesHeader);
				standardCodesHeader.setDocumentDateTime(XMLUtils.createXMLGregorianCalendar(new Date()));
				standardCodesHeader.setDocumentIdentificationGroup(documentIdentificationGroup);
				documentIdentificationGroup.setDocumentIdentification(documentIdentification);
				documentIdentification.setDocumentID(createUnqualifiedIdentifier("Default"));
				standardCodesHeader.setLanguageCode("de-DE");
				standardCodesHeader.setTableName(createUnqualifiedText("OWS Standard Codes " + currentCode));

				final StandardCodesLineItemsType standardCodesLineItems = starStandardFactory.createStandardCodesLineItemsType();
				standardCodesType.getStandardCodesLineItems().add(standardCodesLineItems);

				// Rückantwort
				final Holder<ShowStandardCodesPayload> showStandardCodesPayloadHolder = new Holder<>();
				// Metadaten zum Dokument - der Payload Manifest
				final Holder<PayloadManifest> payloadManifestHolder = new Holder<>();

				// The outgoing manifest has one entry that names the GetStandardCodes element, its
				// namespace and version 5.2.4, and is bound to the content object created above.
				final PayloadManifest payloadManifest = transportFactory.createPayloadManifest();
				final Manifest manifest = transportFactory.createManifest();
				payloadManifest.getManifest().add(manifest);
				manifest.setContentID(content);
				manifest.setNamespaceURI("http://www.starstandard.org/STAR/5");
				manifest.setElement("GetStandardCodes");
				manifest.setVersion("5.2.4");

				// Sending the message
				// --------------------
				final StarTransportPortTypes port = this.getProcessPort(companyConfiguration);

				// Attach a trace Handler
				attachTraceHandler(port, companyNumber,
									MessageFormat.format("OWS Standard Codes ''{0}'' Anfrage. Dealer:{1}", currentCode, dealerNumber),
									"OWS", "StandardCodes");

				// The port comes from getProcessPort with addressing and site-code header set for
				// this company, and a trace handler labelled with table and dealer is attached
				// first; the call puts the response payload and manifest into the two holders.
				port.processMessage(getStandardCodesPayload, payloadManifest, showStandardCodesPayloadHolder, payloadManifestHolder);

				// Auf Antwort reagieren
				// ---------------------
				final ShowStandardCodesPayload payloadReturn = showStandardCodesPayloadHolder.value;
			 	// A null response payload means nothing is imported for this table; the loop moves
			 	// on to the next table without an error.
			 	if (payloadReturn != null) {
			 		// Payload bearbeiten
			 		// ------------------
			 		file = new File(fordService.getServerContext().getDmsEngine().getDmsTmpPath(), "standardCodes.xml");
			 		// The file name is fixed, so a leftover from an earlier round must go first;
			 		// if deletion fails, the OWSException is not caught below and ends this
			 		// company in executeGetStandardCodes.
			 		if (file.exists()) {
			 			if (!file.delete()) {
			 				throw new OWSException("Die Datei " + file.getAbsolutePath() + " existiert bereits und konnte nicht gelöscht werden");
			 			}
			 		}

			 		// The response is wrapped in a JAXBElement with an explicit element name so
			 		// JAXB can write it as the document root, using the transport context from
			 		// owsContext.
			 		owsContext.getGscTransportJAXBContextLoader()
				  				.createMarshaller(true)
			  					.marshal(new JAXBElement<>(
			  							new QName("http://www.starstandard.org/STAR/5", "ShowStandardCodesPayload"),
			  							ShowStandardCodesPayload.class, payloadReturn),
			  							file);

			 		// Datenbank eintragen
			 		// -------------------
			 		CobolParameter params = new CobolParameter(2);

					// The COBOL program receives only the bare file name as a 100-character
					// string, plus the company number as the second parameter.
					params.setParameter(1, new CobolString(100, file.getName()));
					params.setParameter(2, Integer.valueOf(companyNumber));
			 		// A CobolRuntimeException from this call is caught below and mailed with the
			 		// XML file attached.
			 		fordService.getServerContext().getDmsEngine().getCobolEngine().callProgram("001OWSR6.COB", params, 5 * 60 * 1000L);
				 	// After a successful import the file is removed and the reference cleared, so
				 	// a failure later in the loop does not attach an already imported file.
				 	file.delete();
				 	file = null;

				 	LoggerUtils.info(logger, "[Firma:{0}, HändlerNummer:{1}] StandardCodes ''{2}'' im DMS eingespielt", companyNumber, dealerNumber, currentCode);
			 	}
			}
		} catch (JAXBException | CobolRuntimeException e) {
			// JAXB and COBOL failures end here: they are logged and mailed with the pending XML
			// file attached if there is one, and not rethrown, so the caller treats the company as
			// finished.
			LoggerUtils.error(logger, e, "[Firma:{0}, HändlerNummer:{1}] Fehler während dem Einspielen der StandardCodes ''{2}''", companyNumber, dealerNumber, currentCode);

			fordService.getServerContext().getMailEngine().sendNotification(
					MailServer.NotificationType.Error, SpecialRecipient.VENDOR,
					"Ford::OWS", "Fehler beim Einspielen von StandardCodes",
					MessageFormat.format(
							"Während dem Einspielen der StandardCodes ''{2}'' für Firma {0} und Händlernummer {1} kam es zu einer Ausnahme",
							companyNumber, dealerNumber, currentCode),
					e, file != null ? Attachment.fromFile(file) : null);
		} finally {
			// Restores the original loader after both normal completion and exceptions.
			if (previousContextClassloader != null) {
				Thread.currentThread().setContextClassLoader(previousContextClassloader);
			}
		}
	}

	/**
	 * Liefert den (ggf. neu erzeugten) Port und konfiguriert die Adressierung.
	 * 
	 * @param companyConfiguration
	 * @return Der Port
	 * @throws OWSException
	 *             ...
	 */
	private synchronized StarTransportPortTypes getProcessPort(final CompanyConfiguration companyConfiguration) throws OWSException {
		// Synchronized, so concurrent callers share a single port creation and certificateUpdated
		// cannot clear the field midway.
		StarTransportPortTypes result;

		result = this.processPort;
		// A port is built only when none is cached, i.e. on first use or after certificateUpdated.
		if (result == null) {
			try {
				GetStandardCodesWebService ownService = null;

				// SPECIALITY: Im Test nicht die von Ford gegebene
				// Security Policy verwenden
				// ----------------------------------------------------------------------------------
				if (Environment.IS_TEST_ENVIRONMENT) {
					// In the test environment the port is built from a bundled WSDL, pointed at a
					// fixed endpoint, and no WS-Security policy is installed; elsewhere the
					// default service is used and the policy is installed.
					logger.warn("Testumgebung: Setze Endpunkt auf http://10.0.0.99:8080 und verwende die WSDL ohne Verschlüsselung");

					// Service erzeugen
					// ----------------
					final URL wsdlURL = Utils.getResourceAsURL("/res/service/manufacturer/ford/fordstar/ows/STAR/Rev5.2.4/WSDL/Templates/GetStandardCodes.wsdl");
					ownService = new GetStandardCodesWebService(wsdlURL);

					result = ownService.getGetStandardCodesStarTransport();
					((BindingProvider) result).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, "http://10.0.0.99:8080");
				} else {
					ownService = new GetStandardCodesWebService();
					result = ownService.getGetStandardCodesStarTransport();
					installWSSecurityPolicy((BindingProvider) result);
				}

				// The port is cached only after creation, security setup and client defaults
				// succeed; any failure above throws before the field is set, so the next call
				// tries again.
				Client c = configureClientWithDefaults(result);
				this.processPort = result;

				// Tracing aktivieren
				// ------------------
				enableLog(c);

				// Debug tracing is decided only when the port is created; because the port is
				// shared, the setting of the company that caused its creation applies to all
				// companies until it is rebuilt.
				if (companyConfiguration.isFordstarCommTracelogEnabled()) {
					enableDebuglog(logger, c, ownService, true);
				}
			} catch (KeyStoreException e) {
				// Every checked failure from keystore, certificate, file or service setup is
				// wrapped in OWSException with the original as cause.
				throw new OWSException(e);
			} catch (NoSuchAlgorithmException e) {
				throw new OWSException(e);
			} catch (CertificateException e) {
				throw new OWSException(e);
			} catch (FileNotFoundException e) {
				throw new OWSException(e);
			} catch (IOException e) {
				throw new OWSException(e);
			} catch (InvalidKeySpecException e) {
				throw new OWSException(e);
			} catch (FordstarException e) {
				throw new OWSException(e);
			}
		}

		// Adressierungsparameter bei jedem Durchgang immer neu konfigurieren
		// ------------------------------------------------------------------
		try {
			// Runs on every call, for a new or a cached port, because the shared port must carry
			// the current company's site code header.
			reconfigureAdressing(result, ADRESSING_TO);
			appendSiteCodeHeader(result, companyConfiguration.getSiteCode());
		} catch (SOAPException e) {
			throw new OWSException(e);
		}

		// The same port object is returned to every caller until certificateUpdated clears it.
		return result;
	}
}
