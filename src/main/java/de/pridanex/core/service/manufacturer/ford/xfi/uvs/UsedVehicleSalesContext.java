/*
 * Collects used-vehicle sales exported by the DMS, turns them into a retail delivery reporting
 * message and sends it to a remote SOAP web service through a transfer queue. A generic servlet
 * call hands over a file from the DMS temp directory. That file is copied and stored as a trace
 * file, then parsed into DMSDataSet rows, built into a ProcessMessage by createBOD, marshalled to
 * XML, stored again and enqueued. The TransferQueue later calls sendTransferData, which reloads
 * and unmarshals that XML and posts it over a cached port obtained from getProcessPort. start must
 * run before pushing or sending, because it builds the JAXB context and the queue and restores
 * test settings persisted by startTestCase, and those settings decide the endpoint.
 */
package de.pridanex.core.service.manufacturer.ford.xfi.uvs;

import _generated.service.manufacturer.ford.xfi.mixed.com.xfront.unitsofmeasure.LengthUnitsContentType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ActionCriteriaType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ActionExpressionType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ProcessType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ApplicationAreaType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.DestinationType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.DocumentIdentificationGroupType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.DocumentIdentificationType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.FinancingABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PartyABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PersonType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ProcessRetailDeliveryReportingDataAreaType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ProcessRetailDeliveryReportingType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.RetailDeliveryReportingHeaderType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.RetailDeliveryReportingType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.RetailDeliveryReportingVehicleLineItemType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.SenderType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.SoldFinanceType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.VehicleABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.CountryEnumeratedType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.LanguageEnumeratedType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.qualifieddatatypes._1.LengthMeasureType;
import _generated.service.manufacturer.ford.xfi.pdr.org.starstandards.webservices._2005._10.transport.AcknowledgeRetailDeliveryReportingPayload;
import _generated.service.manufacturer.ford.xfi.pdr.org.starstandards.webservices._2005._10.transport.Manifest;
import _generated.service.manufacturer.ford.xfi.pdr.org.starstandards.webservices._2005._10.transport.ObjectFactory;
import _generated.service.manufacturer.ford.xfi.pdr.org.starstandards.webservices._2005._10.transport.PayloadManifest;
import _generated.service.manufacturer.ford.xfi.pdr.org.starstandards.webservices._2005._10.transport.ProcessMessage;
import _generated.service.manufacturer.ford.xfi.pdr.org.starstandards.webservices._2005._10.transport.ProcessRetailDeliveryReportingContent;
import _generated.service.manufacturer.ford.xfi.pdr.org.starstandards.webservices._2005._10.transport.ProcessRetailDeliveryReportingPayload;
import _generated.service.manufacturer.ford.xfi.pdr.org.starstandards.webservices._2005._10.transport.bindings.ProcessRetailDeliveryReportingWebService;
import _generated.service.manufacturer.ford.xfi.pdr.org.starstandards.webservices._2005._10.transport.bindings.StarTransportPortTypes;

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
import de.pridanex.core.service.manufacturer.ford.xfi.beans.DMSVehicleSold;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.uvs.DMSHeader;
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
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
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
 * Serves three roles at once: a sub-service started and stopped by its owning service, a generic
 * message receiver for servlet calls, and the XFI context whose importTransferData and
 * sendTransferData are driven by the transfer queue.
 */
public class UsedVehicleSalesContext extends AbstractXFIServiceContext implements DynamicSubService, GenericServlet {
	private static Logger logger = Logger.getLogger(UsedVehicleSalesContext.class);
	
	/**
	 * WS-Addressing target that getProcessPort reapplies to the shared port on every call, so each
	 * request carries it whatever was set before.
	 */
	private static final String ADRESSING_TO = "urn:ford/star/services/v1/GUDB/ProcessRetailDeliveryReportingWebService/5.10";
	
	/**
	 * Shared by all instances; it creates the transport wrapper objects, and its class seeds the
	 * JAXB context built in start and in main.
	 */
	private static ObjectFactory transportFactory = new ObjectFactory();
	/**
	 * Created lazily by getProcessPort and then cached. startTestCase and stopTestCase only
	 * retarget its endpoint when it already exists; otherwise the endpoint is chosen when it is
	 * first created.
	 */
	private StarTransportPortTypes processPort = null;
	
	/**
	 * Built in start from the transport factory's class and null until then, so marshalling in
	 * pushUsedVehicleSales and unmarshalling in sendTransferData both depend on start having run.
	 */
	private JAXBContextLoader transportFactoryJAXBContextClassLoader = null;
	
	/**
	 * Assigned in start only after any stored test scenario is restored; shutdown checks for null
	 * because start can fail before it reaches the assignment.
	 */
	private TransferQueue transferQueue;
	
	public UsedVehicleSalesContext(FordService fordService) {
		super(fordService);
	}
	
