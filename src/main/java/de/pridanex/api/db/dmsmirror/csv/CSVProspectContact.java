package de.pridanex.api.db.dmsmirror.csv;

import de.fernausoft.csv.jlcp.CSVEntity;

/**
 * Zeile des Exports der Interessentenkontakte des DMS (GetPContactPersons.cob,
 * UpdatePContactPersons.cob); gleicher Aufbau wie {@link CSVCustomerContact}.
 */
@CSVEntity(header = true)
public class CSVProspectContact extends CSVCustomerContact {
}
