/*
 * Exposes general server tasks as named JSON methods under the receiver key "core": reading and
 * writing server or service configuration, listing connected sessions and their open files,
 * logging COBOL file status codes, rebooting, looking up employees, running COBOL programs and
 * correcting duplicate customer and prospect IDs. genericServletRequest is the single entry point
 * and routes each method name to one private handler. Every handler reads from or acts through the
 * shared ServerContext, and some also use the calling client and login sessions. Handlers with
 * nothing to report return null.
 */
package de.pridanex.core.microservices;

import de.pridanex.api.client.ApplicationSession;
import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.db.dmsmirror.csv.CSVCustomer;
import de.pridanex.api.db.dmsmirror.csv.CSVProspect;
import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.ServerContext;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.config.ConfigurationChangeResult;
import de.pridanex.core.db.DefaultDatabaseEngine;
import de.pridanex.core.dms.CompanyJointlyData;
import de.pridanex.core.dms.CompanyJointlyDataException;
import de.pridanex.core.dms.DMSEngine;
import de.pridanex.core.dms.cobol.CobolProxy;
import de.pridanex.core.generic.GenericServlet;
import de.pridanex.core.generic.GenericServletParameter;
import de.pridanex.core.generic.JSONMethodResponse;
import de.pridanex.core.service.AbstractServiceContext;
import de.pridanex.core.utils.DateUtils;
import de.pridanex.core.utils.Utils;
import de.pridanex.shared.security.DMSUser;
import de.pridanex.shared.security.User;
import de.fernausoft.commons.JSONUtils;
import de.fernausoft.csv.jlcp.CSVProcessingException;
import de.fernausoft.csv.jlcp.EntityReader;
import de.fernausoft.csv.jlcp.JLCPContext;
import de.fernausoft.csv.jlcp.Unmarshaller;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericRequest;
import de.bravania.shared.communication.generic.GenericServletResponse;
import de.bravania.shared.communication.generic.server.core.SendFileStatusCodesRequest;
import de.bravania.shared.communication.generic.server.core.ServerCoreServiceConstants;
import de.bravania.shared.config.Configuration;
import de.bravania.shared.db.file.DatabaseFileException;
import de.bravania.shared.db.file.metadata.Metadata;
import de.bravania.shared.dto.ApplicationSessionDto;
import de.bravania.shared.dto.ClientSessionDto;
import de.bravania.shared.dto.CobolParameterDto;
import de.bravania.shared.dto.EmployeeDto;
import de.bravania.shared.dto.FileHandleDto;
import de.bravania.shared.dto.FileStatusCodeDto;
import de.bravania.shared.dto.LoginSessionDto;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mikrodienst im Service-Service für allgemeine Aufgaben des Servers
 *
 */
public class CoreGenericService implements GenericServlet, ServerCoreServiceConstants {

	/**
	 * Registering is the only thing needed; the constructor hands the new instance to the message
	 * receiver context, so the instance is not returned here.
	 */
	public static void installGenericService(ServerContext serverContext) {
		new CoreGenericService(serverContext);
	}

	private static Logger logger = Logger.getLogger(CoreGenericService.class);
	/**
	 * Shared by all handlers; it is the only route to configuration, sessions, the database engine
	 * and the DMS/COBOL engine.
	 */
	private ServerContext serverContext;
	
	/**
	 * Private, so instances come only from installGenericService; the constructor hands each new
	 * instance to the receiver context under the key "core".
	 */
	private CoreGenericService(ServerContext serverContext) {
		this.serverContext = serverContext;
		serverContext.getGenericMessageReceiverContext().setGenericServerMessageReceiver("core", this);
	}
	
	/**
	 * Matches the method name exactly, including case. The client and login session are passed
	 * only to handlers that need them, and any name not listed ends in a GenericException naming
	 * the method. For example, "getValidCompanyEmployee" is served by getAllValidMitarbeiter.
	 */
	@Override
	public GenericServletResponse genericServletRequest(String method, GenericServletParameter parameter) throws GenericException {
		JSONObject params = parameter.getRequestParameter();
		ClientSession clientSession = parameter.getClientSession();
		LoginSession loginSession = parameter.getLoginSession();
		
		switch (method) {
			case "getConfiguration": return getConfiguration(params);
			case "setConfiguration": return setConfiguration(clientSession, loginSession, params);
			case "getConnectedUsersInfos": return getConnectedUsersInfos();
			case "sendFileStatusCodes": return sendFileStatusCodes(clientSession, loginSession, params);
			case "getOpenFiles": return getOpenFiles(params);
			case "rebootServer": return rebootServer(params);
			case "getValidCompanyEmployee": return getAllValidMitarbeiter(clientSession, loginSession, params);
			case "getEmployeeById": return getEmployeeById(clientSession, loginSession, params);
			case "executeCobolProgram": return executeCobolProgram(clientSession, loginSession, params);
			case "fixDuplicateIDs": return fixDuplicateIDs(clientSession, loginSession, params);
		}
		
		throw new GenericException("Unbekannte Methode: " + method);
	}

