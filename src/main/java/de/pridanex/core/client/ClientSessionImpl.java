/*
 * Keeps the server-side state of one connected client: its license, its user login sessions with
 * their application sessions and file handles, and the listeners told about logins, logouts and
 * the end of the session. connect or reconnect must run first, since login, logout,
 * applicationStart, applicationClosed, applyFileHandleOperations and several getters call
 * ensureConnected and throw IllegalStateException otherwise. disconnected ends the session: on
 * SHUTDOWN it writes the login sessions to a file named after the client uuid in the core work
 * path, and reconnect later reads and deletes that file to restore them on a fresh connection. For
 * any other reason it closes open applications and logs every user out. In every case it then
 * releases the client license, clears the connected flag and notifies listeners.
 */
package de.pridanex.core.client;

import de.pridanex.api.auth.AuthentificationException;
import de.pridanex.api.client.ApplicationSession;
import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.ClientSessionListener;
import de.pridanex.api.client.LoginSession;
import de.pridanex.api.comm.endpoint.ConnectionSession;
import de.pridanex.api.comm.endpoint.ServiceException;
import de.pridanex.api.license.ClientLicense;
import de.pridanex.api.license.LicenseException;
import de.pridanex.api.license.UserLicense;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.api.utils.Time;
import de.pridanex.core.ServerContext;
import de.pridanex.core.dms.LoginResults;
import de.pridanex.core.license.ClientType;
import de.pridanex.core.statics.Environment;
import de.pridanex.core.utils.DateUtils;
import de.pridanex.shared.security.DMSUser;
import de.pridanex.shared.security.User;
import de.pridanex.shared.security.UserRole;
import de.fernausoft.commons.Utils;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericRequest;
import de.bravania.shared.communication.generic.GenericResponse;
import de.bravania.shared.communication.generic.client.core.ClientCoreServiceConstants;
import de.bravania.shared.communication.service.server.DMSServiceMessages;
import de.bravania.shared.communication.service.server.DMSServiceStatics;
import de.bravania.shared.dto.ClientSessionDto;
import de.bravania.shared.dto.EmployeeDto;
import de.bravania.shared.dto.FileHandleDto;
import de.bravania.shared.dto.LoginInfosDto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.javatuples.Pair;

class ClientSessionImpl implements DMSServiceStatics.ConnectionPropertyNames, ClientSession {

    /**
     * Per-thread holder read by getCurrentClientSession, which returns null on a thread where no
     * session has been set, because this ThreadLocal has no initial value.
     */
    static ThreadLocal<ClientSessionImpl> CurrentClientSession = new ThreadLocal<>();

    public static ClientSession getCurrentClientSession() {
        return CurrentClientSession.get();
    }

    /**
     * Passed to disconnected: SHUTDOWN keeps the login sessions on disk for a reconnect, while
     * DROPPED only adds warnings and is otherwise handled like DISCONNECT, which closes
     * applications and logs users out.
     */
    public enum DisconnectReason {

        DISCONNECT,
        DROPPED,
        SHUTDOWN
    }

    final static Logger logger = Logger.getLogger(ClientSessionImpl.class);
    private ConnectionSession connectionSession;
    /**
     * Workstation license taken in connect and given back in disconnected or when connect fails;
     * every user license of a login is requested from it and released to it.
     */
    private ClientLicense clientLicense;

    /**
     * Copy-on-write, so the fire methods can iterate while listeners are added or removed; each
     * firing walks the list as it was when its loop started.
     */
    private List<ClientSessionListener> clientSessionListeners = new CopyOnWriteArrayList<>();

    /**
     * Login sessions keyed by their session id; filled by login and reconnect, emptied by logout,
     * and written to disk as a whole on a SHUTDOWN disconnect.
     */
    private Map<Integer, LoginSession> loginSessions = new ConcurrentHashMap<>();
    /**
     * Set to the current time by connect; reconnect then overwrites it with the stored value, so
     * the reported start covers the earlier connection too.
     */
    private Date conntectedSince;

    /**
     * Client properties from the last connect; disconnected reads their "uuid" entry to name the
     * persistence file.
     */
    private Properties properties;
    private ClientEngineImpl clientEngine;
    /**
     * Written only inside the synchronized connect and disconnected and read through the
     * synchronized isConnected; connect sets it after the license, engine registration and client
     * names are in place.
     */
    private boolean connected = false;
    /**
     * Set by reconnect before it calls connect, so connect does not delete a stored session file
     * for this uuid.
     */
    private boolean reconnecting = false;

    /**
     * Parsed from the client's "uuid" property in connect and reconnect; null before either has
     * run.
     */
    private UUID uuid = null;
    private String userName;
    private String hostName;
    private String clientName;

    /**
     * Only stores the engine and connection; the session has no license or uuid and is not
     * connected until connect or reconnect is called.
     */
    public ClientSessionImpl(ClientEngineImpl clientEngine, ConnectionSession connectionSession) {
        this.clientEngine = clientEngine;
        this.connectionSession = connectionSession;
    }

