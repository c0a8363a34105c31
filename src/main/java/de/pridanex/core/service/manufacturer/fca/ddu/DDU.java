/*
 * Wraps a SOAP file-exchange service: a DDU instance logs in on first use, lists remote files with
 * dir, moves files with upload and download, and logs out through disconnect or close. For an
 * upload, the file is gzip-compressed by FileUtils, hex-encoded by encodeFile and sent in chunks
 * through a create, write, close and commit sequence. A download reverses this with open and read,
 * then decodeFile, decompression, close and commit. The ticket, serviceId and loginId holders
 * obtained at login are passed to every later call, and the connected flag decides whether a call
 * must log in first. Nonzero service return codes become DDUException through checkReturn and
 * checkTicket.
 */
package de.pridanex.core.service.manufacturer.fca.ddu;

import de.pridanex.core.service.manufacturer.fca.FCAConstants;
import de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.aut.DduFileEx;
import de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.aut.holders.DirFilesExHolder;
import de.fernausoft.commons.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLDecoder;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.holders.StringHolder;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Implementing AutoCloseable lets a try-with-resources block log out at its end; FCAConstants
 * supplies the Application and DDUDirTypes enums used in the method signatures.
 */
public class DDU implements AutoCloseable, FCAConstants {

    private static final Logger logger = Logger.getLogger(DDU.class);

    /**
     * Sent as the certification system on both dduConnectPWD and dduLogin.
     */
    private static final String certificationSystem = "UPRS";

    /**
     * Formats the optional start and end dates for dir; its layout must match DATE_FORMAT, which
     * tells the service how to read those strings. As an instance field, each DDU has its own
     * formatter.
     */
    private SimpleDateFormat DDU_DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    protected static final String DIR_TYPE_DOWNLODABLE = "downloadable";
    protected static final String DIR_TYPE_UPLOADED = "uploaded";
    /**
     * Service-side description of the DDU_DATE_FORMAT layout, passed with every dir call.
     */
    protected static final String DATE_FORMAT = "YYYY/MM/DD HH24:MI:SS";
    /**
     * Encoding name sent on create, write, open and read; it matches the two-hex-digits-per-byte
     * text produced by encodeFile and read by decodeFile.
     */
    protected static final String ENCODING_ASCII = "asciihex";
    /**
     * Largest number of hex characters offered per dduWrite call, which is 102400 source bytes.
     */
    protected static final int MAX_UPLOAD_CHUNK = 204800;
    /**
     * Number of characters requested per dduRead; a reply of exactly this size means more data may
     * follow.
     */
    protected static final int MAX_DOWNLOAD_CHUNK = 122880;
    
    private String user;
    private String password;
    private String sincom;
    private String market;
    private String application;
    private String brand;
    /**
     * Notified when login finds that the service returned a different password; may be null.
     */
    private PasswordChangedCallbackHandler passwordChangedCallbackHandler;

