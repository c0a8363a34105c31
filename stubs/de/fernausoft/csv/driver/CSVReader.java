// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.csv.driver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.fernausoft.csv.driver.parser.ParserException;

/**
 * Row cursor over CSV text (JDBC style): {@link #next()} moves to the next row, getString reads a
 * field by header name or by 1-based column index. Quoted fields may contain separators, line
 * breaks and doubled quote chars; a quote char inside an unquoted field is taken literally. Empty
 * lines are skipped.
 */
public class CSVReader {

	private final BufferedReader in;
	private final char quote;
	private final char separator;
	private final CSVMetaData metaData;
	private List<String> row;
	private String rawRecord;
	private int lineNumber;
	private int recordLineNumber;

	CSVReader(Reader reader, char quote, char separator, boolean header) throws IOException, ParserException {
		this.in = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader);
		this.quote = quote;
		this.separator = separator;
		List<String> names = new ArrayList<>();
		if (header) {
			List<String> h = readRecord();
			if (h != null) for (String n : h) names.add(n.trim());
		}
		this.metaData = new CSVMetaData(Collections.unmodifiableList(names));
	}

	private List<String> readRecord() throws IOException, ParserException {
		String line;
		do {
			line = in.readLine();
			if (line == null) return null;
			lineNumber++;
		} while (line.isEmpty());
		recordLineNumber = lineNumber;
		StringBuilder raw = new StringBuilder(line);
		List<String> fields = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		boolean inQuotes = false;
		int i = 0;
		while (true) {
			if (i >= line.length()) {
				if (!inQuotes) break;
				line = in.readLine();
				if (line == null) throw new ParserException("Nicht geschlossenes Anführungszeichen im Datensatz ab Zeile " + recordLineNumber);
				lineNumber++;
				raw.append('\n').append(line);
				cur.append('\n');
				i = 0;
				continue;
			}
			char c = line.charAt(i++);
			if (inQuotes) {
				if (c != quote) cur.append(c);
				else if (i < line.length() && line.charAt(i) == quote) { cur.append(quote); i++; }
				else inQuotes = false;
			} else if (c == separator) {
				fields.add(cur.toString());
				cur.setLength(0);
			} else if (c == quote && cur.length() == 0) {
				inQuotes = true;
			} else {
				cur.append(c);
			}
		}
		fields.add(cur.toString());
		rawRecord = raw.toString();
		return fields;
	}

	/** moves to the next row; false at the end */
	public boolean next() throws IOException, ParserException {
		row = readRecord();
		if (row == null) rawRecord = null;
		return row != null;
	}

	/** field of the current row by 1-based column index */
	public String getString(int index) throws ValueFormatException {
		if (row == null) throw new ValueFormatException("Kein aktueller Datensatz");
		if (index < 1 || index > row.size())
			throw new ValueFormatException("Spalte " + index + " existiert nicht in Zeile " + recordLineNumber + " (" + row.size() + " Spalten)");
		return row.get(index - 1);
	}

	/** field of the current row by header name */
	public String getString(String column) throws ValueFormatException {
		int index = metaData.getColumnIndexFor(column);
		if (index < 0) throw new ValueFormatException("Unbekannte Spalte '" + column + "'");
		return getString(index);
	}

	public CSVMetaData getCSVMetaData() {
		return metaData;
	}

	/** number of fields in the current row */
	public int getColumnCount() {
		return row == null ? 0 : row.size();
	}

	/** 1-based line of the source where the current row starts */
	public int getLineNumber() {
		return recordLineNumber;
	}

	/** source text of the current row */
	public String getRawRecord() {
		return rawRecord;
	}

	public void close() {
		try {
			in.close();
		} catch (IOException e) {
			// nichts zu tun
		}
	}
}
