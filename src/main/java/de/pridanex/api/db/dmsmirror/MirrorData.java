package de.pridanex.api.db.dmsmirror;

/**
 * Die Datenbereiche der Spiegelung, in der Reihenfolge, in der updateAll sie abgleicht. Die
 * Löschdaten (DELP) werden immer zuerst abgeglichen und sind daher kein eigener Bereich.
 */
public enum MirrorData {
	CUSTOMER, PROSPECT, CONTACT, VEHICLE, INVOICE, SALUTATION;
}
