/*
 * Base class for the Hyundai WorkshopAutomation services. The constructor takes the server
 * context, DMS DAO and COBOL engine from the parent WorkshopAutomation, so subclasses can use them
 * directly. attachTraceHandler registers a web-service logging handler. That handler stores each
 * request, response or fault XML in the service's database file server and, when debugging is on,
 * also writes it to a temp file. Subclasses resolve a dealerId to company settings with
 * getConfigurationForDealerId and call COBOL through cobolCall. They then fill the response's
 * transaction header, result message and error entries by reflection, using appendMessageHeaders
 * or createResultMessage.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.dms.bean.Firma;
import de.pridanex.core.ServerContext;
import de.pridanex.core.dms.DMSDAO;
import de.pridanex.core.dms.DMSRuntimeException;
import de.pridanex.core.dms.cobol.CobolEngine;
import de.pridanex.core.utils.Utils;
import de.fernausoft.commons.XMLUtils;
import de.bravania.shared.db.file.DatabaseFileException;
import de.bravania.shared.db.file.DatabaseFileServer;
import de.bravania.shared.db.file.metadata.Metadata;
import de.bravania.shared.service.manufacturer.hyundai.ConfigurationParameter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstrakte Basis der 'WorkshopAutomation' Service Implementierungen für die
 * Schnittstelle von Hyundai
 *
 */
public abstract class AbstractWAService implements ConfigurationParameter {

    /**
     * Fehlercode eines Requests
     */
    protected enum ErrorCode {
        /** Funktion noch nicht implementiert */
        NOT_IMPLEMENTED,
        ERROR,
        SUCCESS,
    }

    private static Logger logger = Logger.getLogger(AbstractWAService.class);

    /**
     * Service name; its upper-cased form is added as a tag on every stored trace file.
     */
    private String serviceName;

    /** Referenz auf die 'WorkshopAutomation' Implementierung */
    protected WorkshopAutomation workshopAutomation;

    /** Referenz auf den ServerContext */
    protected ServerContext serverContext;

    /** Referenz auf die Cobol-Engine */
    protected CobolEngine cobolEngine;

    /** Referenz auf die DAO-Methoden */
    protected DMSDAO dmsdao;

    /** Fügt einen Fehler-Eintrag per Reflection zur Antwort hinzu */
    private static void addErrorReflection(final Object objectFactory, final Object resultMessage, final String errorCode, final String errorMessage)
            throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        // Both objects must be non-null, because getClass on null throws a NullPointerException
        // before any reflection happens.
        final Class<?> objectFactoryClass = objectFactory.getClass();
        final Class<?> resultMessageClass = resultMessage.getClass();

        // ArrayOfError ArrayOfErrorObjekt erstellen (create)
        Method m = objectFactoryClass.getMethod("createArrayOfError");
        final Object arrayOfError = m.invoke(objectFactory);

        // setErrors -> entspricht nun der Referenz ArrayOfError.getError() der Objektmethode
        m = resultMessageClass.getMethod("setErrors", arrayOfError.getClass());
        // getMethod matches exact parameter types, so the setter is looked up with the runtime
        // class of the new array. Each call sets a fresh array, so calling this twice on one
        // result message leaves only the second error entry.
        m.invoke(resultMessage, arrayOfError);

        // error Objekt erstellen
        m = objectFactoryClass.getMethod("createError");
        final Object error = m.invoke(objectFactory);

        // code setzen
        m = error.getClass().getMethod("setCode", String.class);
        m.invoke(error, errorCode);

        // message setzen
        m = error.getClass().getMethod("setMessage", String.class);
        m.invoke(error, errorMessage);

        // Objektliste von arrayOfError lesen (getError)
        m = arrayOfError.getClass().getMethod("getError");
        final Object errorList = m.invoke(arrayOfError);

