/*
 * Exercises the server's socket line protocol from end to end. One server is started for the whole
 * class on a shared temporary base directory, and each test opens its own connection. Tests send
 * single lines through send and compare the one reply line each time. The tests cover tmp cleanup,
 * CSV-to-XLS conversion read back with POI, JSONGENERIC requests and the order of nightly start
 * and end reports.
 */
package de.pridanex.core.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Zeilen auf dem Socket-Port 37268, wie sie DMS-Programme und Skripte senden: "&lt;target&gt; &lt;input&gt;" wird
 * mit "+OK [text]" oder "-ERR meldung" beantwortet.
 */
public class LineProtocolTest {

	/**
	 * Static, so JUnit fills it once before startServer runs; the server and every test share this
	 * directory.
	 */
	@TempDir
	static File baseDir;

	/**
	 * Set in startServer and read by the tests for the tmp and DMS paths whose files they check.
	 */
	static ServerContext context;

	/**
	 * Replaced in connect and closed in close, so each test talks over a fresh connection of its
	 * own.
	 */
	Socket socket;
	BufferedReader in;
	Writer out;

	@BeforeAll
	static void startServer() throws Exception {
		TestServer.createDatabase();
		context = TestServer.start(baseDir);
	}

	@AfterAll
	static void stopServer() throws Exception {
		TestServer.stop();
	}

