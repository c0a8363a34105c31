/*
 * Runs the server against a GreenMail SMTP server and checks mail delivery, the mail spool across
 * restarts, notifications, SMS refusal without a contract, the message module and a generic
 * spooler. The server, the GreenMail instance and the captured SMS log messages are static and
 * shared by all tests; tests that stop the server or GreenMail start them again before they end.
 * Requests reach the server two ways: servlet posts authenticated HTTP forms using the user
 * written to users.xml, and generic sends messages straight to the server's generic receiver.
 */
package de.pridanex.core.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pridanex.api.cron.StaticJob;
import de.pridanex.api.mail.Attachment;
import de.pridanex.api.mail.MailServer.NotificationType;
import de.pridanex.api.mail.SpecialRecipient;
import de.pridanex.api.spool.ProcessingException;
import de.pridanex.api.spool.RetryTriggerIntervall;
import de.pridanex.api.spool.Spooler;
import de.pridanex.api.spool.SpoolerEntity;
import de.pridanex.api.spool.SpoolerProcessor;
import de.pridanex.core.ServerContext;
import de.pridanex.core.TestServer;
import de.pridanex.core.sms.GeburtstagsSMSJob;
import de.pridanex.core.sms.MassSMSReceiver;
import de.pridanex.core.sms.MessageType;
import de.pridanex.core.sms.SMSException;
import de.pridanex.core.sms.TerminErinnerungJob;
import de.pridanex.core.spool.SpoolerImpl;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Mail, SMS, Nachrichten und Spooler am gestarteten Server, mit GreenMail als SMTP-Server auf 127.0.0.1. Ohne Lizenz
 * ist der Vertrag nicht aktiv: SMS, Mails an den Hersteller und die Anmeldung der Clients (und damit das
 * Nachrichtensystem) bleiben gesperrt.
 */
public class MessagingJobsTest {

	/**
	 * Shared by the initial start and by the restart in
	 * mailStaysInTheSpoolWhileTheServerDoesNotAnswer, so the server's mail.primary.port setting
	 * keeps matching.
	 */
	static final ServerSetup SMTP = new ServerSetup(37225, "127.0.0.1", ServerSetup.PROTOCOL_SMTP);

	@TempDir
	static File baseDir;

	static ServerContext context;
	static GreenMail greenMail;
	/**
	 * Holds only rendered messages from loggers under "de.pridanex.core.sms", which
	 * smsJobsAreRegisteredAndRefusedWithoutContract searches.
	 */
	static final List<String> log = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		Logger.getLogger("de.pridanex.core.sms").addAppender(new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				log.add(event.getRenderedMessage());
			}

			@Override
			public void close() {
			}