        // Fehlereintrag in die Liste
        m = errorList.getClass().getMethod("add", Object.class);
        m.invoke(errorList, error);
    }

    /** Liefert einen String oder eine Ersetzungszeichenfolge wenn dieser 'null' ist */
    protected static String getStringOrDefault(final String value, final String defaultValue) {
        // Only null is replaced: an empty string is returned unchanged.
        return ((value == null) ? defaultValue : value);
    }

    /**
     * Erstellt ein neues Service Implementierung
     *
     * @param context Referenz auf die 'Vater'-Implementierung
     * @param serviceName Referenz auf den Dienstnamen
     */
    public AbstractWAService(final WorkshopAutomation context, final String serviceName) {
        super();
        this.workshopAutomation = context;
        this.serviceName = serviceName;
        // The whole chain from the Hyundai service to the server context must already be set up
        // when a service is built, or the constructor throws.
        this.serverContext = context.getHyundaiService().getServiceContext().getServerContext();
        // The DAO and COBOL engine are cached here once so subclasses need not walk the context
        // chain again.
        this.dmsdao = this.serverContext.getDmsEngine().getDmsDAO();
        this.cobolEngine = this.serverContext.getDmsEngine().getCobolEngine();
    }

    /** Installiert einen Trace-Handler der jede XML-Nachricht die gesendet oder empfangen wird in der Datenbank hinterlegt */
    protected void attachTraceHandler(final String method) {
        // Trace-Handler erstellen
        this.workshopAutomation.getHyundaiService().getServiceContext().getServerContext().getHttpServerEngine().setWSLoggingHandler((evt -> {
            // Parameter belegen
            String prefix = null;
            Metadata.Direction direction = null;
            boolean isFault = false;
            // Maps the message chain to a file name part and a direction. Faults count as outgoing
            // messages and are flagged as error files.
            switch (evt.getChain()) {
                case IN:
                    prefix = "request";
                    direction = Metadata.Direction.Incoming;
                    break;
                case OUT:
                    prefix = "response";
                    direction = Metadata.Direction.Outgoing;
                    break;
                case OUT_FAULT:
                    prefix = "fault";
                    isFault = true;
                    direction = Metadata.Direction.Outgoing;
                    break;
                default:
                    // Any other chain type is ignored, and nothing is stored for it.
                    return;
            }
            // Schreibe die Request oder Antwortnachricht in die Datenbank
            String fileName = method + '_' + prefix + ".xml";
            // Trace files go into the file server that belongs to this Hyundai service's id.
            final DatabaseFileServer fileServer = this.workshopAutomation
                    .getHyundaiService()
                    .getServiceContext()
                    .getServerContext()
                    .getDatabaseEngine()
                    .getFileServer(this.workshopAutomation.getHyundaiService().getServiceId());

            try {
                // The log text is stored compressed as text/xml. It is deleted automatically after
                // the configured number of trace keep days and tagged "WA" plus the service name.
                // A storage failure is only logged, so the web-service call itself continues.
                fileServer.createDatabaseFileBuilder().from(evt.getLog().getBytes()).setName(fileName).setMediaType("text/xml").enabledCompression()
                        .autoDeleteIn(Duration.ofDays(fileServer.getTracefilesKeepDays()))
                        .withMetadata(
                                fileServer.createMetadataBuilder().setDirection(direction).isTraceFile().setErrorFile(isFault).addTag("WA").addTag(this.serviceName.toUpperCase()).build()
                        )
                        .build();
            } catch (DatabaseFileException | RuntimeException e) {
                logger.warn("Konnte für die Methode " + method + " keine Tracedaten in der Datenbank speichern", e);
            }
            // The debug copy gets its own name from three parts, each with an upper-case first
            // letter where needed. For example, "getOrder" and "request" become "Hyundai-WA",
            // "GetOrder" and "Request".
            if (this.workshopAutomation.getHyundaiService().isDebuggingEnabled()) {
                fileName = Utils.createDebugFilename(new String[] { "Hyundai-WA", Utils.toUpperCaseFirstLetter(method), Utils.toUpperCaseFirstLetter(prefix) }) + ".xml";
                final File requestTrace = new File(this.serverContext.getDmsEngine().getDmsTmpPath(), fileName);
                try {
                    // The log is written as UTF-8 into the DMS temp directory, and an I/O failure
                    // is only logged.
                    Utils.writeStringToFile(requestTrace, evt.getLog(), "UTF-8");
                    logger.info("Tracelog nach '" + requestTrace.getAbsolutePath() + "' gespeichert");
                } catch (final IOException e) {
                    logger.warn("Konnte für die Methode " + method + " keine Tracedaten in den Logs speichern", e);
                }
            }
        }));
    }

    /** Direkter Aufruf der COBOL-Schnittstelle für 'WorkshopAutomation' */
    protected String cobolCall(final String aktion, final int firma, final String data) throws CobolRuntimeException {
        // Passes the action name, company number and raw data string to the DAO's
        // WorkshopAutomation call and returns its string result unchanged.
        return this.serverContext.getDmsEngine().getDmsDAO().hyundaiWorkshopAutomationCall(aktion, firma, data);
    }

    /** Liefert das Hersteller-Konfiguration die mit der 'dealerId' assoziiert ist */
    protected WAConfiguration getConfigurationForDealerId(final String dealerId) throws WAException {
        // A null dealerId fails here with a NullPointerException, before any DAO access.
        Objects.requireNonNull(dealerId);
        JSONObject searchedHersteller = null;
        Firma seachedFirma = null;
        boolean hit = false;
        // Eintragssuche über internen Hersteller-Code und der Händlernummer
        try {
            final List<Firma> firmen = dmsdao.getFirmen();
            // Companies are searched in list order, and inside each company its manufacturer
            // entries. The first entry wins that has internal code "h" and a dealer number equal
            // to dealerId ignoring case. For example, dealerId "ab12" matches "AB12".
            searchfirma: for (int nr = 0; nr < firmen.size(); nr++) {
                seachedFirma = firmen.get(nr);
                final JSONArray herstellerArray = dmsdao.getHersteller(seachedFirma.getFirmenNr());
                for (int i = 0; i < herstellerArray.length(); i++) {
                    searchedHersteller = herstellerArray.getJSONObject(i);
                    // The isNull checks come first because getString throws a JSONException for
                    // keys that are missing or hold JSON null.
                    if ((!searchedHersteller.isNull("interne-kennung")) && ("h".equals(searchedHersteller.getString("interne-kennung")) && (!searchedHersteller.isNull("haendlernummer")))
                            && dealerId.equalsIgnoreCase(searchedHersteller.getString("haendlernummer"))) {
                        hit = true;
                        // Breaking out of both loops leaves seachedFirma and searchedHersteller on
                        // the matching pair. Without a hit they would hold the last entries
                        // examined, which is why the hit flag is checked afterwards.
                        break searchfirma;
                    }
                }
            }
        } catch (DMSRuntimeException | IOException e) {
            // DAO and I/O failures during the search are wrapped in a WAException for the caller.
            throw new WAException("Fehler bei der Zuordnung der dealerID zu den internen Einstellungen", e);
        }

        // An empty company list, or no matching entry, ends here with a logged error and a
        // WAException.
        if (!hit) {
            logger.error("Fehler bei der Suche nach der passenden Einstellung: Es konnte kein Hersteller gefunden werden der die interne Kennung 'h' und die zugewiesenen Händlernummer '"
                    + dealerId + "' besitzt");
            throw new WAException("Es konnte kein eingestellter Hersteller mit der internen Kennung 'h' und der dealerId '" + dealerId + "' gefunden werden");
        }

        // Prüfen ob die Firma überhaupt eine Freigabe für 'WorkshopAutomation' besitzt
        final boolean enabled = this.workshopAutomation
                .getHyundaiService()
                .getServiceContext()
                .getConfiguration()
                .getBoolean(seachedFirma.getFirmenNr(), "company[{company}].wa.enabled", Boolean.FALSE);
        // The per-company setting defaults to false, so a company without an explicit enable flag
        // is rejected.
        if (!enabled) {
            logger.error("Fehler bei der Verwendung der Schnittstelle Workshop Automation für Firma " + seachedFirma.getFirmenNr()
                    + ". In dieser Firma wurde die Schnittstelle nicht freigegeben");
            throw new WAException("Die Firma " + seachedFirma.getFirmenNr() + " hat keine Freigabe diese Schnittstelle zu verwenden");
        }

        // Konfiguration erstellen
        final WAConfiguration config = new WAConfiguration();
        // The configuration carries the matched company number and the fixed manufacturer code
        // "h".
        config.setFirma(seachedFirma.getFirmenNr());
        config.setHerstellerCode("h");
        // Bereichs-ID für den Stundensatz
        config.setBereichStundensatz(searchedHersteller.getInt("bereich-werkstatt"));

        return config;
    }

    /** Erstellt aus dem Resultat der Methode eine Antwortnachricht und hängt diese an die 'response' an */
    protected void createResultMessage(final Object objectFactory, final Object response, final ErrorCode code, final CobolRuntimeException ex) {
        // The exception's localized message is used as both the application message and the DMS
        // message, and its status code becomes the DMS code. For example, status 12 yields the
        // error code "DMS_12". ex must be non-null.
        this.appendMessageHeaders(objectFactory, response, code, ex.getLocalizedMessage(), ("" + ex.getStatusCode()), ex.getLocalizedMessage());
    }

    /**
     * Füllt per Java-Reflection alle Transaktions- und Nachrichtenköpfe der Antwort (response) automatisch aus
     *
     * @param response Referenz auf das Antwort-Objekt
     * @param code Fehlercode
     * @param message Anwendungs-Meldung (falls fehlgeschlagen)
     * @param dmsCode DMS-Meldungscode (im Fehlerfall)
     * @param dmsMessage DMS-Meldungstext (im Fehlerfall)
     */
    protected void appendMessageHeaders(final Object objectFactory, final Object response, final ErrorCode code, String message, final String dmsCode, final String dmsMessage) {
        Method m = null;
        try {
            // Füge die Transaction und Message-Header hinzu
            final Class<?> objectFactoryClass = objectFactory.getClass();
            // An existing transaction header on the response is reused, and a new one is only
            // created when the getter returns null.
            m = response.getClass().getMethod("getTransactionHeader");
            Object transactionHeader = m.invoke(response);

            // Transaktion Header erstellen falls dieser noch nicht existiert
            Class<?> transactionHeaderClass = null;
            if (transactionHeader == null) {
                m = objectFactoryClass.getMethod("createTransactionHeader");
                transactionHeader = m.invoke(objectFactory);
                // TransactionHeaderClass kann nun erst ermittelt werden
                transactionHeaderClass = transactionHeader.getClass();
                // The setter can only be looked up after creation, because its parameter type is
                // the runtime class of the new header.
                m = response.getClass().getMethod("setTransactionHeader", transactionHeaderClass);
                // TransactionHeader anhängen
                m.invoke(response, transactionHeader);
            } else {
                transactionHeaderClass = transactionHeader.getClass();
            }

            // DMS-Code setzen
            m = transactionHeaderClass.getMethod("setDMSCode", String.class);
            // The DMS code is always set to the fixed value "KFZ3000", whatever the outcome.
            m.invoke(transactionHeader, "KFZ3000");
            // Zeitstempel setzen
            m = transactionHeaderClass.getMethod("setTransactionDateTimeUTC", XMLGregorianCalendar.class);
            // The timestamp is the current time, converted to an XMLGregorianCalendar.
            m.invoke(transactionHeader, XMLUtils.createXMLGregorianCalendar(new Date()));

            // Resultat-Eintrag erstellen und anhängen
            m = objectFactoryClass.getMethod("createResultMessage");
            final Object resultMessage = m.invoke(objectFactory);
            final Class<?> resultMessageClass = resultMessage.getClass();
            m = response.getClass().getMethod("setResultMessage", resultMessageClass);
            // A new result message is created and set on every call, replacing any earlier one on
            // the response.
            m.invoke(response, resultMessage);
            // NOT_IMPLEMENTED ignores the message and DMS arguments. It writes code "-99", a fixed
            // text and the error entry "DMS_01".
            if (code == ErrorCode.NOT_IMPLEMENTED) {
                m = resultMessageClass.getMethod("setCode", String.class);
                m.invoke(resultMessage, "-99");
                m = resultMessageClass.getMethod("setMessage", String.class);
                m.invoke(resultMessage, "Funktion nicht implementiert");
                addErrorReflection(objectFactory, resultMessage, "DMS_01", "Funktion nicht implementiert");
            } else {
                // SUCCESS writes code "1". Every other code writes "-1" and falls back to a
                // default text when message is null.
                if (code == ErrorCode.SUCCESS) {
                    m = resultMessageClass.getMethod("setCode", String.class);
                    m.invoke(resultMessage, "1");
                } else {
                    m = resultMessageClass.getMethod("setCode", String.class);
                    m.invoke(resultMessage, "-1");
                    if (message == null) {
                        message = "Unbekannter Fehler";
                    }
                }
                m = resultMessageClass.getMethod("setMessage", String.class);
                m.invoke(resultMessage, message);
                // An error entry is added only when dmsCode is non-null, and this also applies to
                // SUCCESS. For example, dmsCode "12" becomes "DMS_12".
                if (dmsCode != null) {
                    addErrorReflection(objectFactory, resultMessage, "DMS_" + dmsCode, dmsMessage);
                }
            }
        } catch (final Exception e) {
            // Any reflection failure, such as a missing method or a null argument, is logged and
            // rethrown as an unchecked RuntimeException.
            logger.error("Fehler beim internen Aufbau der Fehlernachricht", e);
            throw new RuntimeException("Fehler bei der Erstellung der Fehlernachricht", e);
        }
    }

}
