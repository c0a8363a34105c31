package de.pridanex.core.service.manufacturer.ford.xfi.beans.uvs;

import de.pridanex.core.service.manufacturer.ford.xfi.DMSFormatException;
import de.pridanex.core.utils.CobolUtils;
import de.pridanex.core.utils.CobolUtils.FieldCharakteristic;
import de.pridanex.core.utils.CobolUtils.TransformationException;
import de.pridanex.core.utils.DateUtils;

import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Objects;

/**
 * Bean zur Aufnahme der Satzart <code>C61HESA</code>.
 */
public class DMSHeader {

	// --------------------------
	// Felder
	// --------------------------

	private int documentId;
	/**
	 * True only when HIST is "J" or "j". "N" or any other value gives false.
	 */
	private boolean histroy;
	private LocalDate salesDate;
	private String saleCategoryString;
	private String specifiedPersonId;
	private String starsId;				// 9 stellig numerisch
	private String financeTypeString;


	// --------------------------
	// Konstruktor / Interpreter
	// --------------------------

	/**
	 * Interpretiert eine einzelne Zeile der Satzart <code>C61HESA</code> und erzeugt ein initialisiertes 
	 * {@link DMSHeader}-Objekt.
	 * 
	 * @param line eine einzelne Zeile der Satzart <code>C61HESA</code>
	 * @return ein initialisiertes {@link DMSHeader}-Objekt
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSHeader parse(final String line) throws DMSFormatException {
		return parse(line, null);
	}

	/**
	 * Interpretiert eine einzelne Zeile der Satzart <code>C61HESA</code> und erzeugt ein initialisiertes 
	 * {@link DMSHeader}-Objekt.
	 * 
	 * @param line eine einzelne Zeile der Satzart <code>C61HESA</code>
	 * @param expectedHeader die erwartete Satzart - kann auch auf
	 *   <code>null</code> gesetzt werden um das Prüfen der Satzart zu unterdrücken
	 * @return ein initialisiertes {@link DMSHeader}-Objekt
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSHeader parse(final String line, final String expectedHeader) throws DMSFormatException {
		Objects.requireNonNull(line, "Die übermittelten Daten waren leer");

		// Anzahl der Felder muss bei diesem Datensatz genau 7 sein + 1 Satzart
		final int COLCOUNT = 8;

		// The limit -1 keeps trailing empty fields, so an empty last column still counts toward
		// the eight.
		final String values[] = line.split("\\|", -1);
		if (values.length != COLCOUNT) {
			throw new DMSFormatException(MessageFormat.format("Falsche Anzahl Datenfelder. Erwartet: {0}, Tatsächlich: {1}", COLCOUNT, values.length));
		}

		final DMSHeader entity = new DMSHeader();
		try {
			// Fields are consumed in file order through col++. Reordering the reads below shifts
			// every later column.
			int col = 0;
			String s = null;

			// Satzart prüfen
			s = CobolUtils.trimAndUnescape("HEADER", values[col++], FieldCharakteristic.NON_EMPTY);
			// If expectedHeader is null, any record type is accepted.
			if (expectedHeader != null && !expectedHeader.equals(s)) {
				throw new DMSFormatException(MessageFormat.format("Falsche Datentypmarkierung. Erwartet: {0}, Tatsächlich: {1}", expectedHeader, s));
			}

			// --------------------------
			// Datenspalten auswerten
			// --------------------------

			// HISTORY oder nicht ('J' = Historie)
			entity.histroy = "J".equalsIgnoreCase(CobolUtils.trimAndUnescape("C61HESA-HIST", values[col++], FieldCharakteristic.NON_EMPTY));

			// DOCUMENTID
			s = CobolUtils.trimAndUnescape("C61HESA-RENR", values[col++], FieldCharakteristic.NON_EMPTY);
			try {
				// Numbers beyond the int range fail here exactly like non-numeric text.
				entity.documentId = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				throw new DMSFormatException("Inhalt von 'C61HESA-RENR' war nicht numerisch: " + s, e);
			}

			// SALESDATE (as YYYYMMDD)
			s = CobolUtils.trimAndUnescape("C61HESA-REDAT YYYYMMDD", values[col++], FieldCharakteristic.NON_EMPTY);
			try {
				entity.salesDate = LocalDate.parse(s, DateUtils.dateTimeFormatter_yyyyMMdd);
			} catch (DateTimeParseException e) {
				throw new DMSFormatException("Inhalt von 'C61HESA-REDAT' war kein gültiges Datum: " + s, e);
			}
			
			// SALE-CATEGORY
			entity.saleCategoryString = CobolUtils.trimAndUnescape("C61HESA-CATEGORY", values[col++], FieldCharakteristic.NON_EMPTY);


			// SPECIFIED-PERSON
			entity.specifiedPersonId = CobolUtils.trimAndUnescape("C61HESA-SALESID", values[col++], FieldCharakteristic.NON_EMPTY);

			// STARS-ID
			entity.starsId = CobolUtils.trimAndUnescape("C61HESA-STARSID", values[col++], FieldCharakteristic.NULL);
			// When present, the whole value must be exactly nine ASCII digits, e.g. "012345678".
			// "12345678" fails, and an empty field gives null and skips the check.
			if (entity.starsId != null && !entity.starsId.matches("\\d{9}")) {
				throw new DMSFormatException("C61SOLDBY-STARSID ist nicht leer und ist nicht 9-stellig numerisch");
			}

			// FINANCE-TYPE
			entity.financeTypeString = CobolUtils.trimAndUnescape("C61HESA-CONTRACT-TYPE", values[col++], FieldCharakteristic.NON_EMPTY);

		} catch (TransformationException e) {
			// Conversion failures are wrapped so callers only see DMSFormatException.
			throw new DMSFormatException(e);
		}

		return entity;
	}

	/**
	 * Privater Konstruktor
	 */
	private DMSHeader() {
	}

	
	// --------------------------
	// Getter
	// --------------------------	
	public int getDocumentId() {
		return documentId;
	}
	public LocalDate getSalesDate() {
		return salesDate;
	}
	public String getSaleCategoryString() {
		return saleCategoryString;
	}
	public String getSpecifiedPersonId() {
		return specifiedPersonId;
	}
	public boolean isHistroy() {
		return histroy;
	}
	public String getFinanceTypeString() {
		return financeTypeString;
	}
	public String getStarsId() {
		return starsId;
	}

	
}
