// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.csv.driver.parser;

/** The CSV text is malformed (or its content unusable for the caller). */
public class ParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParserException(String message) {
		super(message);
	}
}
