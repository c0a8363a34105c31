/*
 * Stand-in for the ACUCOBOL-GT runtime (com.acucorp.acucobolgt), a host program that can't be had.
 * The DMS programs of the manufacturer interfaces Hyundai Workshop Automation (001HWAR6.cob) and
 * Toyota E-FA (001EFAR6.cob), written as Java over the data files of the DMS folder (semicolon
 * tables as in StandInPrograms). Answers are files in the record layouts the services read
 * (pipe records, empty fields as one blank like the COBOL's fixed fields).
 */
package com.acucorp.acucobolgt;

import static com.acucorp.acucobolgt.StandInPrograms.num;
import static com.acucorp.acucobolgt.StandInPrograms.str;

import com.acucorp.acucobolgt.StandInPrograms.Table;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers Hyundai Workshop Automation and Toyota E-FA calls by reading semicolon tables and
 * fahrzeuge.json from the data folder, and writes pipe or semicolon result files into the temp
 * folder. The CreateChange actions also rewrite the tables. Arguments arrive in an Object array,
 * and out values are written back into that array. The returned int is a status: 0 on success; 23
 * when a given customer or order number has no row; 62 when a lookup by key or order finds
 * nothing; and 1 when no Toyota dealer row exists. Each table access reloads the file from disk.
 */
class StandInWerkstattPrograms {

	private static final Charset CS = StandardCharsets.ISO_8859_1;

	/** status of the DMS: record not found */
	private static final int NOT_FOUND = 62;

	private final File daten;

	private final File tmp;

	StandInWerkstattPrograms(File daten, File tmp) {
		this.daten = daten;
		this.tmp = tmp;
	}

	// ---- Hyundai Workshop Automation -----------------------------------------------------------

