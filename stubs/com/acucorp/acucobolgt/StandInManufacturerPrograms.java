/*
 * Stand-in for the ACUCOBOL-GT runtime (com.acucorp.acucobolgt), a host program that can't be had.
 * The DMS programs of the manufacturer interfaces FCA (PRIM), JLR (RIM) and PSA (Speeder, EDMS),
 * written as Java over the parts stock daten/teile.csv (FIRMA;MARKE;TEILENR;BEZEICHNUNG;BESTAND;
 * ABGANG;BESTELLT), the invoice lines and the customer and vehicle tables of the DMS folder.
 * Record layouts (all ';' or '|' separated, ISO-8859-1, RIM in IBM850):
 * PRIM2 "H;firma;yyyyMMdd" then "D;teilenr;bestand;abgang"; PRIM01 one part number per line;
 * PRIMERR "W;text" (warning) or "E;text" (error) lines. RIM reports "RP4|RP3|STK|SAL|firma|teilenr|
 * menge|bestand", order confirmations "OC|auftrag|teilenr|menge". Speeder files "teilenr;menge[;text]",
 * CDEAPPRO "teilenr;menge". EDMS answers the PSA request types 01 (customers by NOM) and 02
 * (vehicle by VIN) as DMS XML.
 */
package com.acucorp.acucobolgt;

import static com.acucorp.acucobolgt.StandInPrograms.num;
import static com.acucorp.acucobolgt.StandInPrograms.str;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

class StandInManufacturerPrograms {

	private static final Charset CS = StandardCharsets.ISO_8859_1;

	private final File base;
	private final File daten;
	private final File tmp;

	StandInManufacturerPrograms(File daten, File tmp) {
		this.daten = daten;
		this.tmp = tmp;
		this.base = daten.getAbsoluteFile().getParentFile();
	}

	// ---- FCA PRIM ------------------------------------------------------------------------------

	/**
	 * 001PRIMR6.cob (firma, modus, out datei, out meldung): E answers the PRIM01 in
	 * transfer/interfaces/1/fca/ddu/in with a PRIM2 in .../out, G writes the daily PRIM2 of all Fiat
	 * parts, X checks the PRIMERR (status 1 warnings, 2 errors); 9 = input file missing
	 */
	int prim(Object[] a) throws IOException {
		int firma = num(a, 0);
		String modus = str(a, 1);
		File ddu = new File(base, "transfer/interfaces/1/fca/ddu");
		if ("X".equals(modus)) {
			File primerr = new File(ddu, "in/PRIMERR");
			if (!primerr.isFile()) {
				str(a, 3, "PRIMERR fehlt");
				return 9;
			}
			int status = 0, count = 0;
			for (String line : Files.readAllLines(primerr.toPath(), CS)) {
				status = Math.max(status, line.startsWith("E;") ? 2 : line.startsWith("W;") ? 1 : 0);
				count += line.startsWith("E;") || line.startsWith("W;") ? 1 : 0;
			}
			str(a, 3, count + " Meldungen");
			return status;
		}
		List<String> requested = null;
		if ("E".equals(modus)) {
			File prim01 = new File(ddu, "in/PRIM01");
			if (!prim01.isFile()) {
				str(a, 3, "PRIM01 fehlt");
				return 9;
			}
			requested = new ArrayList<>();
			for (String line : Files.readAllLines(prim01.toPath(), CS))
				if (!line.trim().isEmpty())
					requested.add(line.split(";")[0].trim());
		} else if (!"G".equals(modus)) {
			return 9;
		}
		List<String[]> parts = parts(firma, "Fiat");
		List<String> out = new ArrayList<>();
		out.add("H;" + firma + ";" + LocalDateTime.now().format(DateTimeFormatter.BASIC_ISO_DATE));
		for (String nr : requested != null ? requested : parts.stream().map(p -> p[2]).toList()) {
			String[] p = parts.stream().filter(r -> r[2].equals(nr)).findFirst().orElse(null);
			out.add("D;" + nr + ";" + (p == null ? "0;0" : p[4] + ";" + p[5]));
		}
		String name = "PRIM2_" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
		new File(ddu, "out").mkdirs();
		Files.write(new File(ddu, "out/" + name).toPath(), out, CS);
		str(a, 2, name);
		str(a, 3, (out.size() - 1) + " Teile gemeldet");
		return 0;
	}

	// ---- JLR RIM -------------------------------------------------------------------------------

