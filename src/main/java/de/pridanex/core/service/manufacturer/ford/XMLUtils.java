package de.pridanex.core.service.manufacturer.ford;

import de.pridanex.core.service.manufacturer.ford.ecat.XMLEngineException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.XMLConstants;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XML-Hilfsfunktionen der Ford-Schnittstellen: Datumswerte für die STAR-BODs, XPath-Abfragen auf
 * DMS- und Ford-Dokumenten und die XML-Antworten des eCat-Servers.
 */
public final class XMLUtils {

	/**
	 * Fehlercodes der Login-Antwort an eCat (Element <code>DMSLoginData/ErrorCode</code>).
	 */
	public enum ErrorCode {
		SUCCESS,
		FAIL
	}

	private static DatatypeFactory datatypeFactory;

	private XMLUtils() {
	}

	private static synchronized DatatypeFactory getDatatypeFactory() {
		if (datatypeFactory == null) {
			try {
				datatypeFactory = DatatypeFactory.newInstance();
			} catch (DatatypeConfigurationException e) {
				throw new IllegalStateException(e);
			}
		}
		return datatypeFactory;
	}

	/**
	 * Datum mit Uhrzeit, Millisekunden und Zeitzone; <code>null</code> ergibt <code>null</code>.
	 */
	public static XMLGregorianCalendar createXMLGregorianCalendar(Date date) {
		return de.fernausoft.commons.XMLUtils.createXMLGregorianCalendar(date);
	}

	/**
	 * @param withTime <code>false</code> liefert nur das Datum (z.B. <code>2021-03-04</code>),
	 *   <code>true</code> Datum und Uhrzeit mit Zeitzone, ohne Millisekunden
	 */
	public static XMLGregorianCalendar createXMLGregorianCalendar(Date date, boolean withTime) {
		if (date == null) {
			return null;
		}
		if (withTime) {
			return createXMLGregorianCalendar(date, true, false);
		}
		return createXMLGregorianCalendar(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(), false, false);
	}

	/**
	 * Datum und Uhrzeit, z.B. <code>2021-03-04T10:15:30+01:00</code>.
	 *
	 * @param withTimezone ob die Zeitzone (Offset der Systemzeitzone) angegeben wird
	 * @param withMillis ob die Millisekunden angegeben werden
	 */
	public static XMLGregorianCalendar createXMLGregorianCalendar(Date date, boolean withTimezone, boolean withMillis) {
		if (date == null) {
			return null;
		}
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		XMLGregorianCalendar xml = getDatatypeFactory().newXMLGregorianCalendar(cal);
		if (!withTimezone) {
			xml.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
		}
		if (!withMillis) {
			xml.setMillisecond(DatatypeConstants.FIELD_UNDEFINED);
		}
		return xml;
	}

