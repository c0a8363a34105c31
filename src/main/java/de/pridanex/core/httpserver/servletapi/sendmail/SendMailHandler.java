/*
 * Answers the "sendmail" handler for logged-in users. It reads the sender and recipients from
 * request parameters. For multipart requests, each uploaded file is copied into a temp file and
 * turned into an Attachment, and everything is handed to the server's mail engine. Temp files are
 * deleted afterwards, and "OK" is written only when sending raised no exception.
 */
package de.pridanex.core.httpserver.servletapi.sendmail;

import de.pridanex.api.http.servletapi.ServletProtocolException;
import de.pridanex.api.http.servletapi.ServletProtocolHandler;
import de.pridanex.api.mail.Attachment;
import de.pridanex.core.ServerContext;
import de.pridanex.core.httpserver.servletapi.CommunicationServlet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

/**
 * Handler "sendmail" (angemeldete Benutzer): versendet eine Mail über die Mail-Engine. Felder from (optional),
 * to, cc, bcc (Adressen durch Komma getrennt), subject, message; bei multipart/form-data werden die Dateien
 * angehängt. Antwort "OK".
 */
public class SendMailHandler implements ServletProtocolHandler {

	private final ServerContext serverContext;

	public SendMailHandler(ServerContext serverContext) {
		this.serverContext = serverContext;
	}

	@Override
	public void handle(HttpServletRequest request, HttpServletResponse response) throws ServletProtocolException, IOException {
		// Throws 401 without a login, before any parameter is read or any file is created.
		CommunicationServlet.getUser(request, response);

		// Collects every temp file so the finally block can delete them, even after a failure
		// partway through.
		List<File> files = new ArrayList<File>();
		try {
			// Without "from", null is passed to the mail engine. An invalid address throws
			// AddressException, which is reported as an invalid address.
			InternetAddress from = request.getParameter("from") != null ? new InternetAddress(request.getParameter("from")) : null;
			InternetAddress[] to = parseAddresses(request.getParameter("to"));
			// parseAddresses also returns null for a blank value, so "to" set to only spaces is
			// rejected like a missing "to".
			if (to == null) {
				throw new ServletProtocolException("Es wurde kein Empfänger (to) angegeben");
			}

			List<Attachment> attachments = new ArrayList<Attachment>();
			// The content type is compared in lower case, so "Multipart/form-data" also counts.
			// Plain form posts have no attachments.
			if (request.getContentType() != null && request.getContentType().toLowerCase().startsWith("multipart/")) {
				for (Part part : request.getParts()) {
					// Parts without a file name are ordinary form fields and are skipped.
					if (part.getSubmittedFileName() == null) {
						continue;
					}
					// Each upload gets its own temp file in the server's temp directory, so equal
					// file names do not clash.
					File file = File.createTempFile("sendmail", ".att", serverContext.getTmpDir());
					files.add(file);
					try (InputStream in = part.getInputStream()) {
						Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
					// The attachment keeps the name and content type sent by the client, not the
					// temp file's name.
					attachments.add(Attachment.fromFile(file, part.getSubmittedFileName(), part.getContentType()));
				}
			}

			// cc and bcc may be null when they are absent or blank. An empty attachment list is
			// passed as null rather than as an empty array.
			serverContext.getMailEngine().send(from, to, parseAddresses(request.getParameter("cc")), parseAddresses(request.getParameter("bcc")),
					request.getParameter("subject"), request.getParameter("message"), null,
					attachments.isEmpty() ? null : attachments.toArray(new Attachment[0]));
		} catch (AddressException e) {
			// Address errors from to, cc, bcc or from end here.
			throw new ServletProtocolException("Ungültige Adresse: " + e.getLocalizedMessage());
		} catch (MessagingException | ServletException e) {
			// ServletException can come from request.getParts, and MessagingException from
			// sending. Both keep the cause.
			throw new ServletProtocolException("Die Mail konnte nicht versendet werden: " + e.getLocalizedMessage(), e);
		} finally {
			// Die Mail-Engine liest die Anhänge beim Aufbau der Mail ein
			for (File file : files) {
				file.delete();
			}
		}
		// Reached only when no exception left the try block, so "OK" means the mail engine
		// accepted the mail.
		CommunicationServlet.writeResponse(response, "text/plain", "OK");
	}

	private static InternetAddress[] parseAddresses(String addresses) throws AddressException {
		// Null, empty and whitespace-only values all mean no address.
		if (addresses == null || addresses.trim().isEmpty()) {
			return null;
		}
		// Parses a comma-separated list: two entries give an array of length two. A malformed
		// entry throws AddressException.
		return InternetAddress.parse(addresses);
	}
}
