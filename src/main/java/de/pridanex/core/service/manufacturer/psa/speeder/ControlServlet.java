/*
 * Serves an HTML control page for testing and manually starting transfers for each firma
 * configured in the shared SpeederContext. GET and POST both go through doServlet. It reads the
 * action from p and the firma number from firma, then looks that firma up in the context's
 * transmitter map. The resulting HTML fragment is put into the page template with MessageFormat.
 * Actions that start work need a second request with c=1, and most of them hand off to a
 * ManuellMeldungsThread, so the response returns before the work ends.
 */
package de.pridanex.core.service.manufacturer.psa.speeder;

import de.pridanex.core.service.manufacturer.psa.speeder.transfer.Transmitter;
import de.pridanex.core.service.manufacturer.psa.speeder.transfer.TransmitterException;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ControlServlet extends HttpServlet {

	private static Logger logger = Logger.getLogger(ControlServlet.class);

	private SpeederContext speederContext;

	/**
	 * There is no no-arg constructor, so the servlet must be created in code with its context and
	 * registered as an instance.
	 */
	public ControlServlet(SpeederContext speederContext) {
		this.speederContext = speederContext;
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doServlet(req, resp);
	}
	
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doServlet(req, resp);
	}

	private void doServlet(HttpServletRequest req, HttpServletResponse resp) {
		String p = req.getParameter("p");
		// A missing p becomes the empty string, so it selects the overview page below instead of
		// falling into the action branch.
		p = p == null ? "" : p;
		
		resp.setContentType("text/html");

		PrintWriter out = null;
		try
		{
			out = resp.getWriter();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return; // FIXME Sinnvolle Verarbeitung sicherstellen
		}

		// The template is a MessageFormat pattern with one argument {0}. Apostrophes or braces
		// added to the template would be interpreted, while the inserted body is taken literally.
		String html = getHTMLBody();
		
		Map<Integer, Transmitter> configurations = speederContext.getConfigurations();
		
		// The overview page has one heading and link list per transmitter, each link carrying that
		// transmitter's firma.
		if ("".equals(p))
		{
			StringBuilder body = new StringBuilder();

			for (Transmitter transmitter : configurations.values())
			{
				int firma = transmitter.getFirma();
				body.append("<h1>Firma ").append(firma).append("</h1>");
				
				body.append("<ul>");
				body.append("<li><a href='?firma=" + firma + "&p=test'>Testen der Verbindung</a></li>");
				body.append("<li><a href='?firma=" + firma + "&p=week'>Manuelle Wochenmeldung starten</a></li>");
				body.append("<li><a href='?firma=" + firma + "&p=day'>Manuelle Tagesmeldung starten</a></li>");
				body.append("<li><a href='?firma=" + firma + "&p=stock'>Manuelle Stockmeldung starten (kann mehrfach täglich ausgeführt werden)</a></li>");
				body.append("<li><a href='?firma=" + firma + "&p=init'>Manuelle Initialmeldung starten</a></li>");
				body.append("</ul>");
				body.append("<p>");
			}
			
			html = MessageFormat.format(html, body.toString());
			
		}
		else
		{
			int firma = 0;
			try
			{
				// Integer.parseInt also throws NumberFormatException for a missing parameter, so
				// both cases get status 400.
				firma = Integer.parseInt(req.getParameter("firma"));
			}
			catch (NumberFormatException e)
			{
				logger.warn("Ungueltiger Parameter firma: " + req.getParameter("firma"));
				resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				out.print(MessageFormat.format(html, "Fehlender oder ung&uuml;ltiger Parameter firma"));
				out.flush();
				return;
			}
			
			Transmitter transmitter = configurations.get(firma);
			if (transmitter == null)
			{
				return; // FIXME: Sinnvolle Verarbeitung sicherstellen
			}
			
			// Each action below takes two requests. Without c=1 it only returns a confirmation
			// link, e.g. firma=7&p=init links to ?firma=7&p=init&c=1, and only that second request
			// starts the work.
			if ("init".equals(p))
			{
				String c = req.getParameter("c");
				String body = "";
				if ("1".equals(c))
				{
					speederContext.sendInitialData(firma);
					body = "Initialmeldung wird in einem externen Thread gestartet. Bitte Logfile prüfen.";
				}
				else
				{
					body = "<a href='?firma=" + firma + "&p=init&c=1'>Initialmeldung bitte best&auml;tigen</a>";
				}
				html = MessageFormat.format(html, body);
			}
			else if ("week".equals(p))
			{
				String c = req.getParameter("c");
				String body = "";
				if ("1".equals(c))
				{
					// The page is answered at once, so results and errors show only in the log.
					// Type code 2 is the one ExportWeeklyStocksJob passes.
					new ManuellMeldungsThread(speederContext, 2).start();
					body = "Wochenmeldung wird in einem externen Thread gestartet. Bitte Logfile prüfen.";
				}
				else
				{
					body = "<a href='?firma=" + firma + "&firma=" + firma + "&p=week&c=1'>Wochenmeldung bitte best&auml;tigen</a>";
				}
				html = MessageFormat.format(html, body);
			}
			else if ("day".equals(p))
			{
				String c = req.getParameter("c");
				String body = "";
				if ("1".equals(c))
				{
					// Type code 4, as passed by ExportSalesOfItemsJob.
					new ManuellMeldungsThread(speederContext, 4).start();
					body = "Tagesmeldung wird in einem externen Thread gestartet. Bitte Logfile prüfen.";
				}
				else
				{
					body = "<a href='?firma=" + firma + "&firma=" + firma + "&p=day&c=1'>Tagesmeldung bitte best&auml;tigen</a>";
				}
				html = MessageFormat.format(html, body);
			}
			else if ("stock".equals(p))
			{
				String c = req.getParameter("c");
				String body = "";
				if ("1".equals(c))
				{
					// Type code 3, as passed by ExportDailyMultistockJob.
					new ManuellMeldungsThread(speederContext, 3).start();
					body = "Stockmeldung wird in einem externen Thread gestartet. Bitte Logfile prüfen.";
				}
				else
				{
					body = "<a href='?firma=" + firma + "&firma=" + firma + "&p=stock&c=1'>Stockmeldung bitte best&auml;tigen</a>";
				}
				html = MessageFormat.format(html, body);
			}
			else if ("receive".equals(p))
			{
				String c = req.getParameter("c");
				String body = "";
				if ("1".equals(c))
				{
					new ManuellMeldungsThread(speederContext, 5).start();
					body = "Abruf wird in einem externen Thread gestartet. Bitte Logfile prüfen.";
				}
				else
				{
					body = "<a href='?firma=" + firma + "&firma=" + firma + "&p=receive&c=1'>Abruf bitte best&auml;tigen</a>";
				}
				html = MessageFormat.format(html, body);
			}
			else if ("test".equals(p))
			{
				// Runs within the request itself: it lists the transmitter's remote files, or
				// shows and logs the TransmitterException.
				StringBuilder body = new StringBuilder();
				
				try
				{
					List<String> remoteFiles = transmitter.listRemoteFiles();
					body.append("<p>Verbindung wurde erfolgreich hergestellt. Liste remote-Dateien auf<br>");
					body.append("<ul>");
					for (String remoteFile : remoteFiles)
					{
						// Remote file names come from the other side, so they are escaped before
						// going into the page.
						body.append("<li>").append(escapeHtml(remoteFile)).append("</li>\n");
					}
					body.append("</ul>");
				}
				catch (TransmitterException e)
				{
					body.append("<p>Verbindung konnte nicht hergestellt werden: " + escapeHtml(e.getLocalizedMessage()));
					logger.error(e.getLocalizedMessage(), e);
				}
				
				html = MessageFormat.format(html, body.toString());
			}
		}

		out.print(html);
		out.flush();
	}

	private String getHTMLBody() {
		return "<html><head><title>Speeder Control Servlet</title></head><body>{0}</body></head>";
	}

	// Masks HTML special characters of externally supplied text before it is written into the page
	private static String escapeHtml(String text) {
		// A null text, such as an exception without a message, is shown as the word null.
		if (text == null) {
			return String.valueOf(text);
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	public void destroy() {
		// do nothing
	}

}
