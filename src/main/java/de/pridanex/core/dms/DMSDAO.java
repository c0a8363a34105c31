package de.pridanex.core.dms;

import de.pridanex.api.auth.AuthentificationException;
import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.dms.bean.Firma;
import de.pridanex.shared.security.User;
import de.bravania.shared.Brand;
import de.bravania.shared.dto.EmployeeDto;
import de.bravania.shared.dto.LoginInfosDto;
import de.bravania.shared.dto.PrintJobDto;
import de.pridanex.core.utils.SynchronizedDateFormat;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;

import org.javatuples.Pair;
import org.javatuples.Triplet;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Access to the DMS data of the installation. DMSRuntimeException is unchecked, so callers that
 * catch nothing still pass it on to their own callers. Most calls take the company number firma to
 * select which company's data is read or written.
 */
public interface DMSDAO {

	/**
	 * Hours, minutes and seconds followed by two literal zeros, since digits are not pattern
	 * letters; 14:05:09 gives "14050900".
	 */
	public static final SimpleDateFormat CobolTimeFormat_HHmmss00 = new SynchronizedDateFormat("HHmmss00");
	
	/**
	 * Fourteen digits with no separators: year, month, day, hour, minute and second, each
	 * zero-padded.
	 */
	public static final SimpleDateFormat insertSMSLog_SenderTimeFormat = new SynchronizedDateFormat("yyyyMMddHHmmss");

	
	/**
	 * Four digits, month then day, both zero-padded, with no year.
	 */
	public static final SimpleDateFormat CobolDate_MMdd = new SynchronizedDateFormat("MMdd");
	/**
	 * Eight digits, year first, so these strings sort in date order.
	 */
	public static final SimpleDateFormat CobolDate_yyyyMMdd = new SynchronizedDateFormat("yyyyMMdd");
	/**
	 * Eight digits with the day first; unlike CobolDate_yyyyMMdd, these strings do not sort in
	 * date order.
	 */
	public static final SimpleDateFormat CobolDate_ddMMyyyy = new SynchronizedDateFormat("ddMMyyyy");
	
	
	
	
	/**
	 * Liefert alle zulässigen Firmen.
	 * 
	 * @return eine Liste mit Firmen
	 */
	public List<Firma> getFirmen() throws DMSRuntimeException;
	
	
	
	/**
	 * @return den DMS Key
	 */
	public String getDmsKey() throws DMSRuntimeException;

	/**
	 * @return die Kunden Nummer
	 */
	public int getDmsKdnr() throws DMSRuntimeException;
	
	/**
	 * @return den DMS Kunden
	 */
	public String getDmsKunde() throws DMSRuntimeException;
	
	/**
	 * Prüft ob ein Modul aktiviert ist.
	 * 
	 * @param firma die Firmennummer
	 * @param modul die Modulnummer
	 * 
	 * @return <code>true</code>, wenn das Modul aktiviert ist, ansonsten <code>false</code>
	 */
	public boolean isModuleEnabled(int firma, int modul) throws DMSRuntimeException;
	
	
	/**
	 * @param firma die Firmennummer
	 * 
	 * @return den Fibu Typen der verwendet werden soll
	 */
	public FibuType getFibuType(int firma) throws DMSRuntimeException;
	
	
	/**
	 * @param firma die Firmennummer
	 * 
	 * @return ein JSONArray mit den vorhandenen Hersteller Namen
	 */
	public JSONArray getHersteller(int firma) throws DMSRuntimeException, IOException;
	
	
	/**
	 * Lädt Parameter aus DMS.
	 * 
	 * @param firma die Firmennummer
	 * 
	 * @return ein JSONObject
	 */
	public JSONObject getParameter(int firma) throws DMSRuntimeException, IOException;
	
	
	
	/**
	 * Liefert die Module der Firma.
	 * 
	 * @param firma die Firmennummer
	 * 
	 * @return die Module als String
	 */
	public String getModules(int firma) throws DMSRuntimeException;
	
	
	
//******************************************************************************************************************//
//	Allgemeine Funktionen
//******************************************************************************************************************//
	

	
	/**
	 * Ein Parameter für DMS dynamisch auslesen.
	 * 
	 * @param firma die Firmennummer
	 * @param parameterName der Name des Parameters
	 * @param defaultValue der Standardwert
	 * 
	 * @return den geparsten Wert
	 */
	public int getParameter(int firma, String parameterName, int defaultValue) throws DMSRuntimeException, IOException;
	
	
	
	
	
//******************************************************************************************************************//
//	User Management
//******************************************************************************************************************//
	
	
	
	/**
	 * Authentifiziert einen Benutzer.
	 * 
	 * @param userName der Mitarbeiter Name
	 * @param pass das Passwort
	 * @param firma die Firma
	 * 
	 * @return ein Pair mit dem Benutzer und dem Mitarbeiter
	 * 
	 * @throws AuthentificationException wenn ein Fehler aufgetreten ist
	 */
	public Pair<User, EmployeeDto> authUser(String userName, String pass, int firma)
			throws AuthentificationException;
	
	
	/**
	 * Führt einen Login Versuch für einen Benutzer beim DMS durch.
	 * 
	 * @param userName der Benutzername für den Login
	 * @param pass das Passwort für den Login
	 * @param firma die Firmennummer
	 * @param clientInfo die Client Info
	 * @param maxUsers die maximale Anzahl Benutzer
	 * 
	 * @return das Ergebnis des Login Versuches
	 */
	public LoginResults login(String userName, String pass, int firma, String clientInfo, int maxUsers)
			throws AuthentificationException;
	
