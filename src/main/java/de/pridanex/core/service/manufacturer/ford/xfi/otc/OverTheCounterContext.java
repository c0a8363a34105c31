/*
 * Takes over-the-counter parts-sale files exported by the DMS, turns each into a parts-invoice
 * business document wrapped in a transport ProcessMessage, and queues it for sending.
 * pushOverTheCounter receives a generic-servlet call and hands the file to
 * pushOverTheCounterUpdate. That method stores the raw file and the marshalled XML as database
 * files and enqueues a TransferData in the TransferQueue. The queue later calls sendTransferData,
 * which reloads that XML, unmarshals it and posts it through one lazily built SOAP port held in
 * processPort. start must run first because it builds the JAXB context and the queue, and
 * test-scenario state is persisted under the otc.test.* settings keys so start can restore it.
 */
package de.pridanex.core.service.manufacturer.ford.xfi.otc;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ActionCriteriaType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ActionExpressionType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ProcessType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.AmountType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ApplicationAreaType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ChargesType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.DestinationType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.DocumentIdentificationGroupType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.DocumentIdentificationType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ItemIdentificationGroupType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ItemIdentificationType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PartsInvoiceHeaderType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PartsInvoiceLineType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PartsInvoiceType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PartsProductItemType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PartyABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PersonType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PriceABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ProcessPartsInvoiceDataAreaType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ProcessPartsInvoiceType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.SenderType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.TaxType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.CountryEnumeratedType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.LanguageEnumeratedType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.PriceEnumeratedType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.TaxTypeEnumeratedType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.qualifieddatatypes._1.QuantityType;
import _generated.service.manufacturer.ford.xfi.ppi.org.starstandards.webservices._2005._10.transport.AcknowledgePartsInvoicePayload;
import _generated.service.manufacturer.ford.xfi.ppi.org.starstandards.webservices._2005._10.transport.Manifest;
import _generated.service.manufacturer.ford.xfi.ppi.org.starstandards.webservices._2005._10.transport.ObjectFactory;
import _generated.service.manufacturer.ford.xfi.ppi.org.starstandards.webservices._2005._10.transport.PayloadManifest;
import _generated.service.manufacturer.ford.xfi.ppi.org.starstandards.webservices._2005._10.transport.ProcessMessage;
import _generated.service.manufacturer.ford.xfi.ppi.org.starstandards.webservices._2005._10.transport.ProcessPartsInvoiceContent;
import _generated.service.manufacturer.ford.xfi.ppi.org.starstandards.webservices._2005._10.transport.ProcessPartsInvoicePayload;
import _generated.service.manufacturer.ford.xfi.ppi.org.starstandards.webservices._2005._10.transport.bindings.ProcessPartsInvoiceWebService;
import _generated.service.manufacturer.ford.xfi.ppi.org.starstandards.webservices._2005._10.transport.bindings.StarTransportPortTypes;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.generic.GenericServlet;
import de.pridanex.core.generic.GenericServletParameter;
import de.pridanex.core.service.DynamicSubService;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.service.manufacturer.ford.CompanyConfiguration;
import de.pridanex.core.service.manufacturer.ford.FordService;
import de.pridanex.core.service.manufacturer.ford.XMLUtils;
import de.pridanex.core.service.manufacturer.ford.xfi.AbstractXFIServiceContext;
import de.pridanex.core.service.manufacturer.ford.xfi.ImportTransferDataResult;
import de.pridanex.core.service.manufacturer.ford.xfi.SendTransferDataResult;
import de.pridanex.core.service.manufacturer.ford.xfi.TransferData;
import de.pridanex.core.service.manufacturer.ford.xfi.TransferQueue;
import de.pridanex.core.service.manufacturer.ford.xfi.XFIException;
import de.pridanex.core.service.manufacturer.ford.xfi.XFIInterface;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.DMSCustomer;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.otc.DMSHeader;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.otc.DMSPart;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.otc.DMSSoldBy;
import de.pridanex.core.statics.Environment;
import de.pridanex.core.utils.Utils;
import de.pridanex.shared.JAXBContextLoader;
import de.fernausoft.commons.JSONUtils;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;
import de.bravania.shared.db.file.DatabaseFile;
import de.bravania.shared.db.file.DatabaseFileBuilder;
import de.bravania.shared.db.file.DatabaseFileException;
import de.bravania.shared.db.file.metadata.Metadata;
import de.bravania.shared.db.file.metadata.MetadataBuilder;
import de.bravania.shared.service.manufacturer.ford.xfi.EvaluationType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.soap.Detail;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Holder;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.cxf.ext.logging.LoggingFeature;
import org.apache.cxf.ws.addressing.WSAddressingFeature;
import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * Unterfunktionen für die Verarbeitung von OverTheCounter-Daten welche an Ford gesendet werden.
 */
public class OverTheCounterContext extends AbstractXFIServiceContext implements DynamicSubService, GenericServlet {

	private static Logger logger = Logger.getLogger(OverTheCounterContext.class);
	/**
	 * WS-Addressing target that getProcessPort applies to the shared port on every call, not only
	 * when the port is first built.
	 */
	private static final String ADRESSING_TO = "urn:ford/star/services/v1/GUDB/ProcessPartsInvoiceWebService/5.10";
	/**
	 * Shared factory for all transport-level objects; its class also seeds the JAXB context built
	 * in start, so every marshalled type must be reachable from it.
	 */
	private static ObjectFactory transportFactory = new ObjectFactory();

	/**
	 * Built once by getProcessPort and then reused. startTestCase and stopTestCase only retarget
	 * it when it already exists; otherwise the endpoint is chosen when it is created.
	 */
	private StarTransportPortTypes processPort = null;
	/**
	 * Null until start runs; both the marshaller in pushOverTheCounterUpdate and the unmarshaller
	 * in sendTransferData come from it.
	 */
	private JAXBContextLoader transportFactoryJAXBContextClassLoader = null;
	/**
	 * Created in start after any test scenario has been restored, so shutdown and the send path
	 * depend on start having completed.
	 */
	private TransferQueue transferQueue;

