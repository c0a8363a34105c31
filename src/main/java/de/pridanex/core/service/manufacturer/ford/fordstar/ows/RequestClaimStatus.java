/*
 * Pulls claim status messages and payment reconciliation advisories from the OWS SOAP service for
 * every OWS-enabled company. Each usable response is stored as an XML database file plus a
 * ford_ows_spa row with its document IDs. Every pending row is then handed to the DMS by writing
 * the XML into the DMS temp path and calling a COBOL program. executeClaimStatusRequest is the
 * entry point: for each company it runs requestClaimStatus or requestClaimStatusReconciliation and
 * then handoverDataToDMS, so the ford_ows_spa table is the queue between fetching and delivery.
 * Both request types share one cached port from getProcessPort, which certificateUpdated clears
 * and which is re-addressed on every call. Settings keys keep the time of the last claim status
 * pull and the date of the last reconciliation.
 */
package de.pridanex.core.service.manufacturer.ford.fordstar.ows;

import _generated.service.manufacturer.ford.ows.spa.ford.warrantyclaim.extended.serviceprocessingadvisory.v1_0.ServiceProcessingAdvisoryHeaderExtended;
import _generated.service.manufacturer.ford.ows.spa.org.openapplications.oagis._9.ExpressionType;
import _generated.service.manufacturer.ford.ows.spa.org.openapplications.oagis._9.GetType;
import _generated.service.manufacturer.ford.ows.spa.org.openapplications.oagis._9.unqualifieddatatypes._1.CodeType;
import _generated.service.manufacturer.ford.ows.spa.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import _generated.service.manufacturer.ford.ows.spa.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.ApplicationAreaType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.DestinationType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.DocumentIdentificationGroupType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.DocumentIdentificationType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.GetServiceProcessingAdvisoryDataAreaType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.GetServiceProcessingAdvisoryType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.PartyABIEType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.PaymentsType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.SenderType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.ServiceProcessingAdvisoryType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.ShowServiceProcessingAdvisoryDataAreaType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.codelists.CountryEnumeratedType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.codelists.LanguageEnumeratedType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.CriteriaListType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.CriteriaLogicStringType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.CriteriaType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.FilterCriteriaType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.FilterType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.GetServiceProcessingAdvisoryContent;
import _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.GetServiceProcessingAdvisoryPayload;
import _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.Manifest;
import _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.ObjectFactory;
import _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.OperationEnumeratedType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.PayloadManifest;
import _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.PullMessageResponse;
import _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.PullMessageType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.ShowServiceProcessingAdvisoryPayload;
import _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.bindings.GetServiceProcessingAdvisoryWebService;
import _generated.service.manufacturer.ford.ows.spa.org.starstandards.webservices._2005._10.transport.update.bindings.StarTransportPortTypes;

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
import de.pridanex.core.service.manufacturer.ford.ecat.XMLEngineException;
import de.pridanex.core.service.manufacturer.ford.fordstar.AbstractFordstarService;
import de.pridanex.core.service.manufacturer.ford.fordstar.FordstarException;
import de.pridanex.core.statics.Environment;
import de.pridanex.core.utils.Utils;
import de.fernausoft.commons.ConnectionProblemType;
import de.fernausoft.commons.DateUtils;
import de.fernausoft.commons.FileUtils;
import de.bravania.shared.db.file.DatabaseFile;
import de.bravania.shared.db.file.DatabaseFileBuilder;
import de.bravania.shared.db.file.DatabaseFileException;
import de.bravania.shared.db.file.metadata.Metadata;
import de.bravania.shared.db.file.metadata.MetadataBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Holder;
import javax.xml.ws.soap.SOAPFaultException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.apache.cxf.endpoint.Client;
import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Mechanismus um Informationen zum Status eines geöffneten Claims, als auch zu bereits bezahlten
 * Rechnungen abzufragen
 *
 */
public class RequestClaimStatus extends AbstractFordstarService implements FordCertificateListener
{
	protected static final String RECONCILIATION_CRON_SCHEDULE = "0 10 7 * * ?"; // Täglich um 07:10 Uhr

	/**
	 * Selects which request executeClaimStatusRequest sends. It is stored in ford_ows_spa.type as
	 * 1 for ClaimStatus and 2 for Reconciliation, and handoverDataToDMS maps any type value other
	 * than 2 back to ClaimStatus.
	 */
	public enum ClaimType {ClaimStatus, Reconciliation}

	private static final Logger logger = Logger.getLogger(RequestClaimStatus.class);

	/**
	 * Shared JAXB factories for the reconciliation request tree: transportFactory builds the
	 * transport payload, content and manifest, and the others build the STAR, OAGIS, unqualified
	 * and extended header elements. The claim status pull builds its filter objects with plain
	 * constructors instead.
	 */
	private static ObjectFactory transportFactory = new ObjectFactory();
	private static _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.ObjectFactory starStandardFactory = new _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.ObjectFactory();
	private static _generated.service.manufacturer.ford.ows.spa.org.openapplications.oagis._9.unqualifieddatatypes._1.ObjectFactory unqualifiedObjectFactory = new _generated.service.manufacturer.ford.ows.spa.org.openapplications.oagis._9.unqualifieddatatypes._1.ObjectFactory();
	private static _generated.service.manufacturer.ford.ows.spa.org.openapplications.oagis._9.ObjectFactory openapplicationObjectFactory = new _generated.service.manufacturer.ford.ows.spa.org.openapplications.oagis._9.ObjectFactory();
	private static _generated.service.manufacturer.ford.ows.spa.ford.warrantyclaim.extended.serviceprocessingadvisory.v1_0.ObjectFactory extendedObjectFactory = new _generated.service.manufacturer.ford.ows.spa.ford.warrantyclaim.extended.serviceprocessingadvisory.v1_0.ObjectFactory();

	/**
	 * Wird bei den Parametern in den ProcessPort gesetzt, um anzuzeigen, dass der ClaimStatus
	 * angefordert wird
	 */
	private static final String ADRESSING_TO_ClaimStatus = "urn:ford/star/services/v1/ClaimStatus";

	/**
	 * Wird bei den Parametern in den ProcessPort gesetzt, um anzuzeigen, dass die ClaimReconciliation
	 * angefordert wird
	 */
	private static final String ADRESSING_TO_ClaimReconciliation = "urn:ford/star/services/v1/ClaimReconciliation";

	/**
	 * Supplies the JAXB context loader used to marshal payloads for storage and to unmarshal the
	 * local test files, and the static stripDocumentId used for log and notification text.
	 */
	private OWSContext owsContext;

	/**
	 * Erzeugt ein neues IdentifierType und belegt das Value-Element
	 *
	 * @param value
	 *            Der Text der gesetzt werden soll
	 * @return Das gesetzte IdentifierType
	 */
	private static IdentifierType createUnqualifiedIdentifier(final String value)
	{
		final IdentifierType type = unqualifiedObjectFactory.createIdentifierType();
		type.setValue(value);
		return type;
	}

	/**
	 * Erzeugt ein neues TextType und belegt das Value-Element
	 *
	 * @param value
	 *            Der Text der gesetzt werden soll
	 * @return Das gesetzt TextType
	 */
	private static TextType createUnqualifiedText(final String value)
	{
		final TextType type = unqualifiedObjectFactory.createTextType();
		type.setValue(value);
		return type;
	}

	/**
	 * Erzeugt ein neues CodeType und belegt das Value-Element
	 *
	 * @param value
	 *            Der Text der gesetzt werden soll
	 * @return Das gesetzte CodeType
	 */
	private static CodeType createUnqualifiedCode(final String value)
	{
		final CodeType type = unqualifiedObjectFactory.createCodeType();
		type.setValue(value);
		return type;
	}

	/**
	 * Cached port shared by both request types; null means getProcessPort must build a new one. It
	 * is read and written only in synchronized methods of this instance, and certificateUpdated
	 * resets it so the next request is made on a freshly built port.
	 */
	private StarTransportPortTypes processPort = null;

	public RequestClaimStatus(final FordService fordService, final OWSContext owsContext)
	{
		super(fordService);
		this.owsContext = owsContext;
	}

	@Override
	public synchronized void certificateUpdated()
	{
		// Dropping the cached reference is enough: getProcessPort rebuilds the port, and outside
		// the test environment installs the security policy again, on its next call.
		this.processPort = null;
	}

	public void start() throws JAXBException
	{
		// Registers this instance so certificate changes reset the cached port; shutdown has to
		// remove it again, otherwise the service keeps calling back into this object.
		fordService.addFordCertificateListener(this);
	}

	public void shutdown()
	{
		// Counterpart of start; after this, certificate updates no longer clear processPort.
		fordService.removeFordCertificateListener(this);
	}

