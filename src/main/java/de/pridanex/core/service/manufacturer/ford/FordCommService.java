/*
 * Receives protobuf-encoded requests from the DMS side and forwards them to the Ford FSA, FHDS@les
 * and OWS interfaces through the contexts held by the shared FordService. processMessage selects a
 * handler by method number and parses the raw bytes into that handler's request type. Each handler
 * first checks the company's enable flag in the configuration, then calls the matching context and
 * builds a protobuf response, which processMessage serializes back to bytes. FHDS@les results are
 * not returned inline; they are written to temporary XML files in the DMS temp directory, and only
 * the file name is sent back. FSA results can additionally be pushed into a DMS order by calling a
 * COBOL program.
 */
package de.pridanex.core.service.manufacturer.ford;

import _generated.service.manufacturer.ford.fsa.com.ford.etis.oasis.vinresult.jaws.FSA;
import _generated.service.manufacturer.ford.fsa.com.ford.etis.services.fsa._1_0.VehicleNotFoundException;
import _generated.service.manufacturer.ford.fsa.com.ford.etis.services.fsa._1_0.VehicleNotFoundException_Exception;

import com.google.protobuf.InvalidProtocolBufferException;

import de.pridanex.api.cobol.CobolParameter;
import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.cobol.CobolRuntimeTimoutException;
import de.pridanex.api.cobol.CobolString;
import de.pridanex.api.comm.endpoint.CommEngine;
import de.pridanex.api.comm.endpoint.ConnectionSession;
import de.pridanex.api.comm.endpoint.ServiceException;
import de.pridanex.api.comm.endpoint.message.InflowMessage;
import de.pridanex.api.comm.endpoint.service.Service;
import de.pridanex.api.comm.endpoint.service.ServiceMethod;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.service.manufacturer.ford.fhdsales.FHDSalesException;
import de.pridanex.core.service.manufacturer.ford.fordstar.ows.OWSException;
import de.pridanex.core.service.manufacturer.ford.fsa.FSAException;
import de.pridanex.core.service.manufacturer.ford.fsa.FaultInfo;
import de.bravania.shared.service.manufacturer.ford.FordCommServiceStatics;
import de.bravania.shared.service.manufacturer.ford.proto.FordMessages;
import de.bravania.shared.service.manufacturer.ford.proto.FordMessages.EmptyResponse;
import de.bravania.shared.service.manufacturer.ford.proto.FordMessages.GetFHDContractByContractIDRequest;
import de.bravania.shared.service.manufacturer.ford.proto.FordMessages.GetFHDContractByContractIDResponse;
import de.bravania.shared.service.manufacturer.ford.proto.FordMessages.GetFHDContractsByCustomerIDRequest;
import de.bravania.shared.service.manufacturer.ford.proto.FordMessages.GetFHDContractsByCustomerIDResponse;
import de.bravania.shared.service.manufacturer.ford.proto.FordMessages.GetFHDOfferByOfferIDRequest;
import de.bravania.shared.service.manufacturer.ford.proto.FordMessages.GetFHDOfferByOfferIDResponse;
import de.bravania.shared.service.manufacturer.ford.proto.FordMessages.GetFHDOffersByCustomerIDRequest;
import de.bravania.shared.service.manufacturer.ford.proto.FordMessages.GetFHDOffersByCustomerIDResponse;
import de.bravania.shared.service.manufacturer.ford.proto.FordMessages.GetFSARequest;
import de.bravania.shared.service.manufacturer.ford.proto.FordMessages.GetFSAResponse;
import de.bravania.shared.service.manufacturer.ford.proto.FordMessages.InsertFHDCustomerRequest;
import de.bravania.shared.service.manufacturer.ford.proto.FordMessages.InsertFHDCustomerResponse;
import de.bravania.shared.service.manufacturer.ford.proto.FordMessages.OWSProcessRepairOrderRequest;
import de.bravania.shared.service.manufacturer.ford.proto.FordMessages.OfferSoldRequest;
import de.bravania.shared.service.manufacturer.ford.proto.FordMessages.OfferSoldResponse;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Serviceklasse, über die die DMS-Welt mit den Schnittstellen von Ford kommuniziert. Dies sind
 * FSA, FHDS@les und OWS.
 */
public class FordCommService implements Service, FordCommServiceStatics {

