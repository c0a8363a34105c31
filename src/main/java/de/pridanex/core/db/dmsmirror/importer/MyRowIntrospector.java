package de.pridanex.core.db.dmsmirror.importer;

import de.fernausoft.csv.driver.CSVReader;
import de.fernausoft.csv.driver.ValueFormatException;
import de.fernausoft.csv.jlcp.AbstractRowIntrospector;

/**
 * Assigns the row type used by the position unmarshaller: type 2 when field 2 is '#' or 'ß',
 * otherwise 1, including when field 2 cannot be read.
 */
class MyRowIntrospector extends AbstractRowIntrospector {

	@Override
	public int introspectRow(CSVReader reader) {
		try {
			if (reader.getString(2).equals("#") || reader.getString(2).equals("ß")) {
				// Zeilen mit '#' oder 'ß' in Feld 2 erhalten den Zeilentyp 2
				return 2;
			}
		} catch (ValueFormatException e) {
			// Feld 2 nicht lesbar: Zeilentyp 1
		}
		return 1;
	}

}
