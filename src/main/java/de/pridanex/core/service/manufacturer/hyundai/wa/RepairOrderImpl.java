/*
 * Bridges a SOAP repair-order service and the DMS, which is reached through COBOL calls that
 * exchange pipe-separated text files in the DMS temp directory. repairOrderGet sends filter values
 * to the DMS and reads back an export file with readDMSExport, which groups its records into
 * AuftragBean trees. The copyBeanData overloads then map those trees onto the generated
 * web-service objects. repairOrderCreateChange goes the other way: it validates and trims the
 * incoming request, writes the beans to a temp file, and passes that file name to the DMS. Both
 * operations delete the temp file afterwards, or move it under a debug name when debugging is
 * enabled, and report failures as error message headers instead of throwing.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.utils.FileUtils;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.dms.DMSRuntimeException;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.CustomerBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.VehicleBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.auftrag.ArbeitswertBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.auftrag.AuftragBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.auftrag.AuftragKopfBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.auftrag.JobBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.auftrag.TeilBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.auftrag.TextBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.AdditionalField;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.Address;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.ArrayOfAdditionalField;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.ArrayOfAddress;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.ArrayOfContact;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.ArrayOfCustomer;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.ArrayOfDescription;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.ArrayOfOPCode;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.ArrayOfPart;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.ArrayOfRepairOrder;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.ArrayOfRepairOrderDocument;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.ArrayOfRequestItem;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.ArrayOfServicePackage;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.Contact;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.Customer;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.Description;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.OPCode;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.ObjectFactory;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.Part;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.RepairOrder;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.RepairOrderCreateChangeRequest;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.RepairOrderCreateChangeResponse;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.RepairOrderDocument;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.RepairOrderGet;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.RepairOrderGetRequest;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.RepairOrderGetResponse;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.RepairOrderSoap;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.RequestItem;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.ServicePackage;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder.Vehicle;
import de.pridanex.core.utils.DateUtils;
import de.pridanex.core.utils.Utils;
import de.fernausoft.commons.XMLUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;

/**
 * Realisiert die Business-Methoden von Workshop Automation, die unter dem Dienst <i>RepairOrder</i> laufen.
 */
public class RepairOrderImpl extends AbstractWAService implements RepairOrderSoap {
    /**
     * Shared by both operations and by readDMSExport for progress and error logging.
     */
    private static Logger logger = Logger.getLogger(RepairOrderImpl.class);
    /**
     * Single factory for every generated request/response object this instance builds, including
     * the nested arrays created in the copyBeanData helpers.
     */
    private ObjectFactory objectFactory = new ObjectFactory();

    /**
     * Registers this instance with the superclass under the service name "RepairOrder".
     */
    public RepairOrderImpl(WorkshopAutomation context) {
        super(context, "RepairOrder");
    }

