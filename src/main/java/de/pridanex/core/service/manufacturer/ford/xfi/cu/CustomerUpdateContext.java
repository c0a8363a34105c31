/*
 * Sends customer master data from the DMS to the manufacturer's customer-information SOAP service,
 * then feeds the manufacturer customer IDs it returns back into the DMS. A push through the
 * generic servlet method "pushCustomerUpdate" copies the DMS export file, stores it as a trace
 * file and parses it into DMSDataSet records. createBOD turns these records into a STAR
 * ProcessMessage, which is marshalled to XML, stored and enqueued on the TransferQueue. The queue
 * later calls sendTransferData, which posts the stored XML through a lazily created, shared port,
 * records the acknowledgement and writes a "customer number|manufacturer ID" import file;
 * importTransferData then hands that file to the DMS. start must run first, because it creates the
 * JAXB loader and the queue, and the persisted test-scenario settings decide the endpoints and
 * whether temporary files are kept.
 */
package de.pridanex.core.service.manufacturer.ford.xfi.cu;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ProcessType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.NameType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.AcknowledgeCustomerInformationDataAreaType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.AcknowledgeCustomerInformationType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.AddressABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ApplicationAreaType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.CommunicationABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ContactABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.CustomerInformationDetailType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.CustomerInformationHeaderType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.CustomerInformationType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.DestinationType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.DocumentIdentificationGroupType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.DocumentIdentificationType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.OccupationABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.OrganizationABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PartyABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PersonType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PrivacyType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ProcessCustomerInformationDataAreaType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ProcessCustomerInformationType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.SenderType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.CountryEnumeratedType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.GenderEnumeratedType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.LanguageEnumeratedType;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.AcknowledgeCustomerInformationContent;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.AcknowledgeCustomerInformationPayload;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.Manifest;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.ObjectFactory;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.PayloadManifest;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.ProcessCustomerInformationContent;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.ProcessCustomerInformationPayload;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.ProcessMessage;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.ProcessMessageResponse;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.bindings.ProcessCustomerInformationWebService;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.bindings.StarTransportPortTypes;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.api.cobol.CobolRuntimeException;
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
import de.pridanex.core.statics.Environment;
import de.pridanex.core.utils.Utils;
import de.pridanex.shared.JAXBContextLoader;
import de.fernausoft.commons.JSONUtils;
import de.bravania.shared.basedata.CustomerType;
import de.bravania.shared.basedata.Salutation;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;
import de.bravania.shared.db.file.DatabaseFile;
import de.bravania.shared.db.file.DatabaseFileBuilder;
import de.bravania.shared.db.file.DatabaseFileException;
import de.bravania.shared.db.file.metadata.Metadata;
import de.bravania.shared.db.file.metadata.MetadataBuilder;
import de.bravania.shared.service.manufacturer.ford.xfi.EvaluationType;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plugs into three hosts at once: as a DynamicSubService it is started, stopped and asked to
 * validate configuration; as a GenericServlet it receives client calls; as an
 * AbstractXFIServiceContext it supplies the send and import steps that the transfer queue drives.
 */
public class CustomerUpdateContext extends AbstractXFIServiceContext implements DynamicSubService, GenericServlet {

	private static Logger						logger								= Logger.getLogger(CustomerUpdateContext.class);

	/**
	 * WS-Addressing "To" value; getProcessPort writes it onto the shared port before every send.
	 */
	private static final String					ADRESSING_TO						= "urn:ford/star/services/v1/GUDB/ProcessCustomerInformationWebService/5.10";

	/**
	 * Shared factory for all transport wrapper objects. Its class is also what seeds the JAXB
	 * context in start and in main, so every transport type it can create can also be
	 * (un)marshalled.
	 */
	private static ObjectFactory				transportFactory					= new ObjectFactory();

	/**
	 * Cached SOAP port, null until the first send. Only getProcessPort creates it, under this
	 * object's lock. startTestCase and stopTestCase re-point its endpoint only when it already
	 * exists; otherwise getProcessPort picks the endpoint when it creates the port.
	 */
	private StarTransportPortTypes				processPort							= null;
	/**
	 * Created in start. Every marshal and unmarshal in this class goes through it, so pushes and
	 * sends depend on start having run.
	 */
	private JAXBContextLoader transportFactoryJAXBContextClassLoader = null;
	/**
	 * Created in start only after any saved test scenario has been restored. shutdown checks it
	 * for null because start may have failed before it was assigned.
	 */
	private TransferQueue transferQueue;

	public CustomerUpdateContext(FordService fordService) {
		super(fordService);
	}

	@Override
	public void start() throws ServiceException {
		// The context is built from the transport ObjectFactory class, which lets it handle
		// ProcessMessage as well as ProcessMessageResponse.
		this.transportFactoryJAXBContextClassLoader = JAXBContextLoader.newInstance(new Class[] { transportFactory.getClass() });
		// Client calls addressed to "Ford::CU" are routed to genericServletRequest. shutdown
		// removes the receiver again under the same key, so both strings must stay identical.
		fordService.getServerContext().getGenericMessageReceiverContext().setGenericServerMessageReceiver("Ford::CU", this);
		try {
			// Ein zuvor aktiviertes Testszenario wiederherstellen
			String evaluationTypeString = fordService.getSettings().getString("cu.test.evaluation-type");
			// These settings keys are written by startTestCase and deleted by stopTestCase. A
			// stored name that is not an EvaluationType constant makes valueOf throw
			// IllegalArgumentException, which the XFIException handler below does not catch.
			if (evaluationTypeString != null) {
				EvaluationType evaluationType = EvaluationType.valueOf(evaluationTypeString);
				String evaluationTypeId = fordService.getSettings().getString("cu.test.evaluation-type-id");
				String triggerId = fordService.getSettings().getString("cu.test.trigger-id");
				// The trigger id may be absent; it only changes the log line here and is passed on
				// unchanged.
				if (triggerId == null) {
					logger.warn("Wiederherstellen des Testszenarios " + evaluationType);
				}
				else {
					logger.warn("Wiederherstellen des Testszenarios " + evaluationType + " mit der triggerId: " + triggerId);
				}
				// The scenario is restored before the queue starts, so entries resumed by the
				// queue are already sent with the test settings.
				enableTestSzenario(evaluationType, evaluationTypeId, triggerId);
			}
			// loadDataAndStart lets the queue begin calling sendTransferData and
			// importTransferData on this object.
			transferQueue = new TransferQueue(fordService, this, databaseEngine, databaseFileServer, XFIInterface.CU);
			transferQueue.loadDataAndStart();
		} catch (XFIException e) {
			throw new ServiceException(e);
		}
	}

	@Override
	public void shutdown() {
		// Null when start failed before creating the queue.
		if (transferQueue != null) {
			transferQueue.shutdown();
		}
		// Same key as the one registered in start.
		fordService.getServerContext().getGenericMessageReceiverContext().removeGenericServerMessageReceiver("Ford::CU");
	}

	@Override
	public GenericServletResponse genericServletRequest(String method, GenericServletParameter parameter) throws GenericException {
		JSONObject params = parameter.getRequestParameter();
		ClientSession clientSession = parameter.getClientSession();
		LoginSession loginSession = parameter.getLoginSession();
		// "pushCustomerUpdate" is the only method offered; any other name is answered with a
		// GenericException.
		switch (method) {

			case "pushCustomerUpdate":
				return pushCustomerUpdate(params, clientSession, loginSession);

			default:
				throw new GenericException("Unbekannte Funktion " + method);
		}
	}

