/*
 * Uploads local files to a remote server over FTP, FTPS or SFTP, on request through the generic
 * servlet interface or by direct call. genericServletRequest hands the request to
 * simpleFileUploadGenericRequest, which builds a SimpleFileUploadParameter and passes it to
 * simpleFileUpload; that method picks the Commons Net client for FTP and FTPS and JSch for SFTP.
 * Both upload paths follow the same steps: check the connection data, connect, take the server's
 * working directory as root, then for each file resolve its target directory, apply skip,
 * temp-file and delete rules and send it. The session is closed in a finally block.
 */
package de.pridanex.core.microservices.filetransfer;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.ServerContext;
import de.pridanex.core.dms.DMSEngine;
import de.pridanex.core.generic.GenericServletParameter;
import de.pridanex.core.microservices.AbstractMicroservice;
import de.pridanex.core.utils.Utils;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.log4j.Logger;
import org.json.JSONObject;

public class FileTransferService extends AbstractMicroservice
{
   private static Logger logger = Logger.getLogger(FileTransferService.class);

   /**
    * Timeout in milliseconds (30 s); it is used as the FTP data timeout and as the socket timeout
    * of the SSH session.
    */
   private static int DATA_TIMEOUT = 30000;

   /**
    * Taken from the server context in the constructor; only its base path is used, as input to the
    * parameter parser.
    */
   private DMSEngine dmsEngine;

   /**
    * Opens and connects a JSch SSH session; the caller must open the SFTP channel on it and
    * disconnect the session afterwards.
    */
   private static Session connectSFTP(String host, String user, String pass, int port) throws JSchException
   {
      LoggerUtils.trace(logger, "connect() - Aufbau einer Verbindung");

      // Nur Rechner, deren Hostschlüssel in known_hosts steht, erhalten Kennwort und Daten
      JSch jsch = Utils.createJSchWithKnownHosts();
      // The session is only created here; no network traffic occurs until connect() is called
      // below.
      Session connection = jsch.getSession(user, host, port);

      // With a null password no password is set on the session, though both upload paths reject an
      // empty password before they get here.
      if (pass != null) {
         connection.setPassword(pass);
      }

      Hashtable<String, String> config = new Hashtable<>();
      // With strict checking JSch refuses any host whose key is not already known, instead of
      // adding it without asking.
      config.put("StrictHostKeyChecking", "yes");
      connection.setConfig(config);
      // Connect timeout of 60000 ms; a host that does not answer within 60 s raises a
      // JSchException.
      connection.connect(60000);
      return connection;
   }

   /**
    * Takes the DMS engine from the context once, so each request uses the same engine instance.
    */
   public FileTransferService(ServerContext serverContext)
   {
      super(serverContext);
      this.dmsEngine = serverContext.getDmsEngine();
   }

   @Override
   public String getModuleName()
   {
      return "Core::FileTransfer";
   }

   @SuppressWarnings("unused")
   private FileTransferService()
   {
      super(null);
   }

   // ---------------------------------------------------------------------- //
   // GenericServletRequest
   // ---------------------------------------------------------------------- //
   @Override
   public GenericServletResponse genericServletRequest(String method, GenericServletParameter parameter) throws GenericException
   {
      JSONObject params = parameter.getRequestParameter();
      ClientSession clientSession = parameter.getClientSession();
      LoginSession loginSession = parameter.getLoginSession();

      // Dispatch by method name; only "simpleFileUpload" is supported, and any other name ends in
      // a GenericException naming the method.
      switch (method) {
         case "simpleFileUpload":
            return simpleFileUploadGenericRequest(params, clientSession, loginSession);
         default:
            throw new GenericException("Unbekannte Funktion " + method);
      }
   }