	@Override
	public void start() throws ServiceException {
		// The JAXB context is created first so it exists before the receiver registration below
		// lets requests reach pushUsedVehicleSales.
		transportFactoryJAXBContextClassLoader = JAXBContextLoader.newInstance(new Class[] { transportFactory.getClass() } );
		
		// Registers this object as a generic message receiver, which routes incoming calls to
		// genericServletRequest; shutdown removes it under the same name.
		this.fordService.getServerContext().getGenericMessageReceiverContext().setGenericServerMessageReceiver("Ford::UVS", this);
		
		try {
			// A stored evaluation type means startTestCase ran before a restart, so its type, id
			// and trigger id are replayed and test mode survives restarts. EvaluationType.valueOf
			// throws IllegalArgumentException for a stored name that matches no constant.
			String evaluationTypeString = fordService.getSettings().getString("uvs.test.evaluation-type");
			if ( evaluationTypeString != null ) {
				EvaluationType evaluationType = EvaluationType.valueOf(evaluationTypeString);
				String evaluationTypeId = this.fordService.getSettings().getString("uvs.test.evaluation-type-id");
				String triggerId = this.fordService.getSettings().getString("uvs.test.trigger-id");
				if ( triggerId == null ) {
					logger.warn("Wiederherstellen des Testszenarios " + evaluationType);
				} else {
					logger.warn("Wiederherstellen des Testszenarios " + evaluationType + " mit der triggerId: " + triggerId);
				}
				
				this.enableTestSzenario(evaluationType, evaluationTypeId, triggerId);
			}
			
			// The queue is created after the test scenario is restored, so the test state is
			// already set when loadDataAndStart begins processing transfers.
			this.transferQueue = new TransferQueue(this.fordService, this, this.databaseEngine, this.databaseFileServer,
					XFIInterface.UVS);
			this.transferQueue.loadDataAndStart();
		} catch (XFIException e) {
			// XFIException from restoring the scenario or starting the queue is wrapped so the
			// caller sees a failed service start.
			throw new ServiceException(e);
		}
	}
	
	@Override
	public void shutdown() {
		// The queue is null when start failed before creating it, so it is only shut down if it
		// exists; the receiver is removed in either case.
		if ( this.transferQueue != null ) {
			this.transferQueue.shutdown();
		}
		
		this.fordService.getServerContext().getGenericMessageReceiverContext().removeGenericServerMessageReceiver("Ford::UVS");
	}
	
	@Override
	public GenericServletResponse genericServletRequest(String method, GenericServletParameter parameter) throws GenericException {
		// Parameters and both sessions are read once and passed on unchanged to the selected
		// handler.
		final JSONObject params = parameter.getRequestParameter();
		final ClientSession clientSession = parameter.getClientSession();
		final LoginSession loginSession = parameter.getLoginSession();
		
		// Only pushUsedVehicleSales is served; every other method name fails with a
		// GenericException.
		switch( method ) {
		case "pushUsedVehicleSales": return this.pushUsedVehicleSales(params, clientSession, loginSession);
		
		default:
			throw new GenericException("Unbekannte Funktion " + method);
		}
	}
	
	@Override
	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
		// Validates the proposed settings for every company known to the DMS. A company with UVS
		// enabled needs a non-empty dealer number, which createBOD sends as the sender's dealer
		// number id; a company with UVS disabled always passes.
		List<Firma> firmen = this.fordService.getServerContext().getDmsEngine().getFirmen();
		ConfigurationChangeEntry entry = null;
		
