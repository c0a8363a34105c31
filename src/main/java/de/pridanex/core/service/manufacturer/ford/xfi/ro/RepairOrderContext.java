/*
 * Receives repair-order exports from the dealer management system (DMS) as files and converts them
 * into STAR ProcessRepairOrder messages for the manufacturer's web service. Two requests arrive
 * through genericServletRequest. pushRepairOrder stores the converted XML and enqueues it in a
 * TransferQueue, and sendTransferData later sends one stored entry as a one-way call.
 * getDigitalServiceRecord converts and sends at once, writes the returned attachment into the DMS
 * temp directory and feeds customer IDs back into the DMS. Both paths share createBOD, the JAXB
 * context built in start(), and one cached port from getProcessPort whose endpoint, addressing and
 * site header are rewritten on every call. senderLock serializes every send, and start() must run
 * before any request, since it creates the JAXB context and the queue.
 */
package de.pridanex.core.service.manufacturer.ford.xfi.ro;

import _generated.service.manufacturer.ford.xfi.mixed.com.xfront.unitsofmeasure.LengthUnitsContentType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ActionCriteriaType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ActionExpressionType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ChangeStatusType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ProcessType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ResponseActionCriteriaType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.AmountType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.AcknowledgeRepairOrderDataAreaType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.AcknowledgeType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ApplicationAreaType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.CodesAndCommentsExpandedType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.DestinationType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.DocumentIdentificationGroupType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.DocumentIdentificationType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ItemIdentificationGroupType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ItemIdentificationType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.JobType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PartyABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PriceABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PricingABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ProcessRepairOrderDataAreaType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ProcessRepairOrderType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.RepairOrderHeaderType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.RepairOrderType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.RepairOrderVehicleLineItemType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.SenderType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ServiceContractStatusType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ServiceLaborType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ServicePartsType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.StatementType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.SubletType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.TaxType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.VehicleABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.VehicleIdentificationGroupType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.CountryEnumeratedType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.LanguageEnumeratedType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.PriceEnumeratedType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.TaxTypeEnumeratedType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.qualifieddatatypes._1.JobNumberSchemeIDType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.qualifieddatatypes._1.LengthMeasureType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.qualifieddatatypes._1.QuantityType;
import _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.AcknowledgeRepairOrderContent;
import _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.AcknowledgeRepairOrderPayload;
import _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.Attachment;
import _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.Manifest;
import _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.ObjectFactory;
import _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.PayloadManifest;
import _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.ProcessMessage;
import _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.ProcessMessageResponse;
import _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.ProcessRepairOrderContent;
import _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.ProcessRepairOrderPayload;
import _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.bindings.ProcessRepairOrderWebService;
import _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.bindings.StarTransportPortTypes;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.mail.MailServer;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.generic.GenericServlet;
import de.pridanex.core.generic.GenericServletParameter;
import de.pridanex.core.generic.JSONMethodResponse;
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
import de.pridanex.core.service.manufacturer.ford.xfi.beans.ro.DMSOrderHeader;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.ro.DMSOrderJob;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.ro.DMSOrderPositionLabor;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.ro.DMSOrderPositionPart;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.ro.DMSOrderPositionSublet;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.ro.DMSOrderPrice;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.ro.DMSOrderStatus;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.ro.DMSOrderTax;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.ro.DMSOrderVehicle;
import de.pridanex.core.statics.Environment;
import de.pridanex.core.utils.DateUtils;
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
import java.text.DecimalFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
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
import org.apache.cxf.transport.common.gzip.GZIPFeature;
import org.apache.cxf.ws.addressing.WSAddressingFeature;
import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * Combines the service lifecycle (start, shutdown, configChange, test-case switching) with the
 * generic servlet entry point; everything except the logger and the transport factory is per
 * instance.
 */
public class RepairOrderContext extends AbstractXFIServiceContext implements DynamicSubService, GenericServlet {

	private static Logger logger = Logger.getLogger(RepairOrderContext.class);

	/**
	 * WS-Addressing "To" value that getProcessPort applies when isDTMRequest is true, that is for
	 * queued sends from sendTransferData; the next constant is the target for DSR requests.
	 */
	private final static String ADRESSING_TO_DTM = "urn:ford/star/services/v1/GUDB/ProcessRepairOrderWebService/5.10";
	private final static String ADRESSING_TO_DSR = "urn:ford/star/services/v1/DSR";

	/**
	 * Static and shared by all instances; every path uses it to create the transport wrappers:
	 * content, payload, manifest, message and response.
	 */
	private static ObjectFactory transportFactory = new ObjectFactory();

	/**
	 * Built lazily by getProcessPort and then reused for all sends and companies; its request
	 * context is shared state, so endpoint, addressing and site header must be set again right
	 * before each use.
	 */
	private StarTransportPortTypes processPort = null;
	/**
	 * Created in start(); all marshalling and the unmarshalling in sendTransferData go through it,
	 * so no request can be handled before start() has run.
	 */
	private JAXBContextLoader transportFactoryJAXBContextClassLoader = null;

	/**
	 * Serializes outbound sends: sendTransferData and the DSR send block hold it while they
	 * configure and use the shared port, so one sender can't change the endpoint or addressing
	 * while another call is in flight. startTestCase also takes it so that no send runs during a
	 * scenario switch.
	 */
	private Object senderLock = new Object();

	/**
	 * Created near the end of start(); it stays null if start() fails before that point, which is
	 * why shutdown checks it.
	 */
	private TransferQueue transferQueue;

	public RepairOrderContext(FordService fordService) {
		super(fordService);
	}

	@Override
	public void start() throws ServiceException {
		// Built before the queue starts, because sendTransferData unmarshals stored messages and
		// both request paths marshal through this loader.
		transportFactoryJAXBContextClassLoader = JAXBContextLoader.newInstance(transportFactory.getClass());

		// Adresbuch die Adresse hinzufügen
		fordService.getServerContext().getGenericMessageReceiverContext().setGenericServerMessageReceiver("Ford::RO", this);

		try {
			// Wenn ein Testszenario eingestellt ist, aktivieren wir es automatisch
			String evaluationTypeString = fordService.getSettings().getString("ro.test.evaluation-type");
			// A stored evaluation type means startTestCase saved a scenario that stopTestCase
			// never cleared. It is re-enabled before the queue starts, so entries sent after a
			// restart use the same test mode. EvaluationType.valueOf throws
			// IllegalArgumentException for a stored name without a matching constant, and only
			// XFIException is caught here.
			if (evaluationTypeString != null) {
				EvaluationType evaluationType = EvaluationType.valueOf(evaluationTypeString);
				String evaluationTypeId = fordService.getSettings().getString("ro.test.evaluation-type-id");
				String triggerId = fordService.getSettings().getString("ro.test.trigger-id");
				if (triggerId == null) {
					logger.warn("Wiederherstellen des Testszenarios " + evaluationType);
				} else {
					logger.warn("Wiederherstellen des Testszenarios " + evaluationType + " mit der triggerId: " + triggerId);
				}
				enableTestSzenario(evaluationType, evaluationTypeId, triggerId);
			}

			// TransferQueue anlegen und starten
			transferQueue = new TransferQueue(fordService, this, databaseEngine, databaseFileServer, XFIInterface.RO);
			// Creates the RO queue over the shared database engine and file server and starts it;
			// an XFIException from creation or start surfaces as ServiceException.
			transferQueue.loadDataAndStart();
		} catch (XFIException e) {
			throw new ServiceException(e);
		}
	}

	@Override
	public void shutdown() {
		// Null when start() failed before the queue was created; the queue is stopped before the
		// receiver key is removed.
		if (transferQueue != null) {
			transferQueue.shutdown();
		}

		// MessageReceiver abmelden
		fordService.getServerContext().getGenericMessageReceiverContext().removeGenericServerMessageReceiver("Ford::RO");
	}

	@Override
	public GenericServletResponse genericServletRequest(String method, GenericServletParameter parameter) throws GenericException {
		JSONObject params = parameter.getRequestParameter();
		ClientSession clientSession = parameter.getClientSession();
		LoginSession loginSession = parameter.getLoginSession();

		// Dispatches on the method name to one of two handlers. Both need a login session and a
		// "filename" parameter naming a file in the DMS temp directory; any other name throws
		// GenericException.
		switch (method) {
		case "pushRepairOrder":
			return pushRepairOrder(params, clientSession, loginSession);
		case "getDigitalServiceRecord":
			return getDigitalServiceRecord(params, clientSession, loginSession);
		default:
			throw new GenericException("Unbekannte Funktion " + method);
		}
	}