	/**
	 * Initiiert den Kontext für OverTheCounter.
	 */
	public OverTheCounterContext(final FordService fordService) {
		super(fordService);
	}

	@Override
	public void start() throws ServiceException {
		// The JAXB context must exist before the receiver is registered below, because an incoming
		// push marshals through it straight away.
		transportFactoryJAXBContextClassLoader = JAXBContextLoader.newInstance(transportFactory.getClass());
		this.fordService.getServerContext().getGenericMessageReceiverContext().setGenericServerMessageReceiver("Ford::OTC", this);
		try {
			// These keys are written by startTestCase and removed by stopTestCase, so a test
			// scenario survives a restart; when the type key is absent the service starts in live
			// mode.
			String evaluationTypeString = this.fordService.getSettings().getString("otc.test.evaluation-type");
			if (evaluationTypeString != null) {
				EvaluationType evaluationType = EvaluationType.valueOf(evaluationTypeString);
				String evaluationTypeId = this.fordService.getSettings().getString("otc.test.evaluation-type-id");
				String triggerId = this.fordService.getSettings().getString("otc.test.trigger-id");
				if (triggerId == null) {
					logger.warn("Wiederherstellen des Testszenarios " + evaluationType);
				} else {
					logger.warn("Wiederherstellen des Testszenarios " + evaluationType + " mit der triggerId: " + triggerId);
				}
				// The scenario is restored before the transfer queue is created and started, so
				// the test flags are already in place when the queue begins working.
				enableTestSzenario(evaluationType, evaluationTypeId, triggerId);
			}

			// The queue receives this context as its handler and is bound to the OTC interface;
			// loadDataAndStart picks up whatever transfers were already stored.
			this.transferQueue = new TransferQueue(this.fordService, this, this.databaseEngine, this.databaseFileServer, XFIInterface.OTC);
			this.transferQueue.loadDataAndStart();
		} catch (XFIException e) {
			throw new ServiceException(e);
		}
	}

	@Override
	public void shutdown() {
		// The queue can be null if start failed before creating it, so the null check keeps
		// shutdown from failing in that case.
		if (this.transferQueue != null) {
			this.transferQueue.shutdown();
		}
		this.fordService.getServerContext().getGenericMessageReceiverContext().removeGenericServerMessageReceiver("Ford::OTC");
	}

	@Override
	public GenericServletResponse genericServletRequest(String method, GenericServletParameter parameter) throws GenericException {
		// Parameters and both sessions are read before dispatch. Only the method name
		// pushOverTheCounter is handled; every other name falls through to the exception.
		JSONObject params = parameter.getRequestParameter();
		ClientSession clientSession = parameter.getClientSession();
		LoginSession loginSession = parameter.getLoginSession();
		switch (method) {
			case "pushOverTheCounter":
				return pushOverTheCounter(params, clientSession, loginSession);
		}
		throw new GenericException("Unbekannte Funktion " + method);
	}

