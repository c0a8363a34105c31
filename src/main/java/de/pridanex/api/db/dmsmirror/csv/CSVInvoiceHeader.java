/*
 * Read-only invoice header row with five columns bound by @CSVField index 1 to 5; nummer as an int
 * cannot be null, kdnr may be null, and betrag is a BigDecimal, so amounts keep exact decimal
 * places.
 */
package de.pridanex.api.db.dmsmirror.csv;

import de.fernausoft.csv.jlcp.CSVEntity;
import de.fernausoft.csv.jlcp.CSVField;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Zeile der Rechnungsköpfe des DMS (GetInvoices.cob, erste Datei).
 */
@CSVEntity(header = true)
public class CSVInvoiceHeader {

	@CSVField(index = 1)
	private int nummer;

	@CSVField(index = 2)
	private Date datum;

	@CSVField(index = 3)
	private Date rechnungsDatum;

	@CSVField(index = 4)
	private Integer kdnr;

	@CSVField(index = 5)
	private BigDecimal betrag;

	public int getNummer() {
		return nummer;
	}

	public Date getDatum() {
		return datum;
	}

	public Date getRechnungsDatum() {
		return rechnungsDatum;
	}

	public Integer getKdnr() {
		return kdnr;
	}

	public BigDecimal getBetrag() {
		return betrag;
	}
}