	/**
	 * params::serviceId: optional; ohne Angabe wird die Server-Konfiguration geliefert
	 */
	private GenericServletResponse getConfiguration(JSONObject params) throws GenericException {
		JSONMethodResponse response = new JSONMethodResponse();
		
		try {
			StringWriter config = new StringWriter();
			
			Configuration desiredConfiguration = null;
			
			// Without serviceId the server's own configuration is used. With an unknown serviceId
			// the lookup returns null, and the check below turns that into "configuration
			// unknown".
			if (!params.has("serviceId")) {
				desiredConfiguration = this.serverContext.getServerConfig();
			} else {
				String serviceId = params.getString("serviceId");
				
				AbstractServiceContext serviceContext = this.serverContext.getServiceEngine().getServiceContext(serviceId);
				if (serviceContext != null) {
					desiredConfiguration = serviceContext.getConfiguration();
				}
			}
			
			if (desiredConfiguration == null) {
				throw new GenericException("Gesuchte Konfiguration unbekannt");
			}
		
			// Properties.store writes key=value lines plus a date comment line, and the base
			// configuration's properties are serialised into the StringWriter; the IOException
			// catch below covers this call.
			desiredConfiguration.getBaseConfig().getProperties().store(config, null);
			
			// The version written here is the one setConfiguration demands, so a config fetched
			// here can be sent back unchanged.
			response.put("version", 1);
			response.put("config", config.toString());
			
			return response;
		} catch (IOException e) {
			throw new GenericException("Konnte die Konfiguration nicht serialisieren", e);
		}
	}

	/**
	 * params::version: Version der Konfigurationsdatei des Clients
	 * params::config: Die Konfiguration
	 */
	private GenericServletResponse setConfiguration(ClientSession clientSession, LoginSession loginSession, JSONObject params) throws GenericException {
		JSONMethodResponse response = new JSONMethodResponse();
		
		// Any version other than 1 is rejected before the payload is parsed. For example, version
		// 2 yields the error "Client (Version 2) und Server (Version 1)" and nothing is applied.
		int sendVersion = params.getInt("version"); 
		if (sendVersion != 1) {
			throw new GenericException(
						new StringBuilder()
							.append("Die Version der Einstellung von Client (Version ")
							.append(sendVersion)
							.append(") und Server (Version ")
							.append(1)
							.append(") ")
							.append("unterscheiden sich! Die Konfiguration wurde nicht übernommen")
							.toString()
						);
		}
		
		// The config string is read in Properties format, the same format getConfiguration
		// produces with store.
		Properties prop = new Properties();
	
		try {
			StringReader reader = new StringReader(params.getString("config"));
			prop.load(reader);
		} catch (IOException e) {
			throw new GenericException("Konnte die Konfiguration nicht lesen", e);
		}
		
		try {
			ConfigurationChangeResult changeResult = null;
			
			// The target follows the same rule as getConfiguration: no serviceId means the server
			// config, and an unknown serviceId leaves changeResult null and fails below.
			if (!params.has("serviceId")) {
				changeResult = this.serverContext.setConfig(prop);
			} else {
				String serviceId = params.getString("serviceId");
				
				AbstractServiceContext serviceContext = this.serverContext.getServiceEngine().getServiceContext(serviceId);
				if (serviceContext != null) {
					changeResult = serviceContext.setConfig(prop);
				}
			}
			
			if (changeResult == null) {
				throw new GenericException("Gesuchte Konfiguration unbekannt");
			}
			
			// Each test entry becomes a {key, result, message} object. Results map to codes: Ok
			// gives 0, RestartRequired gives 1, and Error gives -1. Any other enum value is logged
			// and keeps -1.
			for (ConfigurationChangeEntry testEntry: changeResult.getConfigurationTestEntries()) {
				JSONObject resultEntry = new JSONObject();
				
				if (testEntry.getResult() != null) {
					int resultIntValue = -1; /*Unbekannter Fehler*/
					
					switch (testEntry.getResult()) {
						case Ok: resultIntValue = 0; break;
						case Error: resultIntValue = -1; break;
						case RestartRequired: resultIntValue = 1; break;
						default: logger.error("Unbekanntes Result-Objekt: " + testEntry.getResult());
					}
					
					resultEntry.put("key", testEntry.getKey());
					resultEntry.put("result", resultIntValue);
					resultEntry.put("message", testEntry.getMessage());
				} else {
					resultEntry.put("key", testEntry.getKey());
					resultEntry.put("result", -1); /*Unbekannter Fehler*/
					if (testEntry.getMessage() == null) {
						resultEntry.put("message", "Unbekannter Fehler. Kein Result und keine Message gesetzt");
					} else {
						resultEntry.put("message", testEntry.getMessage());
					}
				}
				
				// append collects the entries into the "resultEntries" array. When there are no
				// test entries, the key is absent from the response.
				response.append("resultEntries",  resultEntry);
			}
			
			return response;
		} catch (ConfigurationChangeException e) {
			logger.error("Fehler bei der Übernahme der Konfiguration", e);
			throw new GenericException("Fehler bei der Übergabe der Konfiguration an den Server/Service", e);
		} catch (IOException e) {
			logger.error("Fehler bei der Übernahme der Konfiguration", e);
			throw new GenericException("Fehler bei der Übergabe der Konfiguration an den Server/Service", e);
		}
	}

