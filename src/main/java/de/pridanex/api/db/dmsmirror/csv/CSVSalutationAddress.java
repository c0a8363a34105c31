/*
 * Two-column read-only row pairing an int id with its address salutation text anrede.
 */
package de.pridanex.api.db.dmsmirror.csv;

import de.fernausoft.csv.jlcp.CSVEntity;
import de.fernausoft.csv.jlcp.CSVField;

/**
 * Zeile der Adressanreden des DMS (GetSalutationsAddress.cob).
 */
@CSVEntity(header = true)
public class CSVSalutationAddress {

	@CSVField(index = 1)
	private int id;

	@CSVField(index = 2)
	private String anrede;

	public int getId() {
		return id;
	}

	public String getAnrede() {
		return anrede;
	}
}