    /**
     * Returns repair orders from the DMS, filtered by last-modified time, invoiced flag or a
     * single order number. The DMS writes its export to a file, readDMSExport parses it, and the
     * loop below turns each AuftragBean into one RepairOrder. The response always carries exactly
     * one RepairOrderDocument, which may be empty. Errors never escape: each one becomes an error
     * header on the returned response.
     */
    @Override
    public RepairOrderGetResponse repairOrderGet(RepairOrderGetRequest request) {
        attachTraceHandler("repairOrderGet");
        RepairOrderGetResponse response = objectFactory.createRepairOrderGetResponse();
        // The caller's transaction header is echoed back unchanged, on success and on error.
        response.setTransactionHeader(request.getTransactionHeader());
        File file = null;
        long cobolFileDate = 0;
        try {
            // The dealer ID selects the configuration that supplies both the Firma passed to every
            // COBOL call and the manufacturer code sent as the first parameter.
            WAConfiguration config = getConfigurationForDealerId(request.getTransactionHeader().getDealerID());

            // Eingabefelder
            final String PARAM_HERSTELLER_CODE;                 // Auf was fuer einer Plattform bin ich
            final String PARAM_LETZTE_AENDERUNG_YYYYMMDDHHMMSS; // Aenderungsdatum-Filter -> nur Auftraege prozessieren,
                                                                // die seit diesem Datum geaendert wurden
            final String PARAM_FAKTURIERT_ONLY;                 // Fakturiert-Filter (InvoicedYN)
            final String PARAM_AUFTRAGS_NUMMER;                 // Auftragsnummer-Filter -> nur Auftrag mit dieser Nummer
                                                                // prozesseren
            PARAM_HERSTELLER_CODE = config.getHerstellerCode();
            // Empty-string defaults mean a request without a RepairOrderGet element sends three
            // empty filter fields to the DMS.
            String paramLastModifiedTimestamp = "";
            Date lastModifiedDate = null;
            String fakturiertOnly = "";
            String auftragsNummer = "";
            RepairOrderGet get = request.getRepairOrderGet();
            if (get != null) {
                XMLGregorianCalendar xmlcal = get.getLastModifiedDateTimeFromUTC();
                if (xmlcal != null) {
                    // The XML calendar is converted to a Date so it can be formatted and also
                    // shown in the log below.
                    lastModifiedDate = xmlcal.toGregorianCalendar().getTime();
                    // The yyyyMMddHHmmssSSS pattern yields 17 digits.
                    paramLastModifiedTimestamp = DateUtils.createDateFormat_yyyyMMddHHmmssSSS().format(lastModifiedDate);
                    // Dropping the last character leaves 16 digits, so the DMS receives the time
                    // down to hundredths of a second and not milliseconds.
                    paramLastModifiedTimestamp = paramLastModifiedTimestamp.substring(0, paramLastModifiedTimestamp.length() - 1);
                }
                // A missing InvoicedYN or DMSRONo is replaced by the empty default, so the joined
                // parameter string never contains a literal null for these fields.
                fakturiertOnly = getStringOrDefault(get.getInvoicedYN(), "");
                auftragsNummer = getStringOrDefault(get.getDMSRONo(), "");
            }
            // The final parameters are assigned once here, after the optional request parts have
            // been read, so they stay fixed for the rest of the method.
            PARAM_LETZTE_AENDERUNG_YYYYMMDDHHMMSS = paramLastModifiedTimestamp;
            PARAM_FAKTURIERT_ONLY = fakturiertOnly;
            PARAM_AUFTRAGS_NUMMER = auftragsNummer;

            // This affects logging only. An empty InvoicedYN is logged as "N" but is sent to the
            // DMS as an empty field.
            if ("".equals(PARAM_AUFTRAGS_NUMMER)) {
                LoggerUtils.info(logger, "Anfrage nach offenen Auftr\u00e4gen. Filter: InvoicedYN={0}, LastModifiedDateTime={1}", new Object[] {
                        "".equals(PARAM_FAKTURIERT_ONLY) ? "N" : PARAM_FAKTURIERT_ONLY,
                        (lastModifiedDate == null) ? "-" : DateUtils.createDateFormat_DefaultFullDateWithTime().format(lastModifiedDate) });
            } else {
                LoggerUtils.info(logger, "Anfrage nach Auftrag {0}", new Object[] { PARAM_AUFTRAGS_NUMMER });
            }

            // Field order is manufacturer code, timestamp, invoiced flag and order number. With
            // code C, no filters and order 123 the string is "C|||123".
            String data = String.join("|", PARAM_HERSTELLER_CODE, PARAM_LETZTE_AENDERUNG_YYYYMMDDHHMMSS, PARAM_FAKTURIERT_ONLY, PARAM_AUFTRAGS_NUMMER);

            List<AuftragBean> repairOrderDatas = new ArrayList<AuftragBean>();
            try {
                // The COBOL call returns the name of the export file it wrote, resolved below
                // against the DMS temp path.
                String fileName = this.cobolCall("RepairOrderGet", config.getFirma(), data.toString());
                // Recorded right after the call; the finally block uses it to build the debug file
                // name.
                cobolFileDate = System.currentTimeMillis();

                file = new File(serverContext.getDmsEngine().getDmsTmpPath(), fileName);
                // A name was returned but no file exists. The WAException is caught below and
                // answered with error code "02".
                if (!file.exists()) {
                    throw new WAException("Exportdatei '"+file.getAbsolutePath()+"' wurde vom DMS nicht erzeugt");
                }
                // In debug mode the export path is logged, and the finally block keeps the file
                // under a debug name.
                if (workshopAutomation.getHyundaiService().isDebuggingEnabled()) {
                    logger.info("Export vom DMS in Datei '"+file.getAbsolutePath()+"'");
                }
                // Any parse failure here surfaces as IOException, WAException or ParseException
                // and is answered with error code "02".
                repairOrderDatas = readDMSExport(file);
            } catch (CobolRuntimeException e) {
                switch (e.getStatusCode()) {
                    // Status 62 means nothing matched. For a general query this is a normal empty
                    // result.
                    case 62 :
                        // Kommt vor, wenn gerade kein Auftrag vorhanden ist, den wir uebertragen.
                        if (!"".equals(PARAM_AUFTRAGS_NUMMER)) {
                            // Wenn ein bestimmter Auftrag abgefragt wurde, ist das ein Fehler.
                            logger.error("Angefragter Auftrag '"+PARAM_AUFTRAGS_NUMMER+"' ist nicht vorhanden");
                            // Thrown here, this IOException is handled by the outer catch and
                            // reported with code "02" and the order-number message.
                            throw new IOException("Auftrag '"+PARAM_AUFTRAGS_NUMMER+"' nicht vorhanden");
                        }
                        // Leaving the switch keeps repairOrderDatas as the empty list, so the
                        // response still gets its document and an empty RepairOrders array.
                        break;
                    // Any other COBOL status is rethrown to the outer CobolRuntimeException
                    // handler.
                    default :
                        // Andere Cobol-Fehler werden weitergereicht
                        throw e;
                }
            }

            // The document and its order array are created before the loop, so even zero orders
            // produce a well-formed response.
            ArrayOfRepairOrderDocument arrayOfRepairOrderDocument = objectFactory.createArrayOfRepairOrderDocument();
            response.setRepairOrderDocuments(arrayOfRepairOrderDocument);
            RepairOrderDocument repairOrderDocument = objectFactory.createRepairOrderDocument();
            arrayOfRepairOrderDocument.getRepairOrderDocument().add(repairOrderDocument);
            ArrayOfRepairOrder arrayOfRepairOrder = objectFactory.createArrayOfRepairOrder();
            repairOrderDocument.setRepairOrders(arrayOfRepairOrder);
            // Each parsed AuftragBean becomes exactly one RepairOrder, in the order the KOPF
            // records appeared in the export.
            for (AuftragBean repairOrderData : repairOrderDatas) {
                RepairOrder repairOrder = objectFactory.createRepairOrder();
                arrayOfRepairOrder.getRepairOrder().add(repairOrder);
                // The dealer ID comes from the request header, not from the DMS export.
                repairOrder.setDMSDealerID(request.getTransactionHeader().getDealerID());
                copyBeanData(repairOrderData.getAuftragKopf(), repairOrder);

                // Kunde
                ArrayOfCustomer arrayOfCustomer = objectFactory.createArrayOfCustomer();
                // Only one Customer is ever added, from the bean attached to this order.
                repairOrder.setCustomers(arrayOfCustomer);
                Customer customer = objectFactory.createCustomer();
                arrayOfCustomer.getCustomer().add(customer);
                CustomerBean customerBean = repairOrderData.getCustomer();
                copyBeanData(customerBean, customer);

                // Fahrzeug
                Vehicle vehicle = objectFactory.createVehicle();
                repairOrder.setVehicle(vehicle);
                VehicleBean vehicleBean = repairOrderData.getVehicle();
                copyBeanData(vehicleBean, vehicle);

                // Jobs
                ArrayOfRequestItem arrayOfRequestItem = objectFactory.createArrayOfRequestItem();
                repairOrder.setRequestItems(arrayOfRequestItem);

                // Ensures the order-level texts are attached only once, to the first request item.
                boolean anfangstexteUbermittelt = false;
                // An order with no jobs gets a placeholder job 1 named "Auftrag". This modifies
                // the bean's own job list, and it gives the texts a request item to travel in.
                if (repairOrderData.getJobs().isEmpty()) {
                    repairOrderData.getJobs().add(new JobBean(1, "Auftrag"));
                }
                for (JobBean job : repairOrderData.getJobs()) {
                    RequestItem requestItem = objectFactory.createRequestItem();
                    arrayOfRequestItem.getRequestItem().add(requestItem);
                    // The job number is turned into the string line number; job 3 becomes "3".
                    requestItem.setServiceLineNumber(""+job.getNr());
                    requestItem.setRequestItemType("Job");
                    requestItem.setRequestDescription(job.getName());
                    // Service type and work type are always sent as "1" at job level, whatever the
                    // order header carries.
                    requestItem.setServiceType("1");
                    requestItem.setWorkType("1");

                    //zuerst die Texte
                    ArrayOfDescription arrayOfDescription = objectFactory.createArrayOfDescription();
                    // Every request item gets a Descriptions array, but it is empty for every item
                    // after the first.
                    requestItem.setDescriptions(arrayOfDescription);
                    // For jobs 1, 2 and 3, all POSTEXT texts land under job 1, and jobs 2 and 3
                    // carry empty description lists.
                    if (!anfangstexteUbermittelt) {
                        for (TextBean textBean : repairOrderData.getTexte()) {
                            Description description = objectFactory.createDescription();
                            arrayOfDescription.getDescription().add(description);
                            description.setSequenceNumber(textBean.getSequenceNo());
                            description.setDescriptionComment(textBean.getTextDescription());
                        }
                        anfangstexteUbermittelt = true;
                    }

                    //dann die Jobs
                    ArrayOfServicePackage arrayOfServicePackage = objectFactory.createArrayOfServicePackage();
                    requestItem.setServicePackages(arrayOfServicePackage);
                    // Each job is wrapped in a single container package with sequence "-1" that
                    // holds all of its OP codes and parts.
                    ServicePackage servicePackage = objectFactory.createServicePackage();
                    arrayOfServicePackage.getServicePackage().add(servicePackage);
                    servicePackage.setSequenceNumber("-1");
                    servicePackage.setContainerYN("Y");
                    ArrayOfOPCode arrayOfOPCode = objectFactory.createArrayOfOPCode();
                    servicePackage.setOPCodes(arrayOfOPCode);

                    for (ArbeitswertBean arbeitswertBean : job.getArbeitswerte()) {
                        OPCode opCode = objectFactory.createOPCode();
                        arrayOfOPCode.getOPCode().add(opCode);
                        // Each ArbeitswertBean maps one-to-one to a non-container OP code. The
                        // estimated hours go into the quantity field.
                        opCode.setSequenceNumber(arbeitswertBean.getSequence());
                        opCode.setContainerYN("N");
                        opCode.setOPCode(arbeitswertBean.getOpCode());
                        opCode.setOPDescription(arbeitswertBean.getOpDescription());
                        opCode.setQuantity(arbeitswertBean.getEstimatedHours());
                        opCode.setUnitPrice(arbeitswertBean.getUnitPrice());
                        opCode.setUnitPriceIncludeTax(arbeitswertBean.getUnitPriceIncludeTax());
                        opCode.setDiscountRatePercent(arbeitswertBean.getDiscountPercent());
                        opCode.setTotalPrice(arbeitswertBean.getTotalPrice());
                        opCode.setTotalPriceIncludeTax(arbeitswertBean.getTotalPriceIncludeTax());
                    }

                    ArrayOfPart arrayOfPart = objectFactory.createArrayOfPart();
                    servicePackage.setParts(arrayOfPart);
                    // Parts from the job's POSTEIL records are mapped field by field into the same
                    // service package as the OP codes.
                    for (TeilBean teileBean : job.getTeile()) {
                        Part part = objectFactory.createPart();
                        arrayOfPart.getPart().add(part);
                        part.setSequenceNumber(teileBean.getSequence());
                        part.setPartNumber(teileBean.getPartNumber());
                        part.setPartDescription(teileBean.getPartDescription());
                        part.setQuantity(teileBean.getQuantity());
                        part.setUnitPrice(teileBean.getUnitPrice());
                        part.setUnitPriceIncludeTax(teileBean.getUnitPriceIncludeTax());
                        part.setDiscountRatePercent(teileBean.getDiscountPercent());
                        part.setTotalPrice(teileBean.getTotalPrice());
                        part.setTotalPriceIncludeTax(teileBean.getTotalPriceIncludeTax());
                    }
                }
            }
            // The success header is appended only after all orders have been built, so any earlier
            // exception leads to an error header instead.
            appendMessageHeaders(objectFactory, response, ErrorCode.SUCCESS, null, null, null);
        } catch (CobolRuntimeException e) {
            // Reached for COBOL statuses other than 62. createResultMessage builds the error
            // message from the exception itself.
            logger.error("Fehler w\u00e4hrend der Verarbeitung der Anfrage", e);
            createResultMessage(objectFactory, response, ErrorCode.ERROR, e);
        } catch (IOException | WAException | ParseException e) {
            // These are the failures this method itself raises or passes on: a missing export
            // file, a requested order that is absent, or a parse error. All are reported with code
            // "02".
            logger.error("Fehler w\u00e4hrend der Verarbeitung", e);
            appendMessageHeaders(objectFactory, response, ErrorCode.ERROR, "Fehler w\u00e4hrend der Verarbeitung: "+e.getLocalizedMessage(), "02", e.getLocalizedMessage());
        } finally {
            // file stays null if the COBOL call failed before a name was returned, and then there
            // is nothing to clean up.
            if (file != null) {
                if (workshopAutomation.getHyundaiService().isDebuggingEnabled()) {
                    // The debug name is built from the time of the COBOL call plus the labels,
                    // with a ".txt" suffix, so each export can be told apart later.
                    String debugFileName = Utils.createDebugFilename(cobolFileDate, new String[] {"Hyundai-WA", "RepairOrderGet", "FromDMS"})+".txt";
                    File debugFile = new File(serverContext.getDmsEngine().getDmsTmpPath(), debugFileName);
                    try {
                        // A failed move is only logged. It never changes the response that has
                        // already been built.
                        FileUtils.move(file, debugFile);
                    } catch (IOException e) {
                        logger.error("Konnte die tempor\u00e4re Datei "+file.getAbsolutePath()+" nicht nach "+debugFile.getAbsolutePath()+" umbenennen", e);
                    }
                } else {
                    // Outside debug mode the export is deleted. A failed delete is logged but does
                    // not affect the result.
                    if (!file.delete()) {
                        logger.error("Konnte die tempor\u00e4re Datei " + file.getAbsolutePath() + " nicht l\u00f6schen!");
                    }
                }
            }
        }
        return response;
    }

