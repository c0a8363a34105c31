package de.pridanex.core.service.manufacturer.ford.xfi.beans.otc;

import de.pridanex.core.service.manufacturer.ford.xfi.DMSFormatException;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.DMSFields;

import java.time.LocalDate;

/**
 * Bean zur Aufnahme des Kopfes eines Teileverkaufs über die Theke (Satzart <code>HEADERPART</code>).
 * <p>
 * Aufbau der Zeile (durch <code>|</code> getrennt, siehe {@link DMSFields}):<br>
 *  0 Satzart<br>
 *  1 RENR: Rechnungsnummer (Pflicht)<br>
 *  2 REDAT: Rechnungsdatum YYYYMMDD (Pflicht)<br>
 *  3 RABATT: Rabattbetrag<br>
 *  4 FRACHT: Frachtkosten<br>
 *  5 STEUER: Steuerbetrag<br>
 */
public class DMSHeader {

	/** Anzahl der Felder einschließlich Satzart */
	private static final int COLCOUNT = 6;

	private String invoiceNumber;
	private LocalDate salesDate;
	private double rabatt;
	private double fracht;
	private double steuer;

	/**
	 * Interpretiert eine Zeile ohne Prüfung der Satzart.
	 *
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSHeader parse(final String line) throws DMSFormatException {
		return parse(line, null);
	}

	/**
	 * Interpretiert eine Zeile.
	 *
	 * @param expectedHeader die erwartete Satzart oder <code>null</code>, um die Prüfung zu unterdrücken
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSHeader parse(final String line, final String expectedHeader) throws DMSFormatException {
		final DMSFields f = new DMSFields(line, COLCOUNT, expectedHeader);
		final DMSHeader entity = new DMSHeader();
		entity.invoiceNumber = f.string("HEADERPART-RENR", true);
		entity.salesDate = f.date("HEADERPART-REDAT", true);
		entity.rabatt = f.decimal("HEADERPART-RABATT");
		entity.fracht = f.decimal("HEADERPART-FRACHT");
		entity.steuer = f.decimal("HEADERPART-STEUER");
		return entity;
	}

	private DMSHeader() {
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public LocalDate getSalesDate() {
		return salesDate;
	}

	public double getRabatt() {
		return rabatt;
	}

	public double getFracht() {
		return fracht;
	}

	public double getSteuer() {
		return steuer;
	}
}
