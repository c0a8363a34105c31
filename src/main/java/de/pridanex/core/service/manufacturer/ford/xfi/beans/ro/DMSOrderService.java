package de.pridanex.core.service.manufacturer.ford.xfi.beans.ro;

import de.pridanex.core.service.manufacturer.ford.xfi.DMSFormatException;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.DMSFields;

/**
 * Bean zur Aufnahme der Serviceannahme eines Werkstattauftrags (Satzart <code>SERVICE</code>).
 * <p>
 * Aufbau der Zeile (durch <code>|</code> getrennt, siehe {@link DMSFields}):<br>
 *  0 Satzart<br>
 *  1 BERATER: Serviceberater<br>
 */
public class DMSOrderService {

	/** Anzahl der Felder einschließlich Satzart */
	private static final int COLCOUNT = 2;

	private String serviceAdvisor;

	/**
	 * Interpretiert eine Zeile ohne Prüfung der Satzart.
	 *
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSOrderService parse(final String line) throws DMSFormatException {
		return parse(line, null);
	}

	/**
	 * Interpretiert eine Zeile.
	 *
	 * @param expectedHeader die erwartete Satzart oder <code>null</code>, um die Prüfung zu unterdrücken
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSOrderService parse(final String line, final String expectedHeader) throws DMSFormatException {
		final DMSFields f = new DMSFields(line, COLCOUNT, expectedHeader);
		final DMSOrderService entity = new DMSOrderService();
		entity.serviceAdvisor = f.string("SERVICE-BERATER", false);
		return entity;
	}

	private DMSOrderService() {
	}

	public String getServiceAdvisor() {
		return serviceAdvisor;
	}
}
