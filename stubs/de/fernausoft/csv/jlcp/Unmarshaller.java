// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.csv.jlcp;

import java.io.IOException;
import java.io.Reader;

import de.fernausoft.csv.driver.CSVDriver;
import de.fernausoft.csv.driver.parser.ParserException;

/** Turns CSV text into beans of its {@link JLCPContext}; reusable. */
public class Unmarshaller {

	private final JLCPContext context;

	Unmarshaller(JLCPContext context) {
		this.context = context;
	}

	/** starts reading (header row included); the beans come from {@link EntityReader#read()} */
	public EntityReader unmarshall(Reader reader) throws CSVProcessingException {
		try {
			return new EntityReader(context, new CSVDriver(reader, context.getQuote(), context.getSeparator(), context.isHeader()).start());
		} catch (IOException | ParserException e) {
			throw new CSVProcessingException("Die CSV-Daten konnten nicht gelesen werden: " + e.getLocalizedMessage(), e);
		}
	}
}
