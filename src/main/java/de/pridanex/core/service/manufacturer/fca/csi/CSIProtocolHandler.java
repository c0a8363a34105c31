/*
 * Servlet handler that takes a file name from the request, reads that file from the DMS temp
 * directory, queues its content for transfer and then deletes it. A missing parameter yields 400
 * and a name that is not a regular file yields 404. If the spooler refuses the entity, the
 * exception is thrown before the delete, so the file stays in place.
 */
package de.pridanex.core.service.manufacturer.fca.csi;

import de.pridanex.api.http.servletapi.ServletProtocolException;
import de.pridanex.api.http.servletapi.ServletProtocolHandler;
import de.pridanex.api.spool.SpoolerException;
import de.pridanex.core.httpserver.servletapi.CommunicationServlet;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Handler "fiatCSI": übernimmt die vom DMS in seinem Temp-Verzeichnis erzeugte CSI-Datei (Parameter
 * "file") in den Spooler zur Übertragung und löscht sie anschließend.
 */
public class CSIProtocolHandler implements ServletProtocolHandler {

    private static final Logger logger = Logger.getLogger(CSIProtocolHandler.class);

    private final CSIContext context;
    private final File dmsTmpDir;

    public CSIProtocolHandler(CSIContext context, String dmsTmpDir) {
        this.context = context;
        this.dmsTmpDir = new File(dmsTmpDir);
    }

    @Override
    public void handle(HttpServletRequest request, HttpServletResponse response) throws ServletProtocolException, IOException {
        String name = request.getParameter("file");
        if (name == null || name.isEmpty()) {
            throw new ServletProtocolException(400, "Parameter 'file' fehlt");
        }
        // getName keeps only the last path element, so "sub/x.csi" resolves to x.csi directly in
        // dmsTmpDir.
        File file = new File(dmsTmpDir, new File(name).getName());
        if (!file.isFile()) {
            throw new ServletProtocolException(404, "Die Datei '" + file.getAbsolutePath() + "' existiert nicht");
        }

        try {
            // ISO-8859-1 maps each byte to exactly one character, so the bytes can be restored
            // from the text unchanged; the whole file is held in memory.
            context.enqueueEntity(new CSITransferEntity(file.getName(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1)));
        } catch (SpoolerException e) {
            throw new ServletProtocolException("Die Datei '" + file.getName() + "' konnte nicht in den Spooler übernommen werden", e);
        }
        logger.info("CSI-Datei " + file.getName() + " zur Übertragung übernommen");
        // A failed delete is only logged and the request still answers OK, so the file stays in
        // the directory.
        if (!file.delete()) {
            logger.warn("Die Datei " + file.getAbsolutePath() + " konnte nicht gelöscht werden");
        }
        CommunicationServlet.writeResponse(response, "text/plain", "OK");
    }
}
