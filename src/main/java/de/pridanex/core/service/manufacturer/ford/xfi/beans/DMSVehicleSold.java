package de.pridanex.core.service.manufacturer.ford.xfi.beans;

import de.pridanex.core.service.manufacturer.ford.xfi.DMSFormatException;

/**
 * Bean zur Aufnahme des verkauften Fahrzeugs eines Gebrauchtwagenverkaufs (Satzart <code>VEHICLESOLD</code>, COBOL <code>C61VEHSOLD</code>).
 * <p>
 * Aufbau der Zeile (durch <code>|</code> getrennt, siehe {@link DMSFields}):<br>
 *  0 Satzart<br>
 *  1 VIN (Pflicht)<br>
 *  2 ART: Verkaufsart (Text)<br>
 *  3 TASTAND: Tachostand (Pflicht, ganzzahlig)<br>
 *  4 KM-MILE: <code>kilometer</code> oder <code>mile</code><br>
 *  5 TEXT: Fahrzeugbemerkung<br>
 */
public class DMSVehicleSold {

	/** Anzahl der Felder einschließlich Satzart */
	private static final int COLCOUNT = 6;

	private String vin;
	private String art;
	private int tachostand;
	private boolean tachoKilometer;
	private String text;

	/**
	 * Interpretiert eine Zeile ohne Prüfung der Satzart.
	 *
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSVehicleSold parse(final String line) throws DMSFormatException {
		return parse(line, null);
	}

	/**
	 * Interpretiert eine Zeile.
	 *
	 * @param expectedHeader die erwartete Satzart oder <code>null</code>, um die Prüfung zu unterdrücken
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSVehicleSold parse(final String line, final String expectedHeader) throws DMSFormatException {
		final DMSFields f = new DMSFields(line, COLCOUNT, expectedHeader);
		final DMSVehicleSold entity = new DMSVehicleSold();
		entity.vin = f.string("C61VEHSOLD-VIN", true);
		entity.art = f.string("C61VEHSOLD-ART", false);
		entity.tachostand = f.integer("C61VEHSOLD-TASTAND", true);
		entity.tachoKilometer = "kilometer".equals(f.string("C61VEHSOLD-KM-MILE", true));
		entity.text = f.string("C61VEHSOLD-TEXT", false);
		return entity;
	}

	private DMSVehicleSold() {
	}

	public String getVin() {
		return vin;
	}

	public String getArt() {
		return art;
	}

	public int getTachostand() {
		return tachostand;
	}

	public boolean isTachoKilometer() {
		return tachoKilometer;
	}

	public String getText() {
		return text;
	}
}
