// Stand-in for the vendor's central server, an outside server that can't be had: its SMS service. It sends nothing; it
// records every message in <dataDir>/sms/messages.txt and counts from those records (the monthly quota is the system
// property centralserver.sms.quota, 1000 if unset).
package centralserver;

import de.pridanex.services.SMSService;
import de.pridanex.services.ServiceException;
import de.pridanex.services.sms.types.SendMassSMSReceiver;
import de.pridanex.services.sms.types.SendMassSMSRequest;
import de.pridanex.services.sms.types.SendMassSMSResponse;
import de.pridanex.services.sms.types.SendSMSRequest;
import de.pridanex.services.sms.types.SendSMSResponse;
import de.pridanex.services.types.AuthentificationCredentials;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.jws.WebService;

@WebService(endpointInterface = "de.pridanex.services.SMSService", targetNamespace = "http://pridanex.de/services", serviceName = "SMS", portName = "LiveSMS")
public class SMSServiceStandIn implements SMSService {

	@Override
	public synchronized SendSMSResponse sendSMS(SendSMSRequest request) throws ServiceException {
		int customer = customer(request.getAuth());
		int id = record(customer, request.getFirma(), request.getUser(), request.getReceiver(), request.getMessageType(), request.isTest(), request.getMessage());
		int[] counts = counts(customer);
		SendSMSResponse response = new SendSMSResponse();
		response.setSmsID(id);
		response.setSmsCount(counts[0]);
		response.setSmsLeft(counts[1]);
		response.setSmsThisMonth(counts[2]);
		response.setSmsThisYear(counts[3]);
		return response;
	}

	@Override
	public synchronized SendMassSMSResponse sendMassSMS(SendMassSMSRequest request) throws ServiceException {
		int customer = customer(request.getAuth());
		for (SendMassSMSReceiver receiver : request.getReceiver()) {
			record(customer, request.getFirma(), request.getUser(), receiver.getReceiver(), request.getMessageType(), request.isTest(), request.getMessage());
		}
		int[] counts = counts(customer);
		SendMassSMSResponse response = new SendMassSMSResponse();
		response.setSmsCount(counts[0]);
		response.setSmsLeft(counts[1]);
		response.setSmsThisMonth(counts[2]);
		response.setSmsThisYear(counts[3]);
		return response;
	}

	private static int customer(AuthentificationCredentials auth) throws ServiceException {
		if (auth == null || auth.getCustomerCode() == 0 || auth.getCustomerKey() == null || auth.getCustomerKey().isEmpty()) {
			throw CentralServerStandIn.fault(401, "Kundennummer und Schlüssel fehlen");
		}
		return auth.getCustomerCode();
	}

	private static File file() {
		File dir = new File(CentralServerStandIn.dataDir, "sms");
		dir.mkdirs();
		return new File(dir, "messages.txt");
	}

	private static List<String> lines() throws ServiceException {
		try {
			return file().isFile() ? Files.readAllLines(file().toPath(), StandardCharsets.UTF_8) : Collections.emptyList();
		} catch (IOException e) {
			throw CentralServerStandIn.fault(1, "Die SMS-Aufzeichnung konnte nicht gelesen werden: " + e);
		}
	}

	/**
	 * Zeile: Nr., Zeit, Kunde, Firma, Benutzer, Empfänger, Nachrichtentyp, Test, Nachricht (Tab-getrennt)
	 * 
	 * @return die Nr. der SMS
	 */
	private static int record(int customer, int firma, String user, String receiver, Integer messageType, boolean test, String message) throws ServiceException {
		int id = lines().size() + 1;
		String line = String.join("\t", "" + id, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()), "" + customer, "" + firma, user, receiver,
				"" + messageType, "" + test, message == null ? "" : message.replace("\\", "\\\\").replace("\t", "\\t").replace("\r", "\\r").replace("\n", "\\n")) + "\n";
		try {
			Files.write(file().toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw CentralServerStandIn.fault(1, "Die SMS konnte nicht aufgezeichnet werden: " + e);
		}
		System.out.println("SMS Nr. " + id + " an " + receiver + " aufgezeichnet");
		return id;
	}

	/**
	 * @return Anzahl insgesamt, übrig im Monat, in diesem Monat, in diesem Jahr (für den Kunden)
	 */
	private static int[] counts(int customer) throws ServiceException {
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		int all = 0, thisMonth = 0, thisYear = 0;
		for (String line : lines()) {
			String[] fields = line.split("\t", -1);
			if (fields.length > 2 && fields[2].equals("" + customer)) {
				all++;
				if (fields[1].startsWith(month)) {
					thisMonth++;
				}
				if (fields[1].startsWith(month.substring(0, 4))) {
					thisYear++;
				}
			}
		}
		return new int[] { all, Math.max(0, Integer.getInteger("centralserver.sms.quota", 1000) - thisMonth), thisMonth, thisYear };
	}
}