	/**
	 * Builds a three-level tree: client sessions hold "loginSessions", and login sessions hold
	 * application sessions. Only connected client sessions are included.
	 */
	private GenericServletResponse getConnectedUsersInfos() {
		JSONMethodResponse connectedUsersInfos = new JSONMethodResponse();
		
		// Iterates over a copy of the session collection, so the loop walks a fixed snapshot taken
		// at the start.
		for (ClientSession clientSession: new ArrayList<>(this.serverContext.getClientEngine().getClientSessions())) {
			if (clientSession.isConnected()) {
				JSONObject json_clientSession = new JSONObject();
				// The object is appended before it is filled. org.json stores the reference, so
				// the fields put afterwards still show up in the array.
				connectedUsersInfos.append("clientSessions", json_clientSession);
				
				json_clientSession.put("hostName", clientSession.getHostName());
				json_clientSession.put("clientName", clientSession.getClientName());
				// Only the IP text and the port are sent, not the resolved host name of the remote
				// socket address.
				json_clientSession.put("remoteAddress", clientSession.getRemoteAddress().getAddress().getHostAddress());
				json_clientSession.put("remotePort", clientSession.getRemoteAddress().getPort());
				json_clientSession.put("userName", clientSession.getUserName());
				json_clientSession.put("connectedSince", clientSession.getConntectedSince().getTime());
				json_clientSession.put("isHostLicenseInUse", clientSession.getClientLicense().isHostLicenceUsed());
				json_clientSession.put("uuid", clientSession.getUuid());
				
				for (LoginSession loginSession: clientSession.getLoginSessions()) {
					JSONObject json_loginSession = new JSONObject();
					json_clientSession.append("loginSessions", json_loginSession);
					
					User user = loginSession.getUser();
					
					json_loginSession.put("user", user.getUserLogin());
					json_loginSession.put("name", user.getUserName());
					// The company number exists only for DMS users; other users get no "firma" key
					// at all.
					if (user instanceof DMSUser) {
						DMSUser dmsUser = (DMSUser)user;
						json_loginSession.put("firma", dmsUser.getFirma());
					}
					
					// A login session without an employee gets an explicit JSON null, so the
					// "mitarbeiter" key is always present.
					EmployeeDto mitarbeiter = loginSession.getMitarbeiter();
					if (mitarbeiter != null) {
						json_loginSession.put("mitarbeiter", mitarbeiter.toJSON());
					} else {
						json_loginSession.put("mitarbeiter", JSONObject.NULL);
					}
					
					json_loginSession.put("loggedInSince", loginSession.getLoginTime().getTime());
					json_loginSession.put("sessionId", loginSession.getSessionId());
					
					// Application sessions go under the key "aplicationSessions", spelled as it
					// stands, with their start time in epoch milliseconds.
					for (ApplicationSession applicationSession: loginSession.getApplicationSessions()) {
						JSONObject json_applicationSession = new JSONObject();
						json_loginSession.append("aplicationSessions", json_applicationSession);
						
						json_applicationSession.put("applicationId", applicationSession.getApplicationId());
						json_applicationSession.put("applicationSessionId", applicationSession.getApplicationSessionId());
						json_applicationSession.put("startedSince", applicationSession.getStartTime().getTime());
					}
				}
			}
		}
		
		return connectedUsersInfos;
	}

