// Stand-in for the vendor's central server, an outside server that can't be had: its customer service, as far as the
// data upload goes (login, startUploadData, uploadData chunks, logout). Each upload is stored as one file under
// <dataDir>/received/uploads.
package centralserver;

import de.pridanex.services.CustomerService;
import de.pridanex.services.ServiceException;
import de.pridanex.services.customer.types.GetExecutionScriptRequest;
import de.pridanex.services.customer.types.GetExecutionScriptResponse;
import de.pridanex.services.customer.types.LoginRequest;
import de.pridanex.services.customer.types.LoginResponse;
import de.pridanex.services.customer.types.LogoutRequest;
import de.pridanex.services.customer.types.StartUploadDataRequest;
import de.pridanex.services.customer.types.UploadDataRequest;
import de.pridanex.services.customer.types.UploadScriptExecutionReportRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.jws.WebService;

@WebService(endpointInterface = "de.pridanex.services.CustomerService", targetNamespace = "http://pridanex.de/services", serviceName = "Customer", portName = "LiveCustomer")
public class CustomerServiceStandIn implements CustomerService {

	/** Sitzung → Kundennummer */
	private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
	/** Sitzung → Datei des laufenden Uploads */
	private final Map<String, File> uploads = new ConcurrentHashMap<>();

	@Override
	public LoginResponse login(LoginRequest request) throws ServiceException {
		if (request.getCustomerNumber() == 0 || request.getCustomerKey() == null || request.getCustomerKey().isEmpty()) {
			throw CentralServerStandIn.fault(401, "Kundennummer und Schlüssel fehlen");
		}
		String sessionId = UUID.randomUUID().toString();
		sessions.put(sessionId, request.getCustomerNumber());
		LoginResponse response = new LoginResponse();
		response.setSessionId(sessionId);
		return response;
	}

	@Override
	public void startUploadData(StartUploadDataRequest request) throws ServiceException {
		int customer = customer(request.getSessionId());
		String name = request.getFileInformation() != null && request.getFileInformation().getFileName() != null ? new File(request.getFileInformation().getFileName()).getName() : "upload";
		try {
			File file = File.createTempFile(customer + "_" + CentralServerStandIn.timestamp() + "_", "_" + name, CentralServerStandIn.receivedDir("uploads"));
			uploads.put(request.getSessionId(), file);
		} catch (IOException e) {
			throw CentralServerStandIn.fault(1, "Der Upload konnte nicht angelegt werden: " + e);
		}
	}

	@Override
	public void uploadData(UploadDataRequest request) throws ServiceException {
		customer(request.getSessionId());
		File file = uploads.get(request.getSessionId());
		if (file == null) {
			throw CentralServerStandIn.fault(400, "Kein Upload gestartet");
		}
		try (InputStream in = request.getData().getInputStream(); OutputStream out = new FileOutputStream(file, true)) {
			in.transferTo(out);
		} catch (IOException e) {
			throw CentralServerStandIn.fault(1, "Die Daten konnten nicht gespeichert werden: " + e);
		}
	}

	@Override
	public void logout(LogoutRequest request) {
		sessions.remove(request.getSessionId());
		File file = uploads.remove(request.getSessionId());
		if (file != null) {
			System.out.println("Upload gespeichert: " + file + " (" + file.length() + " Bytes)");
		}
	}

	@Override
	public GetExecutionScriptResponse getExecutionScript(GetExecutionScriptRequest request) throws ServiceException {
		throw CentralServerStandIn.fault(501, "Der Stand-in des Central-Servers bietet keine Skripte an");
	}

	@Override
	public void uploadScriptExecutionReport(UploadScriptExecutionReportRequest request) {
		throw new UnsupportedOperationException("Der Stand-in des Central-Servers bietet keine Skripte an");
	}

	private int customer(String sessionId) throws ServiceException {
		Integer customer = sessionId != null ? sessions.get(sessionId) : null;
		if (customer == null) {
			throw CentralServerStandIn.fault(401, "Unbekannte Sitzung");
		}
		return customer;
	}
}