	@Override
	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
		// Validates the RO switch for each DMS company. Turning RO on requires a non-empty dealer
		// number for the same company, otherwise that entry gets an Error result. Example: company
		// 3 enables RO while its dealer number is empty, so the entry reports Error with a message
		// naming company 3. A disabled switch is always Ok.
		List<Firma> firmen = fordService.getServerContext().getDmsEngine().getFirmen();
		ConfigurationChangeEntry entry = null;
		for (Firma f : firmen) {
			entry = event.getConfigurationChangeEntry(f.getFirmenNr(), "company[{company}].ro.enable");
			// Wenn die Schnittstelle aktiviert wird, muss die Händlernummer gesetzt sein
			if (entry.getNewValue().getBoolean()) {
				ConfigurationChangeEntry checkParam = event.getConfigurationChangeEntry(f.getFirmenNr(), "company[{company}].dealer-number");
				if (!checkParam.getNewValue().isNotEmpty()) {
					entry.setTestResult(ConfigurationChangeEntry.Result.Error, "RO in Firma " + f.getFirmenNr() + " benötigt die Händlernummer");
					continue;
				}

				entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
			} else {
				entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
			}
		}
	}

	@Override
	public void startTestCase(EvaluationType evaluationType, String triggerId) throws XFIException {
		// Same lock order as the senders: first senderLock, then this
		synchronized (senderLock) {
			// Holding both monitors means no send is in flight and getProcessPort can't run while
			// the scenario, the endpoint and the stored settings change.
			synchronized (this) {
				LoggerUtils.warn(logger, "Aktiviere Test-Szenario {0} mit der triggerID {1}", evaluationType, triggerId);

				// Evaluation-ID in Abhängigkeit vom Evaluation-Type setzen
				String evaluationTypeId = null;
				// Each known type maps to a fixed ID. PHASE2 clears both the ID and the trigger
				// ID, so the settings written below hold none for it. Any other constant throws
				// before anything is enabled, redirected or saved.
				switch (evaluationType) {
				case MOCK:
					evaluationTypeId = "4527e7e0-71ec-4ff7-bb99-600ebff01c24";
					break;
				case BASIC:
					evaluationTypeId = "bc7ddc9d-e55e-4112-86a7-5e19946d08d8";
					break;
				case PHASE1:
					evaluationTypeId = "a547743f-7403-436e-b2c8-c460a7744412";
					break;
				case PHASE2:
					evaluationTypeId = null;
					triggerId = null;
					break;
				default:
					throw new XFIException("Der Evaluation-Type " + evaluationType + " ist nicht bekannt");
				}

				// Testszenario aktivieren und den Evaluation-Type sichern
				enableTestSzenario(evaluationType, evaluationTypeId, triggerId);

				// Für den Test den Endpunkt auf die Testumgebung stellen
				if (processPort != null) {
					// Only an already built port is redirected here; if none exists yet,
					// getProcessPort picks the endpoint from the test state on every call anyway.
					// In the retail test the base test endpoint is replaced by the DTM mock
					// endpoint.
					String endpoint = endpoint("https://b2dgwqa.ford.com/5027/StarTransport2");
					if (isMotiveRetailTest()) {
						endpoint = endpoint("https://exchange-staging.motiveintegrator.com/mockservice/ford/fmc-5-1/ro-dtm");
					}
					logger.warn("Testumgebung: Setze Endpunkt auf " + endpoint);
					((BindingProvider) processPort).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
				}

				// Werte permanent im Service-Einstellungen sichern
				fordService.getSettings().setString("ro.test.evaluation-type", evaluationType.toString());
				// These keys, together with the evaluation type written just before, are what
				// start() reads to restore the scenario after a restart.
				fordService.getSettings().setString("ro.test.evaluation-type-id", evaluationTypeId);
				fordService.getSettings().setString("ro.test.trigger-id", triggerId);
			}
		}
	}

	@Override
	public void stopTestCase() throws XFIException {
		logger.info("Wechsel in den LIVE-Modus");
		disableTestSzenario();

		// Den Endpunkt nur auf LIVE setzen, wenn diese nicht bereits über die properties für TEST vorgegeben wurde!
		if (processPort != null && !Environment.IS_TEST_ENVIRONMENT) {
			// On a test environment the endpoint is left as it is, but getProcessPort still resets
			// it on every send, choosing from isTestActivated.
			logger.info("Setze Endpunkt auf LIVE-Betrieb: " + "https://b2dgw.ford.com/5027/StarTransport2");
			((BindingProvider) processPort).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY,
					endpoint("https://b2dgw.ford.com/5027/StarTransport2"));
		}

		// Werte aus den Service-Einstellungen löschen
		fordService.getSettings().delete("ro.test.evaluation-type");
		// With all three keys removed, start() finds no evaluation type and restores no scenario.
		fordService.getSettings().delete("ro.test.evaluation-type-id");
		fordService.getSettings().delete("ro.test.trigger-id");
	}

	protected GenericServletResponse pushRepairOrder(JSONObject params, ClientSession clientSession, LoginSession loginSession) throws GenericException {
		// Auswertung der Parameter
		JSONUtils.requireParameterNonNull(params, "filename");
		// The name is resolved relative to the DMS temp directory, where the export file must
		// already be.
		String filename = params.getString("filename");
		if (loginSession == null)
			throw new GenericException("Keine LoginSession angegeben");
		int employeeId = loginSession.getMitarbeiter().getId();
		int companyCode = loginSession.getMitarbeiter().getCompanyCode();
		// Returns null for a company without configuration; pushRepairOrderUpdate rejects that
		// before touching the file.
		CompanyConfiguration companyConfiguration = fordService.findCompanyConfiguration(companyCode);
		Path tmpPath = fordService.getServerContext().getDmsEngine().getTmpPath();
		Path path = tmpPath.resolve(filename);
		// The check runs before the try block, so the delete in finally can only remove a file
		// inside the temp directory. A name like ../x, or one that resolves to the directory
		// itself, is refused without any file access.
		if (!isInsideDirectory(tmpPath, path))
			throw new GenericException("Ungültiger Dateiname " + filename);

		// Servervorgang aufrufen
		try {
			// Works on its own copy of the file, so the uploaded original can be deleted whether
			// this succeeds or fails; an XFIException reaches the client as GenericException, and
			// success returns no data.
			pushRepairOrderUpdate(companyConfiguration, employeeId, path);
		} catch (XFIException e) {
			throw new GenericException(e);
		} finally {
			// Übergebene Datei immer löschen
			try {
				Files.delete(path);
			} catch (IOException e) {
				logger.error("Konnte die Datei " + path.toAbsolutePath().toString() + " nach dessen Verarbeitung nicht löschen", e);
			}
		}

		// Keinen Fehler gefunden, also geben wir kein Objekt zurück
		return GenericServletResponse.VOID;
	}

	/**
	 * Compares normalized absolute paths, so ".." segments are resolved before the prefix test.
	 * With base /tmp/dms, a/../b.txt becomes /tmp/dms/b.txt and passes, while ../etc/x becomes
	 * /tmp/etc/x and fails. The directory itself is rejected, e.g. a name "." normalizes to the
	 * base. Path.startsWith compares whole name elements, so /tmp/dms2/x is not inside /tmp/dms.
	 */
	private static boolean isInsideDirectory(Path directory, Path file) {
		Path base = directory.toAbsolutePath().normalize();
		Path target = file.toAbsolutePath().normalize();
		return target.startsWith(base) && !target.equals(base);
	}

	protected GenericServletResponse getDigitalServiceRecord(JSONObject params, ClientSession clientSession, LoginSession loginSession) throws GenericException {
		// Auswertung der Parameter
		JSONUtils.requireParameterNonNull(params, "filename");
		String filename = params.getString("filename");
		if (loginSession == null)
			throw new GenericException("Keine LoginSession angegeben");
		int employeeId = loginSession.getMitarbeiter().getId();
		int companyCode = loginSession.getMitarbeiter().getCompanyCode();
		CompanyConfiguration companyConfiguration = fordService.findCompanyConfiguration(companyCode);
		Path tmpPath = fordService.getServerContext().getDmsEngine().getTmpPath();
		Path path = tmpPath.resolve(filename);
		if (!isInsideDirectory(tmpPath, path))
			throw new GenericException("Ungültiger Dateiname " + filename);

		// Servervorgang aufrufen
		try {
			// The response holds only the file name, not the path, of the DSR file that the
			// private getDigitalServiceRecord wrote into the same DMS temp directory.
			Path pdfFile = getDigitalServiceRecord(companyConfiguration, employeeId, path);
			JSONObject responseData = new JSONObject();
			responseData.put("dsr-file-name", pdfFile.getFileName().toString());
			return new JSONMethodResponse(responseData);
		} catch (XFIException e) {
			throw new GenericException(e);
		} finally {
			// Übergebene Datei immer löschen
			try {
				Files.delete(path);
			} catch (IOException e) {
				logger.error("Konnte die Datei " + path.toAbsolutePath().toString() + " nach dessen Verarbeitung nicht löschen", e);
			}
		}
	}

	private void pushRepairOrderUpdate(CompanyConfiguration companyConfiguration, int employeeId, Path path) throws XFIException {
		// Checks run in order: configured company, RO enabled, non-zero employee ID, existing
		// file. The first failure throws before any copy or database write.
		if (companyConfiguration == null)
			throw new XFIException("Für diese Firma wurde die Ford-Schnittstelle nicht konfiguriert!");
		if (!companyConfiguration.isRoEnabled())
			throw new XFIException(
					"Für die angegebene Firma " + companyConfiguration.getFirma().getFirmenNr() + " wurde die Schnittstelle 'RepairOrder' nicht aktiviert!");
		if (employeeId == 0)
			throw new XFIException("Es wurde keine Mitarbeiter-ID gesetzt");
		if (!Files.exists(path))
			throw new XFIException("Die übergebene Datei existiert nicht: " + path.toAbsolutePath());

		Path dmsImportFile = null;
		try {
			// One process ID ties together every database file and transfer entry created for this
			// upload, including all daily entries of a history file.
			int processId = databaseFileServer.getNextGlobalUniqueProcessId();
			// Datei als RAW-Input in der Datenbank ablegen
			String tmpFilename = Utils.createDebugFilename(XFIInterface.RO.toString(), "" + processId, "DMS-Export") + ".txt";
			dmsImportFile = fordService.getServerContext().getDmsEngine().getTmpPath().resolve(tmpFilename);
			// Files.copy refuses an existing target and throws an IOException, which is reported
			// as a copy failure below; all later steps read only this copy.
			Files.copy(path, dmsImportFile);

			int companyCode = companyConfiguration.getFirma().getFirmenNr();
			LoggerUtils.debug(logger, "[pushRepairOrderUpdate] companyCode:{0}, employeeId:{1}, file:{2}. Datei wird vom DMS zum Versand übergeben", companyCode,
					employeeId, dmsImportFile.toAbsolutePath());
			DatabaseFileBuilder databaseFileBuilder = databaseFileServer.createDatabaseFileBuilder();
			MetadataBuilder metadataBuilder = databaseFileServer.createMetadataBuilder();
			DatabaseFile rawInputData = null;
			try {
				databaseFileBuilder.init();
				metadataBuilder.init();
				// The raw export is stored as a trace file that is deleted automatically after the
				// configured keep days; its ID goes into every TransferData created below.
				rawInputData = databaseFileBuilder.from(dmsImportFile).setName("pushRepairOrderUpdate.txt")
						.setCompanyCode(companyConfiguration.getFirma().getFirmenNr()).setMediaType("text/plain").setCreateBy(employeeId)
						.autoDeleteIn(Duration.ofDays(databaseFileServer.getTracefilesKeepDays()))
						.withMetadata(metadataBuilder.setDirection(Metadata.Direction.Local).withDescription("RO Roh-Daten vom DMS").setProcessId(processId)
								.addTag(XFIInterface.RO.name()).addTag("DTM").isTraceFile().build())
						.build();
			} catch (DatabaseFileException e) {
				throw new XFIException("Datei konnte nicht eingeladen werden", e);
			}

			// Schritt 1 - DMS-Daten laden
			List<DMSDataSet> dataSet = DMSDataSet.loadDataSet(dmsImportFile);

			// Historienmeldung in Tagesblöcke zerlegen und diese einzeln verschicken
			if (dataSet.get(0).getDmsHeader().isHistroy()) {
				// The first record's flag alone decides the mode for the whole file. An empty
				// record list makes get(0) throw IndexOutOfBoundsException, which none of the
				// catch clauses here handles.
				logger.warn("Historienmeldung. Splitte die Übertragung in Tagesmeldungen ab und übermittle diese einzeln");
				// Schritt 1 - die DMS-Daten in einzelne Tagessätze splitten
				List<List<DMSDataSet>> dailyDatas = new ArrayList<>();
				// LocalDate.MIN never equals a real order date, so the first record always opens a
				// new group.
				LocalDate lastDate = LocalDate.MIN;
				List<DMSDataSet> currentDatas = new ArrayList<>();
				// Groups runs of consecutive records with equal order dates; the records are not
				// sorted first. Dates 1.3., 1.3., 2.3., 1.3. therefore give three groups: [1.3.,
				// 1.3.], [2.3.] and [1.3.], each sent separately.
				for (DMSDataSet data : dataSet) {
					// Gleicher Tag wie der vorherige Datensatz?
					if (lastDate.equals(data.getDmsHeader().getOrderDate())) {
						// Tagesdatensätze anhängen
						currentDatas.add(data);
					} else {
						// Erster Datensatz oder ein Neuer Tag beginnt
						if (currentDatas.size() != 0) {
							// Datensätze übertragen
							dailyDatas.add(new ArrayList<>(currentDatas));
							// A copy was stored, so clearing the working list leaves the saved
							// group intact.
							currentDatas.clear();
						}
						lastDate = data.getDmsHeader().getOrderDate();
						currentDatas.add(data);
					}
				}
				// The loop closes a group only when a new date appears, so the last open group is
				// stored here.
				if (currentDatas.size() != 0) {
					// Datensätze übertragen
					dailyDatas.add(new ArrayList<>(currentDatas));
					currentDatas.clear();
				}

				// Schritt 2 - jeden Tage einzeln übermitteln
				for (List<DMSDataSet> dailyDataSet : dailyDatas) {
					// Each group holds at least one record, so get(0) always returns one, and
					// every record in the group shares this date.
					LocalDate dailyDate = dailyDataSet.get(0).getDmsHeader().getOrderDate();
					logger.info("Übergebe Historienmeldung für den " + dailyDate);
					// Exchange-Information setzen, um die Historienmeldung zu kennzeichnen
					JSONObject exchangeInformation = new JSONObject();
					// Passed as the exchange information of the transfer entry, so a queued entry
					// can be recognized as history data for this single day.
					exchangeInformation.put("historical-file", true);
					exchangeInformation.put("historical-date", dailyDate.toString());

					// Übergabedaten erzeugen
					TransferData transferData = transferQueue.createNewTransferData(companyCode, processId, rawInputData.getId(), employeeId, null,
							exchangeInformation.toString());

					// Each day is converted, stored and enqueued on its own. A failure throws out
					// of the loop: days already enqueued stay queued, and later days are not
					// processed.
					try {
						// BOD anlegen
						ProcessMessage processMessage = createBOD(companyConfiguration, dailyDataSet);

						// BOD in einen String serialisieren
						StringWriter writer = new StringWriter();
						Marshaller marshaller = transportFactoryJAXBContextClassLoader.createMarshaller(false);
						marshaller.marshal(processMessage, writer);

						// Die serialisierten Daten in die Datenbank ablegen und das Ergebnis als InputStream bereitstellen
						// Damit Inhalt auch bei Umlauten korrekt ist, muss das Encoding UTF-8 angegeben werden
						byte[] buf = writer.toString().getBytes("UTF-8");
						DatabaseFile parsedInputData = null;
						try {
							databaseFileBuilder.init();
							metadataBuilder.init();

							ByteArrayInputStream is = new ByteArrayInputStream(buf);
							// setSize takes the length of the UTF-8 byte array, not of the string;
							// a text containing "ä" counts two bytes for that one character.
							parsedInputData = databaseFileBuilder.from(is).setName("processMessage.xml").setCompanyCode(companyCode).setSize(buf.length)
									.setMediaType("text/xml").setCreateBy(employeeId).setFileCreationTime(new Date())
									.withMetadata(metadataBuilder.setDirection(Metadata.Direction.Outgoing).setProcessId(processId)
											.withDescription("Durch JAXB interpretierte RO-Daten (Historiendaten für den " + dailyDate + ")")
											.addTag(XFIInterface.RO.name()).addTag("DTM").build())
									.build();
						} catch (DatabaseFileException e) {
							// Fehler am transferData-Satz vermerken
							transferQueue.setParseErrorLog(transferData, "Daten konnten nicht in die DB gespeichert werden", e);
							throw new XFIException("Daten konnten nicht gespeichert werden", e);
						}

						// Auftrag für die Weiterverarbeitung speichern
						transferQueue.enqueueWithData(transferData, parsedInputData.getId());

						LoggerUtils.debug(logger, "[pushRepairOrderUpdate] Datei erfolgreich angenommen und für den nächsten Versand vorgesehen");
					} catch (RuntimeException e) {
						// Fehler am transferData-Satz vermerken
						transferQueue.setParseErrorLog(transferData, "Fehler beim Erstellen der Anfrage", e);
						// Runtime exceptions from createBOD or from marshalling are recorded on
						// the transfer entry as a parse error before they are rethrown as
						// XFIException.
						throw new XFIException("Fehler beim Erstellen der Anfrage", e);
					} catch (JAXBException e) {
						// Fehler am transferData-Satz vermerken
						transferQueue.setParseErrorLog(transferData, "Fehler beim serialisieren der Daten", e);
						throw new XFIException("Fehler beim serialisieren der Daten", e);
					} catch (UnsupportedEncodingException e) {
						// Fehler am transferData-Satz vermerken
						transferQueue.setParseErrorLog(transferData, "Fehler beim serialisieren der Daten", e);
						throw new XFIException("Fehler beim serialisieren der Daten", e);
					}
				}
			} else {
				// Keine Historienmeldung, die Datei wird einmalig verarbeitet
				// Übergabedaten erzeugen
				TransferData transferData = transferQueue.createNewTransferData(companyCode, processId, rawInputData.getId(), employeeId, null, null);

				try {
					// BOD anlegen
					ProcessMessage processMessage = createBOD(companyConfiguration, dataSet);

					// BOD in einen String serialisieren
					StringWriter writer = new StringWriter();
					Marshaller marshaller = transportFactoryJAXBContextClassLoader.createMarshaller(false);
					marshaller.marshal(processMessage, writer);

					// Die serialisierten Daten in die Datenbank ablegen und das Ergebnis als InputStream bereitstellen
					// Damit Inhalt auch bei Umlauten korrekt ist, muss das Encoding UTF-8 angegeben werden
					byte[] buf = writer.toString().getBytes("UTF-8");
					DatabaseFile parsedInputData = null;
					try {
						databaseFileBuilder.init();
						metadataBuilder.init();

						ByteArrayInputStream is = new ByteArrayInputStream(buf);
						parsedInputData = databaseFileBuilder.from(is).setName("processMessage.xml").setCompanyCode(companyCode).setSize(buf.length)
								.setMediaType("text/xml").setCreateBy(employeeId).setFileCreationTime(new Date())
								.withMetadata(metadataBuilder.setDirection(Metadata.Direction.Outgoing).setProcessId(processId)
										.withDescription("Durch JAXB interpretierte RO-Daten").addTag(XFIInterface.RO.name()).addTag("DTM").build())
								.build();
					} catch (DatabaseFileException e) {
						// Fehler am transferData-Satz vermerken
						transferQueue.setParseErrorLog(transferData, "Daten konnten nicht in die DB gespeichert werden", e);
						throw new XFIException("Daten konnten nicht gespeichert werden", e);
					}

					// Auftrag für die Weiterverarbeitung speichern
					transferQueue.enqueueWithData(transferData, parsedInputData.getId());

					LoggerUtils.debug(logger, "[pushRepairOrderUpdate] Datei erfolgreich angenommen und für den nächsten Versand vorgesehen");
				} catch (RuntimeException e) {
					// Fehler am transferData-Satz vermerken
					transferQueue.setParseErrorLog(transferData, "Fehler beim Erstellen der Anfrage", e);
					throw new XFIException("Fehler beim Erstellen der Anfrage", e);
				} catch (JAXBException e) {
					// Fehler am transferData-Satz vermerken
					transferQueue.setParseErrorLog(transferData, "Fehler beim serialisieren der Daten", e);
					throw new XFIException("Fehler beim serialisieren der Daten", e);
				} catch (UnsupportedEncodingException e) {
					// Fehler am transferData-Satz vermerken
					transferQueue.setParseErrorLog(transferData, "Fehler beim serialisieren der Daten", e);
					throw new XFIException("Fehler beim serialisieren der Daten", e);
				}
			}
		} catch (IOException e) {
			throw new XFIException("Konnte die Datei zur lokalen Verarbeitung nicht kopieren", e);
		} catch (DatabaseFileException e) {
			throw new XFIException("Datei konnte nicht verarbeitet werden", e);
		} finally {
			// Datei nur löschen, wenn kein Test aktiviert ist
			if (dmsImportFile != null && !isTestActivated()) {
				try {
					// While a test is active the copy stays in the temp directory; its content is
					// already in the database as a trace file.
					Files.delete(dmsImportFile);
				} catch (IOException e) {
					logger.error("Konnte die Datei " + dmsImportFile.toAbsolutePath().toString() + " nach dessen Verarbeitung nicht löschen", e);
				}
			}
		}
	}

	private Path getDigitalServiceRecord(CompanyConfiguration companyConfiguration, int employeeId, Path path) throws XFIException {
		// Same checks and preparation as pushRepairOrderUpdate, but the message is sent at once
		// and no TransferData or queue entry is created.
		if (companyConfiguration == null)
			throw new XFIException("Für diese Firma wurde die Ford-Schnittstelle nicht konfiguriert!");
		if (!companyConfiguration.isRoEnabled())
			throw new XFIException(
					"Für die angegebene Firma " + companyConfiguration.getFirma().getFirmenNr() + " wurde die Schnittstelle 'RepairOrder' nicht aktiviert!");
		if (employeeId == 0)
			throw new XFIException("Es wurde keine Mitarbeiter-ID gesetzt");
		if (!Files.exists(path))
			throw new XFIException("Die übergebene Datei existiert nicht: " + path.toAbsolutePath());

		Path dmsImportFile = null;
		try {
			int processId = databaseFileServer.getNextGlobalUniqueProcessId();
			// Datei als RAW-Input in der Datenbank ablegen
			String tmpFilename = Utils.createDebugFilename(XFIInterface.RO.toString(), "" + processId, "DMS-Export") + ".txt";
			dmsImportFile = fordService.getServerContext().getDmsEngine().getTmpPath().resolve(tmpFilename);
			Files.copy(path, dmsImportFile);

			int companyCode = companyConfiguration.getFirma().getFirmenNr();
			LoggerUtils.debug(logger, "[getDigitalServiceRecord] companyCode:{0}, employeeId:{1}, file:{2}. Datei wird vom DMS zum Versand übergeben", companyCode,
					employeeId, dmsImportFile.toAbsolutePath());
			DatabaseFileBuilder databaseFileBuilder = databaseFileServer.createDatabaseFileBuilder();
			MetadataBuilder metadataBuilder = databaseFileServer.createMetadataBuilder();
			try {
				// Datei als RAW-Input-Datei speichern.
				databaseFileBuilder.init();
				metadataBuilder.init();
				// Tagged DSR instead of DTM, so trace files of the two paths can be told apart by
				// tag.
				databaseFileBuilder.from(dmsImportFile).setName("getDigitalServiceRecord.txt").setCompanyCode(companyConfiguration.getFirma().getFirmenNr())
						.setMediaType("text/plain").setCreateBy(employeeId)
						.autoDeleteIn(Duration.ofDays(databaseFileServer.getTracefilesKeepDays()))
						.withMetadata(metadataBuilder.setDirection(Metadata.Direction.Local).withDescription("RO Roh-Daten vom DMS").setProcessId(processId)
								.addTag(XFIInterface.RO.name()).addTag("DSR").isTraceFile().build())
						.build();
			} catch (DatabaseFileException e) {
				LoggerUtils.error(logger, e,
						"[getDigitalServiceRecord] companyCode:{0}, employeeId:{1}, file:{2}. Datei konnte nicht in die Datenbank geladen werden", companyCode,
						employeeId, dmsImportFile.toAbsolutePath());
				throw new XFIException("Datei konnte nicht eingeladen werden", e);
			}

			// Schritt 1 - DMS-Daten laden
			List<DMSDataSet> dataSet = DMSDataSet.loadDataSet(dmsImportFile);

			// Unlike the push path, the whole record list becomes one message even when the first
			// record is flagged as history; createBOD then uses the history task ID.
			try {
				// BOD anlegen
				ProcessMessage processMessage = createBOD(companyConfiguration, dataSet);

				// BOD in einen String serialisieren
				StringWriter writer = new StringWriter();
				Marshaller marshaller = transportFactoryJAXBContextClassLoader.createMarshaller(false);
				marshaller.marshal(processMessage, writer);

				// Die serialisierten Daten in die Datenbank ablegen und das Ergebnis als InputStream bereitstellen
				// Damit Inhalt auch bei Umlauten korrekt ist, muss das Encoding UTF-8 angegeben werden
				byte[] buf = writer.toString().getBytes("UTF-8");
				try {
					databaseFileBuilder.init();
					metadataBuilder.init();

					ByteArrayInputStream is = new ByteArrayInputStream(buf);
					// The stored XML serves as a trace only; the message sent below is the
					// in-memory processMessage, not a reload of this file.
					databaseFileBuilder.from(is).setName("processMessage.xml").setCompanyCode(companyCode).setSize(buf.length).setMediaType("text/xml")
							.setCreateBy(employeeId).setFileCreationTime(new Date())
							.withMetadata(
									metadataBuilder.setDirection(Metadata.Direction.Outgoing).setProcessId(processId)
											.withDescription("Durch JAXB interpretierte RO-Daten").addTag(XFIInterface.RO.name()).addTag("DSR").build())
							.build();
				} catch (DatabaseFileException e) {
					LoggerUtils.error(logger, e,
							"[getDigitalServiceRecord] companyCode:{0}, employeeId:{1}. Interpretierter BOD konnte nicht in die Datenbank geladen werden",
							companyCode, employeeId);
					throw new XFIException("Daten konnten nicht gespeichert werden", e);
				}

				// Datenübergabe zu Ford
				Holder<AcknowledgeRepairOrderPayload> responseHolder = new Holder<>();
				Holder<PayloadManifest> manifestHolder = new Holder<>();

				// Der Sendevorgang erfolgt synchron
				synchronized (senderLock) {
					Path outFile;
					try {
						// On a test environment without an active scenario, the DSR request fails
						// and nothing is sent; the queued path instead reports success without
						// sending.
						if (Environment.IS_TEST_ENVIRONMENT && !isTestActivated()) {
							logger.error("Datenübergabe in ein Test-System ohne aktivierten Test-Modus");
							throw new XFIException("Datenübergabe in ein Test-System ohne aktivierten Test-Modus");
						}

						// Für einen DSR-Request gibt es innerhalb des Payloads immer genau einen "Content"
						ProcessRepairOrderPayload payload = processMessage.getPayload();
						// createBOD always puts exactly one content into the payload; that content
						// gets the fixed ID "star", which the manifest refers to through
						// setContentID.
						if (payload.getContent().size() != 1) {
							throw new XFIException("Im 'payload' der ProcessMessage darf immer nur exakt ein Element enhalten sein. Hier sind es jedoch "
									+ payload.getContent().size() + " Elemente!");
						}

						ProcessRepairOrderContent content = payload.getContent().get(0);
						String contentId = "star";
						content.setId(contentId);

						LoggerUtils.info(logger, "[getDigitalServiceRecord - companyCode:{0}, employeeId:{1}] Übermittle RO-Daten an Ford", companyCode,
								employeeId);

						// Wenn das Test-Szenario aktiviert ist, übergeben wir die Daten an ein anderes Ziel
						StarTransportPortTypes port = getProcessPort(companyConfiguration, false);

						// Manifest erzeugen
						PayloadManifest payloadManifest = transportFactory.createPayloadManifest();
						Manifest manifest = transportFactory.createManifest();
						// The single manifest entry points at the content object and names the
						// STAR namespace, root element and release that the content carries.
						payloadManifest.getManifest().add(manifest);
						manifest.setContentID(content);
						manifest.setNamespaceURI("http://www.starstandard.org/STAR/5");
						manifest.setElement("ProcessRepairOrderWebService");
						manifest.setVersion("5.10.2");

						// Request-Anfrage an Ford senden
						attachTraceHandler(XFIInterface.RO, port, companyConfiguration.getFirma().getFirmenNr(), processId, "Gesendete OTC/DSR-Daten", "DSR");
						try {
							// Blocks until the response arrives; the trace handler attached just
							// before records the exchange under this process ID with the DSR tag.
							port.processMessage(payload, payloadManifest, responseHolder, manifestHolder);
						} catch (WebServiceException e) {
							// A known temporary connection problem yields a message, and the user
							// is then asked to retry later; no vendor mail is sent in that case.
							String temporaryProblemMessage = handleWellKnownTemporarlyProblems(logger, "getDigitalServiceRecord", companyCode, employeeId, e);
							if (temporaryProblemMessage != null) {
								throw new XFIException("Temporärer Verbindungsfehler. Bitte versuchen Sie es später erneut", e);
							}

							String message = "Fehler während des Sendevorgangs eines DSR-Requests. Ausnahme '" + e.getLocalizedMessage() + "'";
							// For SOAP faults the code, the string and each detail child are
							// appended. Two detail children give "Fault-Details:" followed by two
							// lines, each starting with a tab and a dash; a fault without detail
							// shows a single dash.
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

									String faultInfos = "Fault-Code: " + fault.getFaultCode() + "\nFault-String: " + fault.getFaultString()
											+ "\nFault-Details: " + faultDetails;
									message += "\n\nFault-Infos\n" + faultInfos;
								}
							}

							// Fehlerhinweis an den Lieferanten senden
							fordService.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.VENDOR,
									employeeId, companyCode, "Ford::RO (DSR)", "Ford meldet Verarbeitungsfehler / Kein Neuversuch", message, e);
							// A vendor error mail with the full fault text has already gone out;
							// the user only gets a hotline hint, and the details stay in the log.
							LoggerUtils.error(logger, e, "[getDigitalServiceRecord - Firma:{0}, ProcessId:{1}] {2}", companyCode, processId, message);
							throw new XFIException("Fehler beim Übermitteln der Daten an Ford. Bitte wenden Sie sich an die Hotline um das Problem analysieren zu lassen",
									e);
						}

						// Prüfungen
						if (responseHolder.value == null) {
							LoggerUtils.error(logger, "[getDigitalServiceRecord - Firma:{0}, ProcessId:{1}] Der responseHolder enthielt kein Objekt",
									companyCode, processId);
							throw new XFIException("[ProcessID: " + processId + "] Die Rückmeldedaten von Ford enthielten nicht die erwarteten Inhalte");
						}

						// Ergebnisse von Ford verarbeiten
						AcknowledgeRepairOrderPayload responsePayload = responseHolder.value;
						try {
							// Fortsetzen der Verarbeitung
							StringWriter responseWriter = new StringWriter();
							// The payload is wrapped in a new ProcessMessageResponse only to
							// marshal a complete document for the trace file; this uses the
							// no-argument createMarshaller, not the one called with false.
							ProcessMessageResponse response = transportFactory.createProcessMessageResponse();
							response.setPayload(responsePayload);
							marshaller = transportFactoryJAXBContextClassLoader.createMarshaller();
							marshaller.marshal(response, responseWriter);

							// Antwortdaten in der Datenbank sichern
							try {
								databaseFileBuilder.init();
								metadataBuilder.init();

								// Stored as an incoming trace file; unlike the request files it
								// records no creating employee.
								databaseFileBuilder.from(responseWriter.toString()).setName("processMessageResponse.xml")
										.setCompanyCode(companyConfiguration.getFirma().getFirmenNr()).setMediaType("text/xml").setFileCreationTime(new Date())
										.withMetadata(metadataBuilder.setDirection(Metadata.Direction.Incoming).setProcessId(processId).isTraceFile()
												.withDescription("Der Response von Ford auf den zuvor gesendeten ProcessRepairOrder-BOD")
												.addTag(XFIInterface.RO.name()).addTag("DSR").build())
										.build();
							} catch (DatabaseFileException e) {
								LoggerUtils.error(logger, e, "[getDigitalServiceRecord - Firma:{0}, ProcessId:{1}] Rückmeldedaten konnten nicht in die DB gespeichert werden",
										companyCode, processId);
								throw new XFIException("[ProcessID: " + processId + "] Rückmeldedaten konnten nicht in die DB gespeichert werden", e);
							}

							// Prüfung auf die Daten: Es muss exakt ein AcknowledgeRepairOrder-Objekt gefunden werden
							if (responsePayload.getContent().size() != 1) {
								LoggerUtils.error(logger,
										"[getDigitalServiceRecord - Firma:{0}, ProcessId:{1}] Die Rückmeldedaten von Ford enthielten nicht genau einen 'AcknowledgeRepairOrderContent'-Objekt",
										companyCode, processId);
								throw new XFIException("[ProcessID: " + processId + "] Die Rückmeldedaten von Ford enthielten nicht die erwarteten Inhalte");
							}
							// The remaining checks follow in order: an AcknowledgeRepairOrder with
							// data area, an Acknowledge element, exactly one ResponseCriteria, the
							// change status, then exactly one non-empty attachment. Every failure
							// throws the same generic message, and only the log names the exact
							// cause.
							AcknowledgeRepairOrderContent acknowledgeRepairOrderContent = response.getPayload().getContent().get(0);

							// Suche nach dem AcknowledgeRepairOrderDataArea-Element und den AcknowledgeType Rückmeldungen
							AcknowledgeRepairOrderDataAreaType acknowledgeRepairOrderDataArea = null;
							ResponseActionCriteriaType responseCriteria = null;
							if (acknowledgeRepairOrderContent.getAcknowledgeRepairOrder() == null
									|| acknowledgeRepairOrderContent.getAcknowledgeRepairOrder().getAcknowledgeRepairOrderDataArea() == null) {
								LoggerUtils.error(logger,
										"[getDigitalServiceRecord - Firma:{0}, ProcessId:{1}] Die Rückmeldedaten von Ford enthielten kein AcknowledgeRepairOrderDataAreaType Element",
										companyCode, processId);
								throw new XFIException("[ProcessID: " + processId + "] Die Rückmeldedaten von Ford enthielten nicht die erwarteten Inhalte");
							}
							acknowledgeRepairOrderDataArea = acknowledgeRepairOrderContent.getAcknowledgeRepairOrder().getAcknowledgeRepairOrderDataArea();
							if (acknowledgeRepairOrderDataArea.getAcknowledge() == null) {
								LoggerUtils.error(logger,
										"[getDigitalServiceRecord - Firma:{0}, ProcessId:{1}] Die Rückmeldedaten von Ford enthielten kein AcknowledgeType Element",
										companyCode, processId);
								throw new XFIException("[ProcessID: " + processId + "] Die Rückmeldedaten von Ford enthielten nicht die erwarteten Inhalte");
							}
							AcknowledgeType acknowledgeType = acknowledgeRepairOrderContent.getAcknowledgeRepairOrder().getAcknowledgeRepairOrderDataArea()
									.getAcknowledge();
							// Prüfung auf die Daten: Es muss exakt ein ResponseCriteria-Objekt gefunden werden
							if (acknowledgeType.getResponseCriteria().size() != 1) {
								LoggerUtils.error(logger,
										"[getDigitalServiceRecord - Firma:{0}, ProcessId:{1}] Die Rückmeldedaten von Ford enthielten nicht genau ein ResponseCriteria Element. Anzahl der Rückmeldungen: "
												+ acknowledgeRepairOrderDataArea.getAcknowledge().getResponseCriteria().size(),
										companyCode, processId);
								throw new XFIException("[ProcessID: " + processId + "] Die Rückmeldedaten von Ford enthielten nicht die erwarteten Inhalte");
							}
							responseCriteria = acknowledgeRepairOrderDataArea.getAcknowledge().getResponseCriteria().get(0);

							// Prüfung auf den Status
							if (responseCriteria.getChangeStatus() != null) {
								ChangeStatusType changeStatusType = responseCriteria.getChangeStatus();
								String statusCode = null;
								String description = null;
								// A missing code or description stays null. Only a present code
								// other than 0, 11 or 12 counts as failure: no ChangeStatus, a
								// null code, or code 11 all continue, while code 5 would mail the
								// vendor and throw with the description, or "Unbekannt" if none
								// was sent.
								if (changeStatusType.getCode() != null) {
									statusCode = changeStatusType.getCode().getValue();
								}
								if (changeStatusType.getDescription() != null) {
									description = changeStatusType.getDescription().getValue();
								}

								// Bei irgendetwas anderem, was nicht OK ist, werfen wir einfach eine Exception
								if (statusCode != null && !"0".equals(statusCode) && !"11".equals(statusCode) && !"12".equals(statusCode)) {
									if (description == null) {
										description = "Unbekannt";
									}

									// Fehlerhinweis an den Lieferanten senden
									fordService.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.VENDOR,
											employeeId, companyCode, "Ford::RO (DSR)", "Ford meldet Verarbeitungsfehler / Kein Neuversuch",
											"Ford meldet einen Fehler über die ResponseCriteria. StatusCode:" + statusCode + ", Description:" + description);

									LoggerUtils.error(logger,
											"[getDigitalServiceRecord - Firma:{0}, ProcessId:{1}] Ford meldet einen Fehler über die ResponseCriteria. StatusCode:{2}, Description:{3}",
											companyCode, processId, statusCode, description);
									throw new XFIException("[ProcessID: " + processId + "] Ford meldet des StatusCode:" + statusCode + ". Details:" + description);
								}
							}

							// Prüfung auf die Daten: Es muss exakt ein Attachment gefunden werden
							if (acknowledgeRepairOrderContent.getAttachment().size() != 1) {
								LoggerUtils.error(logger,
										"[getDigitalServiceRecord - Firma:{0}, ProcessId:{1}] Die Rückmeldedaten von Ford enthielten nicht genau ein 'Attachment'-Objekt",
										companyCode, processId);
								throw new XFIException("[ProcessID: " + processId + "] Die Rückmeldedaten von Ford enthielten nicht die erwarteten Inhalte");
							}
							// The attachment needs a file name and at least one byte. The name
							// comes from the response and is checked against the temp directory
							// below in the same way as client names.
							Attachment attachment = acknowledgeRepairOrderContent.getAttachment().get(0);
							if (attachment.getFileName() == null || attachment.getBinary() == null || attachment.getBinary().length == 0) {
								LoggerUtils.error(logger,
										"[getDigitalServiceRecord - Firma:{0}, ProcessId:{1}] Die Rückmeldedaten von Ford enthielten zwar ein 'Attachment'-Objekt, dies war aber leer",
										companyCode, processId);
								throw new XFIException("[ProcessID: " + processId + "] Die Rückmeldedaten von Ford enthielten nicht die erwarteten Inhalte");
							}

							// DSR-Datei in die temporäre Ablage schreiben
							Path tmpPath = fordService.getServerContext().getDmsEngine().getTmpPath();
							outFile = tmpPath.resolve(attachment.getFileName());
							if (!isInsideDirectory(tmpPath, outFile)) {
								LoggerUtils.error(logger,
										"[getDigitalServiceRecord - Firma:{0}, ProcessId:{1}] Die Rückmeldedaten von Ford enthielten einen ungültigen Dateinamen",
										companyCode, processId);
								throw new XFIException("[ProcessID: " + processId + "] Die Rückmeldedaten von Ford enthielten nicht die erwarteten Inhalte");
							}
							try {
								// An older file with the same name is replaced. The write happens
								// while senderLock is still held, so two DSR requests can't
								// interleave on this file.
								if (Files.exists(outFile)) {
									// Wir überschreiben eine bestehnde Datei ...
									Files.delete(outFile);
								}

								Utils.writeBytesToPath(outFile, attachment.getBinary());

								// End des Servervorgangs, der Daten in der Temporären Ablage bereitgestellt hat
						        // Start der Folgeverarbeitung
								if (acknowledgeRepairOrderDataArea.getRepairOrder().size() == 1) {
									RepairOrderType repairOrder = acknowledgeRepairOrderContent.getAcknowledgeRepairOrder().getAcknowledgeRepairOrderDataArea()
											.getRepairOrder().get(0);
									// The DMS feedback runs only when the answer holds exactly one
									// repair order whose header has an owner party; in every case
									// the DSR file path is still returned.
									if (repairOrder.getRepairOrderHeader() != null && repairOrder.getRepairOrderHeader().getOwnerParty() != null) {
										PartyABIEType ownederParty = repairOrder.getRepairOrderHeader().getOwnerParty();
										String dmsId = null;
										String manufacturerId = null;
										if (ownederParty.getSpecifiedPerson() != null) {
											// Scans the person's IDs for scheme dmsID; if several
											// match, the last one wins, and with none dmsId stays
											// null.
											for (IdentifierType id : ownederParty.getSpecifiedPerson().getID()) {
												if ("dmsID".equals(id.getSchemeID())) {
													dmsId = id.getValue();
												}
											}
										}
										if (ownederParty.getManufacturerCustomerID() != null) {
											manufacturerId = ownederParty.getManufacturerCustomerID().getValue();
										}

										// Daten in das DMS einpflegen (optional)
										Path dmsExportFile = null;
										try {
											LoggerUtils.info(logger,
													"[getDigitalServiceRecord - companyCode:{0}, employeeId:{1}] importiere RO-Daten für die Kundennummer {2} von Ford in das DMS",
													companyCode, employeeId, dmsId);
											tmpFilename = Utils.createDebugFilename(XFIInterface.RO.toString(), "" + processId, "DMS-Import") + ".txt";
											dmsExportFile = fordService.getServerContext().getDmsEngine().getTmpPath().resolve(tmpFilename);
											// Writes one line "dmsId|manufacturerId" ending in
											// CRLF, in ISO-8859-15. String concatenation turns a
											// missing value into the text "null", e.g.
											// "4711|null".
											Utils.writeStringToPath(dmsExportFile, dmsId + "|" + manufacturerId + "\r\n", "ISO8859-15");

											try {
												databaseFileBuilder.init();
												metadataBuilder.init();

												databaseFileBuilder.from(dmsExportFile).setName("responseImport.txt")
														.setCompanyCode(companyConfiguration.getFirma().getFirmenNr()).setMediaType("text/plain")
														.setCreateBy(employeeId)
														.withMetadata(metadataBuilder.setDirection(Metadata.Direction.Local)
																.withDescription("Rückmeldungs-Importdaten für das DMS").setProcessId(processId)
																.addTag(XFIInterface.RO.name()).addTag("DSR").isTraceFile().build())
														.build();
											} catch (DatabaseFileException e) {
												LoggerUtils.error(logger, e,
														"[getDigitalServiceRecord] companyCode:{0}, employeeId:{1}, file:{2}. Datei konnte nicht in die Datenbank geladen werden",
														companyCode, employeeId, dmsExportFile.toAbsolutePath());
												throw new XFIException("Datei konnte nicht eingeladen werden", e);
											}

											// The DMS import receives only the file name, not the
											// path; it reads the file written just above in the
											// temp directory.
											fordService.getServerContext().getDmsEngine().getDmsDAO().fordCustomerUpdateImport(companyCode,
													dmsExportFile.getFileName().toString());
										} catch (CobolRuntimeException | IOException e) {
											// Fehler beim Import werden nur protokolliert
											LoggerUtils.error(logger, e,
													"[getDigitalServiceRecord - companyCode:{0}, employeeId:{1}] Beim Import der RO-Daten kam es zu einem Fehler",
													companyCode, employeeId, dmsId);
										} finally {
											// Datei aufräumen
											if (dmsExportFile != null && !isTestActivated()) {
												try {
													Files.delete(dmsExportFile);
												} catch (IOException e) {
													logger.error("Konnte die Datei " + dmsExportFile.toAbsolutePath().toString() + " nach dessen Verarbeitung nicht löschen",
															e);
												}
											}
										}
									}
								}
							} catch (IOException e) {
								LoggerUtils.error(logger, e, "[getDigitalServiceRecord - Firma:{0}, ProcessId:{1}] Fehler bein Schreiben der DSR-Datei",
										companyCode, processId);
								throw new XFIException("[ProcessID: " + processId + "] Fehler bein Schreiben der DSR-Datei", e);
							}
						} catch (JAXBException e) {
							LoggerUtils.error(logger, e, "[getDigitalServiceRecord - Firma:{0}, ProcessId:{1}] {2}", companyCode, processId,
									"Fehler beim Verarbeiten der Rückmeldungen von Ford");
							throw new XFIException("Fehler beim Verarbeiten der Rückmeldungen von Ford", e);
						}
					} catch (SOAPException e) {
						// Raised by getProcessPort while it builds or configures the shared port.
						LoggerUtils.error(logger, e, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(),
								processId, "Fehler beim Beziehen des ProcessPorts");
						throw new XFIException(
								"Fehler beim Übermitteln der Daten an Ford (Fehler beim Beziehen des ProcessPorts). Bitte wenden Sie sich an die Hotline um das Problem analysieren zu lassen",
								e);
					} catch (XFIException e) {
						// Every XFIException thrown inside the send block, including the checks
						// above, is logged and rewrapped into one hotline message that keeps the
						// original as its cause.
						LoggerUtils.error(logger, e, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(), processId,
								"Fehler beim Senden der Daten");
						throw new XFIException(
								"Fehler beim Übermitteln der Daten an Ford (Fehler beim Senden der Daten). Bitte wenden Sie sich an die Hotline um das Problem analysieren zu lassen",
								e);
					}

					// Bei der DSR wird der Pfad zur lokalen Datei zurückgegeben
					return outFile;
				}

			} catch (RuntimeException e) {
				// Covers unchecked failures from createBOD and marshalling before the send, and
				// any unchecked exception thrown during the send itself.
				LoggerUtils.error(logger, e, "[getDigitalServiceRecord] companyCode:{0}, employeeId:{1}, file:{2}. Fehler beim Erstellen der Anfrage",
						companyCode, employeeId, dmsImportFile.toAbsolutePath());
				throw new XFIException("Fehler beim Erstellen der Anfrage", e);
			} catch (JAXBException e) {
				LoggerUtils.error(logger, e, "[getDigitalServiceRecord] companyCode:{0}, employeeId:{1}, file:{2}. Fehler beim serialisieren der Daten", companyCode,
						employeeId, dmsImportFile.toAbsolutePath());
				throw new XFIException("Fehler beim serialisieren der Daten", e);
			} catch (UnsupportedEncodingException e) {
				LoggerUtils.error(logger, e, "[getDigitalServiceRecord] companyCode:{0}, employeeId:{1}, file:{2}. Fehler beim serialisieren der Daten", companyCode,
						employeeId, dmsImportFile.toAbsolutePath());
				throw new XFIException("Fehler beim serialisieren der Daten", e);
			}
		} catch (IOException e) {
			throw new XFIException("Konnte die Datei zur lokalen Verarbeitung nicht kopieren", e);
		} catch (DatabaseFileException e) {
			throw new XFIException("Datei konnte nicht verarbeitet werden", e);
		} finally {
			// Datei nur löschen, wenn kein Test aktiviert ist
			if (dmsImportFile != null && !isTestActivated()) {
				try {
					Files.delete(dmsImportFile);
				} catch (IOException e) {
					logger.error("Konnte die Datei " + dmsImportFile.toAbsolutePath().toString() + " nach dessen Verarbeitung nicht löschen", e);
				}
			}
		}
	}

	@Override
	protected SendTransferDataResult sendTransferData(TransferData transferData) {
		// Der Sendevorgang erfolgt syncron
		synchronized (senderLock) {
			// The company is looked up again at send time, so a company removed or disabled after
			// enqueueing is refused here.
			CompanyConfiguration companyConfiguration = fordService.findCompanyConfiguration(transferData.getCompanyNumber());
			try {
				// The entry is reported as sent, although nothing is transmitted to the web
				// service.
				if (Environment.IS_TEST_ENVIRONMENT && !isTestActivated()) {
					logger.warn("Datenübergabe in ein Test-System ohne aktivierten Test-Modus. Bestätige den Versand, aber führe keine Kommunikiation aus");
					return SendTransferDataResult.EmptyOkResult;
				}

				// Statusprüfungen, die vor dem Versenden noch einmal gelesen werden sollen
				if (companyConfiguration == null) {
					LoggerUtils.error(logger, "[sendTransferData] companyCode:{0}, employeeId:{1}. Fehler beim Senden der Daten: Die angegebene Firma existiert nicht",
							transferData.getCompanyNumber(), transferData.getCreateBy());
					// Result mapping in this method: missing or disabled company, database or JAXB
					// failures and XFIException give OTHERERROR; port creation failures and known
					// temporary connection problems give TEMPFAIL; other web service errors give
					// FORDERROR.
					return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.OTHERERROR, "Die angegebene Firma existiert nicht");
				}

				if (!companyConfiguration.isRoEnabled()) {
					LoggerUtils.error(logger,
							"[sendTransferData] companyCode:{0}, employeeId:{1}. Fehler beim Senden der Daten: Für die angegeben Firma ist die Schnittstelle OverTheCounter deaktiviert",
							transferData.getCompanyNumber(), transferData.getCreateBy());
					return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.OTHERERROR,
							"Für die angegeben Firma ist die Schnittstelle OverTheCounter deaktiviert");
				}

				// Die Daten liegen in der Datenbank, also lade ich sie ein und versende sie
				int fileId = transferData.getDataFileId();
				// Reads back the XML that pushRepairOrderUpdate stored, so what is sent is the
				// stored message and not a new conversion of the DMS data.
				DatabaseFile dbFile = databaseFileServer.loadFile(fileId);
				Unmarshaller unmarshaller = transportFactoryJAXBContextClassLoader.createUnmarshaller();
				ProcessMessage processMessage = (ProcessMessage) unmarshaller.unmarshal(dbFile.getInputStream());

				// Innerhalb des Payloads darf es immer nur genau einen "Content" geben
				ProcessRepairOrderPayload payload = processMessage.getPayload();
				if (payload.getContent().size() != 1) {
					throw new XFIException("Im 'payload' der ProcessMessage darf immer nur exakt ein Element enhalten sein. Hier sind es jedoch "
							+ payload.getContent().size() + " Elemente!");
				}
				ProcessRepairOrderContent content = payload.getContent().get(0);
				String contentId = "star";
				// Same fixed content ID as in the DSR path, referenced by the manifest built
				// below.
				content.setId(contentId);

				LoggerUtils.info(logger, "[sendTransferData - companyCode:{0}, employeeId:{1}] Übermittle RO-Daten an Ford", transferData.getCompanyNumber(),
						transferData.getCreateBy());

				// Wenn das Test-Szenario aktiviert ist, übergeben wir die Daten an ein anderes Ziel
				StarTransportPortTypes port = getProcessPort(companyConfiguration, true);

				// Manifest erzeugen
				PayloadManifest payloadManifest = transportFactory.createPayloadManifest();
				Manifest manifest = transportFactory.createManifest();
				payloadManifest.getManifest().add(manifest);
				manifest.setContentID(content);
				manifest.setNamespaceURI("http://www.starstandard.org/STAR/5");
				manifest.setElement("ProcessRepairOrderWebService");
				manifest.setVersion("5.10.2");

				// Request-Anfrage an Ford senden
				attachTraceHandler(XFIInterface.RO, port, companyConfiguration.getFirma().getFirmenNr(), transferData.getProcessId(), "Gesendete RO/DTM-Daten",
						"DTM");
				try {
					// putMessage takes no response holders; success only means the call returned
					// without an exception.
					port.putMessage(payload, payloadManifest);
				} catch (WebServiceException e) {
					// A known temporary problem becomes TEMPFAIL with the cause attached; any
					// other WebServiceException becomes FORDERROR, with the SOAP fault details
					// appended as in the DSR path.
					String temporaryProblemMessage = handleWellKnownTemporarlyProblems(logger, "sendTransferData", companyConfiguration.getFirma().getFirmenNr(),
							transferData.getCreateBy(), e);
					if (temporaryProblemMessage != null) {
						return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.TEMPFAIL, temporaryProblemMessage, e);
					}

					// Hier dürfen wir kein ReTry machen
					String message = "Fehler während des Sendevorgangs. Ausnahme '" + e.getLocalizedMessage() + "'. Die Daten werden nicht erneut gesendet!";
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

							String faultInfos = "Fault-Code: " + fault.getFaultCode() + "\nFault-String: " + fault.getFaultString() + "\nFault-Details: "
									+ faultDetails;
							message += "\n\nFault-Infos\n" + faultInfos;
						}
					}
					LoggerUtils.error(logger, e, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(),
							transferData.getProcessId(), message);
					return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.FORDERROR, message, e);
				}

				// Alles OK, Daten wurden akzeptiert
				return SendTransferDataResult.EmptyOkResult;
			} catch (DatabaseFileException | JAXBException e) {
				// companyConfiguration is non-null in these handlers, because the null case
				// returned before any call that throws these exceptions.
				LoggerUtils.error(logger, e, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(),
						transferData.getProcessId(), "Fehler beim Einladen der Datei aus der Datenbank");
				return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.OTHERERROR, "Fehler beim Einladen der Datei aus der Datenbank", e);
			} catch (SOAPException e) {
				LoggerUtils.error(logger, e, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(),
						transferData.getProcessId(), "Fehler beim Beziehen des ProcessPorts");
				return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.TEMPFAIL, "Fehler beim Beziehen des ProcessPorts", e);
			} catch (XFIException e) {
				LoggerUtils.error(logger, e, "[sendTransferData - Firma:{0}, ProcessId:{1}] {2}", companyConfiguration.getFirma().getFirmenNr(),
						transferData.getProcessId(), "Fehler beim Senden der Daten");
				// Only this failure writes an error log onto the transfer entry; the other failure
				// paths only log and return their result.
				transferQueue.setParseErrorLog(transferData, "Fehler beim Senden der Daten", e);
				// Keine ReTrys bei dem Fehler!
				return SendTransferDataResult.CreateResult(SendTransferDataResult.SendResult.OTHERERROR, "Fehler beim Senden der Daten", e);
			}
		}
	}

	private synchronized StarTransportPortTypes getProcessPort(CompanyConfiguration companyConfiguration, boolean isDTMRequest) throws SOAPException {
		// Der Prozesing Port
		StarTransportPortTypes processPort = this.processPort;
		if (processPort == null) {
			// Loggingfeature erzeugen
			LoggingFeature loggingFeature = new LoggingFeature();
			loggingFeature.setPrettyLogging(true);
			loggingFeature.setVerbose(true);
			loggingFeature.setLogMultipart(true);

			// Anlegen eines Dienstes
			ProcessRepairOrderWebService service = null;
			service = new ProcessRepairOrderWebService();

			// GZIP-Feature initialisieren
			GZIPFeature zipFeature = new GZIPFeature();
			// Threshold 1024 * 1024 = 1,048,576 bytes: GZIPFeature compresses only messages of at
			// least that size.
			zipFeature.setThreshold(1024 * 1024);

			// Aufbau des Service
			processPort = service.getProcessRepairOrderStarTransport(new WSAddressingFeature(), zipFeature, loggingFeature);
			configureClientWithDefaults(processPort);

			// Zwischenspeichern
			this.processPort = processPort;
		}

		// Für den Test den Endpunkt auf die Testumgebung stellen
		if (isTestActivated()) {
			// The endpoint is chosen anew on each call from the current test state: live unless a
			// scenario is active. In the retail mock test, DTM sends (isDTMRequest true) and DSR
			// requests go to separate mock endpoints.
			String endpoint = endpoint("https://b2dgwqa.ford.com/5027/StarTransport2");
			if (isMotiveRetailTest()) {
				endpoint = (isDTMRequest) ? endpoint("https://exchange-staging.motiveintegrator.com/mockservice/ford/fmc-5-1/ro-dtm")
						: endpoint("https://exchange-staging.motiveintegrator.com/mockservice/ford/fmc-5-1/ro-dsr");
			}
			logger.warn("Testumgebung: Setze Endpunkt auf " + endpoint);
			((BindingProvider) processPort).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
		} else {
			((BindingProvider) processPort).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint("https://b2dgw.ford.com/5027/StarTransport2"));
		}

		// Adressierung und Seitencode setzen
		reconfigureAdressing(processPort, (isDTMRequest) ? ADRESSING_TO_DTM : ADRESSING_TO_DSR);
		// Addressing target and site-code header are set per call because the one port serves all
		// companies and both request kinds; a DSR request for company A followed by a queued send
		// for company B rewrites both before each send.
		appendSiteCodeHeader(processPort, companyConfiguration.getSiteCode());

		return processPort;
	}

	@Override
	protected ImportTransferDataResult importTransferData(TransferData transferData) throws XFIException {
		// The RO interface only sends data, so every import request gets an OTHERERROR result.
		logger.error("Für RepairOrder gibt es keine Einzuspielenden Daten");
		return ImportTransferDataResult.CreateResult(ImportTransferDataResult.ImportResult.OTHERERROR, "Für OverTheCounter gibt es keine Einzuspielenden Daten");
	}

	@SuppressWarnings("deprecation")
	private ProcessMessage createBOD(CompanyConfiguration companyConfiguration, List<DMSDataSet> dmsDataSets) throws XFIException {
		// Aufbau der RO-Daten
		ProcessRepairOrderType processRepairOrderType = starstandardFactory.createProcessRepairOrderType();
		processRepairOrderType.setReleaseID("5.10.2");

		processRepairOrderType.setSystemEnvironmentCode(getSystemEnvironmentCode());

		// Sprache des Dokuments
		processRepairOrderType.setLanguageCode(LanguageEnumeratedType.DE_DE);

		// Anwendungsbereich
		ApplicationAreaType applicationArea = starstandardFactory.createApplicationAreaType();
		processRepairOrderType.setApplicationArea(applicationArea);

		// Sender in den Metadaten
		SenderType sender = starstandardFactory.createSenderType();
		applicationArea.setSender(sender);

		// Ziel
		DestinationType destination = starstandardFactory.createDestinationType();
		applicationArea.setDestination(destination);

		// Header-Daten des BODs
		applicationArea.setCreationDateTime(XMLUtils.createXMLGregorianCalendar(new Date(), true, false));
		// A new random BOD ID on each call, so each daily message of a history file gets its own
		// ID.
		applicationArea.setBODID(createUnqualifiedIdentifier(UUID.randomUUID().toString()));

		// Senderdaten
		if (dmsDataSets.get(0).getDmsHeader().isHistroy()) {
			// Task ID H marks history data and D normal data, decided by the first record only.
			sender.setTaskID(createUnqualifiedIdentifier("H"));
		} else {
			sender.setTaskID(createUnqualifiedIdentifier("D"));
		}
		sender.setCreatorNameCode(createUnqualifiedText("FSOFT"));
		sender.setSenderNameCode(createUnqualifiedCode("XX"));
		// Uses the configured dealer number, which configChange requires to be non-empty when RO
		// is enabled.
		sender.setDealerNumberID(createUnqualifiedIdentifier(companyConfiguration.getDealerNumber()));
		sender.setAreaNumber(createUnqualifiedText("1"));
		sender.setDealerCountryCode(CountryEnumeratedType.DEU);
		sender.setLanguageCode("de-DE");
		sender.setSystemVersion(fordService.getServerContext().getSystemInformation().getDmsVersion().getShortVersion());

		sender.setPartyID(createUnqualifiedIdentifier("CPS001"));

		// Daten des Nutzdatenbereiches
		ProcessRepairOrderDataAreaType processRepairOrderDataAreaType = starstandardFactory.createProcessRepairOrderDataAreaType();
		processRepairOrderType.setProcessRepairOrderDataArea(processRepairOrderDataAreaType);

		ProcessType processType = oagisObjectFactory.createProcessType();
		processRepairOrderDataAreaType.setProcess(processType);

		// ActionExpression "S" mit ActionCode "Add"
		ActionCriteriaType actionCriteria = oagisObjectFactory.createActionCriteriaType();
		// One action criterion with expression S and action code Add applies to all repair orders
		// in the message.
		processType.getActionCriteria().add(actionCriteria);
		ActionExpressionType actionExpression = oagisObjectFactory.createActionExpressionType();
		actionCriteria.getActionExpression().add(actionExpression);
		actionExpression.setValue("S");
		actionExpression.setActionCode("Add");

		for (DMSDataSet dmsDataSet : dmsDataSets) {
			// Einzelne Beans
			DMSOrderHeader dmsOrderHeader = dmsDataSet.getDmsHeader();
			DMSCustomer dmsOrderOwner = dmsDataSet.getOwner();
			DMSOrderVehicle dmsOrderVehicle = dmsDataSet.getVehicle();
			DMSOrderPrice dmsOrderPrice = dmsDataSet.getPrice();
			DMSOrderTax dmsOrderTax = dmsDataSet.getTax();
			DMSOrderStatus dmsOrderStatus = dmsDataSet.getStatus();
			List<DMSOrderJob> dmsOrderJobs = dmsDataSet.getJobs();

			// Aufbau des Repair-Orders - Anfang
			RepairOrderType repairOrderType = starstandardFactory.createRepairOrderType();
			processRepairOrderDataAreaType.getRepairOrder().add(repairOrderType);

			// Aufbau des Repair-Orders Header
			RepairOrderHeaderType repairOrderHeaderType = starstandardFactory.createRepairOrderHeaderType();
			repairOrderType.setRepairOrderHeader(repairOrderHeaderType);

			// Zeit der Erzeugung
			repairOrderHeaderType.setDocumentDateTime(XMLUtils.createXMLGregorianCalendar(LocalDateTime.now(), true, false));

			// Dokumenten ID
			DocumentIdentificationGroupType documentIdentificationGroupType = starstandardFactory.createDocumentIdentificationGroupType();
			repairOrderHeaderType.setDocumentIdentificationGroup(documentIdentificationGroupType);

			DocumentIdentificationType documentIdentificationType = starstandardFactory.createDocumentIdentificationType();
			documentIdentificationGroupType.setDocumentIdentification(documentIdentificationType);
			// The DMS order number is rendered as text and becomes the document ID of this repair
			// order.
			documentIdentificationType.setDocumentID(createUnqualifiedIdentifier("" + dmsOrderHeader.getOrderNumber()));

			// Aufbau des Besitzers
			PartyABIEType partyABIEType = starstandardFactory.createPartyABIEType();
			repairOrderHeaderType.setOwnerParty(partyABIEType);
			copyCustomerBeanToParty(dmsOrderOwner, partyABIEType);

			// Fahrzeug IDN
			RepairOrderVehicleLineItemType repairOrderVehicleLineItemType = starstandardFactory.createRepairOrderVehicleLineItemType();
			repairOrderHeaderType.setRepairOrderVehicleLineItem(repairOrderVehicleLineItemType);
			VehicleABIEType vehicle = starstandardFactory.createVehicleABIEType();
			repairOrderVehicleLineItemType.setVehicle(vehicle);

			// Fahrzeugdaten
			if (dmsOrderVehicle.getModell() != null)
				vehicle.setModel(createUnqualifiedText(dmsOrderVehicle.getModell()));
			// A build year of 0 is not sent; 2015, for example, is sent as a year-only value built
			// from 1 January 2015.
			if (dmsOrderVehicle.getBaujahr() != 0)
				vehicle.setModelYear(XMLUtils.createXMLGregorianCalendarYearOnly(LocalDate.of(dmsOrderVehicle.getBaujahr(), 1, 1)));
			if (dmsOrderVehicle.getKarosserie() != null)
				vehicle.setMakeString(dmsOrderVehicle.getKarosserie());
			// The VIN is always set, whatever the other vehicle fields hold.
			vehicle.setVehicleID(createUnqualifiedIdentifier(dmsOrderVehicle.getVin()));

			// Optional: HU
			LocalDate hu = dmsOrderVehicle.getHu();
			// The HU date is sent only when it lies strictly after today; a date equal to today or
			// earlier is left out.
			if (hu != null && LocalDate.now().isBefore(hu)) {
				VehicleIdentificationGroupType vehicleIdentificationGroupType = starstandardFactory.createVehicleIdentificationGroupType();
				vehicle.setVehicleIdentificationGroup(vehicleIdentificationGroupType);

				IdentifierType identifierType = createUnqualifiedIdentifier(hu.format(DateUtils.dateTimeFormatter_yyyy_MM_dd));
				vehicleIdentificationGroupType.getVehicleGroupID().add(identifierType);
				identifierType.setSchemeID("nextMOT");
			}

			// Tacho
			if (dmsOrderVehicle.getTachostand() != 0) {
				// A non-zero odometer reading is sent twice, as delivery distance on the vehicle
				// line item and as in-distance on the header below, both in kilometers or miles
				// according to the DMS flag.
				LengthMeasureType deliveryDistanceMeasure = qualifiedObjectFactory.createLengthMeasureType();
				repairOrderVehicleLineItemType.setDeliveryDistanceMeasure(deliveryDistanceMeasure);
				deliveryDistanceMeasure.setValue(BigDecimal.valueOf(dmsOrderVehicle.getTachostand()));
				deliveryDistanceMeasure.setUnitCode(dmsOrderVehicle.isTachoKilometer() ? LengthUnitsContentType.KILOMETER : LengthUnitsContentType.MILE);
			}

			// Kennzeichen
			if (dmsOrderVehicle.getKennzeichen() != null) {
				repairOrderVehicleLineItemType.setLicenseNumberString(dmsOrderVehicle.getKennzeichen());
			}

			if (dmsOrderVehicle.getTachostand() != 0) {
				LengthMeasureType inDistanceMeasure = qualifiedObjectFactory.createLengthMeasureType();
				repairOrderHeaderType.setInDistanceMeasure(inDistanceMeasure);
				inDistanceMeasure.setValue(BigDecimal.valueOf(dmsOrderVehicle.getTachostand()));
				inDistanceMeasure.setUnitCode(dmsOrderVehicle.isTachoKilometer() ? LengthUnitsContentType.KILOMETER : LengthUnitsContentType.MILE);
			}

			// Bei triggerId 7759 wird der End-Tachostand auf 0 gesetzt
			if ("7759".equals(triggerId)) {
				LengthMeasureType outDistanceMeasure = qualifiedObjectFactory.createLengthMeasureType();
				repairOrderHeaderType.setOutDistanceMeasure(outDistanceMeasure);
				outDistanceMeasure.setValue(BigDecimal.valueOf(0));
				outDistanceMeasure.setUnitCode(LengthUnitsContentType.KILOMETER);
			} else if (dmsOrderVehicle.getTachostandEnde() != 0) {
				// Without that trigger, an end reading of 0 is left out, just like a start reading
				// of 0.
				LengthMeasureType outDistanceMeasure = qualifiedObjectFactory.createLengthMeasureType();
				repairOrderHeaderType.setOutDistanceMeasure(outDistanceMeasure);
				outDistanceMeasure.setValue(BigDecimal.valueOf(dmsOrderVehicle.getTachostandEnde()));
				outDistanceMeasure.setUnitCode(dmsOrderVehicle.isTachoKilometer() ? LengthUnitsContentType.KILOMETER : LengthUnitsContentType.MILE);
			}

			// These three header texts are built by string concatenation, so they are always
			// present, even for a zero or null value.
			repairOrderHeaderType.setOrderNotes(createUnqualifiedText("" + dmsOrderVehicle.getAufschlag()));
			repairOrderHeaderType.setOrderInternalNotes(createUnqualifiedText("" + dmsOrderVehicle.getKundeWartet()));
			repairOrderHeaderType.setDepartmentType(createUnqualifiedText("" + dmsOrderVehicle.getDepartment()));

			// Preis des RepairOrders
			PriceABIEType price = starstandardFactory.createPriceABIEType();
			repairOrderHeaderType.getPrice().add(price);
			price.setPriceCode(dmsOrderPrice.getCode());
			AmountType amountType = unqualifiedObjectFactory.createAmountType();
			// The header carries the DMS final amount in EUR under the price code from the DMS
			// price bean.
			amountType.setValue(BigDecimal.valueOf(dmsOrderPrice.getEndbetrag()));
			amountType.setCurrencyID("EUR");
			price.setChargeAmount(amountType);

			// Steuer des RepairOrders
			TaxType tax = starstandardFactory.createTaxType();
			repairOrderHeaderType.getTax().add(tax);
			tax.setTaxTypeCode(TaxTypeEnumeratedType.TOTAL);
			amountType = unqualifiedObjectFactory.createAmountType();
			amountType.setValue(BigDecimal.valueOf(dmsOrderTax.getSteuer()));
			amountType.setCurrencyID("EUR");
			tax.setTaxAmount(amountType);

			// Statusinformationen
			ServiceContractStatusType repairOrderStatus = starstandardFactory.createServiceContractStatusType();
			repairOrderHeaderType.getRepairOrderStatus().add(repairOrderStatus);
			// The status text is always set; each date below is sent only when the DMS provides
			// it.
			repairOrderStatus.setStatusText(createUnqualifiedText(dmsOrderStatus.getText()));
			if (dmsOrderStatus.getPickup() != null) {
				repairOrderHeaderType.setVehiclePickupDateTime(XMLUtils.createXMLGregorianCalendar(dmsOrderStatus.getPickup(), true, false));
			}

			if (dmsOrderStatus.getPromised() != null) {
				repairOrderHeaderType.setPromisedRepairCompletionDateTime(XMLUtils.createXMLGregorianCalendar(dmsOrderStatus.getPromised(), true, false));
			}
			if (dmsOrderStatus.getOpened() != null) {
				repairOrderHeaderType.setRepairOrderOpenedDateTime(XMLUtils.createXMLGregorianCalendar(dmsOrderStatus.getOpened(), true, false));
			}
			if (dmsOrderStatus.getCompleted() != null) {
				repairOrderHeaderType.setRepairOrderCompletedDateTime(XMLUtils.createXMLGregorianCalendar(dmsOrderStatus.getCompleted(), true, false));
			}
			if (dmsOrderStatus.getAppointmentType() != null) {
				repairOrderHeaderType.setAppointmentType(createUnqualifiedText(dmsOrderStatus.getAppointmentType()));
			}
			if (dmsOrderStatus.getAppointScheduledDate() != null) {
				repairOrderHeaderType.setAppointmentScheduledDateTime(XMLUtils.createXMLGregorianCalendar(dmsOrderStatus.getAppointScheduledDate(), true, false));
			}
			if (dmsOrderStatus.getAddition() != null) {
				repairOrderHeaderType.setAdditionalWorkRequestedDateTime(XMLUtils.createXMLGregorianCalendar(dmsOrderStatus.getAddition(), true, false));
			}
			if (dmsOrderStatus.getInvoice() != null) {
				repairOrderHeaderType.setRepairOrderInvoiceDateTime(XMLUtils.createXMLGregorianCalendar(dmsOrderStatus.getInvoice(), true, false));
			}
			if (dmsOrderStatus.getAppointInitDate() != null) {
				repairOrderHeaderType.setDateAppointmentInitiated(XMLUtils.createXMLGregorianCalendar(dmsOrderStatus.getAppointInitDate(), true, false));
			}

			// Jobs einzeln hinzufügen
			DecimalFormat df = new DecimalFormat("00");
			for (DMSOrderJob dmsJob : dmsOrderJobs) {
				JobType job = starstandardFactory.createJobType();
				repairOrderType.getJob().add(job);
				JobNumberSchemeIDType jobNumberSchemeIDType = qualifiedObjectFactory.createJobNumberSchemeIDType();
				job.setJobNumberString(jobNumberSchemeIDType);
				jobNumberSchemeIDType.setValue(df.format(dmsJob.getSequenceNr()));

				// OperationId aus dem Jobtyp
				job.setOperationID(createUnqualifiedIdentifier("" + dmsJob.getJobType()));
				job.setOperationName(createUnqualifiedText("Operation"));

				CodesAndCommentsExpandedType codesAndCommentsExpandedType = starstandardFactory.createCodesAndCommentsExpandedType();
				job.setCodesAndCommentsExpanded(codesAndCommentsExpandedType);

				job.setLaborActualHoursNumeric(BigDecimal.ZERO);

				job.setJobTypeString("N/A");

				// Platzhalter
				PartyABIEType serviceTechnicianParty = starstandardFactory.createPartyABIEType();
				// Every job gets one empty technician party.
				job.getServiceTechnicianParty().add(serviceTechnicianParty);

				// Statement
				StatementType statementType = starstandardFactory.createStatementType();
				job.getStatement().add(statementType);
				// Each job repeats the order's reason texts from the header: reason 1 always,
				// reasons 2 and 3 only when present.
				statementType.getStatementDescription().add(createUnqualifiedText(dmsOrderHeader.getReason1()));
				if (dmsOrderHeader.getReason2() != null) {
					statementType.getStatementDescription().add(createUnqualifiedText(dmsOrderHeader.getReason2()));
				}
				if (dmsOrderHeader.getReason3() != null) {
					statementType.getStatementDescription().add(createUnqualifiedText(dmsOrderHeader.getReason3()));
				}

				// Wenn der Auftrag abgeschlossen wurde
				if (dmsJob.getJobSignOutDateTime() != null) {
					job.setTechnicianFinishesJobSignOutDateTime(XMLUtils.createXMLGregorianCalendar(dmsJob.getJobSignOutDateTime(), true, false));
				}

				// Teile dem Job hinzufügen
				for (DMSOrderPositionPart dmsPart : dmsJob.getParts()) {
					ServicePartsType servicePartsType = starstandardFactory.createServicePartsType();
					job.getServiceParts().add(servicePartsType);
					servicePartsType.getItemIdDescription().add(createUnqualifiedText(dmsPart.getName()));
					QuantityType quantityType = qualifiedObjectFactory.createQuantityType();
					servicePartsType.setItemQuantity(quantityType);
					// Each part gets two prices: the purchase price (Ek) as part cost and the
					// selling price (Vk) as extended amount, both in EUR.
					quantityType.setValue(BigDecimal.valueOf(dmsPart.getMenge()));

					PricingABIEType pricing = starstandardFactory.createPricingABIEType();
					servicePartsType.getPricing().add(pricing);
					// Reassigning the local price and amountType variables does not alter objects
					// already attached to the tree; each add stored its own instance.
					price = starstandardFactory.createPriceABIEType();
					pricing.getPrice().add(price);
					price.setPriceCode(PriceEnumeratedType.PART_COST);
					amountType = unqualifiedObjectFactory.createAmountType();
					amountType.setValue(BigDecimal.valueOf(dmsPart.getEk()));
					amountType.setCurrencyID("EUR");
					price.setChargeAmount(amountType);

					price = starstandardFactory.createPriceABIEType();
					pricing.getPrice().add(price);
					price.setPriceCode(PriceEnumeratedType.EXTENDED_AMOUNT);
					amountType = unqualifiedObjectFactory.createAmountType();
					amountType.setValue(BigDecimal.valueOf(dmsPart.getVk()));
					amountType.setCurrencyID("EUR");
					price.setChargeAmount(amountType);

					// Item-IDs der Teile
					ItemIdentificationGroupType itemIdentificationGroupType = starstandardFactory.createItemIdentificationGroupType();
					// The prefix, base and suffix of the part number become separate item IDs,
					// each only when present; a part with none keeps an empty group.
					servicePartsType.setItemIdentificationGroup(itemIdentificationGroupType);
					if (dmsPart.getNrPrefix() != null) {
						ItemIdentificationType itemIdentificationType = starstandardFactory.createItemIdentificationType();
						itemIdentificationGroupType.getItemIdentification().add(itemIdentificationType);
						IdentifierType identifierType = unqualifiedObjectFactory.createIdentifierType();
						itemIdentificationType.setItemID(identifierType);
						identifierType.setValue(dmsPart.getNrPrefix());
						identifierType.setSchemeName("Part Prefix");
					}
					if (dmsPart.getNrBase() != null) {
						ItemIdentificationType itemIdentificationType = starstandardFactory.createItemIdentificationType();
						itemIdentificationGroupType.getItemIdentification().add(itemIdentificationType);
						IdentifierType identifierType = unqualifiedObjectFactory.createIdentifierType();
						itemIdentificationType.setItemID(identifierType);
						identifierType.setValue(dmsPart.getNrBase());
						identifierType.setSchemeName("Part Base");
					}
					if (dmsPart.getNrSuffix() != null) {
						ItemIdentificationType itemIdentificationType = starstandardFactory.createItemIdentificationType();
						itemIdentificationGroupType.getItemIdentification().add(itemIdentificationType);
						IdentifierType identifierType = unqualifiedObjectFactory.createIdentifierType();
						itemIdentificationType.setItemID(identifierType);
						identifierType.setValue(dmsPart.getNrSuffix());
						identifierType.setSchemeName("Part Suffix");
					}
				}

				// LABOR AND SUBLET
				if (dmsJob.getLabour() != null) {
					// At most one labor entry per job, and sublets hang under it, so a job without
					// labor sends no sublets.
					DMSOrderPositionLabor dmsLabor = dmsJob.getLabour();
					ServiceLaborType serviceLaborType = starstandardFactory.createServiceLaborType();
					job.getServiceLabor().add(serviceLaborType);
					serviceLaborType.setLaborOperationID(createUnqualifiedIdentifier(dmsLabor.getNr()));
					serviceLaborType.getLaborOperationDescription().add(createUnqualifiedText(dmsLabor.getName()));

					PricingABIEType pricing = starstandardFactory.createPricingABIEType();
					serviceLaborType.getPricing().add(pricing);
					price = starstandardFactory.createPriceABIEType();
					pricing.getPrice().add(price);
					price.setPriceCode(PriceEnumeratedType.LABOR);
					amountType = unqualifiedObjectFactory.createAmountType();
					amountType.setValue(BigDecimal.valueOf(dmsLabor.getVk()));
					amountType.setCurrencyID("EUR");
					price.setChargeAmount(amountType);
					// The labor quantity is sent as actual hours, with workshop code U.
					serviceLaborType.setLaborActualHoursNumeric(BigDecimal.valueOf(dmsLabor.getMenge()));
					serviceLaborType.setWorkshopCode(createUnqualifiedText("U"));

					// Unterposten
					for (DMSOrderPositionSublet dmsSublet : dmsLabor.getSublets()) {
						SubletType subletType = starstandardFactory.createSubletType();
						serviceLaborType.getSublet().add(subletType);

						// Each sublet gets its own pricing with one price whose code depends on
						// the misc type. Any other value aborts the whole conversion with
						// XFIException, and a null misc type makes the string switch throw
						// NullPointerException.
						pricing = starstandardFactory.createPricingABIEType();
						subletType.getPricing().add(pricing);
						price = starstandardFactory.createPriceABIEType();
						pricing.getPrice().add(price);

						// PriceCode abhängig vom MiscType setzen
						switch (dmsSublet.getMiscType()) {
						case "SubletParts":
							price.setPriceCode(PriceEnumeratedType.SUBLET_PARTS);
							break;
						case "Miscellaneous":
							price.setPriceCode(PriceEnumeratedType.MISCELLANEOUS);
							break;
						case "SubletLabor":
							price.setPriceCode(PriceEnumeratedType.SUBLET_LABOR);
							break;
						default:
							throw new XFIException("Unbekannter Wert für MiscType:" + dmsSublet.getMiscType());
						}
						amountType = unqualifiedObjectFactory.createAmountType();
						amountType.setValue(BigDecimal.valueOf(dmsSublet.getVk()));
						amountType.setCurrencyID("EUR");
						price.setChargeAmount(amountType);

						subletType.setSubletCode(createUnqualifiedCode("Sublet"));
						subletType.getSubletWorkDescription().add(createUnqualifiedText(dmsSublet.getName()));
						serviceLaborType.setWorkshopCode(createUnqualifiedText("U"));
					}
				}
			}
			// Teil und Arbeitspositionen - Ende
		}

		// Erzeugung der ProcessMessage
		ProcessRepairOrderContent content = transportFactory.createProcessRepairOrderContent();
		// Exactly one content per message, which both send paths check before sending.
		content.setProcessRepairOrder(processRepairOrderType);

		ProcessRepairOrderPayload payload = transportFactory.createProcessRepairOrderPayload();
		payload.getContent().add(content);

		ProcessMessage processMessage = transportFactory.createProcessMessage();
		processMessage.setPayload(payload);

		return processMessage;
	}
}
