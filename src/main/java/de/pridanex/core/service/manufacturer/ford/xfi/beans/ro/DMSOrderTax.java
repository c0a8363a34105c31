package de.pridanex.core.service.manufacturer.ford.xfi.beans.ro;

import de.pridanex.core.service.manufacturer.ford.xfi.DMSFormatException;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.DMSFields;

/**
 * Bean zur Aufnahme der Steuer eines Werkstattauftrags (Satzart <code>TAX</code>).
 * <p>
 * Aufbau der Zeile (durch <code>|</code> getrennt, siehe {@link DMSFields}):<br>
 *  0 Satzart<br>
 *  1 STEUER: Steuerbetrag<br>
 */
public class DMSOrderTax {

	/** Anzahl der Felder einschließlich Satzart */
	private static final int COLCOUNT = 2;

	private double steuer;

	/**
	 * Interpretiert eine Zeile ohne Prüfung der Satzart.
	 *
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSOrderTax parse(final String line) throws DMSFormatException {
		return parse(line, null);
	}

	/**
	 * Interpretiert eine Zeile.
	 *
	 * @param expectedHeader die erwartete Satzart oder <code>null</code>, um die Prüfung zu unterdrücken
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSOrderTax parse(final String line, final String expectedHeader) throws DMSFormatException {
		final DMSFields f = new DMSFields(line, COLCOUNT, expectedHeader);
		final DMSOrderTax entity = new DMSOrderTax();
		entity.steuer = f.decimal("TAX-STEUER");
		return entity;
	}

	private DMSOrderTax() {
	}

	public double getSteuer() {
		return steuer;
	}
}
