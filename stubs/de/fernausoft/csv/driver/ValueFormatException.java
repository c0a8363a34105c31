// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.csv.driver;

/** A requested value is not available in the current row (unknown column, index out of range, no current row). */
public class ValueFormatException extends Exception {

	private static final long serialVersionUID = 1L;

	public ValueFormatException(String message) {
		super(message);
	}
}
