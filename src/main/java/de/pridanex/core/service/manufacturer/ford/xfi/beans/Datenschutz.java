package de.pridanex.core.service.manufacturer.ford.xfi.beans;

/**
 * Datenschutz-Einwilligung eines Kunden für einen Kommunikationsweg.
 */
public enum Datenschutz {
	FREIGABE,
	ABLEHNUNG,
	ANONYM,
	UNBEKANNT
}
