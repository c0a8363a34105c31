// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.csv.driver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import de.fernausoft.csv.driver.parser.ParserException;

/**
 * Opens a CSV source: quote char, separator and whether the first row holds the column names.
 * Files are read as ISO-8859-1 (the DMS export encoding).
 */
public class CSVDriver {

	private final File file;
	private final Reader reader;
	private final char quote;
	private final char separator;
	private final boolean header;

	public CSVDriver(File file, char quote, char separator, boolean header) {
		this(file, null, quote, separator, header);
	}

	public CSVDriver(Reader reader, char quote, char separator, boolean header) {
		this(null, reader, quote, separator, header);
	}

	private CSVDriver(File file, Reader reader, char quote, char separator, boolean header) {
		this.file = file;
		this.reader = reader;
		this.quote = quote;
		this.separator = separator;
		this.header = header;
	}

	/** opens the source and reads the header row if there is one */
	public CSVReader start() throws IOException, ParserException {
		Reader in = reader != null ? reader : new InputStreamReader(new FileInputStream(file), StandardCharsets.ISO_8859_1);
		return new CSVReader(in, quote, separator, header);
	}
}