	/** (aktion, firma, in daten "a|b|..." / out Dateiname in tmp, bei CreateChange "nr|status") */
	int hyundaiWA(Object[] a) throws IOException {
		int firma = num(a, 1);
		String[] in = str(a, 2).split("\\|", -1);
		List<String> out = new ArrayList<>();
		switch (str(a, 0)) {
		case "AppointmentGet":
			for (String[] t : table("termine.csv").select(firma, null)) {
				// key | von | bis | geändert seit (yyyyMMddHHmmssSS)
				if (!in[0].isEmpty() ? t[2].equals(in[0]) : !in[3].isEmpty() ? t[1].compareTo(cut(in[3])) >= 0 : !in[1].isEmpty() && between(t[3], in[1], in[2])) {
					out.add(rec("TERMIN", t[2], t[3], t[4], t[1].substring(0, 8), t[1] + "00", t[5], t[6], t[7], t[8], t[9], t[12]));
					out.add(kunde(firma, t[10]));
					out.add(fahrzeug(vehicle(firma, t[11])));
				}
			}
			return file(a, out, !in[0].isEmpty());
		case "CustomerVehicleGet": {
			JSONArray vehicles = vehicles();
			for (int i = 0; i < vehicles.length(); i++) {
				JSONObject v = vehicles.getJSONObject(i), s = v.getJSONObject("KFZS");
				String kdnr = "" + s.optInt("KDNR");
				String[] k = table("kunden.csv").find(firma, "KDNR", kdnr);
				if (v.getInt("FIRMA") == firma && k != null && (in[0].isEmpty() || in[0].equals(kdnr)) && k[6].toUpperCase().startsWith(in[1])
						&& s.optString("AMKZ").toUpperCase().startsWith(in[2]) && s.optString("FAHRGEST").startsWith(in[3])) {
					out.add(kunde(firma, kdnr).substring(6) + "|" + fahrzeug(v).substring(9));
				}
			}
			return file(a, out, false);
		}
		case "CustomerVehicleCreateChange": {
			// kdnr, infotyp, anrede, vorname, nachname, ..., [33] plz, land, ort, strasse
			Table kunden = table("kunden.csv");
			String[] k = in[0].isEmpty() ? null : kunden.find(firma, "KDNR", in[0]);
			if (k == null && !in[0].isEmpty()) {
				return 23;
			} else if (k == null) {
				int id = kunden.max("ID", null) + 1, kdnr = kunden.max("KDNR", firma) + 1;
				k = kunden.add(firma);
				kunden.set(k, "ID", "" + id);
				kunden.set(k, "KDNR", "" + kdnr);
				kunden.set(k, "ANLAGEDATUM", LocalDateTime.now().format(DateTimeFormatter.BASIC_ISO_DATE));
			}
			String[] fields = { "NAME1", "NAME2", "PLZ", "LAND", "ORT", "STRASSE" };
			int[] cols = { 3, 4, 33, 34, 35, 36 };
			for (int i = 0; i < fields.length; i++) {
				kunden.set(k, fields[i], in[cols[i]]);
			}
			kunden.set(k, "SUCHBEGRIFF", in[4].toUpperCase());
			kunden.touch(k);
			kunden.set(k, "AENDERUNGSDATUM", k[1].substring(0, 8));
			kunden.set(k, "AENDERUNGSUHRZEIT", k[1].substring(8) + "00");
			kunden.save();
			return 0;
		}
		case "OPCodeGet": {
			// code | bereich | nr | suchbegriff | modell
			BigDecimal satz = decimal(parameter(firma, "STUNDENSATZ" + in[1]));
			for (String[] w : table("arbeitswerte.csv").select(firma, null)) {
				if (w[1].startsWith(in[2]) && w[2].toUpperCase().contains(in[3]) && (in[4].isEmpty() || w[3].isEmpty() || w[3].equals(in[4]))) {
					BigDecimal preis = decimal(w[8]).multiply(satz).setScale(2, RoundingMode.HALF_UP);
					out.add(rec(w[1], w[2], w[3], w[4], w[5], w[6], w[7], w[8], text(preis), text(brutto(firma, preis))));
				}
			}
			return file(a, out, false);
		}
		case "PartsGet":
			// code | nr | suchbegriff | modell
			for (String[] t : table("teilestamm.csv").select(firma, null)) {
				if (t[1].startsWith(in[1]) && t[2].toUpperCase().contains(in[2]) && (in[3].isEmpty() || t[3].isEmpty() || t[3].equals(in[3]))) {
					out.add(rec(t[1], t[2], t[4], text(brutto(firma, decimal(t[4]))), t[5]));
				}
			}
			return file(a, out, false);
		case "RepairOrderGet": {
			// code | geändert seit | fakturiert J/N | auftrag
			Table positionen = table("auftragspositionen.csv");
			for (String[] o : table("auftraege.csv").select(firma, null)) {
				if (in[3].isEmpty() ? o[1].compareTo(cut(in[1])) >= 0 && "JY".contains(in[2].isEmpty() ? "N" : in[2]) != o[5].isEmpty() : o[2].equals(in[3])) {
					out.add(rec("KOPF", o[2], o[3], o[4], o[5], "", "", "W", "S", o[6], o[7], "", "B", o[1] + "00", o[10]));
					out.add(kunde(firma, o[8]));
					out.add(fahrzeug(vehicle(firma, o[9])));
					for (String[] p : positionen.select(firma, null)) {
						if (p[1].equals(o[2])) {
							out.add(p[2]);
						}
					}
				}
			}
			return file(a, out, !in[3].isEmpty());
		}
		case "RepairOrderCreateChange":
			return repairOrder(a, firma, in);
		default:
			throw new IllegalArgumentException("Unbekannte Aktion " + str(a, 0));
		}
	}

