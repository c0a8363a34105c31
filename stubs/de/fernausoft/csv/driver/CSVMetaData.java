// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.csv.driver;

import java.util.List;

/** Column names from the header row. Indices are 1-based. */
public class CSVMetaData {

	private final List<String> columnNames;

	CSVMetaData(List<String> columnNames) {
		this.columnNames = columnNames;
	}

	/** 1-based index of the column with this header name, -1 if absent (or no header row) */
	public int getColumnIndexFor(String name) {
		int i = columnNames.indexOf(name);
		return i < 0 ? -1 : i + 1;
	}

	public int getColumnCount() {
		return columnNames.size();
	}
}