			@Override
			public boolean requiresLayout() {
				return false;
			}
		});
		// Written before the server starts; the login and password here are the Basic credentials
		// that servlet sends.
		Files.writeString(new File(baseDir, "users.xml").toPath(),
				"<Users xmlns=\"http://www.pridanex.de/core/Users\"><UserEntry login=\"buero\" role=\"user\"><Password>geheim</Password></UserEntry></Users>");
		TestServer.createDatabase();
		// The sender and customer addresses are the ones the delivery and notification tests
		// compare against.
		context = TestServer.start(baseDir, "mail.primary.enabled=true", "mail.primary.port=" + SMTP.getPort(),
				"mail.sender=pridanex@autohaus.example", "customer.mail=edv@autohaus.example");
		greenMail = new GreenMail(SMTP);
		greenMail.start();
	}

	@AfterAll
	static void stop() throws Exception {
		greenMail.stop();
		TestServer.stop();
	}

	static HttpResponse<String> servlet(String handler, String form) throws Exception {
		// The Handler header chooses the servlet handler on port 37269; the form body is sent
		// unchanged, so callers must URL-encode values themselves, as with %2B for "+".
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:37269/api/servlet")).header("Handler", handler)
				.header("Authorization", "Basic " + Base64.getEncoder().encodeToString("buero:geheim".getBytes("UTF-8")))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build(),
				HttpResponse.BodyHandlers.ofString());
	}

	static MimeMessage receive() throws Exception {
		// Waits up to 20 seconds for at least one mail, then empties every mailbox so the next
		// receive, or a count of received messages, sees only mails that arrive later.
		assertTrue(greenMail.waitForIncomingEmail(20000, 1), "keine Mail angekommen");
		MimeMessage[] received = greenMail.getReceivedMessages();
		greenMail.purgeEmailFromAllMailboxes();
		return received[0];
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// Up to 200 checks 100 ms apart, about 20 seconds; the final assertion evaluates the
		// condition once more.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	static Field field(Class<?> type, String name) throws Exception {
		// Opens private fields such as SpooledMail.lastTry and SpoolerImpl.nextExecution for
		// reading and writing.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	@Test
	public void mailFromTheServletIsDeliveredOverSmtp() throws Exception {
		HttpResponse<String> response = servlet("sendmail", "to=kunde@example.org&subject=Angebot&message=Guten+Tag");
		assertEquals("OK", response.body());
		MimeMessage mail = receive();
		assertEquals("Angebot", mail.getSubject());
		assertEquals("kunde@example.org", mail.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("pridanex@autohaus.example", mail.getFrom()[0].toString());
		assertEquals("Guten Tag", ((String) mail.getContent()).trim());
		// The spool folder is empty again once the mail has been delivered.
		await(() -> context.getServerProperties().getMailSpoolPath().list().length == 0);
	}

	@Test
	public void setConfigurationSwitchesToAMailServerWithoutLogin() throws Exception {
		Properties config = new Properties();
		// The current configuration comes back as properties text under "config"; the test edits
		// only the port and auth keys.
		config.load(new StringReader(generic("core", "getConfiguration", new JSONObject()).getString("config")));
		config.setProperty("mail.primary.port", "37226");
		config.setProperty("mail.primary.auth", "true");
		// Switching auth on without a user name is rejected with this message in the result.
		assertTrue(setConfiguration(config).contains("Der Benutzername darf nicht leer sein"));
		config.setProperty("mail.primary.auth", "false");
		// A second SMTP server on 37226 without login receives mail once the server has been
		// switched to it.
		GreenMail other = new GreenMail(new ServerSetup(37226, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		other.start();
		try {
			String result = setConfiguration(config);
			assertFalse(result.contains("\"result\":-1"), result);
			assertEquals("OK", servlet("sendmail", "to=kunde@example.org&subject=Umgestellt&message=Hallo").body());
			assertTrue(other.waitForIncomingEmail(20000, 1), "keine Mail am neuen Server");
		} finally {
			// Switches back to the shared GreenMail port so later tests still reach it.
			config.setProperty("mail.primary.port", String.valueOf(SMTP.getPort()));
			setConfiguration(config);
			other.stop();
		}
	}

	static String setConfiguration(Properties config) throws Exception {
		StringWriter out = new StringWriter();
		// Properties.store writes the settings in properties text format, which is sent as
		// "config" with version 1.
		config.store(out, null);
		return generic("core", "setConfiguration", new JSONObject().put("version", 1).put("config", out.toString())).toString();
	}

	@Test
	public void mailStaysInTheSpoolWhileTheServerDoesNotAnswer() throws Exception {
		// With GreenMail stopped the SMTP connection fails, so the mail stays queued.
		greenMail.stop();
		context.getMailEngine().send("werkstatt@autohaus.example", "kunde@example.org", "Termin", "Ihr Termin");
		await(() -> ((DefaultMailEngine) context.getMailEngine()).getMailTransporter().getPrimaryTransport().isFailed());
		File spool = context.getServerProperties().getMailSpoolPath();
		// The queued mail occupies two files in the spool, one of them the ".state" file read
		// below.
		await(() -> spool.list().length == 2);
		// Stopping the server leaves the spooled mail on disk.
		TestServer.stop();

		// 15 Minuten später antwortet der Server: der Neustart holt die Mail aus dem Spool und stellt sie zu
		File stateFile = spool.listFiles((dir, name) -> name.endsWith(".state"))[0];
		SpooledMail state;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(stateFile))) {
			state = (SpooledMail) in.readObject();
		}
		Field lastTry = field(SpooledMail.class, "lastTry");
		// Moves the last attempt 900000 ms, that is 15 minutes, into the past, so after the
		// restart the mail is retried straight away.
		lastTry.setLong(state, lastTry.getLong(state) - 900000);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(stateFile))) {
			out.writeObject(state);
		}
		// A fresh instance on the same setup, assigned back to the shared field so stop() and
		// later tests use it.
		greenMail = new GreenMail(SMTP);
		greenMail.start();
		TestServer.start(baseDir);
		assertEquals("Termin", receive().getSubject());
		await(() -> spool.list().length == 0);
	}

	@Test
	public void notificationsGoToTheCustomerAndVendorMailsAreDroppedWithoutContract() throws Exception {
		context.getMailEngine().sendNotification(NotificationType.Error, SpecialRecipient.VENDOR, "Test", "An den Hersteller", "Fehlertext");
		context.getMailEngine().sendNotification(NotificationType.Warning, SpecialRecipient.CUSTOMER, "Test", "An den Kunden", "Plattenplatz knapp");
		MimeMessage mail = receive();
		// The subject is built from the Warning type, the module in brackets and the given
		// subject; the recipient is customer.mail.
		assertEquals("PridaNex Warnung: [Test] An den Kunden", mail.getSubject());
		assertEquals("edv@autohaus.example", mail.getRecipients(Message.RecipientType.TO)[0].toString());
		// receive emptied the mailboxes, so nothing left here means the vendor notification was
		// never delivered.
		assertEquals(0, greenMail.getReceivedMessages().length);

		File report = new File(baseDir, "df.txt");
		Files.writeString(report.toPath(), "Platte C: 95 %");
		context.getMailEngine().sendNotification(NotificationType.Warning, SpecialRecipient.CUSTOMER, "Test", "Mit Anhang", "Bericht anbei", null,
				new Attachment[] { null, Attachment.fromFile(report, "df.txt", "text/plain") });
		MimeMultipart parts = (MimeMultipart) receive().getContent();
		assertEquals(2, parts.getCount());
		assertEquals("df.txt", parts.getBodyPart(1).getFileName());
	}

	@Test
	public void smsIsRefusedWithoutContract() throws Exception {
		SMSException e = assertThrows(SMSException.class, () -> context.getSmsEngine().sendSMS(1, "ADM", "ws1", "127.0.0.1", "tester", "test", 4711,
				true, "+491701234567", "Ihr Wagen ist fertig", MessageType.normal, 0, true));
		assertEquals("Ihre Lizenz ist abgelaufen. Es können keine SMS versendet werden.", e.getMessage());
		// A mass SMS is refused with a different message from a single SMS.
		e = assertThrows(SMSException.class, () -> context.getSmsEngine().sendMassSMS(1, "ADM", "ws1", "127.0.0.1", "tester", "Rabatt",
				MessageType.normal, new MassSMSReceiver[0], 0, true));
		assertEquals("Ihre Lizenz ist ungültig oder abgelaufen. Es können keine SMS versendet werden.", e.getMessage());

		HttpResponse<String> response = servlet("sendsms", "firma=1&number=%2B491701234567&message=Hallo");
		// The servlet turns the refusal into HTTP status 500 with the message in the body.
		assertEquals(500, response.statusCode());
		assertTrue(response.body().contains("Ihre Lizenz ist abgelaufen"), response.body());

		// die Vorlagen des Moduls "smsengine" brauchen eine DMS-Anmeldung, die erst nach connect möglich ist
		GenericException g = assertThrows(GenericException.class, () -> generic("smsengine", "getAllPresets", new JSONObject()));
		assertEquals("Die LoginSession ist obligatorisch", g.getMessage());
	}

	@Test
	public void smsJobsAreRegisteredAndRefusedWithoutContract() throws Exception {
		Date now = new Date();
		File daten = new File(baseDir, "dms/daten");
		// Appends a birthday line dated today (MMdd) to the CSV files the server keeps in
		// dms/daten.
		Files.writeString(new File(daten, "smsgeburtstage.csv").toPath(), "1;" + new SimpleDateFormat("MMdd").format(now)
				+ ";4711;01701234567;0000;K;00;Alles Gute\n", StandardOpenOption.APPEND);
		// die erste Zeile hat keine numerische Kundennummer und wird übersprungen, die zweite wird noch versendet
		String termin = "1;" + new SimpleDateFormat("yyyyMMdd").format(now) + ";%s;J;01701234568;"
				+ new SimpleDateFormat("yyyyMMddHHmm").format(new Date(now.getTime() + 120000)) + ";Ihr Termin\n";
		Files.writeString(new File(daten, "smstermine.csv").toPath(), String.format(termin, "47A2") + String.format(termin, "4712"), StandardOpenOption.APPEND);
		// sms.notification.lastuntil is set to now, and each job below runs with a time one hour
		// later, so the appointments two minutes ahead fall between the two.
		context.getDatabaseEngine().getDatabaseConfig().setLong("sms.notification.lastuntil", now.getTime());

		for (String[] job : new String[][] { { "dailyJobs", GeburtstagsSMSJob.class.getName() }, { "hourlyJobs", TerminErinnerungJob.class.getName() } }) {
			@SuppressWarnings("unchecked")
			List<StaticJob> jobs = (List<StaticJob>) field(context.getCronEngine().getClass(), job[0]).get(context.getCronEngine());
			StaticJob registered = jobs.stream().filter(j -> j.getClass().getName().equals(job[1])).findFirst().orElseThrow();
			registered.execute(() -> new Date(now.getTime() + 3600000));
		}
		// Two refusals are logged, one for the birthday SMS and one for the appointment with
		// number 4712; the appointment with "47A2" is skipped with its own reason.
		assertEquals(2, log.stream().filter(m -> m.endsWith("trat ein Fehler auf: Ihre Lizenz ist abgelaufen. Es können keine SMS versendet werden.")).count(), log.toString());
		assertTrue(log.contains("Grund: Die Kundennummer ist nicht numerisch"), log.toString());
	}

	@Test
	public void chatMessagesNeedARegisteredLogin() throws Exception {
		JSONObject presence = new JSONObject().put("messageUserPresenceState", new JSONObject());
		JSONObject message = new JSONObject().put("message", new JSONObject().put("message", "Hallo"));
		// Registering fails as well, so no login is registered when the methods below are called.
		assertThrows(GenericException.class, () -> generic("message", "register", presence));
		// Each row pairs a message method with minimal parameters; every one must fail because no
		// login is registered.
		for (Object[] call : new Object[][] { { "sendMessage", message }, { "sendGlobalMessage", new JSONObject(message.toString()).put("companyCode", 1).put("offlineContacts", true) },
				{ "setPresenceState", presence }, { "getHistory", new JSONObject().put("employeeId", 2).put("time-from", 0).put("time-to", 1) },
				{ "getMessageLog", new JSONObject().put("limit", 10).put("next-after", 0) } }) {
			GenericException e = assertThrows(GenericException.class, () -> generic("message", (String) call[0], (JSONObject) call[1]));
			assertEquals("Die angegebene LoginSession wurde nocht nicht registiert", e.getMessage());
		}
		// No message may have been stored.
		try (Connection c = TestServer.connect(); ResultSet rs = c.createStatement().executeQuery("SELECT count(*) FROM message")) {
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
	}

	@Test
	public void spoolerEntrySurvivesARestartAndIsRetriedAtTheNextInterval() throws Exception {
		// The entry is written to disk, so after the restart the spooler with the same name holds
		// it again.
		context.getSpoolerEngine().createSpooler("junit").enqueue("Auftrag 1");
		TestServer.stop();
		TestServer.start(baseDir);
		Spooler spooler = context.getSpoolerEngine().createSpooler("junit");
		assertEquals(1, spooler.size());

		BlockingQueue<Object> processed = new LinkedBlockingQueue<>();
		AtomicInteger calls = new AtomicInteger();
		// trigger_5 gives retry times on 5-minute boundaries, checked below as multiples of 300000
		// ms.
		spooler.setRetryTriggerIntervall(RetryTriggerIntervall.trigger_5);
		spooler.setSpoolerProcessor(new SpoolerProcessor() {
			@Override
			public void startProcess() {
			}

			@Override
			public void process(SpoolerEntity entity) throws ProcessingException {
				processed.add(entity.getData());
				// The first call fails so the entry stays queued and a retry time is set; the
				// second call succeeds.
				if (calls.incrementAndGet() == 1)
					throw new ProcessingException("Gegenstelle nicht erreichbar");
			}

			@Override
			public void finishProcess() {
			}
		});
		assertEquals("Auftrag 1", processed.poll(10, TimeUnit.SECONDS));
		Field nextExecution = field(SpoolerImpl.class, "nextExecution");
		// nextExecution stays 0 until the failed attempt has scheduled the retry.
		await(() -> {
			try {
				return nextExecution.getLong(spooler) != 0;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		long retry = nextExecution.getLong(spooler);
		// For example, a retry at 10:35:00.000 is an exact multiple of 300000 ms; any milliseconds
		// past the boundary would fail this check.
		assertEquals(0, retry % 300000, new Date(retry).toString());
		assertTrue(retry > System.currentTimeMillis());
		assertEquals(1, spooler.size());

		// der Zeitpunkt des Neuversuchs ist erreicht: die Engine stößt den Spooler innerhalb einer Minute an
		nextExecution.setLong(spooler, System.currentTimeMillis());
		// Up to 70 seconds, enough for the one-minute check plus some delay.
		assertEquals("Auftrag 1", processed.poll(70, TimeUnit.SECONDS));
		await(() -> spooler.size() == 0);
	}

	static JSONObject generic(String target, String method, JSONObject params) throws Exception {
		// Calls the generic receiver in-process with null for both leading arguments, so no login
		// session is attached, and returns the response JSON; errors arrive as exceptions.
		return context.getGenericMessageReceiverContext().fireGenericServerMessage(null, null, GenericRequest.build(target, method, params)).getResponse();
	}
}