   // ---------------------------------------------------------------------- //
   // simpleFileUpload
   // ---------------------------------------------------------------------- //
   private GenericServletResponse simpleFileUploadGenericRequest(JSONObject params, ClientSession clientSession, LoginSession loginSession) throws GenericException
   {
      try
      {
         // The parser gets the DMS base path as a Path along with the JSON parameters; parse and
         // upload errors both reach the catch below.
         this.simpleFileUpload(SimpleFileUploadParameter.parse(params, dmsEngine.getDmsBasePath().toPath()));
      }
      catch (FileTransferException | IOException e)
      {
         throw new GenericException("Fehler bei der Datenübertragung: " + e.getLocalizedMessage(), e);
      }
      // Reached only if every file was uploaded or skipped without an exception; the caller gets
      // an empty response.
      return GenericServletResponse.VOID;
   }

   /**
    * Public entry point that can be used without the servlet layer; it passes
    * FileTransferException and IOException straight through to its caller.
    */
   public void simpleFileUpload(SimpleFileUploadParameter parameter) throws FileTransferException, IOException
   {
      switch (parameter.getProtocol())
      {
         // FTP and FTPS share one method; there the protocol only decides whether an FTPSClient is
         // created.
         case FTP:
         case FTPS:
            simpleFileUploadFTP(parameter);
            break;
         case SFTP:
            simpleFileUploadSFTP(parameter);
            break;
         default:
            throw new FileTransferException("Unbekanntes Übertragungsprotokoll: " + parameter.getProtocol());
      }
   }

