// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.csv.jlcp;

/** Mapping or reading problem of the CSV-to-bean unmarshaller. */
public class CSVProcessingException extends Exception {

	private static final long serialVersionUID = 1L;

	public CSVProcessingException(String message) {
		super(message);
	}

	public CSVProcessingException(String message, Throwable cause) {
		super(message, cause);
	}
}