		for ( Firma f : firmen ) {
			entry = event.getConfigurationChangeEntry(f.getFirmenNr(), "company[{company}].uvs.enable");
			
			if ( entry.getNewValue().getBoolean() ) {
				ConfigurationChangeEntry checkParam = event.getConfigurationChangeEntry(f.getFirmenNr(), "company[{company}].dealer-number");
				if ( !checkParam.getNewValue().isNotEmpty() ) {
					entry.setTestResult(ConfigurationChangeEntry.Result.Error, "UVS in Firma " + f.getFirmenNr() + " ben\u00F6tigt die H\u00E4ndlernummer");
				} else {
					entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
				}
			} else {
				entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
			}
		}
	}
	
	@Override
	public synchronized void startTestCase(EvaluationType evaluationType, String triggerId) throws XFIException {
		LoggerUtils.warn(logger, "Aktiviere Test-Szenario {0} mit der triggerID {1}", evaluationType, triggerId);
		
		String evaluationTypeId = null;
		// Maps each known evaluation type to a fixed evaluation type id. PHASE2 uses neither an id
		// nor the caller's trigger id, so both are passed on and stored as null.
		switch( evaluationType ) {
		case MOCK: evaluationTypeId = "4527e7e0-71ec-4ff7-bb99-600ebff01c24"; break;
		case BASIC: evaluationTypeId = "bc7ddc9d-e55e-4112-86a7-5e19946d08d8"; break;
		case PHASE1: evaluationTypeId = "aaeefd48-e96d-4a69-a756-fa46b3a8a6a2"; break;
		
		case PHASE2: evaluationTypeId = null; triggerId = null; break;
		
		default: throw new XFIException("Der Evaluation-Type " + evaluationType + " ist nicht bekannt");
		}
		
		this.enableTestSzenario(evaluationType, evaluationTypeId, triggerId);
		
		// An already created port is retargeted at once. When no port exists yet, getProcessPort
		// picks the same test endpoint on creation, because test mode is active from the call
		// above.
		if ( this.processPort != null ) {
			String endpoint = endpoint("https://b2dgwqa.ford.com/5027/StarTransport2");	// Standard Testumgebung
			
			// When isMotiveRetailTest holds, the alternate test endpoint replaces the standard
			// test endpoint.
			if ( this.isMotiveRetailTest() ) {
				endpoint = endpoint("https://exchange-staging.motiveintegrator.com/mockservice/ford/fmc-5-1/uvs");
			}
			
			logger.warn("Testumgebung: Setze Endpunkt auf " + endpoint);
			((BindingProvider)this.processPort).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
		}
		
		// Persisted so start can restore the same scenario after a restart.
		this.fordService.getSettings().setString("uvs.test.evaluation-type", evaluationType.toString());
		this.fordService.getSettings().setString("uvs.test.evaluation-type-id", evaluationTypeId);
		this.fordService.getSettings().setString("uvs.test.trigger-id", triggerId);
	}
	
	@Override
	public void stopTestCase() throws XFIException {
		// Leaves test mode and deletes the persisted scenario, so a later restart starts in live
		// mode.
		logger.info("Wechsel in den LIVE-Modus");
		this.disableTestSzenario();
		
		// In a test environment an existing port keeps its current endpoint; only outside one is
		// it pointed at the live endpoint. A port created later gets the live endpoint from
		// getProcessPort because test mode is now off.
		if ( this.processPort != null && !Environment.IS_TEST_ENVIRONMENT ) {
			logger.info("Setze Endpunkt auf LIVE-Betrieb: https://b2dgw.ford.com/5027/StarTransport2");
			((BindingProvider)this.processPort).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint("https://b2dgw.ford.com/5027/StarTransport2"));
		}
		
		this.fordService.getSettings().delete("uvs.test.evaluation-type");
		this.fordService.getSettings().delete("uvs.test.evaluation-type-id");
		this.fordService.getSettings().delete("uvs.test.trigger-id");
	}
	
	/**
	 * Servlet entry point. It resolves the given file name inside the DMS temp directory and runs
	 * the private overload with the caller's employee and company. Once the path check has passed,
	 * the file is deleted afterwards whether processing succeeded or not.
	 */
	protected GenericServletResponse pushUsedVehicleSales(final JSONObject params, final ClientSession clientSession, final LoginSession loginSession) throws GenericException {
		// Fails with a GenericException when filename is absent, before any session or path
		// handling.
		JSONUtils.requireParameterNonNull(params, "filename");
		final String filename = params.getString("filename");
		
		if ( loginSession == null ) {
			throw new GenericException("Keine LoginSession angegeben");
		}
		
		// Employee and company are taken from the login, never from the request parameters.
		final int employeeId = loginSession.getMitarbeiter().getId();
		final int companyCode = loginSession.getMitarbeiter().getCompanyCode();
		
		// Can be null. The private overload rejects that case after the path check, so the file is
		// still deleted.
		final CompanyConfiguration companyConfiguration = this.fordService.findCompanyConfiguration(companyCode);
		
		final Path tmpPath = this.fordService.getServerContext().getDmsEngine().getTmpPath();
		final Path path = tmpPath.resolve(filename).normalize();
		
		// die Datei muss im temporären Verzeichnis liegen
		if ( !path.startsWith(tmpPath.normalize()) ) {
			// A rejected name throws before the try block, so no file is deleted in that case.
			throw new GenericException("Ung\u00FCltiger Dateiname " + filename);
		}
		
		// XFIException from validation, parsing or storing reaches the caller as a
		// GenericException, and the finally block still removes the file.
		try {
			pushUsedVehicleSales(companyConfiguration, employeeId, path);
		} catch( XFIException e ) { 
			throw new GenericException(e);
		} finally {
			// die tempörare Datei muss immer gelöscht werden
			try {
				Files.delete(path);
			} catch (IOException e) {
				logger.error("Konnte die Datei " + path.toAbsolutePath().toString() + " nach dessen Verarbeitung nicht l\u00F6schen", e);
			}
		}
		
		// Success only means the data was queued; the actual sending happens later in
		// sendTransferData.
		return GenericServletResponse.VOID;
	}
	
	/**
	 * Validates company and employee, copies the file under a process-specific name and stores the
	 * raw copy as a trace file. It then creates the TransferData, parses and converts the rows,
	 * stores the generated XML and enqueues it. Once the TransferData exists, each later failure
	 * is recorded on it through setParseErrorLog before being rethrown.
	 */
	private void pushUsedVehicleSales(final CompanyConfiguration companyConfiguration, final int employeeId, final Path path) throws XFIException {
		if ( companyConfiguration == null ) {
			throw new XFIException("F\u00FCr diese Firma wurde die Ford-Schnittstelle nicht konfiguriert!");
		}
		if ( !companyConfiguration.isUsedVehicleSalesEnabled() ) { 
			throw new XFIException("F\u00FCr die angegebene Firma " + companyConfiguration.getFirma().getFirmenNr() + " wurde die Schnittstelle 'UsedVehicleSales' nicht aktiviert!");
		}
		
		// An employee id of zero is treated as no employee set.
		if ( employeeId == 0 ) {
			throw new XFIException("Es wurde keine Mitarbeiter-ID gesetzt");
		}
		
		if ( !Files.exists(path) ) {
			throw new XFIException("Die \u00FCbergebene Datei existiert nicht: " + path.toAbsolutePath());
		}
		
		Path dmsImportFile = null;
		try {
			// One process id ties together the debug copy's name, both stored files and the
			// TransferData.
			int processId = this.databaseFileServer.getNextGlobalUniqueProcessId();
			String tmpFilename = Utils.createDebugFilename(XFIInterface.UVS.toString(), Integer.toString(processId), "DMS-Export") + ".txt";
			dmsImportFile = this.fordService.getServerContext().getDmsEngine().getTmpPath().resolve(tmpFilename);
			// Processing works on a copy. Files.copy fails with an IOException if the target
			// already exists, and the outer catch reports that as a copy failure.
			Files.copy(path, dmsImportFile);
			
			int companyCode = companyConfiguration.getFirma().getFirmenNr();
			LoggerUtils.debug(logger, "[pushUsedVehicleSales] companyCode:{0}, employeeId:{1}, file:{2}. Datei wird vom DMS zum Versand \u00FCbergeben", companyCode, employeeId, dmsImportFile.toAbsolutePath());
			
			DatabaseFileBuilder databaseFileBuilder = this.databaseFileServer.createDatabaseFileBuilder();
			MetadataBuilder metadataBuilder = this.databaseFileServer.createMetadataBuilder();
			
			DatabaseFile rawInputData = null;
			
			TransferData transferData = null;
			
			// Initial Tracing der Daten die vom DMS ausgelesen wurden
			try {
				// Both builders are reused for the second stored file, so each is initialised
				// again before every build.
				databaseFileBuilder.init();
				metadataBuilder.init();
				
				// The raw DMS export is kept as a local trace file that is deleted automatically
				// after the configured number of keep days.
				rawInputData = databaseFileBuilder.from(dmsImportFile)
						.setName("pushUsedVehicleSales.txt")
						.setCompanyCode(companyConfiguration.getFirma().getFirmenNr())
						.setMediaType("text/plain")
						.setCreateBy(employeeId)
						.autoDeleteIn(Duration.ofDays(this.databaseFileServer.getTracefilesKeepDays()))
						.withMetadata(
								metadataBuilder
										.setDirection(Metadata.Direction.Local)
										.withDescription("UsedVehicleSales Roh-Daten vom DMS")
										.setProcessId(processId)
										.addTag(XFIInterface.UVS.name())
										.isTraceFile()
										.build())
						.build();
				
				// Transfer-Data Vorbereiten
				transferData = this.transferQueue.createNewTransferData(companyCode, processId, 
						rawInputData.getId(), employeeId, null, null);
			} catch( DatabaseFileException e ) {
				// The TransferData may not exist yet when this fails, so nothing is logged on it
				// here.
				throw new XFIException("Datei konnte nicht eingeladen werden", e);
			}
			
			try {
				List<DMSDataSet> dataSet;
				try {
					// An unreadable export is logged on the TransferData and rethrown unchanged;
					// as a checked exception it bypasses the RuntimeException catch below.
					dataSet = DMSDataSet.loadDataSet(dmsImportFile);
				} catch( XFIException e ) {
					this.transferQueue.setParseErrorLog(transferData, "Fehler beim Einlesen der DMS-Daten", e);
					throw e;
				}
				
				// Builds the whole message in memory. An empty data set still yields a message
				// with header and process but no reporting entries.
				ProcessMessage processMessage = this.createBOD(companyConfiguration, dataSet);
				
				StringWriter sw = new StringWriter();
				// The message is marshalled to a string and encoded as UTF-8; the byte array
				// supplies both the content and the declared size of the stored file.
				Marshaller marshaller = this.transportFactoryJAXBContextClassLoader.createMarshaller(false);
				marshaller.marshal(processMessage, sw);
				final byte[] buf = sw.toString().getBytes("UTF-8");
				
				// Daten erfolgreich erzeugt... speichern:
				DatabaseFile parsedInputData = null;
				try {
					// Reset again because both builders still hold the state of the raw trace file
					// built above.
					databaseFileBuilder.init();
					metadataBuilder.init();
					
					ByteArrayInputStream is = new ByteArrayInputStream(buf);
					
					// Stored as outgoing data, without the auto-delete period set on the raw trace
					// file; sendTransferData later loads it by this file's id.
					parsedInputData = databaseFileBuilder.from(is)
							.setName("processMessage.xml")
							.setCompanyCode(companyCode)
							.setSize(buf.length)
							.setMediaType("text/xml")
							.setCreateBy(employeeId)
							.setFileCreationTime(new Date())
							.withMetadata(
									metadataBuilder
									.setDirection(Metadata.Direction.Outgoing)
									.setProcessId(processId)
									.withDescription("Durch JAXB interpretierte ProcessRetailDeliveryReporting-Daten")
									.addTag(XFIInterface.UVS.name())
									.build())
							.build();
				} catch( DatabaseFileException e ) {
					// Storing failed after parsing succeeded, so the TransferData is marked with a
					// storage error before the exception is wrapped.
					this.transferQueue.setParseErrorLog(transferData, "Daten konnten nicht in die DB gespeichert werden", e);
					throw new XFIException("Daten konnten nicht gespeichert werden", e);
				}
				
				// Hands the TransferData to the queue together with the id of the XML file; the
				// queue later calls sendTransferData with it.
				this.transferQueue.enqueueWithData(transferData, parsedInputData.getId());
				
				LoggerUtils.debug(logger, "[pushUsedVehicleSales] Datei erfolgreich angenommen und f\u00FCr den n\u00E4chsten Versand vorgesehen");
			} catch( RuntimeException e ) {
				// Unchecked failures while building or marshalling the message are recorded on the
				// TransferData and wrapped as XFIException.
				this.transferQueue.setParseErrorLog(transferData, "Fehler beim Erstellen der Anfrage", e);
				throw new XFIException("Fehler beim Erstellen der Anfrage", e);
			} catch (JAXBException e) {
				this.transferQueue.setParseErrorLog(transferData, "Fehler beim serialisieren der Daten", e);
				throw new XFIException("Fehler beim serialisieren der Daten", e);
			} catch (UnsupportedEncodingException e) {
				// Caught here rather than by the outer IOException handler, so the failure is
				// logged on the TransferData instead of being reported as a copy failure.
				this.transferQueue.setParseErrorLog(transferData, "Fehler beim serialisieren der Daten", e);
				throw new XFIException("Fehler beim serialisieren der Daten", e);
			}
		} catch (IOException e) {
			// Reached by copy failures and by other IOExceptions thrown outside the inner try.
			throw new XFIException("Konnte die Datei zur lokalen Verarbeitung nicht kopieren", e);
		} catch (DatabaseFileException e) {
			throw new XFIException("Datei konnte nicht verarbeitet werden", e);
		} finally {
			// With test mode active the DMS copy stays in the temp directory; otherwise it is
			// removed, after failures as well.
			if ( !this.isTestActivated() && dmsImportFile != null ) {
				try {
					Files.delete(dmsImportFile);
				} catch (IOException e) {
					logger.error("Konnte die Datei " + dmsImportFile.toAbsolutePath().toString() + " nach dessen Verarbeitung nicht l\u00F6schen", e);
				}
			}
		}
	}
	
	/**
	 * Builds a ProcessRetailDeliveryReporting document with one RetailDeliveryReporting entry per
	 * data set and wraps it as the single content of a ProcessMessage payload, the shape that
	 * sendTransferData requires. Release, language and sender values are fixed, except for the
	 * dealer number and DMS version; the BOD id and creation time are new on each call.
	 */
	private ProcessMessage createBOD( final CompanyConfiguration companyConfiguration, final List<DMSDataSet> dataSet ) {
		ProcessRetailDeliveryReportingType processRetailDeliveryReporting = starstandardFactory.createProcessRetailDeliveryReportingType();
		processRetailDeliveryReporting.setReleaseID( "5.10.2" );
		processRetailDeliveryReporting.setSystemEnvironmentCode( getSystemEnvironmentCode() );
		processRetailDeliveryReporting.setLanguageCode( LanguageEnumeratedType.DE_DE );
		
		ApplicationAreaType applicationArea = starstandardFactory.createApplicationAreaType();
		processRetailDeliveryReporting.setApplicationArea(applicationArea);
		
		SenderType sender = starstandardFactory.createSenderType();
		applicationArea.setSender(sender);
		
		DestinationType destination = starstandardFactory.createDestinationType();
		applicationArea.setDestination(destination);
		
		applicationArea.setCreationDateTime( XMLUtils.createXMLGregorianCalendar(new Date(), true, false) );
		// A fresh random UUID gives every built message its own BOD id.
		applicationArea.setBODID( createUnqualifiedIdentifier(UUID.randomUUID().toString()));
		
		sender.setTaskID(createUnqualifiedIdentifier("D"));
		sender.setCreatorNameCode( createUnqualifiedText("FSOFT") );
		sender.setSenderNameCode( createUnqualifiedCode("XX") );
		// This is the dealer number that configChange requires for enabled companies.
		sender.setDealerNumberID( createUnqualifiedIdentifier( companyConfiguration.getDealerNumber() ) );
		sender.setAreaNumber( createUnqualifiedText("1"));
		sender.setDealerCountryCode(CountryEnumeratedType.DEU);
		sender.setLanguageCode( "de-DE" );
		sender.setSystemVersion( this.fordService.getServerContext().getSystemInformation().getDmsVersion().getShortVersion() );
		sender.setPartyID( createUnqualifiedIdentifier("CPS001") );
		
		ProcessRetailDeliveryReportingDataAreaType processRetailDeliveryReportingDataArea = starstandardFactory.createProcessRetailDeliveryReportingDataAreaType();
		processRetailDeliveryReporting.setProcessRetailDeliveryReportingDataArea(processRetailDeliveryReportingDataArea);
		
		ProcessType processType = oagisObjectFactory.createProcessType();
		processRetailDeliveryReportingDataArea.setProcess(processType);
		
		// A single action criterion with the action code Add applies to the whole data area.
		ActionCriteriaType actionCriteriaType = oagisObjectFactory.createActionCriteriaType();
		processType.getActionCriteria().add(actionCriteriaType);
		
		ActionExpressionType actionExpressionType = oagisObjectFactory.createActionExpressionType();
		actionCriteriaType.getActionExpression().add(actionExpressionType);
		actionExpressionType.setValue("S");
		actionExpressionType.setActionCode("Add");
		
		// Each data set contributes its sales header, buyer and sold vehicle. If any of them is
		// null, the resulting NullPointerException is caught as a RuntimeException in
		// pushUsedVehicleSales.
		for ( DMSDataSet dmsDataSet : dataSet ) {
			DMSHeader dmsHeaderSales = dmsDataSet.getSales();
			DMSCustomer dmsBuyer = dmsDataSet.getBuyer();
			DMSVehicleSold dmsVehicleSold = dmsDataSet.getVehicle();
			
			RetailDeliveryReportingType retailDeliveryReportingType = starstandardFactory.createRetailDeliveryReportingType();
			processRetailDeliveryReportingDataArea.getRetailDeliveryReporting().add(retailDeliveryReportingType);
			
			RetailDeliveryReportingHeaderType retailDeliveryReportingHeaderType = starstandardFactory.createRetailDeliveryReportingHeaderType();
			retailDeliveryReportingType.setRetailDeliveryReportingHeader(retailDeliveryReportingHeaderType);
			retailDeliveryReportingHeaderType.setDocumentDateTime(XMLUtils.createXMLGregorianCalendar(new Date(), true, false));

			DocumentIdentificationGroupType documentIdentificationGroupType = starstandardFactory.createDocumentIdentificationGroupType();
			retailDeliveryReportingHeaderType.setDocumentIdentificationGroup(documentIdentificationGroupType);
			
			DocumentIdentificationType documentIdentificationType = starstandardFactory.createDocumentIdentificationType();
			documentIdentificationGroupType.setDocumentIdentification(documentIdentificationType);
			// Concatenating with an empty string converts the document id to its string form.
			documentIdentificationType.setDocumentID(createUnqualifiedIdentifier(dmsHeaderSales.getDocumentId() + ""));
			
			retailDeliveryReportingHeaderType.setSalesDate( XMLUtils.createXMLGregorianCalendar(dmsHeaderSales.getSalesDate(), false, false) );
			retailDeliveryReportingHeaderType.setSaleCategoryString( dmsHeaderSales.getSaleCategoryString() );
			
			PartyABIEType partyABIEType = starstandardFactory.createPartyABIEType();
			// Exactly one sales person party is added, even when neither id below is present, in
			// which case it holds a person without ids.
			retailDeliveryReportingHeaderType.getSalesPersonParty().add(partyABIEType);
			
			PersonType personType = starstandardFactory.createPersonType();
			partyABIEType.setSpecifiedPerson(personType);
			// Each available id is added with its own scheme, local for the DMS person id and
			// STARS for the other. When both are present the person carries two ids.
			if ( dmsHeaderSales.getSpecifiedPersonId() != null ) {
				IdentifierType id = createUnqualifiedIdentifier(dmsHeaderSales.getSpecifiedPersonId());
				id.setSchemeID("local");
				personType.getID().add(id);
			}
			if ( dmsHeaderSales.getStarsId() != null ) {
				IdentifierType id = createUnqualifiedIdentifier(dmsHeaderSales.getStarsId());
				id.setSchemeID("STARS");
				personType.getID().add(id);
			}
			
			partyABIEType = starstandardFactory.createPartyABIEType();
			retailDeliveryReportingHeaderType.getBuyerParty().add(partyABIEType);
			
			// Fills the buyer party from the DMS customer bean.
			copyCustomerBeanToParty(dmsBuyer, partyABIEType);
			
			SoldFinanceType soldFinanceType = starstandardFactory.createSoldFinanceType();
			retailDeliveryReportingHeaderType.setSoldFinance(soldFinanceType);
			
			FinancingABIEType financingABIEType = starstandardFactory.createFinancingABIEType();
			soldFinanceType.setFinancing(financingABIEType);
			financingABIEType.setFinanceTypeString( dmsHeaderSales.getFinanceTypeString() );

			
			RetailDeliveryReportingVehicleLineItemType retailDeliveryReportingVehicleLineItemType = starstandardFactory.createRetailDeliveryReportingVehicleLineItemType();
			retailDeliveryReportingType.getRetailDeliveryReportingVehicleLineItem().add(retailDeliveryReportingVehicleLineItemType);
			
			VehicleABIEType vehicle = starstandardFactory.createVehicleABIEType();
			retailDeliveryReportingVehicleLineItemType.setVehicle(vehicle);
			
			// The vehicle gets the DMS text as its single note and the VIN as its id.
			vehicle.getVehicleNote().add( createUnqualifiedText(dmsVehicleSold.getText()) );
			vehicle.setVehicleID( createUnqualifiedIdentifier(dmsVehicleSold.getVin()) );
		
			
			LengthMeasureType lengthMeasureType = qualifiedObjectFactory.createLengthMeasureType();
			retailDeliveryReportingVehicleLineItemType.setDeliveryDistanceMeasure(lengthMeasureType);
			// Odometer reading with its unit. For example, a reading of 12345 with
			// isTachoKilometer true becomes 12345 KILOMETER; with it false it becomes 12345 MILE.
			lengthMeasureType.setValue( BigDecimal.valueOf(dmsVehicleSold.getTachostand()) );
			lengthMeasureType.setUnitCode( dmsVehicleSold.isTachoKilometer() ? LengthUnitsContentType.KILOMETER : LengthUnitsContentType.MILE );
			
			retailDeliveryReportingVehicleLineItemType.setSaleTypeDescription( createUnqualifiedText(dmsVehicleSold.getArt()) );
		}
		
		// Wraps the document as the one content element of the payload; sendTransferData rejects
		// payloads with any other count.
		ProcessRetailDeliveryReportingContent content = transportFactory.createProcessRetailDeliveryReportingContent();
		content.setProcessRetailDeliveryReporting(processRetailDeliveryReporting);
		
		ProcessRetailDeliveryReportingPayload payload = transportFactory.createProcessRetailDeliveryReportingPayload();
		payload.getContent().add(content);

		ProcessMessage processMessage = transportFactory.createProcessMessage();
		processMessage.setPayload(payload);
		
		return processMessage;
	}
	
	/**
	 * Standalone helper that unmarshals a local XML file with a fresh transport JAXB context and
	 * prints the class of the resulting root object.
	 */
	public static void main(String[] args) throws Exception {
		File file = new File("/home/user/Downloads/tmp2.xml");
		
		Unmarshaller unmarshaller = JAXBContextLoader.newInstance( new Class[] { transportFactory.getClass() } ).createUnmarshaller();
		System.out.println(unmarshaller.unmarshal(file).getClass());
	}
	
	@Override
	protected ImportTransferDataResult importTransferData(TransferData transferData) throws XFIException {
		logger.error("F\u00FCr UsedVehicleSales gibt es keine Einzuspielenden Daten");
		return ImportTransferDataResult.CreateResult(ImportTransferDataResult.ImportResult.OTHERERROR, "F\u00FCr UsedVehicleSales gibt es keine Einzuspielenden Daten");
	}
	
	@Override
	protected SendTransferDataResult sendTransferData(TransferData transferData) throws XFIException {
		try {
			// A test environment without test mode returns an OK result without any network call.
			if ( Environment.IS_TEST_ENVIRONMENT && !this.isTestActivated() ) {
				logger.warn("Daten\u00FCbergabe in ein Test-System ohne aktivierten Test-Modus. Best\u00E4tige den Versand, aber f\u00FChre keine Kommunikiation aus");
				return SendTransferDataResult.EmptyOkResult;
			}
			
			// Company state is checked again at send time because settings can change after
			// enqueueing; a missing or disabled company yields OTHERERROR.
			final CompanyConfiguration companyConfiguration = this.fordService.findCompanyConfiguration(transferData.getCompanyNumber());
			if ( companyConfiguration == null ) {
				LoggerUtils.error(logger, "[sendTransferData] companyCode:{0}, employeeId:{1}. Fehler beim Senden der Daten: Die angegebene Firma existiert nicht",
						transferData.getCompanyNumber(), transferData.getCreateBy());
				return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.OTHERERROR, "Die angegebene Firma existiert nicht");
			}
			
			if ( !companyConfiguration.isUsedVehicleSalesEnabled() ) {
				LoggerUtils.error(logger, "[sendTransferData] companyCode:{0}, employeeId:{1}. Fehler beim Senden der Daten: F\u00FCr die angegeben Firma ist die Schnittstelle UsedVehicleSales deaktiviert",
						transferData.getCompanyNumber(), transferData.getCreateBy());
				return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.OTHERERROR, "F\u00FCr die angegeben Firma ist die Schnittstelle UsedVehicleSales deaktiviert");
			}

			int fileId = transferData.getDataFileId();
			DatabaseFile dbFile = this.databaseFileServer.loadFile(fileId);
			
			Unmarshaller unmarshaller = this.transportFactoryJAXBContextClassLoader.createUnmarshaller();
			// The stored file holds what pushUsedVehicleSales marshalled, so the root object is
			// cast to ProcessMessage.
			ProcessMessage processMessage = (ProcessMessage)unmarshaller.unmarshal(dbFile.getInputStream());
			
			ProcessRetailDeliveryReportingPayload payload = processMessage.getPayload();
			// createBOD always produces exactly one content element. Any other count is thrown to
			// the queue as XFIException instead of being returned as a result.
			if ( payload.getContent().size() != 1 ) {
				throw new XFIException(
						"Im 'payload' der ProcessMessage darf immer nur exakt ein Element enhalten sein. Hier sind es jedoch " + payload.getContent().size() + " Elemente!");
			}
			
			ProcessRetailDeliveryReportingContent content = (ProcessRetailDeliveryReportingContent)payload.getContent().get(0);
			
			// The content gets the id star, and the manifest built below refers to this same
			// content object through setContentID.
			String contentId = "star";
			content.setId(contentId);
			
			LoggerUtils.info(logger, "[sendTransferData] companyCode:{0}, employeeId:{1}. \u00DCbermittle UVS-Daten an Ford",
					transferData.getCompanyNumber(), transferData.getCreateBy());
			
			// Returns the cached port with this company's site code header and the addressing
			// target applied.
			StarTransportPortTypes port = this.getProcessPort(companyConfiguration);
			
			PayloadManifest payloadManifest = transportFactory.createPayloadManifest();
			Manifest manifest = transportFactory.createManifest();
			payloadManifest.getManifest().add(manifest);
			manifest.setContentID(content);
			manifest.setNamespaceURI("http://www.starstandard.org/STAR/5");	// statischer Inhalt der Star-Schnittstelle
			manifest.setElement("ProcessRetailDeliveryReportingWebService");	// statischer Inhalt der Dokumentation der Star-Schnittstelle
			manifest.setVersion("5.10.2");	// Beschreibt die Star-Version, derzeit 5.10.2
			
			// Nun ist alles vorbereitet, jetzt wird versucht die Daten an Ford zu senden:
			this.attachTraceHandler(XFIInterface.UVS, port, companyConfiguration.getFirma().getFirmenNr(), transferData.getProcessId(), "Gesendete UVS-Daten");
			// The holders receive the acknowledgement payload and manifest from the reply. Neither
			// is read afterwards, so any call that returns normally counts as success.
			Holder<AcknowledgeRetailDeliveryReportingPayload> acknowledgeHolder = new Holder<AcknowledgeRetailDeliveryReportingPayload>();
			Holder<PayloadManifest> manifestHolder = new Holder<PayloadManifest>();
			
			try {
				 // holt sich den Response
				port.processMessage(payload, payloadManifest, acknowledgeHolder, manifestHolder);
			} catch( WebServiceException e ) {
				// Known temporary problems yield a message and become TEMPFAIL so the queue
				// retries; any other failure becomes a final error whose message says the data is
				// not resent.
				String temporaryProblemMessage = handleWellKnownTemporarlyProblems(logger, "sendTransferData", 
						companyConfiguration.getFirma().getFirmenNr(), transferData.getCreateBy(), e);
				if ( temporaryProblemMessage != null ) {
					// Es wird für den nächsten Durchlauf ein SendVorgang angestartet
					return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.TEMPFAIL, temporaryProblemMessage, e);
				} else {
					String message = "Fehler w\u00E4hrend des Sendevorgangs. Ausnahme '" + e.getLocalizedMessage() + "'. Die Daten werden nicht erneut gesendet!";
					
					// For SOAP faults, the fault code, fault string and every detail child are
					// appended to the message. Without details the detail text stays a dash; two
					// detail children give two lines, each starting with a tab and a dash.
					if ( e instanceof SOAPFaultException ) {
						SOAPFaultException soapFault = (SOAPFaultException)e;
						SOAPFault fault = soapFault.getFault();
						if ( fault != null ) {
							String faultDetails = "-";
							if ( fault.hasDetail() ) {
								faultDetails = "";
								Detail d = fault.getDetail();
								Iterator<?> iter = d.getChildElements();
								while ( iter.hasNext() ) {
									faultDetails += "\n\t- " + iter.next().toString();
								}
							}
							
							String faultInfos = "Fault-Code: " + fault.getFaultCode() + "\nFault-String: " + fault.getFaultString() + "\nFault-Details: " + faultDetails;
							message += "\n\nFault-Infos\n" + faultInfos;
						}
					}
					
					LoggerUtils.error(logger, e, "[sendTransferData - Firma:{0}] {1}", companyConfiguration.getFirma().getFirmenNr(), message);
					
					return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.FORDERROR, message, e);
				}
			}
			
			// Reached only when processMessage returned without throwing.
			return SendTransferDataResult.EmptyOkResult;
		} catch (DatabaseFileException | JAXBException e) {
			logger.error("Fehler beim Einladen der Datei aus der Datenbank", e);
			return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.OTHERERROR, "Fehler beim Einladen der Datei aus der Datenbank", e);
		} catch (SOAPException e) {
			logger.error("Fehler beim Beziehen des ProcessPorts", e);
			return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.TEMPFAIL, "Fehler beim Beziehen des ProcessPorts", e);
		}
	}
	
	/**
	 * Creates the port once and caches it, with WS-Addressing and a pretty-printing, verbose
	 * logging feature attached. The endpoint is fixed at creation from the test mode then in
	 * effect, and afterwards only startTestCase and stopTestCase change it. The addressing target
	 * and the company's site code header are reapplied on every call because one port serves all
	 * companies.
	 */
	private synchronized StarTransportPortTypes getProcessPort(CompanyConfiguration companyConfiguration) throws SOAPException {
		StarTransportPortTypes processPort = this.processPort;
		if ( processPort == null ) {
			LoggingFeature loggingFeature = new LoggingFeature();
			loggingFeature.setPrettyLogging(true);
			loggingFeature.setVerbose(true);
			loggingFeature.setLogMultipart(true);
			
			ProcessRetailDeliveryReportingWebService service = null;
			
			service = new ProcessRetailDeliveryReportingWebService();
			
			processPort = service.getProcessRetailDeliveryReportingStarTransport(new WSAddressingFeature(), loggingFeature);
			
			// Uses the same endpoint choice as startTestCase, so a port created in test mode
			// matches a switch made earlier.
			if ( this.isTestActivated() ) {
				String endpoint = endpoint("https://b2dgwqa.ford.com/5027/StarTransport2");	// Standard Testumgebung
				if ( this.isMotiveRetailTest() ) {
					endpoint = endpoint("https://exchange-staging.motiveintegrator.com/mockservice/ford/fmc-5-1/uvs");
				}
				
				logger.warn("Testumgebung: Setze Endpunkt auf " + endpoint);
				((BindingProvider)processPort).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
			} else {
				((BindingProvider)processPort).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint("https://b2dgw.ford.com/5027/StarTransport2"));
			}
			
			// Shared client defaults are applied before the port is stored in the field and
			// reused.
			this.configureClientWithDefaults(processPort);
			
			this.processPort = processPort;
		}
		
		// Runs on every call, including the first, so each send is addressed and tagged for the
		// company it is made for.
		this.reconfigureAdressing(processPort, ADRESSING_TO);
		this.appendSiteCodeHeader( processPort, companyConfiguration.getSiteCode() );
		return processPort;
	}
}
