package de.pridanex.core.service.manufacturer.ford.xfi.beans.ro;

import de.pridanex.core.service.manufacturer.ford.xfi.DMSFormatException;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.DMSFields;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.PriceEnumeratedType;

/**
 * Bean zur Aufnahme des Endbetrags eines Werkstattauftrags (Satzart <code>PRICE</code>).
 * <p>
 * Aufbau der Zeile (durch <code>|</code> getrennt, siehe {@link DMSFields}):<br>
 *  0 Satzart<br>
 *  1 CODE: Name der Preisart, z.B. <code>EXTENDED_AMOUNT</code> (leer = EXTENDED_AMOUNT)<br>
 *  2 ENDBETRAG<br>
 */
public class DMSOrderPrice {

	/** Anzahl der Felder einschließlich Satzart */
	private static final int COLCOUNT = 3;

	private PriceEnumeratedType code;
	private double endbetrag;

	/**
	 * Interpretiert eine Zeile ohne Prüfung der Satzart.
	 *
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSOrderPrice parse(final String line) throws DMSFormatException {
		return parse(line, null);
	}

	/**
	 * Interpretiert eine Zeile.
	 *
	 * @param expectedHeader die erwartete Satzart oder <code>null</code>, um die Prüfung zu unterdrücken
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSOrderPrice parse(final String line, final String expectedHeader) throws DMSFormatException {
		final DMSFields f = new DMSFields(line, COLCOUNT, expectedHeader);
		final DMSOrderPrice entity = new DMSOrderPrice();
		entity.code = f.enumValue("PRICE-CODE", PriceEnumeratedType.class, PriceEnumeratedType.EXTENDED_AMOUNT);
		entity.endbetrag = f.decimal("PRICE-ENDBETRAG");
		return entity;
	}

	private DMSOrderPrice() {
	}

	public PriceEnumeratedType getCode() {
		return code;
	}

	public double getEndbetrag() {
		return endbetrag;
	}
}
