/*
 * Runs DMS programs for mirroring exports, write-backs and record creation. Exports build a
 * parameter array of company, last sync date and time and one generated tmp file name per result
 * file. They run with a long timeout and then check that every file exists. Updates copy the input
 * file into the DMS tmp directory and delete the copy afterwards. Every program runs through
 * callWithStatus(), which copies arguments into a CobolParameter and appends the trimmed return
 * code as an extra last element; call() adds the check of that code.
 */
package de.pridanex.core.dms.cobol;

import de.pridanex.api.cobol.CobolParameter;
import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.cobol.CobolString;
import de.pridanex.api.db.dmsmirror.CustomerType;
import de.pridanex.core.ServerContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.javatuples.Pair;
import org.json.JSONObject;

/**
 * Aufrufe der Cobol-Schnittstellen des DMS für Spiegelung, Anlage und Export. Dateien werden im
 * tmp-Verzeichnis des DMS ausgetauscht; übergeben wird nur der Dateiname. Ein RETURN-CODE ungleich
 * 0 endet in einer {@link CobolRuntimeException} mit diesem Statuscode.
 */
public class CobolProxy {

	/**
	 * Holds one export file; the package-private constructor keeps creation inside this package.
	 */
	public static class FileResult {
		private final File file;

		FileResult(File file) {
			this.file = file;
		}

		public File getFile() {
			return file;
		}
	}

	/**
	 * Holds the two files of a two-file export, in the order of the extensions passed to export().
	 */
	public static class DoubleFileResult {
		private final File file1;
		private final File file2;

		DoubleFileResult(File file1, File file2) {
			this.file1 = file1;
			this.file2 = file2;
		}

		public File getFile1() {
			return file1;
		}

		public File getFile2() {
			return file2;
		}
	}

	/**
	 * Carries the number that a creating or converting program returns.
	 */
	public static class NumberResult {
		private final int nummer;

		NumberResult(int nummer) {
			this.nummer = nummer;
		}

		public int getNummer() {
			return nummer;
		}
	}

	/**
	 * Separate type for createCustomer's result that adds nothing to NumberResult.
	 */
	public static class CreateCustomerResult extends NumberResult {
		CreateCustomerResult(int nummer) {
			super(nummer);
		}
	}

	/**
	 * Exporte über den ganzen Datenbestand dürfen lange laufen.
	 */
	private static final long EXPORT_TIMEOUT = 30L * 60L * 1000L;

	/**
	 * Width of file name fields, which the names built by tmpFile must fit.
	 */
	private static final int FILENAME_LENGTH = 100;

	/**
	 * Buffer size for the JSON status data.
	 */
	private static final int DATA_LENGTH = 100000;

	/**
	 * Keeps names unique within this class even for files created in the same millisecond.
	 */
	private static final AtomicLong fileCounter = new AtomicLong();

	private final CobolEngine cobolEngine;

	private final ServerContext serverContext;

	/**
	 * DefaultCobolEngine creates one with itself as engine; the server context is used to reach
	 * the DMS tmp path on each tmpFile call.
	 */
	public CobolProxy(CobolEngine cobolEngine, ServerContext serverContext) {
		this.cobolEngine = cobolEngine;
		this.serverContext = serverContext;
	}

	// ---- Exporte -------------------------------------------------------------------------------

	public FileResult getCustomers(int firma, Date lastSync) throws CobolRuntimeException, IOException {
		// export() returns one file per extension, so [0] is the only file here.
		return new FileResult(export("GetCustomers.cob", firma, lastSync, "csv")[0]);
	}

	public FileResult getProspects(int firma, Date lastSync) throws CobolRuntimeException, IOException {
		return new FileResult(export("GetProspects.cob", firma, lastSync, "csv")[0]);
	}

	public FileResult getDeletedRecords(int firma, Date lastSync) throws CobolRuntimeException, IOException {
		return new FileResult(export("GetDeletedRecords.cob", firma, lastSync, "csv")[0]);
	}