	private static Logger logger = Logger
			.getLogger(FordCommServiceStatics.class);
	/**
	 * Fixed length of the COBOL "data" field used by sendDataToDMS, both for the joined FSA list
	 * and for the error text.
	 */
	private static final int FSAMessageLength = 10000;
	/**
	 * Name of the COBOL program that sendDataToDMS calls to hand FSA results or errors over to a
	 * DMS order.
	 */
	private static final String CobolFSAProgram = "001FSAR6.cob";

	/**
	 * Single shared dependency: every handler reads configuration, interface contexts and the DMS
	 * engine through this reference, and no other instance state exists.
	 */
	private FordService fordService;

	/**
	 * Konstruktor.
	 * 
	 * @param fordService
	 *            Die {@link FordService}-Klasse, über die alle FORD-Dienste
	 *            erreichbar sind.
	 */
	public FordCommService(FordService fordService) {
		super();
		this.fordService = fordService;
	}

	@Override
	public ServiceMethod[] getServiceMethods() {

		// The numbers here must match the case labels in processMessage: a number listed here but
		// missing from the switch ends in the "Unbekannte Methode" error (-10), and a new case
		// there is only advertised once it is also listed here.
		return new ServiceMethod[] {
				new ServiceMethod(
						1,
						"getFsa",
						"Anfrage nach den FSAs zu einer Fahrgestellnummer mit optionaler \u00dcbernahme in einen bestehenden Auftrag"),
				new ServiceMethod(2, "getFHDOffersByCustomerID", "FHDS@les: Angebote eines Kunden"),
				new ServiceMethod(3, "getFHDOfferByOfferID", "FHDS@les: ein Angebot"),
				new ServiceMethod(4, "getFHDContractsByCustomerID", "FHDS@les: Verträge eines Kunden"),
				new ServiceMethod(5, "getFHDContractByContractID", "FHDS@les: ein Vertrag"),
				new ServiceMethod(6, "insertFHDCustomer", "FHDS@les: Kunde übertragen"),
				new ServiceMethod(7, "offerSold", "FHDS@les: Angebot zum Kaufvertrag"),
				new ServiceMethod(8, "owsProcessRepairOrder", "OWS: Auftrag für den nächsten Versand einstellen"), };
	}

	@Override
	public String getServiceName() {
		return "FordCommService";
	}

	/**
	 * Turns the caller's method number into a handler call, for example 3 parses the bytes as
	 * GetFHDOfferByOfferIDRequest and returns the serialized GetFHDOfferByOfferIDResponse.
	 */
	@Override
	public byte[] processMessage(CommEngine commEngine,
			ConnectionSession session, short targetMethod, InflowMessage message)
			throws ServiceException {
		// Protobuffer-Byte-Array holen und zugehörige Request bauen.
		byte[] data = message.getData();
		// Only assigned in case 8; every other case returns directly and the default throws, so
		// the return after the switch is reached only for OWS.
		byte[] bytes;

		try {
			switch (targetMethod) {
			// Parsing happens inside the try, so a payload that does not fit the expected request
			// type ends in error code -20 instead of reaching the handler.
			case 1: {
				// FSA.
				FordMessages.GetFSARequest request = FordMessages.GetFSARequest
						.parseFrom(data);
				return getFsa(request).toByteArray();
			}
			case 2: {
				FordMessages.GetFHDOffersByCustomerIDRequest request = FordMessages.GetFHDOffersByCustomerIDRequest
						.parseFrom(data);
				return getFHDOffersByCustomerID(request).toByteArray();
			}
			case 3: {
				FordMessages.GetFHDOfferByOfferIDRequest request = FordMessages.GetFHDOfferByOfferIDRequest
						.parseFrom(data);
				return getFHDOfferByOfferID(request).toByteArray();
			}
			case 4: {
				FordMessages.GetFHDContractsByCustomerIDRequest request = FordMessages.GetFHDContractsByCustomerIDRequest
						.parseFrom(data);
				return getFHDContractsByCustomerID(request).toByteArray();
			}
			case 5: {
				FordMessages.GetFHDContractByContractIDRequest request = FordMessages.GetFHDContractByContractIDRequest
						.parseFrom(data);
				return getFHDContractByContractID(request).toByteArray();
			}
			case 6: {
				FordMessages.InsertFHDCustomerRequest request = FordMessages.InsertFHDCustomerRequest
						.parseFrom(data);
				return insertFHDCustomer(request).toByteArray();
			}
			case 7: {
				FordMessages.OfferSoldRequest request = FordMessages.OfferSoldRequest
						.parseFrom(data);
				return offerSold(request).toByteArray();
			}
				//OWS
			case 8:{
				// Unlike the other cases, the OWS result is stored in bytes and the switch is left
				// with break; the value is returned after the switch.
				FordMessages.OWSProcessRepairOrderRequest request = FordMessages.OWSProcessRepairOrderRequest.parseFrom(data);
				bytes = owsProcessRepairOrderRequest(request).toByteArray();
				break;
			}
			default:
				// Code -10 marks a method number that has no case above.
				throw new ServiceException(-10,
						"Unbekannte Methode: " + targetMethod);
			}

			return bytes;

		} catch (InvalidProtocolBufferException e) {
			// The full exception is logged here, because the caller only receives its localized
			// message.
			logger.error("Fehler während der Verarbeitung der Nachricht: "
					+ e.getLocalizedMessage(), e);
			// Code -20 tells the caller that the payload could not be parsed as the request type
			// for the chosen method.
			throw new ServiceException(-20,
					"Falscher oder unbekannter Parameter: "
							+ e.getLocalizedMessage());
		} catch (RuntimeException e) {
			// Unchecked failures from handlers or contexts, such as a NullPointerException, are
			// logged and returned as a ServiceException without a numeric code.
			logger.error("Fehler während der Verarbeitung der Nachricht: "
					+ e.getLocalizedMessage(), e);
			throw new ServiceException(
					"Fehler während der Verarbeitung der Nachricht: "
							+ e.getLocalizedMessage());
		}

	}

