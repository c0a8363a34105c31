package de.bravania.shared.basedata;

/**
 * Art eines Kunden: Privat- oder Geschäftskunde.
 */
public enum CustomerType {
	PRIVAT,
	GESCHAEFT
}
