/*
 * Stand-in for the ACUCOBOL-GT runtime (com.acucorp.acucobolgt), a host program that can't be had:
 * the DMS programs of the Ford XFI interfaces, as Java over the tables daten/ford.csv (the DMS
 * documents, one record line each) and daten/fordkunden.csv (the customers of those records).
 *
 * fordexport.cob (firma, art CU/OTC/UVS/RO, nr, datei): what the DMS client does before it calls
 * Ford::CU/OTC/UVS/RO; writes the records of the document to tmp/datei, a line
 * "KUNDE|SATZART|KDNR" becomes "SATZART|KDNR|FORD-ID|DATEN" of the customer. Status 23 if the
 * document does not exist.
 * 001FCUR6.cob (firma, datei): imports tmp/datei, lines "KDNR|FORD-ID", into FORD-ID of the
 * company's customers. Status 35 if the file does not exist.
 */
package com.acucorp.acucobolgt;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

class StandInFordPrograms {

	private static final Charset CS = StandardCharsets.ISO_8859_1;

	private final File daten;

	private final File tmp;

	StandInFordPrograms(File daten, File tmp) {
		this.daten = daten;
		this.tmp = tmp;
	}

	int call(String program, Object[] a) throws IOException {
		String firma = str(a, 0);
		if ("001fcur6.cob".equals(program)) {
			File file = new File(tmp, str(a, 1));
			if (!file.exists()) {
				return 35;
			}
			List<String> kunden = Files.readAllLines(new File(daten, "fordkunden.csv").toPath(), CS);
			for (String line : Files.readAllLines(file.toPath(), CS)) {
				String[] f = line.split("\\|", -1);
				for (int i = 0; i < kunden.size(); i++) {
					String[] k = kunden.get(i).split(";", 4);
					if (f.length == 2 && k.length == 4 && k[0].equals(firma) && k[1].equals(f[0])) {
						kunden.set(i, k[0] + ";" + k[1] + ";" + f[1] + ";" + k[3]);
					}
				}
			}
			Files.write(new File(daten, "fordkunden.csv").toPath(), kunden, CS);
			return 0;
		}
		// fordexport.cob
		List<String> out = new ArrayList<>();
		for (String line : Files.readAllLines(new File(daten, "ford.csv").toPath(), CS)) {
			String[] row = line.split(";", 4);
			if (row.length == 4 && row[0].equals(firma) && row[1].equals(str(a, 1)) && row[2].equals(str(a, 2))) {
				out.add(row[3].startsWith("KUNDE|") ? kunde(firma, row[3].split("\\|")) : row[3]);
			}
		}
		if (out.isEmpty()) {
			return 23;
		}
		Files.write(new File(tmp, str(a, 3)).toPath(), out, CS);
		return 0;
	}

	private String kunde(String firma, String[] ref) throws IOException {
		for (String line : Files.readAllLines(new File(daten, "fordkunden.csv").toPath(), CS)) {
			String[] k = line.split(";", 4);
			if (k.length == 4 && k[0].equals(firma) && k[1].equals(ref[2])) {
				return ref[1] + "|" + k[1] + "|" + k[2] + "|" + k[3];
			}
		}
		throw new IOException("Kunde " + ref[2] + " nicht gefunden");
	}

	private static String str(Object[] a, int i) {
		return (a[i] instanceof byte[] ? new String((byte[]) a[i], CS) : String.valueOf(a[i])).trim();
	}
}
