/*
 * Relays a browser-posted XML request to a COBOL program and sends that program's XML answer back
 * to a caller-supplied URL. doPost validates the form parameters, reads the PARAMDMS and TYPE
 * attributes from the first XML root, checks the company, writes the request to a temp file and
 * archives it, then calls the COBOL program with the padded file name. The program is to leave its
 * answer in a sibling file whose name has "DMS" in place of "PSA"; that file is archived, read and
 * handed to response(). response() wraps every answer, including each failure built by
 * generateFailureXML, in a self-submitting HTML form. Both temp files are deleted in every case.
 */
package de.pridanex.core.service.manufacturer.psa.edms;

import de.pridanex.api.cobol.CobolRuntime;
import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.utils.Utils;
import de.bravania.shared.db.file.DatabaseFileException;
import de.bravania.shared.db.file.DatabaseFileServer;
import de.bravania.shared.db.file.metadata.Metadata;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class RelaisServlet extends HttpServlet {
	
	
	private static Logger logger = Logger.getLogger(RelaisServlet.class);
		
	public static final String SERVLET_PATH = "/eDMS/RelaisServlet";
	
	private static final int FilenameLenght = 40;
	
	private static final String CobolExecuteFile = "001psar6.cob";
	
	/**
	 * Maps the request TYPE to the root element name of a failure reply, e.g. "05" to "LZRC07".
	 */
	private static Map<String, String> LZRReturnCodes = new HashMap<String, String>();
	
	private EDMSContext edmsContext;
	
	private CobolRuntime cobolRuntime;
	
	/**
	 * Directory for both temp files; taken from the DMS engine in the constructor.
	 */
	private File tmpDir = null;
	
	private boolean running = false;
	
	/**
	 * Stays null when the directory cannot be created, is a plain file or is not writable.
	 */
	private File debugDir;
	
	/**
	 * Set up in the constructor to print at least six digits with no grouping, e.g. 42 as
	 * "000042".
	 */
	private NumberFormat numberFormat = NumberFormat.getNumberInstance();
	
	
	
	static {
		LZRReturnCodes.put("01","LZRC01");
		LZRReturnCodes.put("02","LZRC02");
		LZRReturnCodes.put("03","LZRC03");
		LZRReturnCodes.put("05","LZRC07");
		LZRReturnCodes.put("06","LZRC08");
		LZRReturnCodes.put("09","LZRC23");
		LZRReturnCodes.put("11","LZRF08");
		LZRReturnCodes.put("13","LZRF10");
		LZRReturnCodes.put("22","LZRF45");
		LZRReturnCodes.put("23","LZRF46");
		LZRReturnCodes.put("24","LZRF47");
		LZRReturnCodes.put("51","LZRF51");
		LZRReturnCodes.put("52","LZRF52");
		LZRReturnCodes.put("53","LZRF53");
	}
	
	
	/**
	 * The constructor takes the COBOL engine, temp path and work directory from the context,
	 * prepares the debug directory and only then sets running to true.
	 */
	public RelaisServlet(EDMSContext edmsContext) {
		this.edmsContext = edmsContext;
		this.cobolRuntime = edmsContext.getPsaService().getServiceContext().getServerContext().getCobolEngine();		
		this.tmpDir = edmsContext.getPsaService().getServiceContext().getServerContext().getDmsEngine().getDmsTmpPath();
				
		debugDir = new File(edmsContext.getPsaService().getServiceContext().getWorkDirectory(), "edms" + File.separatorChar + "debug");
		if (!debugDir.exists()) {
			if (!debugDir.mkdirs()) {
				LoggerUtils.error(logger, "Fehler beim Anlegen des Debugverzeichnises {0}", new Object[] {debugDir.getAbsolutePath()});
				debugDir = null;
			}
		} else if (debugDir.isFile()) {
			LoggerUtils.error(logger, "Das Debugverzeichnis {0} ist eine Datei und kann daher nicht verwendet werden", new Object[] {debugDir.getAbsolutePath()});
			debugDir = null;			
		} else if (!debugDir.canWrite()) {
			LoggerUtils.error(logger, "Keine Schreibberechtigung für das Debugverzeichnis {0}", new Object[] {debugDir.getAbsolutePath()});
			debugDir = null;
		}
		
		// Pads short numbers with leading zeros, so a one-digit value gets five zeros in front.
		numberFormat.setMinimumIntegerDigits(6);
		numberFormat.setGroupingUsed(false);
		
		running = true;
	}
	
	protected boolean isRunning() {
		return running;
	}	
	
	/**
	 * Builds one empty element whose name comes from LZRReturnCodes, e.g. type "05" yields <LZRC07
	 * Code="95" TexteDMS="..." ></LZRC07>. The message is HTML-escaped first so quotes and angle
	 * brackets cannot break the attribute.
	 */
	private String generateFailureXML(String type, String message) {
		message = StringEscapeUtils.escapeHtml(message);
		String lzr = LZRReturnCodes.get(type);
		String xml = "<{0} Code=\"95\" TexteDMS=\"{1}\" ></{0}>";
		xml = MessageFormat.format(xml, new Object[] {lzr, message});		
		return xml;
	}
	
	private static boolean isHttpResponseUrl(String url) {
		try {
			String scheme = new URI(url.trim()).getScheme();
			return scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
		} catch (URISyntaxException e) {
			return false;
		}
	}
	
	/**
	 * Parses the XML fragment and returns one attribute of its root element, or null when the root
	 * lacks it.
	 */
	private String getAttributeValueFromXML(String xml, String attribute) throws JDOMException, IOException {
		SAXBuilder builder = new SAXBuilder ();
		// Keine externen Entities/DTDs aus den Anfragedaten nachladen
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = builder.build (new StringReader (xml));		
		return doc.getRootElement().getAttributeValue(attribute);		
	}
	
	/**
	 * Synchronized, so one servlet instance handles one request at a time with its shared COBOL
	 * runtime and temp directory.
	 */
	protected synchronized void doPost (HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {
		
		File tmpFileFromDMS = null;
		File tmpFileToDMS = null;
		
		String remoteIP = req.getRemoteAddr();
		String remoteHost = req.getRemoteHost();
		
		String urlResponse = req.getParameter ("urlResp");
		String inXML = req.getParameter ("xml");
		String page = req.getParameter ("page");
		// Missing or empty urlResp or xml, or a response URL that fails isHttpResponseUrl, gets a
		// bare 500 because there is nowhere safe to post a failure form.
		if((urlResponse == null) || (urlResponse.length() == 0) || (inXML == null) || (inXML.length() == 0) || !isHttpResponseUrl(urlResponse)){
			resp.sendError(500);
			return;
		}
				
		
		String xml = URLDecoder.decode(inXML,"UTF-8");
		String firmaStr = null;
		String hc = null;
		String requestType = null;
	
		
		try {		
			
			// The payload may hold several XML roots joined by "||". Only the first one supplies
			// PARAMDMS and TYPE.
			String firstRoot = xml.split("\\|\\|")[0];
			String dmsParam = getAttributeValueFromXML(firstRoot, "PARAMDMS");
			requestType = getAttributeValueFromXML(firstRoot, "TYPE");
		

			LoggerUtils.debug(logger, "Aufruf von {0} ({1}) - DMS-Parameter: ''{2}''", new Object[] {remoteIP, remoteHost, dmsParam});
			
			
			//
			//	Läuft die Schnittstelle überhaupt ordentlich?
			//
			
			if (!isRunning()) {
				response(resp, urlResponse, generateFailureXML(requestType, "[RelaisServlet] Die Schnittstelle läuft nicht ordnungsgemäß"), page);
				return;
			}
			
			// If PARAMDMS is absent, dmsParam is null and this split throws a
			// NullPointerException, which ends in the RuntimeException handler. Because TYPE was
			// already read, that handler still sends a failure form.
			String[] dmsParamsArr = dmsParam.split(";");
			HashMap<String,String> dmsParams = new HashMap<String, String>();
			for (String string : dmsParamsArr) {
				// "firma:1;hc:AB;bereich:3" gives three entries. A part without exactly one colon,
				// such as "a:b:c" or "x", is skipped.
				String[] keyVal = string.split(":");
				if(keyVal.length == 2) {
					dmsParams.put(keyVal[0], keyVal[1]);
				}
			}
			
			
			firmaStr   = dmsParams.get("firma");
			hc         = dmsParams.get("hc");
			String bereichStr = dmsParams.get("bereich");
			
			//
			//	Elementare Parameter prüfen und ggf. abfangen...
			//
			if (!Utils.ensureNotEmpty(firmaStr, hc, bereichStr)) {
				logger.error("Fehlende DMS-Parameter. Verarbeitung abgebrochen");
				response(resp, urlResponse, generateFailureXML(requestType, "[RelaisServlet] Fehlende DMS-Parameter. Verarbeitung abgebrochen"), page);
				return;								
			}
			
			//
			//	Ist die Schnittstelle für die Firma aktiviert?
			//
			
			int firma = 1;
			int bereich = 1;
			try {
				// If firmaStr parses but bereichStr does not, firma keeps its parsed value and
				// bereich stays 1. Values outside 1–9 or 1–19 are only logged, and processing goes
				// on.
				firma = Integer.parseInt(firmaStr);
				bereich = Integer.parseInt(bereichStr);
				if (firma < 1 || firma > 9 || bereich < 1 || bereich > 19) {
					LoggerUtils.warn(logger, "Parameter 'firma' ({0}) und/oder 'bereich' ({1}) außerhalb des erlaubten Wertebereichts",
							new Object[] {firma, bereich});
				}
			} catch (NumberFormatException e) {
				//
				//	Nicht numerische Werte: es werden die bis dahin gesetzten Werte weiter verwendet
				//
			}
			
			if (!edmsContext.isFirmaAktiv(firma)) {
				logger.error("Anfrage auf Firma " + firma +
						" wurde abgelehnt. Die Schnittstelle ist für Firma " + firma + " nicht aktiviert worden");
				response(resp, urlResponse, generateFailureXML(requestType, "[RelaisServlet] Die Schnittstelle ist für Firma " + firma + " nicht aktiviert worden"), page);
				return;						
			}		
			
			//
			//	Tempfiles erzeugen...
			//
			
			
			tmpFileToDMS = File.createTempFile("PSA", ".xml", tmpDir);
			// createTempFile yields a name such as "PSA123.xml". The answer file is read from
			// "DMS123.xml" in the same directory.
			String tmpFileIn_filename = tmpFileToDMS.getName().replaceFirst("PSA", "DMS");
			tmpFileFromDMS = new File(tmpDir, tmpFileIn_filename);
			

			// The text was URL-decoded once already. Here it is HTML-unescaped and URL-decoded a
			// second time before it goes to disk in the platform default charset.
			xml = URLDecoder.decode(StringEscapeUtils.unescapeHtml(xml), "UTF-8");
			logger.debug("Schreibe XML-Datei nach: " + tmpFileToDMS.getAbsolutePath());
			
			BufferedWriter fOut = new BufferedWriter (new FileWriter(tmpFileToDMS));
			fOut.write (xml);
			fOut.flush ();
			fOut.close ();
			
			
			// Archiving failures are only logged inside archiveFileIntoDatabase, so they never
			// stop the request.
			archiveFileIntoDatabase(firma, tmpFileToDMS, Metadata.Direction.Incoming, "Request der ServiceBox");
			
			//
			// 	Parameter pXMLFile zusammenziehen ...
			//
			
			StringBuffer param1 = new StringBuffer(tmpFileToDMS.getName());
			// Pads the file name to FilenameLenght characters, e.g. "PSA123.xml" (10 chars) gets
			// 30 spaces. Longer names are passed unshortened.
			while (param1.length() < FilenameLenght)
				param1.append (' ');
						
			// A one-character hc is padded to two characters, e.g. "A" becomes "A ". Longer values
			// are left as they are.
			StringBuffer hcC = new StringBuffer(hc);
			if (hcC.length() == 1)
				hcC.append (' ');
		
			//
			//	Cobol Programm ausführen ...
			//	
			
			Object[] params = new Object[]{param1.toString(), firma, hcC.toString(), bereich};
						
			logger.trace("EXECUTE: Führe Programm 001psar6.cob aus");
			
			
			try {
				cobolRuntime.callProgram(CobolExecuteFile, params);
			} catch (CobolRuntimeException e) {
				LoggerUtils.error(logger, "Fehler {0} während der Cobol-Verarbeitung: {1}", new Object[] {e.getStatusCode(), e.getLocalizedMessage()});
				response(resp, urlResponse, generateFailureXML(requestType, "[RelaisServlet] Fehler " + e.getStatusCode()  + " waehrend der Verarbeitung der Daten: " + e.getLocalizedMessage()), page);
				return;

			}
			
						
			logger.trace("EXECUTE: abgeschlossen");

			//
			//	Result einlesen ... 
			//
			if (!tmpFileFromDMS.exists() || tmpFileFromDMS.length() == 0) {
				logger.error("DMS konnte Eingabe nicht korrekt verarbeiten");
				response(resp, urlResponse, generateFailureXML(requestType, "[RelaisServlet] Keine Daten vom DMS erhalten. Bitte mit Support Kontakt aufnehmen"), page);
				return;
			}
			
			archiveFileIntoDatabase(firma, tmpFileFromDMS, Metadata.Direction.Outgoing, "Response auf die Anfrage");

			logger.debug("Lese XML-Datei aus: " + tmpFileFromDMS.getAbsolutePath());
			
			// The answer is read as ISO-8859-1, and lines are joined without their line breaks.
			BufferedReader fIn = new BufferedReader (new InputStreamReader(new FileInputStream(tmpFileFromDMS),"ISO8859-1"));
			StringBuffer fInContent = new StringBuffer ();
			String line = "";
			while ((line = fIn.readLine ()) != null)
				fInContent.append (line);
			fIn.close ();

			xml = fInContent.toString ();
				
			response (resp, urlResponse, xml, page);

		} catch (JDOMException e) {		
			// XML parse errors always get a bare 500 without a form.
			LoggerUtils.error(logger, e, "Fehler bei der Verarbeitung der XML-Daten von PSA ({0}). Es folgen die XML-Daten: {1}",
					new Object[] {e.getLocalizedMessage(), xml});        	
			resp.sendError(500);
		
		} catch (IOException e) {
			LoggerUtils.error(logger, e, "IO Fehler während der Verarbeitung: {0}", new Object[] {e.getLocalizedMessage()});
			// A null requestType means the XML was never read, so no failure element can be named.
			if (requestType != null) {
				response(resp, urlResponse, generateFailureXML(requestType, MessageFormat.format("[RelaisServlet] IO Fehler während der Verarbeitung: {0}", e.getLocalizedMessage())), page);
			} else {
				resp.sendError(500);
			}
			
		} catch (RuntimeException e) {
			LoggerUtils.error(logger, e, "RuntimeException während der Verarbeitung: {0}", new Object[] {e.getLocalizedMessage()});
			if (requestType != null) {
				response(resp, urlResponse, generateFailureXML(requestType, MessageFormat.format("[RelaisServlet] RuntimeException während der Verarbeitung: {0}", e.getLocalizedMessage())), page);
			} else {
				resp.sendError(500);
			}
			
		} finally {
	        // When the COBOL program wrote no answer file, this delete fails and only a warning is
	        // logged.
	        if (tmpFileToDMS != null && !tmpFileToDMS.delete()) {
	        	LoggerUtils.warn(logger, "Konnte Temporäre Datei {0} nicht löschen", new Object[] {tmpFileToDMS.getAbsoluteFile()});
	        }
	        if (tmpFileFromDMS != null && !tmpFileFromDMS.delete()) {
	        	LoggerUtils.warn(logger, "Konnte Temporäre Datei {0} nicht löschen", new Object[] {tmpFileFromDMS.getAbsoluteFile()});
	        }
	        
		}
	}
	
	/**
	 * Stores the file in the service file server as a text/xml trace file tagged EDMS, with the
	 * company code, direction and description. A DatabaseFileException is logged and swallowed.
	 */
	private void archiveFileIntoDatabase(int firma, File file, Metadata.Direction direction, String description) {
		
		try {
			DatabaseFileServer databaseFileServer = edmsContext.getPsaService().getServiceFileServer();
			
			databaseFileServer.createDatabaseFileBuilder()
			.from(file)
			.setCompanyCode(firma)
			.setMediaType("text/xml")
			.withMetadata(databaseFileServer.createMetadataBuilder()
					.setDirection(direction)
					.withDescription(description)
					.isTraceFile()
					.addTag("EDMS")
					.build())					
			.build();
			
		} catch (DatabaseFileException e) {
			logger.error("Konnte die Daten nicht in der Datenbank archivieren", e);
		}
				
	}
	
	private void response(HttpServletResponse resp, String urlResponse, String xml, String page) throws IOException {
		// The ampersand is turned into a numeric reference and the result is then URL-encoded,
		// e.g. "A&B" becomes "A%26%2338%3BB".
		xml = xml.replace("&", "&#38;");
		xml = URLEncoder.encode(xml, "UTF-8");
		
		String msgToSend = "<html>\n"+
		"<body OnLoad=\"document.response.submit();\">\n"+
		"<form name=\"response\" method=\"post\" action=\"{0}\">\n"+"<input type=\"hidden\" name=\"typeRequest\" value=\"response\">\n"+
		"<input type=\"hidden\" name=\"xml\" value=\"{1}\">\n"+
		"<input type=\"hidden\" name=\"page\" value=\"{2}\"></form></body></html>";		
		// The action URL and page are HTML-escaped before going into the attributes. The browser
		// posts the form to urlResponse as soon as the page loads.
		msgToSend = MessageFormat.format(msgToSend, new Object[] {StringEscapeUtils.escapeHtml(urlResponse), xml, StringEscapeUtils.escapeHtml(page)});
		
		resp.setContentType("text/html");		
		PrintWriter out = resp.getWriter();
		
		out.write (msgToSend);
		out.flush ();        
	}
		

}