	/** code | bereich | auftrag (leer: neu) | kdnr | fahrzeug | Datei mit KOPF/KUNDE/FAHRZEUG/JOB/POSAW/POSTEIL */
	private int repairOrder(Object[] a, int firma, String[] in) throws IOException {
		Table auftraege = table("auftraege.csv");
		Table positionen = table("auftragspositionen.csv");
		String[] o = in[2].isEmpty() ? null : auftraege.find(firma, "NR", in[2]);
		if (o == null && !in[2].isEmpty()) {
			return 23;
		} else if (o == null) {
			int nr = auftraege.max("NR", firma) + 1;
			o = auftraege.add(firma);
			auftraege.set(o, "NR", "" + nr);
			auftraege.set(o, "STATUS", "O");
			auftraege.set(o, "EROEFFNET", LocalDateTime.now().format(DateTimeFormatter.BASIC_ISO_DATE));
		}
		auftraege.set(o, "KDNR", in[3]);
		auftraege.set(o, "FAHRZEUG", in[4]);
		auftraege.touch(o);
		String nr = o[2];
		positionen.rows.removeIf(p -> p[0].equals("" + firma) && p[1].equals(nr));
		// Preise aus den Stammdaten: Arbeitswerte zum Stundensatz des Bereichs, Teile zum Listenpreis
		BigDecimal satz = decimal(parameter(firma, "STUNDENSATZ" + in[1]));
		for (String line : Files.readAllLines(new File(tmp, in[5]).toPath(), CS)) {
			String[] f = line.split("\\|", -1);
			String[] w = f[0].equals("POSAW") ? table("arbeitswerte.csv").find(firma, "NR", f[4]) : null;
			String[] t = f[0].equals("POSTEIL") ? table("teilestamm.csv").find(firma, "NR", f[3]) : null;
			if (w != null) {
				BigDecimal preis = decimal(w[8]).multiply(satz).setScale(2, RoundingMode.HALF_UP);
				line = rec("POSAW", f[1], f[2], f[3], f[4], w[2], w[8], text(preis), text(brutto(firma, preis)), "0", text(preis), text(brutto(firma, preis)));
			} else if (t != null) {
				BigDecimal preis = decimal(t[4]), menge = f[5].isEmpty() ? BigDecimal.ONE : decimal(f[5]);
				line = rec("POSTEIL", f[1], f[2], f[3], t[2], text(menge), text(preis), text(brutto(firma, preis)), "0", text(preis.multiply(menge)),
						text(brutto(firma, preis.multiply(menge))));
			} else if (!f[0].matches("JOB|POSAW|POSTEIL")) {
				continue;
			}
			String[] p = positionen.add(firma);
			p[1] = nr;
			p[2] = line;
		}
		auftraege.save();
		positionen.save();
		str(a, 2, nr + "|" + o[3]);
		return 0;
	}

	private int file(Object[] a, List<String> lines, boolean required) throws IOException {
		if (lines.isEmpty() && required) {
			return NOT_FOUND;
		}
		String name = "HWA" + num(a, 1) + "_" + System.nanoTime() + ".txt";
		Files.write(new File(tmp, name).toPath(), lines, CS);
		str(a, 2, name);
		return 0;
	}

	/** KUNDE: 37 Textfelder, Anlagedatum, Änderung yyyyMMddHHmmssSS */
	private String kunde(int firma, String kdnr) throws IOException {
		Table kunden = table("kunden.csv");
		String[] k = kunden.find(firma, "KDNR", kdnr);
		List<String> f = new ArrayList<>(List.of("KUNDE", kdnr, "P", "", k[5], k[6], k[5] + " " + k[6]));
		for (String typ : new String[] { "B", "E", "P", "G", "M", "F", "S" }) {
			f.addAll(List.of(typ, typ.equals("B") ? k[7] + ", " + k[8] + " " + k[9] : "", typ.equals("B") ? "J" : "N"));
		}
		f.addAll(List.of("", "N", "", "", "H", "D", k[8], k[10], k[9], k[7], kunden.get(k, "ANLAGEDATUM"),
				kunden.get(k, "AENDERUNGSDATUM") + kunden.get(k, "AENDERUNGSUHRZEIT")));
		return rec(f.toArray(new String[0]));
	}

	/** FAHRZEUG: Fahrzeugnummer, VIN, Kennzeichen, Modell, ..., Anlage- und Änderungsdatum yyyyMMdd */
	private static String fahrzeug(JSONObject v) {
		JSONObject s = v.getJSONObject("KFZS");
		String geaendert = v.getString("GEAENDERT").substring(0, 8);
		return rec("FAHRZEUG", "" + s.getInt("UID"), s.optString("FAHRGEST"), s.optString("AMKZ"), v.getJSONObject("KFZZ").optString("HERST"), "", "", "",
				s.optString("ERSTZUL"), s.has("KILOMETER") ? "" + s.getInt("KILOMETER") : "", s.optString("HU"), "", "", "",
				s.has("ANLDAT") ? s.getString("ANLDAT").substring(4, 8) + s.getString("ANLDAT").substring(2, 4) + s.getString("ANLDAT").substring(0, 2) : geaendert,
				geaendert);
	}