    /**
     * Kodiert die übergebene Datei im ASCII Hex Format.
     *
     * @param inFile Die zu kodierende Dateil
     * @param outFile Die Ziel Datei
     *
     * @throws IOException Wenn die Datei nicht gelesen. geöffnet oder geschrieben
     * werden konnte.
     */
    protected static void encodeFile(final File inFile, final File outFile)
            throws IOException {

        if (outFile == null) {
            throw new IllegalArgumentException("outFile wurde nicht angegeben");
        }

        if (outFile.isDirectory()) {
            throw new IllegalArgumentException("outFile ist eine Verzeichnis: " + outFile.getAbsolutePath());
        }

        // Removes a previous target before it is written again.
        if (outFile.exists()) {
            outFile.delete();
        }

        FileWriter out = null;
        DataInputStream in = null;

        try {
            in = new DataInputStream(new FileInputStream(inFile));
            out = new FileWriter(outFile);

            int length = 0;
            String hVal = null;
            // 64 KiB read buffer; the output is twice the input size because every byte becomes
            // two characters.
            byte[] rBuff = new byte[65536];
            int tmpInt = 0;

            while ((length = in.read(rBuff)) != -1) {
                for (int i = 0; i < length; i++) {
                    // Java bytes are signed, so the values 0x80 to 0xFF arrive here as -128 to -1.
                    tmpInt = rBuff[i];

                    //umwandeln in positive Signed Wert zu einem Unsigned Wert
                    if (tmpInt < 0) {
                        // Adds 256 to a negative value: -1 becomes 255 and -128 becomes 128.
                        tmpInt = 256 - -tmpInt;
                    }

                    hVal = Integer.toHexString(tmpInt);
                    // Pads single-digit results so that every byte yields exactly two characters:
                    // 10 gives "a" and is written as "0a".
                    if (tmpInt < 16) {
                        hVal = "0" + hVal;
                    }
                    out.write(hVal);
                }
            }
        } finally {
            if (in != null) {
                in.close();
            }

            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Dekodiert die übergebene Datei im ASCII Hex Format.
     *
     * @param inFile Die zu dekodierende Dateil
     * @param outFile Die Ziel Datei
     *
     * @throws IOException Wenn die Datei nicht gelesen. geöffnet oder geschrieben
     * werden konnte.
     */
    protected static void decodeFile(final File inFile, final File outFile)
            throws IOException {

        FileReader in = null;
        DataOutputStream out = null;

        int len = 0;
        char[] data = new char[2];

        try {
            in = new FileReader(inFile);
            out = new DataOutputStream(new FileOutputStream(outFile));

            // Reads the text two characters at a time; each pair is one byte.
            while ((len = in.read(data, 0, 2)) != -1) {
                // A single trailing character means the input had an odd length and cannot form a
                // full byte.
                if (len == 1) {
                    throw new IOException("Ungerade Anzahl von Bytes. Die letzte Stelle enthält keinen vollständigen Hex-Code mehr");
                }

                // Parses the pair in base 16, so "ff" becomes 255, and writeByte keeps the low
                // eight bits. A pair that is not hex throws NumberFormatException.
                out.writeByte(Integer.parseUnsignedInt(new String(data), 16));
            }

        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Maps the Application enum to the name the service expects; USER maps to an empty string,
     * which upload treats as having no target application.
     */
    protected String applicationToDDUString(final FCAConstants.Application application) {
        switch (application) {
            case DDUWEB:
                return "DDUWEB";
            case EPLUS:
                return "EPLUS";
            case ESIGI:
                return "ESIGI";
            case USER:
                return "";
            default:
                throw new IllegalArgumentException("Unbekannte Applikation " + application);
        }
    }
    
    
    
    /**
     * Set only after login has passed both the connect and the login call, and cleared by
     * disconnect; checkConnected reads it to log in on demand.
     */
    private boolean connected = false;
    /**
     * Filled by the connect call and passed, as a holder or as its value, to every later service
     * call.
     */
    private StringHolder ticket = null;
    private StringHolder serviceId = null;
    private StringHolder loginId = null;

    /**
     * Only stores the settings; no network call happens until the first dir, upload or download.
     * The application enum is converted once, here.
     */
    public DDU(final String user, final String password,final String sincom,final FCAConstants.Application application,final String brand,final String market, final PasswordChangedCallbackHandler passwordChangedCallbackHandler) {
        this.user = user;
        this.password = password;
        this.sincom = sincom;
        this.application = applicationToDDUString(application);
        this.brand = brand;
        this.market = market;
        this.passwordChangedCallbackHandler = passwordChangedCallbackHandler;
    }
    
    /**
     * Lists the files of one directory type, optionally filtered by group, document type and date
     * range; a null date is sent as an empty string.
     */
    public DduFileEx[] dir(final FCAConstants.DDUDirTypes dduDirTypes,final String fileGroup, final String docType, final Date start, final Date end) throws DDUException {

        try {
            checkConnected();

            String dateStart = "";
            String dateEnd = "";

            if (start != null) {
                dateStart = DDU_DATE_FORMAT.format(start);
            }

            if (end != null) {
                dateEnd = DDU_DATE_FORMAT.format(end);
            }

            DirFilesExHolder fileInfos = new DirFilesExHolder();
            StringHolder _return = new StringHolder();

            // The directory type is sent as its enum name in lower case.
            DDUSOAPProxy.getAutPort().dduDir(ticket, serviceId.value, loginId.value, dduDirTypes.toString().toLowerCase(),
                    fileGroup, docType, "", dateStart, dateEnd, DATE_FORMAT,
                    fileInfos, _return);

            // _return holds the file count on success or a negative error code; a negative value
            // always makes checkReturn throw, because it is not "0".
            int result = Integer.parseInt(_return.value);
            if (result < 0) {
                checkReturn("dir", _return.value);
            } else if (result == 0) {
                return new DduFileEx[0];
            }

            // A count mismatch is only logged, and the delivered array is returned as it is.
            if (result != fileInfos.value.length) {
                logger.warn("DDU meldet " + result + " Dateien, aber es wurden " + fileInfos.value.length + " Dateien geliefert");
            }

            return fileInfos.value;

        } catch (RemoteException e) {
            throw new DDUException("Fehler beim Verbindungsaufbau", e);
        } catch (ServiceException e) {
            throw new DDUException("Fehler beim Verbindungsaufbau", e);
        }
    }
    
    /**
     * Compresses and hex-encodes the file, then sends it addressed to destApplication. When that
     * is USER, destMarket and destUser are used as the address instead, and both must be
     * non-empty. A null destMarket or destUser is sent as an empty string.
     */
    public void upload(final File file, final String docType, final FCAConstants.Application destApplicationEnum, String destMarket, String destUser) throws DDUException, IOException {

        String destApplication = applicationToDDUString(destApplicationEnum);

        if (destMarket == null) {
            destMarket = "";
        }

        if (destUser == null) {
            destUser = "";
        }

        if ("".equals(destApplication)) {
            if ("".equals(destMarket) || "".equals(destUser)) {
                throw new DDUException("Es wurde keine Ziel-Applikation angegeben. In diesem Fall muss destMarket und destUser angegeben sein");
            }
        }

        File gzFile = null;
        File encGzFile = null;

        try {

            checkConnected();

            //Die Datei wird temporär ZIP-Komprimiert
            gzFile = File.createTempFile("ddu-gzipped", ".gz");
            FileUtils.compressFile(file, gzFile);

            //Anschliessend wird die temporäre Datei kodiert
            encGzFile = File.createTempFile("ddu-encoded", ".gz.enc");
            encodeFile(gzFile, encGzFile);

            //Der Upload nach DDU erfolgt über die ddu*-Methoden
            StringHolder docId = new StringHolder();
            StringHolder result = new StringHolder();
            StringHolder length = new StringHolder();

            // dduCreate returns the docId that identifies the new remote document in every
            // following write, close and commit.
            DDUSOAPProxy.getAutPort().dduCreate(ticket, serviceId.value, loginId.value,
                    application, docType, "",
                    ENCODING_ASCII, destMarket,
                    destApplication, destUser,
                    docId, result);
            checkReturn("dduCreate", result);

            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(encGzFile))) {

                // Each read takes at most MAX_UPLOAD_CHUNK characters; the encoded file is plain
                // ASCII, so new String maps its bytes to characters one to one.
                byte[] buf = new byte[MAX_UPLOAD_CHUNK];
                int len = 0;
                int offset = 0;

                while ((len = in.read(buf)) != -1) {

                    int sent = 0;
                    // The service may accept fewer characters than offered, so the rest of the
                    // buffer is resent until all of it is taken. Example: 204800 are offered and
                    // 150000 accepted, so the next call sends the last 54800 at an offset 150000
                    // further on.
                    while (sent < len) {
                        // length is both input and output: it carries the count offered and comes
                        // back with the count the service accepted.
                        length.value = "" + (len - sent);

                        String resultStr = DDUSOAPProxy.getAutPort().dduWrite(ticket, serviceId.value, loginId.value,
                                docId.value, "" + offset, new String(buf, sent, len - sent),
                                length, "", ENCODING_ASCII);
                        checkReturn("dduWrite", resultStr);

                        int accepted = Integer.parseInt(length.value);
                        // Zero or negative acceptance would repeat the same call endlessly, so it
                        // aborts the upload instead.
                        if (accepted <= 0) {
                            throw new DDUException("Fehler während des Uploads der Datei '" + docType + "'. DDU hat keine Zeichen angenommen '" + length.value + "'");
                        }
                        offset += accepted;
                        sent += accepted;
                    }
                }
            } catch (NumberFormatException e) {
                // Reached when the accepted count that the service returned is not a number.
                throw new DDUException("Fehler während des Uploads der Datei '" + docType + "'. DDU meledete keine numerisch Angabe der geschriebenen Bytes '" + length.value + "'", e);
            }

            //Der Upload wird abgeschlossen
            String resultStr = DDUSOAPProxy.getAutPort().dduClose(ticket, serviceId.value, loginId.value, docId.value);
            checkReturn("dduClose", resultStr);

            resultStr = DDUSOAPProxy.getAutPort().dduCommit(ticket, serviceId.value, loginId.value, docId.value);
            checkReturn("dduCommit", resultStr);

        } catch (RemoteException e) {
            throw new DDUException("Fehler beim Verbindungsaufbau", e);
        } catch (ServiceException e) {
            throw new DDUException("Fehler beim Verbindungsaufbau", e);
        } finally {
            // The temporary files are removed whether the upload succeeded or not.
            if (gzFile != null) {
                gzFile.delete();
            }
            if (encGzFile != null) {
                encGzFile.delete();
            }
        }
    }
    
    /**
     * Fetches the remote file by its id and name and writes the decoded, decompressed content to
     * downloadFile. The temporary files are always deleted, and downloadFile is deleted as well
     * unless every step up to the commit succeeded.
     */
    public void download(final DduFileEx dduFile, final File downloadFile) throws DDUException, IOException {

        if (dduFile == null) {
            throw new DDUException("Es wurde keine Datei für den Download angegeben");
        }

        if (downloadFile == null) {
            throw new DDUException("Es wurde kein Ziel für den Dwonload angegeben");
        }

        //Der Inhalt der Datei wird im kodierten Format von DDU ins Verzeichnis temp geschrieben
        File dduDownloadedFile = File.createTempFile("ddu-encoded", null);
        //Die dekodierte Datei im Zip-Format wird in der folgenden Datei gespeichert
        File dduDecodedGezippedFile = File.createTempFile("ddu-gzipped", null);

        boolean success = false;

        /* Ein Download von DDU wird wie folgt durchgeführt:
         * 
         * 1. Es wird die gewünschte Datei aktiviert über
         * >=       dduOpen(idTicket, idServizio, idLogin, idFile, compress, encoding)
         * 
         * 2. Es werden Datenblöcke (Idetl. maximal 123k) aus der Datei heruntergeladen und in der Lokalen Temp-Datei gespeichert
         * >=       dduRead(idTicket, idServizio, idLogin, idFile, offset, length, compress, encoding)
         * 
         * 3. Die komplette, im Hex encodierte Datei wieder dekodiert werden
         * >=       decodeFile(File inFile, File outFile)
         * 
         * 4. Die im zip komprimierte Datei dekomprimiert werden
         * >=       FileUtils.decompressFile(File zipFile, File destFile)
         * 
         * 5. Die DDU Verbindung geschlossen werden
         * >=       dduClose(idTicket, idServizio, idLogin, idFile)
         * 
         * 6. Die Transaktion wird abgeschlossen
         * >=       dduCommit(idticket, idservizio, idlogin, idfile)
         */
        try {

            checkConnected();

            String compress = "";
            // compress is sent empty; the content is still gzip data and is decompressed locally.
            String resultStr = DDUSOAPProxy.getAutPort().dduOpen(ticket, serviceId.value, loginId.value, dduFile.getC_file_id(), application, dduFile.getC_nomefile(), compress, ENCODING_ASCII);
            checkReturn("dduOpen", resultStr);

            StringHolder buffer = new StringHolder();
            StringHolder result = new StringHolder();
            // Starts at the chunk size so that the loop runs at least once.
            StringHolder length = new StringHolder("" + MAX_DOWNLOAD_CHUNK);
            int bytesRead = 0;

            try (BufferedWriter out = new BufferedWriter(new FileWriter(dduDownloadedFile))) {

                int offset = 0;
                // Continues while the service returns a full chunk; a shorter reply is the last
                // one. Example: 300000 characters arrive as 122880, 122880 and 54240, and the loop
                // stops after the third call.
                while (Integer.parseInt(length.value) == MAX_DOWNLOAD_CHUNK) {

                    DDUSOAPProxy.getAutPort().dduRead(ticket, serviceId.value, loginId.value, dduFile.getC_file_id(), "" + offset, length, compress, ENCODING_ASCII, buffer, result);
                    checkReturn("dduRead", result);

                    bytesRead = Integer.parseInt(length.value);
                    // length counts hex characters, two per byte, while offset counts bytes, so
                    // offset advances by half: 122880 characters move it on by 61440.
                    offset += (bytesRead / 2);

                    // An empty final chunk writes nothing.
                    if (bytesRead != 0) {
                        out.write(buffer.value);
                    }
                }

            } catch (IOException e) {
                throw new DDUException("Fehler während des Downloads der Datei '" + dduFile.getC_nomefile() + "'", e);
            } catch (NumberFormatException e) {
                throw new DDUException("Fehler während des Downloads der Datei '" + dduFile.getC_nomefile() + "'. DDU meledete keine numerisch Angabe von gelesenen Bytes '" + length.value + "'", e);
            }

            //Die gespeicherte Datei wird decoded
            decodeFile(dduDownloadedFile, dduDecodedGezippedFile);
            //Und dekomprimiert
            FileUtils.decompressFile(dduDecodedGezippedFile, downloadFile);

            //Es wird die Verbindung geschlossen
            resultStr = DDUSOAPProxy.getAutPort().dduClose(ticket, serviceId.value, loginId.value, dduFile.getC_file_id());
            checkReturn("dduClose", resultStr);

            //Es wird die Transaktion abgeschlossen
            resultStr = DDUSOAPProxy.getAutPort().dduCommit(ticket, serviceId.value, loginId.value, dduFile.getC_file_id());
            checkReturn("dduCommit", resultStr);

            success = true;
        } catch (RemoteException e) {
            throw new DDUException("Fehler beim Verbindungsaufbau", e);
        } catch (ServiceException e) {
            throw new DDUException("Fehler beim Verbindungsaufbau", e);
        } finally {
            dduDownloadedFile.delete();
            dduDecodedGezippedFile.delete();

            // Any failure, including one before any data was written, removes the target so that
            // no partial file is left.
            if (!success) {
                downloadFile.delete();
            }
        }
    }

    /**
     * Logs out only while connected. Service errors are logged, not thrown, and the session state
     * is cleared either way, so the next operation logs in again.
     */
    public void disconnect() {

        if (!connected) {
            return;
        }

        try {
            logger.debug("Logout von DDU");
            DDUSOAPProxy.getAutPort().dduLogout(ticket.value, serviceId.value, loginId.value);
        } catch (RemoteException e) {
            logger.error("Fehler beim Logout von DDU", e);
        } catch (ServiceException e) {
            logger.error("Fehler beim Logout von DDU", e);
        } finally {
            ticket = null;
            serviceId = null;
            connected = false;
        }

    }

    /**
     * Lets try-with-resources log out; it declares no checked exceptions because disconnect
     * catches the service errors.
     */
    @Override
    public void close() {
        disconnect();
    }

    /**
     * Logs in on first use or after a disconnect; every public operation calls this before
     * touching the service.
     */
    private void checkConnected() throws RemoteException, ServiceException, DDUException {
        if (connected) {
            return;
        }
        login();
    }

    /**
     * Connects with user and password to obtain ticket and serviceId, then logs in with market,
     * application, brand and sincom to obtain loginId.
     */
    private void login() throws RemoteException, ServiceException, DDUException {
        logger.debug("Connect an DDU durchführen");
        ticket = new StringHolder();
        serviceId = new StringHolder();

        StringHolder result = new StringHolder();

        StringHolder currentPassword = new StringHolder();

        DDUSOAPProxy.getConnectPort().dduConnectPWD(this.user, this.password, certificationSystem, ticket, serviceId, currentPassword, result);

        // The returned password is compared with the one sent; a different value means the service
        // has changed it.
        if (currentPassword.value == null) {
            logger.warn("DDU lieferte 'null' als Passwort zurück, was an dieser Stelle nicht schnittstellenkonform ist!");
        } else if (!this.password.equals(currentPassword.value)) {
            logger.info("Passwortwechsel von DDU wird initialisiert.");
            // Stores the new password, reports it to the callback and reconnects with it; if the
            // service changes it again, login gives up.
            this.password = currentPassword.value;
            if (this.passwordChangedCallbackHandler != null) {
                this.passwordChangedCallbackHandler.passwordChanged(this.password);
            }

            DDUSOAPProxy.getConnectPort().dduConnectPWD(this.user, this.password, certificationSystem, ticket, serviceId, currentPassword, result);
            if (!this.password.equals(currentPassword.value)) {
                logger.error("Das neue Passwort wurde abermals gewechselt. Abbruch.");
                throw new DDUException("Mehrfacher Passwortwechsel. Nicht definiert was hier passieren muss.");
            }
        }

        // Validates the connect result, which may carry its error inside the ticket.
        checkTicket("dduConnect", result.value, ticket.value);

        logger.debug("Login an DDU durchführen");
        loginId = new StringHolder();
        result = new StringHolder();
        DDUSOAPProxy.getAutPort().dduLogin(ticket, serviceId.value, this.market, application, brand, sincom, certificationSystem, loginId, result);

        checkReturn("dduConnect", result.value);

        // Set only after both calls have passed their checks, so a failed login leaves the object
        // disconnected.
        connected = true;
    }

    /**
     * A result of "0" means success. Otherwise, if the ticket holds the URL-encoded start of an
     * ERROR element, it is decoded and parsed as XML, and the message reports its CODE and DESC
     * attributes. If not, only the result code is reported.
     */
    private void checkTicket(final String method, final String result, final String ticket) throws DDUException {

        if (!"0".equals(result)) {

            //Unter Umständen kommt ein DDU Fehler im Ticket
            if (ticket.contains("%3CERROR+CODE")) {
                logger.debug("Das Ticket scheint eine Fehlermeldung zu enthalten: " + ticket);

                try {
                    String msg = "[" + method + "] Gemeldeter Fehler von DDU";

                    String error = URLDecoder.decode(ticket, "UTF-8");
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    //Keine DTDs und externen Entitäten in der Fehlermeldung zulassen
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document doc = db.parse(new ByteArrayInputStream(error.getBytes()));

                    XPath xPath = XPathFactory.newInstance().newXPath();

                    Node errorNode = (Node) xPath.evaluate("/RESPONSE/ERROR", doc, XPathConstants.NODE);
                    Node code = (Node) xPath.evaluate("/RESPONSE/ERROR/@CODE", doc, XPathConstants.NODE);
                    Node desc = (Node) xPath.evaluate("/RESPONSE/ERROR/@DESC", doc, XPathConstants.NODE);

                    // Code and description are added only when a /RESPONSE/ERROR element exists.
                    if (errorNode != null) {
                        if (code != null) {
                            msg += " [Code: " + code.getNodeValue() + "]";
                        }
                        if (desc != null) {
                            msg += " [Description: " + desc.getNodeValue() + "]";
                        }
                    }

                    logger.debug("DDU meldet folgenden Fehler: " + msg);

                    throw new DDUException(msg);
                } catch (XPathExpressionException | DOMException | ParserConfigurationException | SAXException | IOException e) {
                    // Parsing failures are wrapped as an unknown error carrying the method name.
                    logger.debug("Unbekannter Fehler beim parsen der DDU-Fehlermeldung im Ticket: " + e.getLocalizedMessage(), e);
                    throw new DDUException("[" + method + "] Unbekannter Fehler", e);
                }
            } else {
                throw new DDUException("DDU meldet Fehler-Code: " + result);
            }
        }
    }

    /**
     * Any result other than the exact string "0", including null, counts as an error.
     */
    private void checkReturn(final String method, final String result) throws DDUException {
        if (!"0".equals(result)) {
            logger.debug("Rückmeldung von DDU war nicht positiv. Fehler-Code:" + result);
            throw new DDUException("[" + method + "] DDU meldet Fehler-Code " + result);
        }
    }

    /**
     * Overload for holder outputs; it reads the holder's value.
     */
    private void checkReturn(final String method, final StringHolder result) throws DDUException {
        checkReturn(method, result.value);
    }
}
