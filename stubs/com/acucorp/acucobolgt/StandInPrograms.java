/*
 * Stand-in for the ACUCOBOL-GT runtime (com.acucorp.acucobolgt), a host program that can't be had.
 * The DMS programs the server calls, written as Java over the data files of the DMS folder
 * (semicolon tables with a header line after '#' comment lines, ISO-8859-1). Tables of the mirror exports start with the
 * control columns FIRMA;GEAENDERT (yyyyMMddHHmmss); an export writes the remaining columns (header
 * line first) of the company's rows changed since the given time (contacts carry no change time:
 * their exports hold all of the company's rows). Each answer is computed from the
 * call's input and these files.
 */
package com.acucorp.acucobolgt;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class StandInPrograms {

	private static final Charset CS = StandardCharsets.ISO_8859_1;

	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	/** order of the J/N flags in column GEMEINSAM of firma.dat */
	private static final String[] GEMEINSAM = { "gemeinsameKundenDaten", "gemeinsameFahrzeugDaten", "gemeinsameInteressenten",
			"gemeinsameMietWagen", "gemeinsameTabellen", "gemeinsameHerstellerCodes", "gemeinsameTexte", "gemeinsameArbeitswerte",
			"gemeinsameMitarbeiter", "gemeinsameTeileStammDaten", "gemeinsameFibuUebergabe", "gemeinsameReifenLager",
			"gemeinsameRabattGruppen" };

	/** export program -> tables, one output file each (parameters: firma, datum, uhrzeit, datei...) */
	private static final Map<String, String[]> EXPORTS = new HashMap<>();

	/** update program -> table and number of key columns (parameters: firma, datei, anlegen J/N) */
	private static final Map<String, Object[]> UPDATES = new HashMap<>();

	static {
		EXPORTS.put("getcustomers.cob", new String[] { "kunden.csv" });
		EXPORTS.put("getprospects.cob", new String[] { "interessenten.csv" });
		EXPORTS.put("getccontactpersons.cob", new String[] { "kkontakte.csv" });
		EXPORTS.put("getpcontactpersons.cob", new String[] { "ikontakte.csv" });
		EXPORTS.put("getdeletedrecords.cob", new String[] { "delp.csv" });
		EXPORTS.put("getinvoices.cob", new String[] { "rechnungskoepfe.csv", "rechnungspositionen.csv" });
		EXPORTS.put("getsalutationsaddress.cob", new String[] { "anreden_adresse.csv" });
		EXPORTS.put("getsalutationsletter.cob", new String[] { "anreden_brief.csv" });
		EXPORTS.put("getsalesvehicles.cob", new String[] { "verkaufsfahrzeuge.csv" });
		EXPORTS.put("getcustomervehicles.cob", new String[] { "fahrzeuge.json" });
		UPDATES.put("updatecustomers.cob", new Object[] { "kunden.csv", 1 });
		UPDATES.put("updateprospects.cob", new Object[] { "interessenten.csv", 1 });
		UPDATES.put("updateccontactpersons.cob", new Object[] { "kkontakte.csv", 2 });
		UPDATES.put("updatepcontactpersons.cob", new Object[] { "ikontakte.csv", 2 });
	}

	private final File daten;

	private final File tmp;

	StandInPrograms(File daten, File tmp) {
		this.daten = daten;
		this.tmp = tmp;
	}

	int call(String program, Object[] a) throws IOException, CVMException {
		if (EXPORTS.containsKey(program)) {
			return export(EXPORTS.get(program), a);
		} else if (UPDATES.containsKey(program)) {
			Object[] u = UPDATES.get(program);
			return update((String) u[0], (Integer) u[1], num(a, 0), str(a, 1), "J".equals(str(a, 2)));
		}
		switch (program) {
		case "001firm.cob":
			return firmen(a);
		case "001kund.cob":
			return kunde(a);
		case "001modul.cob":
			return modul(a);
		case "001auth.cob":
			return auth(a);
		case "nachtroutine.cob":
			return nachtroutine(a);
		case "gethersteller.cob":
			return hersteller(a);
		case "getparameter.cob":
			return parameter(a);
		case "getstatusdata.cob":
			return statusData(a);
		case "createcustomer.cob":
			return createCustomer(a);
		case "convertprospect.cob":
			return convertProspect(a);
		case "createcontactperson.cob":
			return createContactPerson(a);
		case "deletecontactperson.cob":
			return deleteContactPerson(a);
		case "getgeburtstage.cob":
			return smsExport("smsgeburtstage.csv", a);
		case "gettermine.cob":
			return smsExport("smstermine.csv", a);
		case "001hwar6.cob":
			return new StandInWerkstattPrograms(daten, tmp).hyundaiWA(a);
		case "001efar6.cob":
			return new StandInWerkstattPrograms(daten, tmp).toyotaEfa(a);
		case "001primr6.cob":
			return new StandInManufacturerPrograms(daten, tmp).prim(a);
		case "001rimr6.cob":
			return new StandInManufacturerPrograms(daten, tmp).rim(a);
		case "speeder.cob":
			return new StandInManufacturerPrograms(daten, tmp).speeder(a);
		case "001psar6.cob":
			return new StandInManufacturerPrograms(daten, tmp).edms(a);
		case "001fcur6.cob":
		case "fordexport.cob":
			return new StandInFordPrograms(daten, tmp).call(program, a);
		case "001owsr6.cob":
			return StandInFordOWSPrograms.owsr6(daten, tmp, str(a, 0), num(a, 1));
		case "001vmir6.cob":
			return StandInFordOWSPrograms.vmir6(daten, tmp, num(a, 0), str(a, 1));
		case "001ecatn.cob":
			return StandInECatPrograms.ecat(daten, tmp, num(a, 0), str(a, 1));
		case "001fsar6.cob":
			return StandInECatPrograms.fsa(daten, str(a, 0), str(a, 1), str(a, 2), str(a, 3), str(a, 4), str(a, 5));
		case "001prism.cob":
			return StandInSnaponPrograms.prism(daten, tmp, a);
		case "genericrequest.cob":
			JSONObject request = new JSONObject(str(a, 0));
			str(a, 1, genericRequest(request.getString("target") + "/" + request.getString("method"), request.getJSONObject("params")).toString());
			return 0;
		default:
			throw new CVMException(CVM.ERR_PROGRAM_NOT_FOUND, "Programm wird von der Stand-in-Laufzeit nicht unterstützt: " + program);
		}
	}

	// ---- Firma, Kunde, Module, Benutzer --------------------------------------------------------

	/** (out JSON [{firma, bezeichnung}]) */
	private int firmen(Object[] a) throws IOException {
		Table firmen = table("firma.dat");
		JSONArray list = new JSONArray();
		for (String[] row : firmen.rows) {
			list.put(new JSONObject().put("firma", Integer.parseInt(firmen.get(row, "FIRMA"))).put("bezeichnung", firmen.get(row, "BEZEICHNUNG")));
		}
		str(a, 0, list.toString());
		return 0;
	}

	/** (out kdnr, out key, out name) of the DMS licence holder */
	private int kunde(Object[] a) throws IOException {
		Table kunde = table("kunde.dat");
		String[] row = kunde.rows.get(0);
		a[0] = Integer.valueOf(kunde.get(row, "KDNR"));
		str(a, 1, kunde.get(row, "KEY"));
		str(a, 2, kunde.get(row, "NAME"));
		return 0;
	}

	/** (firma, modul, out aktiv 1/0, out module "008,010"); 1 = unknown company */
	private int modul(Object[] a) throws IOException {
		Table firmen = table("firma.dat");
		String[] row = firmen.find("FIRMA", "" + num(a, 0));
		if (row == null) {
			return 1;
		}
		String module = firmen.get(row, "MODULE");
		a[2] = Integer.valueOf(Arrays.stream(module.split(",")).anyMatch(m -> !m.isEmpty() && Integer.parseInt(m.trim()) == num(a, 1)) ? 1 : 0);
		str(a, 3, module);
		return 0;
	}

	/**
	 * (modus A=auth L=login O=logout, firma, kuerzel, passwort, clientInfo, maxUsers, in/out
	 * sitzung, out JSON {kuerzel, name, rolle[, loginInfos]}); 1 = wrong user or password, 2 = too
	 * many sessions, 3 = unknown session
	 */
	private int auth(Object[] a) throws IOException {
		String modus = str(a, 0);
		int firma = num(a, 1);
		Table sitzungen = table("sitzung.dat");
		if ("O".equals(modus)) {
			String[] session = sitzungen.find("SITZUNG", str(a, 6));
			if (session == null || !sitzungen.get(session, "FIRMA").equals("" + firma)) {
				return 3;
			}
			sitzungen.rows.remove(session);
			sitzungen.save();
			return 0;
		}
		Table benutzer = table("benutzer.dat");
		String[] user = null;
		for (String[] row : benutzer.rows) {
			if (benutzer.get(row, "FIRMA").equals("" + firma) && benutzer.get(row, "KUERZEL").equalsIgnoreCase(str(a, 2))) {
				user = row;
			}
		}
		if (user == null || !benutzer.get(user, "PASSWORT").equals(str(a, 3))) {
			return 1;
		}
		JSONObject result = new JSONObject().put("kuerzel", benutzer.get(user, "KUERZEL")).put("name", benutzer.get(user, "NAME"))
				.put("rolle", benutzer.get(user, "ROLLE"));
		if ("L".equals(modus)) {
			int maxUsers = num(a, 5);
			int count = 0;
			int next = 1;
			for (String[] row : sitzungen.rows) {
				count += sitzungen.get(row, "FIRMA").equals("" + firma) ? 1 : 0;
				next = Math.max(next, Integer.parseInt(sitzungen.get(row, "SITZUNG")) + 1);
			}
			if (maxUsers > 0 && count >= maxUsers) {
				return 2;
			}
			String[] session = sitzungen.newRow();
			sitzungen.set(session, "SITZUNG", "" + next);
			sitzungen.set(session, "FIRMA", "" + firma);
			sitzungen.set(session, "KUERZEL", benutzer.get(user, "KUERZEL"));
			sitzungen.set(session, "CLIENT", str(a, 4));
			sitzungen.set(session, "SEIT", LocalDateTime.now().format(STAMP));
			sitzungen.rows.add(session);
			sitzungen.save();
			str(a, 6, "" + next);
			Table firmen = table("firma.dat");
			result.put("loginInfos", new JSONObject().put("dmsSessionId", "" + next).put("nachtroutine",
					Integer.parseInt(firmen.get(firmen.find("FIRMA", "" + firma), "NACHTROUTINE"))));
		}
		str(a, 7, result.toString());
		return 0;
	}

	/** (firma, out vorheriger Zustand 0/1/2); resets the state to 0. 1 = unknown company */
	private int nachtroutine(Object[] a) throws IOException {
		Table firmen = table("firma.dat");
		String[] row = firmen.find("FIRMA", "" + num(a, 0));
		if (row == null) {
			return 1;
		}
		a[1] = Integer.valueOf(firmen.get(row, "NACHTROUTINE"));
		firmen.set(row, "NACHTROUTINE", "0");
		firmen.save();
		return 0;
	}

	/** (firma, out JSON array of the manufacturer settings {name, interne-kennung, haendlernummer, ...}) */
	private int hersteller(Object[] a) throws IOException {
		Table hersteller = table("hersteller.dat");
		JSONArray list = new JSONArray();
		for (String[] row : hersteller.select(num(a, 0), null)) {
			JSONObject entry = new JSONObject();
			for (int i = 1; i < hersteller.header.length; i++) {
				entry.put(hersteller.header[i].toLowerCase(), row[i]);
			}
			list.put(entry);
		}
		str(a, 1, list.toString());
		return 0;
	}

	/** (firma, name or blank for all, out JSON {name: wert}) */
	private int parameter(Object[] a) throws IOException {
		Table parameter = table("parameter.dat");
		JSONObject result = new JSONObject();
		for (String[] row : parameter.select(num(a, 0), null)) {
			if (str(a, 1).isEmpty() || str(a, 1).equals(parameter.get(row, "NAME"))) {
				result.put(parameter.get(row, "NAME"), parameter.get(row, "WERT"));
			}
		}
		str(a, 2, result.toString());
		return 0;
	}

	/** (firma, out JSON, out meldung); 1 = unknown company */
	private int statusData(Object[] a) throws IOException {
		int firma = num(a, 0);
		Table firmen = table("firma.dat");
		String[] row = firmen.find("FIRMA", "" + firma);
		if (row == null) {
			str(a, 2, "Firma " + firma + " ist nicht angelegt");
			return 1;
		}
		int fahrzeuge = 0;
		JSONArray vehicles = vehicles("fahrzeuge.json");
		for (int i = 0; i < vehicles.length(); i++) {
			fahrzeuge += vehicles.getJSONObject(i).getInt("FIRMA") == firma ? 1 : 0;
		}
		str(a, 1, new JSONObject().put("firma", firma).put("bezeichnung", firmen.get(row, "BEZEICHNUNG"))
				.put("kunden", table("kunden.csv").select(firma, null).size())
				.put("interessenten", table("interessenten.csv").select(firma, null).size()).put("fahrzeuge", fahrzeuge)
				.put("nachtroutine", Integer.parseInt(firmen.get(row, "NACHTROUTINE"))).toString());
		str(a, 2, "");
		return 0;
	}

	// ---- generic requests ----------------------------------------------------------------------

	private JSONObject genericRequest(String call, JSONObject params) throws IOException {
		switch (call) {
		case "Grundeinstellung::Firma/getGemeinsameDaten": {
			Table firmen = table("firma.dat");
			String[] row = firmen.find("FIRMA", "" + params.getInt("firma"));
			if (row == null) {
				return new JSONObject().put("exception", "Firma " + params.getInt("firma") + " ist nicht angelegt");
			}
			JSONObject result = new JSONObject().put("verweisAufFirma", Integer.parseInt(firmen.get(row, "VERWEIS")));
			String flags = firmen.get(row, "GEMEINSAM");
			for (int i = 0; i < GEMEINSAM.length; i++) {
				result.put(GEMEINSAM[i], i < flags.length() && flags.charAt(i) == 'J');
			}
			String adre = firmen.get(row, "ADRE");
			return result.put("andereAdressDateiName", adre.isEmpty() ? JSONObject.NULL : adre);
		}
		case "Stammdaten::Daten/korrekturKundenIdDuplikate": {
			// input: firma;art;nr;id;anlage (header first) -> every listed record gets a new id
			List<String> out = new ArrayList<>();
			out.add("firma;art;nr;id-alt;id-neu");
			List<String> lines = Files.readAllLines(new File(tmp, params.getString("datei-eingabe")).toPath(), CS);
			for (String line : lines.subList(1, lines.size())) {
				String[] f = line.split(";", -1);
				boolean kunde = "K".equals(f[1]);
				Table t = table(kunde ? "kunden.csv" : "interessenten.csv");
				for (String[] row : t.select(Integer.parseInt(f[0]), null)) {
					if (t.get(row, kunde ? "KDNR" : "NR").equals(f[2]) && t.get(row, "ID").equals(f[3])) {
						String newId = "" + (t.max("ID", null) + 1);
						t.set(row, "ID", newId);
						t.touch(row);
						t.save();
						out.add(f[0] + ";" + f[1] + ";" + f[2] + ";" + f[3] + ";" + newId);
					}
				}
			}
			Files.write(new File(tmp, params.getString("datei-ausgabe")).toPath(), out, CS);
			return new JSONObject().put("anzahl", out.size() - 1);
		}
		default:
			return new JSONObject().put("exception", "Unbekannte Anfrage: " + call);
		}
	}

	// ---- exports and updates of the DMS mirror -------------------------------------------------

	private int export(String[] tables, Object[] a) throws IOException {
		int firma = num(a, 0);
		String datum = str(a, 1);
		// datum yyyyMMdd and uhrzeit HHmmss00; zeros or blank: everything
		String since = datum.isEmpty() || datum.matches("0*") || tables[0].endsWith("kontakte.csv") ? null : datum + (str(a, 2) + "000000").substring(0, 6);
		for (int i = 0; i < tables.length; i++) {
			File target = new File(tmp, str(a, 3 + i));
			if (tables[i].endsWith(".json")) {
				JSONArray all = vehicles(tables[i]);
				JSONArray result = new JSONArray();
				for (int j = 0; j < all.length(); j++) {
					JSONObject o = all.getJSONObject(j);
					if (o.getInt("FIRMA") == firma && (since == null || o.getString("GEAENDERT").compareTo(since) >= 0)) {
						result.put(o);
					}
				}
				Files.write(target.toPath(), result.toString(2).getBytes(CS));
			} else {
				Table t = table(tables[i]);
				List<String> out = new ArrayList<>();
				out.add(String.join(";", Arrays.copyOfRange(t.header, 2, t.header.length)));
				for (String[] row : t.select(firma, since)) {
					out.add(String.join(";", Arrays.copyOfRange(row, 2, row.length)));
				}
				Files.write(target.toPath(), out, CS);
			}
		}
		return 0;
	}

	/** (firma, datum yyyyMMdd, datei, out anzahl): the company's rows whose DATUM (MMdd or yyyyMMdd) ends datum */
	private int smsExport(String table, Object[] a) throws IOException {
		Table t = table(table);
		List<String> out = new ArrayList<>();
		out.add(String.join(";", Arrays.copyOfRange(t.header, 2, t.header.length)));
		for (String[] row : t.select(num(a, 0), null)) {
			if (str(a, 1).endsWith(t.get(row, "DATUM"))) {
				out.add(String.join(";", Arrays.copyOfRange(row, 2, row.length)));
			}
		}
		Files.write(new File(tmp, str(a, 2)).toPath(), out, CS);
		a[3] = out.size() - 1;
		return 0;
	}

	/** 23 = record not found (and anlegen not set) */
	private int update(String table, int keys, int firma, String datei, boolean anlegen) throws IOException {
		Table t = table(table);
		String header = String.join(";", Arrays.copyOfRange(t.header, 2, t.header.length));
		for (String line : Files.readAllLines(new File(tmp, datei).toPath(), CS)) {
			if (line.trim().isEmpty() || line.equals(header)) {
				continue;
			}
			String[] data = Arrays.copyOf(line.split(";", -1), t.header.length - 2);
			String[] target = null;
			for (String[] row : t.select(firma, null)) {
				if (Arrays.equals(Arrays.copyOfRange(row, 2, 2 + keys), Arrays.copyOfRange(data, 0, keys))) {
					target = row;
				}
			}
			if (target == null) {
				if (!anlegen) {
					return 23;
				}
				target = t.newRow();
				target[0] = "" + firma;
				t.rows.add(target);
			}
			for (int i = 0; i < data.length; i++) {
				target[2 + i] = data[i] == null ? "" : data[i];
			}
			t.touch(target);
		}
		t.save();
		return 0;
	}

	/** (art K/I, firma, suchbegriff, name1, name2, strasse, plz, ort, land, kuerzel, out nummer) */
	private int createCustomer(Object[] a) throws IOException {
		boolean kunde = "K".equals(str(a, 0));
		int firma = num(a, 1);
		Table t = table(kunde ? "kunden.csv" : "interessenten.csv");
		String[] row = t.newRow();
		int nummer = t.max(kunde ? "KDNR" : "NR", firma) + 1;
		row[0] = "" + firma;
		t.set(row, "ID", "" + (t.max("ID", null) + 1));
		t.set(row, kunde ? "KDNR" : "NR", "" + nummer);
		String[] fields = { "SUCHBEGRIFF", "NAME1", "NAME2", "STRASSE", "PLZ", "ORT", "LAND", "ANLEGER" };
		for (int i = 0; i < fields.length; i++) {
			t.set(row, fields[i], str(a, 2 + i));
		}
		created(t, row);
		t.rows.add(row);
		t.save();
		a[10] = Integer.valueOf(nummer);
		return 0;
	}

	/** (firma, interessent, kuerzel, out kdnr); moves the prospect and its contacts; 23 = not found */
	private int convertProspect(Object[] a) throws IOException {
		int firma = num(a, 0);
		Table interessenten = table("interessenten.csv");
		Table kunden = table("kunden.csv");
		String[] prospect = null;
		for (String[] row : interessenten.select(firma, null)) {
			prospect = interessenten.get(row, "NR").equals("" + num(a, 1)) ? row : prospect;
		}
		if (prospect == null) {
			return 23;
		}
		int kdnr = kunden.max("KDNR", firma) + 1;
		String[] customer = kunden.newRow();
		customer[0] = "" + firma;
		for (int i = 2; i < kunden.header.length; i++) {
			customer[i] = interessenten.get(prospect, kunden.header[i]);
		}
		kunden.set(customer, "ID", "" + (kunden.max("ID", null) + 1));
		kunden.set(customer, "KDNR", "" + kdnr);
		created(kunden, customer);
		kunden.set(customer, "ANLEGER", str(a, 2));
		kunden.rows.add(customer);
		interessenten.rows.remove(prospect);
		Table ikontakte = table("ikontakte.csv");
		Table kkontakte = table("kkontakte.csv");
		for (String[] contact : ikontakte.select(firma, null)) {
			if (ikontakte.get(contact, "NR").equals("" + num(a, 1))) {
				ikontakte.rows.remove(contact);
				ikontakte.set(contact, "NR", "" + kdnr);
				kkontakte.touch(contact);
				kkontakte.rows.add(contact);
			}
		}
		delp(firma, interessenten.get(prospect, "ID"), "intr", firma + "/" + num(a, 1), "gewandelt in " + kdnr, str(a, 2), "convertprospect");
		kunden.save();
		interessenten.save();
		ikontakte.save();
		kkontakte.save();
		a[3] = Integer.valueOf(kdnr);
		return 0;
	}

	/**
	 * (art K/I, firma, nr, bereich, name, telPrivat, telGeschaeft, telMobil, geburtstag yyyyMMdd,
	 * bemerkung, email, geschlecht, out lfdnr)
	 */
	private int createContactPerson(Object[] a) throws IOException {
		Table t = table("K".equals(str(a, 0)) ? "kkontakte.csv" : "ikontakte.csv");
		int firma = num(a, 1);
		int lfdnr = 0;
		for (String[] row : t.select(firma, null)) {
			lfdnr = t.get(row, "NR").equals("" + num(a, 2)) ? Math.max(lfdnr, Integer.parseInt(t.get(row, "LFDNR"))) : lfdnr;
		}
		String[] row = t.newRow();
		row[0] = "" + firma;
		t.set(row, "NR", "" + num(a, 2));
		t.set(row, "LFDNR", "" + (lfdnr + 1));
		String[] fields = { "BEREICH", "NAME", "TELPRIVAT", "TELGESCHAEFT", "TELMOBIL", "GEBURTSTAG", "BEMERKUNG", "EMAIL", "GESCHLECHT" };
		for (int i = 0; i < fields.length; i++) {
			t.set(row, fields[i], str(a, 3 + i));
		}
		t.touch(row);
		t.rows.add(row);
		t.save();
		a[12] = Integer.valueOf(lfdnr + 1);
		return 0;
	}

	/** (art K/I, firma, nr, lfdnr); 23 = not found */
	private int deleteContactPerson(Object[] a) throws IOException {
		Table t = table("K".equals(str(a, 0)) ? "kkontakte.csv" : "ikontakte.csv");
		for (String[] row : t.select(num(a, 1), null)) {
			if (t.get(row, "NR").equals("" + num(a, 2)) && t.get(row, "LFDNR").equals("" + num(a, 3))) {
				t.rows.remove(row);
				t.save();
				return 0;
			}
		}
		return 23;
	}

	private void created(Table t, String[] row) {
		LocalDateTime now = LocalDateTime.now();
		t.touch(row);
		for (String prefix : new String[] { "ANLAGE", "AENDERUNGS", "" }) {
			t.set(row, prefix + "DATUM", now.format(DateTimeFormatter.BASIC_ISO_DATE));
			t.set(row, prefix + "UHRZEIT", now.format(DateTimeFormatter.ofPattern("HHmmss")) + "00");
		}
	}

	private void delp(int firma, String id, String origin, String record, String comment, String kuerzel, String program) throws IOException {
		Table t = table("delp.csv");
		LocalDateTime now = LocalDateTime.now();
		String[] row = t.newRow();
		row[0] = "" + firma;
		t.touch(row);
		t.set(row, "ID", id);
		t.set(row, "DATE", now.format(DateTimeFormatter.ISO_LOCAL_DATE));
		t.set(row, "TIME", now.format(DateTimeFormatter.ofPattern("HHmmssSS")));
		t.set(row, "LFDNR", "" + (t.max("LFDNR", firma) + 1));
		t.set(row, "RECORD", record);
		t.set(row, "ORIGIN", origin);
		t.set(row, "COMMENT", comment);
		t.set(row, "KUERZEL", kuerzel);
		t.set(row, "PROGRAM", program);
		t.rows.add(row);
		t.save();
	}

	// ---- parameters and tables -----------------------------------------------------------------

	static String str(Object[] a, int i) {
		return new String((byte[]) a[i], CS).trim();
	}

	static void str(Object[] a, int i, String value) {
		byte[] field = (byte[]) a[i];
		byte[] src = value.getBytes(CS);
		Arrays.fill(field, (byte) ' ');
		System.arraycopy(src, 0, field, 0, Math.min(src.length, field.length));
	}

	static int num(Object[] a, int i) {
		return a[i] instanceof Number ? ((Number) a[i]).intValue() : Integer.parseInt(str(a, i));
	}

	/** the array "fahrzeuge" of a vehicle file */
	private JSONArray vehicles(String name) throws IOException {
		return new JSONObject(new String(Files.readAllBytes(new File(daten, name).toPath()), CS)).getJSONArray("fahrzeuge");
	}

	private Table table(String name) throws IOException {
		return new Table(new File(daten, name));
	}

	static class Table {

		final File file;
		final List<String> comments = new ArrayList<>();
		final String[] header;
		final List<String[]> rows = new ArrayList<>();

		Table(File file) throws IOException {
			this.file = file;
			List<String> lines = Files.readAllLines(file.toPath(), CS);
			while (lines.get(comments.size()).startsWith("#")) {
				comments.add(lines.get(comments.size()));
			}
			header = lines.get(comments.size()).split(";", -1);
			for (String line : lines.subList(comments.size() + 1, lines.size())) {
				if (!line.isEmpty()) {
					rows.add(Arrays.copyOf(line.split(";", -1), header.length));
				}
			}
		}

		String get(String[] row, String column) {
			int i = Arrays.asList(header).indexOf(column);
			return i < 0 || row[i] == null ? "" : row[i];
		}

		void set(String[] row, String column, String value) {
			int i = Arrays.asList(header).indexOf(column);
			if (i >= 0) {
				row[i] = value;
			}
		}

		String[] find(String column, String value) {
			for (String[] row : rows) {
				if (get(row, column).equals(value)) {
					return row;
				}
			}
			return null;
		}

		/** rows of the company, changed at or after since (yyyyMMddHHmmss) if given */
		List<String[]> select(int firma, String since) {
			List<String[]> result = new ArrayList<>();
			for (String[] row : rows) {
				if (get(row, "FIRMA").equals("" + firma) && (since == null || get(row, "GEAENDERT").compareTo(since) >= 0)) {
					result.add(row);
				}
			}
			return result;
		}

		int max(String column, Integer firma) {
			int max = 0;
			for (String[] row : firma == null ? rows : select(firma, null)) {
				max = Math.max(max, Integer.parseInt(get(row, column)));
			}
			return max;
		}

		/** the row of the company whose column holds value */
		String[] find(int firma, String column, String value) {
			for (String[] row : select(firma, null)) {
				if (get(row, column).equals(value)) {
					return row;
				}
			}
			return null;
		}

		/** a new empty row of the company, added to the table */
		String[] add(int firma) {
			String[] row = newRow();
			set(row, "FIRMA", "" + firma);
			rows.add(row);
			return row;
		}

		String[] newRow() {
			String[] row = new String[header.length];
			Arrays.fill(row, "");
			return row;
		}

		void touch(String[] row) {
			set(row, "GEAENDERT", LocalDateTime.now().format(STAMP));
		}

		void save() throws IOException {
			List<String> lines = new ArrayList<>(comments);
			lines.add(String.join(";", header));
			for (String[] row : rows) {
				lines.add(String.join(";", row));
			}
			Files.write(file.toPath(), lines, CS);
		}
	}
}