    /**
     * Copies the order header onto the RepairOrder. The open, close, estimated-delivery and
     * delivery times and the appointment number are set only when present. The last-modified time
     * is always converted.
     */
    private void copyBeanData(AuftragKopfBean bean, RepairOrder dataObject) {
        dataObject.setDMSRONo(bean.getRoNumber());
        dataObject.setDMSROStatus(bean.getStatus());
        if (bean.getOpenDateTime() != null) {
            dataObject.setOpenDateTimeLocal(XMLUtils.createXMLGregorianCalendar(bean.getOpenDateTime()));
        }
        if (bean.getCloseDateTime() != null) {
            dataObject.setCloseDateTimeLocal(XMLUtils.createXMLGregorianCalendar(bean.getCloseDateTime()));
        }
        if (bean.getEstimatedDateTime() != null) {
            dataObject.setEstimatedDeliveryDateTimeLocal(XMLUtils.createXMLGregorianCalendar(bean.getEstimatedDateTime()));
        }
        if (bean.getDeliveryDateTime() != null) {
            dataObject.setDeliveryDateTimeLocal(XMLUtils.createXMLGregorianCalendar(bean.getDeliveryDateTime()));
        }
        dataObject.setWorkType(bean.getWorkType());
        dataObject.setServiceType(bean.getServiceType());
        // The opening mileage is wrapped in a BigDecimal with no scale, so 12345 becomes 12345.
        dataObject.setInMileage(new BigDecimal(bean.getKmStandEroeffnung()));
        // The employee ID is turned into a string by concatenation; an ID of 7 becomes "7".
        dataObject.setSAEmployeeID(""+bean.getEmployeeId());
        dataObject.setSAEmployeeName(bean.getEmployeeName());
        dataObject.setPaymentMethod(bean.getPaymentMethod());
        // Unlike the optional dates above, this one is converted without a null check.
        dataObject.setLastModifiedDateTimeUTC(XMLUtils.createXMLGregorianCalendar(bean.getLastModifiedDateTime()));
        if (bean.getDmsAppointmentNo() != null) {
            dataObject.setDMSAppointmentNo(bean.getDmsAppointmentNo());
        }
    }


