package de.pridanex.core.service.manufacturer.ford.xfi.beans.otc;

import de.pridanex.core.service.manufacturer.ford.xfi.DMSFormatException;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.DMSFields;

/**
 * Bean zur Aufnahme einer verkauften Teileposition (Satzart <code>PARTOTC</code>).
 * <p>
 * Aufbau der Zeile (durch <code>|</code> getrennt, siehe {@link DMSFields}):<br>
 *  0 Satzart<br>
 *  1 PREFIX: Präfix der Teilenummer<br>
 *  2 BASE: Basis der Teilenummer<br>
 *  3 SUFFIX: Suffix der Teilenummer<br>
 *  4 BEZ: Teilebezeichnung<br>
 *  5 MENGE<br>
 *  6 VK: Verkaufspreis<br>
 *  7 EK: Einkaufspreis<br>
 */
public class DMSPart {

	/** Anzahl der Felder einschließlich Satzart */
	private static final int COLCOUNT = 8;

	private String nrPrefix;
	private String nrBase;
	private String nrSuffix;
	private String name;
	private double menge;
	private double vk;
	private double ek;

	/**
	 * Interpretiert eine Zeile ohne Prüfung der Satzart.
	 *
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSPart parse(final String line) throws DMSFormatException {
		return parse(line, null);
	}

	/**
	 * Interpretiert eine Zeile.
	 *
	 * @param expectedHeader die erwartete Satzart oder <code>null</code>, um die Prüfung zu unterdrücken
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSPart parse(final String line, final String expectedHeader) throws DMSFormatException {
		final DMSFields f = new DMSFields(line, COLCOUNT, expectedHeader);
		final DMSPart entity = new DMSPart();
		entity.nrPrefix = f.string("PARTOTC-PREFIX", false);
		entity.nrBase = f.string("PARTOTC-BASE", false);
		entity.nrSuffix = f.string("PARTOTC-SUFFIX", false);
		entity.name = f.string("PARTOTC-BEZ", false);
		entity.menge = f.decimal("PARTOTC-MENGE");
		entity.vk = f.decimal("PARTOTC-VK");
		entity.ek = f.decimal("PARTOTC-EK");
		return entity;
	}

	private DMSPart() {
	}

	public String getNrPrefix() {
		return nrPrefix;
	}

	public String getNrBase() {
		return nrBase;
	}

	public String getNrSuffix() {
		return nrSuffix;
	}

	public String getName() {
		return name;
	}

	public double getMenge() {
		return menge;
	}

	public double getVk() {
		return vk;
	}

	public double getEk() {
		return ek;
	}
}