	private JSONObject vehicle(int firma, String uid) throws IOException {
		JSONArray vehicles = vehicles();
		for (int i = 0; i < vehicles.length(); i++) {
			JSONObject v = vehicles.getJSONObject(i);
			if (v.getInt("FIRMA") == firma && uid.equals("" + v.getJSONObject("KFZS").getInt("UID"))) {
				return v;
			}
		}
		throw new IllegalArgumentException("Fahrzeug " + uid + " fehlt");
	}

	// ---- Toyota E-FA ---------------------------------------------------------------------------

	/**
	 * (firma, datum yyyyMMdd, uhrzeit HHmmss00, datei, out anzahl, out letztes Rechnungsdatum
	 * yyyyMMdd, out Händlernummer): je Rechnungsposition der seit dem Zeitpunkt geänderten
	 * Rechnungen eine Zeile Händler;Rechnung;Kunde;Art;Position;Rechnungsdatum dd.MM.yyyy;Text;Betrag.
	 * 1 = kein Toyota-Händler eingestellt
	 */
	int toyotaEfa(Object[] a) throws IOException {
		int firma = num(a, 0);
		String[] dealer = table("hersteller.dat").find(firma, "INTERNE-KENNUNG", "t");
		if (dealer == null) {
			return 1;
		}
		String since = str(a, 1) + str(a, 2).substring(0, 6);
		Table koepfe = table("rechnungskoepfe.csv");
		List<String> out = new ArrayList<>();
		String last = "";
		for (String[] k : koepfe.select(firma, null)) {
			if (k[1].compareTo(since) >= 0) {
				String datum = koepfe.get(k, "RECHNUNGSDATUM");
				for (String[] p : table("rechnungspositionen.csv").select(firma, null)) {
					if (p[2].equals(k[2])) {
						out.add(String.join(";", dealer[3], k[2], koepfe.get(k, "KDNR"), p[4], p[5],
								datum.substring(6) + "." + datum.substring(4, 6) + "." + datum.substring(0, 4), p[6], p[7]));
					}
				}
				last = datum.compareTo(last) > 0 ? datum : last;
			}
		}
		Files.write(new File(tmp, str(a, 3)).toPath(), out, CS);
		a[4] = Integer.valueOf(out.size());
		str(a, 5, last);
		str(a, 6, dealer[3]);
		return 0;
	}

	// ---- helpers -------------------------------------------------------------------------------

	/** pipe record, empty fields as one blank */
	private static String rec(String... fields) {
		return String.join("|", Arrays.stream(fields).map(f -> f == null || f.isEmpty() ? " " : f).toArray(String[]::new));
	}

	/** yyyyMMddHHmmssSS -> yyyyMMddHHmmss */
	private static String cut(String stamp) {
		return stamp.length() > 14 ? stamp.substring(0, 14) : stamp;
	}

	private static boolean between(String termin, String from, String to) {
		return termin.compareTo(from.substring(0, 12)) >= 0 && (to.isEmpty() || termin.compareTo(to.substring(0, 12)) <= 0);
	}

	private String parameter(int firma, String name) throws IOException {
		String[] p = table("parameter.dat").find(firma, "NAME", name);
		return p == null ? "0" : p[2];
	}

	private BigDecimal brutto(int firma, BigDecimal netto) throws IOException {
		return netto.multiply(BigDecimal.valueOf(100).add(decimal(parameter(firma, "MWST")))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
	}

	private static BigDecimal decimal(String s) {
		return new BigDecimal(s.trim().replace(',', '.'));
	}

	private static String text(BigDecimal d) {
		return d.stripTrailingZeros().toPlainString().replace('.', ',');
	}

	private JSONArray vehicles() throws IOException {
		return new JSONObject(new String(Files.readAllBytes(new File(daten, "fahrzeuge.json").toPath()), CS)).getJSONArray("fahrzeuge");
	}

	private Table table(String name) throws IOException {
		return new Table(new File(daten, name));
	}
}