    /**
     * Copies the vehicle bean onto the Vehicle. Mileage is set only when its string passes
     * Utils.ensureNotEmpty. Four additional fields are then always appended, in a fixed order.
     */
    private void copyBeanData(VehicleBean bean, Vehicle dataObject) {

        // Fahrgestellnr1 serves as the DMS vehicle number and Fahrgestellnr2 as the VIN.
        // repairOrderCreateChange reads them back the same way.
        dataObject.setDMSVehicleNo(bean.getFahrgestellnr1());
        dataObject.setVIN(bean.getFahrgestellnr2());
        dataObject.setLicensePlateNo(bean.getAmtlKennz());
        dataObject.setModelName(bean.getModell());
        dataObject.setModelCode(bean.getModelCode());
        dataObject.setColor(bean.getFarbe());
        dataObject.setEngineNo(bean.getMotornr());
        dataObject.setDateDelivered(bean.getFolgezulassung());
        // The check comes first because the string is parsed into a BigDecimal; "54000" becomes
        // 54000.
        if (Utils.ensureNotEmpty(bean.getKmStand())) {
            dataObject.setLastMileage(new BigDecimal(bean.getKmStand()));
        }

        // The fields NextInspectionDate, KBANO, HP and EngineSize are added whether or not the
        // bean has values for them.
        ArrayOfAdditionalField arrayOfAdditionalField = objectFactory.createArrayOfAdditionalField();
        dataObject.setAdditionalFields(arrayOfAdditionalField);
        AdditionalField additionalField = null;
        additionalField = objectFactory.createAdditionalField();
        additionalField.setAdditionalFieldName("NextInspectionDate");
        additionalField.setAdditionalFieldValue(bean.getnInspektion());
        arrayOfAdditionalField.getAdditionalField().add(additionalField);
        additionalField = objectFactory.createAdditionalField();
        additionalField.setAdditionalFieldName("KBANO");
        additionalField.setAdditionalFieldValue(bean.getKbaNr());
        arrayOfAdditionalField.getAdditionalField().add(additionalField);
        additionalField = objectFactory.createAdditionalField();
        additionalField.setAdditionalFieldName("HP");
        additionalField.setAdditionalFieldValue(bean.getKw());
        arrayOfAdditionalField.getAdditionalField().add(additionalField);
        additionalField = objectFactory.createAdditionalField();
        additionalField.setAdditionalFieldName("EngineSize");
        additionalField.setAdditionalFieldValue(bean.getHubraum());
        arrayOfAdditionalField.getAdditionalField().add(additionalField);
    }