    /**
     * Duplicates are detected by identity (==), not equals, so adding the same listener object
     * twice keeps one entry, while two equal but distinct listener objects are both kept.
     */
    @Override
    public void addClientSessionListener(ClientSessionListener listener) {
        boolean isAlreadyRegistered = false;

        for (ClientSessionListener l : clientSessionListeners) {
            if (l == listener) {
                isAlreadyRegistered = true;
                break;
            }
        }

        if (!isAlreadyRegistered) {
            clientSessionListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    @Override
    public void removeClientSessionListener(ClientSessionListener listener) {
        clientSessionListeners.remove(listener);
    }
    
    @Override
    public ConnectionSession getConnectionSession() {
        return connectionSession;
    }

    /**
     * Throws IllegalStateException when not connected; the cast relies on the connection reporting
     * an InetSocketAddress.
     */
    @Override
    public InetSocketAddress getRemoteAddress() {
        ensureConnected();

        return (InetSocketAddress) connectionSession.getRemoteSocketAddress();
    }

    @Override
    public String getHostName() {
        ensureConnected();

        return hostName;
    }

    @Override
    public String getClientName() {
        ensureConnected();

        return clientName;
    }

    @Override
    public String getUserName() {
        ensureConnected();

        return userName;
    }

    
    /**
     * Unlike the name getters this needs no connection, so it still answers after disconnected; it
     * is null before connect or reconnect has parsed the uuid.
     */
    @Override
    public UUID getUuid() {
        return uuid;
    }

    @Override
    public LoginSession getLoginSession(int sessionId) {
        return loginSessions.get(sessionId);
    }

    /**
     * Returns a new list copied from the map, so callers may iterate or change it without
     * affecting the live login sessions.
     */
    @Override
    public List<LoginSession> getLoginSessions() {
        return new ArrayList<>(loginSessions.values());
    }

    @Override
    public ClientLicense getClientLicense() {
        return clientLicense;
    }

    @Override
    public Date getConntectedSince() {
        return conntectedSince;
    }

    /**
     * synchronized so that a reader on another thread sees the flag as last written by connect or
     * disconnected.
     */
    @Override
    public synchronized boolean isConnected() {
        return connected;
    }

    @Override
    public void sendGenericMessageAsyncWithoutReturn(GenericRequest genericRequest) throws GenericException {
        clientEngine.sendGenericMessageAsyncWithoutReturn(connectionSession, genericRequest);
    }

    /**
     * Both send methods pass this session's connection to the client engine; this one returns the
     * engine's response, the other returns nothing.
     */
    @Override
    public GenericResponse sendGenericMessageWithReturn(GenericRequest genericRequest) throws GenericException, ServiceException {
        return clientEngine.sendGenericMessageWithReturn(connectionSession, genericRequest);
    }
    
    
    /**
     * Builds a "core"/"showNotification" request from the given parameters and sends it without
     * waiting, so nothing here confirms the client showed it.
     */
    @Override
    public void sendMessageNotification(String icon, String notificationtype, String title, String message, long timeout, boolean closeable, boolean keepVisible) throws GenericException {
        sendGenericMessageAsyncWithoutReturn(GenericRequest.build("core",
                "showNotification",
                ClientCoreServiceConstants.Build.ShowNotificationParams(icon, notificationtype, title, message, timeout, closeable, keepVisible)));

    }


    
    /**
     * getRemoteAddress, getHostName, getClientName and getUserName call ensureConnected, so this
     * throws IllegalStateException on an unconnected session; the remote address is read twice,
     * once for the host address and once for the port.
     */
    @Override
    public ClientSessionDto getClientSessionInfo() {
        ClientSessionDto clientSessionInfo = new ClientSessionDto();
        clientSessionInfo.setClientName(getClientName());
        clientSessionInfo.setHostName(getHostName());
        clientSessionInfo.setRemoteAddress(getRemoteAddress().getAddress().getHostAddress());
        clientSessionInfo.setRemotePort(getRemoteAddress().getPort());
        clientSessionInfo.setUserName(getUserName());
        clientSessionInfo.setConnectedSince(getConntectedSince());
        
        clientSessionInfo.setHostLicenseInUse(getClientLicense().isHostLicenceUsed());
        clientSessionInfo.setClientUUID(getUuid().toString());

        return clientSessionInfo;
    }

    /**
     * synchronized like connect and reconnect, so a disconnect cannot interleave with a connect on
     * the same session.
     */
    synchronized void disconnected(DisconnectReason reason) {
    	
        // Only a connected session has login state to persist or log out; an unconnected one just
        // logs a warning and still goes on to the license release and notification below.
        if (isConnected()) {
        	if(reason==DisconnectReason.SHUTDOWN) {
        		// persist the session so that a later reconnect can restore it
                ClientSessionPersistenceData persistenceData = new ClientSessionPersistenceData();
                // The whole login session map is written, so every stored LoginSession and what it
                // references must be serializable for writeObject to succeed; user licenses are
                // not released on this path.
                persistenceData.setConntectedSince(conntectedSince);
                persistenceData.setLoginSessions(loginSessions);
                
                // Must match the name reconnect builds from the same "uuid" property, e.g. uuid
                // 123e4567-e89b-12d3-a456-426614174000 gives
                // client_session_123e4567-e89b-12d3-a456-426614174000.obj.
                String filename = "client_session_" + this.properties.getProperty("uuid") + ".obj";

                File persistenceDataFile = new File(ServerContext.getSingleInstance().getServerProperties().getCoreWorkPath(), filename);

                // success turns true only after write and flush; on any failure the finally block
                // deletes the file, so reconnect never reads a half-written session and reports it
                // as not found instead.
                boolean success = false;
                try (ObjectOutputStream oout = new ObjectOutputStream(new FileOutputStream(persistenceDataFile))) {
                    oout.writeObject(persistenceData);
                    oout.flush();
                    success = true;
                } catch (FileNotFoundException ex) {
                    logger.error("Konnte die ClientSession nicht speichern", ex);
                } catch (IOException ex) {
                    logger.error("Konnte die ClientSession nicht speichern", ex);
                } finally {
                    if (!success) {
                        persistenceDataFile.delete();
                    }
                }
        	} else {
	            // DROPPED only logs the two warnings; the cleanup that follows is shared with
	            // DISCONNECT.
	            if (reason == DisconnectReason.DROPPED) {
	                logger.warn("Der Client droppte unerwartet. An dieser Stelle könnte man zukünftig die Daten persisten speichern um ggf bei einem Reconnect die Daten wieder einladen zu können");
	                logger.warn("Dies ist derzeit nur eine Information die keine Probleme oder Folgen nach sich zieht");
	            }
	
	            // try unclosed applications
	            if (loginSessions.size() > 0) {
	                // Local pair of a login session and one of its application sessions; the pairs
	                // are collected first so that applicationClosed, which removes application
	                // sessions from their login session, runs only after iterating over those
	                // collections has finished.
	                class LoginAppSession {
	
	                    private ApplicationSession applicationSession;
	                    private LoginSession loginSession;
	
	                    public LoginAppSession(LoginSession loginSession, ApplicationSession applicationSession) {
	                        this.loginSession = loginSession;
	                        this.applicationSession = applicationSession;
	                    }
	                }
	
	                List<LoginAppSession> sessions = new ArrayList<>();
	
	                for (LoginSession loginSession : loginSessions.values()) {
	                    for (ApplicationSession applicationSession : loginSession.getApplicationSessions()) {
	                        // Application sessions with id 1 are not reported as closed here;
	                        // their login session is still logged out below.
	                        if (applicationSession.getApplicationId() != 1) {
	                            sessions.add(new LoginAppSession(loginSession, applicationSession));
	                        }
	                    }
	                }
	
	                if (sessions.size() > 0) {
	                    // Logged once per client when at least one application session is still
	                    // open, before each is closed with code 7.
	                    logger.warn("Der Client " + getUuid() + " wurde getrennt ohne die noch laufenden Sitzungen normal abzumelden!");
	
	                    for (LoginAppSession session : sessions) {
	                        // 7 = client disconnected
	                        applicationClosed(session.loginSession.getSessionId(), session.applicationSession.getApplicationSessionId(), 7);
	                    }
	                }
	            }
	
	            // Copies the values first because logout removes each entry from loginSessions
	            // during the loop; a RuntimeException from one logout is logged and the remaining
	            // sessions are still logged out.
	            List<LoginSession> sessions = new ArrayList<>(loginSessions.values());
	
	            for (LoginSession loginSession : sessions) {
	                try {
	                    logout(loginSession.getSessionId());
	                } catch (RuntimeException ex) {
	                    logger.error("Fehler beim Aufruf von logout", ex);
	                }
	            }
        	}
        } else {
            logger.warn("Der Client " + getUuid() + " wurde getrennt obwohl der nie als verbunden markiert war");
        }

        // Runs for every reason and after the logouts, because logout releases each user license
        // through clientLicense; setting it to null makes a repeated disconnect skip the release.
        if (clientLicense != null) {
            ServerContext.getSingleInstance().getLicenseEngine().releaseClientLicense(clientLicense);
            clientLicense = null;
        }

        if (getConntectedSince() != null) {
            // Example: connected at 10:00:00 and disconnected at 10:30:00 gives 1,800,000 ms,
            // which Time.parseDuration turns into the logged duration, while the start is printed
            // as HH:mm:ss.
            Time duration = Time.parseDuration(System.currentTimeMillis() - getConntectedSince().getTime());

            LoggerUtils.info(logger, "Disconnect: {0} - Verbunden seit: {1} Uhr, Verbindungsdauer: {2}", getLogIdent(),
                    DateUtils.createDateFormat_HH_mm_ss().format(getConntectedSince()), duration);
        }
        
        // Cleared only at the end because applicationClosed and logout above call ensureConnected
        // and would throw IllegalStateException if the flag were already false; listeners
        // therefore see an unconnected session in sessionClosed.
        connected = false;
        fireSessionClosed();
    }

    /**
     * Authenticates the user, takes a user license from the client license, registers a new login
     * session whose first application session is programUid, and notifies listeners. The returned
     * pair carries login infos only for programUid 1 and null otherwise. A failed authentication
     * or license request throws before any session is registered.
     */
    Pair<LoginSession, LoginInfosDto> login(String kuerzel, String passwort, int firma, int programUid, String dmsClientSessionId , int clientPort) throws LicenseException, AuthentificationException {
        ensureConnected();

        EmployeeDto mitarbeiter = null;
        User user = null;
        String dmsSessionId = null;
        LoginInfosDto loginInfos=null;

        // programUid 1 uses the DMS login, which also yields the DMS session id that logout later
        // uses to end the DMS session; a null result counts as failed authentication.
        if (programUid == 1) {
            LoginResults loginResult = ServerContext.getSingleInstance().getDmsEngine().getDmsDAO().login(kuerzel, passwort, firma,dmsClientSessionId,clientPort);

            if (loginResult == null) {
                throw new AuthentificationException("Login fehlerhaft");
            }

            user = loginResult.getUser();
            mitarbeiter = loginResult.getMitarbeiter();
            dmsSessionId = loginResult.getLoginInfos().getDmsSessionId();
            loginInfos=loginResult.getLoginInfos();

        } else {
            // Other programs only authenticate, so dmsSessionId stays null and logout skips the
            // DMS logout for them. Guests are accepted only for programUid 2, e.g. a guest with
            // programUid 3 gets AuthentificationException.
            Pair<User, EmployeeDto> authResult = ServerContext.getSingleInstance().getDmsEngine().getDmsDAO().authUser(kuerzel, passwort, firma);
            mitarbeiter = authResult.getValue1();
            user = authResult.getValue0();

            if (user.getUserRole() == UserRole.Guest) {
                if (programUid != 2) {
                    throw new AuthentificationException("Gastzugang verweigert");
                }
            }
        }

        // The user license is bound to login short name, company and program, and logout hands it
        // back through releaseUserLicense.
        UserLicense userLicense = clientLicense.requestUserLicense(kuerzel, firma, programUid);

        LoginSession loginSession = createLoginSession(user, programUid, userLicense, mitarbeiter, dmsSessionId,dmsClientSessionId);

        logger.info("[Login] DMS-User: " + loginSession + getLogIdentSuffix());

        // Listeners run after the session is already in loginSessions, so a listener can look it
        // up by id.
        fireUserLoggedIn(loginSession);

        return Pair.with(loginSession, loginInfos);
    }

    /**
     * Removes the session first, so an unknown id or a second logout with the same id finds
     * nothing and does nothing; otherwise it ends the DMS session if one exists, releases the user
     * license and notifies listeners.
     */
    void logout(int loginSessionId) {
        ensureConnected();

        LoginSession loginSession = removeLoginSession(loginSessionId);

        if (loginSession != null) {
            // login sets a DMS session id only for programUid 1; the user is then cast to DMSUser
            // to get the company for the DMS logout.
            if (loginSession.getDmsSessionId() != null) {
                DMSUser dmsUser = (DMSUser) loginSession.getUser();
                ServerContext.getSingleInstance().getDmsEngine().getDmsDAO().logout(dmsUser.getFirma(), loginSession.getDmsSessionId());
            }

            clientLicense.releaseUserLicense(loginSession.getUserLicense());

            logger.info("[Logout] DMS-User: " + loginSession + getLogIdentSuffix());

            fireUserLoggedOut(loginSession);
        }
    }

    /**
     * Adds an application session to a known login session and returns the id that
     * addApplicationSession assigns; an unknown login session id yields 0.
     */
    int applicationStart(int loginSessionId, int applicationId) {
        ensureConnected();

        LoginSessionImpl loginSession = (LoginSessionImpl) loginSessions.get(loginSessionId);

        if (loginSession != null) {
            return loginSession.addApplicationSession(applicationId);
        }
        return 0;
    }

    /**
     * Removes the application session and logs according to closeReason, matching the message
     * labels: 7 client disconnected, 8 shutdown hook, 2 killed by user, 9 program crash at error
     * level, 1 automatic close at info level, 0 nothing, and any other code as unknown. An unknown
     * login session id is ignored without a log line.
     */
    void applicationClosed(int loginSessionId, int applicationSessionid, int closeReason) {
        ensureConnected();

        LoginSessionImpl loginSession = (LoginSessionImpl) loginSessions.get(loginSessionId);

        if (loginSession != null) {
            ApplicationSession applicationSession = loginSession.removeApplicationSession(applicationSessionid);

            if (applicationSession != null) {
                // The default label comes first but still matches only codes no other case names,
                // since case order does not affect matching in a switch.
                switch (closeReason) {
                    default:
                        logger.warn("Die Anwendung '" + applicationSession.toString() + "' am Client " + getUuid() + " wurde unerwartet geschlossen: Grund (Code: " + closeReason + ") unbekant");
                    break;
                    case 7:
                        logger.warn("Die Anwendung '" + applicationSession.toString() + "' am Client " + getUuid() + " wurde unerwartet geschlossen: Client disconnected");
                    break;
                    case 8:
                        logger.warn("Die Anwendung '" + applicationSession.toString() + "' am Client " + getUuid() + " wurde unerwartet geschlossen: Shutdownhook");
                    break;
                    case 2:
                        logger.warn("Die Anwendung '" + applicationSession.toString() + "' am Client " + getUuid() + " wurde unerwartet geschlossen: Killed by User");
                    break;
                    case 9:
                        logger.error("Die Anwendung '" + applicationSession.toString() + "' am Client " + getUuid() + " wurde unerwartet geschlossen: Programmabsturz");
                    break;
                    case 0:
                    break;
                    case 1:
                        logger.info("Die Anwendung '" + applicationSession.toString() + "' am Client " + getUuid() + " wurde automatisch geschlossen");
                    break;
                }
            } else {
                logger.warn("Die ApplicationSessionId " + applicationSessionid + " wurde nicht gefunden. Die Anwendung konnte daher nicht als geschlossen markiert werden");
            }
        }
    }

    /**
     * Applies the operations in list order to one application session: code 1 adds a handle, codes
     * 3, 5 and 7 store the given primary key on an existing handle, 11 clears its key and 99
     * removes it, each also recording its code on the handle. Codes not listed are skipped, a
     * missing handle logs an error and the loop continues, and an unknown login or application
     * session ignores the whole list.
     */
    void applyFileHandleOperations(int loginSessionId, int applicationSessionId, List<DMSServiceMessages.FileHandleOperation> operations) {
        ensureConnected();

        LoginSessionImpl loginSession = (LoginSessionImpl) loginSessions.get(loginSessionId);

        if (loginSession != null) {

            ApplicationSession applicationSession = loginSession.findApplicationSession(applicationSessionId);

            if (applicationSession != null) {
                // Holds only the handle of the current operation; every case assigns it again.
                FileHandleDto fh = null;
                for (DMSServiceMessages.FileHandleOperation fhOp : operations) {
                    switch (fhOp.getOperation()) {
                        case 1:
                            fh = applicationSession.addFileHandle(fhOp.getHandleNumber(), fhOp.getFile(), fhOp.getOpenMode(), fhOp.getWithLock());
                            fh.setOperation(1);
                            break;

                        case 3:
                            fh = applicationSession.findFileHandle(fhOp.getHandleNumber());
                            if (fh != null) {
                                fh.setPrimaryKey(fhOp.getPrimaryKey());
                                fh.setOperation(3);
                            } else {
                                logger.error("Es konnte kein File mit dem angegebenen Handle " + fhOp.getHandleNumber() + " gefunden werden");
                            }

                            break;

                        case 5:
                            fh = applicationSession.findFileHandle(fhOp.getHandleNumber());
                            if (fh != null) {
                                fh.setOperation(5);
                                fh.setPrimaryKey(fhOp.getPrimaryKey());
                            } else {
                                logger.error("Es konnte kein File mit dem angegebenen Handle " + fhOp.getHandleNumber() + " gefunden werden");
                            }

                            break;

                        case 7:
                            fh = applicationSession.findFileHandle(fhOp.getHandleNumber());
                            if (fh != null) {
                                fh.setOperation(7);
                                fh.setPrimaryKey(fhOp.getPrimaryKey());
                            } else {
                                logger.error("Es konnte kein File mit dem angegebenen Handle " + fhOp.getHandleNumber() + " gefunden werden");
                            }

                            break;

                        case 11:
                            fh = applicationSession.findFileHandle(fhOp.getHandleNumber());
                            if (fh != null) {
                                fh.setOperation(11);
                                fh.setPrimaryKey(null);
                            } else {
                                logger.error("Es konnte kein File mit dem angegebenen Handle " + fhOp.getHandleNumber() + " gefunden werden");
                            }

                            break;

                        case 99:
                            fh = applicationSession.removeFileHandle(fhOp.getHandleNumber());
                            if (fh != null) {
                                fh.setOperation(99);
                            } else {
                                logger.error("Es konnte kein File mit dem angegebenen Handle " + fhOp.getHandleNumber() + " gefunden werden");
                            }

                            break;
                    }
                }
            }
        }
    }

    /**
     * Throws ServiceException when already connected. Otherwise it parses the uuid, takes a
     * workstation client license, lets the client engine register the session and produce the
     * server properties returned to the client, adds the clock-difference entries and stores the
     * client names. A LicenseException becomes a ServiceException carrying the same error code.
     */
    synchronized Properties connect(Properties properties) throws ServiceException {
        if (isConnected()) {
            throw new ServiceException("Already connected");
        } else {
            Properties serverProperties = null;
            try {
                // UUID.fromString throws for a missing or malformed "uuid" property; the finally
                // block still runs and finds connected false.
                uuid = UUID.fromString(properties.getProperty("uuid"));
                clientLicense = ServerContext.getSingleInstance().getLicenseEngine().requestClientLicense(ClientType.WORKSTATION);

                serverProperties = clientEngine.clientConnecting(this, properties);

                // Example: server time 1,000,000 ms and client "localtime" 999,700 ms give a
                // difference of 300, returned as "client.localtime.diff"; a positive value means
                // the client clock is behind, and a non-numeric value makes parseLong throw
                // NumberFormatException.
                Long clientTimeDiff = null;
                if (properties.getProperty("localtime") != null) {
                    //Try to place the time of client and server into comparisment with maximum deviation of 5 mins
                    clientTimeDiff = System.currentTimeMillis() - Long.parseLong(properties.getProperty("localtime"));
                    serverProperties.put("client.localtime.diff", clientTimeDiff.toString());
                }

                // Added on every connect, even when no local time arrived and no difference entry
                // exists.
                serverProperties.put("client.localtime.diff.max-deviation", String.valueOf(Environment.CLIENT_TIME_DIFF_MAX_SYNCHRONOUS_DEVIATION));

                conntectedSince = new Date();
                this.properties = properties;

                clientName = properties.getProperty("clientname");
                hostName = properties.getProperty("hostname");
                userName = properties.getProperty("username");

                // A normal connect drops any stored session for this uuid, so only a reconnect can
                // restore it; reconnect sets reconnecting first and has already deleted the file
                // it read.
                if (!reconnecting) {
                    String filename = "client_session_" + uuid + ".obj";
                    File persistenceDataFile = new File(ServerContext.getSingleInstance().getServerProperties().getCoreWorkPath(), filename);
                    if (persistenceDataFile.exists()) {
                        logger.warn("Eine vormals gespeicherte Session wird wegen eines normalen Verbindungsaufbaus gelöscht");
                        persistenceDataFile.delete();
                    }
                }

                // Set after every step that can throw except logging, so an exception above leaves
                // it false and the finally block returns the license.
                connected = true;

                logger.info("Connect: " + getLogIdent());

                if (clientTimeDiff != null) {
                    logger.trace(getLogIdent() + " weicht um " + clientTimeDiff + "ms von der Serverzeit ab");
                    // Math.abs makes clocks ahead and behind count alike: within the acceptable
                    // deviation logs as synchronous, beyond it as a slight deviation, and beyond
                    // the maximum as a strong one.
                    if (Math.abs(clientTimeDiff) > Environment.CLIENT_TIME_DIFF_ACCEPTABLE_SYNCHRONOUS_DEVIATION) {
                        if (Math.abs(clientTimeDiff) > Environment.CLIENT_TIME_DIFF_MAX_SYNCHRONOUS_DEVIATION) {
                            logger.warn(getLogIdent() + " weicht um " + clientTimeDiff + "ms stark von der Serverzeit ab");
                        } else {
                            logger.warn(getLogIdent() + " weicht um " + clientTimeDiff + "ms leicht von der Serverzeit ab");
                        }
                    } else {
                        logger.info(getLogIdent() + " ist synchron zur Serverzeit");
                    }
                }

            } catch (LicenseException ex) {
                throw new ServiceException(ex.getErrorCode(), "Es konnte keine Lizenz bezogen werden", ex);
            } finally {
                // Runs on every exit from the try, including runtime exceptions from
                // clientConnecting or parseLong, and returns the client license whenever connect
                // did not complete.
                if (!connected) {
                    ServerContext.getSingleInstance().getLicenseEngine().releaseClientLicense(clientLicense);
                    clientLicense = null;
                }
            }

            return serverProperties;
        }
    }

    /**
     * Restores a session stored by a SHUTDOWN disconnect: reads the file for the client's uuid,
     * connects as usual, restores the start time and re-registers each stored login session with a
     * new user license and this object as its client session. Returns the server properties and
     * the restored login session ids in stored order. A missing file or unreadable content throws
     * ServiceException before any connect happens.
     */
    synchronized ReconnectResult reconnect(Properties properties) throws ServiceException {
        reconnecting = true;

        uuid = UUID.fromString(properties.getProperty("uuid"));

        String filename = "client_session_" + properties.getProperty("uuid") + ".obj";
        File persistenceDataFile = new File(ServerContext.getSingleInstance().getServerProperties().getCoreWorkPath(), filename);

        ClientSessionPersistenceData persistenceData = null;
        if (persistenceDataFile.exists()) {

            try (FileInputStream fin = new FileInputStream(persistenceDataFile); ObjectInputStream oin = new ObjectInputStream(fin)) {
                Object obj = oin.readObject();

                persistenceData = (ClientSessionPersistenceData) obj;
            } catch (FileNotFoundException ex) {
                throw new ServiceException("Fehler beim Wiederherstellen der gespeicherten Daten aus einer vorherigen Sitzung", ex);
            } catch (IOException ex) {
                throw new ServiceException("Fehler beim Wiederherstellen der gespeicherten Daten aus einer vorherigen Sitzung", ex);
            } catch (ClassNotFoundException ex) {
                throw new ServiceException("Fehler beim Wiederherstellen der gespeicherten Daten aus einer vorherigen Sitzung", ex);
            } finally {
                // The file is deleted whether reading succeeded or not, so a stored session can be
                // restored at most once and a failed read cannot be retried from it.
                persistenceDataFile.delete();
            }
        } else {
            logger.error("[Reconnect] Reconnect mit unbekannter Sitzung: " + persistenceDataFile.getAbsolutePath() + getLogIdentSuffix());

            throw new ServiceException("Die gespeicherte Sitzung konnte nicht gefunden werden");
        }

        // connect throws "Already connected" for a session still connected; by then the stored
        // file is already gone.
        Properties serverProperties = this.connect(properties);

        int[] loginSessionIds = new int[persistenceData.getLoginSessions().size()];
        // Replaces the start time connect just set with the one stored at shutdown.
        conntectedSince = persistenceData.getConntectedSince();

        for (int i = 0; i < loginSessionIds.length; i++) {
            LoginSession loadedSession = persistenceData.getLoginSessions().get(i);
            try {
                User user = loadedSession.getUser();
                String kuerzel = user.getUserLogin();
                // Stays -1 for users that are not DMSUser, and no employee is looked up for them.
                int firma = -1;

                if (user instanceof DMSUser) {
                    DMSUser dmsUser = (DMSUser) user;
                    firma = dmsUser.getFirma();
                    int internalMitarbeiterId = 0;

                    // internal logins map to fixed per-company employee ids
                    switch (kuerzel) {
                        // Example: company 3 maps the first case to employee id 32, the second to
                        // 33 and the third to 34; any other login short name is looked up by
                        // company and login short name instead.
                        case "%31":
                            internalMitarbeiterId = (firma * 10) + 2;
                            break;
                        case "$wF":
                            internalMitarbeiterId = (firma * 10) + 3;
                            break;
                        case "$st":
                            internalMitarbeiterId = (firma * 10) + 4;
                            break;
                        default:
                            break;
                    }

                    EmployeeDto mitarbeiter = null;
                    if (internalMitarbeiterId != 0) {
                        mitarbeiter = ServerContext.getSingleInstance().getDatabaseEngine().getDaoFactory().getMitarbeiterDAO().getMitarbeiterById(internalMitarbeiterId);
                    } else {
                        mitarbeiter = ServerContext.getSingleInstance().getDatabaseEngine().getDaoFactory().getMitarbeiterDAO().getMitarbeiterByLoginShort(firma, kuerzel);
                    }

                    ((LoginSessionImpl) loadedSession).setMitarbeiter(mitarbeiter);
                }

                // The license program is the application id of the first application session,
                // which createLoginSession added for the program at login.
                UserLicense userLicense = clientLicense.requestUserLicense(kuerzel, firma, loadedSession.getApplicationSessions().get(0).getApplicationId());

                ((LoginSessionImpl) loadedSession).setUserLicense(userLicense);
                ((LoginSessionImpl) loadedSession).setClientSession(this);

                // Keeps the stored session id, so the ids returned to the client are the same ones
                // the sessions had before the shutdown.
                loginSessions.put(loadedSession.getSessionId(), loadedSession);

                fireUserLoggedIn(loadedSession);

                loginSessionIds[i] = loadedSession.getSessionId();
            } catch (LicenseException ex) {
                // A LicenseException for any session aborts the reconnect with ServiceException;
                // sessions restored before it stay registered and the session stays connected.
                throw new ServiceException("Fehler beim Wiederherstellen der gespeicherten Daten aus einer vorherigen Sitzung", ex);
            }
        }

        logger.info("[Reconnect] " + getLogIdent());

        return new ReconnectResult(serverProperties, loginSessionIds);
    }

    /**
     * Goes through the synchronized isConnected, so the check sees the latest write from connect
     * or disconnected.
     */
    private void ensureConnected() {
        if (!isConnected()) {
            throw new IllegalStateException("Session not yet connected");
        }
    }

    /**
     * Takes the id from clientEngine.getNextLoginSessionId, gives the session its first
     * application session for programId and stores it under that id in loginSessions.
     */
    private LoginSession createLoginSession(User user, int programId, UserLicense userLicense, EmployeeDto mitarbeiter, String dmsSessionId, String dmsClientSessionId) {
        int sessionId = clientEngine.getNextLoginSessionId();

        LoginSessionImpl session = new LoginSessionImpl(this, sessionId, user, userLicense, mitarbeiter, dmsSessionId,dmsClientSessionId);
        session.addApplicationSession(programId);
        loginSessions.put(sessionId, session);

        return session;
    }

    private LoginSession removeLoginSession(int sessionId) {
        return loginSessions.remove(sessionId);

    }

    /**
     * Listeners are called in list order; a RuntimeException from one is logged and the rest are
     * still called, so the caller never sees a listener failure.
     */
    private void fireUserLoggedIn(LoginSession loginSession) {
        for (ClientSessionListener clientSessionListener : clientSessionListeners) {
            try {
                clientSessionListener.userLoggedIn(this, loginSession);
            } catch (RuntimeException ex) {
                logger.error(ex);
            }
        }
    }

    /**
     * Same isolation of listener failures as fireUserLoggedIn.
     */
    private void fireUserLoggedOut(LoginSession loginSession) {
        for (ClientSessionListener clientSessionListener : clientSessionListeners) {
            try {
                clientSessionListener.userLoggedOut(this, loginSession);
            } catch (RuntimeException ex) {
                logger.error(ex);
            }
        }
    }

    /**
     * Called by disconnected after the flag is cleared, so listeners calling getters that need a
     * connection get IllegalStateException.
     */
    private void fireSessionClosed() {
        for (ClientSessionListener clientSessionListener : clientSessionListeners) {
            try {
                clientSessionListener.sessionClosed(this);
            } catch (RuntimeException ex) {
                logger.error(ex);
            }
        }
    }

    @Override
    public String toString() {
        Utils.JoinToString<LoginSession> joinString = new Utils.JoinToString<LoginSession>() {
            @Override
            public String toString(LoginSession x) {
                return x.getUser().getName();
            }
        };

        return MessageFormat.format("{0}@{1}{2} [{3}]: {4}",
                getUserName(), getHostName(), getClientName() != null ? " (client:" + getClientName() + ")" : "",
                getRemoteAddress(), de.pridanex.core.utils.Utils.joinArray(", ", joinString, getLoginSessions().toArray(new LoginSession[]{})));
    }

    @Override
    public String getLogIdent() {
        String remotAddr = null;
        InetSocketAddress socketAddress = (InetSocketAddress) connectionSession.getRemoteSocketAddress();
        if (socketAddress != null) {
            remotAddr = socketAddress.toString();
            if (!remotAddr.startsWith("/")) {
                remotAddr = "/" + remotAddr;
            }
        } else {
            remotAddr = "/unknown";
        }

        String uuid = "<unbekannt>";

        if (getUuid() == null) {
            logger.warn("getLogIdent konnte keine uuid für diese Connection ermitteln");
        } else {
            uuid = getUuid().toString();
        }

        return MessageFormat.format("{0} [{1}@{2}{3}]",
                uuid, userName, hostName + remotAddr, clientName != null ? " (via " + clientName + ")" : "");
    }

    /**
     * Same text as getLogIdent inside literal braces plus a trailing space, for the start of a log
     * line; the quoted '{' and '}' are how MessageFormat prints braces. Unlike getLogIdent it
     * needs uuid to be set.
     */
    public String getLogIdentPrefix() {
        String remotAddr = null;
        InetSocketAddress socketAddress = (InetSocketAddress) connectionSession.getRemoteSocketAddress();
        if (socketAddress != null) {
            remotAddr = socketAddress.toString();
            if (!remotAddr.startsWith("/")) {
                remotAddr = "/" + remotAddr;
            }
        } else {
            remotAddr = "/unknown";
        }

        return MessageFormat.format("'{'{0} [{1}@{2}{3}]'}' ",
                getUuid().toString(), userName, hostName + remotAddr, clientName != null ? " (via " + clientName + ")" : "");
    }

    @Override
    public String getLogIdentSuffix() {
        String remotAddr = null;
        InetSocketAddress socketAddress = (InetSocketAddress) connectionSession.getRemoteSocketAddress();
        if (socketAddress != null) {
            remotAddr = socketAddress.toString();
            if (!remotAddr.startsWith("/")) {
                remotAddr = "/" + remotAddr;
            }
        } else {
            remotAddr = "/unknown";
        }

        return MessageFormat.format(" '{'{0} [{1}@{2}{3}]'}'",
                getUuid().toString(), userName, hostName + remotAddr, clientName != null ? " (via " + clientName + ")" : "");
    }

}
