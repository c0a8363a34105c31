// Stand-in for Ford's StarTransport gateway, an outside server that can't be had. A small local program, no part of the
// PridaNex server: it answers the XFI interfaces' SOAP calls on 127.0.0.1.
package startransport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in für Fords StarTransport-Gateway (SOAP 1.1 auf 127.0.0.1, beliebiger Port): nimmt
 * ProcessMessage/PutMessage der XFI-Schnittstellen an, vergibt Ford-Kundennummern ("F" +
 * DMS-Kundennummer) und liefert zu einem DSR-Request die Liste der zuvor per PutMessage
 * gemeldeten Aufträge des Fahrzeugs als Anhang. Mit {@link #fault} antwortet er mit einem Fault.
 * Aufruf: {@code java startransport.StarTransportStandIn [PORT]} (Standard 37291); jeder empfangene BOD wird ausgegeben.
 */
public class StarTransportStandIn {

	static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/", TRANSPORT = "http://www.starstandards.org/webservices/2005/10/transport",
			STAR = "http://www.starstandard.org/STAR/5", OAGIS = "http://www.openapplications.org/oagis/9";

	/** die empfangenen BODs: Name des Inhalts, SiteCode und Pfad, z.B. "ProcessCustomerInformation@DEU12A45 /5027/StarTransport2" */
	public final List<String> received = new ArrayList<>();

	private final List<Element> repairOrders = new ArrayList<>();

	public volatile boolean fault;

	private final HttpServer server;

	public static void main(String[] args) throws IOException {
		System.out.println("StarTransport-Stand-in auf " + new StarTransportStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 37291).url());
	}

	/** @param port 0 für einen freien Port */
	public StarTransportStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			Document request = dbf.newDocumentBuilder().parse(exchange.getRequestBody());
			Element operation = first(request.getElementsByTagNameNS(SOAP, "Body").item(0));
			Element bod = first(first(first(operation)));
			Node siteCode = request.getElementsByTagNameNS("*", "SiteCode").item(0);
			received.add(bod.getLocalName() + "@" + (siteCode == null ? null : siteCode.getTextContent()) + " " + exchange.getRequestURI().getPath());
			System.out.println("empfangen: " + received.get(received.size() - 1));

			Document response = dbf.newDocumentBuilder().newDocument();
			Element envelope = (Element) response.appendChild(response.createElementNS(SOAP, "soap:Envelope"));
			Element body = (Element) envelope.appendChild(response.createElementNS(SOAP, "soap:Body"));
			int status = 200;
			if (fault) {
				status = 500;
				Element f = add(body, SOAP, "soap:Fault");
				add(f, "", "faultcode").setTextContent("soap:Server");
				add(f, "", "faultstring").setTextContent("DealerCode unbekannt");
			} else if ("PutMessage".equals(operation.getLocalName())) {
				repairOrders.addAll(elements(bod, "RepairOrder"));
				add(body, TRANSPORT, "PutMessageResponse");
			} else {
				Element payload = add(add(body, TRANSPORT, "ProcessMessageResponse"), TRANSPORT, "payload");
				// Teileverkauf und Gebrauchtwagenverkauf werden ohne Inhalt bestätigt
				Element content = add(payload, TRANSPORT, "content");
				content.setAttribute("id", "star");
				String name = bod.getLocalName().replace("Process", "Acknowledge");
				Element dataArea = add(add(content, STAR, name), STAR, name + "DataArea");
				if (!name.endsWith("CustomerInformation") && !name.endsWith("RepairOrder")) {
					payload.removeChild(content);
				} else if ("ProcessCustomerInformation".equals(bod.getLocalName())) {
					for (Element customer : elements(bod, "CustomerInformation")) {
						withFordId((Element) dataArea.appendChild(response.importNode(customer, true)));
					}
				} else if ("ProcessRepairOrder".equals(bod.getLocalName())) {
					add(add(add(add(dataArea, STAR, "Acknowledge"), STAR, "ResponseCriteria"), OAGIS, "ChangeStatus"), OAGIS, "Code").setTextContent("0");
					Element order = (Element) dataArea.appendChild(response.importNode(elements(bod, "RepairOrder").get(0), true));
					withFordId(order);
					String vin = text(order, "VehicleID");
					StringBuilder history = new StringBuilder("Digital Service Record " + vin + "\r\n");
					for (Element known : repairOrders) {
						if (vin.equals(text(known, "VehicleID"))) {
							history.append(text(known, "DocumentID")).append("\r\n");
						}
					}
					Element attachment = add(content, TRANSPORT, "attachment");
					add(attachment, TRANSPORT, "fileName").setTextContent("DSR-" + vin + ".txt");
					add(attachment, TRANSPORT, "binary").setTextContent(Base64.getEncoder().encodeToString(history.toString().getBytes(StandardCharsets.ISO_8859_1)));
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(response), new StreamResult(out));
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(status, out.size());
			try (OutputStream os = exchange.getResponseBody()) {
				out.writeTo(os);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/** vergibt der Partei (CustomerParty bzw. OwnerParty) die Ford-Kundennummer, falls sie keine hat */
	private static void withFordId(Element parent) {
		for (Element party : elements(parent, "*Party")) {
			if (elements(party, "ManufacturerCustomerID").isEmpty() && !elements(party, "SpecifiedPerson").isEmpty()) {
				Element id = party.getOwnerDocument().createElementNS(STAR, "ManufacturerCustomerID");
				id.setTextContent("F" + text(party, "ID"));
				party.insertBefore(id, party.getFirstChild());
			}
		}
	}

	private static Element add(Element parent, String ns, String name) {
		return (Element) parent.appendChild(parent.getOwnerDocument().createElementNS(ns.isEmpty() ? null : ns, name));
	}

	private static Element first(Node node) {
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	/** alle Nachfahren mit dem lokalen Namen (ein führendes * passt auf jedes Ende) */
	private static List<Element> elements(Element parent, String name) {
		List<Element> list = new ArrayList<>();
		NodeList all = parent.getElementsByTagNameNS("*", "*");
		for (int i = 0; i < all.getLength(); i++) {
			String local = all.item(i).getLocalName();
			if (name.startsWith("*") ? local.endsWith(name.substring(1)) : local.equals(name)) {
				list.add((Element) all.item(i));
			}
		}
		return list;
	}

	private static String text(Element parent, String name) {
		List<Element> list = elements(parent, name);
		return list.isEmpty() ? "" : list.get(0).getTextContent();
	}
}