	/**
	 * Datum und Uhrzeit einer lokalen Zeitangabe (Systemzeitzone).
	 *
	 * @see #createXMLGregorianCalendar(Date, boolean, boolean)
	 */
	public static XMLGregorianCalendar createXMLGregorianCalendar(LocalDateTime dateTime, boolean withTimezone, boolean withMillis) {
		if (dateTime == null) {
			return null;
		}
		return createXMLGregorianCalendar(Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant()), withTimezone, withMillis);
	}

	/**
	 * Nur das Datum, z.B. <code>2021-03-04</code> bzw. mit Zeitzone <code>2021-03-04+01:00</code>.
	 * Ein Datum hat keine Millisekunden, <code>withMillis</code> bleibt daher ohne Wirkung.
	 */
	public static XMLGregorianCalendar createXMLGregorianCalendar(LocalDate date, boolean withTimezone, boolean withMillis) {
		if (date == null) {
			return null;
		}
		int timezone = DatatypeConstants.FIELD_UNDEFINED;
		if (withTimezone) {
			timezone = ZoneId.systemDefault().getRules().getOffset(date.atStartOfDay()).getTotalSeconds() / 60;
		}
		return getDatatypeFactory().newXMLGregorianCalendarDate(date.getYear(), date.getMonthValue(), date.getDayOfMonth(), timezone);
	}

	/**
	 * Nur das Jahr (<code>xs:gYear</code>), z.B. <code>2015</code>.
	 */
	public static XMLGregorianCalendar createXMLGregorianCalendarYearOnly(LocalDate date) {
		if (date == null) {
			return null;
		}
		XMLGregorianCalendar xml = getDatatypeFactory().newXMLGregorianCalendar();
		xml.setYear(date.getYear());
		return xml;
	}

	/**
	 * Wertet einen XPath-Ausdruck auf dem Dokument aus. Das Dokument wird ohne Namespaces
	 * eingelesen, der Ausdruck arbeitet also mit den unqualifizierten Elementnamen.
	 *
	 * @param returnType z.B. {@link javax.xml.xpath.XPathConstants#NODESET}
	 * @throws XMLEngineException falls das Dokument nicht gelesen werden kann
	 */
	public static Object executeXPath(InputSource source, String expression, QName returnType) throws XPathExpressionException, XMLEngineException {
		Document document;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			document = builder.parse(source);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new XMLEngineException("Das XML-Dokument konnte nicht gelesen werden: " + e.getLocalizedMessage(), e);
		}
		return XPathFactory.newInstance().newXPath().evaluate(expression, document, returnType);
	}

	/**
	 * Formatiert ein XML-Dokument bzw. -Fragment mit Einrückung und ohne XML-Deklaration.
	 *
	 * @param indent Anzahl Leerzeichen je Ebene
	 */
	public static String prettyPrint(String xml, int indent) throws TransformerException {
		TransformerFactory factory = TransformerFactory.newInstance();
		factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		Transformer transformer = factory.newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", Integer.toString(indent));
		StringWriter writer = new StringWriter();
		transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(writer));
		return writer.toString();
	}

	/**
	 * Login-Antwort an eCat:
	 * <code>&lt;DMSLoginData&gt;&lt;ErrorCode&gt;..&lt;/ErrorCode&gt;&lt;DMSSessionId&gt;..&lt;/DMSSessionId&gt;&lt;/DMSLoginData&gt;</code>.
	 */
	public static String createLoginResponse(ErrorCode errorCode, String sessionId) throws XMLEngineException {
		return createLoginResponse(errorCode.name(), sessionId);
	}

	/**
	 * Login-Antwort an eCat mit einem freien Fehlertext als <code>ErrorCode</code>.
	 *
	 * @see #createLoginResponse(ErrorCode, String)
	 */
	public static String createLoginResponse(String errorCode, String sessionId) throws XMLEngineException {
		Document document = newDocument();
		Element root = document.createElement("DMSLoginData");
		document.appendChild(root);
		appendTextElement(root, "ErrorCode", errorCode);
		appendTextElement(root, "DMSSessionId", sessionId);
		return toString(document);
	}

	/**
	 * Fehlerantwort an eCat: <code>&lt;rootName&gt;&lt;ErrorCode&gt;FAIL&lt;/ErrorCode&gt;&lt;/rootName&gt;</code>.
	 */
	public static String createGenericErrorResponse(String rootName) throws XMLEngineException {
		Document document = newDocument();
		Element root = document.createElement(rootName);
		document.appendChild(root);
		appendTextElement(root, "ErrorCode", ErrorCode.FAIL.name());
		return toString(document);
	}

	private static Document newDocument() throws XMLEngineException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new XMLEngineException(e);
		}
	}

	private static void appendTextElement(Element parent, String name, String text) {
		Element element = parent.getOwnerDocument().createElement(name);
		element.appendChild(parent.getOwnerDocument().createTextNode(text == null ? "" : text));
		parent.appendChild(element);
	}

	private static String toString(Document document) throws XMLEngineException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			throw new XMLEngineException(e);
		}
	}
}