    /**
     * Builds a Customer from the bean: seven Contact entries in the fixed order Brief, Email,
     * Telp, Telg, Tela, Fax, SMS, then three contact-agreement additional fields, a single
     * address, and the create and last-modified times. Each contact is added even when its getters
     * return nothing.
     */
    private void copyBeanData(CustomerBean bean, Customer dataObject) {
        ArrayOfContact arrayOfContact = objectFactory.createArrayOfContact();
        ArrayOfAdditionalField arrayOfAdditionalField = objectFactory.createArrayOfAdditionalField();
        ArrayOfAddress arrayOfAddress = objectFactory.createArrayOfAddress();
        dataObject.setContacts(arrayOfContact);
        dataObject.setAdditionalFields(arrayOfAdditionalField);
        dataObject.setAddresses(arrayOfAddress);
        Contact contact = null;
        AdditionalField additionalField = null;
        Address address = null;
        dataObject.setDMSCustomerNo(bean.getKundennr());
        dataObject.setCustomerInfoType(bean.getInfotyp());
        dataObject.setSalutation(bean.getAnrede());
        dataObject.setFirstName(bean.getFirstname());
        dataObject.setLastName(bean.getLastname());
        dataObject.setFullName(bean.getFullname());
        // Each contact takes the matching getter group's type, value and YN flag. The same local
        // variable is reused for each new object.
        contact = objectFactory.createContact();
        contact.setContactType(bean.getKontaktBriefTyp());
        contact.setContactValue(bean.getKontaktBriefInh());
        contact.setContactMethodYN(bean.getKontaktBriefYN());
        arrayOfContact.getContact().add(contact);
        contact = objectFactory.createContact();
        contact.setContactType(bean.getKontaktEmailTyp());
        contact.setContactValue(bean.getKontaktEmailInh());
        contact.setContactMethodYN(bean.getKontaktEmailYN());
        arrayOfContact.getContact().add(contact);
        contact = objectFactory.createContact();
        contact.setContactType(bean.getKontaktTelpTyp());
        contact.setContactValue(bean.getKontaktTelpInh());
        contact.setContactMethodYN(bean.getKontaktTelpYN());
        arrayOfContact.getContact().add(contact);
        contact = objectFactory.createContact();
        contact.setContactType(bean.getKontaktTelgTyp());
        contact.setContactValue(bean.getKontaktTelgInh());
        contact.setContactMethodYN(bean.getKontaktTelgYN());
        arrayOfContact.getContact().add(contact);
        contact = objectFactory.createContact();
        contact.setContactType(bean.getKontaktTelaTyp());
        contact.setContactValue(bean.getKontaktTelaInh());
        contact.setContactMethodYN(bean.getKontaktTelaYN());
        arrayOfContact.getContact().add(contact);
        contact = objectFactory.createContact();
        contact.setContactType(bean.getKontaktFaxTyp());
        contact.setContactValue(bean.getKontaktFaxInh());
        contact.setContactMethodYN(bean.getKontaktFaxYN());
        arrayOfContact.getContact().add(contact);
        contact = objectFactory.createContact();
        contact.setContactType(bean.getKontaktSMSTyp());
        contact.setContactValue(bean.getKontaktSMSInh());
        contact.setContactMethodYN(bean.getKontaktSMSYN());
        arrayOfContact.getContact().add(contact);
        // The e-mail is also set as a direct customer field, besides being one of the contacts.
        dataObject.setEmail(bean.getEmail());
        // The agreement flag, its date and its expiry are sent as name/value pairs, not as typed
        // fields.
        additionalField = objectFactory.createAdditionalField();
        additionalField.setAdditionalFieldName("ContactAgreementYN");
        additionalField.setAdditionalFieldValue(bean.getKontaktAgreeYN());
        arrayOfAdditionalField.getAdditionalField().add(additionalField);
        additionalField = objectFactory.createAdditionalField();
        additionalField.setAdditionalFieldName("DateContactAgreement");
        additionalField.setAdditionalFieldValue(bean.getKontaktAgreeDate());
        arrayOfAdditionalField.getAdditionalField().add(additionalField);
        additionalField = objectFactory.createAdditionalField();
        additionalField.setAdditionalFieldName("DateContactAgreementExpire");
        additionalField.setAdditionalFieldValue(bean.getKontaktAgreeGuel());
        arrayOfAdditionalField.getAdditionalField().add(additionalField);
        // Only one address is ever produced per customer.
        address = objectFactory.createAddress();
        address.setAddressType(bean.getAdresstyp());
        address.setAddressFormatType(bean.getAdressformattyp());
        address.setZipCode(bean.getPlz());
        address.setCity(bean.getOrt());
        address.setCountry(bean.getLand());
        address.setAddress1Street(bean.getStrasse());
        arrayOfAddress.getAddress().add(address);
        // Both times are converted without a null check.
        dataObject.setCreateDateTimeUTC(XMLUtils.createXMLGregorianCalendar(bean.getAnlageDatum()));
        dataObject.setLastModifiedDateTimeUTC(XMLUtils.createXMLGregorianCalendar(bean.getAenderungsTS()));
    }