	/**
	 * Schreibt einen String in eine Datei.
	 * 
	 * @param file
	 *            - Die zu schreibende Datei.
	 * @param content
	 *            - Der String, welcher in die Datei geschrieben werden soll.
	 * @param charsetName
	 *            - Der gewünschte Zeichensatz in dem der String in die Datei
	 *            geschrieben wird.
	 * @throws IOException
	 *             Falls ein Fehler beim Zugriff auf das Dateisystem auftritt.
	 */
	private static void writeStringToFile(File file, String content,
			String charsetName) throws IOException {
		// out stays null if opening the file or building the writer fails, so finally only touches
		// a writer that exists. A writer that was built is closed even when write or flush
		// throws, and the first error is the one that is thrown.
		BufferedWriter out = null;
		IOException failure = null;

		try {
			// OutputStreamWriter with the given charset writes characters the charset cannot
			// encode as its replacement, which for ISO-8859-1 is '?'.
			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file), charsetName));
			// The content is written exactly as given, with no line separator added at the end.
			out.write(content);
			out.flush();
		} catch (IOException e) {
			failure = e;
			// Remembered before rethrowing so that a later failure in close can be attached to it
			// rather than replacing it.
			throw e;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					if (failure == null) {
						throw e;
					}
					// A close failure after an earlier error is kept as a suppressed exception of
					// that first error.
					failure.addSuppressed(e);
				}
			}
		}
	}

	/**
	 * FSA anfragen.
	 * 
	 * @param request
	 *            Request-Daten.
	 * @return Response, GetFSAResponse.
	 * @throws ServiceException
	 *             Bei Fehlern in der FSA-Schnittstelle.
	 */
	private GetFSAResponse getFsa(GetFSARequest request)
			throws ServiceException {
		// Response.
		GetFSAResponse.Builder response = GetFSAResponse.newBuilder();

		// Enabled?
		if (!fordService.getConfiguration().getBoolean(request.getFirma(),
				"company[{company}].fsa.enable")) {
			// The flag is looked up per company from the request's company number; with the flag
			// off, Ford is not contacted and no DMS order is changed.
			throw new ServiceException("FSA-Schnittstelle für Firma "
					+ request.getFirma() + " nicht aktiviert");
		}

		// Aufruf
		try {
			// The list from the context is used twice: converted to protobuf entries for the
			// response and, if an order is requested, passed on as an array to sendDataToDMS.
			List<FSA> fsas = fordService.getFsaContext().getFsa(
					request.getVin());
			for (FSA fsa : fsas) {
				// Each Ford FSA becomes one response entry with code and description; an empty
				// list gives a response without entries.
				response.addFsas(FordMessages.FSA.newBuilder()
						.setCode(fsa.getCode())
						.setDescription(fsa.getDescription()).build());
			}
			// Optional: Übernahme in DMS.
			if (request.hasSaveToOrder()) {
				// Zu DMS.
				this.sendDataToDMS(request.getFirma(),
						request.getSaveToOrder(), request.getVin(), null,
						fsas.toArray(new FSA[0]));
			}
		} catch (FSAException e) {
			// Fehler anzeigen.
			LoggerUtils
					.error(logger,
							e,
							"Fehler während der FSA-Abfrage. Fehlertyp: {0}, Fehlermeldung: ''{1}''",
							new Object[] { e.getCode(), e.getLocalizedMessage() });

			// Falls notwendig zu DMS.
			if (request.hasSaveToOrder()) {
				// Zu DMS.
				this.sendDataToDMS(request.getFirma(),
						request.getSaveToOrder(), request.getVin(),
						e.getLocalizedMessage(), null);
			}

			// Exception.
			throw new ServiceException(e.getCode(), e.getMessage());
		} catch (VehicleNotFoundException_Exception e) {

			// Extracts type, error text and tracking id from the fault so they can be logged
			// together.
			FaultInfo faultInfo = FaultInfo.parseFrom(e);
			LoggerUtils
					.error(logger,
							"Ford meldet einen Fehler während der FSA-Abfrage (VehicleNotFoundException). Fehlertyp: {0}, Fehlermeldung: \"{1}\", TrackingId: \"{2}\"",
							new Object[] { faultInfo.getType(), faultInfo.getError(),
							faultInfo.getTrackingId() });
			// The full stack trace only goes to debug level; the error level line above carries
			// the fault details.
			logger.debug(e.getLocalizedMessage(), e);

			// Falls notwendig zu DMS.
			if (request.hasSaveToOrder()) {
				// Zu DMS.
				this.sendDataToDMS(request.getFirma(),
						request.getSaveToOrder(), request.getVin(),
						e.getLocalizedMessage(), null);
			}

			// Exception von Ford.
			VehicleNotFoundException fordException = e.getFaultInfo();

			// A vehicle that is not found is not thrown to the caller; it is reported in the
			// response's error field, and no FSA entries are added.
			FordMessages.VehicleNotFoundException.Builder exception = FordMessages.VehicleNotFoundException
					.newBuilder();

			// Protobuf builder setters reject null, so message and data are copied only when Ford
			// supplied them.
			if (fordException.getMessage() != null) {
				exception.setMessage(fordException.getMessage());
			}

			if (fordException.getData() != null) {
				exception.setData(fordException.getData());
			}

			response.setError(exception.build());
		}

		// Reached after a successful query or a VehicleNotFound fault; an FSAException leaves the
		// method by throwing instead.
		return response.build();
	}

	/**
	 * Fetches all offers for a customer as XML and hands them over as a temp file in the DMS temp
	 * directory, returning only its name.
	 */
	private GetFHDOffersByCustomerIDResponse getFHDOffersByCustomerID(
			GetFHDOffersByCustomerIDRequest request) throws ServiceException {

		GetFHDOffersByCustomerIDResponse.Builder response = GetFHDOffersByCustomerIDResponse
				.newBuilder();

		// Enabled?
		if (!fordService.getConfiguration().getBoolean(request.getCompanyCode(),
				"company[{company}].fhdsales.enable")) {
			// Disabled FHDS@les makes the method fail before any request to Ford or any file is
			// created.
			throw new ServiceException("FHDS@les-Schnittstelle für Firma "
					+ request.getCompanyCode() + " nicht aktiviert");
		}

		try {
			String responseXML = fordService.getFhdSalesContext()
					.getOffersByCustomerID(request.getCompanyCode(),
							request.getDealerCode(), request.getCustomerId());

			// createTempFile builds a unique name of the form "fhd" plus a generated part plus
			// "_response.xml", so parallel requests never share a file.
			File out = File.createTempFile("fhd", "_response.xml", fordService.getServerContext().getDmsEngine().getDmsTmpPath());
			// Written as ISO-8859-1, so the reader of the file must decode it with the same
			// charset.
			writeStringToFile(out, responseXML, "ISO-8859-1");
			// Only the bare name is returned, without directory; the receiver must resolve it
			// against the DMS temp path used above.
			response.setResponseFileName(out.getName());

		} catch (FHDSalesException e) {
			logger.error("Fehler beim Abruf der Angebote (getOffersByCustomerID)", e);
			// Only the message of the FHDS@les error is passed on; the cause and any code stay in
			// the log.
			throw new ServiceException(e.getMessage());
		} catch (IOException e) {
			logger.error("Fehler beim Erzeugen der Ausgabedatei für die Rückgabe der Antwort", e);
			// A failure creating or writing the file keeps the IOException as cause of the
			// ServiceException.
			throw new ServiceException("Fehler beim Erzeugen der Ausgabedatei für die Rückgabe der Antwort: " + e.getLocalizedMessage(), e);
		}

		return response.build();
	}

	/**
	 * Same flow as getFHDOffersByCustomerID, but for a single offer selected by offer id.
	 */
	private GetFHDOfferByOfferIDResponse getFHDOfferByOfferID(
			GetFHDOfferByOfferIDRequest request) throws ServiceException {

		GetFHDOfferByOfferIDResponse.Builder response = GetFHDOfferByOfferIDResponse.newBuilder();

		// Enabled?
		if (!fordService.getConfiguration().getBoolean(request.getCompanyCode(),
				"company[{company}].fhdsales.enable")) {
			throw new ServiceException("FHDS@les-Schnittstelle für Firma "
					+ request.getCompanyCode() + " nicht aktiviert");
		}

		try {
			String responseXML = fordService.getFhdSalesContext()
					.getOfferByOfferID(request.getCompanyCode(),
							request.getDealerCode(), request.getOfferId());

			File out = File.createTempFile("fhd", "_response.xml",
					fordService.getServerContext().getDmsEngine().getDmsTmpPath());
			writeStringToFile(out, responseXML, "ISO-8859-1");
			response.setResponseFileName(out.getName());

		} catch (FHDSalesException e) {
			logger.error("Fehler beim Abruf des Angebots (getOfferByOfferID)", e);
			throw new ServiceException(e.getMessage());
		} catch (IOException e) {
			logger.error("Fehler beim Erzeugen der Ausgabedatei für die Rückgabe der Antwort", e);
			throw new ServiceException("Fehler beim Erzeugen der Ausgabedatei für die Rückgabe der Antwort: " + e.getLocalizedMessage(), e);
		}

		return response.build();
	}

	/**
	 * Same flow as getFHDOffersByCustomerID, returning the customer's contracts instead of offers.
	 */
	private GetFHDContractsByCustomerIDResponse getFHDContractsByCustomerID(
			GetFHDContractsByCustomerIDRequest request)
			throws ServiceException {

		GetFHDContractsByCustomerIDResponse.Builder response = GetFHDContractsByCustomerIDResponse.newBuilder();

		// Enabled?
		if (!fordService.getConfiguration().getBoolean(request.getCompanyCode(),
				"company[{company}].fhdsales.enable")) {
			throw new ServiceException("FHDS@les-Schnittstelle für Firma "
					+ request.getCompanyCode() + " nicht aktiviert");
		}

		try {
			String responseXML = fordService.getFhdSalesContext()
					.getContractsByCustomerID(request.getCompanyCode(),
							request.getDealerCode(), request.getCustomerId());

			File out = File.createTempFile("fhd", "_response.xml",
					fordService.getServerContext().getDmsEngine().getDmsTmpPath());
			writeStringToFile(out, responseXML, "ISO-8859-1");
			response.setResponseFileName(out.getName());
		} catch (FHDSalesException e) {
			logger.error("Fehler beim Abruf der Verträge (getContractsByCustomerID)", e);
			throw new ServiceException(e.getMessage());
		} catch (IOException e) {
			logger.error("Fehler beim Erzeugen der Ausgabedatei für die Rückgabe der Antwort", e);
			throw new ServiceException("Fehler beim Erzeugen der Ausgabedatei für die Rückgabe der Antwort: " + e.getLocalizedMessage(), e);
		}

		return response.build();
	}

	/**
	 * Same flow as getFHDOffersByCustomerID, returning a single contract selected by contract id.
	 */
	private GetFHDContractByContractIDResponse getFHDContractByContractID(
			GetFHDContractByContractIDRequest request)
			throws ServiceException {

		GetFHDContractByContractIDResponse.Builder response = GetFHDContractByContractIDResponse.newBuilder();

		// Enabled?
		if (!fordService.getConfiguration().getBoolean(request.getCompanyCode(),
				"company[{company}].fhdsales.enable")) {
			throw new ServiceException("FHDS@les-Schnittstelle für Firma "
					+ request.getCompanyCode() + " nicht aktiviert");
		}
		try {
			String responseXML = fordService.getFhdSalesContext()
					.getContractByContractID(request.getCompanyCode(),
							request.getDealerCode(), request.getContractId());

			File out = File.createTempFile("fhd", "_response.xml",
					fordService.getServerContext().getDmsEngine().getDmsTmpPath());
			writeStringToFile(out, responseXML, "ISO-8859-1");
			response.setResponseFileName(out.getName());

		} catch (FHDSalesException e) {
			logger.error("Fehler beim Abruf des Vertrags (getContractByContractID)", e);
			throw new ServiceException(e.getMessage());
		} catch (IOException e) {
			logger.error("Fehler beim Erzeugen der Ausgabedatei für die Rückgabe der Antwort", e);
			throw new ServiceException("Fehler beim Erzeugen der Ausgabedatei für die Rückgabe der Antwort: " + e.getLocalizedMessage(), e);
		}

		return response.build();
	}

	/**
	 * Transfers a customer whose data the caller supplies as a file name; the context returns a
	 * result file whose name is sent back.
	 */
	private InsertFHDCustomerResponse insertFHDCustomer(
			InsertFHDCustomerRequest request) throws ServiceException {

		InsertFHDCustomerResponse.Builder response = InsertFHDCustomerResponse.newBuilder();

		// Enabled?
		if (!fordService.getConfiguration().getBoolean(request.getCompanyCode(),
				"company[{company}].fhdsales.enable")) {
			throw new ServiceException("FHDS@les-Schnittstelle für Firma "
					+ request.getCompanyCode() + " nicht aktiviert");
		}

		try {
			// Unlike the query methods, this context call creates the response file itself, so no
			// temp file or charset is handled here.
			File out = fordService.getFhdSalesContext().insertCustomer(
					request.getCompanyCode(), request.getDealerCode(),
					request.getFileName());

			response.setResponseFileName(out.getName());
		} catch (FHDSalesException e) {
			logger.error("Fehler beim Übertragen des Kunden (insertCustomer)", e);
			throw new ServiceException(e.getMessage());
		}

		return response.build();
	}

	/**
	 * Converts an offer into a sales contract by passing the request's price and flag values
	 * through in order and returns the new contract id.
	 */
	private OfferSoldResponse offerSold(OfferSoldRequest request)
			throws ServiceException {

		OfferSoldResponse.Builder response = OfferSoldResponse.newBuilder();

		// Enabled?
		if (!fordService.getConfiguration().getBoolean(request.getCompanyCode(),
				"company[{company}].fhdsales.enable")) {
			throw new ServiceException("FHDS@les-Schnittstelle für Firma "
					+ request.getCompanyCode() + " nicht aktiviert");
		}

		try {
			// The argument order must match the context's offerSold parameter list exactly; many
			// neighbouring values share a type, so swapping two would still compile.
			Integer contractId = fordService.getFhdSalesContext().offerSold(
					request.getCompanyCode(), request.getDealerCode(),
					request.getOfferID(), request.getCdsUserId(),
					request.getCustomerId(), request.getSoldDate(),
					request.getValueHauspreis(), request.getValueDiscBase(),
					request.getValueDiscOpt(), request.getValueTransport(),
					request.getValueRegistration(),
					request.getValueConfigIsNettoFlag(),
					request.getValueUpfrontPaym(),
					request.getValueUpfrontPaymIsNetto(),
					request.getValueGWTreadeIn(),
					request.getValueGWTreadInIsNetto(),
					request.getValueTransferFee(),
					request.getValueTransferFeeIsNetto());

			// The Integer is unboxed here; a null from the context would raise a
			// NullPointerException, which processMessage turns into a ServiceException.
			response.setContractId(contractId);
		} catch (FHDSalesException e) {
			logger.error("Fehler beim wandeln eines Angebots zum Kaufvertrag (offerSold)", e);
			throw new ServiceException(e.getMessage());
		}

		return response.build();
	}

	/**
	 * OWS verarbeiten.
	 * 
	 * @param request
	 *            OWSProcessRepairOrderRequest
	 * @return Response, EmptyResponse.
	 * @throws ServiceException
	 *             Bei Fehlern in der OWS-Schnittstelle.
	 */
	private EmptyResponse owsProcessRepairOrderRequest(
			OWSProcessRepairOrderRequest request) throws ServiceException {

		// Enabled?
		if (!fordService.getConfiguration().getBoolean(request.getCompanyCode(),
				"company[{company}].ows.enable")) {
			// The OWS flag is a separate configuration key from the FSA and FHDS@les flags, so
			// each interface is enabled per company on its own.
			throw new ServiceException("OWS-Schnittstelle für Firma "
					+ request.getCompanyCode() + " nicht aktiviert");
		}

		// Aufruf
		try {
			// Queues the repair order from the given file for the next OWS transfer; nothing from
			// Ford comes back here, hence the empty response.
			fordService.getOwsContext().pushRepairOrder(
					request.getCompanyCode(), request.getEmployeeId(),
					request.getFileName());
		} catch (OWSException e) {
			logger.error("Fehler bei der OWS-Verarbeitung", e);
			// The OWSException is wrapped whole, unlike the FHDS@les handlers, which pass on only
			// its message.
			throw new ServiceException(e);
		}

		return EmptyResponse.newBuilder().build();
	}

	/**
	 * Sendet die Daten an DMS.
	 * 
	 * @param firma
	 *            Firma.
	 * @param orderNr
	 *            Auftragsnummer.
	 * @param vin
	 *            Fahrgestellnummer.
	 * @param errorMessage
	 *            Fehlernachricht.
	 * @param list
	 *            Liste der FSAs.
	 */
	private void sendDataToDMS(int firma, int orderNr, String vin,
			String errorMessage, FSA[] list) {

		// The names here define the parameters the COBOL program receives; each one is filled
		// below before the call.
		final CobolParameter params = new CobolParameter(new String[] { "typ", "firma",
				"auftrag", "vin", "okstate", "data" });

		// Auftragsnummer.
		DecimalFormat f = new DecimalFormat("00000");
		// The order number is zero-padded to at least five digits, for example 42 becomes "00042".
		String auftrag = f.format(orderNr);

		// Parameter.
		params.setParameter("typ", new CobolString(2, "FO"));
		// The company number is passed as its plain decimal text, for example 1 becomes "1".
		params.setParameter("firma", "" + firma);
		params.setParameter("auftrag", auftrag);
		// The VIN is placed in a 17-character COBOL field.
		params.setParameter("vin", new CobolString(17, vin));

		// Callers pass either an error text with a null list or a null error text with the FSA
		// list, so the list is only read on this branch.
		if (errorMessage == null) { // OK.
			// FSA.
			CobolString fsaString = new CobolString(FSAMessageLength);
			StringBuffer buf = new StringBuffer();
			// Joins code and description of each FSA with '|' and puts no separator after the last
			// entry, for example codes A and B with texts x and y give "A|x|B|y".
			for (int i = 0; i < list.length; i++) {
				buf.append(list[i].getCode());
				buf.append('|');
				buf.append(list[i].getDescription());
				if (i < (list.length - 1)) {
					buf.append('|');
				}
			}
			fsaString.setString(buf.toString());

			// Parameter.
			params.setParameter("okstate", "ok");
			// "ok" together with the joined list tells the COBOL program that the query succeeded.
			params.setParameter("data", fsaString);
		} else { // Fehler.
			// Fehler.
			CobolString errorString = new CobolString(FSAMessageLength,
					errorMessage);

			// Parameter.
			params.setParameter("okstate", "fe");
			// "fe" together with the error text marks a failed query; the order still receives a
			// record with the error.
			params.setParameter("data", errorString);
		}

		// The call is given a limit of 10000L; a timeout or runtime failure is only logged, so
		// getFsa's response and exceptions do not depend on whether the DMS transfer worked.
		try {
			// CobolProgramm aufrufen.
			fordService.getServerContext().getDmsEngine().getCobolEngine()
					.callProgram(CobolFSAProgram, params, 10000L);
		} catch (CobolRuntimeTimoutException e) {
			// Timeouts are caught before the general COBOL runtime failure so the log states that
			// a timeout occurred.
			logger.error("Fehler bei der Ausführung des Programms '"
					+ CobolFSAProgram + "'. Ein Timeout ist aufgetreten! "
					+ e.getLocalizedMessage(), e);
		} catch (CobolRuntimeException e) {
			logger.error("Fehler bei der Ausführung des Programms '"
					+ CobolFSAProgram + "': " + e.getLocalizedMessage(), e);
		}
	}

}
