/*
 * Tracks a nightly batch run reported over a socket line protocol and publishes its progress as
 * JSON to a status poller. The run has one global entry (company 0) that encloses per-company runs
 * 1 to 9. protocolHandle checks that start and end messages arrive in a valid order against the
 * StatusContext, updates its entries, marks it dirty and serializes it to a file in the core work
 * path, so the state survives a restart. pullStatus reads the same context and builds JSON only
 * when something changed. Once the global run has an end time, it clears the context and deletes
 * the file. Both entry points are synchronized on the appender, so message handling and polling
 * never interleave.
 */
package de.pridanex.core.status.appender.nachtroutine;

import de.pridanex.api.client.ApplicationSession;
import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.api.comm.socket.ProtocolException;
import de.pridanex.api.comm.socket.ProtocolReturn;
import de.pridanex.api.comm.socket.SimpleLineProtocolHandler;
import de.pridanex.api.status.StatusAppender;
import de.pridanex.core.ServerContext;
import de.pridanex.core.utils.OpenFile;
import de.pridanex.core.utils.Utils;
import de.pridanex.shared.security.User;
import de.bravania.shared.dto.EmployeeDto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * Acts both as the status appender and as the handler for the "nachtroutine" line command. Only
 * one company run can be the context's current status at a time. The global entry 0 stays in the
 * map without being current until its end message arrives.
 */
public class NachtroutineAppender implements StatusAppender, SimpleLineProtocolHandler
{
    private static Logger logger            = Logger.getLogger(NachtroutineAppender.class);
    /**
     * Separate named logger, used only for the warnings about active client sessions and open
     * files when the global run starts.
     */
    private static Logger nachtroutineLog   = Logger.getLogger("Nachtroutine");
    
    /** Im Field wird der aktuelle Status geführt. Das Feld wird vom Appender selbst verwaltet. Nach jeder eingegangenen Meldung wird der Inhalt in eine Datei geschrieben */
    private StatusContext statusContext = null;
    
    /** Datei im Server-Workpath, in die der StatusContext serialisiert wird */
    private File dataFile = null;
    
    public NachtroutineAppender(ServerContext serverContext)
    {
        // The file name is fixed, so there is one context file per work path; it must be set
        // before loadTempData reads it.
        dataFile = new File(serverContext.getServerProperties().getCoreWorkPath(),"status-nachtroutine-context.obj");
        
        // Loading before registering the handler means the first incoming message already sees the
        // restored context; after this call statusContext is never null.
        loadTempData();
        
        // Registers under the same name that getName returns.
        serverContext.getSocketEngine().addSimpleLineProtocolHandler("nachtroutine", this);
    }
    
