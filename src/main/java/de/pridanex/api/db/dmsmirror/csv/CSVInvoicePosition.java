package de.pridanex.api.db.dmsmirror.csv;

import de.fernausoft.csv.jlcp.CSVEntity;
import de.fernausoft.csv.jlcp.CSVField;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Zeile der Rechnungspositionen des DMS (GetInvoices.cob, zweite Datei). Zeilentyp 2 sind reine
 * Textzeilen: Spalte 2 enthält '#' oder 'ß', die übrigen Spalten folgen um eins verschoben, ohne Betrag.
 */
@CSVEntity(header = true)
public class CSVInvoicePosition {

	@CSVField(index = 1)
	private int nummer;

	@CSVField(index = { 2, 3 })
	private Date datum;

	@CSVField(index = { 3, 4 })
	private Character positionsart1;

	@CSVField(index = { 4, 5 })
	private int positionsnummer;

	@CSVField(index = { 5, 6 })
	private String text;

	@CSVField(index = { 6, 0 })
	private BigDecimal betrag;

	public int getNummer() {
		return nummer;
	}

	public Date getDatum() {
		return datum;
	}

	public Character getPositionsart1() {
		return positionsart1;
	}

	public int getPositionsnummer() {
		return positionsnummer;
	}

	public String getText() {
		return text;
	}

	public BigDecimal getBetrag() {
		return betrag;
	}
}