	/**
	 * Writes one row per reported status code into file_status_codes in a single batch and logs
	 * each code. Nothing is returned to the caller. SQL errors are only logged, and the connection
	 * is closed in every case.
	 */
	private GenericServletResponse sendFileStatusCodes(ClientSession clientSession, LoginSession loginSession, JSONObject params) {
		SendFileStatusCodesRequest request = SendFileStatusCodesRequest.parseJSON(params);
		
		// The cast is needed because setValueOrNull and closeResources belong to
		// DefaultDatabaseEngine.
		DefaultDatabaseEngine dbe = (DefaultDatabaseEngine)this.serverContext.getDatabaseEngine();
		
		Connection c = null;
		PreparedStatement ps = null;
		
		String sql = "INSERT INTO file_status_codes (entrytime, client_uuid, hostname, ipv4, ipv6, mitarbeiter_id, dmsuser, firma, application_id, status_a, status_b, datei, programm) "
				+ "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		
		try {
			c = dbe.getConnection(true);
			ps = c.prepareStatement(sql);
			
			// Users that are not DMS users are stored with company 0.
			int firma = 0;
			if (loginSession.getUser() instanceof DMSUser) {
				firma = ((DMSUser)loginSession.getUser()).getFirma(); 
			}
			
			int col = 1;
			for (FileStatusCodeDto fileStatusCode: request.getFileStatusCodes()) {
				// The column counter restarts for every status code because each code fills the
				// same 13 placeholders of the prepared INSERT before addBatch.
				col = 1;

				ps.setTimestamp(col++, new Timestamp(fileStatusCode.getTime().getTime()));
				ps.setString(col++, clientSession.getUuid().toString());
				DefaultDatabaseEngine.setValueOrNull(col++, clientSession.getHostName(), ps, 50);
				
				InetAddress inetAddress = clientSession.getRemoteAddress().getAddress();
				// Exactly one of the ipv4 and ipv6 columns gets the address text and the other is
				// set to NULL. For example, an IPv6 client fills column 5 and leaves column 4
				// NULL.
				if (inetAddress instanceof Inet6Address) {
					ps.setNull(col++, java.sql.Types.NULL);
					DefaultDatabaseEngine.setValueOrNull(col++, clientSession.getRemoteAddress().getAddress().getHostAddress(), ps);
				} else {
					DefaultDatabaseEngine.setValueOrNull(col++, clientSession.getRemoteAddress().getAddress().getHostAddress(), ps);
					ps.setNull(col++, java.sql.Types.NULL);
				}
				
				// mitarbeiter_id is NULL when the login has no employee attached.
				if (loginSession.getMitarbeiter() != null) {
					ps.setInt(col++, loginSession.getMitarbeiter().getId());
				} else {
					ps.setNull(col++, java.sql.Types.NULL);
				}
				
				// The extra argument 5 (and 50 for host and program) is passed as a length limit
				// to setValueOrNull, matching the column sizes it is used with.
				DefaultDatabaseEngine.setValueOrNull(col++, loginSession.getUser().getUserLogin(), ps, 5);	
				DefaultDatabaseEngine.setValueOrNull(col++, firma, ps);
				DefaultDatabaseEngine.setValueOrNull(col++, fileStatusCode.getApplicationID(), ps);
				ps.setString(col++, fileStatusCode.getStatusA());
				DefaultDatabaseEngine.setValueOrNull(col++, fileStatusCode.getStatusB(), ps);
				ps.setString(col++, fileStatusCode.getDatei());
				DefaultDatabaseEngine.setValueOrNull(col++, fileStatusCode.getProgrammName(), ps, 50);
				
				// Rows are only queued here; nothing reaches the database until executeBatch after
				// the loop.
				ps.addBatch();
				
				Level logLevel = Level.WARN;
				
				// Status A values "99" and "93" are logged at INFO and every other value at WARN.
				// The row is written the same way in both cases.
				if ("99".equals(fileStatusCode.getStatusA()) || "93".equals(fileStatusCode.getStatusA())) {
					logLevel = Level.INFO;
				}
				
				// Placeholder indexes follow the argument order, not their position in the text:
				// {3} is the event time formatted as date, and {4} is status A joined with status
				// B by a comma when B exists.
				LoggerUtils.log(logger,
								logLevel, 
								"'{FileStatus}' {3,date,dd.MM.yyyy HH:mm:ss} [{0}/{1}]: [{2}] Status {4} in Datei {5} aus Programm {6}",
								clientSession.getHostName(),
								clientSession.getRemoteAddress().getAddress().getHostAddress(),
								loginSession.getUser().getName(),
								fileStatusCode.getTime(),
								fileStatusCode.getStatusA() + (fileStatusCode.getStatusB() != null ? "," + fileStatusCode.getStatusB() : ""),
								fileStatusCode.getDatei(),
								fileStatusCode.getProgrammName());
			}
			
			// A failure here rolls back nothing on this side; the SQLException is caught and
			// logged below, and the caller still gets null.
			ps.executeBatch();
		} catch (SQLException e) {
			logger.error(e);
		} finally {
			dbe.closeResources(ps, c);
		}
		
		// Null means no response payload for this method.
		return null;
	}

	/**
	 * Methode: getOpenFiles
	 * Parameter:
	 * 	filter: JSONObject: Filter für die zurückgelieferten Verbindungen: Bedingungen: Und-Verknüpft
	 * 		Filter-Parameter:
	 * 		name: Filtert per Dateiname
	 * 		open-mode: Filtert per Öffnungsmodus
	 * 		primaryKey: Filtert per PK
	 * Ergebnis:
	 * 	clientSessions: JSONArray mit ClientSessions:
	 * 		loginSession: JSONArray mit LoginSessions
	 * 			ApplicationSession: JSONArray mit AppplicationSession:
	 * 				OpenFile: JSONArray mit FileHandleDto
	 */
	private GenericServletResponse getOpenFiles(JSONObject params) {
		// Each unset filter stays null and then matches everything. Set filters are combined with
		// AND.
		JSONMethodResponse openFiles = new JSONMethodResponse();
		
		String name = null;
		Integer openMode = null;
		String pk = null;
		
		if (params.has("filter")) {
			JSONObject filter = params.getJSONObject("filter");
			
			if (filter.has("name")) {
				// The name filter is lowercased here and each file name is lowercased before
				// comparing, so matching ignores case but needs the full name. For example,
				// "KUNDEN.DAT" matches "kunden.dat" but not "kunden".
				name = filter.getString("name").toLowerCase();
			}
			if (filter.has("open-mode")) {
				openMode = filter.getInt("open-mode");
			}
			if (filter.has("primaryKey")) {
				pk = filter.getString("primaryKey");
			}
		}
		
		// Iterates a copy of the session list, as getConnectedUsersInfos does.
		for (ClientSession clientSession: new ArrayList<>(this.serverContext.getClientEngine().getClientSessions())) {
			boolean addClientSession = false;
			
			if (clientSession.isConnected()) {
				ClientSessionDto clientSessionInfo = clientSession.getClientSessionInfo();
				
				for (LoginSession loginSession: clientSession.getLoginSessions()) {
					boolean addLoginSession = false;
					
					LoginSessionDto loginSessionInfo = loginSession.getLoginSessionInfo();
					
					for (ApplicationSession applicationSession: loginSession.getApplicationSessions()) {
						boolean addApplicationSession = false;
						
						ApplicationSessionDto applicationSessionInfo = applicationSession.getApplicationSessionInfo();
						Collection<FileHandleDto> fileHandles = applicationSession.getFileHandles();
						
						for (FileHandleDto fileHandle: fileHandles) {
							// A handle is skipped as soon as one active filter disagrees. With no
							// filter at all, every open file is reported.
							if ((name != null && !name.equals(fileHandle.getFile().toLowerCase())) ||
								(openMode != null && !openMode.equals(fileHandle.getOpenMode())) ||
								(pk != null && ! pk.equals(fileHandle.getPrimaryKey()))) {
								
								continue;
							}
							
							// A matching handle is added to its application session's info DTO and
							// marks all three enclosing levels for output.
							applicationSessionInfo.addFileStatusCode(fileHandle);
							addApplicationSession = true;
							addLoginSession = true;
							addClientSession = true;
						}
						
						// Parents are attached only when a child matched, so sessions without
						// matching files do not appear in the result.
						if (addApplicationSession) {
							loginSessionInfo.addApplicationSessionInfo(applicationSessionInfo);
						}
					}
					
					if (addLoginSession) {
						clientSessionInfo.addLoginSessionInfo(loginSessionInfo);
					}
				}
				
				// A client session appears in "clientSessions" only when at least one of its files
				// passed the filter. When none match, the key is missing from the response.
				if (addClientSession) {
					openFiles.append("clientSessions", clientSessionInfo.toJSON());
				}
			}
		}
		
		return openFiles;
	}