	@Override
	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
		// For every DMS company, the enable flag is checked. An enabled company must also have a
		// non-empty dealer number, which createBOD later sends as DealerNumberID. The test result
		// is always recorded on the enable entry, including the error for a missing dealer number.
		List<Firma> firmen = fordService.getServerContext().getDmsEngine().getFirmen();
		ConfigurationChangeEntry entry = null;
		for (Firma f : firmen) {
			entry = event.getConfigurationChangeEntry(f.getFirmenNr(), "company[{company}].cu.enable");
			if (entry.getNewValue().getBoolean()) {
				ConfigurationChangeEntry checkParam = event.getConfigurationChangeEntry(f.getFirmenNr(), "company[{company}].dealer-number");
				if (!checkParam.getNewValue().isNotEmpty()) {
					entry.setTestResult(ConfigurationChangeEntry.Result.Error, "CU in Firma " + f.getFirmenNr() + " benötigt die Händlernummer");
					// Skips the Ok result below, so the error stays on the entry.
					continue;
				}
				entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
			}
			else {
				entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
			}
		}
	}

	@Override
	public synchronized void startTestCase(EvaluationType evaluationType, String triggerId) throws XFIException {
		LoggerUtils.warn(logger, "Aktiviere Test-Szenario {0} mit der triggerID {1}", evaluationType, triggerId);

		String evaluationTypeId = null;
		switch (evaluationType) {
			case MOCK:
				evaluationTypeId = "4527e7e0-71ec-4ff7-bb99-600ebff01c24";
				break;
			case BASIC:
				evaluationTypeId = "bc7ddc9d-e55e-4112-86a7-5e19946d08d8";
				break;
			case PHASE1:
				evaluationTypeId = "05648e56-0808-4db1-a42a-261c5ee87ce8";
				break;
			case PHASE2:
				// PHASE2 runs without an evaluation id and without a trigger id, even when a
				// trigger id was passed in.
				evaluationTypeId = null;
				triggerId = null;
				break;
			default:
				throw new XFIException("Der Evaluation-Type " + evaluationType + " ist nicht bekannt");
		}

		enableTestSzenario(evaluationType, evaluationTypeId, triggerId);

		// A port that does not exist yet gets its endpoint from isTestActivated when
		// getProcessPort creates it, so only an already cached port has to be changed here.
		if (processPort != null) {
			String endpoint = endpoint("https://b2dgwqa.ford.com/5027/StarTransport2");
			// The isMotiveRetailTest case replaces the test endpoint with a mock-service endpoint.
			if (isMotiveRetailTest()) {
				endpoint = endpoint("https://exchange-staging.motiveintegrator.com/mockservice/ford/fmc-5-1/customerupdate");
			}
			logger.warn("Testumgebung: Setze Endpunkt auf " + endpoint);
			((BindingProvider) processPort).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
		}
		fordService.getSettings().setString("cu.test.evaluation-type", evaluationType.toString());
		fordService.getSettings().setString("cu.test.evaluation-type-id", evaluationTypeId);
		fordService.getSettings().setString("cu.test.trigger-id", triggerId);

	}

	@Override
	public void stopTestCase() throws XFIException {
		logger.info("Wechsel in den LIVE-Modus");
		disableTestSzenario();

		if (processPort != null) {
			if (!Environment.IS_TEST_ENVIRONMENT) {
				logger.info("Setze Endpunkt auf LIVE-Betrieb: https://b2dgw.ford.com/5027/StarTransport2");
				((BindingProvider) processPort).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint("https://b2dgw.ford.com/5027/StarTransport2"));
			}
		}
		fordService.getSettings().delete("cu.test.evaluation-type");
		fordService.getSettings().delete("cu.test.evaluation-type-id");
		fordService.getSettings().delete("cu.test.trigger-id");
	}

	/**
	 * The client passes only a file name, which is resolved inside the DMS tmp directory. The
	 * employee and company come from the login session, and the pushed file is removed after
	 * processing whether processing succeeded or failed.
	 */
	protected GenericServletResponse pushCustomerUpdate(JSONObject params, ClientSession clientSession, LoginSession loginSession) throws GenericException {
		JSONUtils.requireParameterNonNull(params, "filename");
		String filename = params.getString("filename");
		if (loginSession == null) {
			throw new GenericException("Keine LoginSession angegeben");
		}
		int employeeId = loginSession.getMitarbeiter().getId();
		int companyCode = loginSession.getMitarbeiter().getCompanyCode();
		CompanyConfiguration companyConfiguration = fordService.findCompanyConfiguration(companyCode);
		Path tmpPath = fordService.getServerContext().getDmsEngine().getTmpPath();
		Path path = tmpPath.resolve(filename);
		// Both paths are normalized before comparison so that ".." segments cannot leave the tmp
		// directory. For example, "../etc/x" normalizes outside the base and is rejected, and ""
		// or "." normalizes to the base directory itself and is rejected too; "cu.txt" passes.
		Path basePath = tmpPath.toAbsolutePath().normalize();
		Path normalizedPath = path.toAbsolutePath().normalize();
		if (!normalizedPath.startsWith(basePath) || normalizedPath.equals(basePath)) {
			// This check runs before the try block, so a rejected name leaves nothing to delete.
			throw new GenericException("Ungültiger Dateiname " + filename);
		}
		try {
			pushCustomerUpdate(companyConfiguration, employeeId, path);
		} catch (XFIException e) {
			throw new GenericException(e);
		}
		finally {
			try {
				// Runs after success and after failure alike. The private overload works on its
				// own copy, so the original can always go. If the file never existed, the
				// NoSuchFileException is only logged.
				Files.delete(path);
			} catch (IOException e) {
				logger.error("Konnte die Datei " + path.toAbsolutePath().toString() + " nach dessen Verarbeitung nicht löschen", e);
			}
		}
		return GenericServletResponse.VOID;
	}

	/**
	 * The checks run in a fixed order (configuration present, interface enabled, employee id set,
	 * file exists) and each fails with its own XFIException before anything is stored or enqueued.
	 */
	private void pushCustomerUpdate(CompanyConfiguration companyConfiguration, int employeeId, Path path) throws XFIException {
		if (companyConfiguration == null) {
			throw new XFIException("Für diese Firma wurde die Ford-Schnittstelle nicht konfiguriert!");
		}
		if (!companyConfiguration.isCustomerUpdateEnabled()) {
			throw new XFIException("Für die angegebene Firma " + companyConfiguration.getFirma().getFirmenNr() + " wurde die Schnittstelle 'CustomerUpdate' nicht aktiviert!");
		}
		if (employeeId == 0) {
			throw new XFIException("Es wurde keine Mitarbeiter-ID gesetzt");
		}
		if (!Files.exists(path)) {
			throw new XFIException("Die übergebene Datei existiert nicht: " + path.toAbsolutePath());
		}
		Path dmsImportFile = null;
		try {
			// This single process id ties the raw trace file, the generated XML, the transfer
			// record and later the response files together.
			int processId = this.databaseFileServer.getNextGlobalUniqueProcessId();
			// The copy is named from the interface, process id and "DMS-Export", so every push
			// gets its own file. If the target already exists, Files.copy throws and the push
			// fails with the copy error below.
			String tmpFilename = Utils.createDebugFilename(new String[] { XFIInterface.CU.toString(), "" + processId, "DMS-Export" }) + ".txt";
			dmsImportFile = fordService.getServerContext().getDmsEngine().getTmpPath().resolve(tmpFilename);

			Files.copy(path, dmsImportFile);
			int companyCode = companyConfiguration.getFirma().getFirmenNr();
			LoggerUtils.debug(logger, "[pushCustomerUpdate] companyCode:{0}, employeeId:{1}, file:{2}. Datei wird vom DMS zum Versand übergeben", companyCode, employeeId, dmsImportFile.toAbsolutePath());

			DatabaseFileBuilder databaseFileBuilder = databaseFileServer.createDatabaseFileBuilder();
			MetadataBuilder metadataBuilder = databaseFileServer.createMetadataBuilder();
			DatabaseFile rawInputData = null;
			TransferData transferData = null;
			try {
				// The builders are reset before each use because the same two instances are reused
				// for the XML file further down.
				databaseFileBuilder.init();
				metadataBuilder.init();
				// The raw export is kept as a trace file and deleted automatically after the
				// configured number of days.
				rawInputData = databaseFileBuilder.from(dmsImportFile).setName("pushCustomerUpdate.txt").setCompanyCode(companyConfiguration.getFirma().getFirmenNr())
						.setMediaType("text/plain").setCreateBy(employeeId).autoDeleteIn(Duration.ofDays(this.databaseFileServer.getTracefilesKeepDays())).withMetadata(
								metadataBuilder.setDirection(Metadata.Direction.Local).withDescription("CustomerUpdate Roh-Daten vom DMS").setProcessId(processId).addTag(XFIInterface.CU.name())
										.isTraceFile().build())
						.build();
				// The transfer record is created before parsing so that parse failures can be
				// logged against it.
				transferData = transferQueue.createNewTransferData(companyCode, processId, rawInputData.getId(), employeeId, null, null);
			} catch (DatabaseFileException e) {
				throw new XFIException("Datei konnte nicht eingeladen werden", e);
			}
			List<DMSDataSet> dataSet;
			try {
				// A parse failure is logged on the transfer record and then rethrown unchanged to
				// the caller.
				dataSet = DMSDataSet.loadDataSet(dmsImportFile);
			} catch (XFIException e) {
				this.transferQueue.setParseErrorLog(transferData, "Fehler beim Einlesen der DMS-Daten", e);
				throw e;
			}
			// A set removes repeated customers. Three data sets for customers 17, 17 and 42 (for
			// example, owner and driver of different vehicles) give processedCustomers [17, 42];
			// the order follows the HashSet and is not fixed.
			Set<Integer> listOfCustomerNumbers = new HashSet<>();
			for (DMSDataSet data : dataSet) {
				listOfCustomerNumbers.add(data.getCustomer().getKdnr());
			}
			// Produces {"processedCustomers":[...]}. sendTransferData reads exactly this key to
			// match the response against what was sent.
			JSONObject exchangeInformation = new JSONObject();
			JSONArray customerNumbers = new JSONArray();
			exchangeInformation.put("processedCustomers", customerNumbers);
			for (Integer kdnr : listOfCustomerNumbers) {
				customerNumbers.put(kdnr);
			}
			try {
				// An XFIException from createBOD, such as an unknown VIN relationship, is not
				// caught by the handlers of this try. It propagates without a parse-error entry on
				// the transfer record.
				ProcessMessage processMessage = createBOD(companyConfiguration, dataSet);
				// Umwandlung des BOD nach XML und abspeicherung in der Datenbank
				StringWriter writer = new StringWriter();
				Marshaller marshaller = this.transportFactoryJAXBContextClassLoader.createMarshaller(false);
				marshaller.marshal(processMessage, writer);
				// The UTF-8 bytes are needed both as stream content and for the size recorded on
				// the stored file.
				byte[] buf = writer.toString().getBytes("UTF-8");

				DatabaseFile parsedInputData = null;
				try {
					databaseFileBuilder.init();
					metadataBuilder.init();
					ByteArrayInputStream is = new ByteArrayInputStream(buf);
					// The marshalled BOD is stored as an outgoing file. Its id is what
					// enqueueWithData receives, and sendTransferData later unmarshals it again
					// instead of rebuilding the BOD.
					parsedInputData = databaseFileBuilder.from(is).setName("processMessage.xml").setCompanyCode(companyCode).setSize(buf.length).setMediaType("text/xml")
							.setCreateBy(employeeId).setFileCreationTime(new Date())
							.withMetadata(metadataBuilder.setDirection(Metadata.Direction.Outgoing).setProcessId(processId)
									.withDescription("Durch JAXB interpretierte CustomerInformation-Daten").addTag(XFIInterface.CU.name()).build())
							.build();
				} catch (DatabaseFileException e) {
					this.transferQueue.setParseErrorLog(transferData, "Daten konnten nicht in die DB gespeichert werden", e);
					throw new XFIException("Daten konnten nicht gespeichert werden", e);
				}

				// The customer list is attached before enqueueing, so the record is complete by
				// the time the queue can pick it up.
				this.transferQueue.updateExchangeInformation(transferData, exchangeInformation.toString());

				// Ergänzen der Liste die nun auf dem Transfer-Server zum versand bereitstehen
				this.transferQueue.enqueueWithData(transferData, parsedInputData.getId());

				LoggerUtils.debug(logger, "[pushCustomerUpdate] Datei erfolgreich angenommen und für den nächsten Versand vorgesehen", new Object[0]);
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
		}
		finally {
			// The local copy is kept while a test scenario is active; otherwise it is deleted. A
			// failed deletion is only logged.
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
	 * Stand-alone helper: unmarshals an XML file with the same transport context and prints the
	 * class of the resulting root object.
	 */
	public static void main(String[] args) throws Exception {
		File file = new File("/home/someuser/Downloads/tmp2.xml");
		Unmarshaller unmarshaller = JAXBContextLoader.newInstance(new Class[] { transportFactory.getClass() }).createUnmarshaller();
		System.out.println(unmarshaller.unmarshal(file).getClass());
	}

	/**
	 * Sendet die zuvor eingestellten CustomerInformation-Daten an die Schnittstelle und verarbeitet die Rückmeldung von Ford.
	 */
	@Override
	protected SendTransferDataResult sendTransferData(TransferData transferData) {
		// The holders receive the output parameters of processMessage: the acknowledgement payload
		// and its manifest.
		Holder<AcknowledgeCustomerInformationPayload> responseHolder = new Holder<>();
		Holder<PayloadManifest> manifestHolder = new Holder<>();
		Path dmsImportFile = null;
		// Looked up before the try block; a null result is turned into an OTHERERROR result below.
		CompanyConfiguration companyConfiguration = fordService.findCompanyConfiguration(transferData.getCompanyNumber());
		try {
			// In a test environment without an active scenario, nothing is sent. The entry is
			// still reported as OK so the queue does not retry it.
			if (Environment.IS_TEST_ENVIRONMENT && !isTestActivated()) {
				logger.warn("Datenübergabe in ein Test-System ohne aktivierten Test-Modus. Bestätige den Versand, aber führe keine Kommunikiation aus");
				return SendTransferDataResult.EmptyOkResult;
			}

			if (companyConfiguration == null) {
				LoggerUtils.error(logger, "[sendTransferData] companyCode:{0}, employeeId:{1}. Fehler beim Senden der Daten: Die angegebene Firma existiert nicht", transferData.getCompanyNumber(),
						transferData.getCreateBy());
				return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.OTHERERROR, "Die angegebene Firma existiert nicht");
			}
			if (!companyConfiguration.isCustomerUpdateEnabled()) {
				LoggerUtils.error(logger, "[sendTransferData] companyCode:{0}, employeeId:{1}. Fehler beim Senden der Daten: Für die angegeben Firma ist die Schnittstelle CustomerUpdate deaktiviert",
						transferData.getCompanyNumber(), transferData.getCreateBy());
				return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.OTHERERROR, "Für die angegeben Firma ist die Schnittstelle CustomerUpdate deaktiviert");
			}

			int fileId = transferData.getDataFileId();
			final DatabaseFile dbFile = this.databaseFileServer.loadFile(fileId);
			final Unmarshaller unmarshaller = this.transportFactoryJAXBContextClassLoader.createUnmarshaller();
			// Reloads the XML that pushCustomerUpdate stored, so what is sent is exactly what was
			// recorded at push time.
			final ProcessMessage processMessage = (ProcessMessage) unmarshaller.unmarshal(dbFile.getInputStream());
			ProcessCustomerInformationPayload payload = processMessage.getPayload();
			// The manifest below refers to a single content object, so any other count is rejected
			// as an XFIException, which is handled as OTHERERROR.
			if (payload.getContent().size() != 1) {
				throw new XFIException("Im 'payload' der ProcessMessage darf immer nur exakt ein Element enhalten sein. Hier sind es jedoch " + payload.getContent().size() + " Elemente!");
			}
			ProcessCustomerInformationContent content = (ProcessCustomerInformationContent) payload.getContent().get(0);
			// The content gets the id "star", and the manifest references that content object
			// through setContentID.
			String contentId = "star";
			content.setId(contentId);

			LoggerUtils.info(logger, "[sendTransferData - companyCode:{0}, employeeId:{1}] Übermittle CU-Daten an Ford", transferData.getCompanyNumber(), transferData.getCreateBy());
			// May throw SOAPException while creating the port; that case is reported as TEMPFAIL
			// so the queue retries.
			StarTransportPortTypes port = getProcessPort(companyConfiguration);
			PayloadManifest payloadManifest = transportFactory.createPayloadManifest();
			Manifest manifest = transportFactory.createManifest();
			payloadManifest.getManifest().add(manifest);
			manifest.setContentID(content);
			manifest.setNamespaceURI("http://www.starstandard.org/STAR/5");
			manifest.setElement("ProcessCustomerInformationWebService");
			manifest.setVersion("5.10.2");

			// Attached before the call so that the exchanged messages are recorded under this
			// company and process id.
			attachTraceHandler(XFIInterface.CU, port, companyConfiguration.getFirma().getFirmenNr(), transferData.getProcessId(), "Gesendete CU-Daten");
			
			try {
				port.processMessage(payload, payloadManifest, responseHolder, manifestHolder);
			} catch (WebServiceException e) {
				// Returns a message only for failures it recognizes as transient. Those give
				// TEMPFAIL and are retried later; every other WebServiceException gives FORDERROR
				// and is not resent.
				String temporaryProblemMessage = handleWellKnownTemporarlyProblems(logger, "sendTransferData", companyConfiguration.getFirma().getFirmenNr(), transferData.getCreateBy(), e);
				if (temporaryProblemMessage != null) {
					// Bekanntes temporäres Problem: der Versand wird zu einem späteren Zeitpunkt erneut versucht
					return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.TEMPFAIL, temporaryProblemMessage, e);
				}
				String message = "Fehler während des Sendevorgangs. Ausnahme '" + e.getLocalizedMessage() + "'. Die Daten werden nicht erneut gesendet!";
				// For SOAP faults, the fault code, the fault string and each detail child (one per
				// tab-indented line, "-" when there is no detail) are appended to the logged and
				// returned message.
				if (e instanceof SOAPFaultException) {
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
						String faultInfos = "Fault-Code: " + fault.getFaultCode() + "\n" + "Fault-String: " + fault.getFaultString() + "\n" + "Fault-Details: " + faultDetails;
						message += "\n\nFault-Infos\n" + faultInfos;
					}
				}
				LoggerUtils.error(logger, e, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(), transferData.getProcessId(), message);
				return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.FORDERROR, message, e);
			}
		} catch (DatabaseFileException | JAXBException e) {
			LoggerUtils.error(logger, e, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(), transferData.getProcessId(), "Fehler beim Einladen der Datei aus der Datenbank");
			return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.OTHERERROR, "Fehler beim Einladen der Datei aus der Datenbank", e);
		} catch (SOAPException e) {
			LoggerUtils.error(logger, e, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(), transferData.getProcessId(), "Fehler beim Beziehen des ProcessPorts");
			return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.TEMPFAIL, "Fehler beim Beziehen des ProcessPorts", e);
		} catch (XFIException e) {
			LoggerUtils.error(logger, e, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(), transferData.getProcessId(), "Fehler beim Senden der Daten");
			this.transferQueue.setParseErrorLog(transferData, "Fehler beim Senden der Daten", e);
			return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.OTHERERROR, "Fehler beim Senden der Daten", e);
		}
		try {
			// Reached only after processMessage returned normally. A missing acknowledgement
			// payload ends in OTHERERROR.
			if (responseHolder.value != null) {
				AcknowledgeCustomerInformationPayload payload = responseHolder.value;
				DatabaseFileBuilder databaseFileBuilder = databaseFileServer.createDatabaseFileBuilder();
				MetadataBuilder metadataBuilder = databaseFileServer.createMetadataBuilder();

				StringWriter responseWriter = new StringWriter();
				// The payload is wrapped in a ProcessMessageResponse so that a complete root
				// element can be marshalled for the trace copy.
				ProcessMessageResponse response = transportFactory.createProcessMessageResponse();
				response.setPayload(payload);

				Marshaller marshaller = transportFactoryJAXBContextClassLoader.createMarshaller();
				marshaller.marshal(response, responseWriter);

				DatabaseFile responseData = null;
				try {
					databaseFileBuilder.init();
					metadataBuilder.init();
					// The acknowledgement is stored as an incoming trace file. Its id is part of
					// the successful result.
					responseData = databaseFileBuilder.from(responseWriter.toString()).setName("processMessageResponse.xml").setCompanyCode(companyConfiguration.getFirma().getFirmenNr()).setMediaType("text/xml")
							.setFileCreationTime(new Date())
							.withMetadata(metadataBuilder.setDirection(Metadata.Direction.Incoming).setProcessId(transferData.getProcessId()).isTraceFile()
									.withDescription("Der Response von Ford auf den zuvor gesendeten CustomerInformation-BOD").addTag(XFIInterface.CU.name()).build())
							.build();
				} catch (DatabaseFileException e) {
					throw new XFIException("[ProcessID: " + transferData.getProcessId() + "] Rückmeldedaten konnten nicht in die DB gespeichert werden", e);
				}

				// Each customer number that was sent starts with the value "", which means "no
				// manufacturer ID received yet". Keys are strings so they compare directly with
				// the dmsID values in the response.
				Map<String, String> fordIDs = new HashMap<>();
				JSONObject exchangeInformation = new JSONObject(transferData.getExchangeInformation());
				JSONArray processedCustomers = exchangeInformation.getJSONArray("processedCustomers");
				for (int i = 0; i < processedCustomers.length(); i++) {
					fordIDs.put("" + processedCustomers.getInt(i), "");
				}
				// The response must hold exactly one content element, mirroring the single element
				// in the request.
				if (payload.getContent().size() != 1) {
					throw new XFIException("[ProcessID: " + transferData.getProcessId() + "] Formatfehler Rückmeldedaten: Es gibt mehr als ein Content-Element im Payload");
				}
				AcknowledgeCustomerInformationContent acknowledgeCustomerInformationContent = (AcknowledgeCustomerInformationContent) payload.getContent().get(0);
				AcknowledgeCustomerInformationType acknowledgeCustomerInformationType = acknowledgeCustomerInformationContent.getAcknowledgeCustomerInformation();
				if (acknowledgeCustomerInformationType == null) {
					throw new XFIException("[ProcessID: " + transferData.getProcessId() + "] Formatfehler Rückmeldedaten: Es gab kein AcknowledgeCustomerInformationType");
				}
				AcknowledgeCustomerInformationDataAreaType acknowledgeCustomerInformationDataAreaType = acknowledgeCustomerInformationType.getAcknowledgeCustomerInformationDataArea();
				if (acknowledgeCustomerInformationDataAreaType == null) {
					throw new XFIException("[ProcessID: " + transferData.getProcessId() + "] Formatfehler Rückmeldedaten: Es gab kein AcknowledgeCustomerInformationDataAreaType");
				}

				List<CustomerInformationType> customerInformationTypes = acknowledgeCustomerInformationDataAreaType.getCustomerInformation();
				// An empty acknowledgement counts as success, with nothing to import.
				if (customerInformationTypes.size() == 0) {
					LoggerUtils.info(logger, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(), transferData.getProcessId(),
							"Upload erfolgreich. Ford meldete jedoch keine zu verarbeitenden Daten zurück");
					return SendTransferDataResult.EmptyOkResult;
				}
				for (CustomerInformationType customerInformationType : customerInformationTypes) {
					CustomerInformationDetailType customerInformationDetail = customerInformationType.getCustomerInformationDetail();
					if (customerInformationDetail == null) {
						throw new XFIException("[ProcessID: " + transferData.getProcessId() + "] Formatfehler Rückmeldedaten: Es gab kein CustomerInformationDetailType");
					}
					PartyABIEType customerParty = customerInformationDetail.getCustomerParty();
					if (customerParty == null) {
						throw new XFIException("[ProcessID: " + transferData.getProcessId() + "] Formatfehler Rückmeldedaten: Es gab kein PartyABIEType");
					}

					// The contact person is found on the same path createBOD used. For business
					// customers it is the single primary contact of the organization; otherwise it
					// is the party's own SpecifiedPerson.
					PersonType personType = null;
					if (customerParty.getSpecifiedOrganization() != null) {
						List<ContactABIEType> primaryContacts = customerParty.getSpecifiedOrganization().getPrimaryContact();
						if (primaryContacts.size() != 1) {
							throw new XFIException(
									"[ProcessID: " + transferData.getProcessId() + "] Formatfehler Rückmeldedaten: Die Liste von star:CustomerParty/star:SpecifiedOrganization/star:PrimaryContact enthielt nicht exakt einen Treffer");
						}
						personType = primaryContacts.get(0).getSpecifiedPerson();
						if (personType == null) {
							throw new XFIException(
									"[ProcessID: " + transferData.getProcessId() + "] Formatfehler Rückmeldedaten: Es gab kein SpecifiedPerson unter star:CustomerParty/star:SpecifiedOrganization/star:PrimaryContact/star:SpecifiedPerson");
						}
					}
					else {
						personType = customerParty.getSpecifiedPerson();
						if (personType == null) {
							throw new XFIException("[ProcessID: " + transferData.getProcessId() + "] Formatfehler Rückmeldedaten: Es gab kein SpecifiedPerson unter star:CustomerParty/star:SpecifiedPerson");
						}
					}

					List<IdentifierType> ids = personType.getID();
					String customerNumber = null;
					// Only identifiers with schemeID "dmsID" count, matching what createBOD
					// writes. If several are present, the last one wins.
					for (IdentifierType identifier : ids) {
						if ("dmsID".equals(identifier.getSchemeID())) {
							customerNumber = identifier.getValue();
						}
					}
					// In the isMotiveRetailTest case, a person without a dmsID is given a fixed
					// placeholder number so processing can continue.
					if (isMotiveRetailTest()) {
						if (customerNumber == null) {
							logger.warn(
									"MotiveRetail Bug-Prevention: MotiveRetail ist leider nicht in der Lage sich an seine eigenen Beschreibungen zu halten und sendet ein ID ohne dem Attribut 'schemeID'. Somit kann ich nicht eindeutig feststellen ob die enthaltene ID eine dmsID ist. Daher muss ich hier einen fiktiven Wert annehmen um über diese Prüfung hinweg zu kommen");
							customerNumber = "4711";
						}
					}
					if (customerNumber == null) {
						throw new XFIException(
								"[ProcessID: " + transferData.getProcessId() + "] Formatfehler Rückmeldedaten: Im zurück gemeldeten SpecifiedPerson gab es keine ID mit der schemeID=\"dmsID\"");
					}

					// Only numbers that were actually sent are accepted; others are logged and
					// dropped. Example: if 17 and 42 were sent and the response holds 17 with ID
					// "A1" and 99 with ID "B2", fordIDs becomes {17:"A1", 42:""}.
					if (fordIDs.containsKey(customerNumber)) {
						IdentifierType manufacturerCustomerID = customerParty.getManufacturerCustomerID();
						if (manufacturerCustomerID == null) {
							throw new XFIException("[ProcessID: " + transferData.getProcessId() + "] Formatfehler Rückmeldedaten: Im zurück gemeldeten CustomerParty gab es keine ManufacturerCustomerID");
						}

						fordIDs.put(customerNumber, manufacturerCustomerID.getValue());
					} else {
						LoggerUtils.warn(logger, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(), transferData.getProcessId(),
								"Die von Ford zurück gemeldete Kundennummer " + customerNumber + " wurde nicht durch uns versendet und wird daher verworfen");
					}
				}

				// Only customers that received an ID are kept. Continuing the example, the result
				// is {17:"A1"}, and a warning is logged for 42.
				Map<String, String> cleanedFordIds = new HashMap<>();
				for (String key : fordIDs.keySet()) {
					if (!"".equals(fordIDs.get(key))) {
						cleanedFordIds.put(key, fordIDs.get(key));
					}
					else {
						LoggerUtils.warn(logger, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(), transferData.getProcessId(),
								"Die Kundennummer '" + key + "' wurde von uns gemeldet, kam von Ford aber nicht zurück");
					}
				}
				// When the inherited evaluationType is MOCK and no sent number came back, an ID is
				// invented for every sent number. Example: key 42 with trigger id "t1" gives
				// "MR:MOCK:42:t1"; a null trigger id is formatted as "null".
				if (cleanedFordIds.size() == 0 && evaluationType == EvaluationType.MOCK) {
					// Der Mock-Service liefert keine Manufacturer-IDs zu den gemeldeten Kundennummern, daher werden hier fiktive IDs erzeugt
					logger.warn(
							"MotiveRetail Bug-Prevention: Der MOCK Service sendet keine Daten zu den von uns gemeldeten Kundennummern zurück, sondern enthält nur fixe Kundennummern die nicht zu unserem System gehören. Hier erfinden wir ManufacturerIDs für unsere originär gemeldeten Kundennummern um das weitere System testen zu können");
					for (String key : fordIDs.keySet()) {
						String manufacturerId = MessageFormat.format("MR:{0}:{1}:{2}", evaluationType, key, triggerId);
						logger.warn("MotiveRetail Bug-Prevention: Erfinde ManufacturerID '" + manufacturerId + "' für KDNR: " + key);
						cleanedFordIds.put(key, manufacturerId);
					}
				}
				fordIDs = cleanedFordIds;

				// Nothing left to import still counts as OK, and no import file is written.
				if (fordIDs.size() == 0) {
					LoggerUtils.warn(logger, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(), transferData.getProcessId(),
							"Nach der Verarbeitung der Rückmeldung blieben keine einzuspielenden Daten übrig");
					return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.OK, "Nach der Verarbeitung der Rückmeldung blieben keine einzuspielenden Daten übrig");
				}

				String tmpFilename = Utils.createDebugFilename(new String[] { XFIInterface.CU.toString(), "" + transferData.getProcessId(), "DMS-Import" }) + ".txt";
				dmsImportFile = fordService.getServerContext().getDmsEngine().getTmpPath().resolve(tmpFilename);
				// Writes one CRLF-terminated line per customer, such as "17|A1". The line order
				// follows the HashMap.
				try (BufferedWriter out = Files.newBufferedWriter(dmsImportFile)) {
					for (String key : fordIDs.keySet()) {
						out.write(key);
						out.write("|");
						out.write(fordIDs.get(key));
						out.write("\r\n");
					}
				} catch (IOException e) {
					throw new XFIException("[ProcessID: " + transferData.getProcessId() + "] Fehler bei der Erstellung der Importdatei für das DMS", e);
				}

				DatabaseFile importData = null;
				try {
					databaseFileBuilder.init();
					metadataBuilder.init();
					// The import file is stored as a local file. Its name "responseImport.txt" is
					// reused by importTransferData as the file name in the tmp directory.
					importData = databaseFileBuilder.from(dmsImportFile).setName("responseImport.txt").setCompanyCode(companyConfiguration.getFirma().getFirmenNr()).setMediaType("text/plain")
							.withMetadata(metadataBuilder.setDirection(Metadata.Direction.Local).withDescription("Rückmeldungs-Importdaten für das DMS").setProcessId(transferData.getProcessId())
									.addTag(XFIInterface.CU.name()).build())
							.build();
				} catch (DatabaseFileException e) {
					throw new XFIException("[ProcessID: " + transferData.getProcessId() + "] Datei konnte nicht eingeladen werden", e);
				}

				LoggerUtils.info(logger, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(), transferData.getProcessId(),
						"Upload erfolgreich. Rückmeldung von Ford wird zur weiteren Verarbeitung eingestellt.");
				// Returns the ids of both the stored acknowledgement and the DMS import file.
				return SendTransferDataResult.CreateImportResponseResult(responseData.getId(), importData.getId());
			} else {
				LoggerUtils.error(logger, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(), transferData.getProcessId(),
						"Fehler beim Verarbeiten der Rückmeldungen von Ford. Das Response-Objekt war null");
				return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.OTHERERROR, "Fehler beim Verarbeiten der Rückmeldungen von Ford. Das Response-Objekt war null");
			}
		} catch (JAXBException e) {
			LoggerUtils.error(logger, e, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(), transferData.getProcessId(),
					"Fehler beim Verarbeiten der Rückmeldungen von Ford");
			return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.OTHERERROR, "Fehler beim Verarbeiten der Rückmeldungen von Ford", e);
		} catch (XFIException e) {
			LoggerUtils.error(logger, e, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(), transferData.getProcessId(), "Fehler beim Interpretieren des Response");
			return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.OTHERERROR, "Fehler beim Interpretieren des Response", e);
		}
		finally {
			// The import file is kept while a test scenario is active.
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
	 * Creates the port once and caches it; the endpoint is chosen from the test state at creation
	 * time. The port is shared by all companies, so the addressing target and the site-code header
	 * are rewritten for the given company on every call, including calls that reuse the cached
	 * port.
	 */
	private synchronized StarTransportPortTypes getProcessPort(CompanyConfiguration companyConfiguration) throws SOAPException {
		StarTransportPortTypes processPort = this.processPort;
		if (processPort == null) {
			// The logging feature is set to pretty, verbose and multipart logging of the SOAP
			// traffic.
			LoggingFeature loggingFeature = new LoggingFeature();
			loggingFeature.setPrettyLogging(true);
			loggingFeature.setVerbose(true);
			loggingFeature.setLogMultipart(true);

			ProcessCustomerInformationWebService service = null;
			service = new ProcessCustomerInformationWebService();
			// WS-Addressing is enabled on the port; reconfigureAdressing below depends on it.
			processPort = service.getProcessCustomerInformationStarTransport(new WSAddressingFeature(), loggingFeature);
			if (isTestActivated()) {
				String endpoint = endpoint("https://b2dgwqa.ford.com/5027/StarTransport2");
				if (isMotiveRetailTest()) {
					endpoint = endpoint("https://exchange-staging.motiveintegrator.com/mockservice/ford/fmc-5-1/customerupdate");
				}
				logger.warn("Testumgebung: Setze Endpunkt auf " + endpoint);
				((BindingProvider) processPort).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
			}
			else {
				((BindingProvider) processPort).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint("https://b2dgw.ford.com/5027/StarTransport2"));
			}

			// Defaults are applied before the port is published in the field, so no other caller
			// can see a half-configured port.
			configureClientWithDefaults(processPort);
			this.processPort = processPort;
		}

		reconfigureAdressing(processPort, ADRESSING_TO);
		appendSiteCodeHeader(processPort, companyConfiguration.getSiteCode());

		return processPort;
	}

	@Override
	protected ImportTransferDataResult importTransferData(TransferData transferData) throws XFIException {
		Path tmpFile = null;
		try {
			int fileId = transferData.getDmsImportDataFileId();
			DatabaseFile dbFile = this.databaseFileServer.loadFile(fileId);
			tmpFile = fordService.getServerContext().getDmsEngine().getTmpPath().resolve(dbFile.getName());
			dbFile.downloadToFile(tmpFile);

			LoggerUtils.info(logger, "[importTransferData - companyCode:{0}, employeeId:{1}] importiere CU-Daten von Ford in das DMS", transferData.getCompanyNumber(), transferData.getCreateBy());
			// Only the bare file name is passed; the file was placed in the DMS tmp directory
			// under that same name just above.
			fordService.getServerContext().getDmsEngine().getDmsDAO().fordCustomerUpdateImport(transferData.getCompanyNumber(), dbFile.getName());

			return ImportTransferDataResult.EmptyOkResult;
		} catch (DatabaseFileException e) {
			LoggerUtils.error(logger, e, "[importTransferData - companyCode:{0}, employeeId:{1}] Fehler beim Einladen der Import-Datei aus der Datenbank", transferData.getCompanyNumber(),
					transferData.getCreateBy());
			return ImportTransferDataResult.CreateResult(ImportTransferDataResult.ImportResult.OTHERERROR, "Fehler beim Einladen der Import-Datei aus der Datenbank", e);
		} catch (CobolRuntimeException e) {
			if (e.getStatusCode() == 99 || e.getStatusCode() == 93) {
				// Status 99 und 93 gelten als temporär, der Import wird später erneut versucht
				LoggerUtils.warn(logger, "[importTransferData - companyCode:{0}, employeeId:{1}] Stauts-Code {2} ({3}) vom DMS. Neuversuch zu einem späteren Zeitpunkt", transferData.getCompanyNumber(),
						transferData.getCreateBy(), e.getStatusCode(), e.getLocalizedMessage());
				return ImportTransferDataResult.CreateResult(ImportTransferDataResult.ImportResult.TEMPFAIL, MessageFormat.format("Stauts-Code {0} ({1})", e.getStatusCode(), e.getLocalizedMessage()), e);
			}
			// Any other DMS status is treated as final.
			LoggerUtils.error(logger, e, "[importTransferData - companyCode:{0}, employeeId:{1}] Importfehler vom DMS: Stauts-Code {2} ({3})", transferData.getCompanyNumber(), transferData.getCreateBy(),
					e.getStatusCode(), e.getLocalizedMessage());
			return ImportTransferDataResult.CreateResult(ImportTransferDataResult.ImportResult.OTHERERROR, MessageFormat.format("Importfehler vom DMS: Stauts-Code {0} ({1})", e.getStatusCode(), e.getLocalizedMessage()), e);
		}
		finally {
			if (!isTestActivated() && tmpFile != null) {
				try {
					Files.delete(tmpFile);
				} catch (IOException e) {
					logger.error("Konnte die Datei " + tmpFile.toAbsolutePath().toString() + " nach dessen Verarbeitung nicht löschen", e);
				}
			}
		}
	}

	/**
	 * Builds one ProcessCustomerInformation document. The application area carries the sender and
	 * dealer data, and there is one CustomerInformation entry per data set, wrapped into content,
	 * payload and ProcessMessage. An unknown VIN relationship aborts the whole document with an
	 * XFIException.
	 */
	private ProcessMessage createBOD(CompanyConfiguration companyConfiguration, List<DMSDataSet> dataSet) throws XFIException {
		ProcessCustomerInformationType processCustomerInformation = starstandardFactory.createProcessCustomerInformationType();
		processCustomerInformation.setReleaseID("5.10.2");
		processCustomerInformation.setSystemEnvironmentCode(getSystemEnvironmentCode());
		processCustomerInformation.setLanguageCode(LanguageEnumeratedType.DE_DE);

		ApplicationAreaType applicationArea = starstandardFactory.createApplicationAreaType();
		processCustomerInformation.setApplicationArea(applicationArea);
		SenderType sender = starstandardFactory.createSenderType();
		applicationArea.setSender(sender);
		DestinationType destination = starstandardFactory.createDestinationType();
		applicationArea.setDestination(destination);
		applicationArea.setCreationDateTime(XMLUtils.createXMLGregorianCalendar(new Date(), true, false));

		// SenderType
		sender.setTaskID(createUnqualifiedIdentifier("D"));
		// A fresh random reference id is used for each document.
		sender.setReferenceID(createUnqualifiedIdentifier(UUID.randomUUID().toString()));
		sender.setCreatorNameCode(createUnqualifiedText("FSOFT"));
		sender.setSenderNameCode(createUnqualifiedCode("XX"));
		// Reads the dealer number that configChange requires for enabled companies.
		sender.setDealerNumberID(createUnqualifiedIdentifier(companyConfiguration.getDealerNumber()));
		sender.setAreaNumber(createUnqualifiedText("1"));
		sender.setDealerCountryCode(CountryEnumeratedType.DEU);
		sender.setLanguageCode("de-DE");
		sender.setSystemVersion(fordService.getServerContext().getSystemInformation().getDmsVersion().getShortVersion());
		sender.setPartyID(createUnqualifiedIdentifier("CPS001"));

		ProcessCustomerInformationDataAreaType processCustomerInformationDataArea = starstandardFactory.createProcessCustomerInformationDataAreaType();
		processCustomerInformation.setProcessCustomerInformationDataArea(processCustomerInformationDataArea);

		ProcessType processType = oagisObjectFactory.createProcessType();
		processCustomerInformationDataArea.setProcess(processType);

		// There is one entry per data set rather than per customer, so a customer linked to two
		// vehicles appears twice, once with each VIN.
		for (DMSDataSet dmsDataSet : dataSet) {
			DMSCustomer customer = dmsDataSet.getCustomer();

			CustomerInformationType customerInformationType = starstandardFactory.createCustomerInformationType();
			processCustomerInformationDataArea.getCustomerInformation().add(customerInformationType);

			// CustomerInformationHeader
			CustomerInformationHeaderType customerInformationHeaderType = starstandardFactory.createCustomerInformationHeaderType();
			customerInformationType.setCustomerInformationHeader(customerInformationHeaderType);
			customerInformationHeaderType.setDocumentDateTime(XMLUtils.createXMLGregorianCalendar(LocalDate.now(), true, false));
			DocumentIdentificationGroupType documentIdentificationGroupType = starstandardFactory.createDocumentIdentificationGroupType();
			customerInformationHeaderType.setDocumentIdentificationGroup(documentIdentificationGroupType);
			DocumentIdentificationType documentIdentificationType = starstandardFactory.createDocumentIdentificationType();
			documentIdentificationGroupType.setDocumentIdentification(documentIdentificationType);
			// The document id and the transaction type are sent as the fixed text "N/A".
			documentIdentificationType.setDocumentID(createUnqualifiedIdentifier("N/A"));

			customerInformationHeaderType.setTransactionTypeCode(createUnqualifiedCode("N/A"));

			// CustomerInformationDetail
			CustomerInformationDetailType customerInformationDetailType = starstandardFactory.createCustomerInformationDetailType();
			customerInformationType.setCustomerInformationDetail(customerInformationDetailType);

			// Only DRIVER and OWNER are mapped, to the codes "D" and "O".
			switch (dmsDataSet.getVinRelationship()) {
				case DRIVER:
					customerInformationDetailType.setCustomerRoleToVehicleCode(createUnqualifiedCode("D"));
					break;
				case OWNER:
					customerInformationDetailType.setCustomerRoleToVehicleCode(createUnqualifiedCode("O"));
					break;
				default:
					throw new XFIException("Unbekannter VinRelationship: " + dmsDataSet.getVinRelationship());
			}

			PartyABIEType partyABIEType = starstandardFactory.createPartyABIEType();
			customerInformationDetailType.setCustomerParty(partyABIEType);
			// A manufacturer ID already known to the DMS is sent along. Without one the element is
			// omitted, and sendTransferData picks up the ID that the service returns.
			if (customer.getFordId() != null) {
				partyABIEType.setManufacturerCustomerID(createUnqualifiedIdentifier(customer.getFordId()));
			}

			PersonType personType = starstandardFactory.createPersonType();
			List<AddressABIEType> adressdaten = new ArrayList<>();

			// sendTransferData matches response persons on this "dmsID" scheme id, so the scheme
			// string must stay the same in both places.
			final IdentifierType customerNumber = unqualifiedObjectFactory.createIdentifierType();
			personType.getID().add(customerNumber);
			customerNumber.setValue("" + customer.getKdnr());
			customerNumber.setSchemeID("dmsID");

			if (customer.getIdentNr() != null) {
				final IdentifierType governmentID = unqualifiedObjectFactory.createIdentifierType();
				personType.getID().add(governmentID);
				governmentID.setValue("" + customer.getIdentNr());
				governmentID.setSchemeID("governmentID");
			}

			// Name + Anrede
			NameType nameType = null;
			// The given name is optional; the family name is always added, even when getNachname
			// returns null.
			if (customer.getVorname() != null) {
				nameType = unqualifiedObjectFactory.createNameType();
				personType.getGivenName().add(nameType);
				nameType.setValue(customer.getVorname());
			}
			nameType = unqualifiedObjectFactory.createNameType();
			personType.getFamilyName().add(nameType);
			nameType.setValue(customer.getNachname());
			// The salutation text comes from getAnrede. The gender code is set only for HERR and
			// FRAU, and any other salutation leaves it unset.
			if (customer.getSalutation() != null) {
				personType.setSalutation(createUnqualifiedText(customer.getAnrede()));
				if (customer.getSalutation() == Salutation.HERR) {
					personType.setGenderCode(GenderEnumeratedType.M);
				}
				else if (customer.getSalutation() == Salutation.FRAU) {
					personType.setGenderCode(GenderEnumeratedType.F);
				}
			}

			// Telefon
			if (customer.getTelefonPrivat() != null) {
				if (customer.isDatenschutzHaendler()) {
					{

						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication);
						communication.setChannelCode(createUnqualifiedCode("home"));
						communication.setCompleteNumber(createUnqualifiedText(customer.getTelefonPrivat()));
						addPrivacy(communication, "dealer", customer.getDatenschutzTelefonPrivatHaendler(), customer.getDatenschutzDatumHaendler(), customer.getDatenschutzBisDatumHaendler());
					}
				}
				if (customer.isDatenschutzFord()) {
					{

						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication);
						communication.setChannelCode(createUnqualifiedCode("home"));
						communication.setCompleteNumber(createUnqualifiedText(customer.getTelefonPrivat()));
						addPrivacy(communication, "corporate", customer.getDatenschutzTelefonPrivatFord(), customer.getDatenschutzDatumFord(), customer.getDatenschutzBisDatumFord());
					}
				}
			}
			if (customer.getTelefonGeschaeft() != null) {
				if (customer.isDatenschutzHaendler()) {

					CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
					personType.getTelephoneCommunication().add(communication);
					communication.setChannelCode(createUnqualifiedCode("work"));
					communication.setCompleteNumber(createUnqualifiedText(customer.getTelefonGeschaeft()));
					addPrivacy(communication, "dealer", customer.getDatenschutzTelefonGeschaeftHaendler(), customer.getDatenschutzDatumHaendler(), customer.getDatenschutzBisDatumHaendler());
				}
				if (customer.isDatenschutzFord()) {
					{

						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication);
						communication.setChannelCode(createUnqualifiedCode("work"));
						communication.setCompleteNumber(createUnqualifiedText(customer.getTelefonGeschaeft()));
						addPrivacy(communication, "corporate", customer.getDatenschutzTelefonGeschaeftFord(), customer.getDatenschutzDatumFord(), customer.getDatenschutzBisDatumFord());
					}
				}
			}
			if (customer.getTelefonMobil() != null) {
				if (customer.isDatenschutzHaendler()) {
					{

						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication);
						communication.setChannelCode(createUnqualifiedCode("cell"));
						communication.setCompleteNumber(createUnqualifiedText(customer.getTelefonMobil()));
						addPrivacy(communication, "dealer", customer.getDatenschutzTelefonMobilHaendler(), customer.getDatenschutzDatumHaendler(), customer.getDatenschutzBisDatumHaendler());
					}
					{

						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication);
						communication.setChannelCode(createUnqualifiedCode("SMS"));
						communication.setCompleteNumber(createUnqualifiedText(customer.getTelefonMobil()));
						addPrivacy(communication, "dealer", customer.getDatenschutzTelefonMobilHaendler(), customer.getDatenschutzDatumHaendler(), customer.getDatenschutzBisDatumHaendler());
					}
					{

						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication);
						communication.setChannelCode(createUnqualifiedCode("MMS"));
						communication.setCompleteNumber(createUnqualifiedText(customer.getTelefonMobil()));
						addPrivacy(communication, "dealer", customer.getDatenschutzTelefonMobilHaendler(), customer.getDatenschutzDatumHaendler(), customer.getDatenschutzBisDatumHaendler());
					}
				}
				if (customer.isDatenschutzFord()) {
					{

						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication);
						communication.setChannelCode(createUnqualifiedCode("cell"));
						communication.setCompleteNumber(createUnqualifiedText(customer.getTelefonMobil()));
						addPrivacy(communication, "corporate", customer.getDatenschutzTelefonMobilFord(), customer.getDatenschutzDatumFord(), customer.getDatenschutzBisDatumFord());
					}
					{

						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication);
						communication.setChannelCode(createUnqualifiedCode("SMS"));
						communication.setCompleteNumber(createUnqualifiedText(customer.getTelefonMobil()));
						addPrivacy(communication, "corporate", customer.getDatenschutzTelefonMobilFord(), customer.getDatenschutzDatumFord(), customer.getDatenschutzBisDatumFord());
					}
					{

						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication);
						communication.setChannelCode(createUnqualifiedCode("MMS"));
						communication.setCompleteNumber(createUnqualifiedText(customer.getTelefonMobil()));
						addPrivacy(communication, "corporate", customer.getDatenschutzTelefonMobilFord(), customer.getDatenschutzDatumFord(), customer.getDatenschutzBisDatumFord());
					}
				}
			}
			// At least one telephone entry is required, so a customer without any consented number
			// gets a "home" entry with the number "0" and no privacy data.
			if (personType.getTelephoneCommunication().size() == 0) {
				// MinOccurs=1
				{

					CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
					personType.getTelephoneCommunication().add(communication);
					communication.setChannelCode(createUnqualifiedCode("home"));
					communication.setCompleteNumber(createUnqualifiedText("0"));
				}
			}

			// The e-mail address follows the same per-consent duplication, always on channel
			// "email1".
			if (customer.getEmail() != null) {
				if (customer.isDatenschutzHaendler()) {
					{

						final CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getURICommunication().add(communication);
						communication.setURIID(createUnqualifiedIdentifier(customer.getEmail()));
						communication.setChannelCode(createUnqualifiedCode("email1"));
						addPrivacy(communication, "dealer", customer.getDatenschutzEmailHaendler(), customer.getDatenschutzDatumHaendler(), customer.getDatenschutzBisDatumHaendler());
					}
				}
				if (customer.isDatenschutzFord()) {
					{

						final CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getURICommunication().add(communication);
						communication.setURIID(createUnqualifiedIdentifier(customer.getEmail()));
						communication.setChannelCode(createUnqualifiedCode("email1"));
						addPrivacy(communication, "corporate", customer.getDatenschutzEmailFord(), customer.getDatenschutzDatumFord(), customer.getDatenschutzBisDatumFord());
					}
				}
			}

			// The language is always "de-DE", the same value as the document-level codes.
			personType.getLanguageCode().add("de-DE");

			// The title is optional and is sent only when it is not empty.
			if (Utils.ensureNotEmpty(customer.getTitle())) {
				// MimOccurs = 0
				OccupationABIEType occupation = starstandardFactory.createOccupationABIEType();
				occupation.getTitle().add(createUnqualifiedText(customer.getTitle()));
				personType.getSpecifiedOccupation().add(occupation);
			}

			// Addresses follow the same per-consent duplication as the phone numbers. The postcode
			// is left out for "DEU" and "IRL", and the listed country codes get a fixed
			// subdivision text. Switching on a null country code would throw NullPointerException.
			if (customer.isDatenschutzHaendler()) {
				{
					final AddressABIEType addressType = starstandardFactory.createAddressABIEType();
					adressdaten.add(addressType);
					addressType.setLineOne(createUnqualifiedText(customer.getStrasse()));
					addressType.setCityName(createUnqualifiedText(customer.getOrt()));
					addressType.setCountryID(customer.getLand());

					if (!"DEU".equals(customer.getLand()) && !"IRL".equals(customer.getLand())) {
						addressType.setPostcode(createUnqualifiedCode(customer.getPlz()));
					}
					switch (customer.getLand()) {

						case "ITA":
						case "ESP":
						case "ROU":
						case "GRC":
						case "DNK":
						case "TUR":
						case "IRL":
						case "POL":
						case "RUS":
							addressType.setCountyCountrySubDivision(createUnqualifiedText("Will never happen for our DMS"));
							break;
						default:
							break;
					}
					addPrivacy(addressType, "dealer", customer.getDatenschutzPostHaendler(), customer.getDatenschutzDatumHaendler(), customer.getDatenschutzBisDatumHaendler());
				}
			}
			if (customer.isDatenschutzFord()) {
				{
					final AddressABIEType addressType = starstandardFactory.createAddressABIEType();
					adressdaten.add(addressType);
					addressType.setLineOne(createUnqualifiedText(customer.getStrasse()));
					addressType.setCityName(createUnqualifiedText(customer.getOrt()));
					addressType.setCountryID(customer.getLand());

					if (!"DEU".equals(customer.getLand()) && !"IRL".equals(customer.getLand())) {
						addressType.setPostcode(createUnqualifiedCode(customer.getPlz()));
					}
					switch (customer.getLand()) {

						case "ITA":
						case "ESP":
						case "ROU":
						case "GRC":
						case "DNK":
						case "TUR":
						case "IRL":
						case "POL":
						case "RUS":
							addressType.setCountyCountrySubDivision(createUnqualifiedText("Will never happen for our DMS"));
							break;
						default:
							break;
					}

					addPrivacy(addressType, "corporate", customer.getDatenschutzPostFord(), customer.getDatenschutzDatumFord(), customer.getDatenschutzBisDatumFord());
				}
			}
			// The same address objects are also added to the organization below for business
			// customers, so both lists share them.
			if (adressdaten.size() > 0) {
				personType.getPostalAddress().addAll(adressdaten);
			}

			// A business customer becomes an organization. Its company name and an OrganizationID
			// taken from the customer number are set, and the person is nested as the single
			// primary contact, which is the exact path sendTransferData expects for organizations.
			if (customer.getCustomerType() == CustomerType.GESCHAEFT) {
				OrganizationABIEType organizationType = starstandardFactory.createOrganizationABIEType();
				partyABIEType.setSpecifiedOrganization(organizationType);
				organizationType.setCompanyName(createUnqualifiedName(customer.getName()));
				organizationType.setOrganizationID(createUnqualifiedIdentifier("" + customer.getKdnr()));

				ContactABIEType contactABIEType = starstandardFactory.createContactABIEType();
				organizationType.getPrimaryContact().add(contactABIEType);
				contactABIEType.setTypeCode(createUnqualifiedCode("N/A"));
				contactABIEType.setSpecifiedPerson(personType);

				if (adressdaten.size() > 0) {
					organizationType.getPostalAddress().addAll(adressdaten);
				}
			}
			else {
				partyABIEType.setSpecifiedPerson(personType);
			}

			// A missing consent is sent as a party-level privacy entry with the indicator false,
			// once for the dealer and once for the corporate side.
			if (!customer.isDatenschutzHaendler()) {
				{
					final PrivacyType privacyType = starstandardFactory.createPrivacyType();
					privacyType.setPrivacyTypeString("dealer");
					privacyType.setPrivacyIndicator(false);
					partyABIEType.getPrivacy().add(privacyType);
				}
			}
			if (!customer.isDatenschutzFord()) {
				{
					final PrivacyType privacyType = starstandardFactory.createPrivacyType();
					privacyType.setPrivacyTypeString("corporate");
					privacyType.setPrivacyIndicator(false);
					partyABIEType.getPrivacy().add(privacyType);
				}
			}
			// The vehicle is identified by the VIN of the data set.
			customerInformationDetailType.setVehicleID(createUnqualifiedIdentifier(dmsDataSet.getVin()));
		}

		// The content, payload and message wrappers each take exactly one child; sendTransferData
		// later rejects payloads with any other content count.
		ProcessCustomerInformationContent content = transportFactory.createProcessCustomerInformationContent();
		content.setProcessCustomerInformation(processCustomerInformation);

		ProcessCustomerInformationPayload payload = transportFactory.createProcessCustomerInformationPayload();
		payload.getContent().add(content);

		ProcessMessage processMessage = transportFactory.createProcessMessage();
		processMessage.setPayload(payload);

		return processMessage;
	}

}
