/*
 * Stand-in for the ACUCOBOL-GT runtime (com.acucorp.acucobolgt), a host program that can't be had:
 * the Ford programs of the DMS. 001ECATN.cob answers the eCat requests (login, getCurrentDMSSessionData,
 * getItemsData, getCustomerData, transferOrder) the server writes as XML into the tmp directory from
 * benutzer.dat, teile.csv (columns BEZEICHNUNG, BESTAND, VK) and kunden.csv and stores transferred orders in ecatauftraege.csv;
 * 001FSAR6.cob writes the FSAs (or the error) of a vehicle to an order in auftragfsa.csv.
 */
package com.acucorp.acucobolgt;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class StandInECatPrograms {

	private static final Charset CS = StandardCharsets.ISO_8859_1;

	private StandInECatPrograms() {
	}

	/** 001ECATN.cob (firma, dateiname): reads tmp/CPS*.xml, writes tmp/ECT*.xml */
	static int ecat(File daten, File tmp, int firma, String filename) throws IOException {
		Element request;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			request = factory.newDocumentBuilder().parse(new File(tmp, filename)).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("Anfrage nicht lesbar: " + e.getMessage(), e);
		}
		String session = text(request, "a_sSessionID");
		StringBuilder out = new StringBuilder();
		switch (request.getLocalName()) {
		case "login": {
			String user = text(request, "a_sDMSUserName").replaceAll("@\\d$", "");
			String[] row = find(daten, "benutzer.dat", "FIRMA", "" + firma, "KUERZEL", user);
			boolean ok = row != null && row[2].equals(text(request, "a_sDMSPassword"));
			out.append("<DMSLoginData><ErrorCode>").append(ok ? "SUCCESS" : "FAIL").append("</ErrorCode>");
			if (ok)
				out.append("<DMSSessionId>").append(firma).append('-').append(user).append('-').append(System.currentTimeMillis()).append("</DMSSessionId>");
			out.append("</DMSLoginData>");
			break;
		}
		case "logout":
			out.append("<DMSLogoutData><ErrorCode>SUCCESS</ErrorCode></DMSLogoutData>");
			break;
		case "getCurrentDMSSessionData": {
			String[] s = text(request, "a_sDMSSessionID").split("-");
			String[] row = s.length == 3 ? find(daten, "benutzer.dat", "FIRMA", s[0], "KUERZEL", s[1]) : null;
			out.append("<DMSSessionData><ErrorCode>").append(row != null ? "SUCCESS" : "FAIL").append("</ErrorCode>");
			if (row != null)
				out.append("<Company>").append(s[0]).append("</Company><User>").append(s[1]).append("</User><Name>").append(esc(row[3])).append("</Name>");
			out.append("</DMSSessionData>");
			break;
		}
		case "getItemsData":
			out.append("<DMSItemData><ErrorCode>SUCCESS</ErrorCode>");
			for (String nr : text(request, "a_sItemNumbers").split("[;,\\s]+")) {
				String[] row = find(daten, "teile.csv", "FIRMA", "" + firma, "TEILENR", nr);
				out.append("<Item><ItemNumber>").append(esc(nr)).append("</ItemNumber>");
				if (row != null)
					out.append("<Description>").append(esc(row[3])).append("</Description><Stock>").append(row[4]).append("</Stock><Price>").append(row[7]).append("</Price>");
				else
					out.append("<ErrorCode>NOT_FOUND</ErrorCode>");
				out.append("</Item>");
			}
			out.append("</DMSItemData>");
			break;
		case "getCustomerData": {
			List<String> header = header(daten, "kunden.csv");
			String[] row = find(daten, "kunden.csv", "FIRMA", "" + firma, "KDNR", text(request, "a_sCustomerNumber"));
			out.append("<DMSCustomerData><ErrorCode>").append(row != null ? "SUCCESS" : "FAIL").append("</ErrorCode>");
			if (row != null)
				for (String column : new String[] { "KDNR", "NAME1", "NAME2", "STRASSE", "PLZ", "ORT", "LAND" })
					out.append('<').append(column).append('>').append(esc(row[header.indexOf(column)])).append("</").append(column).append('>');
			out.append("</DMSCustomerData>");
			break;
		}
		case "transferOrder": {
			Element details = child(request, "a_sOrderDetails");
			int lines = details == null ? 0 : details.getElementsByTagNameNS("*", "Item").getLength();
			String[] user = session.split("-");
			if (lines == 0 || user.length != 3) {
				out.append("<DMSOrderStatus><ErrorCode>FAIL</ErrorCode></DMSOrderStatus>");
				break;
			}
			File orders = new File(daten, "ecatauftraege.csv");
			int nr = Files.readAllLines(orders.toPath(), CS).size() - 1;
			Files.write(orders.toPath(), List.of(firma + ";" + nr + ";" + user[1] + ";" + lines), CS, StandardOpenOption.APPEND);
			out.append("<DMSOrderStatus><ErrorCode>SUCCESS</ErrorCode><OrderNumber>").append(nr).append("</OrderNumber><Items>").append(lines).append("</Items></DMSOrderStatus>");
			break;
		}
		default:
			throw new IOException("Unbekannte eCat-Anfrage " + request.getLocalName());
		}
		Files.writeString(new File(tmp, filename.replace("CPS", "ECT")).toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + out, StandardCharsets.UTF_8);
		return 0;
	}

	/** 001FSAR6.cob (typ FO, firma, auftrag, vin, okstate ok/fe, daten "code|text|..." oder Fehlertext) */
	static int fsa(File daten, String typ, String firma, String auftrag, String vin, String okstate, String data) throws IOException {
		if (!"FO".equals(typ))
			return 1;
		Files.write(new File(daten, "auftragfsa.csv").toPath(), List.of(String.join(";", firma, auftrag, vin, okstate, data.replace(';', ','))), CS, StandardOpenOption.APPEND);
		return 0;
	}

	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && name.equals(n.getLocalName()))
				return (Element) n;
		return null;
	}

	private static String text(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? "" : e.getTextContent().trim();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}

	private static List<String> header(File daten, String table) throws IOException {
		for (String line : Files.readAllLines(new File(daten, table).toPath(), CS))
			if (!line.startsWith("#"))
				return Arrays.asList(line.split(";", -1));
		return new ArrayList<>();
	}

	/** the row whose columns c1 and c2 hold v1 and v2 */
	private static String[] find(File daten, String table, String c1, String v1, String c2, String v2) throws IOException {
		List<String> header = header(daten, table);
		for (String line : Files.readAllLines(new File(daten, table).toPath(), CS)) {
			String[] row = line.split(";", -1);
			if (!line.startsWith("#") && row.length == header.size() && row[header.indexOf(c1)].equals(v1) && row[header.indexOf(c2)].equals(v2))
				return row;
		}
		return null;
	}
}