    /**
     * Kommando: "nachtroutine"
     * Argument: "(firma) (start | end ((1 | 0))" mit Firma als Firma-Nummer von 0-9
     */
    @Override
    public synchronized ProtocolReturn protocolHandle(SocketAddress remoteAddress, User user, String target, String input) throws ProtocolException
    {
        // The whole input must match: a single-digit company, then "start", or "end" plus one
        // digit. For "4 end 1", group 2 is "end 1" and group 3 is "1"; for "0 start", group 3 is
        // null. Inputs such as "12 start" or "4 end" fall through to the unknown-command branch.
        Pattern p = Pattern.compile("(\\d) (start|end (\\d))");
        Matcher m = p.matcher(input);
        
        if (m.matches())
        {
            // Cannot throw, because group 1 is exactly one digit, so firma is always 0 to 9.
            int firma       = Integer.parseInt(m.group(1));
            String type     = m.group(2); 	// start | end
            boolean success = false;
            
            // Compares against "start" because for an end message group 2 also carries the digit,
            // e.g. "end 0". Only the digit 1 counts as success, so "end 7" is recorded as a
            // failure.
            if (!"start".equals(type))
                success = "1".equals(m.group(3));	// nur bei "end" verwenden
            
            if ("start".equals(type))
            {
                // Überprüfe auf Fehler in der Logik des Programmablaufs
                if (firma == 0 && statusContext.isStatusMapEmpty() == false)
                {
                    logger.error("Eine Start-Meldung der Firma 0 ging ein obwohl die Map nicht leer ist. Hier muss ein Fehler vorliegen");
                    logger.warn("Die Status-Map wird geleert");
                    // Clears both the file and the context, then falls through to create a fresh
                    // global entry below.
                    clearAll();
                }
                else if (firma != 0 && statusContext.isStatusMapEmpty() == true)
                {
                    logger.error("Eine Start-Meldung der Firma " + firma + " ging ein, aber es wurde noch keine Meldung mit der Firma 0 abgegeben. Hier muss ein Fehler vorliegen");
                    logger.error("Der Aufruf wird ignoriert da die Daten nicht konsistent sind");
                    return ProtocolReturn.ErrorReturn("Meldung einer Firma ohne vorherige globale Start-Meldung");
                }
                else if (statusContext.statusMapContainsKey(firma) == true)
                {
                    logger.error("Die Start-Meldung der Firma " + firma + " war bereits eingegangen");
                    return ProtocolReturn.ErrorReturn("Start-Meldung der Firma " + firma + " war bereits bekannt");
                }
                else if (statusContext.getCurrentStatus() != null)
                {
                    if (statusContext.getCurrentStatus().getFirma() == firma)
                    {
                        logger.warn("Die Start-Meldung zu Firma " + firma + " war bereits bekannt und wird ignoriert");
                        return ProtocolReturn.ErrorReturn("Start-Meldung zu Firma " + firma + " war bereits bekannt");
                    }
                    else
                    {
                        logger.warn("Eine Start-Meldung ging ein obwohl eine andere Session noch nicht beendet wurde");
                        logger.warn("Erwartet: Close-Meldung von " + statusContext.getCurrentStatus().getFirma());
                        logger.warn("Erhalten: Start-Meldung von " + firma);
                        logger.warn("Schließe die vorherige Session mit einem Fehler ab");
                        
                        // The closed run keeps its map entry with end time and failure, so it
                        // still appears in the next JSON report.
                        statusContext.getCurrentStatus().setEnd(System.currentTimeMillis());
                        statusContext.getCurrentStatus().setSuccess(false);
                        statusContext.setCurrentStatus(null);
                    }
                }
                
                // Übergreifende Start-Meldung
                if (firma == 0)
                {
                    logger.info("Das DMS meldet den Start der Nachtverarbeitung");
                    
                    // The global entry is stored but not made current. Company runs use the
                    // current slot, and the global end message later fetches entry 0 explicitly.
                    StatusData global = new StatusData(firma);
                    global.setStart(System.currentTimeMillis());
                    global.setEnd(0L);
                    global.setSuccess(false);
                    
                    statusContext.setPutStatus(firma, global);
                    
                    // Es wird geprüft ob Clients angemeldet sind
                    // Wenn zu dieser Zeit Clients aktiv sind wird dies gesondert Protokolliert                    
                    ServerContext serverContext = ServerContext.getSingleInstance();
                    // Copies the engine's session collection into a new list before iterating it.
                    List<ClientSession> clientSessions = new ArrayList<>(serverContext.getClientEngine().getClientSessions());
                    if (clientSessions.size() != 0)
                    {
                        StringBuilder buf = new StringBuilder();
                        
                        for (ClientSession clientSession : clientSessions)
                        {
                            buf.append("Client: "+clientSession.getLogIdent()).append("\n");
                            for (LoginSession loginSession : clientSession.getLoginSessions())
                            {
                                // Prefers the employee's full name and falls back to the user name
                                // when no employee is attached; the login is appended in both
                                // cases.
                                EmployeeDto mitarbeiter = loginSession.getMitarbeiter();
                                buf.append("\tAnwender: ");
                                if (mitarbeiter != null)
                                    buf.append(mitarbeiter.getFullName());
                                else
                                    buf.append(loginSession.getUser().getUserName());
                                buf.append(" (").append(loginSession.getUser().getUserLogin()).append(")").append("\n");
                                
                                for (ApplicationSession applicationSession : loginSession.getApplicationSessions())
                                    buf.append("\t\t- ").append(applicationSession).append("\n");
                            }
                        }
                        
                        nachtroutineLog.warn("Die Nachtroutine startet während noch aktive DMS-Sitzungen laufen! Es folgt eine Liste aller aktiven Logins mit ihren geöffneten Applikationen\n" + buf.toString());
                    }
                    
                    // Lists files still open under the DMS data path; each one is written with its
                    // mode, lock count and accessor.
                    List<OpenFile> openFiles = Utils.listOpenFiles(serverContext.getDmsEngine().getDmsDatenPath());
                    if (openFiles.size() > 0)
                    {
                        StringBuilder buf = new StringBuilder();
                        
                        for (OpenFile openFile : openFiles)
                            buf.append("\t+ "+openFile.getOpenFile()+", Modus:"+openFile.getOeffnungsmodus()+", Sperren:"+openFile.getSperrungsanzahl()+", Zugriff durch:"+openFile.getZugriffDurch()).append("\n");
                        
                        nachtroutineLog.warn("Es sind noch Dateien offen die Probleme während der Nachtroutine verursachen können! Es folgt eine Liste der noch geöffneten Dateien\n" + buf.toString());
                    }
                }
                else
                {
                    logger.info("Das DMS beginnt mit der Nachtverarbeitung in Firma " + firma);
                    
                    // Creates the company entry, stores it in the map and makes it current. An end
                    // value of 0 marks it as still open, which buildStatusInformation uses to omit
                    // end and success.
                    statusContext.setCurrentStatus(new StatusData(firma));
                    statusContext.setPutStatus(firma, statusContext.getCurrentStatus());
                    statusContext.getCurrentStatus().setStart(System.currentTimeMillis());
                    statusContext.getCurrentStatus().setEnd(0L);
                    statusContext.getCurrentStatus().setSuccess(false);
                }
            }
            else	// end
            {
                // Ende-Meldung ohne jeglichen vorherigen Start
                if (statusContext.isStatusMapEmpty() == true)
                {
                    logger.error("Ende-Meldung ohne jeglichen vorherigen Start. Meldung wird ignoriert");
                    return ProtocolReturn.ErrorReturn("Ende-Meldung ohne jeglichen vorherigen Start");
                }
                
                // Übergreifende Ende-Meldung
                if (firma == 0)
                {
                    if (success)
                        logger.info("Das DMS meldet den Abschluss der Nachtverarbeitung");
                    else
                        logger.warn("Das DMS meldet den Abschluss der Nachtverarbeitung mit Fehlern!");
                    
                    // Any company run still open is closed as failed first, so the global end
                    // leaves no dangling company run.
                    if (statusContext.getCurrentStatus() != null)
                    {
                        logger.warn("Eine übergreifende Ende-Meldung ging ein, obwohl noch eine andere Session aktiv war");
                        logger.warn("Erwartet: Close-Meldung von " + statusContext.getCurrentStatus().getFirma());
                        logger.warn("Erhalten: Übergreifende Close-Meldung");
                        logger.warn("Schließe die vorherige Session mit einem Fehler ab");
                        
                        statusContext.getCurrentStatus().setEnd(System.currentTimeMillis());
                        statusContext.getCurrentStatus().setSuccess(false);
                        statusContext.setCurrentStatus(null);
                    }
                    
                    // Makes the global entry current so that the shared closing steps below set
                    // its end time and success.
                    statusContext.setCurrentStatus(statusContext.getStatus(0));
                }
                else
                {
                    if (success)
                        logger.info("Das DMS hat die Nachtverarbeitung in Firma " + firma + " abgeschlossen");
                    else
                        logger.warn("Das DMS hat die Nachtverarbeitung in Firma " + firma + " mit Fehlern abgeschlossen");
                    
                    // Ende-Meldung zu Firma ohne vorherigen Start
                    if (statusContext.getCurrentStatus() == null)
                    {
                        logger.error("Ende-Meldung zu Firma "+firma+" ohne vorherigen Start. Meldung wird ignoriert");
                        return ProtocolReturn.ErrorReturn("Ende-Meldung zu Firma "+firma+" ohne das zuvor eine Start-Meldung einging");
                    }
                    
                    // Ende-Meldung einer falschen Firma
                    if (firma != statusContext.getCurrentStatus().getFirma())
                    {
                        logger.error("Ende-Meldung einer falschen Firma (Firma "+firma+") ging ein. Meldung wird ignoriert da hier kein logischer Schluss gezogen werden kann");
                        return ProtocolReturn.ErrorReturn("Ende-Meldung zu Firma "+firma+" wurde gemeldet, erwartet wurde jedoch Firma "+statusContext.getCurrentStatus().getFirma());
                    }
                }
                
                // Closing step shared by both branches: stamps the end time, stores the reported
                // result and frees the current slot for the next start.
                statusContext.getCurrentStatus().setEnd(System.currentTimeMillis());
                statusContext.getCurrentStatus().setSuccess(success);
                statusContext.setCurrentStatus(null);
            }
            
            // Only accepted messages reach this point. Each rejected one has already returned
            // without marking the context dirty or writing the file.
            statusContext.setDirty(true);
            
            // schreibt die temp data
            saveTempData();
            
            return ProtocolReturn.OkReturn;
        }
        else
        {
           // Input that does not match the pattern gets an error reply and leaves the context
           // untouched.
           logger.warn("Unbekanntes Kommando: " + input);
           return ProtocolReturn.ErrorReturn("Unbekanntes Kommando");
        }
    }

