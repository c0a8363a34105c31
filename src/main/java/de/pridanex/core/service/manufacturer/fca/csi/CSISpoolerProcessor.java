package de.pridanex.core.service.manufacturer.fca.csi;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import de.pridanex.api.plugin.PluginContext;
import de.pridanex.api.spool.ProcessingException;
import de.pridanex.api.spool.SpoolerEntity;
import de.pridanex.api.spool.SpoolerProcessor;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.utils.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * One SSH session is opened per processing run in startProcess. Each entity is uploaded as a ZIP
 * over a fresh SFTP channel in process, and finishProcess closes the session.
 */
public class CSISpoolerProcessor implements SpoolerProcessor {

    private NumberFormat numberFormat = NumberFormat.getNumberInstance();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss.SSS");

    private Logger logger = Logger.getLogger(CSISpoolerProcessor.class);
    
    private String remotePath;
    
    private Session sshSession;
    
    private PluginContext pluginContext;
    
    
    /**
     * Konstruktor
     * 
     * @param pluginContext Referenz auf den Context des Plugins
     */
    public CSISpoolerProcessor(PluginContext pluginContext) {
        this.pluginContext = pluginContext;
        // Debug file names start with a nine-digit, zero-padded, ungrouped sequence, e.g. 42
        // becomes "000000042".
        this.numberFormat.setMinimumIntegerDigits(9);
        this.numberFormat.setGroupingUsed(false);
    }
    

    @Override
    public void startProcess() throws ProcessingException {
        
        try {
            
            // SFTP-Daten für Logindaten zusammensuchen und ermitteln, um welchen Server es sich handelt
            String sftpUsername;
            String sftpPassword;
            String sftpServer = null;
            int sftpPort = 0;
            
            // Logindaten ermitteln
            sftpUsername = this.pluginContext.getProperty(CSIContext.BACKEND_PARAM_LOGIN);
            sftpPassword = this.pluginContext.getProperty(CSIContext.BACKEND_PARAM_PASSWORD);
            
            // Server ermitteln
            if ("TEST".equals(this.pluginContext.getProperty(CSIContext.BACKEND_PARAM_SERVER))) {
                this.logger.warn("Der SFTP-Testserver wird für die Kommunikation verwendet. Benutzername und Passwort werden für "
                        + "diese Meldung angepasst.");
                
                sftpServer = CSIContext.SFTP_SERVER_HOST_TEST;
                sftpPort = CSIContext.SFTP_SERVER_PORT_TEST;
                // Remotepfad anpassen
                this.remotePath = CSIContext.SFTP_REMOTEPATH_TEST;
                
                
                // Logindaten anpassen
                sftpUsername = "sftp-test";
                sftpPassword = "<TEST_SFTP_PASSWORD>";
            }
            else {
                sftpServer = CSIContext.SFTP_SERVER_HOST_FIAT;
                sftpPort = CSIContext.SFTP_SERVER_PORT_FIAT;
                
                // Remotepfad anpassen
                this.remotePath = CSIContext.SFTP_REMOTEPATH_FIAT;                
            }
            
            // The path always ends with "/", e.g. "/home" becomes "/home/".
            if (!this.remotePath.endsWith("/")) {
                this.remotePath = this.remotePath + "/";
            }
            
            // This check runs after the TEST branch, so the test account passes even when no login
            // is configured.
            if (sftpUsername == null || sftpPassword == null || "".equals(sftpUsername) || "".equals(sftpPassword)) {
                throw new ProcessingException("Es wurden noch keine Logindaten für "
                        + "den SFTP-Server gesetzt. Die Daten können nicht gesendet werden!");
            }
            
            // Mit dem Server verbinden
            this.sshSession = connect(sftpServer, sftpUsername, sftpPassword, sftpPort);
        }
        catch (JSchException e) {
            throw new ProcessingException(e);
        }
    }
    
    