   /**
    * Runs the whole FTP/FTPS upload on one connection; the first failing file aborts the rest, and
    * files sent before it stay on the server.
    */
   private void simpleFileUploadFTP(SimpleFileUploadParameter parameter) throws FileTransferException, IOException
   {
      // Den Remote-Server nicht nach aussen leiten, dadurch würde man den
      // Übergabeparameter nach dem Aufruf ändern
      String host = parameter.getHost();
      int port = parameter.getPort();
      String username = parameter.getUsername();
      String password = parameter.getPassword();

      String remotePath = parameter.getRemotePath();
      // Example: a remote path "out\\daily" becomes "out/daily", because FTP paths use forward
      // slashes.
      if (remotePath != null) {
         // Korrektur
         remotePath = remotePath.replace('\\', '/');
      }

      // Lokale Parameter
      boolean delete = parameter.isDelete();
      boolean renameAfterUpload = parameter.isRenameAfterUpload();
      OverrideMode overrideMode = parameter.getOverrideMode();

      List<UploadFile> uploadFiles = parameter.getUploadFiles();

      // Parameter Prüfen
      if (host == null || "".equals(host)) {
         throw new FileTransferException("Es wurde kein Host angegeben");
      }
      if (username == null || "".equals(username)) {
         throw new FileTransferException("Es wurde kein Benutzer angegeben");
      }
      if (password == null || "".equals(password)){
         throw new FileTransferException("Es wurde kein Passwort angegeben");
      }
      if (uploadFiles.size() == 0) {
         throw new FileTransferException("Es wurden keine Dateien für den Upload angegeben");
      }
      // Port 0 means no port was given, so the standard FTP control port 21 is used, also for
      // FTPS.
      if (port == 0) {
         port = 21;
      }
      // An empty or missing remote path becomes ".", which the file loop below maps to the
      // server's working directory after login.
      if (remotePath == null || "".equals(remotePath)) {
         remotePath = ".";
      }

      // Sum of all file sizes, used only for the log line; Utils.humanReadableByteCount formats it
      // for reading.
      long transferringBytes = uploadFiles.stream().mapToLong(f -> f.getSize()).sum();
      LoggerUtils.info(logger, "{0}-Upload von {1} {2} auf Host: {3} (port: {4}). Übertragungsmodus: {6}, Datei-Modus: {7}. Gesamtgröße der zu übertragenenden Daten: {5}", parameter.getProtocol(), uploadFiles.size(), uploadFiles.size() > 1 ? "Dateien" : "Datei", host, port, Utils.humanReadableByteCount(transferringBytes, false), parameter.isFtpPassiveMode() ? "PASSIV" : "AKTIV", parameter.getFtpFileType());

      // The FTPS client is a subclass of FTPClient, so the code below works on both through the
      // same variable.
      FTPClient ftpClient = null;
      if (parameter.getProtocol() == Protocol.FTPS) {
         ftpClient = new FTPSClient();
      }
      else {
         ftpClient = new FTPClient();
      }

      // Ob der Upload erfolgreich war
      boolean success = false;

      try
      {
         // Opens only the control connection; login and data settings follow on this connection.
         ftpClient.connect(host, port);

         // Bei FTPS: Sichere Übertragung aller Daten
         if (parameter.getProtocol() == Protocol.FTPS && ftpClient instanceof FTPSClient)
         {
            FTPSClient ftpsClient = (FTPSClient)ftpClient;
            // PBSZ 0 followed by PROT P asks the server to encrypt the data channel as well, not
            // just the control channel.
            ftpsClient.execPBSZ(0);
            ftpsClient.execPROT("P");
         }

         // Data-Timeout setzen
         ftpClient.setDataTimeout(DATA_TIMEOUT);

         // Einloggen
         if (!ftpClient.login(username, password))
         {
            // The server's last reply is added so the cause of a failed login appears in the error
            // message.
            throw new FileTransferException("Login fehlgeschlagen: " + ftpClient.getReplyString().trim());
         }
         // Binär als Dateiformat setzen
         if (parameter.getFtpFileType() == FTPFileType.BINARY)
         {
            logger.debug("Setze den BINARY-Dateityp zur Übertragung an den Server");
            // A false return means the server refused TYPE I; without binary mode, line endings
            // could be changed during transfer.
            if (!ftpClient.setFileType(FTP.BINARY_FILE_TYPE))
            {
               throw new FileTransferException("Wechsel in den Binärmodus fehlgeschlagen: " + ftpClient.getReplyString().trim());
            }
         }
         else {
            // No TYPE command is sent here, so the Commons Net default file type (ASCII) stays in
            // effect.
            logger.debug("Setze den ASCII-Dateityp zur Übertragung an den Server");
         }

         // Passiv-Modus setzen
         if (parameter.isFtpPassiveMode())
         {
            logger.debug("Verwende den Passiv-Modus als Verbindungsart");
            // This sets only a client-side flag; from now on every data connection is opened by
            // the client to the port the server announces.
            ftpClient.enterLocalPassiveMode();
         }
         else {
            logger.debug("Verwende den Aktiv-Modus als Verbindungsart");
         }

         // The working directory right after login serves as the base for all relative target
         // paths in the loop.
         String rootPath = ftpClient.printWorkingDirectory();
         logger.trace("Server Root-Pfad: " + rootPath);

         for (UploadFile uploadFile : uploadFiles)
         {
            // Es kann zu jeder Datei eine Ziel-Pfalzangabe die dann überschreibt angegeben werden
            OverrideMode localOverrideMode = uploadFile.getOverrideMode() != null ? uploadFile.getOverrideMode() : overrideMode;
            // Per-file values take precedence; a null on the file falls back to the request-wide
            // setting, for delete as well as override mode.
            boolean localDelete = uploadFile.getDelete() != null ? uploadFile.getDelete() : delete;

            // A per-file remote path replaces the request path as given; the backslash replacement
            // above only touched the request path.
            String uploadPath = uploadFile.getRemotePath() != null ? uploadFile.getRemotePath() : remotePath;
            // Keine Bewegungen auf '..'
            if (uploadPath.contains("../") || uploadPath.contains("/..") || "..".equals(uploadPath))
            {
               // Examples: "a/../b", "sub/.." and ".." are rejected, which stops the whole upload;
               // a name such as "..data" passes.
               throw new FileTransferException("Keine '..' Pfade erlaubt");
            }

            // Absoluten Pfad setzen
            if (uploadPath.startsWith("/") == false)
            {
               // Example: with root "/home/ftp", "." becomes "/home/ftp" and "out" becomes
               // "/home/ftp/out"; paths that start with "/" are used unchanged.
               if ("".equals(uploadPath) || ".".equals(uploadPath)) {
                  uploadPath = rootPath;
               }
               else {
                  uploadPath = rootPath + "/" + uploadPath;
               }
            }

            // Ist es ein existierendes Verzeichnis?
            if (ftpClient.changeWorkingDirectory(uploadPath) == false)
            {
               // A successful changeWorkingDirectory also makes uploadPath the current directory,
               // which the storeFile and rename calls below depend on.
               throw new FileTransferException("Der angegebene Ziel-Pfad '" + uploadPath + "' ist kein Verzeichnis oder existiert nicht");
            }

            String remoteFilePath = null;
            String tmpUploadFile = null;
            // The temporary name is relative and therefore lands in the current directory, i.e.
            // the target directory checked above.
            if (renameAfterUpload) {
               tmpUploadFile = generateTempUploadFileName(uploadFile.getRemoteName());
            }

            // Zieldatei bestimmen
            if (uploadPath.endsWith("/")) {
               // Example: "/home/ftp/out" and "a.csv" give "/home/ftp/out/a.csv"; the full path is
               // used for the existence check and log output, while the transfer itself uses the
               // bare name.
               remoteFilePath = uploadPath + uploadFile.getRemoteName();
            }
            else {
               remoteFilePath = uploadPath + "/" + uploadFile.getRemoteName();
            }
            LoggerUtils.trace(logger, "Upload der lokalen Datei ''{0}'' nach ''{1}''. Dateigröße: {4}, Überschreibungsmodus: {2}, Löschen nach Upload: {3}", uploadFile.getFile().toString(), remoteFilePath, localOverrideMode, localDelete, Utils.humanReadableByteCount(uploadFile.getSize(), false));

            // Vorhandene Dateien entsprechen handeln
            if (localOverrideMode == OverrideMode.SKIP
                  && ftpClient.listFiles(remoteFilePath).length == 1){
               // A file is treated as present only if the listing returns exactly one entry;
               // skipped files are not deleted locally, since continue jumps past the delete step.
               logger.info("Die Remote-Datei '" + remoteFilePath + "' existiert bereits und ein Überschreiben wurde nicht gewünscht. Überspringe...");
               continue;
            }

            // The local file is opened for reading only and closed by try-with-resources, even
            // when the transfer throws.
            try (BufferedInputStream in = new BufferedInputStream(Files.newInputStream(uploadFile.getFile(), StandardOpenOption.READ))){
               if (tmpUploadFile != null) {
                  logger.trace("Upload via temporärer Datei " + tmpUploadFile);
                  // storeFile returns false if the server rejects the transfer; the reply text is
                  // added to the exception.
                  if (!ftpClient.storeFile(tmpUploadFile, in))
                  {
                     throw new FileTransferException("Es wurde ein Fehler während der Übertragung von der Gegenstelle gemeldet: " + ftpClient.getReplyString().trim());
                  }
                  String replyUpload = ftpClient.getReplyString().trim();
                  logger.trace("Upload nach " + tmpUploadFile + " abgeschlossen. Gegemstelle meldet: " + replyUpload);
                  logger.trace("Umbenennen nach " + remoteFilePath);

                  // Renames from the temporary name to the final name in the current directory, so
                  // the file appears under its final name only once fully written.
                  if (!ftpClient.rename(tmpUploadFile, uploadFile.getRemoteName())) {
                     throw new FileTransferException("Die temporäre Datei " + tmpUploadFile + " konnte nicht nach " + uploadFile.getRemoteName() + " umbenannt werden. Die Gegenstelle meldete: " + ftpClient.getReplyString().trim());
                  }
                  LoggerUtils.info(logger, "Upload der Datei ''{0}'' erfolgreich. Gegenstelle meldet: {1}", uploadFile.getRemoteName(), replyUpload + ", " + ftpClient.getReplyString().trim());
                  logger.trace("Umbenennen nach " + remoteFilePath + " erfolgreich. Gegenstelle meldet: " + ftpClient.getReplyString().trim());
               }

               else {
                  // Without a temp file the data goes straight to the final name, so a reader may
                  // see the file while it is still being written.
                  if (!ftpClient.storeFile(uploadFile.getRemoteName(), in))
                  {
                     throw new FileTransferException("Es wurde ein Fehler während der Übertragung von der Gegenstelle gemeldet: " + ftpClient.getReplyString().trim());
                  }
                  logger.trace("Upload nach " + remoteFilePath + " abgeschlossen");
                  LoggerUtils.info(logger, "Upload der Datei ''{0}'' erfolgreich. Gegenstelle meldet: {1}", uploadFile.getRemoteName(), ftpClient.getReplyString().trim());
               }
            }

            // The local file is deleted only after its upload or rename succeeded; if the transfer
            // throws, the file stays.
            if (localDelete)
            {
               logger.trace("Löschen nach Übertragung: Lokale Datei wird gelöscht.");
               Files.delete(uploadFile.getFile());
            }
         }
         // Set only after the last file, so the finally block can tell a complete run from an
         // aborted one.
         success = true;
         logger.info("Upload abgeschlossen");
      }
      finally
      {
         // On failure the server's last reply is logged before the connection is closed, to help
         // find the cause.
         if (!success)
         {
            if (ftpClient.getReplyString() != null) {
               logger.warn("FTP-Übertragung fehlgeschlagen. Die letzte Meldung des FTP-Servers lautete: " + ftpClient.getReplyString().trim());
            }
            else {
               logger.warn("FTP-Übertragung fehlgeschlagen");
            }
         }
         try
         {
            // IOExceptions from logout and disconnect are ignored so they cannot hide an exception
            // from the try block.
            ftpClient.logout();
         }
         catch (IOException f)
         {
            // do nothing
         }
         try
         {
            // Disconnect runs even if logout failed, so the socket is released in every case.
            ftpClient.disconnect();
         }
         catch (IOException f)
         {
            // do nothing
         }
      }

   }

