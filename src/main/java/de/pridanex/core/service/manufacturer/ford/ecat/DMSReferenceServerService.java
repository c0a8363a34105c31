/*
 * Serves the operations of the DMSReferenceServer web-service interface by handing each request to
 * a COBOL program through XML files in the DMS temp directory. Login works out the company from
 * the user name or the compatibility user map and opens an HTTP session. It then forwards the
 * login, stores the returned DMS session id in an EcatSession attached to that session, and gives
 * the caller the HTTP session id instead. Later calls send that HTTP session id, which is looked
 * up, swapped for the stored DMS session id, and passed through handleRequestsGeneric to
 * callCobol. callCobol writes a request file, runs the program with the company and file name,
 * reads the matching answer file and deletes both. callCobol refuses to run unless the constructor
 * completed and the runtime still reports running.
 */
package de.pridanex.core.service.manufacturer.ford.ecat;

import _generated.service.manufacturer.ford.ecat.Connect;
import _generated.service.manufacturer.ford.ecat.ConnectResponse;
import _generated.service.manufacturer.ford.ecat.DMSReferenceServer;
import _generated.service.manufacturer.ford.ecat.Disconnect;
import _generated.service.manufacturer.ford.ecat.DisconnectResponse;
import _generated.service.manufacturer.ford.ecat.EcatType;
import _generated.service.manufacturer.ford.ecat.GetCurrentDMSSessionData;
import _generated.service.manufacturer.ford.ecat.GetCurrentDMSSessionDataResponse;
import _generated.service.manufacturer.ford.ecat.GetCustomerData;
import _generated.service.manufacturer.ford.ecat.GetCustomerDataResponse;
import _generated.service.manufacturer.ford.ecat.GetItemsData;
import _generated.service.manufacturer.ford.ecat.GetItemsDataResponse;
import _generated.service.manufacturer.ford.ecat.GetOrderStatus;
import _generated.service.manufacturer.ford.ecat.GetOrderStatusResponse;
import _generated.service.manufacturer.ford.ecat.Login;
import _generated.service.manufacturer.ford.ecat.LoginResponse;
import _generated.service.manufacturer.ford.ecat.Logout;
import _generated.service.manufacturer.ford.ecat.LogoutResponse;
import _generated.service.manufacturer.ford.ecat.ObjectFactory;
import _generated.service.manufacturer.ford.ecat.TransferOrder;
import _generated.service.manufacturer.ford.ecat.TransferOrderResponse;

import de.pridanex.api.cobol.CobolParameter;
import de.pridanex.api.cobol.CobolRuntime;
import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.cobol.CobolString;
import de.pridanex.api.http.HTTPServer;
import de.pridanex.api.http.Session;
import de.pridanex.api.http.SessionBindAttribute;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.service.manufacturer.ford.FordService;
import de.pridanex.core.service.manufacturer.ford.XMLUtils;
import de.pridanex.core.utils.Utils;
import de.pridanex.shared.JAXBContextLoader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * Diese Klasse implementiert das Interface des Webservices {@link DMSReferenceServer},
 * welches die Schnittstelle nach aussen für die ECAT-Komponente darstellt.
 * Die Anfragen werden über die CobolRuntime an das DMS weitergeleitet.
 */
public class DMSReferenceServerService implements DMSReferenceServer {

    private static Logger logger = Logger.getLogger(DMSReferenceServerService.class);

    /** Schlüssel der EcatSession innerhalb der HTTP-Sessions */
    private static String SESSION_KEY = "session";

    /**
     * Static, so the counter is shared by every instance in the JVM and starts at 1 again on each
     * start; it is read and advanced only through getNextSequenceNumber.
     */
    private static int nextSequenceNumber = 1;
    
    /**
     * Width of the COBOL string that carries the request file name; names built in callCobol are 3
     * + 6 + 1 + 18 + 4 = 32 characters while the sequence stays below 1000000, and 33 after that.
     */
    private static final int filenameLenght = 40;

    /**
     * Program run by cobolRuntime.callProgram for every forwarded request, whatever its type.
     */
    private static final String CobolExecuteFile = "001ECATN.cob";

    /**
     * Supplies the server context (COBOL engine, temp and config paths, HTTP server), the
     * settings, the configuration and the debugging switch.
     */
    private FordService fordService;

    /** Referenz auf die Cobol-Laufzeitumgebung */
    private CobolRuntime cobolRuntime;
    
    /**
     * Derzeitige DMS-Sequenznummer zurückgeben und in diesem Zuge
     * bereits gleich erhöhen, sodass diese beim nächsten Aufruf bereits
     * einen neuen Wert annimmt.<br/>
     * <i>Wenn momentan 1000 zurückgegeben wird, erhöht sich der interne
     * Zähler auf 1001.</i>
     */
    private static synchronized int getNextSequenceNumber() {
        // Post-increment hands out the old value; being static synchronized, the lock is the class
        // object, so two instances never receive the same number.
        return nextSequenceNumber++;
    }

    /** Ordner, wo die Anfragen abgelegt werden und auch nach der
     * Verarbeitung von Cobol, die Antworten abgelegt werden */
    private File tmpDir = null;

    /** Gibt an, ob der Service ordnungsgemäß initialisiert wurde */
    private boolean running = false;

