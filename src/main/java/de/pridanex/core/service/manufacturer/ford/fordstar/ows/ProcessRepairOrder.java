/*
 * Queues repair-order XML handed over by the DMS and later sends the queued orders through a
 * cached SOAP transport port. pushRepairOrder checks the file with JAXB and replaces its
 * application area with fixed sender and destination data. It then collects the DocumentIDs,
 * stores the raw and re-marshalled XML as database files, and inserts a ford_ows_pro row with
 * status 1 plus its document-id rows. execute calls sendOWSData for each OWS-enabled company; it
 * sends every row with status 1 or 2 and writes back status 9, 2 or 3. The port lives in
 * processPort, built lazily by getProcessPort and dropped by certificateUpdated once start has
 * registered the listener, while lastSendPayload carries the message being sent so execute can
 * attach it to a failure mail.
 */
package de.pridanex.core.service.manufacturer.ford.fordstar.ows;

import _generated.service.manufacturer.ford.ows.pro.org.openapplications.oagis._9.unqualifieddatatypes._1.CodeType;
import _generated.service.manufacturer.ford.ows.pro.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import _generated.service.manufacturer.ford.ows.pro.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;
import _generated.service.manufacturer.ford.ows.pro.org.starstandard.star._5.ApplicationAreaType;
import _generated.service.manufacturer.ford.ows.pro.org.starstandard.star._5.DestinationType;
import _generated.service.manufacturer.ford.ows.pro.org.starstandard.star._5.ProcessRepairOrderType;
import _generated.service.manufacturer.ford.ows.pro.org.starstandard.star._5.SenderType;
import _generated.service.manufacturer.ford.ows.pro.org.starstandard.star._5.codelists.CountryEnumeratedType;
import _generated.service.manufacturer.ford.ows.pro.org.starstandards.webservices._2005._10.transport.update.Manifest;
import _generated.service.manufacturer.ford.ows.pro.org.starstandards.webservices._2005._10.transport.update.ObjectFactory;
import _generated.service.manufacturer.ford.ows.pro.org.starstandards.webservices._2005._10.transport.update.PayloadManifest;
import _generated.service.manufacturer.ford.ows.pro.org.starstandards.webservices._2005._10.transport.update.ProcessRepairOrderContent;
import _generated.service.manufacturer.ford.ows.pro.org.starstandards.webservices._2005._10.transport.update.ProcessRepairOrderPayload;
import _generated.service.manufacturer.ford.ows.pro.org.starstandards.webservices._2005._10.transport.update.PutMessage;
import _generated.service.manufacturer.ford.ows.pro.org.starstandards.webservices._2005._10.transport.update.bindings.ProcessRepairOrderWebService;
import _generated.service.manufacturer.ford.ows.pro.org.starstandards.webservices._2005._10.transport.update.bindings.StarTransportPortTypes;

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
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.soap.SOAPFaultException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.apache.cxf.endpoint.Client;
import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Schnittstelle Ford::OWS
 *
 */
public class ProcessRepairOrder extends AbstractFordstarService implements FordCertificateListener {

    private static final Logger logger = Logger.getLogger(ProcessRepairOrder.class);

    /**
     * Addressing target that getProcessPort applies to the port on every call, not only when the
     * port is first built.
     */
    private static final String ADRESSING_TO = "urn:ford/star/services/v1/ClaimRepairOrder";

    /**
     * Shared generated factories: the transport one builds the put-message wrapper, payload and
     * content, the STAR one the application area, sender and destination, and the unqualified one
     * the simple value types used by the three helpers below.
     */
    private static ObjectFactory transportFactory = new ObjectFactory();
    private static _generated.service.manufacturer.ford.ows.pro.org.starstandard.star._5.ObjectFactory starStandardFactory = new _generated.service.manufacturer.ford.ows.pro.org.starstandard.star._5.ObjectFactory();
    private static _generated.service.manufacturer.ford.ows.pro.org.openapplications.oagis._9.unqualifieddatatypes._1.ObjectFactory unqualifiedObjectFactory = new _generated.service.manufacturer.ford.ows.pro.org.openapplications.oagis._9.unqualifieddatatypes._1.ObjectFactory();

    /**
     * Wraps a plain string into the generated identifier type; pushRepairOrder uses this and the
     * two helpers below to fill the rebuilt sender and destination blocks.
     */
    private static IdentifierType createUnqualifiedIdentifier(String value) {
        IdentifierType type = unqualifiedObjectFactory.createIdentifierType();
        type.setValue(value);
        return type;
    }
    private static TextType createUnqualifiedText(String value) {
        TextType type = unqualifiedObjectFactory.createTextType();
        type.setValue(value);
        return type;
    }
    private static CodeType createUnqualifiedCode(String value) {
        CodeType type = unqualifiedObjectFactory.createCodeType();
        type.setValue(value);
        return type;
    }

    /**
     * Supplies the JAXB context loader for both unmarshalling and marshalling, the document-id
     * stripping used in messages, and the next regular send time shown to the user.
     */
    private OWSContext owsContext;