	public FileResult getContactPersons(CustomerType customerType, int firma, Date lastSync) throws CobolRuntimeException, IOException {
		String program = customerType == CustomerType.CUSTOMER ? "GetCContactPersons.cob" : "GetPContactPersons.cob";
		return new FileResult(export(program, firma, lastSync, "csv")[0]);
	}

	public FileResult getSalutationsAddress(int firma) throws CobolRuntimeException, IOException {
		// A null sync date makes both date and time fields 00000000. The cast picks the Date
		// overload, which a bare null could not choose between the two.
		return new FileResult(export("GetSalutationsAddress.cob", firma, (Date) null, "csv")[0]);
	}

	public FileResult getSalutationsLetter(int firma) throws CobolRuntimeException, IOException {
		return new FileResult(export("GetSalutationsLetter.cob", firma, (Date) null, "csv")[0]);
	}

	/**
	 * Verkaufsfahrzeuge der Firma für die Fahrzeugbörse CarGate.
	 */
	public FileResult createCarGateExport(int firma) throws CobolRuntimeException, IOException {
		return new FileResult(export("GetSalesVehicles.cob", firma, (Date) null, "csv")[0]);
	}

	/**
	 * @return eine JSON-Datei mit einem Array der Kundenfahrzeuge
	 */
	public Path getVehicles(int firma, LocalDateTime lastSync) throws CobolRuntimeException, IOException {
		// Uses the LocalDateTime overload, so no zone conversion happens here.
		return export("GetCustomerVehicles.cob", firma, lastSync, "json")[0].toPath();
	}

	/**
	 * @return Rechnungsköpfe (file1) und Rechnungspositionen (file2)
	 */
	public DoubleFileResult getInvoices(int firma, Date lastSync) throws CobolRuntimeException, IOException {
		// Two extensions request two output names, filled in this order.
		File[] files = export("GetInvoices.cob", firma, lastSync, "csv", "csv");
		return new DoubleFileResult(files[0], files[1]);
	}

	// ---- Rückspielen in das DMS ----------------------------------------------------------------

	public void updateCustomers(File file, int firma) throws CobolRuntimeException, IOException {
		// false sends the anlegen flag as N.
		update("UpdateCustomers.cob", file, firma, false);
	}

	public void updateProspects(File file, int firma) throws CobolRuntimeException, IOException {
		update("UpdateProspects.cob", file, firma, false);
	}

	/**
	 * @param anlegen unbekannte Kontakte werden angelegt statt abgewiesen
	 */
	public void updateContactPersons(CustomerType customerType, File file, int firma, boolean anlegen) throws CobolRuntimeException, IOException {
		update(customerType == CustomerType.CUSTOMER ? "UpdateCContactPersons.cob" : "UpdatePContactPersons.cob", file, firma, anlegen);
	}

	/**
	 * @return die neue Kundennummer
	 */
	public NumberResult convertProspectToCustomer(int firma, int interessentenNummer, String kuerzel) throws CobolRuntimeException, IOException {
		// The leading 0 is call()'s timeout, not a program parameter. out[3] is therefore the
		// fourth program parameter, the new number after firma, prospect number and kuerzel.
		Object[] out = call("ConvertProspect.cob", 0, firma, interessentenNummer, new CobolString(10, kuerzel), 0);
		return new NumberResult(((Number) out[3]).intValue());
	}

	public CreateCustomerResult createCustomer(CustomerType customerType, int firma, String suchbegriff, String name1, String name2,
			String strasse, String plz, String ort, String land, String anlegerKuerzel) throws CobolRuntimeException {
		// The customer type becomes K or I, and out[10] is the trailing output after the creator's
		// kuerzel.
		Object[] out = call("CreateCustomer.cob", 0, art(customerType), firma, new CobolString(20, suchbegriff), new CobolString(40, name1),
				new CobolString(40, name2), new CobolString(40, strasse), new CobolString(10, plz), new CobolString(40, ort),
				new CobolString(5, land), new CobolString(10, anlegerKuerzel), 0);
		return new CreateCustomerResult(((Number) out[10]).intValue());
	}

