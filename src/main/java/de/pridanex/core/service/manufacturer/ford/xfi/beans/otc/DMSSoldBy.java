package de.pridanex.core.service.manufacturer.ford.xfi.beans.otc;

import de.pridanex.core.service.manufacturer.ford.xfi.DMSFormatException;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.DMSFields;

/**
 * Bean zur Aufnahme des Verkäufers eines Teileverkaufs (Satzart <code>SOLDBY</code>).
 * <p>
 * Aufbau der Zeile (durch <code>|</code> getrennt, siehe {@link DMSFields}):<br>
 *  0 Satzart<br>
 *  1 SALESID: Verkäufernummer im DMS<br>
 *  2 STARSID: STARS-ID des Verkäufers<br>
 *  3 CUSTTYPE: Kundentyp-Code des Teileverkaufs (Pflicht)<br>
 *  4 SALETYPE: Beschreibung der Verkaufsart<br>
 */
public class DMSSoldBy {

	/** Anzahl der Felder einschließlich Satzart */
	private static final int COLCOUNT = 5;

	private String specifiedPersonId;
	private String starsId;
	private String partsCustomerTypeCode;
	private String saleTypeDescription;

	/**
	 * Interpretiert eine Zeile ohne Prüfung der Satzart.
	 *
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSSoldBy parse(final String line) throws DMSFormatException {
		return parse(line, null);
	}

	/**
	 * Interpretiert eine Zeile.
	 *
	 * @param expectedHeader die erwartete Satzart oder <code>null</code>, um die Prüfung zu unterdrücken
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSSoldBy parse(final String line, final String expectedHeader) throws DMSFormatException {
		final DMSFields f = new DMSFields(line, COLCOUNT, expectedHeader);
		final DMSSoldBy entity = new DMSSoldBy();
		entity.specifiedPersonId = f.string("SOLDBY-SALESID", false);
		entity.starsId = f.string("SOLDBY-STARSID", false);
		entity.partsCustomerTypeCode = f.string("SOLDBY-CUSTTYPE", true);
		entity.saleTypeDescription = f.string("SOLDBY-SALETYPE", false);
		return entity;
	}

	private DMSSoldBy() {
	}

	public String getSpecifiedPersonId() {
		return specifiedPersonId;
	}

	public String getStarsId() {
		return starsId;
	}

	public String getPartsCustomerTypeCode() {
		return partsCustomerTypeCode;
	}

	public String getSaleTypeDescription() {
		return saleTypeDescription;
	}
}
