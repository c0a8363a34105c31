package de.pridanex.api.db.dmsmirror;

/**
 * Art eines Adressdatensatzes im DMS: Kunde oder Interessent.
 */
public enum CustomerType {
	CUSTOMER, PROSPECT;
}
