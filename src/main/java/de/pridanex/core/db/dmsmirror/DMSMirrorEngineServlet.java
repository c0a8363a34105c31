/*
 * HTTP admin page for the DMS mirror. A GET with an action parameter queues the matching import as
 * an AsyncUpdateCaller on a single-thread executor, and every GET then renders the same list of
 * action links. Because the executor has one worker, queued imports run one after another in
 * submission order, while the request returns at once. The engine passed to the constructor is
 * shared by every queued task.
 */
package de.pridanex.core.db.dmsmirror;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class DMSMirrorEngineServlet extends HttpServlet {

	public static final String SERVLET_URL = "/core/dmsmirror";

	private static final Logger logger = Logger.getLogger(DMSMirrorEngineServlet.class);

	private DMSMirrorEngine databaseContext;
	private ExecutorService executorService;

	public DMSMirrorEngineServlet(DMSMirrorEngine databaseContext) {
		this.databaseContext = databaseContext;

		// With one worker thread, two clicks never run imports at the same time; the second waits
		// in the queue.
		executorService = Executors.newSingleThreadExecutor();
	}

	@Override
	public void destroy() {
		// shutdownNow interrupts a running import and drops queued ones, so ending the servlet can
		// cut an import short.
		executorService.shutdownNow();
		super.destroy();
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp.setContentType("text/html");

		PrintWriter out = new PrintWriter(new PrintStream(resp.getOutputStream()));

        out.println("<html><body>");
        out.println("<h1>M&ouml;gliche Aktionen</h1>");

        String action = req.getParameter("action");

        String testStr = req.getParameter("test");
        String fullExportStr = req.getParameter("fullExport");

        // Only the exact value 1 turns a flag on; any other value, or a missing parameter, means
        // false.
        boolean test = testStr != null && "1".equals(testStr);
        // A full export is only possible as part of a test export: test=0&fullExport=1 still gives
        // false, so a plain action link always runs a normal update.
        boolean fullExport = test && fullExportStr != null && "1".equals(fullExportStr);

        // A missing or empty action just shows the page and queues nothing.
        if (action != null && !"".equals(action))
        {
    		if ("updateCustomers".equals(action)) {
    			out.println("<h2>Update der Kundendaten wird eingereiht</h2>");
    			executorService.execute(new AsyncUpdateCaller(databaseContext, AsyncUpdateCaller.DatabaseImporter.Customers, test, fullExport));
    		}
    		else if ("updateProspectes".equals(action)) {
    			out.println("<h2>Update der Interessenten wird eingereiht</h2>");
    			executorService.execute(new AsyncUpdateCaller(databaseContext, AsyncUpdateCaller.DatabaseImporter.Prospects, test, fullExport));
    		}
    		else if ("updateContacts".equals(action)) {
    			out.println("<h2>Update der Kontaktdaten wird eingereiht</h2>");
    			executorService.execute(new AsyncUpdateCaller(databaseContext, AsyncUpdateCaller.DatabaseImporter.Contacts, test, fullExport));
    		}
    		else if ("updateVehicles".equals(action)) {
    			out.println("<h2>Update der Fahrzeuge wird eingereiht</h2>");
    			executorService.execute(new AsyncUpdateCaller(databaseContext, AsyncUpdateCaller.DatabaseImporter.Vehicles, test, fullExport));
    		}
    		else if ("updateInvoices".equals(action)) {
    			out.println("<h2>Update der Rechnungsdaten wird eingereiht</h2>");
    			executorService.execute(new AsyncUpdateCaller(databaseContext, AsyncUpdateCaller.DatabaseImporter.Invoices, test, fullExport));
    		}
    		else if ("updateSalutations".equals(action)) {
    			out.println("<h2>Update der Anreden wird eingereiht</h2>");
    			executorService.execute(new AsyncUpdateCaller(databaseContext, AsyncUpdateCaller.DatabaseImporter.Salutations, test, fullExport));
    		}
    		else if ("updateDELP".equals(action)) {
    			out.println("<h2>Update der DELP Daten (L&ouml;schungen/Ver&auml;nderungen) wird eingereiht</h2>");
    			executorService.execute(new AsyncUpdateCaller(databaseContext, AsyncUpdateCaller.DatabaseImporter.DELP, test, fullExport));
    		}
    		else if ("updateAll".equals(action)) {
    			out.println("<h2>Update aller Daten</h2>");
    			executorService.execute(new AsyncUpdateCaller(databaseContext, AsyncUpdateCaller.DatabaseImporter.All, test, fullExport));
    		}
    		else {
    			// An unknown action is only logged; the page still renders normally and the
    			// browser gets no error status.
    			logger.error("Unbekannte Aktion '" + action + "'");
    		}
        }

        out.println("<ul>");
        // Each link sets action, and the test variants add test=1 with fullExport 0 or 1; these
        // are the query values the branches above parse.
        out.println("<li><a href='?action=updateCustomers'>Kundendaten aktualisieren</a> (Testexport: <a href='?action=updateCustomers&test=1&fullExport=0'>update</a> / <a href='?action=updateCustomers&test=1&fullExport=1'>komplett</a>)</li>");
        out.println("<li><a href='?action=updateProspectes'>Interessenten aktualisieren</a> (Testexport: <a href='?action=updateProspectes&test=1&fullExport=0'>update</a> / <a href='?action=updateProspectes&test=1&fullExport=1'>komplett</a>)</li>");
        out.println("<li><a href='?action=updateContacts'>Kunden-/Interessentenkontakte aktualisieren</a> (Testexport: <a href='?action=updateContacts&test=1&fullExport=0'>update</a> / <a href='?action=updateContacts&test=1&fullExport=1'>komplett</a>)</li>");
        out.println("<li><a href='?action=updateVehicles'>Fahrzeuge aktualisieren</a> (Testexport: <a href='?action=updateVehicles&test=1&fullExport=0'>update</a> / <a href='?action=updateVehicles&test=1&fullExport=1'>komplett</a>)</li>");
        out.println("<li><a href='?action=updateInvoices'>Rechnungsdatenbank aktualisieren</a> (Testexport: <a href='?action=updateInvoices&test=1&fullExport=0'>update</a> / <a href='?action=updateInvoices&test=1&fullExport=1'>komplett</a>)</li>");
        out.println("<li><a href='?action=updateSalutations'>Anredendaten aktualisieren</a> (Testexport: <a href='?action=updateSalutations&test=1&fullExport=0'>update</a> / <a href='?action=updateSalutations&test=1&fullExport=1'>komplett</a>)</li>");
        out.println("<li><a href='?action=updateDELP'>DELP Daten (L&ouml;schungen/Ver&auml;nderungen) aktualisieren</a> (Testexport: <a href='?action=updateDELP&test=1&fullExport=0'>update</a> / <a href='?action=updateDELP&test=1&fullExport=1'>komplett</a>)</li>");
        out.println("</ul><ul>");
        out.println("<li><a href='?action=updateAll' style='color:red'>Alles aktualisieren</a></li>");
        out.println("</ul></body></html>");

        // Flushing pushes the buffered HTML through the print stream into the response.
        out.flush();
	}
}