    /** Dateinamen erzeugen, die vor Überschneidungen geschützt sind */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss.SSS");

    /** Formatiert die SequenceNumber entsprechend */
    private NumberFormat numberFormat = NumberFormat.getNumberInstance();

    /**
     * Every marshaller used here, for request files, debug files and trace output, is created from
     * this loader.
     */
    private JAXBContextLoader jaxbContextLoader = JAXBContextLoader.newInstance(ObjectFactory.class);

    /**
     * Benutzer des Kompatibilitätsmodus - Schlüssel ist der UserName, die
     * Konfiguration enthält unter anderem die Firma
     */
    private Map<String, UserConfig> compatUsers;

    /**
     * Holds the HTTP sessions whose ids are given to the client at login; it is set only when the
     * constructor gets past the temp-directory check.
     */
    private HTTPServer httpServer;

    /**
     * @param fordService Ersteller des Webservices
     */
    public DMSReferenceServerService(FordService fordService) {
        this.fordService = fordService;
        // Taken before the running check so that isRunning() and connect() can consult the runtime
        // even when the constructor stops early.
        this.cobolRuntime = fordService.getServerContext().getDmsEngine().getCobolEngine();

        // Returning here leaves running false and tmpDir and httpServer unset, so callCobol throws
        // InternalException for every request.
        if (!cobolRuntime.isRunning()) {
            logger.fatal("Dieser Service benötigt eine läuffähige CobolRuntime und kann ohne diese nicht funktionieren. Das Plugin wird deaktiviert");
            return;
        }

        tmpDir = fordService.getServerContext().getDmsEngine().getDmsTmpPath();

        // Without a temp directory there is nowhere to exchange request and answer files, so the
        // service stays disabled.
        if (tmpDir == null) {
            logger.fatal("Es wurde kein DMS-Temp-Verzeichnis konfiguriert."
                    + "Das Plugin wird deaktiviert");
            return;
        }
        
        this.httpServer = fordService.getServerContext().getHttpServerEngine();

        // Pads the sequence to at least six digits with grouping off: 42 becomes "000042" and
        // 1234567 stays "1234567" without separators.
        numberFormat.setMinimumIntegerDigits(6);
        numberFormat.setGroupingUsed(false); // Keine Tausendertrennzeichen

        // Set before the compatibility map and the WSDL copy, so a failed WSDL copy, which is only
        // logged, does not disable the service.
        this.running = true;
        
        buildCompatUserMap();
        copyWSDL();

        logger.info("Das Plugin wurde ordnungsgemäß gestartet");
    }

    /**
     * A fresh marshaller per call means no marshaller instance is shared between concurrent
     * requests; formatted output puts line breaks and indentation into request files, debug files
     * and trace logs.
     */
    private Marshaller createMarshaller() throws JAXBException {
        Marshaller xmlMarshaller = jaxbContextLoader.createMarshaller();
        xmlMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, new Boolean(true));
        
