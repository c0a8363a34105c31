/*
 * Read-only row of the deletion log: it has getters but no setters, and its eleven fields are
 * bound by @CSVField index 1 to 11.
 */
package de.pridanex.api.db.dmsmirror.csv;

import de.fernausoft.csv.jlcp.CSVEntity;
import de.fernausoft.csv.jlcp.CSVField;

/**
 * Zeile des Löschprotokolls (DELP) des DMS (GetDeletedRecords.cob). date im Format yyyy-MM-dd, time
 * HHmmssSS (führende Nullen dürfen fehlen).
 */
@CSVEntity(header = true)
public class CSVDelp {

	/**
	 * id is an Integer and may be null, unlike the primitive lfdnr.
	 */
	@CSVField(index = 1)
	private Integer id;

	/**
	 * date and time stay strings because of their formats; a time such as "9051200" reads as
	 * 09:05:12.00 once left-padded to the eight digits "09051200".
	 */
	@CSVField(index = 2)
	private String date;

	@CSVField(index = 3)
	private String time;

	/**
	 * lfdnr is exposed through getLdfnr.
	 */
	@CSVField(index = 4)
	private int lfdnr;

	@CSVField(index = 5)
	private String record;

	@CSVField(index = 6)
	private String origin;

	@CSVField(index = 7)
	private String comment;

	@CSVField(index = 8)
	private String kuerzel;

	@CSVField(index = 9)
	private String program;

	@CSVField(index = 10)
	private String additional1;

	@CSVField(index = 11)
	private String additional2;

	public Integer getId() {
		return id;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public int getLdfnr() {
		return lfdnr;
	}

	public String getRecord() {
		return record;
	}

	public String getOrigin() {
		return origin;
	}

	public String getComment() {
		return comment;
	}

	public String getKuerzel() {
		return kuerzel;
	}

	public String getProgram() {
		return program;
	}

	public String getAdditional1() {
		return additional1;
	}

	public String getAdditional2() {
		return additional2;
	}
}