	/**
	 * @return die laufende Nummer des neuen Kontakts
	 */
	public NumberResult createContactPerson(CustomerType customerType, int firma, int kdnr, String bereich, String name, String telefonPrivat,
			String telefonGeschaeft, String telefonMobil, Date geburtstag, String bemerkungen, String mailAdresse, Character gender)
			throws CobolRuntimeException {
		// A missing birthday is sent as a blank 8-character field, a set one as yyyyMMdd in the
		// server's default zone.
		String geb = geburtstag == null ? "" : toLocalDateTime(geburtstag).format(DateTimeFormatter.BASIC_ISO_DATE);
		Object[] out = call("CreateContactPerson.cob", 0, art(customerType), firma, kdnr, new CobolString(20, bereich),
				new CobolString(60, name), new CobolString(30, telefonPrivat), new CobolString(30, telefonGeschaeft),
				new CobolString(30, telefonMobil), new CobolString(8, geb), new CobolString(200, bemerkungen), new CobolString(80, mailAdresse),
				new CobolString(1, gender == null ? "" : gender.toString()), 0);
		// out[12] is the trailing output after the gender field.
		return new NumberResult(((Number) out[12]).intValue());
	}

	public void deleteContactPerson(CustomerType customerType, int firma, int nr, int lfdnr) throws CobolRuntimeException, IOException {
		// The status is checked by call(), and nothing is read back.
		call("DeleteContactPerson.cob", 0, art(customerType), firma, nr, lfdnr);
	}

	// ---- Sonstiges -----------------------------------------------------------------------------

	/**
	 * Schnittstelle FCA PRIM: E = PRIM01 einspielen, G = tägliche PRIM2 erzeugen, X = PRIMERR
	 * prüfen. Status 1 meldet Warnungen, 2 Fehler.
	 *
	 * @return Name der erzeugten Datei und Meldung des DMS
	 */
	public Pair<String, String> fiatPrimInterface(int firma, String mode) throws CobolRuntimeException {
		// Kept as locals so the outputs can be read after the call without indexing the result
		// array.
		CobolString datei = new CobolString(FILENAME_LENGTH);
		CobolString meldung = new CobolString(256);
		// Uses callWithStatus instead of call, so a failure carries the DMS message instead of the
		// generic text.
		Object[] out = callWithStatus("001PRIMR6.cob", 0, firma, new CobolString(1, mode), datei, meldung);
		// The return code is the extra last element, and status 1 (warnings) throws here as well.
		int status = Integer.parseInt(out[out.length - 1].toString());
		if (status != 0) {
			throw new CobolRuntimeException(status, "PRIM (" + mode + "): " + meldung.toString().trim());
		}
		return Pair.with(datei.toString().trim(), meldung.toString().trim());
	}

	/**
	 * @return die Statusdaten der Firma und die Meldung des DMS dazu
	 */
	public Pair<JSONObject, String> getStatusData(int firma) throws CobolRuntimeException {
		CobolString daten = new CobolString(DATA_LENGTH);
		CobolString meldung = new CobolString(256);
		call("GetStatusData.cob", 0, firma, daten, meldung);
		return Pair.with(new JSONObject(daten.toString().trim()), meldung.toString().trim());
	}

	// ---- Hilfsmethoden -------------------------------------------------------------------------

	private File[] export(String program, int firma, Date lastSync, String... extensions) throws CobolRuntimeException, IOException {
		// Converts a Date to LocalDateTime in the default zone and delegates, keeping null as
		// null.
		return export(program, firma, lastSync == null ? null : toLocalDateTime(lastSync), extensions);
	}

