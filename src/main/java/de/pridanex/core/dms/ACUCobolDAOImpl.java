/*
 * Gives the server access to the DMS by running its programs through the COBOL engine. Each public
 * method packs its arguments into fixed-length CobolString fields and numeric slots, calls a
 * program via cobol() or dms(), and reads the answers back from the same parameter array by
 * position. Where a program returns lists or records, the answer is JSON text that is parsed here.
 * cobol() turns a non-zero status into a CobolRuntimeException, and dms() rewraps that as the
 * unchecked DMSRuntimeException. Login and authentication go through auth(), which maps status
 * codes to AuthentificationException instead. Export programs receive a generated file name in the
 * DMS tmp directory and write the file there, while the licence holder data is fetched once and
 * cached in three fields.
 */
package de.pridanex.core.dms;

import de.pridanex.api.auth.AuthentificationException;
import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.cobol.CobolString;
import de.pridanex.api.dms.bean.Firma;
import de.pridanex.core.ServerContext;
import de.pridanex.core.dms.cobol.CobolEngine;
import de.pridanex.core.dms.cobol.DMSModule;
import de.pridanex.shared.security.DMSUser;
import de.pridanex.shared.security.User;
import de.pridanex.shared.security.UserRole;
import de.bravania.shared.Brand;
import de.bravania.shared.dto.EmployeeDto;
import de.bravania.shared.dto.LoginInfosDto;
import de.bravania.shared.dto.PrintJobDto;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;
import org.javatuples.Pair;
import org.javatuples.Triplet;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DMSDAO of an ACUCOBOL installation: every call runs a program of the DMS through the CobolEngine.
 * Programs answer in their output fields (lists and records as JSON), exchange files by name in the
 * DMS tmp directory and report errors by a RETURN-CODE other than 0.
 */
public class ACUCobolDAOImpl implements DMSDAO {

	private static Logger logger = Logger.getLogger(ACUCobolDAOImpl.class);

	/**
	 * Fixed size of the CobolString buffers that receive JSON answers or carry larger payloads
	 * such as post data.
	 */
	private static final int DATA_LENGTH = 100000;

	/**
	 * Field width for file names and the URL passed to programs, so names built by tmpFile must
	 * fit into it.
	 */
	private static final int FILENAME_LENGTH = 100;

	/**
	 * Formats a time as hours, minutes and seconds followed by a literal 00, e.g. 14:05:09 becomes
	 * 14050900, which fills the 8-character time fields of the export programs.
	 */
	private static final DateTimeFormatter TIME_HHmmss00 = DateTimeFormatter.ofPattern("HHmmss'00'");

	/**
	 * Static and shared by all instances, so two tmp files created in the same millisecond still
	 * get different names.
	 */
	private static final AtomicLong fileCounter = new AtomicLong();

	private final ServerContext serverContext;

	/**
	 * Supplies the DMS tmp directory and the override key settings.
	 */
	private final DMSEngine dmsEngine;

	/**
	 * Every program call of this class goes through this engine's callProgram.
	 */
	private final CobolEngine cobolEngine;

	/**
	 * Licence holder of the installation from 001kund.cob, read once.
	 */
	private Integer dmsKdnr;
	/**
	 * Filled together with dmsKdnr by loadDmsKunde and null until then.
	 */
	private String dmsKey;
	private String dmsKunde;

	public ACUCobolDAOImpl(ServerContext serverContext, DMSEngine dmsEngine, CobolEngine cobolEngine) {
		this.serverContext = serverContext;
		this.dmsEngine = dmsEngine;
		this.cobolEngine = cobolEngine;
	}

