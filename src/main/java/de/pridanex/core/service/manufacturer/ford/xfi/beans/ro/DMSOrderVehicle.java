package de.pridanex.core.service.manufacturer.ford.xfi.beans.ro;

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
 * Bean zur Aufnahme der Fahrzeugdaten eines Auftrags (Satzart <code>C61VEHIC</code>).
 */
public class DMSOrderVehicle {

	// --------------------------
	// Felder
	// --------------------------

	private String modell;
	/**
	 * Stays 0 when BAUJAHR is empty, so 0 means no year was given. An empty HU leaves hu null.
	 */
	private int baujahr;
	private String karosserie;
	private String vin;
	private String kennzeichen;
	private LocalDate hu;
	private int tachostand;
	private int tachostandEnde;
	private boolean tachoKilometer;
	private char aufschlag;		// 1-stellig
	private char kundeWartet;	// 1-stellig	
	private char department;	// 1-stellig



	// --------------------------
	// Konstruktor / Interpreter
	// --------------------------

	/**
	 * Interpretiert eine einzelne Zeile der Satzart <code>C61VEHIC</code> und erzeugt ein initialisiertes 
	 * {@link DMSOrderVehicle}-Objekt.
	 * 
	 * @param line eine Zeile der Satzart <code>C61VEHIC</code>
	 * @return ein initialisiertes {@link DMSOrderVehicle}-Objekt
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSOrderVehicle parse(final String line) throws DMSFormatException {
		return parse(line, null);
	}

	/**
	 * Interpretiert eine einzelne Zeile der Satzart <code>C61VEHIC</code> und erzeugt ein initialisiertes 
	 * {@link DMSOrderVehicle}-Objekt.
	 * 
	 * @param line eine Zeile der Satzart <code>C61VEHIC</code>
	 * @param expectedHeader die erwartete Satzart - kann auch auf
	 *   <code>null</code> gesetzt werden um das Prüfen der Satzart zu unterdrücken
	 * @return ein initialisiertes {@link DMSOrderVehicle}-Objekt
	 * @throws DMSFormatException falls Interpretationsfehler auftreten
	 */
	public static DMSOrderVehicle parse(final String line, final String expectedHeader) throws DMSFormatException {
		// A null line fails with NullPointerException, not with DMSFormatException.
		Objects.requireNonNull(line, "Die übermittelten Daten waren leer");

		// Anzahl der Felder muss bei diesem Datensatz genau 12 sein + 1 Satzart
		final int COLCOUNT = 13;

		// The limit -1 keeps trailing empty strings, so a line whose last optional fields are
		// empty still yields 13 values. "A|B|" gives three values, not two.
		final String values[] = line.split("\\|", -1);
		if (values.length != COLCOUNT) {
			throw new DMSFormatException(MessageFormat.format("Falsche Anzahl Datenfelder. Erwartet: {0}, Tatsächlich: {1}", COLCOUNT, values.length));
		}

		// The entity is returned only after every column has been read. Any failure discards it.
		final DMSOrderVehicle entity = new DMSOrderVehicle();
		try {
			// Columns are read strictly in file order through col++. Moving or removing one read
			// shifts every later field.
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

			// MODELL, nullable
			entity.modell = CobolUtils.trimAndUnescape("C61VEHIC-MODELL", values[col++], FieldCharakteristic.NULL);

			// BAUJAHR, nullable
			s = CobolUtils.trimAndUnescape("C61VEHIC-BAUJAHR", values[col++], FieldCharakteristic.NULL);
			if (s != null) {
				try {
					// parseInt accepts a leading sign, so "-1" passes. Values outside the int
					// range fail here as non-numeric.
					entity.baujahr = Integer.parseInt(s);
				} catch (NumberFormatException e) {
					throw new DMSFormatException("Inhalt von 'C61VEHIC-BAUJAHR' war nicht numerisch: " + s, e);
				}
			}

			// KAROSSERIE, nullable
			entity.karosserie = CobolUtils.trimAndUnescape("C61VEHIC-KAROSSERIE", values[col++], FieldCharakteristic.NULL);

			// VIN
			entity.vin = CobolUtils.trimAndUnescape("C61VEHSOLD-VIN", values[col++], FieldCharakteristic.NON_EMPTY);

			// HU, nullable
			s = CobolUtils.trimAndUnescape("C61VEHIC-HU", values[col++], FieldCharakteristic.NULL);
			if (s != null) {
				// bei existierenden Werten handelt es sich um ein Datum im Format YYYYMMDD
				try {
					entity.hu = LocalDate.parse(s, DateUtils.dateTimeFormatter_yyyyMMdd);
				} catch (DateTimeParseException e) {
					throw new DMSFormatException("Inhalt von 'C61VEHIC-HU' war kein gültiges Datum: " + s, e);
				}
			}

			// TACHOSTAND
			s = CobolUtils.trimAndUnescape("C61VEHIC-TASTAND", values[col++], FieldCharakteristic.NON_EMPTY);
			try {
				// A signed value such as "-5" is accepted as a mileage. Anything above 2147483647
				// is reported as non-numeric.
				entity.tachostand = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				throw new DMSFormatException("Inhalt von 'C61VEHIC-TASTAND' war nicht numerisch: " + s, e);
			}

			// TACHOSTAND ENDE
			s = CobolUtils.trimAndUnescape("C61VEHIC-TASTAND-ENDE", values[col++], FieldCharakteristic.NON_EMPTY);
			try {
				entity.tachostandEnde = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				throw new DMSFormatException("Inhalt von 'C61VEHIC-TASTAND-ENDE' war nicht numerisch: " + s, e);
			}

			// ODO im Format Kilometer oder Miles?
			s = CobolUtils.trimAndUnescape("C61VEHIC-KM-MILE", values[col++], FieldCharakteristic.NON_EMPTY);
			// Matching is exact and case-sensitive. Only "kilometer" or "mile" is accepted, and
			// "Kilometer" is rejected.
			switch(s) {
			case "kilometer":
				entity.tachoKilometer = true;
				break;
			case "mile":
				entity.tachoKilometer = false;
				break;
			default: 
				throw new DMSFormatException("Inhalt von 'C61VEHIC-KM-MILE' entsprach nicht dem Wert 'kilometer' oder 'mile': " + s);
			}

			// KENNZEICHEN, nullable
			entity.kennzeichen = CobolUtils.trimAndUnescape("C61VEHIC-AMKZ", values[col++], FieldCharakteristic.NULL);

			// AUFSCHLAG
			entity.aufschlag = CobolUtils.trimAndUnescape("C61VEHIC-AUFSCHLAG", values[col++], FieldCharakteristic.NON_EMPTY).charAt(0);
			
			// KUNDE-WARTET
			entity.kundeWartet = CobolUtils.trimAndUnescape("C61VEHIC-KUNDE-WARTET", values[col++], FieldCharakteristic.NON_EMPTY).charAt(0);

			// ABTEILUNG
			entity.department = CobolUtils.trimAndUnescape("C61VEHIC-DEPARTMENT", values[col++], FieldCharakteristic.NON_EMPTY).charAt(0);

		} catch (TransformationException e) {
			// Conversion failures from any column are rethrown as DMSFormatException, so callers
			// handle a single exception type.
			throw new DMSFormatException(e);
		}

		return entity;
	}

	/**
	 * Privater Konstruktor
	 */
	private DMSOrderVehicle() {
	}

	// --------------------------
	// Getter
	// --------------------------	
	public String getModell() {
		return modell;
	}
	public int getBaujahr() {
		return baujahr;
	}
	public String getKarosserie() {
		return karosserie;
	}
	public String getVin() {
		return vin;
	}
	public String getKennzeichen() {
		return kennzeichen;
	}
	public LocalDate getHu() {
		return hu;
	}
	public int getTachostand() {
		return tachostand;
	}
	public int getTachostandEnde() {
		return tachostandEnde;
	}
	public boolean isTachoKilometer() {
		return tachoKilometer;
	}
	public char getAufschlag() {
		return aufschlag;
	}
	public char getKundeWartet() {
		return kundeWartet;
	}
	public char getDepartment() {
		return department;
	}

	

}