	/**
	 * Die Methode sendet eine Anfrage an das FORD-System mit der Anfrage nach weiteren Informationen.
	 * Gibt es Informationen setzt er eine Processing-Odre auf "DELIVERED_TO_DMS"
	 */
	protected synchronized void executeClaimStatusRequest(ClaimType type)
	{
		// Companies are processed one after another, and a failure in one company is caught inside
		// the loop, so the remaining companies are still handled. The method is synchronized, so a
		// ClaimStatus run and a Reconciliation run on the same instance never overlap and never
		// race on the shared port.
		final List<CompanyConfiguration> companyConfigurations = fordService.getCompanyConfigurations();
		for (final CompanyConfiguration companyConfiguration : companyConfigurations)
		{
			// Companies without OWS are skipped silently, without a log entry.
			if (companyConfiguration.isOwsEnabled() == false) continue;

			final int companyNumber = companyConfiguration.getFirma().getFirmenNr();
			final String dealerNumber = companyConfiguration.getDealerNumber();

			// Without a dealer number neither the filter party nor the sender can be built, so the
			// company is skipped with an error log. This check also guarantees that
			// getDealerNumbers starts its set from a non-null value.
			if (dealerNumber == null)
			{
				LoggerUtils.error(logger, "[Firma:{0}, H\u00E4ndlerNummer:{1}, Abfrage:{2}] Es kann keine OWS-Kommunikation durchgef\u00FChrt werden. Es wurde noch keine H\u00E4ndlernummer eingestellt!", companyNumber, dealerNumber, type);
				continue;
			}

			LoggerUtils.debug(logger, "[Firma:{0}, H\u00E4ndlerNummer:{1}, Abfrage:{2}] Beginne Verarbeitung", companyNumber, companyConfiguration.getSiteCode(), type);
			try
			{
				LoggerUtils.trace(logger, "[Firma:{0}, H\u00E4ndlerNummer:{1}, Abfrage:{2}] Frage nach neuen Status-Informationen", companyNumber, companyConfiguration.getSiteCode(), type);
				// ClaimType has exactly two constants, so the final else branch is reached only
				// when type is null.
				if (type == ClaimType.ClaimStatus)
					requestClaimStatus(companyConfiguration);
				else if (type == ClaimType.Reconciliation)
					requestClaimStatusReconciliation(companyConfiguration);
				else
					LoggerUtils.error(logger, "[Firma:{0}, H\u00E4ndlerNummer:{1}, Abfrage:{2}] Unbekannter Anfragetyp ''{2}''", companyNumber, dealerNumber, type);

				LoggerUtils.trace(logger, "[Firma:{0}, H\u00E4ndlerNummer:{1}] \u00DCbermittlung anstehender Daten an das DMS", companyNumber, companyConfiguration.getSiteCode());
				// Handover runs after either request type, also on Sundays when the request
				// methods return early, so rows still below status 3 from earlier runs are
				// retried. It sits in the same try block, so it is skipped for this company when
				// the request threw.
				handoverDataToDMS(companyConfiguration);
			}
			catch (final OWSException | RuntimeException e)
			{
				String message = MessageFormat.format("[Firma:{0}, H\u00E4ndlerNummer:{1}, Abfrage:{2}] Fehler w\u00E4hrend der Verarbeitung", companyNumber, companyConfiguration.getSiteCode(), type);

				// Only failures classified as FOREIGN_EXCEPTION that
				// checkForWellKnownTemporarilyProblems does not recognise are reported by mail;
				// everything else ends in a warning log without mail.
				final ConnectionProblemType exceptionType = Utils.checkForConnectionProblemSource(e);
				if (exceptionType == ConnectionProblemType.FOREIGN_EXCEPTION && !checkForWellKnownTemporarilyProblems(e))
				{
					// For SOAP faults the fault code and fault string are appended, so both the
					// log entry and the notification mail carry them.
					if (e instanceof SOAPFaultException)
					{
						final SOAPFaultException soapException = (SOAPFaultException) e;
						final SOAPFault fault = soapException.getFault();
						final String faultCode = fault.getFaultCode();
						final String faultString = fault.getFaultString();

						message += "\n";
						message += "Fault-Code: " + faultCode + "\nFault-String: " + faultString;
					}

					// The base message holds only company, site code and type, so these timestamp
					// phrases are in practice found in the appended fault string. That case means
					// the server clock is off, so the mail goes to the customer rather than to the
					// vendor and the stack trace is only logged at debug level.
					if (message.toLowerCase().contains("timestamp is out of range") || message.toLowerCase().contains("timestamp expiration"))
					{
						LoggerUtils.warn(logger, "[Firma:{0}, H\u00E4ndlerNummer:{1}, Abfrage:{2}] Die Zeitabweichung ist zu hoch und die Nachricht wurde von Ford abgelehnt. Stacktrace wurde unterdr\u00FCckt. Logging erh\u00F6hen um den Trace zu erhalten", companyNumber, companyConfiguration.getSiteCode(), type);
						logger.debug(e.getLocalizedMessage(), e);

						fordService.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.CUSTOMER, "Ford::OWS", "Verarbeitungsfehler", "Die eingestellte Uhrzeit auf Ihrem Server weicht mehr als 5 Minuten von der korrekten Uhrzeit ab.\n" + "Die OWS-Schnittstelle setzt seitens Ford eine exakte Zeit voraus und kann bei einer Abweichung von mehr als 5 Minuten nicht betrieben werden.\n" + "\n" + "Bitte kontaktieren Sie Ihren Administrator um die Zeit auf Ihrem Server korrigieren zu lassen.\n" + "\n" + "Sie erhalten bei jeder weiteren fehlgeschlagenen Kontaktaufnahme dieser Art eine weitere Mail.", e);
					}
					else
					{
						logger.error(message, e);
						fordService.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.VENDOR, "Ford::OWS", "Verarbeitungsfehler", message, e);
					}
				}
				else
				{
					// Temporary or connection problems: the stack trace is written only at debug
					// level and no mail is sent, so repeated short outages do not flood the
					// recipients.
					logger.warn(message);
					if (logger.isDebugEnabled()) logger.debug("Stacktrace zur vorherigen Warnung", e);
					LoggerUtils.warn(logger, "[Firma:{0}, H\u00E4ndlerNummer:{1}, Abfrage:{2}] Tempor\u00E4res Problem seitens von Ford erkannt: ''{3}''. Es erfolgt keine Benachrichtigung per Mail", companyNumber, companyConfiguration.getSiteCode(), type, e.getMessage());
				}
			}
			// Logged after a failure as well, because the catch block does not leave the loop.
			LoggerUtils.debug(logger, "[Firma:{0}, H\u00E4ndlerNummer:{1}, Abfrage:{2}] Verarbeitung abgeschlossen", companyNumber, dealerNumber, type);
		}
	}

	/**
	 * Führt eine Abfrage auf das ClaimStatus Objekt durch
	 *
	 * @param companyConfiguration
	 *            Die Konfiguration für die Firma
	 * @throws OWSException
	 *             Wird geworfen wenn es Probleme bei der Kommunikation mit dem OWS-System von Ford gibt
	 */
	private void requestClaimStatus(final CompanyConfiguration companyConfiguration) throws OWSException
	{
		// Pulls pending claim status messages for every dealer number of the company and stores
		// each response that contains document IDs. Nothing is sent on Sundays by the default
		// calendar. The early return happens before the connection is opened or the class loader
		// is switched, so the finally below has nothing to undo.
		if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
		{
			if (Environment.IS_DEVELOPMENT_ENVIRONMENT)
				logger.warn("Sonntags keine Fordstar-Kommunikation");
			else
				logger.trace("Sonntags keine Fordstar-Kommunikation");
			return;
		}

		ClassLoader previousContextClassloader = null;

		final int companyNumber = companyConfiguration.getFirma().getFirmenNr();

		LocalDateTime lastClaimStatus = null;
		final String lastClaimStatusStr = fordService.getSettings().getString(companyNumber, "company[{company}].ows.spa.last-claim-status");
		if (lastClaimStatusStr != null)
		{
			try
			{
				lastClaimStatus = LocalDateTime.parse(lastClaimStatusStr);
			}
			catch (final DateTimeParseException e)
			{
				// A stored value that LocalDateTime cannot parse aborts the whole pull for this
				// company with an OWSException, before any connection is opened.
				throw new OWSException("Fehler bei der Interpretation des Datums der letzten erfolgreichen ClaimStatus Abfrage", e);
			}
		}

		// Both builders are created once and reset with init() before each stored response, so
		// they are reused across dealers and pages.
		final DatabaseFileBuilder databaseFileBuilder = databaseFileServer.createDatabaseFileBuilder();
		final MetadataBuilder metadataBuilder = databaseFileServer.createMetadataBuilder();

		PreparedStatement ps = null;
		Connection c = null;
		String sql = null;
		int col = 1;

		try
		{
			// Für die SOAP-Kommunikation wird der ContextClassLoader auf den des OWSContext gesetzt und im finally wiederhergestellt
			previousContextClassloader = Thread.currentThread().getContextClassLoader();
			Thread.currentThread().setContextClassLoader(OWSContext.class.getClassLoader());

			// Obtained after the class loader switch; the finally closes it together with the last
			// prepared statement and restores the loader.
			c = databaseEngine.getConnection();

			// Holds the configured dealer number and the dealers of recently sent claims; see
			// getDealerNumbers.
			final Set<String> dealerNumbers = getDealerNumbers(companyConfiguration, c);

			for (final String dealerNumber : dealerNumbers)
			{
				LoggerUtils.debug(logger, "[Methode:{0}, Firma:{1}, H\u00E4ndlerNummer:{2}] Frage nach ClaimStatus f\u00FCr den angegebenen Dealer", "requestClaimStatus", companyNumber, "DEU" + dealerNumber);

				boolean more = false;
				// Repeats the pull for one dealer while the service reports more data. Each round
				// takes its own global process id, which labels the trace of that exchange.
				do
				{
					final int processId = databaseFileServer.getNextGlobalUniqueProcessId();

					PullMessageResponse response = null;

					// In the test environment no SOAP call is made. The file
					// claimStatus_<dealer>.xml in the DMS temp path is loaded instead, once per
					// dealer, since more is set to false.
					if (Environment.IS_TEST_ENVIRONMENT)
					{
						LoggerUtils.debug(logger, "[Methode:{0}, Firma:{1}, H\u00E4ndlerNummer:{2}] Testumgebung: Frage nach ClaimStatus f\u00FCr den angegebenen Dealer wird \u00FCbersprungen", ClaimType.ClaimStatus, companyNumber, "DEU" + dealerNumber);

						more = false;

						final File loadFile = new File(fordService.getServerContext().getDmsEngine().getDmsTmpPath(), "claimStatus_" + dealerNumber + ".xml");

						logger.trace("Pr\u00FCfe auf Datei '" + loadFile.getAbsolutePath() + "' zum impfen des Systems");
						// A continue inside a do-while jumps to the loop condition, and with more
						// false the dealer's loop ends without storing anything.
						if (loadFile.exists() == false) continue;

						try
						{
							LoggerUtils.warn(logger, "[Methode:{0}, Firma:{1}, H\u00E4ndlerNummer:{2}] Testumgebung: Einladen einer lokalen XML-Datei zur Impfung des Systems", ClaimType.ClaimStatus, companyNumber, "DEU" + dealerNumber);

							response = (PullMessageResponse) owsContext.getSpaTransportJAXBContextLoader().createUnmarshaller().unmarshal(loadFile);
						}
						catch (final JAXBException e)
						{
							LoggerUtils.error(logger, e, "[Methode:{0}, Firma:{1}, H\u00E4ndlerNummer:{2}] Testumgebung: Einladen der lokalen XML-Datei fehlgeschlagen. Bitte das Format der XML-Datei pr\u00FCfen und Vorgang wiederholen", ClaimType.ClaimStatus, companyNumber, "DEU" + dealerNumber);
							continue;
						}
						finally
						{
							try
							{
								// The finally runs after a successful load as well as after a
								// parse error. It writes a timestamped backup and then deletes the
								// file, so a test file is consumed by one run.
								FileUtils.createBak(loadFile, "_" + FordService.dateFormat_yyyyMMddHHmmss.format(new Date()));
							}
							catch (final IOException e)
							{
								logger.error("Fehler beim erzeugen der Kopie", e);
							}

							loadFile.delete();
						}
					}
					else
					{
						final PullMessageType pullMessage = new PullMessageType();
						// At most 100 messages per pull; any remaining ones are fetched in further
						// rounds of the do-while while more is true.
						pullMessage.setMaxItems(BigInteger.valueOf(100));

						// The filter combines verb, noun, service id and party id with AND, so
						// only claim status advisories addressed to this dealer are returned. The
						// party id is the dealer number followed by an exclamation mark, the same
						// form the reconciliation request uses for its sender and dealer party.
						final FilterType filterType = new FilterType();

						final FilterCriteriaType filterCriteriaType = new FilterCriteriaType();

						final CriteriaListType criteriaListType = new CriteriaListType();
						final CriteriaType criteriaType = new CriteriaType();
						CriteriaLogicStringType criteriaLogicStringType = new CriteriaLogicStringType();

						criteriaLogicStringType.setOperation(OperationEnumeratedType.AND);
						criteriaLogicStringType.setValue("Show");
						criteriaType.setVerb(criteriaLogicStringType);

						criteriaLogicStringType = new CriteriaLogicStringType();
						criteriaLogicStringType.setOperation(OperationEnumeratedType.AND);
						criteriaLogicStringType.setValue("ServiceProcessingAdvisory");
						criteriaType.setNoun(criteriaLogicStringType);

						criteriaLogicStringType = new CriteriaLogicStringType();
						criteriaLogicStringType.setOperation(OperationEnumeratedType.AND);
						criteriaLogicStringType.setValue("OWS Claim Status");
						criteriaType.setServiceID(criteriaLogicStringType);

						criteriaLogicStringType = new CriteriaLogicStringType();
						criteriaLogicStringType.setOperation(OperationEnumeratedType.AND);
						criteriaLogicStringType.setValue("" + dealerNumber + "!");
						criteriaType.setPartyID(criteriaLogicStringType);

						criteriaListType.getCriteria().add(criteriaType);

						filterCriteriaType.getCriteriaList().add(criteriaListType);

						filterType.setFilterCriteria(filterCriteriaType);
						pullMessage.setFilter(filterType);

						// Re-addressed to the claim status target on each call, because the same
						// cached port also serves reconciliation requests.
						final StarTransportPortTypes port = getProcessPort(companyConfiguration, ADRESSING_TO_ClaimStatus);

						attachTraceHandler(port, companyNumber, processId, MessageFormat.format("RequestClaimStatus Anfrage. Dealer:{0}", dealerNumber), new String[]
							{
								"OWS", "RequestClaimStatus", "ClaimStatus"
							});

						LoggerUtils.debug(logger, "[Methode:{0}, Firma:{1}, H\u00E4ndlerNummer:{2}, ProcessId:{3}] \u00DCbermitteln der ClaimStatus Anfrage per SOAP", "requestClaimStatus", companyNumber, "DEU" + dealerNumber, processId);
						response = port.pullMessage(pullMessage, null);
						LoggerUtils.debug(logger, "[Methode:{0}, Firma:{1}, H\u00E4ndlerNummer:{2}, ProcessId:{3}] Antwort der ClaimStatus Anfrage erhalten", "requestClaimStatus", companyNumber, "DEU" + dealerNumber, processId);

						// Stored right after a successful response and before the payload is
						// saved, so a later failure while storing does not reset it.
						fordService.getSettings().setString(companyNumber, "company[{company}].ows.spa.last-claim-status", LocalDateTime.now().toString());

						// Read from the port after the call; true keeps the do-while asking again
						// for the same dealer.
						more = isMoreDataAvailable(port);
					} // Produktive Umgebung

					// Reached with a response in both branches; the test branch leaves this round
					// through continue whenever it has no response.
					final ShowServiceProcessingAdvisoryPayload payload = response.getPayload();

					final StringWriter writer = new StringWriter();

					// The payload is marshalled back to XML under its STAR element name so it can
					// be stored, searched by XPath and later read by the DMS program. The UTF-8
					// bytes match the encoding that getOrderNumbersFromXML sets on its input
					// source.
					owsContext.getSpaTransportJAXBContextLoader().createMarshaller(true).marshal(new JAXBElement<>(new QName("http://www.starstandard.org/STAR/5", "ShowServiceProcessingAdvisoryPayload"), ShowServiceProcessingAdvisoryPayload.class, payload), writer);
					final byte[] buf = writer.toString().getBytes("UTF-8");

					// documentId-Abfrage da diese auch ohne den Vergleich in der Datenbank zum Betreff der R\u00FCckgabe gef\u00FChrt wird
					final Set<String> documentIds = this.getOrderNumbersFromXML(new ByteArrayInputStream(buf));
					// Only responses in which getOrderNumbersFromXML finds at least one DocumentID
					// are stored; an empty page writes no row, but the loop still continues when
					// more is set.
					if (documentIds.size() > 0)
					{
						LoggerUtils.info(logger, "[Firma:{0}, H\u00E4ndlerNummer:{1}, Abfrage:{2}] ClaimStatus Informationen zu folgenden Auftr\u00E4gen empfangen: {3}", companyNumber, dealerNumber, ClaimType.ClaimStatus, Utils.joinArray(", ", OWSContext.stripDocumentId(documentIds)));

						// init() clears the state left in the builders by the previous stored
						// response.
						databaseFileBuilder.init();
						metadataBuilder.init();

						// Zwischenpuffer benötigt um die DatabaseFile-Länge zu bestimmen
						final ByteArrayInputStream is = new ByteArrayInputStream(buf);
						// Stored with a 180-day auto delete; the file id becomes bod_data_file_id,
						// which handoverDataToDMS loads later.
						final DatabaseFile dbFile = databaseFileBuilder //
								.from(is).setName("claimStatus.xml") //
								.setCompanyCode(companyConfiguration.getFirma().getFirmenNr()) //
								.setSize(buf.length).setMediaType("text/xml") //
								.autoDeleteIn(Duration.ofDays(180)) //
								.withMetadata(metadataBuilder.setDirection(Metadata.Direction.Incoming) //
										.withDescription(MessageFormat.format("ClaimStatus R\u00FCckmeldungen. Dealer:{0}. Enthaltene DocumentIDs:{1}", dealerNumber, Utils.joinArray(", ", documentIds))) //
										.addTag("OWS").addTag("RequestClaimStatus") //
										.build()) //
								.build();

						// New rows start with status 1, which the code marks as delivered to DMS
						// and which the status below 3 query in handoverDataToDMS picks up. Type 1
						// marks a claim status row, and no process_date is stored.
						sql = "INSERT INTO ford_ows_spa (company_number, process_id, type, bod_data_file_id, status, dealer_number, create_time) VALUES (?, ?, ?, ?, ?, ?, ?)";

						ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);

						col = 1;
						ps.setInt(col++, companyNumber);
						ps.setInt(col++, processId);
						ps.setInt(col++, 1 /* ClaimStatus */);
						ps.setInt(col++, dbFile.getId());
						ps.setInt(col++, /* DELIVERED_TO_DMS */ 1);
						ps.setString(col++, dealerNumber);
						ps.setTimestamp(col++, new Timestamp(System.currentTimeMillis()));
						ps.executeUpdate();

						final ResultSet rs = ps.getGeneratedKeys();
						rs.next();
						// Exactly one row is inserted, so the first generated key is its id; it
						// links the document ID rows to this record.
						final int spaId = rs.getInt(1);
						rs.close();
						ps.close();

						// Uses the same connection, so the document IDs become visible together
						// with the row under the connection's commit mode.
						this.insertDocumentIds(documentIds, spaId, c);
					}

					// Sonderfall: Die Anfrage kommt noch nicht komplett. Manchmal muss man mehrfach
					// nachfragen bis alle Daten vorliegen.
					if (more) LoggerUtils.info(logger, "[Firma:{0}, H\u00E4ndlerNummer:{1}] OWS meldet weitere ClaimStatus Informationen die jetzt in einem weiteren Aufruf angefordert werden", companyNumber, dealerNumber);
				} while (more);

			} // Schleife \u00FCber alle Dealer numbers

		}
		catch (final SQLException e)
		{
			// All checked failures are wrapped in OWSException so that executeClaimStatusRequest
			// classifies and reports them in one place.
			throw new OWSException("Fehler bei der Abfrage des RequestClaimStatus f\u00FCr OWS", e);
		}
		catch (final JAXBException | UnsupportedEncodingException e)
		{
			throw new OWSException("Fehler bei der Abfrage des RequestClaimStatus f\u00FCr OWS", e);
		}
		catch (final DatabaseFileException e)
		{
			throw new OWSException("Fehler bei der Abfrage des RequestClaimStatus f\u00FCr OWS", e);
		}
		finally
		{
			// Closes the last prepared statement and the connection, then restores the class
			// loader only if one was captured before the switch.
			databaseEngine.closeResources(ps, c);

			// siehe Erl\u00E4uterung oben
			if (previousContextClassloader != null) Thread.currentThread().setContextClassLoader(previousContextClassloader);
		}
	}

	/**
	 * Returns the dealer numbers to query. These are the configured number plus the first five
	 * characters of every sender dealer number on ford_ows_pro rows of this company that have
	 * status 9, a send time from midnight 40 days ago onward and at least one linked document ID
	 * (the inner join drops rows without one). The set removes duplicates: configured 12345 with
	 * senders 12345AB and 67890CD gives {12345, 67890}. The configured value itself is not
	 * shortened.
	 */
	private Set<String> getDealerNumbers(final CompanyConfiguration companyConfiguration, final Connection c) throws SQLException
	{
		final Set<String> dealerNumbers = new HashSet<String>();
		dealerNumbers.add(companyConfiguration.getDealerNumber());

		final int companyNumber = companyConfiguration.getFirma().getFirmenNr();

		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql = null;

		try
		{
			sql = "SELECT ford_ows_pro.sender_dealer_number FROM ford_ows_pro" //
					+ " JOIN ford_ows_pro_document_id ON ford_ows_pro_document_id.ford_ows_pro_id = ford_ows_pro.id" //
					+ " WHERE ford_ows_pro.company_number = ? AND ford_ows_pro.status = 9 AND ford_ows_pro.send_time >= (DATE(NOW()) - INTERVAL '40 DAY')" // TODO: Der Zeitraum
																																									// kann in Abhängigkeit von den abrechnungen optimiert werden
					+ " GROUP BY ford_ows_pro.sender_dealer_number";

			ps = c.prepareStatement(sql);
			ps.setInt(1, companyNumber);
			rs = ps.executeQuery();

			while (rs.next())
			{
				// Requires sender dealer numbers of at least five characters; a shorter value
				// makes substring throw StringIndexOutOfBoundsException.
				dealerNumbers.add(rs.getString(1).substring(0, 5));
			}

			rs.close();
			ps.close();
		}
		finally
		{
			// Closes only the result set and the statement; the connection belongs to the caller.
			databaseEngine.closeResources(rs, ps);
		}

		return dealerNumbers;
	}

	/**
	 *
	 * @param companyConfiguration
	 *            Die Konfiguration für die Firma
	 * @throws OWSException
	 */
	private void requestClaimStatusReconciliation(final CompanyConfiguration companyConfiguration) throws OWSException
	{
		// Requests payment reconciliations for each dealer over a date window and stores every
		// payment as its own document. An earlier stored document for the same dealer and process
		// date is replaced when the new one contains document IDs the old one lacks. Like
		// requestClaimStatus, it does nothing on Sundays.
		if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
		{
			if (Environment.IS_DEVELOPMENT_ENVIRONMENT)
				logger.warn("Sonntags keine Fordstar-Kommunikation");
			else
				logger.trace("Sonntags keine Fordstar-Kommunikation");
			return;
		}

		// Siehe Begründung zu diesem Standard-Fix bei "requestClaimStatus"
		ClassLoader previousContextClassloader = null;

		final int companyNumber = companyConfiguration.getFirma().getFirmenNr();

		// The overlap of five days means each run queries those recent days again; payments
		// already stored are caught by the duplicate check below.
		final int historyDays = 5; // Vergangene Tage die bei der n\u00E4chsten Abfrage nach dem letzten Abfrage-Tag subtrahiert werden

		PreparedStatement ps = null;
		ResultSet rs = null;
		Connection c = null;
		String sql = null;
		int col = 1;

		try
		{
			previousContextClassloader = Thread.currentThread().getContextClassLoader();
			Thread.currentThread().setContextClassLoader(OWSContext.class.getClassLoader());

			// Opened with getConnection(false) and committed explicitly once per dealer; the
			// finally passes it to rollbackAndCloseResources.
			c = databaseEngine.getConnection(false);

			final Set<String> dealerNumbers = getDealerNumbers(companyConfiguration, c);

			// Window example: if the last run stored day D, startDate is D minus 5 and endDate is
			// today. Without a stored value, or with one LocalDate cannot parse, the window covers
			// the last 30 days.
			final LocalDate endDate = LocalDate.now();
			LocalDate startDate = null;

			final String lastReconciliationStr = fordService.getSettings().getString(companyNumber, "company[{company}].ows.spa.last-reconciliation");
			if (lastReconciliationStr == null)
			{
				startDate = endDate.minusDays(30); // gibt es keine vorherige Abfrage wird der maximale Zeitraum von 30 Tagen genutzt
			}
			else
			{
				try
				{
					startDate = LocalDate.parse(lastReconciliationStr);
					startDate = startDate.minusDays(historyDays);
				}
				catch (final DateTimeParseException e)
				{
					startDate = endDate.minusDays(30); // bei ungültigem Datum wird der maximale Zeitraum von 30 Tagen genutzt
					logger.error("Der Parameter 'company[{company}].ows.spa.last-reconciliation' enthielt mit '" + lastReconciliationStr + "' keinen g\u00FCltigen Wert als Datum der letzten Abfrage! Frage maximalen Zeitraum ab", e);
				}
			}

			for (final String dealerNumber : dealerNumbers)
			{
				final int processId = databaseFileServer.getNextGlobalUniqueProcessId();
				ShowServiceProcessingAdvisoryPayload payloadReturn = null;

				LoggerUtils.info(logger, "[Firma:{0}, H\u00E4ndlerNummer:{1}] Frage nach ClaimStatusReconciliation f\u00FCr den Zeitraum vom ''{2}'' bis ''{3}''", companyNumber, dealerNumber, startDate, endDate);

				// Test environment: claimStatusReconciliation_<dealer>.xml is loaded instead of
				// calling the service. A missing file or a parse error skips the dealer without a
				// commit, and the finally backs up and deletes the file either way.
				if (Environment.IS_TEST_ENVIRONMENT)
				{
					LoggerUtils.debug(logger, "[Methode:{0}, Firma:{1}, H\u00E4ndlerNummer:{2}] Testumgebung: Frage nach ClaimStatusReconciliation f\u00FCr den angegebenen Dealer wird \u00FCbersprungen", ClaimType.Reconciliation, companyNumber, "DEU" + dealerNumber);

					final File loadFile = new File(fordService.getServerContext().getDmsEngine().getDmsTmpPath(), "claimStatusReconciliation_" + dealerNumber + ".xml");

					if (loadFile.exists() == false) continue;

					try
					{
						LoggerUtils.warn(logger, "[Methode:{0}, Firma:{1}, H\u00E4ndlerNummer:{2}] Testumgebung: Einladen einer lokalen XML-Datei zur Impfung des Systems", ClaimType.Reconciliation, companyNumber, "DEU" + dealerNumber);
						final PullMessageResponse response = (PullMessageResponse) owsContext.getSpaTransportJAXBContextLoader().createUnmarshaller().unmarshal(loadFile);

						payloadReturn = response.getPayload();
					}
					catch (final JAXBException e)
					{
						LoggerUtils.error(logger, e, "[Methode:{0}, Firma:{1}, H\u00E4ndlerNummer:{2}] Testumgebung: Einladen der lokalen XML-Datei fehlgeschlagen. Bitte das Format der XML-Datei pr\u00FCfen und Vorgang wiederholen", ClaimType.Reconciliation, companyNumber, "DEU" + dealerNumber);
						continue;
					}
					finally
					{
						try
						{
							FileUtils.createBak(loadFile, "_" + FordService.dateFormat_yyyyMMddHHmmss.format(new Date()));
						}
						catch (final IOException e)
						{
							logger.error("Fehler beim erzeugen der Kopie", e);
						}

						loadFile.delete();
					}
				}
				else
				{
					// Builds the GetServiceProcessingAdvisory request: a transport payload holding
					// one content element with id Content0, which the manifest below references by
					// object through setContentID.
					final GetServiceProcessingAdvisoryPayload payload = transportFactory.createGetServiceProcessingAdvisoryPayload();

					final GetServiceProcessingAdvisoryContent content = transportFactory.createGetServiceProcessingAdvisoryContent();
					content.setId("Content0");
					payload.getContent().add(content);

					final GetServiceProcessingAdvisoryType getServiceProcessingAdvisoryType = starStandardFactory.createGetServiceProcessingAdvisoryType();
					content.setGetServiceProcessingAdvisory(getServiceProcessingAdvisoryType);
					getServiceProcessingAdvisoryType.setReleaseID("5.2.4");
					getServiceProcessingAdvisoryType.setSystemEnvironmentCode("Production");
					getServiceProcessingAdvisoryType.setLanguageCode(LanguageEnumeratedType.DE_DE);

					final ApplicationAreaType applicationAreaType = starStandardFactory.createApplicationAreaType();
					final SenderType senderType = starStandardFactory.createSenderType();
					final DestinationType destinationType = starStandardFactory.createDestinationType();

					getServiceProcessingAdvisoryType.setApplicationArea(applicationAreaType);
					applicationAreaType.setSender(senderType);
					applicationAreaType.setCreationDateTime(XMLUtils.createXMLGregorianCalendar(new Date()));
					applicationAreaType.setDestination(destinationType);

					// Sender and destination codes are constants here; per request only the
					// creation time, the dealer number and the DMS short version change.
					senderType.setComponentID(createUnqualifiedIdentifier("KFZ3000"));
					senderType.setTaskID(createUnqualifiedIdentifier("WarrantyProcessing"));
					senderType.setConfirmationCode("Never");
					senderType.setCreatorNameCode(createUnqualifiedText("FSOFT"));
					senderType.setSenderNameCode(createUnqualifiedCode("XX"));
					// Same dealer form as the claim status filter, the dealer number followed by
					// an exclamation mark; it is repeated as the dealer party of the header below.
					senderType.setDealerNumberID(createUnqualifiedIdentifier(dealerNumber + "!"));
					senderType.setDealerCountryCode(CountryEnumeratedType.DE);
					senderType.setLanguageCode("de-DE");
					senderType.setSystemVersion(fordService.getServerContext().getSystemInformation().getDmsVersion().getShortVersion());

					destinationType.setDestinationNameCode(createUnqualifiedCode("FM"));
					destinationType.setDestinationSoftwareCode(createUnqualifiedText("OWS"));
					destinationType.setServiceMessageID(createUnqualifiedIdentifier("OWS Claim RECONCILIATION"));

					final GetServiceProcessingAdvisoryDataAreaType getServiceProcessingAdvisoryDataAreaType = starStandardFactory.createGetServiceProcessingAdvisoryDataAreaType();
					getServiceProcessingAdvisoryType.setGetServiceProcessingAdvisoryDataArea(getServiceProcessingAdvisoryDataAreaType);

					final GetType get = openapplicationObjectFactory.createGetType();
					getServiceProcessingAdvisoryDataAreaType.setGet(get);

					final ExpressionType expression = openapplicationObjectFactory.createExpressionType();
					get.getExpression().add(expression);

					final ServiceProcessingAdvisoryType serviceProcessingAdvisoryType = starStandardFactory.createServiceProcessingAdvisoryType();
					getServiceProcessingAdvisoryDataAreaType.getServiceProcessingAdvisory().add(serviceProcessingAdvisoryType);

					// The header is the extended type wrapped in a JAXBElement with its own
					// namespace, which is what provides the payment cycle dates and the
					// disposition payments read back later.
					final ServiceProcessingAdvisoryHeaderExtended serviceProcessingAdvisoryHeader = extendedObjectFactory.createServiceProcessingAdvisoryHeaderExtended();
					serviceProcessingAdvisoryType.setServiceProcessingAdvisoryHeader(new JAXBElement<>(new QName("urn:ford/WarrantyClaim/Extended/ServiceProcessingAdvisory/v1.0", "ServiceProcessingAdvisoryHeaderExtended"), ServiceProcessingAdvisoryHeaderExtended.class, serviceProcessingAdvisoryHeader));

					final DocumentIdentificationGroupType documentIdentificationGroup = starStandardFactory.createDocumentIdentificationGroupType();
					final DocumentIdentificationType documentIdentification = starStandardFactory.createDocumentIdentificationType();
					documentIdentification.setDocumentID(createUnqualifiedIdentifier("Default"));
					documentIdentificationGroup.setDocumentIdentification(documentIdentification);
					serviceProcessingAdvisoryHeader.setDocumentIdentificationGroup(documentIdentificationGroup);

					// The window computed above goes into the payment cycle end and start dates;
					// the document id is a fixed placeholder value.
					serviceProcessingAdvisoryHeader.setPaymentCycleEndDate(XMLUtils.createXMLGregorianCalendar(DateUtils.asDate(endDate), false));

					final PartyABIEType partyABIEType = starStandardFactory.createPartyABIEType();
					serviceProcessingAdvisoryHeader.setDealerParty(partyABIEType);
					partyABIEType.setPartyID(createUnqualifiedIdentifier("" + dealerNumber + "!"));

					serviceProcessingAdvisoryHeader.setPaymentCycleStartDate(XMLUtils.createXMLGregorianCalendar(DateUtils.asDate(startDate), false));

					final PayloadManifest payloadManifest = transportFactory.createPayloadManifest();

					final Manifest manifest = transportFactory.createManifest();
					payloadManifest.getManifest().add(manifest);

					// The manifest points at the content object and names the STAR element and
					// release, so the transport layer can match it to the payload content.
					manifest.setContentID(content);
					manifest.setNamespaceURI("http://www.starstandard.org/STAR/5");
					manifest.setElement("GetServiceProcessingAdvisory");
					manifest.setVersion("5.2.4");

					// processMessage fills these holders with the response payload and manifest;
					// only the payload is read.
					final Holder<ShowServiceProcessingAdvisoryPayload> showServiceProcessingAdvisoryPayloadHolder = new Holder<>();
					final Holder<PayloadManifest> payloadManifestHolder = new Holder<>();

					final StarTransportPortTypes port = getProcessPort(companyConfiguration, ADRESSING_TO_ClaimReconciliation);

					LoggerUtils.debug(logger, "[Firma:{0}, H\u00E4ndlerNummer:{1}] Erstellte Process-ID f\u00FCr die nachfolgende Abfrage: {2}", companyNumber, dealerNumber, processId);

					attachTraceHandler(port, companyNumber, processId, MessageFormat.format("RequestClaimStatusReconciliation Anfrage. Dealer:{0}", dealerNumber), new String[]
						{
							"OWS", "RequestClaimStatus", "Reconciliation"
						});

					// Unlike the claim status pull there is no paging: one call per dealer covers
					// the whole window.
					port.processMessage(payload, payloadManifest, showServiceProcessingAdvisoryPayloadHolder, payloadManifestHolder);

					payloadReturn = showServiceProcessingAdvisoryPayloadHolder.value;
				}

				int newReconciliations = 0;

				// The chain of null and size checks guards against empty or partial responses;
				// only the first content element is processed.
				if (payloadReturn != null && payloadReturn.getContent().size() > 0 && payloadReturn.getContent().get(0).getShowServiceProcessingAdvisory() != null && payloadReturn.getContent().get(0).getShowServiceProcessingAdvisory().getShowServiceProcessingAdvisoryDataArea() != null && payloadReturn.getContent().get(0).getShowServiceProcessingAdvisory().getShowServiceProcessingAdvisoryDataArea().getServiceProcessingAdvisory().size() > 0)
				{
					LoggerUtils.debug(logger, "[Firma:{0}, H\u00E4ndlerNummer:{1}] Eingehende OWS ClaimStatusReconciliation Informationen", companyNumber, dealerNumber);

					final ShowServiceProcessingAdvisoryDataAreaType dataAreaType = payloadReturn.getContent().get(0).getShowServiceProcessingAdvisory().getShowServiceProcessingAdvisoryDataArea();

					// Jede ServiceProcessingAdvisory und jede darin enthaltene Zahlung wird einzeln als eigenes Dokument gespeichert.
					// Bereits gespeicherte Zahlungen mit denselben DocumentIDs werden nicht erneut eingespielt.

					final List<ServiceProcessingAdvisoryType> originalServiceProcessingAdvisoryList = new ArrayList<>(dataAreaType.getServiceProcessingAdvisory());
					// The payload is changed in place: the advisory list is cut down to the
					// current advisory and its payment list to the current payment before
					// marshalling, so every stored document holds one advisory with one payment.
					// For example, two advisories with three and one payments yield up to four
					// documents. The copied lists are needed because the live lists are cleared
					// inside the loops.
					for (final ServiceProcessingAdvisoryType processingAdvisory : originalServiceProcessingAdvisoryList)
					{
						dataAreaType.getServiceProcessingAdvisory().clear();
						dataAreaType.getServiceProcessingAdvisory().add(processingAdvisory);

						final ServiceProcessingAdvisoryHeaderExtended headerExtended = (ServiceProcessingAdvisoryHeaderExtended) processingAdvisory.getServiceProcessingAdvisoryHeader().getValue();

						// Die Zahlungen werden nun separiert nach dem ProcessDate.
						final List<JAXBElement<? extends PaymentsType>> originalPayments = new ArrayList<>(headerExtended.getDispositionPayments());
						for (final JAXBElement<? extends PaymentsType> payment : originalPayments)
						{
							headerExtended.getDispositionPayments().clear();
							headerExtended.getDispositionPayments().add(payment);

							// Every payment must carry a process date; together with company and
							// dealer it is the key for finding an already stored reconciliation.
							final Date processDate = payment.getValue().getProcessDate().toGregorianCalendar().getTime();

							final StringWriter writer = new StringWriter();

							owsContext.getSpaTransportJAXBContextLoader().createMarshaller(true).marshal(new JAXBElement<>(new QName("http://www.starstandard.org/STAR/5", "ShowServiceProcessingAdvisoryPayload"), ShowServiceProcessingAdvisoryPayload.class, payloadReturn), writer);
							final byte[] buf = writer.toString().getBytes("UTF-8");

							// documentId-Abfrage da diese auch ohne den Vergleich in der Datenbank zum Betreff der R\u00FCckgabe gef\u00FChrt wird
							final Set<String> documentIds = this.getOrderNumbersFromXML(new ByteArrayInputStream(buf));

							// Looks for an earlier type 2 row of the same company, process date
							// and dealer.
							sql = "SELECT id FROM ford_ows_spa WHERE type=2 AND company_number=? AND process_date=? AND dealer_number=?";

							ps = c.prepareStatement(sql);

							col = 1;
							ps.setInt(col++, companyNumber);
							ps.setDate(col++, Utils.asSQLDate(processDate));
							ps.setString(col++, dealerNumber);

							rs = ps.executeQuery();
							if (rs.next())
							{
								final int spaId = rs.getInt(1);

								final Set<String> dbDocumentIds = getDocumentIds(spaId, c);
								// Stored IDs {A, B} with new {A} are skipped; stored {A} with new
								// {A, C} is deleted and inserted again. An empty new set is always
								// contained, so it is skipped whenever a row exists.
								if (dbDocumentIds.containsAll(documentIds))
								{
									LoggerUtils.debug(logger, "[Firma:{0}, H\u00E4ndlerNummer:{1}, Datum:{2,date,yyyy-MM-dd}] F\u00FCr das angegebene Datum sind bereits alle Zahlung in der Datenbank enthalten. Diese Daten werden nicht eingespielt", companyNumber, dealerNumber, processDate);
									rs.close();
									ps.close();
									continue;
								}
								else
								{
									LoggerUtils.warn(logger, "[Firma:{0}, H\u00E4ndlerNummer:{1}, Datum:{2,date,yyyy-MM-dd}] F\u00FCr das angegebene Datum ergaben sich r\u00FCckwirkende \u00C4nderungen bei Ford. Die Gutschrift wird komplett neu eingespielt.", companyNumber, dealerNumber, processDate);
								}
								ps.close();

								// Removes the outdated row before the replacement is inserted
								// under a new id.
								sql = "DELETE FROM ford_ows_spa WHERE id = ?";
								ps = c.prepareStatement(sql);

								ps.setInt(1, spaId);
								ps.executeUpdate();
							}

							// Nur noch eben zur Protokollierung gedacht
							newReconciliations++;
							LoggerUtils.info(logger, "[Firma:{0}, H\u00E4ndlerNummer:{1}, Abfrage:{2}, Datum:{3,date,yyyy-MM-dd}] Reconciliations zu folgenden Auftr\u00E4gen empfangen: {4}", companyNumber, dealerNumber, ClaimType.Reconciliation, processDate, Utils.joinArray(", ", OWSContext.stripDocumentId(documentIds)));

							// Closes the select's result set and whichever statement is current:
							// the select, or the delete when a row was replaced.
							rs.close();
							ps.close();

							final ByteArrayInputStream is = new ByteArrayInputStream(buf);
							// Unlike the claim status path, new builders are created for each
							// document, and the metadata carries the process id shared by all
							// documents from this dealer's call.
							final DatabaseFile dbFile = databaseFileServer.createDatabaseFileBuilder() //
									.from(is).setName("claimStatusReconciliation.xml") //
									.setCompanyCode(companyConfiguration.getFirma().getFirmenNr()) //
									.setSize(buf.length).setMediaType("text/xml") //
									.autoDeleteIn(Duration.ofDays(180)) //
									.withMetadata(databaseFileServer.createMetadataBuilder() //
											.setDirection(Metadata.Direction.Incoming) //
											.withDescription(MessageFormat.format("Reconciliations R\u00FCckmeldungen. Dealer:{0}. Enthaltene DocumentIDs:{1}", dealerNumber, Utils.joinArray(", ", documentIds))) //
											.addTag("OWS").addTag("RequestClaimStatus").addTag("Reconciliation") //
											.setProcessId(processId).build()) //
									.build();

							// Type 2 rows also store process_date, which the duplicate lookup
							// above depends on; status 1 queues the row for handoverDataToDMS.
							sql = "INSERT INTO ford_ows_spa (company_number, process_id, type, bod_data_file_id, process_date, dealer_number, status, create_time) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

							ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);

							col = 1;
							ps.setInt(col++, companyNumber);
							ps.setInt(col++, processId);
							ps.setInt(col++, 2 /* Reconciliation */);
							ps.setInt(col++, dbFile.getId());
							ps.setDate(col++, Utils.asSQLDate(processDate));
							ps.setString(col++, dealerNumber);
							ps.setInt(col++, /* DELIVERED_TO_DMS */ 1);
							ps.setTimestamp(col++, new Timestamp(System.currentTimeMillis()));
							ps.executeUpdate();

							rs = ps.getGeneratedKeys();
							rs.next();
							final int spaId = rs.getInt(1);
							rs.close();
							ps.close();

							this.insertDocumentIds(documentIds, spaId, c);
						}
					}
				}

				// Commit per dealer: rows of dealers already finished stay committed even if a
				// later dealer fails.
				c.commit();

				// The counter also stays zero when every payment was skipped as already stored.
				if (newReconciliations == 0)
				{
					LoggerUtils.info(logger, "[Firma:{0}, H\u00E4ndlerNummer:{1}, Abfrage:{2}] Keine neuen Reconciliations f\u00FCr diesen H\u00E4ndler empfangen", companyNumber, dealerNumber, ClaimType.Reconciliation);
				}
			}

			// Written only after every dealer succeeded. After an exception the old date remains,
			// and the next run queries the same earlier start again.
			fordService.getSettings().setString(companyNumber, "company[{company}].ows.spa.last-reconciliation", endDate.toString());

		}

		catch (final SQLException e)
		{
			throw new OWSException("Fehler bei der Abfrage des RequestClaimStatusReconciliation f\u00FCr OWS", e);
		}
		catch (final JAXBException | UnsupportedEncodingException e)
		{
			throw new OWSException("Fehler bei der Abfrage des RequestClaimStatusReconciliation f\u00FCr OWS", e);
		}
		catch (final DatabaseFileException e)
		{
			throw new OWSException("Fehler bei der Abfrage des RequestClaimStatusReconciliation f\u00FCr OWS", e);
		}
		finally
		{
			// Releases the last result set, statement and connection, then restores the previous
			// context class loader if one was captured.
			databaseEngine.rollbackAndCloseResources(rs, ps, c);

			// siehe Erl\u00E4uterung oben
			if (previousContextClassloader != null) Thread.currentThread().setContextClassLoader(previousContextClassloader);
		}
	}

	/**
	 * Adds one ford_ows_spa_document_id row per document ID in a single JDBC batch; an empty set
	 * prepares no statement and writes nothing. It uses the caller's connection and leaves
	 * committing to the caller.
	 */
	private void insertDocumentIds(final Set<String> documentIds, final int spaId, final Connection c) throws SQLException
	{
		if (documentIds.size() > 0)
		{
			String sql = "";
			PreparedStatement ps = null;
			try
			{
				sql = "INSERT INTO ford_ows_spa_document_id (ford_ows_spa_id, document_id) VALUES (?, ?)";

				ps = c.prepareStatement(sql);

				int col = 1;

				for (final String documentId : documentIds)
				{
					col = 1;
					ps.setInt(col++, spaId);
					ps.setString(col++, documentId);

					ps.addBatch();
				}

				ps.executeBatch();
			}
			finally
			{
				ps.close();
			}
		}
	}

	/**
	 * Reads all document IDs linked to one ford_ows_spa row into a set, which
	 * requestClaimStatusReconciliation compares against a new document's IDs.
	 */
	private Set<String> getDocumentIds(final int spaId, final Connection c) throws SQLException
	{
		final Set<String> documentIds = new HashSet<String>();

		String sql = "";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			sql = "SELECT document_id from ford_ows_spa_document_id WHERE ford_ows_spa_id = ?";

			ps = c.prepareStatement(sql);
			ps.setInt(1, spaId);

			rs = ps.executeQuery();

			while (rs.next())
				documentIds.add(rs.getString(1));
		}
		finally
		{
			ps.close();
			rs.close();
		}

		return documentIds;
	}

	/**
	 * Methode zur \u00DCbergabe der RequestClaimStatus Bestellungen an das DMS
	 *
	 * @param companyConfiguration
	 *            Konfiguration f\u00FCr die Firma
	 * @throws OWSException
	 *             Wird geworfen wenn die anstehenden Daten nicht gelesen oder aktualisiert werden konnten
	 */
	private void handoverDataToDMS(final CompanyConfiguration companyConfiguration) throws OWSException
	{
		// Die Methode erzeugt den Handshake-"Dienst" an den das DMS anschlie\u00DFend die Daten holt und verarbeitet

		final int companyNumber = companyConfiguration.getFirma().getFirmenNr();
		// Delivers every ford_ows_spa row of the company with status below 3, of any dealer, one
		// at a time. The stored XML is written to the DMS temp path under a fixed name and
		// 001OWSR6.COB is called with that name and the company number. Users who sent the
		// matching claims are notified, and the row is set to 9 on success or to 2 with the error
		// text on failure. Status 2 is still below 3, so failed rows are tried again on every
		// later run.
		final String dealerNumber = companyConfiguration.getDealerNumber();
		String dealerNumberClaimStatus = null;

		PreparedStatement ps = null;
		ResultSet rs = null;

		PreparedStatement psInner = null;
		ResultSet rsInner = null;

		Connection c = null;
		String sql = null;
		int col = 1;

		try
		{
			// Transactions are managed here: each row's status update is committed inside the
			// loop.
			c = databaseEngine.getConnection(false);

			sql = "SELECT id, type, bod_data_file_id, dealer_number FROM ford_ows_spa WHERE company_number = ? AND status < 3";

			ps = c.prepareStatement(sql);
			col = 1;
			ps.setInt(col++, companyNumber);

			rs = ps.executeQuery();
			while (rs.next())
			{
				col = 1;
				final int id = rs.getInt(col++);
				final int typeId = rs.getInt(col++);
				final int fileId = rs.getInt(col++);
				dealerNumberClaimStatus = rs.getString(col++);

				// Rows without a dealer number are logged under the company's configured dealer
				// number; this value is used only in log messages.
				if (dealerNumberClaimStatus == null) dealerNumberClaimStatus = dealerNumber; // Es ist die dealerNumber der companyConfiguration

				// Any type value other than 2 is treated as ClaimStatus, so the default branch of
				// the switch is never reached.
				final ClaimType type = typeId == 2 ? ClaimType.Reconciliation : ClaimType.ClaimStatus;
				String exportFileName = null;
				switch (type)
				{
					case ClaimStatus:
						exportFileName = "claimStatus.xml";
						break;
					case Reconciliation:
						exportFileName = "claimStatusReconciliation.xml";
						break;
					default:
						exportFileName = "export.xml";
						break;
				}

				final DatabaseFile dbFile = databaseFileServer.loadFile(fileId);
				// Fixed file names mean rows are handed over strictly one after another. A
				// leftover file is deleted first, and if that fails the whole handover stops with
				// an OWSException.
				final File file = new File(fordService.getServerContext().getDmsEngine().getDmsTmpPath(), exportFileName);

				if (file.exists())
				{
					if (file.delete() == false) throw new OWSException("Die Datei " + file.getAbsolutePath() + " existiert bereits und l\u00E4sst sich nicht l\u00F6schen");
				}

				// Copies the stored XML from the database file to disk so that both the XPath
				// below and the DMS program read the same bytes.
				dbFile.downloadToFile(file);

				Set<String> documentIds = null;
				/** { key UserId, value AuftragsNr } */
				final Map<Integer, String> userDocumentMap = new HashMap<Integer, String>();
				PreparedStatement psDocuments = null;

				try (FileInputStream fis = new FileInputStream(file))
				{
					documentIds = this.getOrderNumbersFromXML(fis);

					// Die DocumentIDs werden als Parameter übergeben
					final List<String> queryDocumentIds = new ArrayList<String>(documentIds);
					// An empty ID list would leave IN() without parameters, which is invalid SQL,
					// so a single empty string is bound instead.
					if (queryDocumentIds.isEmpty()) queryDocumentIds.add("");
					final StringBuilder placeholders = new StringBuilder();
					for (int i = 0; i < queryDocumentIds.size(); i++)
						placeholders.append(i == 0 ? "?" : ", ?");

					// PostgreSQL DISTINCT ON, ordered by document_id and id descending, keeps the
					// newest ford_ows_pro row with status 9 for each document ID. The outer query
					// groups these by creator and joins each creator's IDs with a comma, so
					// creator 7 with A and B gives (7, "A, B"). The company number is an int and
					// is concatenated; the IDs are bound as parameters.
					sql = "select sub.create_by, string_agg(sub.document_id, ', ') from (" + "select DISTINCT on (document_id) ford_ows_pro.create_by, ford_ows_pro_document_id.document_id " + " from ford_ows_pro_document_id join ford_ows_pro on ford_ows_pro_document_id.ford_ows_pro_id = ford_ows_pro.id " + " where ford_ows_pro_document_id.document_id IN( " + placeholders + " ) " + " and ford_ows_pro.company_number = " + companyNumber + " and ford_ows_pro.status = 9 " + " order by document_id, id desc) as sub group by sub.create_by";

					psDocuments = c.prepareStatement(sql);
					col = 1;
					for (final String documentId : queryDocumentIds)
						psDocuments.setString(col++, documentId);

					rsInner = psDocuments.executeQuery();
					while (rsInner.next())
					{
						col = 1;
						userDocumentMap.put(rsInner.getInt(col++), rsInner.getString(col++));
					}
				}
				catch (final IOException | SQLException e)
				{
					// Failing to read IDs or creators only skips the user notifications; the DMS
					// call and the status update still run.
					LoggerUtils.error(logger, e, "[Firma:{0}, H\u00E4ndlerNummer:{1}, Abfrage:{2}] Die DocumentIDs der R\u00FCckmeldung zur Meldung an den Anwender konnten nicht erfolgreich extrahiert werden", companyNumber, dealerNumberClaimStatus, type);
				}
				finally
				{
					databaseEngine.closeResources(rsInner, psDocuments);
				}

				CobolRuntimeException ex = null;

				try
				{
					// Passes only the bare file name, as a 100-character COBOL string, and the
					// company number, not the directory.
					final CobolParameter params = new CobolParameter(2);
					params.setParameter(1, new CobolString(100, file.getName()));
					params.setParameter(2, companyNumber);

					final List<String> documentIdsStripped = OWSContext.stripDocumentId(documentIds);

					LoggerUtils.info(logger, "[Firma:{0}, H\u00E4ndlerNummer:{1}, Abfrage:{2}] R\u00FCckmeldung der Auftr\u00E4ge ''{3}'' wird im DMS eingespielt", companyNumber, dealerNumberClaimStatus, type, Utils.joinArray(", ", documentIdsStripped));
					// Called with a limit of 30000; any CobolRuntimeException from here marks the
					// row as failed.
					fordService.getServerContext().getDmsEngine().getCobolEngine().callProgram("001OWSR6.COB", params, 30000);
					for (final Integer employeeId : userDocumentMap.keySet())
					{
						final String document_ids = userDocumentMap.get(employeeId);

						String msg = "";
						// The comma test tells a single ID from a list joined by string_agg and
						// picks the singular or plural text.
						if (document_ids.contains(","))
						{
							msg = "Es wurden OWS-{0}en f\u00FCr die Auftr\u00E4ge {1} eingespielt";
						}
						else
						{
							msg = "Es wurde eine OWS-{0} f\u00FCr den Auftrag {1} eingespielt";
						}

						try
						{
							// One notification per creator, worded as payment for reconciliation
							// rows and as feedback for claim status rows. A failure to notify one
							// user is logged and does not affect the others or the row status.
							fordService.getServerContext().getClientEngine().sendMessageNotification(employeeId, companyNumber, null, "information", "OWS " + (type == ClaimType.Reconciliation ? "Verg\u00FCtung" : "R\u00FCckmeldung") + " eingetroffen", MessageFormat.format(msg, type == ClaimType.Reconciliation ? "Verg\u00FCtung" : "R\u00FCckmeldung", document_ids), -1, true, false, false);
						}
						catch (final IOException e)
						{
							logger.error("Fehler bei der Benachrichtigung des Anwenders", e);
						}
					}
				}
				catch (final CobolRuntimeException e)
				{
					ex = e;

					// Status code 99 is only logged as a warning. Any other code also mails the
					// vendor with the XML attached if the file still exists. In both cases ex is
					// set, so the row gets status 2.
					if (e.getStatusCode() == 99)
					{
						LoggerUtils.warn(logger, "[Firma:{0}, H\u00E4ndlerNummer:{1}] Fehler 99 bei der \u00DCbergabe eines RequestClaimStatus an das DMS: " + e.getLocalizedMessage(), companyNumber, dealerNumberClaimStatus);
					}
					else
					{
						LoggerUtils.error(logger, e, "[Firma:{0}, H\u00E4ndlerNummer:{1}] Fehler bei der \u00DCbergabe eines RequestClaimStatus an das DMS", companyNumber, dealerNumberClaimStatus);

						Attachment att = null;
						if (file.exists()) att = Attachment.fromFile(file);
						fordService.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.VENDOR, "Ford::OWS", "Fehler bei der Daten\u00FCbergabe an das DMS", "Bei der \u00DCbergabe eines RequestClaimStatus-XML an das DMS kam es zu einer Ausnahme", e, new Attachment[] { att });
					}
				}
				finally
				{
					// The file is removed after every attempt so the next row can reuse the fixed
					// name. A failed delete only warns here, but the next row's pre-delete check
					// would then abort the handover.
					if (file.exists())
					{
						if (file.delete() == false) logger.warn("Das automatische L\u00F6schen der Datei " + file.getAbsolutePath() + " schlug fehl. Die Datei ist m\u00F6glichweise noch im Zugriff?");
					}
				}

				sql = "UPDATE ford_ows_spa set status=?, status_text=?, send_time=? WHERE id=?";

				col = 1;

				psInner = c.prepareStatement(sql);
				// Status 9 with a null text on success, status 2 with the exception text on
				// failure; send_time records the attempt either way.
				if (ex == null)
				{
					psInner.setInt(col++, /* DATA_DELIVERED */9);
					psInner.setNull(col++, Types.NULL);
				}
				else
				{
					psInner.setInt(col++, /* ERROR */2);
					psInner.setString(col++, Utils.toString(ex));
				}
				psInner.setTimestamp(col++, new Timestamp(System.currentTimeMillis()));
				psInner.setInt(col++, id);

				psInner.executeUpdate();
				psInner.close();

				// Commit per row, so rows already delivered are not handed over again if a later
				// row fails.
				c.commit();
			}
		}
		catch (final SQLException | DatabaseFileException e)
		{
			throw new OWSException("Fehler bei der \u00DCbermittlung anstehender RequestClaimStatus an das DMS", e);
		}
		finally
		{
			// Also releases the inner statement left open when an exception cut a row short.
			databaseEngine.rollbackAndCloseResources(psInner, ps, rs, c);
		}
	}

	/**
	 * Die Methode liefert aus einem Fordstart Dokument die AuftragsNr(bzw. DocumentID)
	 *
	 * @param is
	 *            Der XML InputStream
	 * @return Eine Liste der enthaltenen OrderNummer(n)
	 */
	private Set<String> getOrderNumbersFromXML(final InputStream is)
	{
		// Collects the text of every DocumentID element reached by an absolute path through the
		// payload's advisories, extended payments and RepairOrderReconciliation entries; the set
		// collapses repeated IDs. XPath, DOM and XML engine errors are logged and the set built so
		// far is returned, so callers treat an unreadable document like one without IDs.
		final Set<String> documentIds = new HashSet<String>();

		final String xpath = "/ShowServiceProcessingAdvisoryPayload/content/ShowServiceProcessingAdvisory/ShowServiceProcessingAdvisoryDataArea/ServiceProcessingAdvisory/ServiceProcessingAdvisoryHeaderExtended/DispositionPaymentsExtended/RepairOrderReconciliation/DocumentID";

		try
		{
			final InputSource source = new InputSource(is);
			// UTF-8 matches the bytes produced by the callers' getBytes("UTF-8"), which are also
			// what the stored files contain.
			source.setEncoding("UTF-8");

			final NodeList list = (NodeList) XMLUtils.executeXPath(source, xpath, XPathConstants.NODESET);

			// A path that matches nothing yields an empty node list and so an empty set.
			for (int i = 0; i < list.getLength(); i++)
				documentIds.add(list.item(i).getTextContent());
		}
		catch (final XPathExpressionException e)
		{
			logger.error("Fehler bei der Ausf\u00FChrung des XPath-Ausdrucks", e);
		}
		catch (final DOMException e)
		{
			logger.error("Fehler bei der Ausf\u00FChrung des XPath-Ausdrucks", e);
		}
		catch (final XMLEngineException e)
		{
			logger.error("Fehler bei der Ausf\u00FChrung des XPath-Ausdrucks", e);
		}

		return documentIds;
	}

	/**
	 * Liefert den OWS Port für die angegebene Firmen-Konfiguration
	 *
	 * @param companyConfiguration
	 *            Das Konfiguration für die korrespondierende IServerFirma
	 * @return liefert den korrespondierenden StarTransportService
	 * @throws OWSException
	 *             Wird geworfen wenn es Probleme bei der Kommunikation mit dem OWS-System von Ford gibt
	 */
	private synchronized StarTransportPortTypes getProcessPort(final CompanyConfiguration companyConfiguration, final String adressingTo) throws OWSException
	{
		// Returns the cached port, building it first when it is null, and then sets the addressing
		// target and the site code header for this call. Because the port is shared, callers fetch
		// it through this method right before each request so that the target matches the request
		// they send.
		Objects.requireNonNull(companyConfiguration, "companyConfiguration darf nicht null sein");
		Objects.requireNonNull(adressingTo, "adressingTo darf nicht null sein");

		StarTransportPortTypes processPort = this.processPort;
		if (processPort == null)
		{
			LoggerUtils.trace(logger, "[Methode:{0}] Erzeuge einen neuen processPort", "getProcessPort");
			try
			{
				GetServiceProcessingAdvisoryWebService service = null;

				// Test environment: a WSDL bundled as a resource and used without encryption, with
				// the endpoint overridden to a local test address. Otherwise the default service
				// WSDL is used and the security policy is installed.
				if (Environment.IS_TEST_ENVIRONMENT)
				{
					logger.warn("Testumgebung: Setze Endpunkt auf http://10.0.0.99:8080 und verwende die WSDL ohne Verschl\u00fcsselung");

					service = new GetServiceProcessingAdvisoryWebService(Utils.getResourceAsURL("/res/service/manufacturer/ford/fordstar/ows/STAR/Rev5.2.4/WSDL/Templates/GetServiceProcessingAdvisory.wsdl"));

					processPort = service.getGetServiceProcessingAdvisoryStarTransport();

					((BindingProvider) processPort).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, "http://10.0.0.99:8080");
				}
				else
				{
					service = new GetServiceProcessingAdvisoryWebService();
					processPort = service.getGetServiceProcessingAdvisoryStarTransport();

					installWSSecurityPolicy((BindingProvider) processPort);
				}

				final Client client = configureClientWithDefaults(processPort);
				// Cached only after configureClientWithDefaults succeeded; if building throws, the
				// field stays null and the next call tries again.
				this.processPort = processPort;

				enableLog(client);

				// Trace logging is switched on from the company configuration, and only at the
				// moment the port is built, so the setting of the first company to trigger the
				// build applies.
				if (companyConfiguration.isFordstarCommTracelogEnabled()) enableDebuglog(logger, client, service, true);
			}
			catch (final KeyStoreException e)
			{
				// Every setup failure is wrapped in OWSException, which the caller's error
				// handling classifies and reports.
				throw new OWSException(e);
			}
			catch (final NoSuchAlgorithmException e)
			{
				throw new OWSException(e);
			}
			catch (final CertificateException e)
			{
				throw new OWSException(e);
			}
			catch (final FileNotFoundException e)
			{
				throw new OWSException(e);
			}
			catch (final IOException e)
			{
				throw new OWSException(e);
			}
			catch (final InvalidKeySpecException e)
			{
				throw new OWSException(e);
			}
			catch (final FordstarException e)
			{
				throw new OWSException(e);
			}
		} // Neuinstanzierung

		try
		{
			// Done on every call, also for a cached port, because the same port alternates between
			// the claim status and reconciliation targets and the site code belongs to the calling
			// company.
			this.reconfigureAdressing(processPort, adressingTo);
			this.appendSiteCodeHeader(processPort, companyConfiguration.getSiteCode());
		}
		catch (final SOAPException e)
		{
			throw new OWSException(e);
		}

		return processPort;
	}
}