   /**
    * Runs the whole SFTP upload over one SSH session and one SFTP channel; JSch errors are turned
    * into IOExceptions, while FileTransferExceptions pass through unchanged.
    */
   private void simpleFileUploadSFTP(SimpleFileUploadParameter parameter) throws FileTransferException, IOException
   {
      // Den Remote-Server nicht nach aussen leiten, dadurch würde man den
      // Übergabeparameter nach dem Aufruf ändern
      String host = parameter.getHost();
      int port = parameter.getPort();
      String username = parameter.getUsername();
      String password = parameter.getPassword();

      String remotePath = parameter.getRemotePath();
      if (remotePath != null) {
         // Korrektur
         remotePath = remotePath.replace('\\', '/');
      }

      // Lokale Parameter
      boolean delete = parameter.isDelete();
      boolean renameAfterUpload = parameter.isRenameAfterUpload();
      OverrideMode overrideMode = parameter.getOverrideMode();

      List<UploadFile> uploadFiles = parameter.getUploadFiles();

      // Parameter Prüfen
      if (host == null || "".equals(host)) {
         throw new FileTransferException("Es wurde kein Host angegeben");
      }
      if (username == null || "".equals(username)) {
         throw new FileTransferException("Es wurde kein Benutzer angegeben");
      }
      if (password == null || "".equals(password)){
         throw new FileTransferException("Es wurde kein Passwort angegeben");
      }
      if (uploadFiles.size() == 0) {
         throw new FileTransferException("Es wurden keine Dateien für den Upload angegeben");
      }
      // Port 0 means no port was given, so the standard SSH port 22 is used.
      if (port == 0) {
         port = 22;
      }
      if (remotePath == null || "".equals(remotePath)) {
         remotePath = ".";
      }


      // Total size is computed inline here, only for logging.
      LoggerUtils.info(logger, "{0}-Upload von {1} {2} auf Host: {3} (port: {4}). Gesamtgröße der zu übertragenenden Daten: {5}", parameter.getProtocol(), uploadFiles.size(), uploadFiles.size() > 1 ? "Dateien" : "Datei", host, port, Utils.humanReadableByteCount(uploadFiles.stream().mapToLong(f -> f.getSize()).sum(), false));

      Session session = null;
      ChannelSftp channelSftp = null;
      try
      {
         // Host key checking and the password login both take place in connectSFTP.
         session = connectSFTP(host, username, password, port);
         // Applied after connect, so it does not cover the 60 s connect phase but does cover later
         // reads on the session.
         session.setTimeout(DATA_TIMEOUT);
         // The SFTP channel runs inside the SSH session and must be connected before any file
         // operation.
         channelSftp = (ChannelSftp)session.openChannel("sftp");
         channelSftp.connect();
         // The SFTP working directory after login is the base for relative target paths, as in the
         // FTP upload.
         String rootPath = channelSftp.pwd();
         logger.trace("Server Root-Pfad: " + rootPath);

         for (UploadFile uploadFile : uploadFiles)
         {
            // Es kann zu jeder Datei eine Ziel-Pfalzangabe die dann überschreibt angegeben werden
            OverrideMode localOverrideMode = uploadFile.getOverrideMode() != null ? uploadFile.getOverrideMode() : overrideMode;
            // Per-file values take precedence; a null falls back to the request-wide setting.
            boolean localDelete = uploadFile.getDelete() != null ? uploadFile.getDelete() : delete;

            String uploadPath = uploadFile.getRemotePath() != null ? uploadFile.getRemotePath() : remotePath;

            // Keine Bewegungen auf '..'
            if (uploadPath.contains("../") || uploadPath.contains("/..") || "..".equals(uploadPath))
            {
               throw new FileTransferException("Keine '..' Pfade erlaubt");
            }

            // Absoluten Pfad setzen
            if (uploadPath.startsWith("/") == false)
            {
               if ("".equals(uploadPath) || ".".equals(uploadPath)) {
                  uploadPath = rootPath;
               }
               else {
                  uploadPath = rootPath + "/" + uploadPath;
               }
            }

            // Ist es ein existierendes Verzeichnis?
            try
            {
               // lstat does not follow symbolic links, so a link to a directory counts as not a
               // directory here.
               SftpATTRS attr = channelSftp.lstat(uploadPath);
               if (attr.isDir() == false)
               {
                  throw new FileTransferException("Der angegebene Ziel-Pfad '" + uploadPath + "' ist kein Verzeichnis");
               }
            }
            catch (SftpException e)
            {
               // Any SftpException from lstat is reported as a missing path, including errors
               // other than not-found.
               throw new FileTransferException("Der angegebene Ziel-Pfad '" + uploadPath + "' exsitiert nicht", e);
            }

            String remoteFilePath = null;
            String tmpUploadFilePath = null;
            // Zieldatei bestimmen
            if (uploadPath.endsWith("/")) {
               // Example: "/home/u/out/" and "a.csv" give "/home/u/out/a.csv"; the temp file uses
               // the same directory, so the later rename stays within one directory.
               remoteFilePath = uploadPath + uploadFile.getRemoteName();
               if (renameAfterUpload) {
                  tmpUploadFilePath = uploadPath + generateTempUploadFileName(uploadFile.getRemoteName());
               }
            }
            else {
               remoteFilePath = uploadPath + "/" + uploadFile.getRemoteName();
               if (renameAfterUpload) {
                  tmpUploadFilePath = uploadPath + "/" + generateTempUploadFileName(uploadFile.getRemoteName());
               }
            }

            LoggerUtils.trace(logger, "Upload der lokalen Datei ''{0}'' nach ''{1}'' (via temporärer Datei ''{5}''). Dateigröße: {4}, Überschreibungsmodus: {2}, Löschen nach Upload: {3}", uploadFile.getFile().toString(), remoteFilePath, localOverrideMode, localDelete, Utils.humanReadableByteCount(uploadFile.getSize(), false), tmpUploadFilePath);

            // Vorhandene Dateien entsprechen handeln
            if (localOverrideMode == OverrideMode.SKIP)
            {
               Vector<?> files;
               try
               {
                  files = channelSftp.ls(remoteFilePath);
               }
               catch (SftpException e)
               {
                  // Nicht vorhandene Remote-Datei: kein Treffer
                  if (e.id != ChannelSftp.SSH_FX_NO_SUCH_FILE) {
                     // Only "no such file" means the target is absent; other SFTP errors abort the
                     // upload.
                     throw e;
                  }
                  files = new Vector<>();
               }
               // Exactly one listing entry counts as existing; skipped files are not deleted
               // locally.
               if (files.size() == 1)
               {
                  logger.info("Die Remote-Datei '" + remoteFilePath + "' existiert bereits und ein Überschreiben wurde nicht gewünscht. Überspringe...");
                  continue;
               }
            }

            try (BufferedInputStream in = new BufferedInputStream(Files.newInputStream(uploadFile.getFile(), StandardOpenOption.READ))){
               if (tmpUploadFilePath != null) {
                  logger.trace("Upload via temporärer Datei " + tmpUploadFilePath);
                  // Writes the whole stream to the temporary path first; put raises an
                  // SftpException on failure.
                  channelSftp.put(in, tmpUploadFilePath);
                  logger.trace("Upload nach " + tmpUploadFilePath + " abgeschlossen. Umbenennen nach " + remoteFilePath);
                  try
                  {
                     // Removes any existing target so the rename finds the name free; a missing
                     // target is ignored and other errors are thrown again.
                     channelSftp.rm(remoteFilePath);
                  }
                  catch (SftpException e)
                  {
                     // Nicht vorhandene Remote-Datei: nichts zu entfernen
                     if (e.id != ChannelSftp.SSH_FX_NO_SUCH_FILE) {
                        throw e;
                     }
                  }
                  // Between the rm and this rename the final name briefly does not exist on the
                  // server.
                  channelSftp.rename(tmpUploadFilePath, remoteFilePath);
                  LoggerUtils.info(logger, "Upload der Datei ''{0}'' erfolgreich", uploadFile.getRemoteName());
                  logger.trace("Umbenennen nach " + remoteFilePath + " erfolgreich");
               }

               else {
                  // Without a temp file the data goes directly to the final path and overwrites an
                  // existing file there.
                  channelSftp.put(in, remoteFilePath);
                  LoggerUtils.info(logger, "Upload der Datei ''{0}'' erfolgreich", uploadFile.getRemoteName());
                  logger.trace("Upload nach " + remoteFilePath + " abgeschlossen");
               }
            }

            // The local file is deleted only after its upload succeeded; a skipped or failed file
            // stays.
            if (localDelete)
            {
               logger.trace("Löschen nach Übertragung: Lokale Datei wird gelöscht.");
               Files.delete(uploadFile.getFile());
            }
         }
         logger.info("Upload abgeschlossen");
      }
      catch (JSchException e)
      {
         // Connection and channel errors from JSch reach the caller as IOException with the
         // original as cause.
         throw new IOException("Fehler während der Kommunikation mit dem remote host", e);
      }
      catch (SftpException e)
      {
         // SFTP errors that get this far, such as a failed put or rename, are likewise wrapped as
         // IOException.
         throw new IOException("Fehler während des Uploads", e);
      }

      finally
      {
         // The channel is closed before the session; both checks cover a failure before connect or
         // openChannel returned.
         if (channelSftp != null) {
            channelSftp.disconnect();
         }
         if (session != null) {
            session.disconnect();
         }
      }
   }

   // ---------------------------------------------------------------------- //
   // Supported Routines
   // ---------------------------------------------------------------------- //
   private String generateTempUploadFileName(String originalFileName)
   {
      // The pattern pads to seven digits, e.g. 42 becomes "0000042".
      DecimalFormat df = new DecimalFormat("0000000");
      // The name is built from a random number alone; example: 0.25 times 9999999 is 2499999.75,
      // which formats as "2500000" and gives "in_progress_2500000.upload".
      return "in_progress_" + df.format(Math.random() * 9999999) + ".upload";

   }

   public static void main(String[] args) throws FileTransferException, IOException
   {
   }
}