        return xmlMarshaller;
    }
    
    /**
     * Die mitgelieferte WSDL-Datei wird in des Configuration-Verzeichnis kopiert
     * und zugleich die Adresse, an der diese erreichbar ist, entsprechend angepasst.
     */
    private void copyWSDL() {
        // The outer catch handles a failure to load the bundled WSDL resource; write errors are
        // handled by the inner try.
        try {
            File wsdlTarget = new File(fordService.getServerContext().getDmsEngine().getDmsConfigPath(), "EcatService.wsdl");
            String wsdlContent = Utils.getResourceStringContent("/res/service/manufacturer/ford/ecat/EcatService.wsdl");
            
            // COMPUTERNAME is tried first, then HOSTNAME; if neither is set, the published address
            // points to localhost.
            String hostname = System.getenv("COMPUTERNAME");
            
            if (hostname == null) {
                hostname = System.getenv("HOSTNAME");
            }
            
            if (hostname == null) {
                logger.warn("Konnte den Computernamen nicht ermitteln");
                hostname = "localhost";
            }
            
            BufferedReader in = null;
            BufferedWriter bOut = null;
            
            try {
                in = new BufferedReader(new StringReader(wsdlContent));
                
                StringWriter out = new StringWriter();
                String line = null;

                // Each line containing "wsdlsoap:address" is replaced whole by an element with a
                // fixed indentation, host name and port; every other line is copied with a plain
                // "\n" ending, since readLine drops the original terminator.
                while ((line = in.readLine()) != null) {
                    if (line.contains("wsdlsoap:address")) {
                        out.write("            <wsdlsoap:address location=\"http://" + 
                                hostname +
                                ":37269/services/DMSReferenceServerService\"/>\n");
                    } else {
                        out.write(line);
                        out.write("\n");
                    }
                }
                
                out.flush();

                // FileWriter uses the platform default encoding and overwrites any WSDL file
                // already present at the target.
                bOut = new BufferedWriter(new FileWriter(wsdlTarget));
                bOut.write(out.toString());
                bOut.flush();
            } catch (FileNotFoundException e) {
                logger.warn("Konnte die WSDL-Datei nicht kopieren: " + e.getLocalizedMessage(), e);
            } catch (IOException e) {
                logger.warn("Konnte die WSDL-Datei nicht kopieren: " + e.getLocalizedMessage(), e);
            } finally {
                // Close failures are ignored so that one failed close does not stop the other
                // stream from being closed.
                if (in != null) {
                    try { in.close(); } catch (IOException e) {}
                }
                
                if (bOut != null) {
                    try { bOut.close(); } catch (IOException e) {}
                }
            }   
            
        } catch (IOException e) {
            logger.error("Konnte die mitgelieferte WSDL-Datei nicht einladen um diese in den Config-Ordner zu schreiben", e);
        }
    }

    /**
     * Leaves compatUsers null when the setting "ecat.compat-users" is absent, and login checks for
     * that. Each array element is parsed on its own: an entry that fails is logged and skipped,
     * and a repeated user name replaces the earlier entry because the map is keyed by name.
     */
    private void buildCompatUserMap() {
        String userEntriesString = fordService.getSettings().getString("ecat.compat-users");

        if (userEntriesString != null) {
            JSONArray userEntries = new JSONArray(userEntriesString);

            this.compatUsers = new HashMap<>();
            UserConfig user = null;

            for (int i = 0; i < userEntries.length(); i++) {
                try {
                    user = UserConfig.parseUserConfig(userEntries.getJSONObject(i));
                    this.compatUsers.put(user.getUserName(), user);
                } catch (RuntimeException e) {
                    logger.warn("Feher beim parsen der Benutzerkonfiguration: " + e.getLocalizedMessage());
                }
            }
        }
        
        // The count goes to trace and each entry to info, so at info level the entries appear
        // without the count line.
        if (fordService.isDebuggingEnabled() && compatUsers != null) {
            logger.trace("Es befinden sich " + compatUsers.size() + " User im System:");

            for (UserConfig userConfig : compatUsers.values()) {
                logger.info(userConfig);
            }
        }
    }

    /**
     * Liefert <code>true</code> wenn alles ordnungsgemäß initialisiert wurde.
     */
    public boolean isRunning() {
        // Combines the current state of the runtime with the result of construction, so a runtime
        // that stops later also disables the service.
        return cobolRuntime.isRunning() && running;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GetCurrentDMSSessionDataResponse getCurrentDMSSessionData(GetCurrentDMSSessionData parameters) {
        // The DMS session id field of the request actually carries the HTTP session id that login
        // gave out; it is resolved to the session below.
        LoggerUtils.debug(logger, "getCurrentDMSSessionData() [session {0}]", parameters.getASDMSSessionID());

        if (logger.isTraceEnabled()) {
            LoggerUtils.trace(logger, "getCurrentDMSSessionData() request: {0}", marshalXMLToString(parameters));
        }

        GetCurrentDMSSessionDataResponse response = null;
        EcatSession ecatSession = null;

        Session session = this.httpServer.getSession(parameters.getASDMSSessionID());

        // An unknown or expired session gets a generic error answer with root "DMSSessionData" and
        // the DMS is not called.
        if (session == null) {
            logger.error("Session '" + parameters.getASDMSSessionID() + "' konnte nicht gefunden werden. Timeout? (Derzeitige Timouteinstellung: " + fordService.getConfiguration().getInteger("ecat.session.timeout") + "ms)");

            response = new GetCurrentDMSSessionDataResponse();

            try {
                response.setGetCurrentDMSSessionDataReturn(XMLUtils.createGenericErrorResponse("DMSSessionData"));
            } catch (XMLEngineException e) {
                logger.fatal("Fehler währen der XML-Verarbeitung: " + e.getLocalizedMessage(), e);
                throw new RuntimeException(e);
            }
        } else {
            // The attribute was stored by login under SESSION_KEY.
            ecatSession = (EcatSession) session.getAttribute(SESSION_KEY);
            // Overwrites the request in place, so the DMS sees its own session id and the log
            // lines below print that DMS id rather than the caller's.
            parameters.setASDMSSessionID(ecatSession.getDmsSessionId());
            // The company is taken from the session rather than from the request.
            response = handleRequestsGeneric(GetCurrentDMSSessionDataResponse.class, parameters, ecatSession.getFirma(), "DMSSessionData");
        }

        if (logger.isTraceEnabled()) {
            LoggerUtils.trace(logger, "getCurrentDMSSessionData() response: {0}", marshalXMLToString(response));
        }

        LoggerUtils.trace(logger, "finished:getCurrentDMSSessionData() [session {0}]", parameters.getASDMSSessionID());
        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GetItemsDataResponse getItemsData(GetItemsData parameters) {
        // Same flow as getCurrentDMSSessionData: resolve the HTTP session, substitute the DMS
        // session id, forward with the session's company, and answer with root "DMSItemData" when
        // the session is missing.
        LoggerUtils.debug(logger, "getItemsData() [session {0}]", parameters.getASSessionID());

        if (logger.isTraceEnabled()) {
            LoggerUtils.trace(logger, "getItesmData() request: {0}", marshalXMLToString(parameters));
        }

        GetItemsDataResponse response = null;
        EcatSession ecatSession = null;

        Session session = this.httpServer.getSession(parameters.getASSessionID());

        if (session == null) {
            logger.error("Session '" + parameters.getASSessionID() + "' konnte nicht gefunden werden. Timeout? (Derzeitige Timouteinstellung: " + fordService.getConfiguration().getInteger("ecat.session.timeout") + "ms)");

            response = new GetItemsDataResponse();

            try {
                response.setGetItemsDataReturn(XMLUtils.createGenericErrorResponse("DMSItemData"));
            } catch (XMLEngineException e) {
                logger.fatal("Fehler währen der XML-Verarbeitung: " + e.getLocalizedMessage(), e);
                throw new RuntimeException(e);
            }
        } else {
            ecatSession = (EcatSession) session.getAttribute(SESSION_KEY);
            parameters.setASSessionID(ecatSession.getDmsSessionId());
            response = handleRequestsGeneric(GetItemsDataResponse.class, parameters, ecatSession.getFirma(), "DMSItemData");
        }

        if (logger.isTraceEnabled()) {
            LoggerUtils.trace(logger, "getItemsData() response: {0}", marshalXMLToString(response));
        }

        // Because parameters was changed above, this logs the DMS session id when a session was
        // found.
        LoggerUtils.trace(logger, "finished:getItemsData() [session {0}]", parameters.getASSessionID());
        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DisconnectResponse disconnect(Disconnect parameters) {
        // Answers 0 without touching any session or the DMS; sessions end only through logout or
        // their timeout.
        LoggerUtils.debug(logger, "disconnect()");
        DisconnectResponse resp = new DisconnectResponse();
        resp.setDisconnectReturn(0);
        logger.trace("disconnect() finish");
        return resp;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GetOrderStatusResponse getOrderStatus(GetOrderStatus parameters) {
        LoggerUtils.debug(logger, "getOrderStatus() [session {0}]", parameters.getASSessionID());

        if (logger.isTraceEnabled()) {
            LoggerUtils.trace(logger, "getOrderStatus() request: {0}", marshalXMLToString(parameters));
        }

        // Always ends in a RuntimeException after logging; no response object is built.
        logger.error("Laut ECAT wird diese Methode derzeit nicht bedient");
        throw new RuntimeException("Laut ECAT wird diese Methode derzeit nicht bedient");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TransferOrderResponse transferOrder(TransferOrder parameters) {
        // Follows the same session substitution as the other forwarded calls; in callCobol,
        // TransferOrder is the one request type that is not marshalled directly.
        LoggerUtils.debug(logger, "transferOrder() [session {0}]", parameters.getASSessionID());

        if (logger.isTraceEnabled()) {
            LoggerUtils.trace(logger, "transferOrder() request: {0}", marshalXMLToString(parameters));
        }

        TransferOrderResponse response = null;
        EcatSession ecatSession = null;

        Session session = this.httpServer.getSession(parameters.getASSessionID());

        if (session == null) {
            // The error answer for a missing session uses the root "DMSOrderStatus", the same name
            // passed to handleRequestsGeneric for its own error answers.
            logger.error("Session '" + parameters.getASSessionID() + "' konnte nicht gefunden werden. Timeout? (Derzeitige Timouteinstellung: " + fordService.getConfiguration().getInteger("ecat.session.timeout") + "ms)");

            response = new TransferOrderResponse();

            try {
                response.setTransferOrderReturn(XMLUtils.createGenericErrorResponse("DMSOrderStatus"));
            } catch (XMLEngineException e) {
                logger.fatal("Fehler währen der XML-Verarbeitung: " + e.getLocalizedMessage(), e);
                throw new RuntimeException(e);
            }
        } else {
            ecatSession = (EcatSession) session.getAttribute(SESSION_KEY);
            parameters.setASSessionID(ecatSession.getDmsSessionId());
            response = handleRequestsGeneric(TransferOrderResponse.class, parameters, ecatSession.getFirma(), "DMSOrderStatus");
        }

        if (logger.isTraceEnabled()) {
            LoggerUtils.trace(logger, "transferOrder() response: {0}", marshalXMLToString(response));
        }

        LoggerUtils.trace(logger, "finished:transferOrder() [session {0}]", parameters.getASSessionID());
        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ConnectResponse connect(Connect parameters) {
        LoggerUtils.debug(logger, "connect()");
        if (logger.isTraceEnabled()) {
            LoggerUtils.trace(logger, "connect() request: {0}", marshalXMLToString(parameters));
        }

        ConnectResponse resp = new ConnectResponse();
        // Returns 0 or -1 from the runtime state alone; the running flag set by the constructor is
        // not consulted here.
        if (cobolRuntime.isRunning()) {
            resp.setConnectReturn(0);
        } else {
            // Fehler
            resp.setConnectReturn(-1);
        }
        if (logger.isTraceEnabled()) {
            LoggerUtils.trace(logger, "connect() response: {0}", marshalXMLToString(resp));
        }
        logger.trace("connect() finish");
        return resp;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LogoutResponse logout(Logout parameters) {
        // The logout is forwarded with the DMS session id before the HTTP session is dropped.
        LoggerUtils.debug(logger, "logout() [session {0}]", parameters.getASSessionID());

        if (logger.isTraceEnabled()) {
            LoggerUtils.trace(logger, "logout() request: {0}", marshalXMLToString(parameters));
        }

        LogoutResponse response = null;
        EcatSession ecatSession = null;

        Session session = this.httpServer.getSession(parameters.getASSessionID());

        if (session == null) {
            logger.error("Session '" + parameters.getASSessionID() + "' konnte nicht gefunden werden. Timeout? (Derzeitige Timouteinstellung: " + fordService.getConfiguration().getInteger("ecat.session.timeout") + "ms)");

            response = new LogoutResponse();

            try {
                response.setLogoutReturn(XMLUtils.createGenericErrorResponse("DMSLogoutData"));
            } catch (XMLEngineException e) {
                logger.fatal("Fehler währen der XML-Verarbeitung: " + e.getLocalizedMessage(), e);
                throw new RuntimeException(e);
            }
        } else {
            ecatSession = (EcatSession) session.getAttribute(SESSION_KEY);
            parameters.setASSessionID(ecatSession.getDmsSessionId());
            response = handleRequestsGeneric(LogoutResponse.class, parameters, ecatSession.getFirma(), "DMSLogoutData");

            // The session is removed whatever the DMS answered, so a later call with the same id
            // gets the generic error answer.
            this.httpServer.removeSession(session.getSessionID());
        }

        if (logger.isTraceEnabled()) {
            LoggerUtils.trace(logger, "logout() response: {0}", marshalXMLToString(response));
        }

        LoggerUtils.trace(logger, "finished:logout() [session {0}]", parameters.getASSessionID());
        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GetCustomerDataResponse getCustomerData(GetCustomerData parameters) {
        // Same flow as the other session-bound calls, with "DMSCustomerData" as the error root
        // name.
        LoggerUtils.debug(logger, "getCustomerData() [session {0}]", parameters.getASSessionID());

        if (logger.isTraceEnabled()) {
            LoggerUtils.trace(logger, "getCustomerData() request: {0}", marshalXMLToString(parameters));
        }

        GetCustomerDataResponse response = null;
        EcatSession ecatSession = null;

        Session session = this.httpServer.getSession(parameters.getASSessionID());

        if (session == null) {
            logger.error("Session '" + parameters.getASSessionID() + "' konnte nicht gefunden werden. Timeout? (Derzeitige Timouteinstellung: " + fordService.getConfiguration().getInteger("ecat.session.timeout") + "ms)");

            response = new GetCustomerDataResponse();

            try {
                response.setGetCustomerDataReturn(XMLUtils.createGenericErrorResponse("DMSCustomerData"));
            } catch (XMLEngineException e) {
                logger.fatal("Fehler währen der XML-Verarbeitung: " + e.getLocalizedMessage(), e);
                throw new RuntimeException(e);
            }
        } else {
            ecatSession = (EcatSession) session.getAttribute(SESSION_KEY);
            parameters.setASSessionID(ecatSession.getDmsSessionId());
            response = handleRequestsGeneric(GetCustomerDataResponse.class, parameters, ecatSession.getFirma(), "DMSCustomerData");
        }

        if (logger.isTraceEnabled()) {
            LoggerUtils.trace(logger, "getCustomerData() response: {0}", marshalXMLToString(response));
        }

        LoggerUtils.trace(logger, "finished:getCustomerData() [session {0}]", parameters.getASSessionID());
        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LoginResponse login(Login parameters) {
        LoggerUtils.debug(logger, "login()");
        if (logger.isTraceEnabled()) {
            LoggerUtils.trace(logger, "login() request: {0}", marshalXMLToString(parameters));
        }

        // Die Firma wird aus dem DMSUserName ausgelesen. Steht kein Firmencode 
        // zur Verfügung, wird der Standardwert verwendet.
        int firma = fordService.getConfiguration().getInteger("ecat.default.firma");

        // The configured default company stays in force when the user name fails ensureNotEmpty,
        // when it matches neither the "@digits" form nor a compatibility user, or when the map is
        // null.
        try {
            // Benutzername auswerten: Konvention '@[firma]' oder Benutzer des Kompatibilitätsmodus
            String username = parameters.getASDMSUserName();

            if (Utils.ensureNotEmpty(username)) {

                // The first group is greedy and the digits must end the name: "meier@12" yields
                // company 12, "a@b@7" yields 7, and "meier@12x" falls through to the compatibility
                // lookup.
                Pattern p = Pattern.compile("(.*)@(\\d+)");
                Matcher m = p.matcher(username);

                if (m.matches()) {
                    // Digit strings beyond the int range throw NumberFormatException, which is
                    // rethrown below as a RuntimeException.
                    firma = Integer.parseInt(m.group(2));
                } else {
                    UserConfig user = null;
                    
                    if (this.compatUsers != null) {
                        // The lookup uses the whole user name as entered.
                        user = compatUsers.get(username);
                    }

                    if (user != null) {
                        logger.warn("Kompatibilitätsmodus: Login mittels alten manuellen Ecat-User '" + user.getUserName() + "' in Firma " + user.getFirma());
                        firma = user.getFirma();
                    } else {
                        logger.warn("Login mit unbekannten Benutzer '" + username + "'. Wurde sich nicht an die Konvention '@[firma]' gehalten? Verwende Standard-Firma " + firma);
                    }
                }
            }

            // When the configuration reports the interface as disabled for this company, a login
            // answer with that message and an empty session id is returned, and neither an HTTP
            // session nor a DMS call is made.
            if (!fordService.getConfiguration().getBoolean(firma, "company[{company}].ecat.enable")) {
                logger.error("Schnittstelle für Firma " + firma + " nicht aktiviert");
                LoginResponse response = new LoginResponse();
                response.setLoginReturn(XMLUtils.createLoginResponse("Schnittstelle für Firma " + firma + " nicht aktiviert", ""));

                if (logger.isTraceEnabled()) {
                    LoggerUtils.trace(logger, "login() response: {0}", marshalXMLToString(response));
                }

                return response;
            }

        } catch (XMLEngineException | NumberFormatException e) {
            // XML creation failures and out-of-range company numbers reach the web-service layer
            // as RuntimeException.
            throw new RuntimeException(e);
        }

        EcatSession ecatSession = new EcatSession(firma);

        // The HTTP session is created before the DMS is asked, so that a failed login still has a
        // session id to put into its answer; such a session is removed again below.
        Session httpSession = httpServer.requestSession(fordService.getConfiguration().getInteger("ecat.session.timeout"));

        ecatSession.setHttpSessionId(httpSession.getSessionID());
        boolean loggedIn = false;

        // The original login parameters, including any "@company" suffix, are forwarded unchanged.
        LoginResponse response = handleRequestsGeneric(LoginResponse.class, parameters, ecatSession.getFirma(), "DMSLoginData");

        // Im Antwortstring muss nun der Login ausgelesen werden. Hier muss
        // der Login explizit geprüft werden
        try {
            // A null response means handleRequestsGeneric caught an exception; the client then
            // gets a FAIL answer.
            if (response != null) {
                String xml = response.getLoginReturn();

                try {
                    // A second InputSource is built for the next query because the byte stream of
                    // the first is consumed by its evaluation.
                    InputSource is = new InputSource(new ByteArrayInputStream(xml.getBytes("UTF-8")));
                    is.setEncoding("UTF-8");
                    NodeList xPathResult = (NodeList) XMLUtils.executeXPath(is, "/DMSLoginData/ErrorCode/child::text()", XPathConstants.NODESET);

                    // Success needs exactly one text node under ErrorCode whose content is
                    // "SUCCESS"; a missing, repeated or different code takes the FAIL branch.
                    if (xPathResult.getLength() == 1 && "SUCCESS".equals(((Text) xPathResult.item(0)).getTextContent())) {
                        is = new InputSource(new ByteArrayInputStream(xml.getBytes("UTF-8")));
                        is.setEncoding("UTF-8");
                        xPathResult = (NodeList) XMLUtils.executeXPath(is, "/DMSLoginData/DMSSessionId/child::text()", XPathConstants.NODESET);

                        if (xPathResult.getLength() == 1) {
                            Text dmsSession = (Text) xPathResult.item(0);
                            // The DMS session id stays inside the EcatSession; the client only
                            // ever receives the HTTP session id.
                            ecatSession.setDmsSessionId(dmsSession.getTextContent());
                            loggedIn = true;

                            // Neue Antwort erzeugen, die statt der DMS-SessionID die
                            // HTTP-SessionID an Ecat zurückgibt
                            try {
                                response = new LoginResponse();
                                // Replaces the DMS answer completely; any other fields the DMS
                                // returned are not passed on.
                                response.setLoginReturn(XMLUtils.createLoginResponse(XMLUtils.ErrorCode.SUCCESS, httpSession.getSessionID()));
                            } catch (XMLEngineException e) {
                                logger.fatal("Fehler währen der XML-Verarbeitung: " + e.getLocalizedMessage(), e);
                                throw new RuntimeException(e);
                            }
                        } else {
                            logger.error("Keine DMSSessionId im folgenden XML-Infoset vom DMS enthalten:\n" + xml);
                            response = new LoginResponse();
                            // Failure answers still carry the HTTP session id, although that
                            // session is removed below because loggedIn stays false.
                            response.setLoginReturn(XMLUtils.createLoginResponse(XMLUtils.ErrorCode.FAIL, httpSession.getSessionID()));
                        }
                    } else {
                        logger.error("Kein ErrorCode im folgenden XML-Infoset vom DMS enthalten:\n" + xml);
                        response = new LoginResponse();
                        response.setLoginReturn(XMLUtils.createLoginResponse(XMLUtils.ErrorCode.FAIL, httpSession.getSessionID()));
                    }
                } catch (XPathExpressionException | UnsupportedEncodingException e) {
                    logger.error("Fehler während der XPath-Abfrage der DMS-Antwort: " + e.getLocalizedMessage(), e);
                    response = new LoginResponse();
                    response.setLoginReturn(XMLUtils.createLoginResponse(XMLUtils.ErrorCode.FAIL, httpSession.getSessionID()));
                }
            } else {
                logger.error("Kein LoginResponse vom DMS erhalten. Melde Fehler an Ecat zurück");
                response = new LoginResponse();
                response.setLoginReturn(XMLUtils.createLoginResponse(XMLUtils.ErrorCode.FAIL, httpSession.getSessionID()));
            }
        } catch (XMLEngineException e) {
            logger.fatal("Fehler währen der XML-Verarbeitung: " + e.getLocalizedMessage(), e);
            throw new RuntimeException(e);
        }

        // The EcatSession is attached before the failure check, so it is discarded together with
        // the session when the login failed.
        httpSession.setAttribute(SESSION_KEY, ecatSession);

        if (!loggedIn) {
            httpServer.removeSession(httpSession.getSessionID());
        }

        if (logger.isTraceEnabled()) {
            LoggerUtils.trace(logger, "login() response: {0}", marshalXMLToString(response));
        }

        // Logs the EcatSession object itself rather than a session id.
        LoggerUtils.trace(logger, "finished:login() [session {0}]", ecatSession);
        return response;
    }

    /**
     * Generische Verarbeitung von Requests, die direkt zur das DMS weitergeleitet
     * werden müssen
     * 
     * @param returnType Klasse der zu erzeugenden Antwort
     * @param request Das DMSRequest
     * @param firma Hier wird angegeben, in welchen Firmenkontext der Auftrag ausgeführt wird
     * @param errorRootName Wurzelelement der Fehlerantwort, falls das DMS keine Antwort liefert
     * @return DMSResponse
     */
    private <T extends EcatType> T handleRequestsGeneric(Class<T> returnType, EcatType request, int firma, String errorRootName) {
        // Returns null only when the exception hits before newInstance; if the setter lookup or
        // call fails afterwards, the empty response instance is returned without its return value.
        T response = null;

        if (fordService.isDebuggingEnabled()) {
            // In debugging mode the request is saved to the debug directory before forwarding; a
            // failed save deletes the partial file but does not stop the request.
            String debugFilename = Utils.createDebugFilename("Ecat", "Request") + ".xml";
            File file = new File(fordService.requestDebugDirectory(), debugFilename);

            try {
                createMarshaller().marshal(request, file);
                logger.debug("Request gespeichert unter " + file.getAbsolutePath());
            } catch (JAXBException e) {
                logger.error("Fehler beim erzeugen der Debugdateien", e);
                file.delete();
            }
        }
        
        try {
            String dmsAnswer;
            try {
                // Any failure inside callCobol (disabled service, file errors, runtime errors,
                // unreadable answer) turns into a generic error document with errorRootName, so
                // the client still gets a well-formed answer.
                dmsAnswer = callCobol(request, firma);
            } catch (InternalException e) {
                logger.error(e.getMessage(), e);
                dmsAnswer = XMLUtils.createGenericErrorResponse(errorRootName);
            }
            // Needs a public no-argument constructor on the response class.
            response = returnType.newInstance();
            // Derives the setter from the class name: LoginResponse gives setLoginReturn and
            // GetItemsDataResponse gives setGetItemsDataReturn; replace changes every occurrence
            // of "Response" in the simple name.
            String methodName = "set" + returnType.getSimpleName().replace("Response", "Return");

            LoggerUtils.trace(logger, "Suchen und Aufruf der Methode {0} im Objekt der Klasse {1}", methodName, returnType.getName());

            // The setter must be public and take exactly one String, or NoSuchMethodException ends
            // in the catch-all below.
            Method method = returnType.getMethod(methodName, String.class);
            method.invoke(response, dmsAnswer);
            
            if (fordService.isDebuggingEnabled()) {
                String debugFilename = Utils.createDebugFilename("Ecat", "Response") + ".xml";
                File file = new File(fordService.requestDebugDirectory(), debugFilename);

                try {
                    createMarshaller().marshal(response, file);
                    
                    logger.debug("Response gespeichert unter " + file.getAbsolutePath());
                } catch (JAXBException e) {
                    logger.error("Fehler beim erzeugen der Debugdateien", e);
                    file.delete();
                }
            }
        } catch (Exception e) {
            // The catch-all covers reflection and instantiation failures, which are logged but not
            // rethrown.
            LoggerUtils.error(logger, e, "Fehler während der generischen behandlung von Request/Response Anfragen! Fehlermeldung lautete {0}", e.getLocalizedMessage());
        }

        return response;
    }

    /**
     * Dateien in den TMP-Pfad schreiben, Cobol-Programm aufrufen und Antwort lesen
     *
     * @param request die an das DMS zu übergebende Anfrage
     * @param firma Firmenkontext des Aufrufs
     * @return die Antwort des DMS als XML
     */
    private synchronized String callCobol(EcatType request, int firma) throws InternalException {
        // Instance-level synchronization lets only one COBOL call per service instance run at a
        // time; the sequence counter has its own class-level lock.
        if (!isRunning()) {
            throw new InternalException("Die Schnittstelle ist deaktiviert!");
        }

        String result = null;

        Date currentDate = new Date();
        // With sequence 42 the request is "CPS000042.<timestamp>.xml"; the timestamp has
        // millisecond resolution and the sequence keeps names distinct within the same
        // millisecond.
        String filenameToDMS = "CPS" + numberFormat.format(getNextSequenceNumber()) + "." + dateFormat.format(currentDate) + ".xml";
        // The answer is read from the file with the same name but the prefix "ECT"; only the
        // prefix contains those letters, since the rest is digits, dots and "xml".
        String filenameFromDMS = filenameToDMS.replace("CPS", "ECT");
        File xmlRequest = new File(tmpDir, filenameToDMS);

        logger.trace("XML-Datei wird nach " + xmlRequest.getAbsolutePath() + " geschrieben");

        try {
            // Order details arrive as an XML document inside a string; they are written into the
            // request as raw markup instead of the escaped text JAXB would produce.
            if (request instanceof TransferOrder) {
                TransferOrder transferOrder = (TransferOrder) request;

                logger.debug("Formatiere den Inhalt von transferOrder...");

                String orderDetails = transferOrder.getASOrderDetails();
                // DOTALL lets the match span lines; the text before the XML declaration and the
                // text after it are joined, so "<?xml version=\"1.0\"?><Order/>" becomes
                // "<Order/>", and details without a declaration stay unchanged.
                Pattern p = Pattern.compile("(.*)<\\?xml.*\\?>(.*)", Pattern.DOTALL);
                Matcher m = p.matcher(orderDetails);

                if (m.matches()) {
                    if (m.group(1) != null) {
                        orderDetails = m.group(1);
                    } else {
                        orderDetails = "";
                    }

                    orderDetails += m.group(2);
                }


                StringWriter out = new StringWriter();
                // The whole request is marshalled first, and its escaped order-details text is
                // then cut out and replaced.
                createMarshaller().marshal(request, out);

                String xml = out.toString();

                // Both indexes refer to the element as written by the marshaller, whose name must
                // match these literals for the splice to hit the right place.
                int start = xml.indexOf("<a_sOrderDetails>");
                int end = xml.indexOf("</a_sOrderDetails>");

                // prettyPrint can throw TransformerException, which is handled with the write
                // errors below.
                orderDetails = XMLUtils.prettyPrint(orderDetails, 3);

                // 17 is the length of "<a_sOrderDetails>": with start at 120 the text up to index
                // 137 keeps the opening tag, the new details follow, and the copy resumes at the
                // closing tag.
                xml = xml.substring(0, start + 17) + orderDetails + xml.substring(end);


                // The spliced string is written as UTF-8 explicitly; the writer is closed in
                // finally even when the write fails.
                Writer fOut = new OutputStreamWriter(new FileOutputStream(xmlRequest), "UTF-8");
                try {
                    fOut.write(xml);
                } finally {
                    fOut.close();
                }
            } else {
                // Every other request type is marshalled straight into the request file.
                createMarshaller().marshal(request, xmlRequest);
            }
        } catch (JAXBException e) {
            // All three write failures become InternalException, which handleRequestsGeneric turns
            // into a generic error answer.
            throw new InternalException(MessageFormat.format("Fehler beim schreiben der XML-Daten nach {0}. Die Meldung lautete {1}", xmlRequest.getAbsolutePath(), e.getLocalizedMessage()), e);
        } catch (IOException e) {
            throw new InternalException(MessageFormat.format("Fehler beim schreiben der XML-Daten nach {0}. Die Meldung lautete {1}", xmlRequest.getAbsolutePath(), e.getLocalizedMessage()), e);
        } catch (TransformerException e) {
            throw new InternalException(MessageFormat.format("Fehler beim schreiben der XML-Daten nach {0}. Die Meldung lautete {1}", xmlRequest.getAbsolutePath(), e.getLocalizedMessage()), e);
        }


        // Declares the two parameter names; values are then assigned by name.
        CobolParameter params = new CobolParameter("firma", "filename");
        params.setParameter("firma", firma);
        // Only the bare file name is passed to the program, not the tmpDir path.
        params.setParameter("filename", new CobolString(filenameLenght, xmlRequest.getName()));

        try {
            cobolRuntime.callProgram(CobolExecuteFile, params);
        } catch (CobolRuntimeException e) {
            throw new InternalException(MessageFormat.format("Fehler {0} beim Aufruf der CobolRuntime. Die Meldung lautete: {1}", e.getStatusCode(), e.getLocalizedMessage()), e);
        } finally {
            // The request file is deleted whether the program succeeded or threw.
            xmlRequest.delete();
        }

        // Auswerten des Inhalts der ausgehenden Datei
        File xmlResponse = new File(tmpDir, filenameFromDMS);

        // A missing answer file surfaces as an IOException from the read and becomes
        // InternalException.
        logger.trace("Lese XML-Datei " + xmlResponse.getAbsolutePath() + " ein");

        try {
            result = readStringFromFile(xmlResponse);
        } catch (IOException e) {
            throw new InternalException(e);
        } finally {
            // The answer file is deleted even when reading it fails.
            xmlResponse.delete();
        }

        // Trim removes the "\n" that readStringFromFile adds after the last line, plus any
        // surrounding whitespace.
        return result.trim();
    }

    /**
     * Reads the file as UTF-8 line by line and ends every line with "\n" whatever its original
     * terminator was; an empty file yields "".
     */
    private String readStringFromFile(File file) throws IOException {
        FileInputStream fIn = new FileInputStream(file);
        try {
            InputStreamReader isr = new InputStreamReader(fIn, "UTF-8");

            BufferedReader in = new BufferedReader(isr);

            String string = "";
            String line = null;
            StringBuffer buf = new StringBuffer();

            while ((line = in.readLine()) != null) {
                buf.append(line).append("\n");
            }

            string = buf.toString();
            in.close();
            isr.close();

            return string;
        } finally {
            // Closing the reader above also closes fIn; this close in finally releases the file
            // when reading throws.
            fIn.close();
        }
    }

    /**
     * Used only for trace logging: null gives null, and a marshalling failure is logged and
     * returns whatever was written before the error, possibly an empty string.
     */
    private String marshalXMLToString(EcatType o) {
        if (o == null) {
            return null;
        }

        StringWriter sw = new StringWriter();

        try {
            createMarshaller().marshal(o, sw);
        } catch (JAXBException e) {
            LoggerUtils.error(logger, e, "Beim marshallen gab es ein Fehler: {0}", e.getLocalizedMessage());
        }

        return sw.toString();
    }
}