    /**
     * Creates a new DMS order when DMSRONo is empty, otherwise changes the order with that number.
     * The request is validated, request items without OP codes or parts are removed, and the rest
     * are checked against the DMS job setting and renumbered 1..n. The result is serialized to a
     * temp file whose name goes to the DMS in the COBOL call, and the order number the DMS returns
     * is put into the success header.
     */
    @Override
    public RepairOrderCreateChangeResponse repairOrderCreateChange(RepairOrderCreateChangeRequest request) {
        attachTraceHandler("repairOrderCreateChange");
        RepairOrderCreateChangeResponse response = objectFactory.createRepairOrderCreateChangeResponse();
        // The transaction header is echoed back whatever the outcome.
        response.setTransactionHeader(request.getTransactionHeader());
        File file = null;
        long cobolFileDate = 0;
        try {
            // The dealer configuration supplies Firma for the parameter lookup and COBOL call, and
            // the manufacturer code.
            WAConfiguration config = getConfigurationForDealerId(request.getTransactionHeader().getDealerID());

            // Eingabefelder
            AuftragBean repairOrder = new AuftragBean();
            // The three beans are linked into the AuftragBean before they are filled, so later
            // setters on them show up in the serialized file.
            AuftragKopfBean auftragsKopf = new AuftragKopfBean();
            CustomerBean customer        = new CustomerBean();
            VehicleBean vehicle          = new VehicleBean();

            repairOrder.setAuftragKopf(auftragsKopf);
            repairOrder.setCustomer(customer);
            repairOrder.setVehicle(vehicle);

            RepairOrder     repairOrderXML  = request.getRepairOrder();
            Customer        customerXML     = null;
            Vehicle         vehicleXML      = null;
            List<RequestItem> jobsXML       = null;

            // Uebernahme der eigentlich gewuenschten Aktion: neuen Auftrag anlegen oder vorhandenen aendern?
            final String PARAM_AUFTRAGS_NUMMER;
            // A null or empty DMSRONo means "create". Any other value is the order to change and
            // is passed on unchanged.
            String auftragsNummer   = repairOrderXML.getDMSRONo();
            boolean newWorkshopOrder= (auftragsNummer == null || "".equals(auftragsNummer));
            PARAM_AUFTRAGS_NUMMER   = (newWorkshopOrder ? "" : auftragsNummer);

            // These checks apply to creation and change. Only the first customer is used; any
            // further ones are ignored.
            if (repairOrderXML.getCustomers() == null || repairOrderXML.getCustomers().getCustomer().size() == 0) {
                // Missing customer, vehicle or request items are rejected for both creation and
                // change, before anything is written.
                throw new WAException("Es wurde kein Customer \u00fcbergeben");
            }
            if (repairOrderXML.getVehicle() == null) {
                throw new WAException("Es wurde kein Fahrzeug \u00fcbergeben");
            }
            if (repairOrderXML.getRequestItems() == null) {
                throw new WAException("Es wurden keine RequestItems \u00fcbergeben");
            }

            // Wir brauchen fuer jede der Aktionen (anlegen, aendern) einen Kunden und ein Fahrzeug
            customerXML          = repairOrderXML.getCustomers().getCustomer().get(0);
            vehicleXML           = repairOrderXML.getVehicle();
            jobsXML              = repairOrderXML.getRequestItems().getRequestItem();

            // Bei Auftragsanlage -> Kundennummer ist obligatorisch, FIN obligatorisch
            if (newWorkshopOrder) {
                // Creation additionally needs a non-empty DMS customer number and VIN. A change
                // accepts them empty.
                if (customerXML.getDMSCustomerNo() == null || "".equals(customerXML.getDMSCustomerNo())) {
                    throw new WAException("Bei Auftragsanlage ist ein Kunde obligatorisch");
                }
                if (vehicleXML.getVIN() == null || "".equals(vehicleXML.getVIN())) {
                    throw new WAException("Bei Auftragsanlage ist ein Fahrzeug obligatorisch");
                }
            }

            // Arbeitspositionen, die (leer) vom DMS nicht akzeptiert werden, heraus filtern. Vor allem,
            // wenn mit einem neuen RepairOrder Jobs nur mit Texten kommen oder wenn mit einem Repairorder
            // die Arbeitswerte und Teile geloescht werden sollen.
            List<RequestItem> newJobsXML = new ArrayList<RequestItem>();
            // Keeps an item only if it has exactly one service package containing at least one OP
            // code or part. Items with no package list or with zero packages are dropped, and more
            // than one package aborts the request. The retainAll that follows trims the request's
            // own item list to the survivors, and every later step reads that list.
            for (RequestItem requestItem : jobsXML) {
                ArrayOfServicePackage arrayOfServicePackage = requestItem.getServicePackages();
                if (arrayOfServicePackage == null) {
                    continue;
                }
                if (arrayOfServicePackage.getServicePackage().size() == 1) {
                    ServicePackage servicePackage = arrayOfServicePackage.getServicePackage().get(0);
                    if ((servicePackage.getOPCodes() != null && servicePackage.getOPCodes().getOPCode().size() > 0) ||
                        (servicePackage.getParts() != null && servicePackage.getParts().getPart().size() > 0)) {
                        newJobsXML.add(requestItem);
                    } else {
                        logger.trace("Entferne leeres RequestItems augrund fehlender Teile und/oder Arbeitswerte aus der Anfrage vor der \u00dcbergabe an das DMS");
                    }
                } else if (arrayOfServicePackage.getServicePackage().size() > 1){
                    throw new WAException("Es darf nur exakt ein ServicePackage vorkommen. In dieser Abfrage wurden jedoch "+arrayOfServicePackage.getServicePackage().size()+" gemeldet");
                } else {
                    logger.trace("Entferne leeres RequestItems aufgrund fehlender ServicePackages aus der Anfrage vor der \u00dcbergabe an das DMS");
                    continue;
                }
            }
            // hier jetzt die Copy-Aktion, um im eigentlichen XML die Items auszutauschen
            jobsXML.retainAll(newJobsXML);

            // Dann aber noch Anzahl der Jobs pruefen. Mehrere Jobs funktionieren nur,
            // wenn im DMS mit JOBs gearbeitet wird.
            int jobParameter = this.dmsdao.getParameter(config.getFirma(), "301KFZ", 9);
            boolean weWorkWithJobs = false;
            if (jobParameter == 1) {
                weWorkWithJobs = true;
            }
            int jobNumber = 0;
            for (RequestItem requestItem : jobsXML) {
                jobNumber++;
                // With jobs disabled, one item passes but a second raises the error.
                if (!weWorkWithJobs && jobNumber > 1) {
                    // Mit Jobs wird nicht gearbeitet. Bedeutet, dass ab mehr als einem Job ein Fehler zuschlagen muss
                    logger.error("Workshop Automation liefert mehr als einen Job pro Auftrag. Im DMS wurde aber eingestellt, das nicht mit Jobs gearbeitet wird.");
                    throw new WAException("Es wurden mehrere Jobs angegeben, im DMS wird aber nicht mit Jobs gearbeitet");
                }
                // Even with jobs enabled, at most nine survive. The tenth item aborts the request.
                if (jobNumber > 9) {
                    logger.error("Workshop Automation lieferte mehr als 9 Jobs im Auftrag was die Anzahl der m\u00f6glichen Jobs im DMS \u00fcberschreitet.");
                    throw new WAException("Es wurden mehr als 9 Jobs geliefert");
                }
                // Die ServiceLineNumber wird fortlaufend neu vergeben
                String oldNumber = requestItem.getServiceLineNumber();
                // Line numbers are reassigned in list order. Items that arrived as "3" and "7"
                // become "1" and "2", and only a real change is logged.
                String newNumber = ""+jobNumber;
                requestItem.setServiceLineNumber(newNumber);
                if (oldNumber != null && !oldNumber.equals(newNumber)) {
                    logger.debug("Schreibe ServiceLineNumber '"+oldNumber+"' auf '"+newNumber+"' um");
                }
            }

            // For a new order this stores the null or empty number exactly as received.
            auftragsKopf.setRoNumber(auftragsNummer);
            if (repairOrderXML.getInMileage() != null) {
                // intValue drops any fraction, so 12345.8 km becomes 12345. A missing mileage
                // becomes 0.
                auftragsKopf.setKmStandEroeffnung(repairOrderXML.getInMileage().intValue());
            } else {
                auftragsKopf.setKmStandEroeffnung(0);
            }

            // Only the identifying fields are copied: customer number, both vehicle numbers and
            // the licence plate. The DMS supplies the rest.
            customer.setKundennr(customerXML.getDMSCustomerNo());
            vehicle.setFahrgestellnr1(vehicleXML.getDMSVehicleNo());
            vehicle.setFahrgestellnr2(vehicleXML.getVIN());
            vehicle.setAmtlKennz(vehicleXML.getLicensePlateNo());

            for (RequestItem jobXML : jobsXML) {
                // The value always parses, because the loop above rewrote it to a number from 1 to
                // 9.
                int jobNr = Integer.parseInt(jobXML.getServiceLineNumber());
                JobBean job = null;
                // A missing description becomes an empty job name rather than null.
                if (jobXML.getRequestDescription() != null) {
                    job = new JobBean(jobNr, jobXML.getRequestDescription());
                } else {
                    job = new JobBean(jobNr, "");
                }
                repairOrder.addJob(job);

                // Never null here, since the filter dropped items without packages, and exactly
                // one package remains per item.
                for (ServicePackage requestItem : jobXML.getServicePackages().getServicePackage()) {
                    if (requestItem.getOPCodes() != null) {
                        for (OPCode opCode : requestItem.getOPCodes().getOPCode()) {
                            // These parse overloads take the XML objects, unlike the string-array
                            // parsers used by readDMSExport.
                            job.addArbeitswert(ArbeitswertBean.parse(opCode));
                        }
                    }
                    if (requestItem.getParts() != null) {
                        for (Part part : requestItem.getParts().getPart()) {
                            job.addTeil(TeilBean.parse(part));
                        }
                    }
                }
            }

            // "TMP-" plus 17 timestamp digits makes 21 characters.
            String filename = "TMP-"+DateUtils.createDateFormat_yyyyMMddHHmmssSSS().format(new Date());
            // Cutting to 20 keeps "TMP-" and 16 digits, which drops the last millisecond digit.
            filename = filename.substring(0, 20);

            file = new File(serverContext.getDmsEngine().getDmsTmpPath(), filename);
            // The beans are written in ISO8859-15. The try-with-resources closes the file before
            // the COBOL call, so the DMS reads a complete file.
            try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "ISO8859-15"))) {
                repairOrder.serialize(out);
            }

            final String PARAM_HERSTELLER_CODE      = config.getHerstellerCode();           // Auf was fuer einer Plattform bin ich
            final String PARAM_BEREICH              = "1";                                  // ist immer 1
            // Read back from the beans filled above, so these equal the request's DMS customer and
            // vehicle numbers.
            final String PARAM_KUNDENNUMMER         = repairOrder.getCustomer().getKundennr();
            final String PARAM_FAHRZEUGNUMMER       = repairOrder.getVehicle().getFahrgestellnr1();
            final String PARAM_DATEINAME;
            PARAM_DATEINAME                         = filename;

            // Six fields in a fixed order. A new order for customer K1 and vehicle V1 with
            // manufacturer code C gives "C|1||K1|V1|TMP-…", with the order-number field empty. A
            // null customer number is sent as an empty field.
            String data = String.join("|",
                              PARAM_HERSTELLER_CODE,
                              PARAM_BEREICH,
                              PARAM_AUFTRAGS_NUMMER,
                              (PARAM_KUNDENNUMMER == null ? "" : PARAM_KUNDENNUMMER),
                              PARAM_FAHRZEUGNUMMER,
                              PARAM_DATEINAME);
            // Taken before the call; the finally block uses it for the debug file name.
            cobolFileDate = System.currentTimeMillis();
            String result = cobolCall("RepairOrderCreateChange", config.getFirma(), data.toString());
            // The reply must split into exactly two pipe-separated values. split drops trailing
            // empty strings, so "123|" yields one element and is rejected.
            String[] resultValues = result.split("\\|");
            if (resultValues.length != 2) {
                throw new DMSRuntimeException("Das DMS antwortete in einem unbekannten Format");
            }
            // The first value is the number of the created or changed order. The second is not
            // used.
            String orderNumberReturn = resultValues[0];

            if (newWorkshopOrder) {
                logger.info("Anlage des neuen Auftrags "+orderNumberReturn+" durch Workshop Automation");
            } else {
                logger.info("\u00c4nderung des Auftrags "+orderNumberReturn+" durch Workshop Automation");
            }

            // The returned order number goes into the success header, which is how a caller learns
            // the number of a newly created order.
            appendMessageHeaders(objectFactory, response, ErrorCode.SUCCESS, orderNumberReturn, null, null);
        } catch (WAException e) {
            // Validation failures from this method are reported with code "02" and the exception
            // text.
            logger.error("Fehler w\u00e4hrend der Verarbeitung", e);
            appendMessageHeaders(objectFactory, response, ErrorCode.ERROR, "Fehler w\u00e4hrend der Verarbeitung: "+e.getLocalizedMessage(), "02", e.getLocalizedMessage());
        } catch (DMSRuntimeException | IOException e) {
            // An unexpected DMS reply or a file write error is reported as an internal error with
            // code "03".
            logger.error("Fehler w\u00e4hrend der Verarbeitung der Anfrage im DMS", e);
            appendMessageHeaders(objectFactory, response, ErrorCode.ERROR, "Interner Fehler: "+e.getLocalizedMessage(), "03", e.getLocalizedMessage());
        } catch (CobolRuntimeException e) {
            // COBOL failures get the message that createResultMessage builds from the exception.
            logger.error("Fehler w\u00e4hrend der Verarbeitung der Anfrage im DMS", e);
            createResultMessage(objectFactory, response, ErrorCode.ERROR, e);
        } finally {
            // file is set as soon as the temp name is chosen, so even a failed write or call is
            // cleaned up. Debug mode keeps the file under a "ToDMS" name.
            if (file != null) {
                if (workshopAutomation.getHyundaiService().isDebuggingEnabled()) {
                    String debugFileName = Utils.createDebugFilename(cobolFileDate, new String[] {"Hyundai-WA", "RepairOrderCreateChange", "ToDMS"})+".txt";
                    File debugFile = new File(serverContext.getDmsEngine().getDmsTmpPath(), debugFileName);
                    try {
                        FileUtils.move(file, debugFile);
                    } catch (IOException e) {
                        logger.error("Konnte die tempor\u00e4re Datei "+file.getAbsolutePath()+" nicht nach "+debugFile.getAbsolutePath()+" umbenennen", e);
                    }
                } else {
                    if (!file.delete()) {
                        logger.error("Konnte die tempor\u00e4re Datei " + file.getAbsolutePath() + " nicht l\u00f6schen!");
                    }
                }
            }
        }

        return response;
    }

    /**
     * Parses the export line by line into AuftragBean trees. Each record is pipe-separated: the
     * first column is the record type, and the rest are handed to that type's parse method
     * starting at index 1. KOPF starts a new order. KUNDE, FAHRZEUG, POSTEXT and JOB attach to the
     * most recent order, and POSAW and POSTEIL attach to the most recent job. The export is read
     * as ISO8859-1.
     */
    private List<AuftragBean> readDMSExport(File file) throws IOException, WAException, ParseException {
        List<AuftragBean> liste = new ArrayList<AuftragBean>();
        AuftragBean data = null;
        JobBean job = null;
        // Format ist ISO8859-1.
        String charset = "ISO8859-1";
        try (BufferedReader bIn = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset))) {
            String line = null;
            while ((line = bIn.readLine()) != null) {
                // Lines are trimmed before splitting, so the leading and trailing spaces of the
                // first and last columns are lost. Blank lines are skipped.
                line = line.trim();
                if (line.equals("")) {
                    continue;
                }
                // The limit -1 keeps trailing empty columns, so "KUNDE|a||" gives four values
                // rather than two, and column indexes stay stable.
                String[] values = line.split("\\|", -1);
                // Every record needs its type plus at least one value column. A lone "KOPF" aborts
                // the whole read.
                if (values.length < 2) {
                    throw new WAException("Zu wenig Spalten in der Export-Datei");
                }
                // Satzart
                String satzart = values[0];
                switch (satzart) {
                    // Each KOPF opens a new order and is added to the result immediately, so
                    // orders keep file order.
                    case "KOPF" :
                        data = new AuftragBean();
                        liste.add(data);
                        data.setAuftragKopf(AuftragKopfBean.parse(values, 1));
                        break;
                    case "KUNDE" :
                        data.setCustomer(CustomerBean.parse(values, 1));
                        break;
                    case "FAHRZEUG" :
                        data.setVehicle(VehicleBean.parse(values, 1));
                        break;
                    case "POSTEXT" :
                        data.addText(TextBean.parse(values, 1));
                        break;
                    // The job is kept in a variable that outlives the order, so POSAW and POSTEIL
                    // lines go to the job read most recently.
                    case "JOB" :
                        job = JobBean.parse(values, 1);
                        data.addJob(job);
                        break;
                    case "POSAW" :
                        job.addArbeitswert(ArbeitswertBean.parse(values, 1));
                        break;
                    case "POSTEIL" :
                        job.addTeil(TeilBean.parse(values, 1));
                        break;
                    // An unknown record type aborts the read. The caller reports it with code
                    // "02".
                    default :
                        throw new WAException("Unbekannte Satzart: '"+satzart+"'");
                }
            }
        }
        // A file with only blank lines gives an empty list.
        return liste;
    }
}