	/**
	 * 001RIMR6.cob (modus, firma, marke, datei1, datei2) in the DMS tmp folder: D daily report of
	 * the brand's sold parts (51 = no data), W weekly stock, I stock profile and sales records, O
	 * import of the order confirmation datei1 (23 = unknown part)
	 */
	int rim(Object[] a) throws IOException {
		String modus = str(a, 0);
		int firma = num(a, 1);
		String marke = str(a, 2);
		List<String[]> parts = parts(firma, marke);
		Charset ibm850 = Charset.forName("IBM850");
		if ("O".equals(modus)) {
			List<String[]> all = allParts();
			for (String line : Files.readAllLines(new File(tmp, str(a, 3)).toPath(), CS)) {
				String[] f = line.split("\\|");
				if (f.length < 4 || !"OC".equals(f[0]))
					continue;
				String[] p = all.stream().filter(r -> r[0].equals("" + firma) && r[1].equals(marke) && r[2].equals(f[2])).findFirst().orElse(null);
				if (p == null)
					return 23;
				p[6] = "" + (Integer.parseInt(p[6]) + Integer.parseInt(f[3].trim()));
			}
			saveParts(all);
			return 0;
		}
		List<String> out = new ArrayList<>();
		List<String> sales = new ArrayList<>();
		for (String[] p : parts) {
			if ("D".equals(modus) && Integer.parseInt(p[5]) > 0)
				out.add("RP4|" + firma + "|" + p[2] + "|" + p[5] + "|" + p[4]);
			else if ("W".equals(modus) || "I".equals(modus))
				out.add(("W".equals(modus) ? "RP3|" : "STK|") + firma + "|" + p[2] + "|" + p[4] + "|" + p[3]);
			sales.add("SAL|" + firma + "|" + p[2] + "|" + p[5]);
		}
		if (out.isEmpty())
			return 51;
		Files.write(new File(tmp, str(a, 3)).toPath(), out, ibm850);
		if ("I".equals(modus))
			Files.write(new File(tmp, str(a, 4)).toPath(), sales, ibm850);
		return 0;
	}

	// ---- PSA Speeder and EDMS ------------------------------------------------------------------

	/**
	 * speeder.cob (firma, modus) in daten/psa/speeder: 1 STKVTEI + LIGFACTQ, 2 STKVTEH + LIGFACTQ, 3
	 * STOCKMQ, 4 VENTESQ + LIGFACTQ, 5 reads CDEAPPRO into the ordered quantities (23 = missing or
	 * unknown part)
	 */
	int speeder(Object[] a) throws IOException {
		int firma = num(a, 0);
		int modus = num(a, 1);
		File dir = new File(daten, "psa/speeder");
		dir.mkdirs();
		if (modus == 5) {
			File cde = new File(dir, "CDEAPPRO");
			if (!cde.isFile())
				return 23;
			List<String[]> all = allParts();
			for (String line : Files.readAllLines(cde.toPath(), CS)) {
				String[] f = line.split(";");
				if (f.length < 2)
					continue;
				String[] p = all.stream().filter(r -> r[0].equals("" + firma) && (r[1].equals("Peugeot") || r[1].equals("Citroen")) && r[2].equals(f[0].trim()))
						.findFirst().orElse(null);
				if (p == null)
					return 23;
				p[6] = "" + (Integer.parseInt(p[6]) + Integer.parseInt(f[1].trim()));
			}
			saveParts(all);
			return 0;
		}
		List<String[]> parts = parts(firma, "Peugeot", "Citroen");
		List<String> stock = new ArrayList<>();
		List<String> sales = new ArrayList<>();
		for (String[] p : parts) {
			stock.add(p[2] + ";" + p[4] + ";" + p[3]);
			if (Integer.parseInt(p[5]) > 0)
				sales.add(p[2] + ";" + p[5]);
		}
		String[] files = { null, "STKVTEI", "STKVTEH", "STOCKMQ", "VENTESQ" };
		if (modus < 1 || modus > 4)
			return 9;
		Files.write(new File(dir, files[modus]).toPath(), modus == 4 ? sales : stock, CS);
		if (modus != 3) {
			List<String> lines = new ArrayList<>();
			List<String> rows = Files.readAllLines(new File(daten, "rechnungspositionen.csv").toPath(), CS);
			rows.removeIf(l -> l.startsWith("#"));
			for (String row : rows.subList(1, rows.size()))
				if (row.startsWith(firma + ";"))
					lines.add(String.join(";", Arrays.copyOfRange(row.split(";", -1), 2, 8)));
			Files.write(new File(dir, "LIGFACTQ").toPath(), lines, CS);
		}
		return 0;
	}