	/**
	 * Startet den Server neu
	 * Parameter: 
	 * 		- reason: optionaler Grund für den Neustart
	 */
	private GenericServletResponse rebootServer(JSONObject params) {
		// The reason is optional and passed on as null when absent. The reboot is requested
		// directly and the method returns null.
		String reason = null;
		
		if (params.has("reason")) {
			reason = params.getString("reason");
		}
		
		this.serverContext.reboot(reason);
		
		return null;
	}

	private GenericServletResponse getAllValidMitarbeiter(ClientSession clientSession, LoginSession loginSession, JSONObject params) throws GenericException {
		// Without companyCode the call fails. With a valid code but no employees, the "employee"
		// key still holds an empty array.
		if (!params.has("companyCode")) {
			throw new GenericException("Falsche Parameter");
		}
		
		JSONMethodResponse response = new JSONMethodResponse();
		JSONArray mitarbeitersArray = new JSONArray();
		response.put("employee", mitarbeitersArray);
		
		int companyCode = params.getInt("companyCode");
		
		// The DAO decides what counts as valid; this method only converts each returned DTO with
		// toJSON.
		List<EmployeeDto> mitarbeiters = this.serverContext.getDatabaseEngine().getDaoFactory().getMitarbeiterDAO().getValidMitarbeiters(companyCode);
		
		for (EmployeeDto mitarbeiterDto: mitarbeiters) {
			mitarbeitersArray.put(mitarbeiterDto.toJSON());
		}
		
		return response;
	}

	private GenericServletResponse getEmployeeById(ClientSession clientSession, LoginSession loginSession, JSONObject params) throws GenericException {
		// The id is required. The found employee is returned under the same "employee" key that
		// getAllValidMitarbeiter uses for its array.
		if (!params.has("id")) {
			throw new GenericException("Falsche Parameter");
		}
		
		JSONMethodResponse response = new JSONMethodResponse();
		int mitarbeiterId = params.getInt("id");
		EmployeeDto employee = this.serverContext.getDatabaseEngine().getDaoFactory().getMitarbeiterDAO().getMitarbeiterById(mitarbeiterId);
		response.put("employee", employee.toJSON());
		
		return response;
	}

	private GenericServletResponse executeCobolProgram(ClientSession clientSession, LoginSession loginSession, JSONObject params) throws GenericException {
		// Both the program name and the parameter list must be present, or nothing is parsed or
		// run.
		if (!params.has("program") || !params.has("cobolParameter")) {
			throw new GenericException("Falsche Parameter");
		}
		
		String program = params.getString("program");
		CobolParameterDto[] cobolParameters = CobolParameterDto.parseCobolParameter(params.getJSONArray("cobolParameter"));
		JSONMethodResponse response = new JSONMethodResponse();
		
		/*Parameter umbauen*/
		Object[] paramsArray = new Object[cobolParameters.length];
		
		// Each DTO's text value becomes a typed argument: "string" stays text, and "int" or
		// "integer" is parsed. For example, {type:"int", value:"42"} becomes Integer 42. Any other
		// type aborts before the program is called.
		for (int i = 0; i < paramsArray.length; i++) {
			CobolParameterDto cobolParameter = cobolParameters[i];
			
			switch (cobolParameter.getType()) {
				case "string": paramsArray[i] = new String(cobolParameter.getValue()); break;
				case "int":
				case "integer": paramsArray[i] = Integer.parseInt(cobolParameter.getValue()); break;
					default: throw new GenericException("Unbekannter Parameter-Typ: " + cobolParameter.getType());
			}
		}
		
		/*Programm ausführen*/
		try {
			// The same argument array that the result loop reads afterwards is passed here.
			String result = this.serverContext.getDmsEngine().getCobolEngine().callProgram(program, paramsArray);
			
			if (result != null) {
				response.put("result", result);
			}
			
			/*Rückgabe-Parameter setzen*/
			for (int i = 0; i < cobolParameters.length; i++) {
				// The returned parameters keep the input types and order. Each value is re-read
				// from paramsArray, so it reflects whatever the array holds after the call. For
				// example, an unchanged Integer 42 comes back as "42".
				CobolParameterDto cobolParameter = new CobolParameterDto();
				cobolParameter.setType(cobolParameters[i].getType());
				cobolParameter.setValue(paramsArray[i].toString());
				response.append("cobolParameter", cobolParameter.toJSON());
			}
		} catch (CobolRuntimeException e) {
			// Only COBOL runtime failures are wrapped with the program name. Other exceptions,
			// such as a parse error above, are not caught here.
			throw new GenericException("Ausführung von '" + program + "' fehlgeschlagen", e);
		}
		
		return response;
	}