	/**
	 * Führt einen Logout von DMS durch.
	 * 
	 * @param firma die Firmennummer
	 * @param sessionId die Session ID
	 */
	public void logout(int firma, String sessionId) throws DMSRuntimeException;
	
	
	
//******************************************************************************************************************//
//	Nachtroutine
//******************************************************************************************************************//
	
	
	
	/**
	 * Setzt den Status der Nachtroutine im DMS zurück.
	 * 
	 * @param firma die Firmennummer
	 * 
	 * @return der alte Wert der Nachtroutine
	 */
	public LoginInfosDto.NachtroutineState releaseNachtroutine(int firma) throws DMSRuntimeException;
	
	
	
//******************************************************************************************************************//
//	Termine, SMS etc
//******************************************************************************************************************//
	
	

	/**
	 * Schreibt einen Eintrag in das SMS Protokoll.
	 * 
	 * @param firma die Firmennummer
	 * @param cnr Kundennummer
	 * @param fxnr Fahrzeug Nr.
	 * @param auftragNr Auftrags Nr.
	 * @param sent ob die Message gesendet wurde
	 * @param smsType der SMS Typ
	 * @param smsDate das Datum
	 * @param smsUhr die Uhrzeit
	 * @param smsText der Text
	 * @param smsRest weitere Daten
	 */
	public void insertSMSLog(int firma, long cnr, String fxnr, String auftragNr, boolean sent,
			int smsType, String smsDate, String smsUhr, String smsText, String smsRest)
			throws DMSRuntimeException;
	
	/**
	 * Exportiert die Geburtstag SMS Kunden.
	 * 
	 * @param date das Start Datum
	 * @return die erzeugte Datei
	 */
	public File exportBirthdaySMSCustomers(int firma, Date date) throws DMSRuntimeException;
	
	/**
	 * Exportiert die Termin SMS Kunden.
	 * 
	 * @param date das Start Datum
	 * @return die erzeugte Datei
	 */
	public File exportAppointmentSMSCustomers(int firma, Date date) throws DMSRuntimeException;
	
	
	
	/**
	 * Exportiert die Netconnection Daten.
	 * 
	 * @return die erzeugte Datei
	 */
	public File exportNetconnectionData(int firma) throws DMSRuntimeException;
	
	
	
	/**
	 * Unlike the other exports, this returns the records as a JSON array instead of writing a
	 * file.
	 */
	public JSONArray exportMitarbeiter(int firma, Date from) throws DMSRuntimeException;
	
	
	
//******************************************************************************************************************//
//	Sonstiges
//******************************************************************************************************************//
	
	
	
	/**
	 * Hyundai Workshop Automation (HWA) Aufruf.
	 * 
	 * @param url die URL des HWA Servers
	 */
	public String hyundaiWorkshopAutomationCall(String url, int firma, String postString)
			throws CobolRuntimeException;
	

	
	/**
	 * Erzeugt den JLR RIM Initial Report.
	 */
	public Pair<File,File> jlrRIMGenerateInitialReport(int firma, Brand brand) throws CobolRuntimeException;
	
	/**
	 * Erzeugt den JLR RIM Daily Report.
	 */
	public File jlrRIMGenerateDailyReport(int firma, Brand brand) throws CobolRuntimeException;
	
	/**
	 * Erzeugt den JLR RIM Weekly Report.
	 */
	public File jlrRIMGenerateWeeklyReport(int firma, Brand brand) throws CobolRuntimeException;
	
	/**
	 * Importiert eine JLR RIM Auftragsbestätigung.
	 */
	public void jlrRIMImportOrderConfirmation(int firma, Brand brand, String xmlData) throws CobolRuntimeException;
	
	
	/**
	 * Snapon PRISM Export.
	 */
	public Pair<File,File> snaponPrism(int firma, Brand brand, LocalDateTime dateTime)
			throws CobolRuntimeException, IOException;
	
	
	/**
	 * Toyota EFA Export.
	 */
	public Triplet<File,LocalDate,String> toyotaEfa(int firma,
			LocalDateTime dateTime) throws CobolRuntimeException, IOException;
	
	  
	/**
	 * Ford Customer Update Import.
	 */
	public void fordCustomerUpdateImport(int firma, String fileName)
			throws CobolRuntimeException;
	
	
	
	
	
//******************************************************************************************************************//
//	Drucker
//******************************************************************************************************************//
	
	
	
	/**
	 * Druckt über das DMS.
	 * 
	 * @param machine der Drucker
	 * @param variation die Variation
	 */
	public void print(int firma, String machine,
			PrintJobDto.PrintVariation variation, String data1, String data2, String data3)
			throws CobolRuntimeException;
	
	
	
//******************************************************************************************************************//
//	Sonstiges
//******************************************************************************************************************//
	

	
	/**
	 * Setzt das System zurück.
	 */
	public void resetSystem() throws CobolRuntimeException;
	
	
	
}
