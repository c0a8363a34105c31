/*
 * Answers a POST status query with an HTML page whose form submits itself on load to the URL given
 * in the "urlResp" parameter. The form carries a fixed set of hidden fields that describe this DMS
 * and its interface capabilities. The callback URL is accepted only if it is non-empty and either
 * relative or http/https, and it is HTML-escaped before it goes into the form's action attribute;
 * otherwise the servlet answers with status 500.
 */
package de.pridanex.core.service.manufacturer.psa.edms;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class CheckStatus extends HttpServlet {

	/** Logger */
	private static Logger logger = Logger.getLogger(CheckStatus.class);
	/** Servlet-Pfad */
	public static final String SERVLET_PATH = "/eDMS/CheckStatus";

	/**
	 * Only POST is handled; GET and other methods keep HttpServlet's default error response.
	 */
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// PARAMDMS is only written to the debug log, and the response never depends on it.
		String urlResponse = req.getParameter("urlResp");
		String dmsParam = req.getParameter("PARAMDMS");
		if (urlResponse == null || urlResponse.length() == 0 || !hasHttpScheme(urlResponse)) {
			resp.sendError(500);
			return;
		}
		logger.debug("Empfange CheckStatus Anfrage mit Parameter: " + dmsParam);
		// build response
		StringBuffer msgToSend = new StringBuffer();
		msgToSend.append("<html>\n");
		msgToSend.append("<body OnLoad='document.response.submit();'>\n");
		// Escaping keeps a quote in the URL from closing the single-quoted attribute; for example
		// a'b becomes a&#39;b.
		msgToSend.append("<form name='response' method='post' action='" + escapeHtml(urlResponse) + "'>\n");
		msgToSend.append("<input type='hidden' name='poolInitialised' value='true'>\n");
		msgToSend.append("<input type='hidden' name='poolConnected' value='true'>\n");
		msgToSend.append("<input type='hidden' name='interfaceVersion' value='12'>\n");
		msgToSend.append("<input type='hidden' name='transfertMode' value='add'>\n");
		msgToSend.append("<input type='hidden' name='dmsCompany' value='Muster Softwarehaus AG'>\n");
		msgToSend.append("<input type='hidden' name='dmsName' value='bravania'>\n");
		msgToSend.append("<input type='hidden' name='dmsVersion' value='7.4.4'>\n");
		msgToSend.append("<input type='hidden' name='addressPattern' value='123'>\n");
		msgToSend.append("<input type='hidden' name='accountCustomerUpdate' value='false'>\n");
		msgToSend.append("<input type='hidden' name='knownCustomerUpdate' value='false'>\n");
		msgToSend.append("<input type='hidden' name='vehicleCreation' value='false'>\n");
		msgToSend.append("<input type='hidden' name='customerCreation' value='false'>\n");
		msgToSend.append("</form>");
		msgToSend.append("</body>");
		msgToSend.append("</html>");
		// send response
		PrintWriter out = resp.getWriter();
		out.write(msgToSend.toString());
		out.flush();
	}

	/** Prüft, ob die URL relativ ist oder das Schema http bzw. https verwendet */
	private static boolean hasHttpScheme(String value) {
		// Because every character from 0x00 to 0x20 is removed and the text is lowercased first, "
		// HTTPS:" and "ht tp:" are judged as "https" and "http".
		String v = value.replaceAll("[\\x00-\\x20]", "").toLowerCase(Locale.ROOT);
		int colon = v.indexOf(':');
		if (colon < 0) return true;
		String scheme = v.substring(0, colon);
		// A '/', '?' or '#' before the first colon means the colon belongs to a path, query or
		// fragment, so the URL counts as relative. For example "/a:b" passes, while "mailto:x"
		// yields scheme "mailto" and fails.
		if (scheme.indexOf('/') >= 0 || scheme.indexOf('?') >= 0 || scheme.indexOf('#') >= 0) return true;
		return scheme.equals("http") || scheme.equals("https");
	}

	/** Maskiert Sonderzeichen für die Ausgabe in einem HTML-Attribut */
	private static String escapeHtml(String value) {
		// & is replaced first so that the ampersands of the entities added afterwards are not
		// escaped again; "<a&b>" becomes "&lt;a&amp;b&gt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

}