	/**
	 * Sucht in den Kunden- und Interessentendaten aller Firmen nach doppelt vergebenen IDs. Alle Einträge außer dem jeweils
	 * ältesten werden als CSV-Datei an das DMS zur Korrektur übergeben.
	 */
	private GenericServletResponse fixDuplicateIDs(ClientSession clientSession, LoginSession loginSession, JSONObject params) throws GenericException {
		// "created-firma" defaults to 0 and only affects the tie-break order when two records
		// share the same creation time.
		int newlyCreatedCompany = JSONUtils.getIntOrDefault(params, "created-firma", 0);
		
		if (newlyCreatedCompany == 0) {
			logger.info("Suche und fixe ID-Duplikate");
		} else {
			logger.info("Suche und fixe ID-Duplikate. Zuletzt erstelle Firma: " + newlyCreatedCompany);
		}
		
		// Customers and prospects of all companies share one map keyed by ID. Any ID held by more
		// than one record is a duplicate, even across companies or across the two record kinds.
		Map<Integer, List<Customer>> customerPerId = new HashMap<>();
		
		try {
			/*Kunden*/
			JLCPContext context = JLCPContext.newInstance(CSVCustomer.class);
			Unmarshaller csvUnmarshaller = context.createUnmarshaller();
			EntityReader reader = null;
			
			/*1. Kunden einlesen und nach ID gruppieren*/
			for (Firma firma: this.serverContext.getDmsEngine().getFirmen()) {
				int firmaNr = firma.getFirmenNr();
				
				/*Firmen, die ADRE oder Kunden mit einer anderen Firma gemeinsam nutzen, werden übersprungen*/
				CompanyJointlyData gemeinsameDaten = this.serverContext.getDmsEngine().getCompanyJointlyDataForCompany(firmaNr);
				
				// A company is skipped only when it joins data with another company (non-zero) and
				// that sharing covers ADRE or customers.
				if (gemeinsameDaten.getJoinDataWithCompany() != 0 && 
					(gemeinsameDaten.isDataJointWithCompany(DMSEngine.DataType.ADRE) || gemeinsameDaten.isDataJointWithCompany(DMSEngine.DataType.CUSTOMER))) {
				
					continue;
				}
				
				// The COBOL proxy writes the company's customers to a file, which is read as
				// ISO8859-1 CSV.
				CobolProxy.FileResult fileResult = this.serverContext.getDmsEngine().getCobolEngine().getCobolProxy().getCustomers(firmaNr, null);
				
				try {
					try (InputStreamReader is = new InputStreamReader(new FileInputStream(fileResult.getFile()), "ISO8859-1")) {
						reader = csvUnmarshaller.unmarshall(is);
	
						CSVCustomer csvCustomer = null;
						Customer customer = null;
						
						// Reads until the reader returns null. Each CSV row becomes one Customer
						// with company, ID, number, type and creation time.
						while ((csvCustomer = (CSVCustomer) reader.read()) != null) {
							customer = new Customer();
							
							String timeStr = null;
							DecimalFormat timeFormat = new DecimalFormat("000000000");
							
							// The creation date is combined with the time column to get an exact
							// creation instant. A missing date becomes epoch 0, so such records
							// sort first and count as the oldest.
							if (csvCustomer.getAnlageAmDatum() != null) {
								Calendar cal = Calendar.getInstance();
								cal.setTime(csvCustomer.getAnlageAmDatum());
								
								String uhrCsv = csvCustomer.getAnlageAmUhrzeit();
								// An empty time field is treated as midnight.
								if (!Utils.ensureNotEmpty(uhrCsv)) {
									uhrCsv = "000000000";
								}
								
								// The time field carries HHMMSS plus hundredths. Multiplying by 10
								// and padding to nine digits gives HHmmssSSS. For example, 9301550
								// becomes 093015500, which is 09:30:15.500.
								timeStr = timeFormat.format(Integer.parseInt(uhrCsv) * 10);
								
								// The substrings are added to the date field by field.
								// Calendar.add carries over, so the date fields are the base and
								// these add on top.
								cal.add(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStr.substring(0, 2)));
								cal.add(Calendar.MINUTE, Integer.parseInt(timeStr.substring(2, 4)));
								cal.add(Calendar.SECOND, Integer.parseInt(timeStr.substring(4, 6)));
								cal.add(Calendar.MILLISECOND, Integer.parseInt(timeStr.substring(6, 9)));
								
								customer.setAnlageAmDatum(cal.getTime());
							} else {
								customer.setAnlageAmDatum(new Date(0));
							}
							
							customer.setCompany(firmaNr);
							customer.setId(csvCustomer.getId());
							customer.setNr(csvCustomer.getKdnr());
							customer.setCustomerType(Customer.CustomerType.CUSTOMER);
							
							// The first record with an ID creates its list, and later ones with
							// the same ID are added to it.
							List<Customer> customers = customerPerId.get(customer.getId());
							
							if (customers == null) {
								customers = new ArrayList<>();
								customerPerId.put(customer.getId(), customers);
							}
							
							customers.add(customer);
						};
					}
				} finally {
					if (reader != null) {
						reader.close();
					}
					// The exported file is deleted after reading, even when reading fails.
					fileResult.getFile().delete();
				}
			}

			/*Interessenten*/
			context = JLCPContext.newInstance(CSVProspect.class);
			// The prospect pass mirrors the customer pass but skips companies that share ADRE or
			// prospect data, and adds to the same map.
			csvUnmarshaller = context.createUnmarshaller();
			
			for (Firma firma: this.serverContext.getDmsEngine().getFirmen()) {
				int firmaNr = firma.getFirmenNr();
				
				/*Firmen, die ADRE oder Interessenten mit einer anderen Firma gemeinsam nutzen, werden übersprungen*/
				CompanyJointlyData gemeinsameDaten = this.serverContext.getDmsEngine().getCompanyJointlyDataForCompany(firmaNr);
				
				// Same skip rule as for customers, with PROSPECT as the shared data type.
				if (gemeinsameDaten.getJoinDataWithCompany() != 0 && 
					(gemeinsameDaten.isDataJointWithCompany(DMSEngine.DataType.ADRE) || gemeinsameDaten.isDataJointWithCompany(DMSEngine.DataType.PROSPECT))) {
				
					continue;
				}
				
				CobolProxy.FileResult fileResult = this.serverContext.getDmsEngine().getCobolEngine().getCobolProxy().getProspects(firmaNr, null);
				
				try {
					try (InputStreamReader is = new InputStreamReader(new FileInputStream(fileResult.getFile()), "ISO8859-1")) {
						reader = csvUnmarshaller.unmarshall(is);
	
						CSVProspect csvProspect = null;
						Customer customer = null;
						
						while ((csvProspect = (CSVProspect) reader.read()) != null) {
							customer = new Customer();
							
							String timeStr = null;
							DecimalFormat timeFormat = new DecimalFormat("000000000");
							
							if (csvProspect.getAnlageAmDatum() != null) {
								Calendar cal = Calendar.getInstance();
								cal.setTime(csvProspect.getAnlageAmDatum());
								// Here the time field is already numeric, so there is no empty
								// check; the same ×10 and nine-digit split as for customers
								// applies.
								timeStr = timeFormat.format(csvProspect.getAnlageAmUhrzeit() * 10);
								
								cal.add(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStr.substring(0, 2)));
								cal.add(Calendar.MINUTE, Integer.parseInt(timeStr.substring(2, 4)));
								cal.add(Calendar.SECOND, Integer.parseInt(timeStr.substring(4, 6)));
								cal.add(Calendar.MILLISECOND, Integer.parseInt(timeStr.substring(6, 9)));
								
								customer.setAnlageAmDatum(cal.getTime());
							} else {
								customer.setAnlageAmDatum(new Date(0));
							}
							
							customer.setCompany(firmaNr);
							customer.setId(csvProspect.getId());
							customer.setNr(csvProspect.getNr());
							customer.setCustomerType(Customer.CustomerType.PROSPECT);
							
							List<Customer> customers = customerPerId.get(customer.getId());
							
							if (customers == null) {
								customers = new ArrayList<>();
								customerPerId.put(customer.getId(), customers);
							}
							
							customers.add(customer);
						};
					}
				} finally {
					if (reader != null) {
						reader.close();
					}
					fileResult.getFile().delete();
				}
			}
		
