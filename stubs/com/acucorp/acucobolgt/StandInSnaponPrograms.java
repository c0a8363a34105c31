/*
 * Stand-in for the ACUCOBOL-GT runtime (com.acucorp.acucobolgt), a host program that can't be had:
 * the Snap-on Prism extract 001PRISM.cob over the data files of the DMS folder (rechnungskoepfe.csv,
 * lagerteile.csv; header line after '#' comment lines, control columns FIRMA;GEAENDERT, ISO-8859-1).
 */
package com.acucorp.acucobolgt;

import static com.acucorp.acucobolgt.StandInPrograms.str;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

class StandInSnaponPrograms {

	private static final Charset CS = StandardCharsets.ISO_8859_1;

	private StandInSnaponPrograms() {
	}

	/**
	 * (firma, marke, datum yyyyMMdd, uhrzeit HHmmss00, datei1, datei2): datei1 the orders (Job) of the
	 * company changed since then, datei2 the parts stock (PtStk) of the brand changed since then
	 */
	static int prism(File daten, File tmp, Object[] a) throws IOException {
		String firma = "" + ((Number) a[0]).intValue();
		String since = str(a, 2) + str(a, 3).substring(0, 6);
		StringBuilder jobs = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<Jobs>\n");
		for (String[] r : rows(new File(daten, "rechnungskoepfe.csv"), firma, since, null)) {
			// NUMMER;DATUM;RECHNUNGSDATUM;KDNR;BETRAG
			jobs.append(String.format("<Job Id=\"%s\" Date=\"%s\" Time=\"%s\" Action=\"A\"><Customer/><Vehicle/></Job>%n", r[2], date(r[3]),
					r[1].substring(8, 10) + ":" + r[1].substring(10, 12) + ":" + r[1].substring(12, 14)));
		}
		StringBuilder stock = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<PtStks>\n");
		for (String[] r : rows(new File(daten, "lagerteile.csv"), firma, since, str(a, 1))) {
			// MARKE;NUM;QTY;LOCATION;UNITCOST
			stock.append(String.format("<PtStk Num=\"%s\" Qty=\"%s\" Location=\"%s\" UnitCost=\"%s\"/>%n", r[3], r[4].replace(',', '.'), r[5],
					r[6].replace(',', '.')));
		}
		Files.write(new File(tmp, str(a, 4)).toPath(), jobs.append("</Jobs>\n").toString().getBytes(CS));
		Files.write(new File(tmp, str(a, 5)).toPath(), stock.append("</PtStks>\n").toString().getBytes(CS));
		return 0;
	}

	/** rows of the company changed at or after since, of the brand (third column) if given */
	private static List<String[]> rows(File table, String firma, String since, String marke) throws IOException {
		return Files.readAllLines(table.toPath(), CS).stream().filter(l -> !l.startsWith("#") && !l.startsWith("FIRMA;") && !l.isEmpty())
				.map(l -> l.split(";", -1)).filter(r -> r[0].equals(firma) && r[1].compareTo(since) >= 0 && (marke == null || r[2].equals(marke)))
				.toList();
	}

	private static String date(String yyyyMMdd) {
		return yyyyMMdd.substring(0, 4) + "-" + yyyyMMdd.substring(4, 6) + "-" + yyyyMMdd.substring(6, 8);
	}
}
