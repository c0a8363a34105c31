/*
 * Exercises a remote file-exchange service in two ways. main uses the DDU wrapper: it hands over a
 * callback that prints any reported new password, lists downloadable files for one group and file
 * name, and prints each entry's metadata. testManuell drives the generated SOAP ports directly. It
 * prepares a local file, connects on one port and logs in on the other, lists files in a date
 * range, then logs out and disconnects in nested finally blocks. The ticket, service and login
 * values that come back through StringHolder out-parameters link these calls, so they must run in
 * this order.
 */
package _test.service.manufacturer.fca;

import de.pridanex.core.service.manufacturer.fca.FCAConstants;
import de.pridanex.core.service.manufacturer.fca.ddu.DDU;
import de.pridanex.core.service.manufacturer.fca.ddu.DDUException;
import de.pridanex.core.service.manufacturer.fca.ddu.PasswordChangedCallbackHandler;
import de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.aut.DduFileEx;
import de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.aut.holders.DirFilesExHolder;
import de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.connect.DduLocator;
import de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.connect.DduPortType;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.holders.StringHolder;

public class DDUTest {
	
	private static String user = "YOUR_DDU_USER";
	private static String pass = "YOUR_DDU_PASSWORD";
	private static String sincom = "YOUR_SINCOM";
	private static String application = "EPLUS";
	
	public static void main(String[] args) throws ServiceException, IOException, DDUException, ParseException {
		// Test DDU Klasse mit Passwortgeber
		
		final PasswordChangedCallbackHandler callbackHandler = new PasswordChangedCallbackHandler() {
			
			@Override
			public void passwordChanged(String newPassword) {
				System.out.println("Das Passwort hat sich auf "+newPassword+" geändert!");
			}
		};
		
		// Try-with-resources closes the DDU when the block ends, including when dir throws; the
		// callback is handed to the wrapper, which may call passwordChanged.
		try(DDU ddu = new DDU(user, pass, sincom, FCAConstants.Application.EPLUS, "00", "3110", callbackHandler)){
			/**
			 * Beispielcode zum DIR Befehl
			 */
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			
			final DduFileEx[] files = ddu.dir(FCAConstants.DDUDirTypes.DOWNLOADABLE, "PRIM2", "RICEC151", null, null);
			
			// A null array and an empty array both lead to the "no files found" message.
			if(files != null && files.length > 0) {
				for(final DduFileEx dduFileEx : files) {
					System.out.println(dduFileEx.getC_nomefile());
					System.out.println(dduFileEx.getC_file_id());
					System.out.println(dduFileEx.getC_md5_checksum());
					System.out.println(dduFileEx.getD_creazione());
					System.out.println(dduFileEx.getDesc_causale());
					System.out.println(dduFileEx.getDesc_file());
					System.out.println(dduFileEx.getN_download());
					System.out.println(dduFileEx.getN_size());
					System.out.println(dduFileEx.getC_ente());
					System.out.println(dduFileEx.getN_rec_fisici());
					System.out.println(dduFileEx.getN_rec_logici());
					System.out.println("------------------------");
				}
			}else {
				System.out.println("Es wurden keine Dateien gefunden");
			}
		}
	}
	
	
	public static void testManuell() throws IOException, ServiceException, InterruptedException {
		DduLocator connectLocator = new DduLocator();
		de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.aut.DduLocator autLocator = new de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.aut.DduLocator();
		
		final DduPortType connectPort = connectLocator.getdduPort();
		final de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.aut.DduPortType autPort = autLocator.getdduPort();
		
		StringHolder ticketHolder = new StringHolder();
		StringHolder serviceHolder = new StringHolder();
		StringHolder loginholder = new StringHolder();
		StringHolder result = new StringHolder();
		String certificationSystem = "UPRS";
		
		final String dduServerVersion = "3110";
		
		
		String filename = "PRIMTEST";
		
		// A null filename aborts with an IOException before any network call is made.
		String resultFilename = DDU_Int_File.zipFile(filename, "tmp");
		
		if(resultFilename == null)
			throw new IOException("Kaputt");
		
		// The returned name is resolved inside the "tmp" directory; any nonzero return code
		// aborts, again before connecting.
		int rc = DDU_Int_File.encodeFile("tmp"+File.separatorChar+resultFilename);
		
		if(rc != 0)
			throw new IOException("Kaputt");
		
		System.out.println("--- dduConnect");
		
		String brand = "00";
		// dduConnect fills ticketHolder and serviceHolder. It runs before the try, so if it
		// throws, the logout and disconnect in finally are never attempted.
		connectPort.dduConnect(user, pass, certificationSystem, ticketHolder, serviceHolder, result);
		try {
		
		
		System.out.println(ticketHolder.value);
		System.out.println(result.value);
		
		Thread.sleep(1000);
		System.out.println("--- dduLogin");
		// Fresh holders keep the login output separate from what dduConnect left in result.
		loginholder = new StringHolder(); // Wird von der Login-Methode gefüllt
		result = new StringHolder();
		// The ticket travels as a holder, so login may replace it, and later calls read
		// ticketHolder.value after this point.
		autPort.dduLogin(ticketHolder, serviceHolder.value, dduServerVersion, application, brand, sincom, certificationSystem, loginholder, result);
		
		System.out.println(ticketHolder.value);
		System.out.println(result.value);

		Thread.sleep(1000);
		System.out.println("--- dduDir");
		
		DirFilesExHolder listFiles = new DirFilesExHolder();
		String fileType = "downlodable";
		String fileGroup = "";
		String searchFileName = "";
		String statusDir = "";
		String dateStart = "2010/01/01 00:00:00";
		String dateEnd = "2017/12/31 23:59:59";
		String dateFormat = "YYYY/MM/DD HH24:MI:SS";
		
		// Uses the service value from connect and the login value from login; the matching entries
		// come back in listFiles.value and the status text in result.
		autPort.dduDir(ticketHolder, serviceHolder.value, loginholder.value, fileType, fileGroup, searchFileName, statusDir, dateStart, dateEnd, dateFormat, listFiles, result);
		
		System.out.println(result.value);
		final DduFileEx[] value = listFiles.value;
		
		// As in main, a null or empty list prints nothing.
		if(value != null && value.length > 0) {
			System.out.println("=== FILES ===");
			for(final DduFileEx dduFile : value) {
				
				System.out.println(dduFile.getC_file_id());
				System.out.println(dduFile.getC_encoding());
				System.out.println(dduFile.getC_estensione());
				System.out.println(dduFile.getC_nomefile());
				System.out.println(dduFile.getDesc_file());
				System.out.println(dduFile.getD_creazione());
				System.out.println(dduFile.getC_md5_checksum());
			}
			System.out.println("=== FILES ENDE ===");
		}
		} finally {
			System.out.println("--- dduLogout");
			
			// Logout
			String retLogout = null;
			// The inner finally makes dduDisconnect run even when dduLogout throws, after a
			// two-second pause.
			try {
				retLogout = autPort.dduLogout(ticketHolder.value, serviceHolder.value, loginholder.value);
				
				System.out.println(retLogout);
			} finally {
				Thread.sleep(2000);
				
				// Disconnect receives the same ticket, service and login values as logout, plus
				// the certification system used at connect.
				retLogout = connectPort.dduDisconnect(ticketHolder.value, serviceHolder.value, loginholder.value, certificationSystem);
				System.out.println(retLogout);
			}
		}
	}
	
}
