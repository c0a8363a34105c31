package de.pridanex.core.service.manufacturer.ford.xfi.beans.ro;

import de.pridanex.core.service.manufacturer.ford.xfi.DMSFormatException;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.DMSFields;

import java.time.LocalDate;

/**
 * Bean zur Aufnahme des Kopfes eines Werkstattauftrags (Satzart <code>HEADERORDER</code>).
 * <p>
 * Aufbau der Zeile (durch <code>|</code> getrennt, siehe {@link DMSFields}):<br>
 *  0 Satzart<br>
 *  1 HIST: <code>J</code> = Historiendaten<br>
 *  2 AUFNR: Auftragsnummer (Pflicht)<br>
 *  3 RENR: Rechnungsnummer<br>
 *  4 AUFDAT: Auftragsdatum YYYYMMDD (Pflicht)<br>
 *  5 GRUND1: Auftragsgrund, Zeile 1<br>
 *  6 GRUND2: Auftragsgrund, Zeile 2<br>
 *  7 GRUND3: Auftragsgrund, Zeile 3<br>
 */
public class DMSOrderHeader {

	/** Anzahl der Felder einschließlich Satzart */
	private static final int COLCOUNT = 8;

	private boolean histroy;
	private String orderNumber;
	private String invoiceNumber;
	private LocalDate orderDate;
	private String reason1;
	private String reason2;
	private String reason3;

	/**
	 * Interpretiert eine Zeile ohne Prüfung der Satzart.
	 *
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSOrderHeader parse(final String line) throws DMSFormatException {
		return parse(line, null);
	}

	/**
	 * Interpretiert eine Zeile.
	 *
	 * @param expectedHeader die erwartete Satzart oder <code>null</code>, um die Prüfung zu unterdrücken
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSOrderHeader parse(final String line, final String expectedHeader) throws DMSFormatException {
		final DMSFields f = new DMSFields(line, COLCOUNT, expectedHeader);
		final DMSOrderHeader entity = new DMSOrderHeader();
		entity.histroy = f.flag("HEADERORDER-HIST");
		entity.orderNumber = f.string("HEADERORDER-AUFNR", true);
		entity.invoiceNumber = f.string("HEADERORDER-RENR", false);
		entity.orderDate = f.date("HEADERORDER-AUFDAT", true);
		entity.reason1 = f.string("HEADERORDER-GRUND1", false);
		entity.reason2 = f.string("HEADERORDER-GRUND2", false);
		entity.reason3 = f.string("HEADERORDER-GRUND3", false);
		return entity;
	}

	private DMSOrderHeader() {
	}

	public boolean isHistroy() {
		return histroy;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public LocalDate getOrderDate() {
		return orderDate;
	}

	public String getReason1() {
		return reason1;
	}

	public String getReason2() {
		return reason2;
	}

	public String getReason3() {
		return reason3;
	}
}