			/*Duplikate bereitstellen lassen und delegieren*/
			List<Customer> customerDuplicates = new ArrayList<>();
			
			// Orders by creation time, oldest first. On equal time the company given as
			// "created-firma" goes last, and others are ordered by ascending company number. For
			// example, equal times in companies 3 and 5 with created-firma 3 give the order 5, 3.
			Comparator<Customer> order = new Comparator<Customer>() {
				
				@Override
				public int compare(Customer o1, Customer o2) {
					if (o1.getAnlageAmDatum().compareTo(o2.getAnlageAmDatum()) < 0) {
						return -1;
					} else if (o1.getAnlageAmDatum().compareTo(o2.getAnlageAmDatum()) > 0){
						return 1;
					}
					
					/*Bei gleichem Datum kommt die zuletzt erstellte Firma nach hinten, sonst wird nach Firmennummer sortiert*/
					if (o1.getCompany() == newlyCreatedCompany) {
						if (o2.getCompany() == newlyCreatedCompany) {
							return 0;
						}
						
						return 1;
					} else if (o2.getCompany() == newlyCreatedCompany) {
						return -1;
					} else {
						return Integer.compare(o1.getCompany(), o2.getCompany());
					}
				}
			};
			
			// Only IDs with two or more records are handled. After sorting, the first (oldest)
			// record is kept out of the list, and every later record is reported as a duplicate.
			for (int id: customerPerId.keySet()) {
				List<Customer> customers = customerPerId.get(id);
				
				if (customers.size() > 1) {
					Collections.sort(customers, order);
					customers.remove(0); /*Ersten Eintrag herausnehmen. Das müsste der älteste sein!*/
					customerDuplicates.addAll(customers);
				}
			}
			