	@Override
	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
		// Checks a pending configuration for each company in the DMS. OTC may only be enabled when
		// a dealer number is set, because createBOD writes that number into the sender block. For
		// example, enabling OTC for company 1 with an empty dealer number marks the enable entry
		// as Error, while a disabled entry is always Ok.
		List<Firma> firmen = this.fordService.getServerContext().getDmsEngine().getFirmen();
		ConfigurationChangeEntry entry = null;
		for (Firma f : firmen) {
			entry = event.getConfigurationChangeEntry(f.getFirmenNr(), "company[{company}].otc.enable");
			if (entry.getNewValue().getBoolean()) {
				ConfigurationChangeEntry checkParam = event.getConfigurationChangeEntry(f.getFirmenNr(), "company[{company}].dealer-number");
				if (!checkParam.getNewValue().isNotEmpty()) {
					entry.setTestResult(ConfigurationChangeEntry.Result.Error, "OTC in Firma " + f.getFirmenNr() + " benötigt die Händlernummer");
				} else {
					entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
				}
			} else {
				entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
			}
		}
	}

	/**
	 * Maps each evaluation type to a fixed evaluation id, activates the scenario, retargets an
	 * existing port and persists everything so start can restore it. For PHASE2 both the id and
	 * the trigger id are cleared, so null values are stored.
	 */
	@Override
	public synchronized void startTestCase(EvaluationType evaluationType, String triggerId) throws XFIException {
		LoggerUtils.warn(logger, "Aktiviere Test-Szenario {0} mit der triggerID {1}", evaluationType, triggerId);
		// Bestimme die evaluationTypeId
		String evaluationTypeId = null;
		switch (evaluationType) {
			case MOCK:
				evaluationTypeId = "4527e7e0-71ec-4ff7-bb99-600ebff01c24"; // OverTheCounter
				break;

			case BASIC:
				evaluationTypeId = "bc7ddc9d-e55e-4112-86a7-5e19946d08d8"; // OverTheCounter
				break;

			case PHASE1:
				evaluationTypeId = "81a1a76a-9240-422c-be1d-e9c762336563"; // OverTheCounter
				break;

			case PHASE2:
				// The caller's triggerId is deliberately overwritten here, so for this type the
				// trigger id from the request is neither used nor persisted.
				evaluationTypeId = null;
				triggerId = null;
				break;

			// Any enum constant not listed above ends here and leaves the settings unchanged,
			// because the exception is thrown before anything is persisted.
			default:
				throw new XFIException("Der Evaluation-Type " + evaluationType + " ist nicht bekannt");

		}

		enableTestSzenario(evaluationType, evaluationTypeId, triggerId);

		// When the port does not exist yet, nothing is changed here; getProcessPort reads the test
		// flags when it builds the port and picks the same endpoints.
		if (this.processPort != null) {
			String endpoint = endpoint("https://b2dgwqa.ford.com/5027/StarTransport2");
			// A second test flag replaces the test gateway with a mock-service endpoint, and this
			// check must stay in step with the same check in getProcessPort.
			if (isMotiveRetailTest()) {
				// Motive Retail agiert immer gegen den Mockservice.
				endpoint = endpoint("https://exchange-staging.motiveintegrator.com/mockservice/ford/fmc-5-1/otc");
			}
			logger.warn("Testumgebung: Setze Endpunkt auf " + endpoint);
			((BindingProvider) this.processPort).getRequestContext().put("javax.xml.ws.service.endpoint.address", endpoint);
		}

		// Persisting happens only after the scenario was enabled successfully, so an exception
		// above leaves the previously stored scenario in place.
		this.fordService.getSettings().setString("otc.test.evaluation-type", evaluationType.toString());
		this.fordService.getSettings().setString("otc.test.evaluation-type-id", evaluationTypeId);
		this.fordService.getSettings().setString("otc.test.trigger-id", triggerId);
	}

	/**
	 * Leaves test mode, moves an existing port back to the live endpoint and deletes the persisted
	 * keys so start does not restore the scenario again.
	 */
	@Override
	public void stopTestCase() throws XFIException {
		logger.info("Wechsel in den LIVE-Modus");
		disableTestSzenario();
		// In a test environment the port keeps its current endpoint even after leaving test mode;
		// sendTransferData then skips sending completely while test mode is off.
		if (this.processPort != null && !Environment.IS_TEST_ENVIRONMENT) {
			logger.info("Setze Endpunkt auf LIVE-Betrieb: https://b2dgw.ford.com/5027/StarTransport2");
			((BindingProvider) this.processPort).getRequestContext().put("javax.xml.ws.service.endpoint.address", endpoint("https://b2dgw.ford.com/5027/StarTransport2"));
		}
		this.fordService.getSettings().delete("otc.test.evaluation-type");
		this.fordService.getSettings().delete("otc.test.evaluation-type-id");
		this.fordService.getSettings().delete("otc.test.trigger-id");
	}

	/**
	 * Nimmt eine OTC-Datei vom DMS entgegen und übergibt sie zum Versand an Ford.
	 * 
	 * @param params
	 *          Eingabeparamter
	 * @param clientSession
	 *          Sitzung des Clients
	 * @param loginSession
	 *          Sitzung des angemeldeten Mitarbeiters
	 * @return {@link GenericServletResponse#VOID}
	 * @throws GenericException
	 *           Exception, falls die Verarbeitung fehlerhaft war.
	 */
	protected GenericServletResponse pushOverTheCounter(final JSONObject params, final ClientSession clientSession, final LoginSession loginSession) throws GenericException {
		// The filename is checked for presence before it is read, and the login session is needed
		// for the employee id and the company code.
		JSONUtils.requireParameterNonNull(params, "filename");

		String filename = params.getString("filename");
		if (loginSession == null) {
			throw new GenericException("Keine LoginSession angegeben");
		}
		int employeeId = loginSession.getMitarbeiter().getId();
		int companyCode = loginSession.getMitarbeiter().getCompanyCode();
		// The configuration can be null for a company without this interface;
		// pushOverTheCounterUpdate rejects that case with a message.
		CompanyConfiguration companyConfiguration = this.fordService.findCompanyConfiguration(companyCode);

		// The name is resolved inside the normalized temp directory and accepted only if it stays
		// inside it. For example "../a.txt" normalizes to a sibling of the directory and fails
		// startsWith, while an empty name resolves to the directory itself and is rejected by the
		// equals check.
		Path tmpPath = this.fordService.getServerContext().getDmsEngine().getTmpPath().toAbsolutePath().normalize();
		Path path = tmpPath.resolve(filename).normalize();
		if (!path.startsWith(tmpPath) || path.equals(tmpPath)) {
			throw new GenericException("Ungültiger Dateiname: " + filename);
		}
		// The caller's file is deleted in the finally block whether processing succeeds or not,
		// because the update works on its own copy; a deletion failure, including a file that
		// never existed, is only logged.
		try {
			pushOverTheCounterUpdate(companyConfiguration, employeeId, path);
		} catch (XFIException e) {
			throw new GenericException(e);
		} finally {
			try {
				Files.delete(path);
			} catch (IOException e) {
				logger.error("Konnte die Datei " + path.toAbsolutePath().toString() + " nach dessen Verarbeitung nicht löschen", e);
			}
		}

		return GenericServletResponse.VOID;
	}

	/**
	 * Zu der angegeben Firma sollen die nachfolgenden OTC-Daten übergeben werden.
	 * 
	 * @param companyConfiguration
	 *          Konfiguration für die Firma für OverTheCounter.
	 * @param employeeId
	 *          ID des Benutzers welcher die Datei übergibt.
	 * @param path
	 *          Pfad auf eine Datei im welches die Daten enthalten sind.
	 * @throws XFIException
	 *           Exception wenn die Daten nicht zum Versand übernommen wurden, da bspw. ein Fehler bei der Übergabe auftritt.
	 */
	private void pushOverTheCounterUpdate(final CompanyConfiguration companyConfiguration, final int employeeId, final Path path) throws XFIException {
		// Preconditions are checked in order: configuration present, OTC enabled, non-zero
		// employee id, file exists. The first one that fails ends the push before any process id
		// or database entry is created.
		if (companyConfiguration == null) {
			throw new XFIException("Für diese Firma wurde die Ford-Schnittstelle nicht konfiguriert!");
		}
		if (!companyConfiguration.isOtcEnabled()) {
			throw new XFIException("Für die angegebene Firma " + companyConfiguration.getFirma().getFirmenNr() + " wurde die Schnittstelle 'OverTheCounter' nicht aktiviert!");
		}
		if (employeeId == 0) {
			throw new XFIException("Es wurde keine Mitarbeiter-ID gesetzt");
		}
		if (!Files.exists(path)) {
			throw new XFIException("Die übergebene Datei existiert nicht: " + path.toAbsolutePath());
		}

		Path dmsImportFile = null;
		try {
			// One process id ties together the temp copy name, both stored database files and the
			// transfer data, so all traces of a single push can be matched.
			int processId = this.databaseFileServer.getNextGlobalUniqueProcessId();
			// Files.copy without options fails if the target already exists; that IOException is
			// reported by the outer catch as a failed copy.
			String tmpFilename = Utils.createDebugFilename(new String[] {XFIInterface.OTC.toString(), "" + processId, "DMS-Export"}) + ".txt";
			dmsImportFile = this.fordService.getServerContext().getDmsEngine().getTmpPath().resolve(tmpFilename);
			Files.copy(path, dmsImportFile);

			int companyCode = companyConfiguration.getFirma().getFirmenNr();
			LoggerUtils.debug(logger, "[pushOverTheCounterUpdate] companyCode:{0}, employeeId:{1}, file:{2}. Datei wird vom DMS zum Versand übergeben",
					companyCode, employeeId, dmsImportFile.toAbsolutePath());

			// Daten in der DB speichern
			DatabaseFileBuilder databaseFileBuilder = this.databaseFileServer.createDatabaseFileBuilder();
			MetadataBuilder metadataBuilder = this.databaseFileServer.createMetadataBuilder();

			// Die ursprünglichen Daten in die Datenbank ablegen
			DatabaseFile rawInputData = null;
			TransferData transferData = null;
			try {
				databaseFileBuilder.init();
				metadataBuilder.init();
				// The raw DMS file is stored as a local trace file that is deleted automatically
				// after the configured number of keep days.
				rawInputData = databaseFileBuilder.from(dmsImportFile).setName("pushOTCUpdate.txt").setCompanyCode(companyConfiguration.getFirma().getFirmenNr()).setMediaType("text/plain")
						.setCreateBy(employeeId).autoDeleteIn(Duration.ofDays(this.databaseFileServer.getTracefilesKeepDays()))
						.withMetadata(metadataBuilder.setDirection(Metadata.Direction.Local).withDescription("OTC Roh-Daten vom DMS").setProcessId(processId).addTag(XFIInterface.OTC.name()).isTraceFile()
								.build())
						.build();
				// The transfer data is created before parsing so that every later failure can be
				// logged on it with setParseErrorLog.
				transferData = this.transferQueue.createNewTransferData(companyCode, processId, rawInputData.getId(), employeeId, null, null);
			} catch (DatabaseFileException e) {
				throw new XFIException("Datei konnte nicht eingeladen werden", e);
			}

			// DMS-Schnittstelle zum Auslesen der Daten
			List<DMSDataSet> dataSet;
			try {
				// A parse failure is recorded on the transfer data and then rethrown unchanged to
				// the caller.
				dataSet = DMSDataSet.loadDataSet(dmsImportFile);
			} catch (XFIException e) {
				this.transferQueue.setParseErrorLog(transferData, "Fehler beim Einlesen der DMS-Daten", e);
				throw e;
			}

			// Versuche die Daten zu übersetzen und validieren
			try {
				// An XFIException from createBOD is not handled by the catches below and
				// propagates without a parse-error entry.
				ProcessMessage processMessage = createBOD(companyConfiguration, dataSet);

				StringWriter writer = new StringWriter();
				Marshaller marshaller = this.transportFactoryJAXBContextClassLoader.createMarshaller(false);
				marshaller.marshal(processMessage, writer);

				// Die Daten können anscheinend interpretiert werden. Speichere die Daten ab.
				byte[] buf = writer.toString().getBytes("UTF-8");
				DatabaseFile parsedInputData = null;
				try {
					databaseFileBuilder.init();
					metadataBuilder.init();
					ByteArrayInputStream is = new ByteArrayInputStream(buf);
					parsedInputData = databaseFileBuilder.from(is).setName("processMessage.xml").setCompanyCode(companyCode).setSize(buf.length).setMediaType("text/xml").setCreateBy(employeeId)
							.setFileCreationTime(new Date()) // Erschaffen jetzt
							.withMetadata(metadataBuilder.setDirection(Metadata.Direction.Outgoing).setProcessId(processId).withDescription("Durch JAXB interpretierte OTC-Daten").addTag(XFIInterface.OTC.name())
									.build())
							.build();
				} catch (DatabaseFileException e) {
					this.transferQueue.setParseErrorLog(transferData, "Daten konnten nicht in die DB gespeichert werden", e);
					throw new XFIException("Daten konnten nicht gespeichert werden", e);
				}
				// The transfer data is only enqueued after the XML file was stored, and
				// sendTransferData later reloads exactly this file id.
				this.transferQueue.enqueueWithData(transferData, parsedInputData.getId());
				LoggerUtils.debug(logger, "[pushOverTheCounterUpdate] Datei erfolgreich angenommen und für den nächsten Versand vorgesehen");
			} catch (RuntimeException e) {
				this.transferQueue.setParseErrorLog(transferData, "Fehler beim Erstellen der Anfrage", e);
				throw new XFIException("Fehler beim Erstellen der Anfrage", e);
			} catch (JAXBException e) {
				this.transferQueue.setParseErrorLog(transferData, "Fehler beim serialisieren der Daten", e);
				throw new XFIException("Fehler beim serialisieren der Daten", e);
			} catch (UnsupportedEncodingException e) {
				this.transferQueue.setParseErrorLog(transferData, "Fehler beim serialisieren der Daten", e);
				throw new XFIException("Fehler beim serialisieren der Daten", e);
			}
		} catch (IOException e) {
			throw new XFIException("Konnte die Datei zur lokalen Verarbeitung nicht kopieren", e);
		} catch (DatabaseFileException e) {
			throw new XFIException("Datei konnte nicht verarbeitet werden", e);
		} finally {
			// Lösche die Datei, außer im Test-Modus
			if (!isTestActivated() && dmsImportFile != null) {
				try {
					Files.delete(dmsImportFile);
				} catch (IOException e) {
					logger.error("Konnte die Datei " + dmsImportFile.toAbsolutePath().toString() + " nach dessen Verarbeitung nicht löschen", e);
				}
			}
		}
	}

	/**
	 * Queue callback that sends one stored transfer. The result tells the queue what happened: OK
	 * after a successful call, TEMPFAIL for a port setup or known transient network problem,
	 * FORDERROR for other service errors, and OTHERERROR for local problems.
	 */
	@Override
	protected SendTransferDataResult sendTransferData(final TransferData transferData) {
		Holder<AcknowledgePartsInvoicePayload> responseHolder = new Holder<>();
		Holder<PayloadManifest> manifestHolder = new Holder<>();

		CompanyConfiguration companyConfiguration = this.fordService.findCompanyConfiguration(transferData.getCompanyNumber());

		try {
			// In a test environment without an active scenario, success is reported without any
			// network call, so queued data is confirmed there but never sent.
			if (Environment.IS_TEST_ENVIRONMENT && !isTestActivated()) {
				logger.warn("Datenübergabe in ein Test-System ohne aktivierten Test-Modus. Bestätige den Versand, aber führe keine Kommunikiation aus");
				return SendTransferDataResult.EmptyOkResult;
			}

			// Company and interface are checked again at send time, because the configuration can
			// change between enqueueing and sending.
			if (companyConfiguration == null) {
				LoggerUtils.error(logger, "[sendTransferData] companyCode:{0}, employeeId:{1}. Fehler beim Senden der Daten: Die angegebene Firma existiert nicht",
						transferData.getCompanyNumber(), transferData.getCreateBy());
				return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.OTHERERROR, "Die angegebene Firma existiert nicht");
			}

			if (!companyConfiguration.isOtcEnabled()) {
				LoggerUtils.error(logger,
						"[sendTransferData] companyCode:{0}, employeeId:{1}. Fehler beim Senden der Daten: Für die angegeben Firma ist die Schnittstelle OverTheCounter deaktiviert",
						transferData.getCompanyNumber(), transferData.getCreateBy());
				return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.OTHERERROR, "Für die angegeben Firma ist die Schnittstelle OverTheCounter deaktiviert");
			}

			// Datei laden und übertragen
			int fileId = transferData.getDataFileId();
			DatabaseFile dbFile = this.databaseFileServer.loadFile(fileId);

			Unmarshaller unmarshaller = this.transportFactoryJAXBContextClassLoader.createUnmarshaller();
			ProcessMessage processMessage = (ProcessMessage) unmarshaller.unmarshal(dbFile.getInputStream());
			ProcessPartsInvoicePayload payload = processMessage.getPayload();
			// createBOD always wraps exactly one content element, so any other count means the
			// stored file was not produced by this path.
			if (payload.getContent().size() != 1) {
				throw new XFIException("Im 'payload' der ProcessMessage darf immer nur exakt ein Element enhalten sein. Hier sind es jedoch " + payload.getContent().size() + " Elemente!");
			}
			ProcessPartsInvoiceContent content = (ProcessPartsInvoiceContent) payload.getContent().get(0);
			// The content id is set on the payload element and the manifest below points to that
			// same content object, which links the manifest entry to this payload.
			String contentId = "star";
			content.setId(contentId);

			LoggerUtils.info(logger, "[sendTransferData - companyCode:{0}, employeeId:{1}] Übermittle OTC-Daten an Ford", transferData.getCompanyNumber(), transferData.getCreateBy());
			StarTransportPortTypes port = getProcessPort(companyConfiguration);

			// Im Manifest muss die richtige Version der Struktur des Payloads übergeben werden
			PayloadManifest payloadManifest = transportFactory.createPayloadManifest();
			Manifest manifest = transportFactory.createManifest();
			payloadManifest.getManifest().add(manifest);
			manifest.setContentID(content);
			manifest.setNamespaceURI("http://www.starstandard.org/STAR/5");
			manifest.setElement("ProcessPartsInvoiceWebService");
			manifest.setVersion("5.10.2");

			// The trace handler is attached to the shared port under this company and process id
			// before the call.
			attachTraceHandler(XFIInterface.OTC, port, companyConfiguration.getFirma().getFirmenNr(), transferData.getProcessId(), "Gesendete OTC-Daten");

			try {
				// Only WebServiceException is handled here; any other runtime failure from the
				// call leaves this method.
				port.processMessage(payload, payloadManifest, responseHolder, manifestHolder);
			} catch (WebServiceException e) {
				// Spezielle Fehlerabfangung
				String temporaryProblemMessage = handleWellKnownTemporarlyProblems(logger, "sendTransferData", companyConfiguration.getFirma().getFirmenNr(), transferData.getCreateBy(), e);
				if (temporaryProblemMessage != null) {
					// Bekanntes, vorübergehendes Problem: als temporärer Fehler melden
					return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.TEMPFAIL, temporaryProblemMessage, e);
				}

				// Kein bekanntes Problem, Fehlerdetails ermitteln
				String message = "Fehler während des Sendevorgangs. Ausnahme '" + e.getLocalizedMessage() + "'. Die Daten werden nicht erneut gesendet!";
				// For SOAP faults the fault code, fault string and each detail child on its own
				// line are appended to the message; "-" stands for a fault without detail.
				if (e instanceof SOAPFaultException) {
					// Zusätliche Daten auslesen
					SOAPFaultException soapFault = (SOAPFaultException) e;
					SOAPFault fault = soapFault.getFault();
					if (fault != null) {
						String faultDetails = "-";
						if (fault.hasDetail()) {
							faultDetails = "";
							Detail d = fault.getDetail();
							Iterator<?> iter = d.getChildElements();
							while (iter.hasNext()) {
								faultDetails += "\n\t- " + iter.next().toString();
							}
						}
						String faultInfos = "Fault-Code: " + fault.getFaultCode() + "\nFault-String: " + fault.getFaultString() + "\nFault-Details: " + faultDetails;
						message += "\n\nFault-Infos\n" + faultInfos;
					}
				}
				LoggerUtils.error(logger, e, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(), transferData.getProcessId(), message);
				return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.FORDERROR, message, e);
			}

			return SendTransferDataResult.EmptyOkResult;
		} catch (DatabaseFileException | JAXBException e) {
			LoggerUtils.error(logger, e, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(), transferData.getProcessId(),
					"Fehler beim Einladen der Datei aus der Datenbank");
			return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.OTHERERROR, "Fehler beim Einladen der Datei aus der Datenbank", e);
		} catch (SOAPException e) {
			LoggerUtils.error(logger, e, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(), transferData.getProcessId(),
					"Fehler beim Beziehen des ProcessPorts");
			return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.TEMPFAIL, "Fehler beim Beziehen des ProcessPorts", e);
		} catch (XFIException e) {
			LoggerUtils.error(logger, e, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(), transferData.getProcessId(), "Fehler beim Senden der Daten");
			this.transferQueue.setParseErrorLog(transferData, "Fehler beim Senden der Daten", e);
			return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.OTHERERROR, "Fehler beim Senden der Daten", e);
		}
	}

	/**
	 * Stellt den Port für den Service 'ProcessPartsInvoice' bereit. Der Port wird einmalig erstellt und danach wiederverwendet.
	 * 
	 * @param companyConfiguration
	 *          Konfiguration für die Firma. Wird für den Header 'Site Code' benötigt.
	 * @return Port für die Übertragung an Ford
	 * @throws SOAPException
	 *           Fehler beim Setzen der Header
	 */
	private synchronized StarTransportPortTypes getProcessPort(CompanyConfiguration companyConfiguration) throws SOAPException {
		// On first use the port is created with WS-Addressing and verbose pretty logging, its
		// endpoint is picked from the test flags, it gets the common client defaults and it is
		// cached. The method is synchronized so that only one port is ever built.
		StarTransportPortTypes processPort = this.processPort;
		if (processPort == null) {
			LoggingFeature loggingFeature = new LoggingFeature();
			loggingFeature.setPrettyLogging(true);
			loggingFeature.setVerbose(true);
			loggingFeature.setLogMultipart(true);

			ProcessPartsInvoiceWebService service = null;
			service = new ProcessPartsInvoiceWebService();

			processPort = service.getProcessPartsInvoiceStarTransport(new WSAddressingFeature(), loggingFeature);
			if (isTestActivated()) {
				String endpoint = endpoint("https://b2dgwqa.ford.com/5027/StarTransport2");
				if (isMotiveRetailTest()) {
					// Motive Retail agiert immer gegen den Mockservice.
					endpoint = endpoint("https://exchange-staging.motiveintegrator.com/mockservice/ford/fmc-5-1/otc");
				}

				logger.warn("Testumgebung: Setze Endpunkt auf " + endpoint);
				((BindingProvider) processPort).getRequestContext().put("javax.xml.ws.service.endpoint.address", endpoint);
			} else {
				((BindingProvider) processPort).getRequestContext().put("javax.xml.ws.service.endpoint.address", endpoint("https://b2dgw.ford.com/5027/StarTransport2"));
			}
			// Konfiguration aller Ports mit den Standardwerten, die alle Ports benötigen.
			configureClientWithDefaults(processPort);
			this.processPort = processPort;
		}

		// Setze die Adressierung auf das Ziel
		reconfigureAdressing(processPort, ADRESSING_TO);

		// Header mit dem Site-Code der Firma setzen
		appendSiteCodeHeader(processPort, companyConfiguration.getSiteCode());

		return processPort;
	}

	/**
	 * This interface only sends data, so every import request returns OTHERERROR and imports
	 * nothing.
	 */
	@Override
	protected ImportTransferDataResult importTransferData(final TransferData transferData) throws XFIException {
		logger.error("Für OverTheCounter gibt es keine Einzuspielenden Daten");
		return ImportTransferDataResult.CreateResult(ImportTransferDataResult.ImportResult.OTHERERROR, "Für OverTheCounter gibt es keine Einzuspielenden Daten");
	}

	/**
	 * Erstellt das BOD ProcessPartsInvoice
	 * 
	 * @param companyConfiguration
	 *          Konfiguration für die Firma. Wird für die Händlernummer benötigt.
	 * @param dmsDataSets
	 *          DMS-Daten von der Import-Datei
	 * @return {@link ProcessMessage}
	 */
	private ProcessMessage createBOD(CompanyConfiguration companyConfiguration, List<DMSDataSet> dmsDataSets) throws XFIException {
		// Builds one invoice document for the whole file: one PartsInvoice per DMS data set and,
		// inside it, one invoice line per part. An empty list still produces a valid wrapper with
		// an empty data area.
		ProcessPartsInvoiceType processPartsInvoiceType = starstandardFactory.createProcessPartsInvoiceType(); // StarStandard
		// This release id has to agree with the manifest version set in sendTransferData.
		processPartsInvoiceType.setReleaseID("5.10.2");
		processPartsInvoiceType.setSystemEnvironmentCode(getSystemEnvironmentCode());
		processPartsInvoiceType.setLanguageCode(LanguageEnumeratedType.DE_DE);

		// Application Area
		ApplicationAreaType applicationArea = starstandardFactory.createApplicationAreaType(); // StarStandard
		processPartsInvoiceType.setApplicationArea(applicationArea);
		SenderType sender = starstandardFactory.createSenderType(); // StarStandard
		applicationArea.setSender(sender);
		DestinationType destination = starstandardFactory.createDestinationType();

		applicationArea.setDestination(destination);
		applicationArea.setCreationDateTime(XMLUtils.createXMLGregorianCalendar(new Date(), true, false));
		// A random UUID is used as BOD id, so every call produces a new id even for the same input
		// file.
		applicationArea.setBODID(createUnqualifiedIdentifier(UUID.randomUUID().toString()));

		// Sender
		sender.setTaskID(createUnqualifiedIdentifier("D"));
		sender.setCreatorNameCode(createUnqualifiedText("FSOFT"));
		sender.setSenderNameCode(createUnqualifiedCode("XX"));
		sender.setDealerNumberID(createUnqualifiedIdentifier(companyConfiguration.getDealerNumber()));
		sender.setAreaNumber(createUnqualifiedText("1"));
		sender.setDealerCountryCode(CountryEnumeratedType.DEU);
		sender.setLanguageCode("de-DE");
		sender.setSystemVersion(this.fordService.getServerContext().getSystemInformation().getDmsVersion().getShortVersion());
		sender.setPartyID(createUnqualifiedIdentifier("CPS001"));

		// Data Area
		ProcessPartsInvoiceDataAreaType processPartsInvoiceDataArea = starstandardFactory.createProcessPartsInvoiceDataAreaType(); // StarStandard
		processPartsInvoiceType.setProcessPartsInvoiceDataArea(processPartsInvoiceDataArea);

		// Process
		ProcessType processType = oagisObjectFactory.createProcessType(); // OAGIS
		processPartsInvoiceDataArea.setProcess(processType);
		ActionCriteriaType actionCriteria = oagisObjectFactory.createActionCriteriaType(); // OAGIS
		processType.getActionCriteria().add(actionCriteria);
		ActionExpressionType actionExpression = oagisObjectFactory.createActionExpressionType(); // OAGIS
		actionCriteria.getActionExpression().add(actionExpression);
		// One action criterion with value "S" and action code Add covers all invoices in the data
		// area.
		actionExpression.setValue("S");
		actionExpression.setActionCode("Add"); // Add

		// Part-Invoice: Verkäufe
		for (DMSDataSet dmsDataSet : dmsDataSets) {
			PartsInvoiceType partsInvoiceType = starstandardFactory.createPartsInvoiceType(); // StarStandard
			processPartsInvoiceDataArea.getPartsInvoice().add(partsInvoiceType);

			DMSHeader header = dmsDataSet.getHeader();
			DMSCustomer shipTo = dmsDataSet.getShipTo();
			DMSCustomer soldTo = dmsDataSet.getSoldTo();
			DMSSoldBy soldBy = dmsDataSet.getSoldBy();

			// Header
			PartsInvoiceHeaderType partsInvoiceHeaderType = starstandardFactory.createPartsInvoiceHeaderType(); // StarStandard
			partsInvoiceType.setPartsInvoiceHeader(partsInvoiceHeaderType);
			// The document date is the time of conversion, while the invoice date is the sales
			// date from the DMS header.
			partsInvoiceHeaderType.setDocumentDateTime(XMLUtils.createXMLGregorianCalendar(LocalDateTime.now(), true, false));
			DocumentIdentificationGroupType documentIdentificationGroupType = starstandardFactory.createDocumentIdentificationGroupType(); // StarStandard
			partsInvoiceHeaderType.setDocumentIdentificationGroup(documentIdentificationGroupType);
			DocumentIdentificationType documentIdentificationType = starstandardFactory.createDocumentIdentificationType(); // StarStandard
			documentIdentificationGroupType.setDocumentIdentification(documentIdentificationType);
			documentIdentificationType.setDocumentID(createUnqualifiedIdentifier("" + header.getInvoiceNumber()));
			partsInvoiceHeaderType.setInvoiceDate(XMLUtils.createXMLGregorianCalendar(header.getSalesDate(), false, false));

			AmountType amountType = unqualifiedObjectFactory.createAmountType(); // StarUnqualifiedDataTypes
			// Discount, freight and tax are each wrapped as an EUR amount; tax is added as a
			// single entry of type TOTAL.
			amountType.setValue(BigDecimal.valueOf(header.getRabatt()));
			amountType.setCurrencyID("EUR");
			partsInvoiceHeaderType.setPartsDiscountAmount(amountType);

			ChargesType chargesType = starstandardFactory.createChargesType(); // StarStandard
			partsInvoiceHeaderType.setCharges(chargesType);
			amountType = unqualifiedObjectFactory.createAmountType(); // StarUnqualifiedDataTypes
			amountType.setValue(BigDecimal.valueOf(header.getFracht()));
			amountType.setCurrencyID("EUR");
			chargesType.setDeliveryChargeAmount(amountType);

			TaxType taxType = starstandardFactory.createTaxType(); // StarStandard
			partsInvoiceHeaderType.getTax().add(taxType);
			taxType.setTaxTypeCode(TaxTypeEnumeratedType.TOTAL);
			amountType = unqualifiedObjectFactory.createAmountType(); // StarUnqualifiedDataTypes
			amountType.setValue(BigDecimal.valueOf(header.getSteuer()));
			amountType.setCurrencyID("EUR");
			taxType.setTaxAmount(amountType);

			PartyABIEType soldToParty = starstandardFactory.createPartyABIEType(); // StarStandard
			partsInvoiceHeaderType.setSoldToParty(soldToParty);
			// Sold-to and ship-to each get the party id "D" first, and the remaining fields are
			// then copied from their customer bean.
			soldToParty.getPartyID().add(createUnqualifiedIdentifier("D"));
			copyCustomerBeanToParty(soldTo, soldToParty);

			PartyABIEType shipToParty = starstandardFactory.createPartyABIEType(); // StarStandard
			partsInvoiceHeaderType.setShipToParty(shipToParty);
			shipToParty.getPartyID().add(createUnqualifiedIdentifier("D"));
			copyCustomerBeanToParty(shipTo, shipToParty);

			partsInvoiceHeaderType.setPartsInvoiceType(createUnqualifiedCode("U"));

			// Setze den Verkäufer
			PartyABIEType soldByParty = starstandardFactory.createPartyABIEType(); // StarStandard
			partsInvoiceHeaderType.setSoldByParty(soldByParty);
			PersonType personType = starstandardFactory.createPersonType(); // StarStandard
			soldByParty.setSpecifiedPerson(personType);

			IdentifierType identifierType = null;
			// The seller gets up to two ids, one with scheme "local" and one with scheme "STARS",
			// each only when present; if both are null the person element has no ids.
			if (soldBy.getSpecifiedPersonId() != null) {
				identifierType = unqualifiedObjectFactory.createIdentifierType(); // StarUnqualifiedDataTypes
				personType.getID().add(identifierType);
				identifierType.setValue(soldBy.getSpecifiedPersonId());
				identifierType.setSchemeID("local");
			}
			if (soldBy.getStarsId() != null) {
				identifierType = unqualifiedObjectFactory.createIdentifierType(); // StarUnqualifiedDataTypes
				personType.getID().add(identifierType);
				identifierType.setValue(soldBy.getStarsId());
				identifierType.setSchemeID("STARS");
			}

			// The numeric customer-type code is turned into text by concatenation, for example 3
			// becomes "3".
			partsInvoiceHeaderType.setPartsCustomerTypeCode(createUnqualifiedCode("" + soldBy.getPartsCustomerTypeCode()));
			partsInvoiceHeaderType.setPartsInvoiceTypeDescription(createUnqualifiedText(soldBy.getSaleTypeDescription()));

			// Part-Invoice: Positionen für den Verkauf
			for (DMSPart dmsPartSold : dmsDataSet.getParts()) {
				PartsInvoiceLineType partsInvoiceLineType = starstandardFactory.createPartsInvoiceLineType(); // StarStandard
				partsInvoiceType.getPartsInvoiceLine().add(partsInvoiceLineType);
				PartsProductItemType partsProductItemType = starstandardFactory.createPartsProductItemType(); // StarStandard
				partsInvoiceLineType.setPartsProductItem(partsProductItemType);
				partsProductItemType.getPartName().add(createUnqualifiedText(dmsPartSold.getName()));

				// Artikelnummer
				ItemIdentificationGroupType itemIdentificationGroupType = starstandardFactory.createItemIdentificationGroupType(); // StarStandard
				partsProductItemType.setItemIdentificationGroup(itemIdentificationGroupType);
				ItemIdentificationType itemIdentificationType = null;

				// The part number is sent as up to three identifications, prefix, base and suffix,
				// and null parts are skipped; for example prefix and base without a suffix give
				// two entries.
				if (dmsPartSold.getNrPrefix() != null) {
					itemIdentificationType = starstandardFactory.createItemIdentificationType(); // StarStandard
					itemIdentificationGroupType.getItemIdentification().add(itemIdentificationType);
					identifierType = createUnqualifiedIdentifier(dmsPartSold.getNrPrefix());
					identifierType.setSchemeID("part prefix");
					itemIdentificationType.setItemID(identifierType);
				}
				if (dmsPartSold.getNrBase() != null) {
					itemIdentificationType = starstandardFactory.createItemIdentificationType(); // StarStandard
					itemIdentificationGroupType.getItemIdentification().add(itemIdentificationType);
					identifierType = createUnqualifiedIdentifier(dmsPartSold.getNrBase());
					identifierType.setSchemeID("part base");
					itemIdentificationType.setItemID(identifierType);
				}
				if (dmsPartSold.getNrSuffix() != null) {
					itemIdentificationType = starstandardFactory.createItemIdentificationType(); // StarStandard
					itemIdentificationGroupType.getItemIdentification().add(itemIdentificationType);
					identifierType = createUnqualifiedIdentifier(dmsPartSold.getNrSuffix());
					identifierType.setSchemeID("part suffix");
					itemIdentificationType.setItemID(identifierType);
				}

				QuantityType quantityType = qualifiedObjectFactory.createQuantityType(); // StarQualifiedDataTypes
				partsInvoiceLineType.setOrderQuantity(quantityType);
				quantityType.setValue(BigDecimal.valueOf(dmsPartSold.getMenge()));

				// Verkaufspreis
				PriceABIEType price = null;
				price = starstandardFactory.createPriceABIEType(); // StarStandard
				partsInvoiceLineType.getPrice().add(price);
				price.setPriceCode(PriceEnumeratedType.UNIT_PRICE);
				amountType = unqualifiedObjectFactory.createAmountType(); // StarUnqualifiedDataTypes
				amountType.setValue(BigDecimal.valueOf(dmsPartSold.getVk()));
				amountType.setCurrencyID("EUR");
				price.setChargeAmount(amountType);

				// EK-Preis
				price = starstandardFactory.createPriceABIEType(); // StarStandard
				partsInvoiceLineType.getPrice().add(price);
				price.setPriceCode(PriceEnumeratedType.PART_COST);
				amountType = unqualifiedObjectFactory.createAmountType(); // StarUnqualifiedDataTypes
				amountType.setValue(BigDecimal.valueOf(dmsPartSold.getEk()));
				amountType.setCurrencyID("EUR");
				price.setChargeAmount(amountType);
			}
		}

		// ProcessPartsInvoiceContent
		ProcessPartsInvoiceContent content = transportFactory.createProcessPartsInvoiceContent();
		content.setProcessPartsInvoice(processPartsInvoiceType);

		ProcessPartsInvoicePayload payload = transportFactory.createProcessPartsInvoicePayload();
		payload.getContent().add(content);

		ProcessMessage processMessage = transportFactory.createProcessMessage();
		processMessage.setPayload(payload);

		return processMessage;
	}

}