	/**
	 * Parameter: firma, datum (yyyyMMdd, 0 = alles), uhrzeit (HHmmss00), je Ergebnisdatei ein Name.
	 */
	private File[] export(String program, int firma, LocalDateTime lastSync, String... extensions) throws CobolRuntimeException, IOException {
		// Three fixed parameters plus one file name per extension, e.g. two extensions give five
		// parameters.
		Object[] params = new Object[3 + extensions.length];
		params[0] = firma;
		params[1] = new CobolString(8, lastSync == null ? "00000000" : lastSync.format(DateTimeFormatter.BASIC_ISO_DATE));
		// A set sync time is formatted as HHmmss plus 00, e.g. 08:15:30 gives 08153000.
		params[2] = new CobolString(8, lastSync == null ? "00000000" : lastSync.format(DateTimeFormatter.ofPattern("HHmmss")) + "00");
		File[] files = new File[extensions.length];
		for (int i = 0; i < files.length; i++) {
			files[i] = tmpFile(program, firma, extensions[i]);
			params[3 + i] = new CobolString(FILENAME_LENGTH, files[i].getName());
		}
		// Exports pass the 30-minute timeout; with timeouts enabled, the engine waits for the
		// larger of this and its configured minimum.
		call(program, EXPORT_TIMEOUT, params);
		// A zero return code alone is not enough: any missing file raises IOException naming its
		// path.
		for (File file : files) {
			if (!file.exists()) {
				throw new IOException("Das DMS hat die Datei " + file.getAbsolutePath() + " nicht erzeugt (" + program + ")");
			}
		}
		return files;
	}

	/**
	 * Die Datei wird für den Aufruf in das tmp-Verzeichnis des DMS kopiert. Parameter: firma,
	 * datei, anlegen (J/N).
	 */
	private void update(String program, File file, int firma, boolean anlegen) throws CobolRuntimeException, IOException {
		// Programs receive names only, so the input is copied under a unique name into the DMS tmp
		// directory. Files.copy throws if the target already exists.
		File copy = tmpFile(program, firma, "csv");
		Files.copy(file.toPath(), copy.toPath());
		try {
			call(program, 0, firma, new CobolString(FILENAME_LENGTH, copy.getName()), new CobolString(1, anlegen ? "J" : "N"));
		} finally {
			copy.delete();
		}
	}

	private Object[] call(String program, long timeout, Object... params) throws CobolRuntimeException {
		Object[] out = callWithStatus(program, timeout, params);
		// Parses the trimmed return code, and non-numeric text throws NumberFormatException.
		int status = Integer.parseInt(out[out.length - 1].toString());
		if (status != 0) {
			throw new CobolRuntimeException(status, program + " endete mit Status " + status);
		}
		return out;
	}

	/**
	 * @return die Parameter nach dem Aufruf und als letztes Element den RETURN-CODE
	 */
	private Object[] callWithStatus(String program, long timeout, Object... params) throws CobolRuntimeException {
		// CobolParameter slots are numbered from 1, so params[i] goes into slot i + 1.
		CobolParameter parameter = new CobolParameter(params.length);
		for (int i = 0; i < params.length; i++) {
			parameter.setParameter(i + 1, params[i]);
		}
		// With timeout 0 the call has no explicit limit. The engine still waits at most its
		// configured minimum when timeouts are enabled and without limit otherwise.
		String returnCode = timeout > 0 ? cobolEngine.callProgram(program, parameter, timeout) : cobolEngine.callProgram(program, parameter);
		Object[] out = new Object[params.length + 1];
		// Copies the values after the call, so outputs written by the program appear at the same
		// positions as their inputs.
		System.arraycopy(parameter.getParameter(), 0, out, 0, params.length);
		out[params.length] = returnCode.trim();
		return out;
	}

	/**
	 * Follows the DAO's naming with a caller-chosen extension, e.g. GetInvoices.cob, company 1 and
	 * csv give GetInvoices_1_<millis>_<n>.csv.
	 */
	private File tmpFile(String program, int firma, String extension) {
		String name = program.substring(0, program.lastIndexOf('.')) + "_" + firma + "_" + System.currentTimeMillis() + "_"
				+ fileCounter.incrementAndGet() + "." + extension;
		return new File(serverContext.getDmsEngine().getDmsTmpPath(), name);
	}

	private static CobolString art(CustomerType customerType) {
		// Any type other than CUSTOMER is sent as I.
		return new CobolString(1, customerType == CustomerType.CUSTOMER ? "K" : "I");
	}

	private static LocalDateTime toLocalDateTime(Date date) {
		return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
	}
}