    @Override
    public String getName()
    {
        return "nachtroutine";
    }

    @Override
    public synchronized JSONObject pullStatus(Interval interval)
    {
        JSONObject data = null;
        
        // The early daily poll reports once per change. If the global run has no end yet, it flags
        // the run as still running so that continuous polls keep reporting; otherwise it clears
        // everything after building the report.
        if (interval == Interval.EarlyDaily)
        {
            if (statusContext.isDirty())
            {
                // aktualisiert die Daten
                data = buildStatusInformation();
                
                // überprüft ob die Übergreifende Nachtverarbeitung abgeschlossen ist
                if (statusContext.getStatus(0).getEnd() == 0L)
                    statusContext.setStillRunning(true);
                else
                    clearAll();
                
                // Info wurde übermittelt, alles okay
                statusContext.setDirty(false);
            }
        }
        else if (interval == Interval.Continuous)
        {
            // Nur Aktualisieren wenn noch etwas am laufen ist
            if (statusContext.isDirty() && statusContext.isStillRunning())
            {
                // Continuous polls report only while the run is flagged as still running and
                // something changed, and they clear the state as soon as the global entry has an
                // end time.
                data = buildStatusInformation();
                
                // überprüft ob die Übergreifende Nachtverarbeitung abgeschlossen ist
                if (statusContext.getStatus(0).getEnd() != 0L)
                    clearAll();
                
                // Info wurde übermittelt, alles okay
                statusContext.setDirty(false);
            }
        }
        
        // Null means there is nothing to report for this interval.
        return data;
    }
    