	@Override
	public List<Firma> getFirmen() throws DMSRuntimeException {
		// 001firm.cob fills its single output field with a JSON array of objects carrying firma
		// and bezeichnung; trim removes the fill of the fixed-length field before parsing.
		Object[] out = dms("001firm.cob", new CobolString(DATA_LENGTH));
		JSONArray array = new JSONArray(out[0].toString().trim());
		List<Firma> firmen = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			firmen.add(new Firma(array.getJSONObject(i).getInt("firma"), array.getJSONObject(i).getString("bezeichnung")));
		}
		return firmen;
	}

	/**
	 * Synchronized so that concurrent first callers run 001kund.cob a single time. dmsKdnr is
	 * assigned last because the null check tests it, so the strings are already set once it is
	 * non-null. If the call throws, all fields stay null and the next call tries again.
	 */
	private synchronized void loadDmsKunde() {
		if (dmsKdnr == null) {
			// Parameters are the number (output), the key in 40 characters and the customer name
			// in 80 characters; the 0 only reserves the numeric slot.
			Object[] out = dms("001kund.cob", 0, new CobolString(40), new CobolString(80));
			dmsKey = out[1].toString().trim();
			dmsKunde = out[2].toString().trim();
			dmsKdnr = ((Number) out[0]).intValue();
		}
	}

	@Override
	public String getDmsKey() throws DMSRuntimeException {
		// A configured override on the DMS engine takes precedence and skips the program call.
		if (dmsEngine.isOverrideKeyEnabled()) {
			return dmsEngine.getOverrideKey();
		}
		loadDmsKunde();
		return dmsKey;
	}

	@Override
	public int getDmsKdnr() throws DMSRuntimeException {
		if (dmsEngine.isOverrideKeyEnabled()) {
			// The override number is held as text and parsed here, so a non-numeric value throws
			// NumberFormatException.
			return Integer.parseInt(dmsEngine.getOverrideKdnr());
		}
		loadDmsKunde();
		return dmsKdnr;
	}

	@Override
	public String getDmsKunde() throws DMSRuntimeException {
		// Unlike getDmsKey and getDmsKdnr there is no override branch, so this returns the name
		// from 001kund.cob even while an override key is active.
		loadDmsKunde();
		return dmsKunde;
	}

	@Override
	public boolean isModuleEnabled(int firma, int modul) throws DMSRuntimeException {
		// 001modul.cob takes firma, module number, a status output and a module list output;
		// position 2 must be exactly 1 for enabled, and any other value counts as disabled.
		return ((Number) dms("001modul.cob", firma, modul, 0, new CobolString(1000))[2]).intValue() == 1;
	}

	@Override
	public FibuType getFibuType(int firma) throws DMSRuntimeException {
		// A company without the internal Fibu module is treated as using an external one.
		return isModuleEnabled(firma, DMSModule.MODUL_FIBU) ? FibuType.Intern : FibuType.Extern;
	}

	@Override
	public JSONArray getHersteller(int firma) throws DMSRuntimeException {
		// The JSON array comes back at position 1, right after the firma.
		return new JSONArray(dms("getHersteller.cob", firma, new CobolString(DATA_LENGTH))[1].toString().trim());
	}

	@Override
	public JSONObject getParameter(int firma) throws DMSRuntimeException {
		// The name field is left blank here, unlike the overload below; position 2 carries the
		// JSON answer.
		return new JSONObject(dms("GetParameter.cob", firma, new CobolString(20), new CobolString(DATA_LENGTH))[2].toString().trim());
	}

	@Override
	public String getModules(int firma) throws DMSRuntimeException {
		// Same program as isModuleEnabled, called with module 0; here the text at position 3 is
		// returned instead of the status.
		return dms("001modul.cob", firma, 0, 0, new CobolString(1000))[3].toString().trim();
	}

	@Override
	public int getParameter(int firma, String parameterName, int defaultValue) throws DMSRuntimeException {
		// The name is also passed to the program, and the value is looked up in the returned
		// object under that same key.
		JSONObject parameter = new JSONObject(
				dms("GetParameter.cob", firma, new CobolString(20, parameterName), new CobolString(DATA_LENGTH))[2].toString().trim());
		// Values arrive as strings and are parsed after trimming, e.g. " 30 " yields 30. A missing
		// key yields defaultValue, and a non-numeric value throws NumberFormatException.
		return parameter.has(parameterName) ? Integer.parseInt(parameter.getString(parameterName).trim()) : defaultValue;
	}

	@Override
	public Pair<User, EmployeeDto> authUser(String userName, String pass, int firma) throws AuthentificationException {
		JSONObject result = auth("A", firma, userName, pass, "", 0, new CobolString(40));
		// The employee is looked up by the kuerzel the DMS returned, not by the user name that was
		// entered.
		return Pair.with(toUser(result, firma), mitarbeiter(firma, result));
	}

	@Override
	public LoginResults login(String userName, String pass, int firma, String clientInfo, int maxUsers) throws AuthentificationException {
		// Mode L passes client info and maxUsers, and its answer additionally carries a loginInfos
		// object with the session id and night routine code.
		JSONObject result = auth("L", firma, userName, pass, clientInfo, maxUsers, new CobolString(40));
		JSONObject infos = result.getJSONObject("loginInfos");
		LoginInfosDto loginInfos = new LoginInfosDto();
		loginInfos.setDmsSessionId(infos.getString("dmsSessionId"));
		loginInfos.setNachtroutineState(toNachtroutineState(infos.getInt("nachtroutine")));
		return new LoginResults(toUser(result, firma), mitarbeiter(firma, result), loginInfos);
	}

	@Override
	public void logout(int firma, String sessionId) throws DMSRuntimeException {
		try {
			// Logout calls the program directly instead of through auth(). A non-zero status is
			// therefore only logged and does not fail the caller; only runtime errors are
			// rethrown.
			String status = cobolEngine.callProgram("001auth.cob", new CobolString(1, "O"), firma, new CobolString(10), new CobolString(40),
					new CobolString(100), 0, new CobolString(40, sessionId), new CobolString(DATA_LENGTH));
			if (!"0".equals(status.trim())) {
				logger.warn("Abmelden der DMS-Sitzung " + sessionId + " in Firma " + firma + " meldete Status " + status);
			}
		} catch (CobolRuntimeException e) {
			throw new DMSRuntimeException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Mode A authenticates, L logs in (opens a DMS session), O logs out. Status 1: user or password
	 * wrong, 2: maximum number of users reached.
	 */
	private JSONObject auth(String mode, int firma, String userName, String pass, String clientInfo, int maxUsers, CobolString sessionId)
			throws AuthentificationException {
		// Receives the JSON answer on status 0 and is created here so it can be read after the
		// call returns.
		CobolString result = new CobolString(DATA_LENGTH);
		String status;
		try {
			status = cobolEngine.callProgram("001auth.cob", new CobolString(1, mode), firma, new CobolString(10, userName),
					new CobolString(40, pass), new CobolString(100, clientInfo), maxUsers, sessionId, result).trim();
		} catch (CobolRuntimeException e) {
			// The failure is logged with its cause, but only the message reaches the
			// AuthentificationException.
			logger.error("Fehler bei der Anmeldung am DMS", e);
			throw new AuthentificationException("Anmeldung am DMS nicht möglich: " + e.getLocalizedMessage());
		}
		// Status 0 returns the parsed answer, and 1 and 2 get their own messages. Any other code
		// is reported with its value, e.g. status 7 ends in "(Status 7)".
		switch (status) {
		case "0":
			return new JSONObject(result.toString().trim());
		case "1":
			throw new AuthentificationException("Benutzername oder Passwort falsch");
		case "2":
			throw new AuthentificationException("Die maximale Anzahl angemeldeter Benutzer ist erreicht");
		default:
			throw new AuthentificationException("Anmeldung am DMS fehlgeschlagen (Status " + status + ")");
		}
	}

	private User toUser(JSONObject result, int firma) {
		// The role text must match a UserRole constant exactly, otherwise valueOf throws
		// IllegalArgumentException.
		return new DMSUser(result.getString("kuerzel"), result.getString("name"), UserRole.valueOf(result.getString("rolle")), firma);
	}

	private EmployeeDto mitarbeiter(int firma, JSONObject result) {
		// Looks up the employee in the server database by company and the kuerzel from the DMS
		// answer.
		return serverContext.getDatabaseEngine().getDaoFactory().getMitarbeiterDAO().getMitarbeiterByLoginShort(firma, result.getString("kuerzel"));
	}

	/**
	 * Maps 1 to Warning, 2 to Error and any other code, including 0 or negatives, to None.
	 */
	private static LoginInfosDto.NachtroutineState toNachtroutineState(int state) {
		return state == 1 ? LoginInfosDto.NachtroutineState.Warning
				: state == 2 ? LoginInfosDto.NachtroutineState.Error : LoginInfosDto.NachtroutineState.None;
	}

	@Override
	public LoginInfosDto.NachtroutineState releaseNachtroutine(int firma) throws DMSRuntimeException {
		// Nachtroutine.cob returns its state code at position 1, mapped the same way as the
		// login's night routine field.
		return toNachtroutineState(((Number) dms("Nachtroutine.cob", firma, 0)[1]).intValue());
	}

	@Override
	public void insertSMSLog(int firma, long cnr, String fxnr, String auftragNr, boolean sent, int smsType, String smsDate, String smsUhr,
			String smsText, String smsRest) throws DMSRuntimeException {
		// field lengths fit what SMSEngineImpl passes in these positions (host, user, receiver, program)
		dms("InsertSMSLog.cob", firma, cnr, new CobolString(40, fxnr), new CobolString(10, auftragNr), new CobolString(1, sent ? "J" : "N"),
				smsType, new CobolString(30, smsDate), new CobolString(40, smsUhr), new CobolString(1000, smsText), new CobolString(256, smsRest));
	}

	@Override
	public File exportBirthdaySMSCustomers(int firma, Date date) throws DMSRuntimeException {
		return exportIfAny("GetGeburtstage.cob", firma, date);
	}

	@Override
	public File exportAppointmentSMSCustomers(int firma, Date date) throws DMSRuntimeException {
		return exportIfAny("GetTermine.cob", firma, date);
	}

	/**
	 * Parameters: firma, date (yyyyMMdd), file, out count. No records: null.
	 */
	private File exportIfAny(String program, int firma, Date date) {
		File file = tmpFile(program, firma);
		// The date is converted in the server's default time zone, so an instant late in the
		// evening UTC can become the next day's yyyyMMdd on a server ahead of UTC.
		Object[] out = dms(program, firma, new CobolString(8, format(date, DateTimeFormatter.BASIC_ISO_DATE)),
				new CobolString(FILENAME_LENGTH, file.getName()), 0);
		// Position 3 holds the number of exported records; with 0, null is returned instead of the
		// file.
		return ((Number) out[3]).intValue() == 0 ? null : file;
	}

	@Override
	public File exportNetconnectionData(int firma) throws DMSRuntimeException {
		File file = tmpFile("GetNetConnection.cob", firma);
		// Unlike exportIfAny, the file is returned without checking a count or whether it exists.
		dms("GetNetConnection.cob", firma, new CobolString(FILENAME_LENGTH, file.getName()));
		return file;
	}

	@Override
	public JSONArray exportMitarbeiter(int firma, Date from) throws DMSRuntimeException {
		// A null from date is sent as 00000000.
		Object[] out = dms("GetMitarbeiter.cob", firma, new CobolString(8, from == null ? "00000000" : format(from, DateTimeFormatter.BASIC_ISO_DATE)),
				new CobolString(DATA_LENGTH));
		return new JSONArray(out[2].toString().trim());
	}

	@Override
	public String hyundaiWorkshopAutomationCall(String url, int firma, String postString) throws CobolRuntimeException {
		// The post data goes in and the response comes back in the same buffer, so the returned
		// text is whatever the program left in data.
		CobolString data = new CobolString(DATA_LENGTH, postString);
		// Uses cobol() rather than dms(), so failures surface as the checked CobolRuntimeException
		// this method declares.
		cobol("001HWAR6.cob", new CobolString(FILENAME_LENGTH, url), firma, data);
		return data.toString().trim();
	}

	/**
	 * Mode I: initial report (stock profile, sales records), D: daily, W: weekly, O: import of an
	 * order confirmation file.
	 */
	private File[] jlrRIM(String mode, int firma, Brand brand, String fileName1, boolean secondFile) throws CobolRuntimeException {
		// A given name is resolved in the DMS tmp directory; otherwise a fresh name is generated
		// for the output.
		File file1 = fileName1 != null ? new File(dmsEngine.getDmsTmpPath(), fileName1) : tmpFile("001RIMR6.cob", firma);
		// A second name is generated in every mode. When secondFile is false the program receives
		// a blank second name, and those callers use only the first element.
		File file2 = tmpFile("001RIMR6.cob", firma);
		cobol("001RIMR6.cob", new CobolString(1, mode), firma, new CobolString(20, brand.getBrand()),
				new CobolString(FILENAME_LENGTH, file1.getName()), new CobolString(FILENAME_LENGTH, secondFile ? file2.getName() : ""));
		return new File[] { file1, file2 };
	}

	@Override
	public Pair<File, File> jlrRIMGenerateInitialReport(int firma, Brand brand) throws CobolRuntimeException {
		File[] files = jlrRIM("I", firma, brand, null, true);
		return Pair.with(files[0], files[1]);
	}

	@Override
	public File jlrRIMGenerateDailyReport(int firma, Brand brand) throws CobolRuntimeException {
		return jlrRIM("D", firma, brand, null, false)[0];
	}

	@Override
	public File jlrRIMGenerateWeeklyReport(int firma, Brand brand) throws CobolRuntimeException {
		return jlrRIM("W", firma, brand, null, false)[0];
	}

	@Override
	public void jlrRIMImportOrderConfirmation(int firma, Brand brand, String xmlData) throws CobolRuntimeException {
		jlrRIM("O", firma, brand, xmlData, false);
	}

	@Override
	public Pair<File, File> snaponPrism(int firma, Brand brand, LocalDateTime dateTime) throws CobolRuntimeException {
		// Both names come from the same counter, so they differ even within one millisecond.
		File file1 = tmpFile("001PRISM.cob", firma);
		File file2 = tmpFile("001PRISM.cob", firma);
		// Date and time go into separate 8-character fields, as yyyyMMdd and as HHmmss plus 00,
		// followed by the two output file names.
		cobol("001PRISM.cob", firma, new CobolString(20, brand.getBrand()), new CobolString(8, dateTime.format(DateTimeFormatter.BASIC_ISO_DATE)),
				new CobolString(8, dateTime.format(TIME_HHmmss00)), new CobolString(FILENAME_LENGTH, file1.getName()),
				new CobolString(FILENAME_LENGTH, file2.getName()));
		return Pair.with(file1, file2);
	}

	/**
	 * @return the export file, the date of the newest exported record and the DMS message; null if
	 *         nothing was exported
	 */
	@Override
	public Triplet<File, LocalDate, String> toyotaEfa(int firma, LocalDateTime dateTime) throws CobolRuntimeException {
		File file = tmpFile("001EFAR6.cob", firma);
		// Parameters are firma, date, time and file name, followed by three outputs: record count,
		// newest record date (yyyyMMdd) and message.
		Object[] out = cobol("001EFAR6.cob", firma, new CobolString(8, dateTime.format(DateTimeFormatter.BASIC_ISO_DATE)),
				new CobolString(8, dateTime.format(TIME_HHmmss00)), new CobolString(FILENAME_LENGTH, file.getName()), 0, new CobolString(8),
				new CobolString(256));
		// A count of 0 returns before the date field is parsed.
		if (((Number) out[4]).intValue() == 0) {
			return null;
		}
		// The date output must be valid yyyyMMdd text, otherwise LocalDate.parse throws
		// DateTimeParseException.
		return Triplet.with(file, LocalDate.parse(out[5].toString().trim(), DateTimeFormatter.BASIC_ISO_DATE), out[6].toString().trim());
	}

	@Override
	public void fordCustomerUpdateImport(int firma, String fileName) throws CobolRuntimeException {
		// The file name is passed as given, without resolving it against the tmp directory.
		cobol("001FCUR6.cob", firma, new CobolString(FILENAME_LENGTH, fileName));
	}

	@Override
	public void print(int firma, String machine, PrintJobDto.PrintVariation variation, String data1, String data2, String data3)
			throws CobolRuntimeException {
		// The print variation is passed by its internal id.
		cobol("001DRUCK.cob", firma, new CobolString(80, machine), variation.getInternalId(), new CobolString(256, data1),
				new CobolString(256, data2), new CobolString(256, data3));
	}

	@Override
	public void resetSystem() throws CobolRuntimeException {
		cobol("001RESET.cob");
	}

	// ---- helpers -------------------------------------------------------------------------------

	/**
	 * Runs the program; outputs are written into params, which is returned.
	 */
	private Object[] cobol(String program, Object... params) throws CobolRuntimeException {
		// Success is the trimmed status "0". Any other numeric text becomes the exception's code,
		// e.g. " 3" gives code 3 and "endete mit Status 3", while non-numeric text throws
		// NumberFormatException instead.
		String status = cobolEngine.callProgram(program, params).trim();
		if (!"0".equals(status)) {
			throw new CobolRuntimeException(Integer.parseInt(status), program + " endete mit Status " + status);
		}
		return params;
	}

	/**
	 * Unchecked variant for the DMSDAO methods, keeping the CobolRuntimeException as cause.
	 */
	private Object[] dms(String program, Object... params) throws DMSRuntimeException {
		try {
			return cobol(program, params);
		} catch (CobolRuntimeException e) {
			throw new DMSRuntimeException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * A name is the program base name, company, current millis and counter, e.g. GetTermine.cob
	 * for company 2 gives GetTermine_2_<millis>_<n>.txt. A program name without a dot makes
	 * substring throw.
	 */
	private File tmpFile(String program, int firma) {
		return new File(dmsEngine.getDmsTmpPath(), program.substring(0, program.lastIndexOf('.')) + "_" + firma + "_"
				+ System.currentTimeMillis() + "_" + fileCounter.incrementAndGet() + ".txt");
	}

	private static String format(Date date, DateTimeFormatter format) {
		// Uses the JVM default zone, so the same instant can format differently on servers in
		// other zones.
		return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()).format(format);
	}
}
