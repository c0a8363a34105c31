package de.pridanex.core.service.manufacturer.fca.csi;

import de.pridanex.api.http.HTTPServerException;
import de.pridanex.api.plugin.PluginContext;
import de.pridanex.api.plugin.backend.Menu;
import de.pridanex.api.plugin.params.ComboboxParameterValue;
import de.pridanex.api.plugin.params.SimpleComboboxParameter;
import de.pridanex.api.plugin.params.SimpleTextParameter;
import de.pridanex.api.spool.Spooler;
import de.pridanex.api.spool.SpoolerException;
import de.pridanex.core.service.manufacturer.fca.StartException;
import de.pridanex.shared.security.UserRole;

import org.apache.log4j.Logger;

/**
 * This class wires up the CSI plugin: backend settings for the target server and SFTP login, a
 * spooler "csi" whose processor uploads queued entries, and the HTTP handler "fiatCSI".
 */
public class CSIContext {
    
    private final static Logger logger = Logger.getLogger(CSIContext.class);
    
    /**
     * Konstante für den Serverparameter zur Angabe des Zielservers. Kann aktuell "FIAT" oder "TEST" 
     * als Wert enthalten
     */
    final static String BACKEND_PARAM_SERVER = "csi.server";
    /**
     * Konstante für die Lokale Einstellungen zur Angabe des Benutzernamens
     */
    final static String BACKEND_PARAM_LOGIN = "csi.login";
    /**
     * Konstante für die lokale Einstellung zur Angabe des Passwortes
     */
    final static String BACKEND_PARAM_PASSWORD = "csi.password";
    
    /**
     * Hostnamen des SFTP-Servers für die Übertragung
     */
    final static String SFTP_SERVER_HOST_FIAT = "crn-fiat.de";
    /**
     * Port des SFTP-Servers
     */
    final static int SFTP_SERVER_PORT_FIAT = 22;
    /**
     * Remotepath, in welchem die Dateien auf dem Zielserver liegen sollen
     */
    final static String SFTP_REMOTEPATH_FIAT = "/";
    
    /**
     * Hostname des SFTP-Testservers
     */
    final static String SFTP_SERVER_HOST_TEST = "sftp-test.example";
    /**
     * Port des SFTP-Servers
     */
    final static int SFTP_SERVER_PORT_TEST = 37290;
    /**
     * Remotepath des Testservers
     */
    final static String SFTP_REMOTEPATH_TEST = "/home";
    
    /**
     * interner Kontext des Plugins
     */
    private PluginContext pluginContext;
    
    /**
     * Protokollhandler für den HTTPServer
     */
    private CSIProtocolHandler protocolHandler;
    
    /**
     * Abteilung, welche für die Abarbeitung der Dateien verantwortlich ist
     */
    private CSISpoolerProcessor spoolerProcessor;
    
    /**
     * Datenspeicher, in welchem die FIAT-Dateien zwischengespeichert werden
     */
    private Spooler senderSpooler;
    
    
    /**
     * Konstruktor
     * 
     * @param pluginContext Referenz auf den Kontext des Plugins
     */
    public CSIContext(PluginContext pluginContext) {
        this.pluginContext = pluginContext;
    }
    
    
    /**
     * Startet das Plugin und macht es verfügbar, so dass es Daten entgegen nehmen und verarbeiten kann und
     * Einstellungen gesetzt werden können
     * 
     * @throws StartException Im Falle eines Fehlers
     */
    public void startPlugin() throws StartException {
        try {
            Menu backend = pluginContext.getWebBackend().getMenu();
            
            // Combobox für die Auswahl des Zielservers hinzufügen
            SimpleComboboxParameter server = new SimpleComboboxParameter(UserRole.SuperAdmin, "Server", pluginContext, 
                    BACKEND_PARAM_SERVER, false);
            server.setParameterDescription("Einstellung des Zielservers.<br>Den Testserver ausschließlich zu lokalen "
                    + "Testzwecken verwenden!");
            // Wertebereich setzen
            server.addComboboxParameterValue(new ComboboxParameterValue("Live-Server", "FIAT"));
            server.addComboboxParameterValue(new ComboboxParameterValue("Test-Server", "TEST"));
            backend.addParameter(server);
            
            // Parameter für die SFTP-Logindaten hinzufügen
            SimpleTextParameter loginUserParam = new SimpleTextParameter(UserRole.Admin, "[CSI] Zugangsdaten: Benutzername", 
                    pluginContext, BACKEND_PARAM_LOGIN);
            SimpleTextParameter passwordParam = new SimpleTextParameter(UserRole.Admin, "[CSI] Zugangsdaten: Passwort", pluginContext, 
                    BACKEND_PARAM_PASSWORD);
            
            backend.addParameter(loginUserParam);
            backend.addParameter(passwordParam);
            
            final String login = pluginContext.getProperty(BACKEND_PARAM_LOGIN);
            final String password = pluginContext.getProperty(BACKEND_PARAM_PASSWORD);
            
            // Missing credentials only produce a warning here, so the plugin still starts and
            // accepts data. Sending is stopped by the same check in
            // CSISpoolerProcessor.startProcess.
            if (login == null || password == null || "".equals(login) || "".equals(password)) {
                logger.warn("Es wurden noch keine Logindaten gesetzt! Meldungen werden entgegen genommen, können aber erst versendet werden, wenn "
                        + "die Logindaten gesetzt wurden");
            }
            
            // Spooler-Prozessor, welcher die Daten an den SFTP-Server überträgt, anmelden
            this.spoolerProcessor = new CSISpoolerProcessor(this.pluginContext);
            
            // Spooler für die Datensendungen anfordern
            this.senderSpooler = pluginContext.getServerContext().getSpoolerEngine().createSpooler("csi");
            // The spooler and its processor are set up before the HTTP handler is registered. The
            // handler receives this context and can call enqueueEntity.
            this.senderSpooler.setSpoolerProcessor(this.spoolerProcessor);
            
            
            // Protokollhandler anmelden, welcher die FIAT-Daten empfängt
            this.protocolHandler = new CSIProtocolHandler(this, pluginContext.getServerContext().getPathToDMSTmpDir());
            // Handler an den HTTP-Server weiterreichen
            this.pluginContext.getServerContext().getHttpServer().addServletProtocolHandler("fiatCSI", this.protocolHandler);

        } 
        catch (HTTPServerException e) {
            // Both failures are wrapped in StartException. Steps completed before the failure are
            // not rolled back.
            throw new StartException("Fehler bei der Anbindung des ProtocolHandlers", e);
        }
        catch (SpoolerException e) {
            throw new StartException("Fehler bei der Anfrage des Spoolers", e);
        }
    }

    
    
    
    /**
     * Hängt die angegebene Entität in den Spooler zur Übertragung auf den Server ein
     * 
     * @param entity Referenz auf ein Objekt vom Type {@link CSITransferEntity}, welche verarbeitet werden soll und somit
     * noch einmal zwischengespeichert wird
     * 
     * @throws SpoolerException Im Falle eines Fehlers
     */
    protected void enqueueEntity(final CSITransferEntity entity) throws SpoolerException {
        // senderSpooler is set only in startPlugin, so calling this before a successful start
        // throws NullPointerException.
        this.senderSpooler.enqueue(entity);
    }
    
    
}
