/*
 * Immutable pair of a company number and its description; both are set once in the constructor and
 * only read afterwards.
 */
package de.pridanex.api.dms.bean;

/**
 * Eine Firma (Mandant) des DMS.
 */
public class Firma {

	private final int firmenNr;
	private final String bezeichnung;

	public Firma(int firmenNr, String bezeichnung) {
		this.firmenNr = firmenNr;
		this.bezeichnung = bezeichnung;
	}

	public int getFirmenNr() {
		return firmenNr;
	}

	public String getBezeichnung() {
		return bezeichnung;
	}
}