    @Override
    public void process(SpoolerEntity entity) throws ProcessingException {
        
        // Entities in this spooler must carry a CSITransferEntity; any other payload fails the
        // cast with ClassCastException.
        final CSITransferEntity csiEntity = (CSITransferEntity) entity.getData();
        
        // Innerhalb der Entität steht der Dateinamen innnhalb der übertragenen Datei
        // Neunamen auf der SFTP-Seite bilden
        String remoteFilename = csiEntity.getFileName();
        // The name must contain a dot. The extension after the last dot is replaced, e.g.
        // "report.v2.xml" becomes "report.v2.zip"; without a dot, substring throws.
        remoteFilename = remoteFilename.substring(0, remoteFilename.lastIndexOf(".")) + ".zip";
        
        ChannelSftp channelSftp = null;
        try {
            // The entry inside the ZIP keeps the original file name.
            final byte[] zipData = this.convertToZIP(csiEntity.getFileName(), csiEntity.getFileData());
            // Datei an den SFTP-Server senden
            BufferedInputStream  in = new BufferedInputStream (new ByteArrayInputStream(zipData));
            
            // A new channel is opened on the session from startProcess, so startProcess must have
            // succeeded first.
            channelSftp = (ChannelSftp) this.sshSession.openChannel("sftp");
            channelSftp.connect();
            // cd is repeated for every file because each new channel starts in the login
            // directory.
            channelSftp.cd(this.remotePath);
            channelSftp.put(in, remoteFilename);
            in.close();
            
            // The debug copy is written only after a successful upload.
            LoggerUtils.info(this.logger, "Datei " + remoteFilename + " wurde an den Fiat SFTP-Server übertragen");
            
            // Datei ebenfalls im Debugmodus speichern
            this.saveToDebug(zipData);
        } 
        catch (IOException e) {
            this.logger.error("Fehler während der Übertragung der Datei " + remoteFilename + " an den Fiat SFTP-Server: " 
                    + e.getLocalizedMessage());
            throw new ProcessingException(e);
        }
        catch (SftpException e) {
            this.logger.error("Fehler während der Übertragung der Datei " + remoteFilename + " an den Fiat SFTP-Server: " 
                    + e.getLocalizedMessage());
            throw new ProcessingException(e);
        }
        catch (JSchException e) {
            this.logger.error("Fehler während der Übertragung der Datei " + remoteFilename + " an den Fiat SFTP-Server: " 
                    + e.getLocalizedMessage());
            throw new ProcessingException(e);
        }
        finally {
            // The channel is closed on both success and failure; the session stays open for the
            // next entity.
            if (channelSftp != null) {
                channelSftp.disconnect();
            }
        }
        
    }
    
    
    /**
     * Speichert die zu sendende Datei unter einem neuen Namen in das Debug-Verzeichniss des Plugins
     * 
     * @param zipData Enthält die zu speichernden Rohdaten. Es wird davon ausgegangen, dass die Rohdaten bereits in 
     * ZIP komprimiert wurden
     */
    private void saveToDebug(final byte[] zipData) {
        // Debug copies are written only in debug mode. Write errors are logged and never fail the
        // transfer.
        if (!this.pluginContext.isDebugEnabled()) {
            return;
        }
        
        final int id = this.pluginContext.getSequencer().nextSequence();
        // Example: sequence 7 gives "000000007.<yyyyMMddHHmmss.SSS>.zip", with the timestamp down
        // to milliseconds.
        final String debugFilename = this.numberFormat.format(id) + "." + this.dateFormat.format(new Date()) + ".zip";
        
        
        File debugDir = new File(this.pluginContext.getPluginWorkDirectory(), "debug");
        // The mkdir result is ignored. An unusable directory shows up as an IOException when the
        // file is opened.
        debugDir.mkdir();
        File debugFile = new File(debugDir, debugFilename);
        
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(debugFile);
            
            out.write(zipData);
            
            out.close();
        }
        catch (IOException e) {
            LoggerUtils.error(this.logger, "Debugdatei ''{0}'' konnte nicht zum schreiben eröffnet werden: {1}", 
                    debugFile.getAbsolutePath(), e.getLocalizedMessage());
        }
        finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                }
                catch (IOException unused) {
                    // Fehler beim Schließen wird ignoriert
                }
            }
        }
    }
    
    
    /**
     * Wandelt die als String übergebenen Daten in ein ZIP-komprimiertes Bytearray um
     * 
     * @param fileName Nimmt den Namen auf, welcher in der zukünftigen ZIP-Datei verwendet werden soll
     * @param content Nimmt den Inhalt des Strings auf
     * @return Das erstellte Bytearray wird hierüber zurückgegeben
     * @throws IOException Im Falle eines Fehlers
     */
    private byte[] convertToZIP(String fileName, String content) throws IOException {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        // The content is encoded as UTF-8 and written as a single ZIP entry.
        ByteArrayInputStream bIn = new ByteArrayInputStream(content.getBytes("UTF-8"));
        ZipOutputStream zos = new ZipOutputStream(bOut);
        
        ZipEntry ze = new ZipEntry(fileName);
        zos.putNextEntry(ze);

        final byte[] buffer = new byte[4096];
        int len;
        // The copy uses 4 KB chunks; read returns -1 at the end of the array.
        while ((len = bIn.read(buffer)) > 0) {
            zos.write(buffer, 0, len);
        }
        bIn.close();
        zos.closeEntry();
        
        // close
        zos.close();
        
        // The bytes are taken only after close, which writes the ZIP central directory; taken
        // earlier they would be an incomplete archive.
        return bOut.toByteArray();
    }

    
    @Override
    public void finishProcess() {
        try {
            if (this.sshSession != null) {
                LoggerUtils.trace(this.logger, "finishProcess() - Verbindung wird geschlossen");
                this.sshSession.disconnect();
            }
        }
        finally {
            // The session is cleared even if disconnect throws, so a later run has to go through
            // startProcess again.
            this.sshSession = null;
        }
    }
    
    /**
     * Stellt eine Verbindung zum Server her und loggt sich ein
     * 
     * @param host Hostname des Zielserver
     * @param user Benutzername
     * @param pass Passwort
     * @param port Port auf welchem der Zielserver erreich werden kann
     * 
     * @return Erfolgreich verbundener Kanal
     * @throws JSchException Im Falle eines Fehlers
     */
    private Session connect(final String host, final String user, final String pass, final int port) throws JSchException {
        LoggerUtils.trace(this.logger, "connect() - Aufbau einer Verbindung");
        
        // Bekannte Hostschlüssel laden. With StrictHostKeyChecking=yes, an unknown or changed host
        // key makes connect fail.
        JSch jsch = Utils.createJSchWithKnownHosts();
        
        Session connection = jsch.getSession(user, host, port);
        
        // Passwort setzen
        if (pass != null) {
            connection.setPassword(pass);
        }
        
        Hashtable<String, String> config = new Hashtable<>();
        config.put("StrictHostKeyChecking", "yes");
        connection.setConfig(config);
        
        // Verbindung auf Timeout setzen
        connection.connect(60000/* 60 Sekunden */);
        
        // The session was connected with a 60000 ms timeout. It is returned open and stays open
        // until finishProcess disconnects it.
        return connection;
    }
    
}