    /**
     * Builds one JSON object per stored company, keyed "global" for 0 and by the digit for 1 to 9,
     * or returns null for an empty map. Example: with entry 0 still open and entry 2 ended
     * successfully, the result has "global" with only "start", and "2" with "start", "end" and
     * "success" set to true.
     */
    private JSONObject buildStatusInformation()
    {
        JSONObject data = null;
        
        if (statusContext.isStatusMapEmpty() == false)
        {
            data = new JSONObject();
            
            // The loop bound matches the single-digit company numbers that the protocol accepts.
            for (int i=0; i<10; ++i)
            {
                if (statusContext.statusMapContainsKey(i) == true)
                {
                    StatusData status = statusContext.getStatus(i);
                    JSONObject firma = new JSONObject();
                    
                    if (i == 0)
                        data.put("global", firma);
                    else
                        data.put(""+i, firma);
                    
                    firma.put("start", status.getStart());
                    // An end of 0 is the open marker, so open runs carry no end or success keys.
                    if (status.getEnd() != 0L)
                    {
                        firma.put("end", status.getEnd());
                        firma.put("success", status.isSuccess());
                    }
                }
            }
        }
        return data;
    }
    
    /**
     * Löscht Temp-Dateien und setzt die Daten im StatusContext zurück
     */
    private void clearAll()
    {
        // löscht die temporäre Datei
        dataFile.delete();
        // löscht alle Daten aus dem Objekt
        statusContext.clearAll();
    }
    
    /**
     * Restores the context from the file if it exists. Any read or cast failure is logged, the
     * file is deleted and statusContext is left to be created empty below.
     */
    private void loadTempData()
    {
        if (dataFile.exists())
        {
            ObjectInputStream oIn = null;
            FileInputStream fIn = null;
            
            try
            {
                fIn = new FileInputStream(dataFile);
                oIn = new ObjectInputStream(fIn);
                statusContext = (StatusContext)oIn.readObject();
            }
            catch (Exception e)
            {
                logger.error("Die temporären Daten konnten nicht geladen werden und wurden verworfen", e);
                if (fIn!=null)
                    try {fIn.close();} catch (IOException ex) { }
                dataFile.delete();
            }
            finally
            {
                if (oIn!=null)
                    try {oIn.close();} catch (IOException e) { }
            }
        }
        
        // Covers both a missing file and a failed load.
        if (statusContext==null)
            statusContext = new StatusContext();
    }
    
    /**
     * Writes the whole context over the file each time. On any failure it logs the error and tries
     * to delete the file, while the in-memory context stays as it is.
     */
    private void saveTempData()
    {
        ObjectOutputStream oOut = null;
        
        try
        {
            oOut = new ObjectOutputStream(new FileOutputStream(dataFile));
            oOut.writeObject(statusContext);
            oOut.flush();
        }
        catch (Exception e)
        {
            logger.error("Die temporären Daten konnten nicht geschrieben werden", e);
            dataFile.delete();
        }
        finally
        {
            if (oOut!=null)
                try {oOut.close();} catch (IOException e) { }
        }
    }
}