	@BeforeEach
	void connect() throws Exception {
		// The port is fixed on loopback; if nothing listens there, this throws and the test fails
		// before its body runs.
		socket = new Socket("127.0.0.1", 37268);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
		out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.ISO_8859_1);
	}

	@AfterEach
	void close() throws Exception {
		socket.close();
	}

	/**
	 * Flushes so the line leaves the buffer before the blocking read, then takes exactly one reply
	 * line; a reply spanning several lines would leave the rest for the next call.
	 */
	private String send(String line) throws Exception {
		out.write(line + "\r\n");
		out.flush();
		return in.readLine();
	}

	@Test
	public void weeklyCleanupAndUnknownTargets() throws Exception {
		// The old file is dated eight days back and the fresh one keeps the current time, so the
		// expected cut-off lies between the two.
		File old = new File(context.getTmpDir(), "alt.tmp");
		File fresh = new File(context.getTmpDir(), "neu.tmp");
		old.createNewFile();
		fresh.createNewFile();
		old.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));

		assertEquals("+OK", send("core doWeeklyCleanup"));
		// The reply may arrive before the deletion; this polls up to 100 times 100 ms, about ten
		// seconds, before asserting.
		for (int i = 0; i < 100 && old.exists(); i++)
			Thread.sleep(100);
		assertFalse(old.exists());
		assertTrue(fresh.exists());

		// Of the core commands only the weekly cleanup is known; an unknown target is named back
		// in the error.
		assertEquals("-ERR Unbekannter Befehl", send("core doMonthlyCleanup"));
		assertEquals("-ERR Unbekanntes Ziel gibtsnicht", send("gibtsnicht 1 2 3"));
	}

	@Test
	public void csvConvertersWriteXls() throws Exception {
		File tmp = context.getDmsEngine().getDmsTmpPath();
		StringBuilder clpLine = new StringBuilder("4711");
		// Builds 23 columns: 4711 in column 0, 42 in column 1, a formatted phone number in column
		// 11 and WertN in the rest, up to Wert22 in column 22.
		for (int i = 1; i < 23; i++)
			clpLine.append(';').append(i == 11 ? "+49 (171) 123" : i == 1 ? "42" : "Wert" + i);
		// 1000 Zeilen teilen sich die Zellformate der Mappe; die letzte Zeile endet nach der zweiten Spalte
		Files.writeString(new File(tmp, "clp.csv").toPath(), "Kopf\n" + (clpLine + "\n").repeat(1000) + "4712;43\n", StandardCharsets.ISO_8859_1);
		// Seventeen fields, all Müller except the phone columns 14 to 16: one with a leading 0,
		// one empty and one starting with +49.
		String[] cva = new String[17];
		java.util.Arrays.fill(cva, "Müller");
		cva[14] = "0171 123456";
		cva[15] = "";
		cva[16] = "+49 30 1234567";
		Files.writeString(new File(tmp, "cva.csv").toPath(), "Kopf\n" + String.join(";", cva) + "\n", StandardCharsets.ISO_8859_1);

		assertEquals("+OK", send("clpcsvconverter style=jaguar infile=clp.csv"));
		// The converter removes its input once the workbook is written.
		assertFalse(new File(tmp, "clp.csv").exists());
		try (HSSFWorkbook wb = new HSSFWorkbook(new java.io.FileInputStream(new File(context.getDmsEngine().getDmsDatenPath(), "jlr/clp.xls")))) {
			HSSFSheet sheet = wb.getSheet("CLP - Servicedatenmeldung");
			// Row 1 is the first repeated line. Its phone becomes 0049171123, with + turned into
			// 00 and spaces and parentheses dropped. Column 22 holds -1 although the input had
			// Wert22, and row 1001, the short last line, gets -1 there too.
			assertEquals(4711d, sheet.getRow(1).getCell(0).getNumericCellValue());
			assertEquals(42d, sheet.getRow(1).getCell(1).getNumericCellValue());
			assertEquals("0049171123", sheet.getRow(1).getCell(11).getStringCellValue());
			assertEquals("Wert2", sheet.getRow(1).getCell(2).getStringCellValue());
			assertEquals(-1d, sheet.getRow(1).getCell(22).getNumericCellValue());
			assertEquals(43d, sheet.getRow(1001).getCell(1).getNumericCellValue());
			assertEquals(-1d, sheet.getRow(1001).getCell(22).getNumericCellValue());
		}

		assertEquals("+OK", send("cvacsvconverter infile=cva.csv"));
		try (HSSFWorkbook wb = new HSSFWorkbook(new java.io.FileInputStream(new File(context.getDmsEngine().getDmsDatenPath(), "nissan/cva.xls")))) {
			HSSFSheet sheet = wb.getSheetAt(0);
			// Data starts at row 2. 0171 123456 becomes 49171123456, with the leading 0 replaced
			// by 49; +49 30 1234567 loses its + and spaces; the empty field stays empty.
			assertEquals("Müller", sheet.getRow(2).getCell(0).getStringCellValue());
			assertEquals("49171123456", sheet.getRow(2).getCell(14).getStringCellValue());
			assertEquals("", sheet.getRow(2).getCell(15).getStringCellValue());
			assertEquals("49301234567", sheet.getRow(2).getCell(16).getStringCellValue());
		}

		// clp.csv was deleted above, yet the reply names the style, so the unknown style is what
		// gets reported.
		assertEquals("-ERR Unbekannter Style: volvo", send("clpcsvconverter style=volvo infile=clp.csv"));
		// A path leading out of the tmp directory is refused; startsWith is used because the
		// message goes on past this prefix.
		assertTrue(send("cvacsvconverter infile=../../x.csv").startsWith("-ERR Eingabedatei ../../x.csv liegt außerhalb"));
	}

	@Test
	public void jsonGeneric() throws Exception {
		assertEquals("+OK {\"response\":{}}", send("JSONGENERIC 0 0 {\"header\":{\"target\":\"dms\",\"destination\":\"server\"},\"body\":{\"method\":\"x\",\"params\":{}}}"));
		assertTrue(send("JSONGENERIC 0 0 {\"header\":{\"target\":\"Grundeinstellung::Firma\",\"destination\":\"server::cobol\"},\"body\":{\"method\":\"getGemeinsameDaten\",\"params\":{\"firma\":1}}}")
				.contains("\"verweisAufFirma\":0"));
		// An unknown method still gets a +OK reply, with an error object inside it, whereas the
		// unknown session and the unparsable line below get -ERR.
		assertEquals("+OK {\"error\":{\"code\":\"UNSPECIFIED\",\"message\":\"Unbekannte Methode foo\"}}",
				send("JSONGENERIC 0 0 {\"header\":{\"target\":\"message\"},\"body\":{\"method\":\"foo\"}}"));
		// A first number of 5 gives the missing-LoginSession error, while the 0 used in the lines
		// above is accepted.
		assertEquals("-ERR Angegebene LoginSession konnte nicht gefunden werden", send("JSONGENERIC 5 0 {\"header\":{\"target\":\"dms\"},\"body\":{\"method\":\"x\"}}"));
		assertEquals("-ERR Protocol Error", send("JSONGENERIC kaputt"));
	}

	@Test
	public void nachtroutineStartAndEnd() throws Exception {
		// Company 0 is the global report. A company start before the global start fails, and an
		// end must name the open company, here 1, before the global end is accepted. Each reply
		// depends on the calls before it, so these lines must stay in this order.
		assertEquals("-ERR Meldung einer Firma ohne vorherige globale Start-Meldung", send("nachtroutine 1 start"));
		assertEquals("+OK", send("nachtroutine 0 start"));
		assertEquals("+OK", send("nachtroutine 1 start"));
		assertEquals("-ERR Ende-Meldung zu Firma 2 wurde gemeldet, erwartet wurde jedoch Firma 1", send("nachtroutine 2 end 1"));
		assertEquals("+OK", send("nachtroutine 1 end 1"));
		assertEquals("+OK", send("nachtroutine 0 end 1"));
	}
}
