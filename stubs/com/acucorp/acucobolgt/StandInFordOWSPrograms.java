/*
 * Stand-in for the ACUCOBOL-GT runtime (com.acucorp.acucobolgt), a host program that can't be had:
 * the OWS program of the DMS. 001OWSR6.cob (datei, firma) imports Ford's claim status
 * (claimStatus.xml) or reconciliation (claimStatusReconciliation.xml) from tmp/datei: each
 * RepairOrderReconciliation of the ShowServiceProcessingAdvisory becomes a line
 * FIRMA;AUFTRAG;ART;DATUM of daten/auftragows.csv (ART R = Rückmeldung, V = Vergütung; DATUM the
 * ProcessDate of its payment); Ford's standard codes (standardCodes.xml): each
 * StandardCodesLineItems becomes a line FIRMA;TABELLE;CODE;TEXT of daten/owscodes.csv (TABELLE the
 * TableName of the StandardCodes, CODE and TEXT its Code and Description). Status 35 if the file
 * does not exist, 23 if it names no order or code.
 * 001VMIR6.cob (firma, datei) imports Ford's VMI payments (PullMessageResponse in tmp/datei): each
 * VehicleInitiativePaymentInvoice becomes a line FIRMA;RECHNUNG;VIN;BETRAG of daten/fordvmi.csv
 * (its DocumentID, VIN and TotalAmount); status 35 if the file does not exist, 23 if it holds none.
 */
package com.acucorp.acucobolgt;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class StandInFordOWSPrograms {

	private StandInFordOWSPrograms() {
	}

	static int owsr6(File daten, File tmp, String datei, int firma) throws IOException {
		File file = new File(tmp, datei);
		if (!file.exists())
			return 35;
		Document document = parse(file);
		StringBuilder lines = new StringBuilder();
		NodeList codes = document.getElementsByTagNameNS("*", "StandardCodesLineItems");
		for (int i = 0; i < codes.getLength(); i++) {
			Element code = (Element) codes.item(i);
			lines.append(firma).append(';').append(text((Element) code.getParentNode(), "TableName")).append(';').append(text(code, "Code")).append(';')
					.append(text(code, "Description")).append("\n");
		}
		if (codes.getLength() > 0)
			return append(new File(daten, "owscodes.csv"), lines);
		NodeList orders = document.getElementsByTagNameNS("*", "RepairOrderReconciliation");
		String art = datei.contains("Reconciliation") ? "V" : "R";
		for (int i = 0; i < orders.getLength(); i++) {
			Element order = (Element) orders.item(i);
			NodeList date = ((Element) order.getParentNode()).getElementsByTagNameNS("*", "ProcessDate");
			lines.append(firma).append(';').append(text(order, "DocumentID")).append(';').append(art).append(';')
					.append(date.getLength() > 0 ? date.item(0).getTextContent().trim() : "").append("\n");
		}
		return append(new File(daten, "auftragows.csv"), lines);
	}

	static int vmir6(File daten, File tmp, int firma, String datei) throws IOException {
		File file = new File(tmp, datei);
		if (!file.exists())
			return 35;
		NodeList invoices = parse(file).getElementsByTagNameNS("*", "VehicleInitiativePaymentInvoice");
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i < invoices.getLength(); i++) {
			Element invoice = (Element) invoices.item(i);
			lines.append(firma).append(';').append(text(invoice, "DocumentID")).append(';').append(text(invoice, "VIN")).append(';').append(text(invoice, "TotalAmount")).append("\n");
		}
		return append(new File(daten, "fordvmi.csv"), lines);
	}

	private static Document parse(File file) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(file);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static int append(File table, CharSequence lines) throws IOException {
		if (lines.length() == 0)
			return 23;
		Files.writeString(table.toPath(), lines, StandardCharsets.ISO_8859_1, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		return 0;
	}

	private static String text(Element parent, String name) {
		NodeList list = parent.getElementsByTagNameNS("*", name);
		return list.getLength() > 0 ? list.item(0).getTextContent().trim() : "";
	}
}