    /**
     * Set in sendOWSData as soon as a payload is built for a row and reset before each row, so it
     * is non-null only while or after that row's send is under way; execute reads it after a
     * failure to attach the sent XML, then clears it.
     */
    private ProcessRepairOrderPayload lastSendPayload = null;
    /**
     * Lazily built port shared by all companies; read and written only under the instance lock by
     * getProcessPort and certificateUpdated.
     */
    private StarTransportPortTypes processPort = null;

    public ProcessRepairOrder(FordService fordService, OWSContext owsContext) {
        super(fordService);
        this.owsContext = owsContext;
    }

    @Override
    public synchronized void certificateUpdated() {
        // Dropping the cached port makes the next getProcessPort call build a new one, including
        // the security policy, so later sends use the updated certificate; synchronized matches
        // getProcessPort, so a reset cannot interleave with a build.
        processPort = null;
    }

    public void start() {
        // Registers this instance so certificateUpdated is called; until this runs, a certificate
        // change leaves the old port cached.
        fordService.addFordCertificateListener(this);
    }

    public void shutdown() {
        // Counterpart of start; after this, certificate changes no longer reset the cached port.
        fordService.removeFordCertificateListener(this);
    }

    /**
     * Runs one send cycle: the exception handling sits inside the loop, so a failure for one
     * company is logged or mailed and the loop moves on to the next company.
     */
    protected void execute() {

        List<CompanyConfiguration> companyConfigurations = fordService.getCompanyConfigurations();
        for (CompanyConfiguration companyConfiguration : companyConfigurations) {
            if (companyConfiguration.isOwsEnabled()) {

                String dealerNumber = companyConfiguration.getSiteCode();
                // Without a site code the port header and the own-dealer check in sendOWSData have
                // nothing to compare with, so the company is skipped with an error log.
                if (dealerNumber == null) {
                    logger.error("Für Firma " + companyConfiguration.getFirma().getFirmenNr() + " kann keine OWS-Kommunikation durchgeführt werden. Es wurde noch keine Händlernummer eingestellt!");
                    continue;
                }

                logger.debug("Beginne Verarbeitung für Firma " + companyConfiguration.getFirma().getFirmenNr() + " mit der Händlernummer " + companyConfiguration.getSiteCode());

                try {
                    logger.trace("Senden anstehender Anträge an Ford");
                    sendOWSData(companyConfiguration);

                } catch (OWSException | RuntimeException e) {
                    String message = "Fehler während der Verarbeitung von OWS für Firma " + companyConfiguration.getFirma().getFirmenNr() + " während des Sendevorgangs neuer Anträge";

                    File lastSendData = null;
                    // lastSendPayload is only non-null when the failure came after a payload was
                    // built, so the attachment holds exactly the XML of the failing row;
                    // marshalling errors here are logged and the mail goes out without attachment.
                    if (lastSendPayload != null) {
                        try {
                            lastSendData = this.marshall(lastSendPayload, "ProcessRepairOrder", "UTF-8");
                        } catch (Exception e1) {
                            logger.error("Konnte die Daten die gesendet wurden nicht zu weiteren Analyse in eine temporäre Datei schreiben", e1);
                        }
                        // Cleared so a failure for a later company in this loop cannot attach this
                        // company's payload.
                        lastSendPayload = null;
                    }

                    // Classifies the cause; anything that is not a FOREIGN_EXCEPTION, or a foreign
                    // one matching the well-known temporary problems, is treated as temporary,
                    // which is the same test sendOWSData uses to pick status 2.
                    ConnectionProblemType exceptionType = Utils.checkForConnectionProblemSource(e);

                    // Temporary problems only produce a warning and no mail, and the temporary XML
                    // file is deleted right away; the row stays at status 2 and is retried on the
                    // next cycle.
                    if ((exceptionType != ConnectionProblemType.FOREIGN_EXCEPTION) || checkForWellKnownTemporarilyProblems(e)) {
                        logger.warn(message);
                        if (logger.isDebugEnabled())
                            logger.debug("Stacktrace zur vorherigen Warnung", e);
                        LoggerUtils.warn(logger,"[Firma:{0}, HändlerNummer:{1}, Abfrage:{2}] Temporäres Problem seitens von Ford erkannt: ''{3}''. Es erfolgt keine Benachrichtigung per Mail", companyConfiguration.getFirma().getFirmenNr(), companyConfiguration.getSiteCode(), "ProcessRepairOrder", e.getMessage());
                        if (lastSendData != null)
                            lastSendData.delete();
                    } else {
                        logger.error(message, e);
                        // For SOAP faults the fault code and fault string are appended to the mail
                        // text, because the generic message alone does not show what the remote
                        // side rejected.
                        if (e instanceof SOAPFaultException) {
                            SOAPFaultException soapException = (SOAPFaultException)e;
                            SOAPFault fault = soapException.getFault();
                            String faultCode = fault.getFaultCode();
                            String faultString = fault.getFaultString();
                            message += "\n";
                            message += "Fault-Code: " + faultCode + "\nFault-String: " + faultString;
                        }

                        // The temporary file is attached as ows_failed_transmission.xml and
                        // deleted after the notification call, so it does not outlive the mail.
                        if (lastSendData != null) {
                            fordService.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.VENDOR, "Ford::OWS", "Verarbeitungsfehler", message, e, Attachment.fromFile(lastSendData, "ows_failed_transmission.xml", "text/xml; charset=UTF-8"));
                            lastSendData.delete();
                        } else {
                            fordService.getServerContext().getMailEngine().sendNotification(MailServer.NotificationType.Error, SpecialRecipient.VENDOR, "Ford::OWS", "Verarbeitungsfehler", message, e);
                        }
                    }
                }

                logger.debug("Verarbeitung für Firma " + companyConfiguration.getFirma().getFirmenNr() + " abgeschlossen");
            }
        }
    }

    /**
     * Sendet noch nicht versendete Auftragsdaten zu Ford
     *
     * @param companyConfiguration KonfigurationsObjekt für eine Firma
     * @throws OWSException
     */
    private void sendOWSData(CompanyConfiguration companyConfiguration) throws OWSException {
        // Reset before any work so a failure while opening the connection or running the query
        // never attaches a payload from an earlier call.
        lastSendPayload = null;
        ClassLoader previousContextClassloader = null;

        int companyNumber = companyConfiguration.getFirma().getFirmenNr();
        ResultSet rs = null;
        PreparedStatement ps = null;
        PreparedStatement psInner = null;
        Connection c = null;
        String sql = null;
        int col = 1;

        try {
            // JAXB and the web-service client are loaded through OWSContext's class loader; the
            // previous loader is captured first and restored in the finally block, so the calling
            // thread gets its own loader back on both success and failure.
            previousContextClassloader = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(OWSContext.class.getClassLoader());

            c = databaseEngine.getConnection();
            // Status 1 marks newly queued rows and 2 rows that failed temporarily; the inner JOIN
            // only returns rows with at least one document-id row, and string_agg joins their ids
            // with ", " into one column per ford_ows_pro row.
            sql = "SELECT ford_ows_pro.id, ford_ows_pro.process_id, ford_ows_pro.bod_data_file_id, ford_ows_pro.create_by, ford_ows_pro.create_time, ford_ows_pro.sender_dealer_number, string_agg(ford_ows_pro_document_id.document_id, ', ') AS document_ids "
                + "FROM ford_ows_pro "
                + "JOIN ford_ows_pro_document_id ON ford_ows_pro_document_id.ford_ows_pro_id = ford_ows_pro.id "
                + "WHERE ford_ows_pro.company_number = ? AND (ford_ows_pro.status = 1 OR ford_ows_pro.status = 2) "
                + "GROUP BY ford_ows_pro.id;";
            ps = c.prepareStatement(sql);
            ps.setInt(col++, companyNumber);
            rs = ps.executeQuery();

            // Each result row is one message to send; an exception thrown for a row ends the loop,
            // so the remaining rows for this company wait for the next cycle.
            while (rs.next()) {

                // Cleared per row so lastSendPayload never points to the previous row's payload
                // while this row is loaded.
                lastSendPayload = null;

                col = 1;
                int id = rs.getInt(col++);
                int owsProcessId = rs.getInt(col++);
                int bod_data_file_id = rs.getInt(col++);
                int create_by =  rs.getInt(col++);
                Date create_time = rs.getTimestamp(col++);
                String sender_dealer_number = rs.getString(col++);
                String document_ids = rs.getString(col++);

                // Splits the aggregated ids on commas with any surrounding whitespace, e.g. "A1,
                // B2" gives ["A1", "B2"], before OWSContext strips them for display.
                List<String> documentIdsStripped = OWSContext.stripDocumentId(Arrays.asList(document_ids.split("\\s*,\\s*")));
                // Abschließendes "!" der Händlernummer entfernen
                if (sender_dealer_number.endsWith("!"))
                    sender_dealer_number = sender_dealer_number.substring(0, sender_dealer_number.length() - 1);

                boolean ownTransmition = true;
                // Compares the configured site code with "DEU" plus the stored dealer number,
                // ignoring case, e.g. dealer "12345" matches site code "deu12345"; the result only
                // selects the log text.
                if (!companyConfiguration.getSiteCode().equalsIgnoreCase("DEU" + sender_dealer_number)) {
                    ownTransmition = false;
                }

                if (ownTransmition)
                    LoggerUtils.info(logger, "Sende OWS Anträge an Ford. Firma:{0}, Händerlnummer:{1}", companyConfiguration.getFirma().getFirmenNr(), companyConfiguration.getSiteCode());
                else
                    LoggerUtils.info(logger, "Sende OWS Anträge für Händler ''{2}'' an Ford. Firma:{0}, Händerlnummer:{1}", companyConfiguration.getFirma().getFirmenNr(), companyConfiguration.getSiteCode(), sender_dealer_number);

                // Loads the re-marshalled XML that pushRepairOrder stored; the stream is closed in
                // the finally block even when unmarshalling fails.
                DatabaseFile databaseFile = databaseFileServer.loadFile(bod_data_file_id);
                InputStream is = databaseFile.getInputStream();

                ProcessRepairOrderType processRepairOrder;
                try {
                    // The stored file holds a JAXB element of ProcessRepairOrderType;
                    // JAXBException from a broken file ends up as OWSException in the catch below.
                    @SuppressWarnings("unchecked")
                    JAXBElement<ProcessRepairOrderType> processRepairOrderElement = (JAXBElement<ProcessRepairOrderType>) owsContext.getDmsJAXBContextLoader().createUnmarshaller().unmarshal(is);
                    processRepairOrder = processRepairOrderElement.getValue();
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        logger.warn("Fehler beim Schließen der Datei", e);
                    }
                }

                PutMessage putMessage = transportFactory.createPutMessage();
                ProcessRepairOrderPayload payload = transportFactory.createProcessRepairOrderPayload();
                // Recorded before the send so that any later failure for this row, including
                // building the port, lets execute attach exactly this payload.
                lastSendPayload = payload;
                ProcessRepairOrderContent content = transportFactory.createProcessRepairOrderContent();
                // The content carries the id "Content0"; the manifest below points to this content
                // object, which ties the manifest entry to the single payload content.
                String contentId = "Content0";
                content.setId(contentId);
                payload.getContent().add(content);
                putMessage.setPayload(payload);

                content.setProcessRepairOrder(processRepairOrder);

                // With debugging enabled the payload is marshalled to a temporary file and copied
                // to the request debug directory; errors are only logged so debugging can never
                // stop a send, and the finally block deletes the file if the first delete was
                // skipped.
                if (fordService.isDebuggingEnabled()) {
                    File tmpFile = null;
                    try {
                        tmpFile = this.marshall(payload, "ProcessRepairOrder","UTF-8");
                        debug(tmpFile, fordService.requestDebugDirectory(), "ProcessRepairOrder", "Request");
                        tmpFile.delete();
                    } catch (Exception e) {
                        logger.error("Bem Speichern der OWS-Daten kam es zu einem unerwarteten Fehler", e);
                    } finally {
                        if (tmpFile != null)
                            tmpFile.delete();
                    }
                }

                // May build the port on first use; an OWSException thrown here leaves the row at
                // its current status and propagates to execute.
                StarTransportPortTypes port = getProcessPort(companyConfiguration);
                PayloadManifest payloadManifest = new PayloadManifest();
                Manifest manifest = new Manifest();
                payloadManifest.getManifest().add(manifest);

                // The manifest names the content plus the STAR 5 namespace, the element name and
                // the schema version that the payload content follows.
                manifest.setContentID(content);
                manifest.setNamespaceURI("http://www.starstandard.org/STAR/5");
                manifest.setElement("ProcessRepairOrder");
                manifest.setVersion("5.2.4");

                // Attaches a trace handler that records the exchange under the row's process id
                // with the OWS and ProcessRepairOrder tags, linking it to the trace files stored
                // by pushRepairOrder.
                attachTraceHandler(port, companyNumber, owsProcessId, MessageFormat.format("Gesendete OWS-Daten. Dealer:{0}", sender_dealer_number), new String[] { "OWS", "ProcessRepairOrder"});

                RuntimeException ex = null;
                try {
                    // In the test environment no call is made and the row goes on as a successful
                    // send, so it gets status 9 and the user is notified.
                    if (Environment.IS_TEST_ENVIRONMENT) {
                        logger.warn("Testumgebung: Überspringe die Kommunikation mit Ford und betrachte die weitere Verarbeitung als erfolgreicher Versand");
                    } else {
                        port.putMessage(payload, payloadManifest);
                    }
                    // TODO Fehlt hier nicht die Auswertung der ProcessRepairOrderResponse?
                } catch (RuntimeException e) {
                    ex = e; // Die Exception muss hier zunächst gespeichert werden, damit anschließend der Status der nachfolgenden SQL Anfrage aktualisiert werden kann, erst danach kann die Exception weitergereicht werden
                }

                // Status nach dem Versand setzen
                sql = "UPDATE ford_ows_pro SET status=?, status_text=?, send_time=? WHERE id=?";
                try {
                    col = 1;
                    psInner = c.prepareStatement(sql);

                    // Status 9 marks a completed send with an empty status text; 9 is not in the
                    // select above, so the row is never sent again.
                    if (ex == null) {
                        psInner.setInt(col++, 9);
                        psInner.setNull(col++, Types.NULL);
                    } else {
                        // Failures default to status 3, which the select excludes; temporary
                        // causes get status 2 so the row is picked up again next cycle, and the
                        // exception text goes to status_text in either case.
                        int status = 3;
                        ConnectionProblemType exceptionType = Utils.checkForConnectionProblemSource(ex);
                        if ((exceptionType != ConnectionProblemType.FOREIGN_EXCEPTION) || checkForWellKnownTemporarilyProblems(ex))
                            status = 2;
                        psInner.setInt(col++, status);
                        psInner.setString(col++, Utils.toString(ex));
                    }
                    // send_time is written for success and failure alike, so it holds the time of
                    // the last attempt.
                    psInner.setTimestamp(col++, new Timestamp(System.currentTimeMillis()));
                    psInner.setInt(col++, id);
                    psInner.executeUpdate();
                } catch (SQLException e) {
                    logger.error("Fehler beim Update der Datenbank nach einer durchgeführten Kommunikation!", e);
                } finally {
                    // Closing here lets the statement be prepared again for the next row; an
                    // SQLException from close reaches the outer catch and becomes an OWSException.
                    if (psInner != null)
                        psInner.close();
                }

                // Rethrown only after the status was stored, which ends this company's loop and
                // hands the error to execute for logging or mailing.
                if (ex != null)
                    throw ex;

                LoggerUtils.info(logger, "OWS Anträge ''{0}'' erfolgreich an Ford übermittelt", Utils.joinArray(", ", documentIdsStripped), companyConfiguration.getFirma().getFirmenNr(), companyConfiguration.getSiteCode());

                String msg = "";
                // Picks the plural text when more than one id was sent; {0} gets the comma-joined
                // stripped ids and {1} the row's create_time.
                if (documentIdsStripped.size() > 1)
                    msg = "Die Aufträge {0} vom {1} Uhr wurden soeben erfolgreich an OWS übertragen";
                else
                    msg = "Der Auftrag {0} vom {1} Uhr wurde soeben erfolgreich an OWS übertragen";

                // Optionale Benachrichtigung
                try {
                    // Notifies the user who queued the row; an IOException is only logged, because
                    // the row is already marked as sent.
                    fordService.getServerContext().getClientEngine().sendMessageNotification(
                        create_by,
                        companyNumber,
                        null,
                        "information",
                        "OWS Auftrag übermittelt",
                        MessageFormat.format(msg, Utils.joinArray(", ", documentIdsStripped), FordService.dateFormat_DefaultFullDateWithTime.format(create_time)),
                        -1l, true, false, false);
                } catch (IOException e) {
                    logger.warn("Fehler beim Benachrichtigen des Anwenders", e);
                }
            }
        } catch (SQLException e) {
            // Checked failures from the database, JAXB or the file store are wrapped in
            // OWSException with one shared message so execute handles them all in one place.
            throw new OWSException("Fehler bei der Verarbeitung anstehender Sendeaufträge für OWS", e);
        } catch (JAXBException e) {
            throw new OWSException("Fehler bei der Verarbeitung anstehender Sendeaufträge für OWS", e);
        } catch (DatabaseFileException e) {
            throw new OWSException("Fehler bei der Verarbeitung anstehender Sendeaufträge für OWS", e);
        } finally {
            // Closes the outer statement, result set and connection; the inner update statement
            // was already closed per row.
            databaseEngine.closeResources(ps, rs, c);
            if (previousContextClassloader != null)
                Thread.currentThread().setContextClassLoader(previousContextClassloader);
        }
    }

    /**
     * Queues one DMS file for the next send cycle; the checks run in order, so a null
     * configuration fails before isOwsEnabled is called, and an employee id of 0 is rejected.
     */
    protected void pushRepairOrder(CompanyConfiguration companyConfiguration, int employeeId, final File file) throws OWSException {
        if (companyConfiguration == null)
            throw new OWSException("Für diese Firma wurde die Ford-Schnittstelle nicht konfiguriert!");
        if (!companyConfiguration.isOwsEnabled())
            throw new OWSException("Für die angegebene Firma " + companyConfiguration.getFirma().getFirmenNr() + " wurde OWS noch nicht konfiguriert!");
        if (employeeId == 0)
            throw new OWSException("Es wurde keine Mitarbeiter-ID gesetzt");
        if (file == null)
            throw new OWSException("Es wurde keine Datei übergeben");

        int companyCode = companyConfiguration.getFirma().getFirmenNr();
        LoggerUtils.trace(logger, "[pushRepairOrder] companyCode:{0}, employeeId:{1}, file:{2}", companyCode, employeeId, file.getAbsoluteFile());

        int processId = 0;
        DatabaseFile parsedDMSFile = null;
        String senderDealerNumber = null;
        byte[] buf = null;
        List<String> documentIds = new ArrayList<String>();

        DatabaseFileBuilder databaseFileBuilder = databaseFileServer.createDatabaseFileBuilder();
        MetadataBuilder metadataBuilder = databaseFileServer.createMetadataBuilder();

        try { // ------------------------- Rohdaten als Tracefile speichern ---------------------------
            // One process id links the raw trace file, the parsed file and the ford_ows_pro row,
            // so all three can be found together later.
            processId = databaseFileServer.getNextGlobalUniqueProcessId();
            // Both builders are reused for the second stored file, so init must run before each
            // use to clear earlier settings.
            databaseFileBuilder.init();
            metadataBuilder.init();
            // Stores the unchanged input as a local trace file kept for the configured trace days;
            // the built object is not kept because only the parsed file is referenced by the queue
            // row.
            databaseFileBuilder
                .from(file)
                .setCompanyCode(companyConfiguration.getFirma().getFirmenNr())
                .setMediaType("text/xml")
                .setCreateBy(employeeId)
                .autoDeleteIn(Duration.ofDays(databaseFileServer.getTracefilesKeepDays()))
                .withMetadata(metadataBuilder
                          .setDirection(Metadata.Direction.Local)
                          .setProcessId(processId)
                          .withDescription("ProcessRepairOrder Roh-XML-Daten vom DMS")
                          .addTag("OWS")
                          .addTag("ProcessRepairOrder")
                          .isTraceFile()
                          .build())
                .build();
        } catch (DatabaseFileException e) {
            throw new OWSException("Datei konnte nicht eingeladen werden", e);
        }

        try { // ------------------------- Prüfe Dokument auf Fehler ------------------------
            // Reads the file as UTF-8; a missing file raises FileNotFoundException, which the
            // catch below turns into a vendor mail and an OWSException.
            InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");

            ProcessRepairOrderType processRepairOrder;
            try {
                @SuppressWarnings("unchecked")
                JAXBElement<ProcessRepairOrderType> processRepairOrderElement = (JAXBElement<ProcessRepairOrderType>) owsContext.getDmsJAXBContextLoader().createUnmarshaller().unmarshal(reader);

                processRepairOrder = processRepairOrderElement.getValue();
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    logger.warn("Fehler beim Schließen der Datei", e);
                }
            }
            // The dealer number is the only value carried over from the DMS application area, so
            // every level down to it must exist before the area is replaced.
            if ((processRepairOrder == null) ||
                (processRepairOrder.getApplicationArea() == null) ||
                (processRepairOrder.getApplicationArea().getSender() == null) ||
                (processRepairOrder.getApplicationArea().getSender().getDealerNumberID() == null)) {
                logger.error("Konnte die DealerID nicht extrahieren");
                throw new OWSException("Konnte die DealerID nicht extrahieren");
            }

            senderDealerNumber = processRepairOrder.getApplicationArea().getSender().getDealerNumberID().getValue();

            // An empty dealer number is rejected too, because sendOWSData compares it with the
            // site code and the queue row stores it.
            if (!Utils.ensureNotEmpty(senderDealerNumber)) {
                logger.error("Die DealerID ist leer");
                throw new OWSException("Die DealerID ist leer");
            }

            // Absender- und Empfängerinformationen neu setzen
            ApplicationAreaType applicationArea = starStandardFactory.createApplicationAreaType();
            // The sender and destination are built from scratch; apart from the dealer number and
            // the DMS system version, their values are fixed, and the creation time is set to now.
            SenderType sender = starStandardFactory.createSenderType();
            DestinationType destination = starStandardFactory.createDestinationType();

            applicationArea.setSender(sender);
            applicationArea.setCreationDateTime(XMLUtils.createXMLGregorianCalendar(new Date()));
            applicationArea.setDestination(destination);

            sender.setComponentID(createUnqualifiedIdentifier("KFZ3000"));
            sender.setTaskID(createUnqualifiedIdentifier("RepairOrder"));
            sender.setConfirmationCode("Never");
            sender.setCreatorNameCode(createUnqualifiedText("FSOFT"));
            sender.setSenderNameCode(createUnqualifiedCode("XX"));
            sender.setDealerNumberID(createUnqualifiedIdentifier(senderDealerNumber));
            sender.setDealerCountryCode(CountryEnumeratedType.DE);
            sender.setLanguageCode("de-DE"); // TODO Use configuration?
            sender.setSystemVersion(fordService.getServerContext().getSystemInformation().getDmsVersion().getShortVersion());

            destination.setDestinationNameCode(createUnqualifiedCode("FM"));
            destination.setDestinationSoftwareCode(createUnqualifiedText("OWS"));
            destination.setDestinationSoftware(createUnqualifiedText("1.0")); // TODO Use configuration?
            destination.setServiceMessageID(createUnqualifiedIdentifier("ONE Warranty Solution"));

            // Replaces the whole application area, so any other sender or destination data from
            // the DMS is dropped from the stored XML.
            processRepairOrder.setApplicationArea(applicationArea);

            StringWriter writer = new StringWriter();
            // Wraps the object in a JAXBElement with an explicit STAR 5 QName so the root element
            // is written as ProcessRepairOrder in that namespace.
            owsContext.getDmsJAXBContextLoader().createMarshaller(true).marshal(
                new JAXBElement<>(new QName("http://www.starstandard.org/STAR/5","ProcessRepairOrder"), ProcessRepairOrderType.class, processRepairOrder),
                    writer);

            // The UTF-8 bytes serve both the XPath lookup below and the parsed database file, so
            // both see the same XML.
            buf = writer.toString().getBytes("UTF-8");
            try {
                InputSource is = new InputSource(new ByteArrayInputStream(buf));
                is.setEncoding("UTF-8");
                // Collects the text of every DocumentID node in the repair order header in
                // document order; duplicates are kept here and filtered when the rows are
                // inserted.
                NodeList list = (NodeList) XMLUtils.executeXPath(
                    is,
                    "/ProcessRepairOrder/ProcessRepairOrderDataArea/RepairOrder/RepairOrderHeader/DocumentIdentificationGroup/DocumentIdentification/DocumentID",
                    XPathConstants.NODESET
                );

                for (int i = 0; i < list.getLength(); i++) {
                    documentIds.add(list.item(i).getTextContent());
                }

            } catch (XPathExpressionException | DOMException | XMLEngineException e) {
                logger.error("Fehler bei der Anwendung des XPath auf das ProcessRepairOrder. Konnte die DocumentIDs nicht extrahieren", e);
            }

        } catch (UnsupportedEncodingException | JAXBException | FileNotFoundException e) {
            logger.error("Fehler während des Einladens der ProcessRepairOrder aus dem DMS", e);
            fordService.getServerContext().getMailEngine().sendNotification(
                MailServer.NotificationType.Error,
                SpecialRecipient.VENDOR, employeeId,
                companyCode,
                "Ford::OWS", "Fehler bei der Übergabe der Daten vom DMS",
                "Es trat ein Fehler bei der Übergabe der Daten vom DMS zum Versand auf (pushRepairOrder)", e,
                Attachment.fromFile(file));
            throw new OWSException("Fehler während des Einladens der ProcessRepairOrder aus dem DMS", e);
        }

        { // ------------------------- parsed DMS File -----------------------------
            try {
                databaseFileBuilder.init();
                metadataBuilder.init();
                ByteArrayInputStream is = new ByteArrayInputStream(buf);
                // Stores the re-marshalled XML as an outgoing file kept for 180 days; its creation
                // time is the input file's last-modified time, and its id goes into the queue row.
                parsedDMSFile = databaseFileBuilder
                    .from(is)
                    .setName("processRepairOrder.xml")
                    .setSize(buf.length)
                    .setMediaType("text/xml")
                    .setCreateBy(employeeId)
                    .setFileCreationTime(new Date(file.lastModified()))
                    .autoDeleteIn(Duration.ofDays(180))
                    .withMetadata(metadataBuilder
                        .setDirection(Metadata.Direction.Outgoing)
                        .setProcessId(processId)
                        .withDescription("Durch JAXB interpretierte ProcessRepairOrder-Daten")
                        .addTag("OWS")
                        .addTag("ProcessRepairOrder")
                        .build())
                    .build();
        } catch (DatabaseFileException e) {
            logger.error("Daten konnte nicht in der DB gespeichert werden", e);
            throw new OWSException("Daten konnte nicht gespeichert werden", e);
        }
        }

        String sql = null;
        Connection c = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        int col = 1;

        try {
            c = databaseEngine.getConnection();

            // One queue row per pushed file; create_time and create_by feed the notification that
            // sendOWSData sends after the send.
            sql = "INSERT INTO ford_ows_pro (process_id, company_number, bod_data_file_id, status, status_text, create_time, create_by, sender_dealer_number) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
            ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);

            col = 1;
            ps.setInt(col++, processId);
            ps.setInt(col++, companyCode);

            if (parsedDMSFile != null) {
                ps.setInt(col++, parsedDMSFile.getId()); // bod_data_file_id
                // Status 1 puts the row into the queue that sendOWSData selects; status 0 is not
                // selected there.
                ps.setInt(col++, 1); // Send
            } else {
                ps.setNull(col++, Types.NULL);
                ps.setInt(col++, 0); // Do not send
                // TODO Was ist wenn die XML Datei nicht konvertiert werden konnte?
            }

            ps.setNull(col++, Types.NULL); // status_text
            ps.setTimestamp(col++, new java.sql.Timestamp(System.currentTimeMillis())); // create_time
            ps.setInt(col++, employeeId); // create_by
            // The dealer number is cut to at most 15 characters before it is stored in the queue
            // row.
            ps.setString(col++, Utils.maxLengthString(senderDealerNumber, 15)); // sender_dealer_number
            ps.executeUpdate();

            // The generated key of the new row is needed as the foreign key for the document-id
            // rows.
            rs = ps.getGeneratedKeys();
            if (rs.next()) {
                int id = rs.getInt(1); // ford_ows_pro_id

                if (documentIds.size() > 0) {
                    // Closes the first statement and the key result set before ps is reused; the
                    // connection stays open for the batch insert.
                    databaseEngine.closeResources(ps, rs);

                    sql = "INSERT INTO ford_ows_pro_document_id (ford_ows_pro_id, document_id) VALUES (?, ?)";
                    ps = c.prepareStatement(sql);

                    // The set drops repeated ids, e.g. [A, B, A] gives two batch entries and one
                    // warning for A.
                    Set<String> documentIdSet = new HashSet<String>();
                    for (String documentId: documentIds) {
                        if (documentIdSet.add(documentId)) { // Solange noch kein Eintrag in das Set gefunden wurde, füge auch zur Batch hinzu
                            col = 1;
                            ps.setInt(col++, id); // ford_ows_pro_id
                            ps.setString(col++, documentId); // document_id
                            ps.addBatch();
                        } else {
                            logger.warn("Die DocumentID " + documentId + " befindet sich mehrfach in diesem Dokument und wird nur ein mal in der Datenbank verlinkt");
                        }
                    }
                    ps.executeBatch();
                }
            } else {
                // Without a generated key no document ids are linked, so the inner JOIN in
                // sendOWSData will not pick up this row.
                logger.error("Es wurde keine ID zurück geliefert");
            }
        } catch (SQLException e) {
            logger.error("Fehler beim Einfügen der ProcessRepairOrder in die Datenbank", e);
            // TODO Dem Anwender melden
            throw new OWSException("Fehler beim Einfügen der ProcessRepairOrder in die Datenbank", e);
        } finally {
            // Closes whichever statement ps holds at this point, together with the result set and
            // the connection.
            databaseEngine.closeResources(ps, rs, c);
        }

        logger.info("OWS Meldung für den nächsten Versand vorbereitet");

        if (Environment.IS_TEST_ENVIRONMENT) {
            try {
                // In the test environment a copy of the input with a timestamp suffix is kept as a
                // reference; failures are only logged.
                File bakFile = FileUtils.createBak(file, "_" + FordService.dateFormat_yyyyMMddHHmmss.format(new Date()));
                LoggerUtils.warn(logger, "Testumgebung: Übernommene XML-Datei unter '" + bakFile.getAbsolutePath() + "' als Referenz gespeichert");
            } catch (IOException e) {
                logger.error(e);
            }
        }

        // The input file is deleted only after the queue row was written, and kept for inspection
        // while debugging is enabled.
        if (!fordService.isDebuggingEnabled())
            file.delete();

        String msg = "";
        // The text names the stripped ids and the next regular send time from the cron schedule,
        // with a plural form when more than one id was found.
        if (documentIds.size() > 1)
            msg = "Die Aufträge {0} wurden eingeladen und befinden sich im Ausgangskorb für die nächste Übertragung zu OWS um {1} Uhr";
        else
            msg = "Der Auftrag {0} wurde eingeladen und befindet sich im Ausgangskorb für die nächste Übertragung zu OWS um {1} Uhr";

        // Optionale Benachrichtigung
        try {
            // An IOException while notifying the employee is only logged, because the order is
            // already queued.
            fordService.getServerContext().getClientEngine().sendMessageNotification(
                employeeId,
                companyCode,
                null,
                "information",
                "OWS Auftrag eingestellt",
                MessageFormat.format(msg, Utils.joinArray(", ", OWSContext.stripDocumentId(documentIds)), FordService.dateFormat_ShortTime.format(owsContext.getRegularlyCronNextFireTime())),
                -1l, true, false, false);
        } catch (IOException e) {
            logger.error("Fehler bei der Übermittlung der Nachricht an den Client", e);
        }
    }

    /**
     * Synchronized with certificateUpdated; the field is copied into a local so the rest of the
     * method works on one port even if a reset follows after the lock is released.
     */
    private synchronized StarTransportPortTypes getProcessPort(CompanyConfiguration companyConfiguration) throws OWSException {
        StarTransportPortTypes processPort = this.processPort;

        if (processPort == null) {
            try {
                ProcessRepairOrderWebService service = null;

                // The test environment uses a bundled WSDL template, overrides the endpoint
                // address and installs no security policy; otherwise the default service is used
                // and the WS-Security policy is installed.
                if (Environment.IS_TEST_ENVIRONMENT) {
                    logger.warn("Testumgebung: Setze Endpunkt auf http://10.0.0.99:8080 und verwende die WSDL ohne Verschlüsselung");
                    service = new ProcessRepairOrderWebService(Utils.getResourceAsURL("/res/service/manufacturer/ford/fordstar/ows/STAR/Rev5.2.4/WSDL/Templates/ProcessRepairOrder.wsdl")); // with custom endpoint
                    processPort = service.getProcessRepairOrderStarTransport();
                    ((BindingProvider)processPort).getRequestContext().put("javax.xml.ws.service.endpoint.address", "http://10.0.0.99:8080");
                } else {
                    service = new ProcessRepairOrderWebService();
                    processPort = service.getProcessRepairOrderStarTransport();
                    installWSSecurityPolicy((BindingProvider) processPort);
                }

                Client client = configureClientWithDefaults(processPort);
                // The port is cached only after configureClientWithDefaults returns, so a failed
                // build is tried again on the next call.
                this.processPort = processPort;
                enableLog(client);

                // The trace log is switched on only when the company whose send triggers the build
                // asks for it, because the cached port is then shared by all companies.
                if (companyConfiguration.isFordstarCommTracelogEnabled())
                    enableDebuglog(logger, client, service, true);
            } catch (KeyStoreException e) {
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

        try {
            // Addressing and the site code header are applied on every call, because the shared
            // port must carry the current company's site code before each send.
            reconfigureAdressing(processPort, ADRESSING_TO);
            appendSiteCodeHeader(processPort, companyConfiguration.getSiteCode());
        } catch (SOAPException e) {
            throw new OWSException(e); // TODO Exception Handling?
        }

        return processPort;
    }

}
