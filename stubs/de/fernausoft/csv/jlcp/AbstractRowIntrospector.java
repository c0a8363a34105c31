// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.csv.jlcp;

import de.fernausoft.csv.driver.CSVReader;

/**
 * Decides the row type (1, 2, ...) of the current row before it is mapped; the row type selects
 * the column of every {@link CSVField} with several indices. Without an introspector every row is
 * of type 1.
 */
public abstract class AbstractRowIntrospector {

	/** row type of the reader's current row (&gt;= 1) */
	public abstract int introspectRow(CSVReader reader);
}