			logger.info("Es wurden " + customerDuplicates.size() + " Duplikate gefunden");
			
			// With no duplicates, no files are written and the DMS is not called.
			if (customerDuplicates.size() > 0) {
				// Both files use fixed names in the DMS temp folder and are deleted up front, so
				// an output file left over from an earlier run cannot be mistaken for a new
				// answer.
				Path inputFile = this.serverContext.getDmsEngine().getTmpPath().resolve("fix-duplicates-input.csv");
				Path outputFile = this.serverContext.getDmsEngine().getTmpPath().resolve("fix-duplicates-output.csv");
			
				try {
					Files.deleteIfExists(inputFile);
					Files.deleteIfExists(outputFile);
					
					// Writes a semicolon-separated file with a header and CRLF line ends. One line
					// per duplicate, for example "5;K;1234;77;<date>".
					try (BufferedWriter out = Files.newBufferedWriter(inputFile)) {
						out.write("firma;art;nr;id;anlagedatum+uhrzeit");
						out.write("\r\n");
						
						for (Customer customer: customerDuplicates) {
							out.write("" + customer.getCompany());
							out.write(";");
							out.write((customer.getCustomerType() == Customer.CustomerType.CUSTOMER ? "K" : "I"));
							out.write(";");
							out.write("" + customer.getNr());
							out.write(";");
							out.write("" + customer.getId());
							out.write(";");
							// The creation instant is written with the day-to-second pattern, so
							// the milliseconds used for sorting are not written.
							out.write(DateUtils.createDateFormat_ddMMyyyyHHmmss().format(customer.getAnlageAmDatum()));
							
							out.write("\r\n");
						}
					}
		
					try {
						// The input file is archived as a trace file in the database file store.
						// Storage errors are only logged and do not stop the correction.
						this.serverContext.getDatabaseEngine().getFileServer().createDatabaseFileBuilder()
							.from(inputFile)
							.setMediaType("text/csv")
							.withMetadata(this.serverContext.getDatabaseEngine().getFileServer().createMetadataBuilder()
											.setDirection(Metadata.Direction.Local)
											.withDescription("Übergabe an das DMS für die Korrektur von Kunden-ID-Duplikaten")
											.isTraceFile()
											.build())
							.build();
					} catch (DatabaseFileException e1) {
						logger.error("Fehler beim Speichern der Datei in der Datenbank", e1);
					}
					
					// Only file names, not full paths, are sent to the DMS method
					// "korrekturKundenIdDuplikate".
					GenericRequest request = new GenericRequest("Stammdaten::Daten", "korrekturKundenIdDuplikate");
					request.put("datei-eingabe", inputFile.getFileName().toString());
					request.put("datei-ausgabe", outputFile.getFileName().toString());
		
					this.serverContext.getDmsEngine().getCobolEngine().genericRequest(request);
					
					/*5 s auf die Ausgabe des DMS warten*/
					try {
						// Waits a fixed 5 seconds for the DMS output file. An interrupt only
						// shortens the wait.
						Thread.sleep(5000);
					} catch (InterruptedException e1) {
						/*Ist nicht Kritisch*/
					}
					
					// The correction counts as failed only when no output file exists after the
					// wait. The file's content is not checked here.
					if (!Files.exists(outputFile)) {
						throw new GenericException("Das DMS erzeugte keine Ausgabe");
					}
		
					try {
						this.serverContext.getDatabaseEngine().getFileServer().createDatabaseFileBuilder()
							.from(outputFile)
							.setMediaType("text/csv")
							.withMetadata(this.serverContext.getDatabaseEngine().getFileServer().createMetadataBuilder()
											.setDirection(Metadata.Direction.Local)
											.withDescription("Ausgabe vom DMS für die Korrektur von Kunden-ID-Duplikaten")
											.isTraceFile()
											.build())
							.build();
					} catch (DatabaseFileException e1) {
						logger.error("Fehler beim Speichern der Datei in der Datenbank", e1);
					}
				} finally {
					// Both temp files are removed in every case, after the output has been
					// archived or after any failure.
					Files.deleteIfExists(inputFile);
					Files.deleteIfExists(outputFile);
				}
			}	
			
			// Null means success with no payload, whether or not duplicates were found.
			return null;
		} catch (CobolRuntimeException e) {
			// All data-access failure types are reported with the same message, with the cause
			// attached.
			throw new GenericException("Fehler bei der Abfrage der Daten", e);
		} catch (IOException e) {
			throw new GenericException("Fehler bei der Abfrage der Daten", e);
		} catch (CSVProcessingException e) {
			throw new GenericException("Fehler bei der Abfrage der Daten", e);
		} catch (CompanyJointlyDataException e) {
			throw new GenericException("Fehler bei der Abfrage der Daten", e);
		}
	}
}
