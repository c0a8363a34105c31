package de.bravania.shared.basedata;

/**
 * Anrede einer Person bzw. eines Kunden.
 */
public enum Salutation {
	HERR,
	FRAU,
	FIRMA,
	SONSTIGE
}