	/**
	 * 001psar6.cob (datei, firma, hc, bereich): reads the PSA request datei in the DMS tmp folder and
	 * writes the answer as DMS*.xml beside it
	 */
	int edms(Object[] a) throws IOException {
		String name = str(a, 0);
		int firma = num(a, 1);
		Element request;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			byte[] xml = Files.readAllBytes(new File(tmp, name).toPath());
			String first = new String(xml, StandardCharsets.UTF_8).split("\\|\\|")[0];
			request = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(first.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		} catch (Exception e) {
			return 9;
		}
		String type = request.getAttribute("TYPE");
		StringBuilder answer = new StringBuilder();
		int count = 0;
		if ("01".equals(type)) {
			String nom = request.getAttribute("NOM").toUpperCase();
			List<String> rows = Files.readAllLines(new File(daten, "kunden.csv").toPath(), CS);
			rows.removeIf(l -> l.startsWith("#"));
			List<String> header = Arrays.asList(rows.get(0).split(";"));
			for (String row : rows.subList(1, rows.size())) {
				String[] f = row.split(";", -1);
				if (f[0].equals("" + firma) && f[header.indexOf("NAME2")].toUpperCase().startsWith(nom)) {
					count++;
					answer.append("<Client NumClient=\"").append(f[header.indexOf("KDNR")]).append("\" Nom=\"").append(xml(f[header.indexOf("NAME2")]))
							.append("\" Prenom=\"").append(xml(f[header.indexOf("NAME1")])).append("\" Adresse=\"").append(xml(f[header.indexOf("STRASSE")]))
							.append("\" CodePostal=\"").append(f[header.indexOf("PLZ")]).append("\" Ville=\"").append(xml(f[header.indexOf("ORT")])).append("\"/>");
				}
			}
		} else if ("02".equals(type)) {
			JSONArray vehicles = new JSONObject(new String(Files.readAllBytes(new File(daten, "fahrzeuge.json").toPath()), CS)).getJSONArray("fahrzeuge");
			for (int i = 0; i < vehicles.length(); i++) {
				JSONObject v = vehicles.getJSONObject(i);
				JSONObject kfzs = v.getJSONObject("KFZS");
				if (v.getInt("FIRMA") == firma && kfzs.optString("FAHRGEST").equalsIgnoreCase(request.getAttribute("VIN"))) {
					count++;
					answer.append("<Vehicule VIN=\"").append(kfzs.getString("FAHRGEST")).append("\" Immat=\"").append(xml(kfzs.optString("AMKZ")))
							.append("\" NumClient=\"").append(kfzs.optInt("KDNR")).append("\" Kilometrage=\"").append(kfzs.optInt("KILOMETER")).append("\"/>");
				}
			}
		} else {
			return 9;
		}
		String root = request.getTagName();
		Files.writeString(new File(tmp, name.replaceFirst("PSA", "DMS")).toPath(),
				"<" + root + " TYPE=\"" + type + "\" Code=\"00\" Nombre=\"" + count + "\">" + answer + "</" + root + ">", CS);
		return 0;
	}

	// ---- helpers -------------------------------------------------------------------------------

	/** the company's parts of the given brands (columns of teile.csv) */
	private List<String[]> parts(int firma, String... marken) throws IOException {
		List<String[]> result = new ArrayList<>();
		for (String[] p : allParts())
			if (p[0].equals("" + firma) && Arrays.asList(marken).contains(p[1]))
				result.add(p);
		return result;
	}

	private List<String[]> allParts() throws IOException {
		List<String[]> result = new ArrayList<>();
		List<String> lines = Files.readAllLines(new File(daten, "teile.csv").toPath(), CS);
		lines.removeIf(l -> l.startsWith("#") || l.isEmpty());
		for (String line : lines.subList(1, lines.size()))
			result.add(line.split(";", -1));
		return result;
	}

	private void saveParts(List<String[]> parts) throws IOException {
		File file = new File(daten, "teile.csv");
		List<String> lines = new ArrayList<>(Files.readAllLines(file.toPath(), CS));
		lines.removeIf(l -> !l.startsWith("#") && !l.startsWith("FIRMA;"));
		for (String[] p : parts)
			lines.add(String.join(";", p));
		Files.write(file.toPath(), lines, CS);
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
