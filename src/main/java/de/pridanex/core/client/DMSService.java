/*
 * Decodes protobuf requests by numeric method id and answers each with a serialized protobuf
 * response. processMessage sends each id to a private handler. Session handlers (login, logout,
 * connect, reconnect, application start and close, file handle operations) look up the client
 * session bound to the connection and publish it in a thread-local for the length of the call.
 * Property handlers read, upsert and delete rows of clt_property, and getFirmen lists the
 * companies known to the DMS data access object. uploadVariousData zips files below the DMS base
 * path and pushes the archive in fixed-size chunks to a remote SOAP customer service through a
 * client that is built lazily once and then reused.
 */
package de.pridanex.core.client;

import com.google.protobuf.InvalidProtocolBufferException;

import de.pridanex.api.auth.AuthentificationException;
import de.pridanex.api.client.LoginSession;
import de.pridanex.api.comm.endpoint.CommEngine;
import de.pridanex.api.comm.endpoint.ConnectionSession;
import de.pridanex.api.comm.endpoint.ServiceException;
import de.pridanex.api.comm.endpoint.message.InflowMessage;
import de.pridanex.api.comm.endpoint.service.Service;
import de.pridanex.api.comm.endpoint.service.ServiceMethod;
import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.license.LicenseException;
import de.pridanex.core.ServerContext;
import de.pridanex.core.client.service.ChunkedFileDataSource;
import de.pridanex.core.db.DatabaseEngine;
import de.pridanex.core.dms.DMSEngine;
import de.pridanex.core.utils.MonitoringSSLSocketAdapter;
import de.pridanex.core.utils.SSLUtils;
import de.pridanex.core.utils.Utils;
import de.pridanex.services.Customer;
import de.pridanex.services.CustomerService;
import de.pridanex.services.customer.types.LoginRequest;
import de.pridanex.services.customer.types.LoginResponse;
import de.pridanex.services.customer.types.LogoutRequest;
import de.pridanex.services.customer.types.ObjectFactory;
import de.pridanex.services.customer.types.StartUploadDataRequest;
import de.pridanex.services.customer.types.UploadDataRequest;
import de.pridanex.services.types.DownloadInformation;
import de.pridanex.services.types.ServiceFault;
import de.pridanex.shared.security.DMSUser;
import de.pridanex.shared.security.User;
import de.pridanex.shared.security.UserRole;
import de.fernausoft.commons.ProgressListener;
import de.bravania.shared.communication.service.server.DMSServiceMessages;
import de.bravania.shared.communication.service.server.DMSServiceStatics;
import de.bravania.shared.dto.LoginInfosDto;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;

import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.log4j.Logger;
import org.javatuples.Pair;

public class DMSService implements Service, DMSServiceStatics
{
	private static Logger logger = Logger.getLogger(DMSService.class);
	
	/** Größe eines Chunks in Byte, in welche das Archiv für das Daten-Upload geteilt wird */
	private static final int CHUNK_SIZE = 1000000; //1MB
	
	/**
	 * Each id here must match a case label in processMessage. Ids 2 to 5 are still listed, but the
	 * dispatcher rejects them with code -10.
	 */
	private static final ServiceMethod[] serviceMethods = new ServiceMethod[] 
	{
		new ServiceMethod(1, 	                                                  "getFirmen", 	          "Liefert eine Liste der eingerichteten Firmen im System"),
		new ServiceMethod(2, 	                                                  "authenticateDMSUser",  "Authentifiziert einen DMSUser"),
		new ServiceMethod(3, 	                                                  "authenticateFibuUser", "Authentifiziert einen FibuUser"),
		new ServiceMethod(4, 	                                                  "loginDMSUser", 	      "Loggt einen DMSUser ein"),
		new ServiceMethod(5, 	                                                  "loginFibuUser", 	      "Loggt einen FibuUser ein"),
		new ServiceMethod(6, 	                                                  "logoutUser", 	      "Loggt den angegebenen User aus"),
		new ServiceMethod(7, 	                                                  "getClientProperty",    "Fragt eine Clienteinstellung ab"),
		new ServiceMethod(8, 	                                                  "setClientProperty",    "Setzt eine Clienteinstellung"),
		new ServiceMethod(9, 	                                                  "deleteClientSetting",  "Löscht eine Clienteinstellung"),
		new ServiceMethod(10, 	                                                  "uploadVariousData", 	  "Übertragen von beliebigen Daten an Musterfirma"),
		new ServiceMethod(11, 	                                                  "connect", 	          "Initiale Verbindungsanfrage an den Server senden"),
		new ServiceMethod(12, 	                                                  "reconnect", 	          "Neuverbindung einer vormals unterbrochenen Verbindung"),
		new ServiceMethod(13, 	                                                  "applicationStart", 	  "Die angegebene Anwendung wurde gestartet"),
		new ServiceMethod(14, 	                                                  "applicationClose", 	  "Die angegebene Anwendung wurde geschlossen"),
		new ServiceMethod(15, 	                                                  "login", 	              "Loggt einen DMS User in das Programm ein (Start des Hauptmenüs)"),
		new ServiceMethod(16, 	                                                  "fileHandleOperations", "Überträgt eine oder mehrere Dateioperationen zum Server um diese in der korrespondierenden ApplicationSession zu setzen"),
	};
	
	private DMSEngine dmsEngine;
	private ClientEngine clientEngine;
	private DatabaseEngine databaseEngine;
	private ServerContext serverContext;
	
	/** der Service, über welchen die Verbindung zu den Kunden-Web-Services erfolgt*/
	private Customer service;
	/**
	 * Built on first use by getCustomerService and kept for the life of this instance, so endpoint
	 * choice and TLS settings are fixed at the first upload.
	 */
	private CustomerService customerService;
	/**
	 * Factories for the request and type objects that uploadVariousData sends to the customer web
	 * service.
	 */
	private ObjectFactory customerServiceObjectFactory;
	private de.pridanex.services.types.ObjectFactory servicesTypesObjectFactory;
	
	/**
	 * Engine references are taken from the server context once here; the handlers use these
	 * captured references rather than asking the context again.
	 */
	public DMSService(ClientEngine endpointEngine, ServerContext serverContext)
	{
		this.clientEngine = endpointEngine;
		this.serverContext = serverContext;
		this.dmsEngine = serverContext.getDmsEngine();
		this.databaseEngine = serverContext.getDatabaseEngine();
		this.customerServiceObjectFactory = new ObjectFactory();
		this.servicesTypesObjectFactory = new de.pridanex.services.types.ObjectFactory();
	}

	@Override
	public String getServiceName() 
	{
		return "DMSService";
	}

	@Override
	public ServiceMethod[] getServiceMethods() 
	{
		return serviceMethods;
	}

	/**
	 * Each case parses message.getData() into the request type for that id, calls the handler and
	 * returns the serialized response. For example, targetMethod 9 parses a
	 * DeleteClientPropertyRequest and returns an EmptyResponse as bytes. Unknown ids are logged
	 * and raise code -10, as do the retired ids 2 to 5.
	 */
	@Override
	public byte[] processMessage(CommEngine commEngine, ConnectionSession session, short targetMethod, InflowMessage message)
			throws ServiceException
	{
		try
		{
			DMSServiceMessages.GetFirmenRequest getFirmenRequest;
			DMSServiceMessages.ReconnectRequest reconnectRequest;
			DMSServiceMessages.ApplicationStartRequest applicationStartRequest;
			DMSServiceMessages.ApplicationCloseRequest applicationCloseRequest;
			DMSServiceMessages.LoginRequest loginRequest;
			DMSServiceMessages.FileHandleOperationsRequest fileHandleOperationsRequest;

			switch (targetMethod)
			{
    			case 1:
    				getFirmenRequest = DMSServiceMessages.GetFirmenRequest.parseFrom(message.getData());
    				return getFirmen(getFirmenRequest).toByteArray();
    				
    			case 2:
    				throw new ServiceException(-10, "Method is deprecated: " + targetMethod);
    				
    			case 3:
    				throw new ServiceException(-10, "Method is deprecated: " + targetMethod);
    				
    			case 4:
    				throw new ServiceException(-10, "Method is deprecated: " + targetMethod);
    				
    			case 5:
    				throw new ServiceException(-10, "Method is deprecated: " + targetMethod);
    			
    			case 6:
    				DMSServiceMessages.LogoutUserRequest logoutUserRequest = DMSServiceMessages.LogoutUserRequest.parseFrom(message.getData());
    				return logoutUser(logoutUserRequest, session).toByteArray();
    				
    			case 7:
    				DMSServiceMessages.GetClientPropertyRequest getClientPropertyRequest = DMSServiceMessages.GetClientPropertyRequest.parseFrom(message.getData());
    				return getClientProperty(getClientPropertyRequest, session).toByteArray();
    				
    			case 8:
    				DMSServiceMessages.SetClientPropertyRequest setClientPropertyRequest = DMSServiceMessages.SetClientPropertyRequest.parseFrom(message.getData());
    				return setClientProperty(setClientPropertyRequest, session).toByteArray();
    				
    			case 9:
    				DMSServiceMessages.DeleteClientPropertyRequest deleteClientPropertyRequest = DMSServiceMessages.DeleteClientPropertyRequest.parseFrom(message.getData());
    				return deleteClientProperty(deleteClientPropertyRequest, session).toByteArray();
    				
    			case 10:
    				DMSServiceMessages.UploadVariousDataRequest uploadVariousDataRequest = DMSServiceMessages.UploadVariousDataRequest.parseFrom(message.getData());
    				return uploadVariousData(uploadVariousDataRequest, session).toByteArray();
    				
    			case 11:
    				DMSServiceMessages.ConnectRequest connectRequest = DMSServiceMessages.ConnectRequest.parseFrom(message.getData());
    				return connect(connectRequest, session).toByteArray();
    				
    			case 12:
    				reconnectRequest = DMSServiceMessages.ReconnectRequest.parseFrom(message.getData());
    				return reconnect(reconnectRequest, session).toByteArray();
    				
    			case 13:
    				applicationStartRequest = DMSServiceMessages.ApplicationStartRequest.parseFrom(message.getData());
    				return applicationStart(applicationStartRequest, session).toByteArray();
    				
    			case 14:
    				applicationCloseRequest = DMSServiceMessages.ApplicationCloseRequest.parseFrom(message.getData());
    				return applicationClose(applicationCloseRequest, session).toByteArray();
    				
    			case 15:
    				loginRequest = DMSServiceMessages.LoginRequest.parseFrom(message.getData());
    				return login(loginRequest, session).toByteArray();
    				
    			case 16:
    				fileHandleOperationsRequest = DMSServiceMessages.FileHandleOperationsRequest.parseFrom(message.getData());
    				return fileHandleOperations(fileHandleOperationsRequest, session).toByteArray();
    				
    			default:
    				logger.error("Unknown Target-Method: " + targetMethod);
    				throw new ServiceException(-10, "Unbekannte Methode: " + targetMethod);
			}
		}
		catch(InvalidProtocolBufferException e)
		{
			// Only protobuf decoding errors are translated here, into code -20 carrying the parser
			// message; ServiceExceptions thrown by the handlers pass through unchanged.
			throw new ServiceException(-20, "Falscher oder unbekannter Parameter: " + e.getLocalizedMessage());
		}
		catch(ServiceException se)
		{
			throw se;
		}
	}

	/**
	 * Creates the generated service locator on first use. It is not synchronized itself, but its
	 * only callers in this class run inside the synchronized getCustomerService.
	 */
	private Customer getService() 
	{
		if(service == null)
			service = new Customer();
		return service;
	}
	
	/**
	 * Builds the SOAP port once under the instance lock, so two concurrent uploads cannot each
	 * create and configure their own port.
	 */
	private synchronized CustomerService getCustomerService()
	{
		if(customerService == null)
		{
			TLSClientParameters tlsParams = new TLSClientParameters();
			tlsParams.setSSLSocketFactory(new MonitoringSSLSocketFactory(SSLUtils.getSSLSocketFactory()));
			
			
			//making customerService
			switch(serverContext.getServiceEndpointType())
			{
				// DEV and QA use the local test endpoint, with the internal trust manager set up
				// in its test mode and the certificate common-name check turned off so a
				// certificate whose name differs from the host is accepted.
				case DEV:
				case QA:
				{
					customerService = getService().getLocalSSLTestCustomer();
					
					serverContext.getHttpServerEngine().configureSOAPClientWitInternalTrustManager(customerService, true);
					
					tlsParams.setDisableCNCheck(true);
					break;
				}
				// Every other endpoint type, including any type added later, goes to the live
				// endpoint and keeps the common-name check.
				default:
				{
					customerService = getService().getLiveCustomer();
					
					serverContext.getHttpServerEngine().configureSOAPClientWitInternalTrustManager(customerService);
					break;
				}
			}

			//Configuration, die für eigene Server nötig ist, wird vorgenommen
			SSLUtils.FurtherConfigureSOAPClientForOwnServers(customerService);
			
			// The TLS parameters, with the monitoring socket factory, are set on the CXF HTTP
			// conduit as the last step, after the endpoint-specific and own-server configuration
			// has run.
			Client client = ClientProxy.getClient(customerService);
			HTTPConduit http = (HTTPConduit) client.getConduit();
			// TLS Client Parameter (mit der erstellten SSLSocketFactory) werden dem HttpConduit gesetzt
			http.setTlsClientParameters(tlsParams);
		}
		
		return customerService;
	}
	
	
	/**
	 * Copies number and label of each Firma into the response in DAO order. The request carries
	 * nothing that is read, and an empty company list gives an empty response.
	 */
	private DMSServiceMessages.GetFirmenResponse getFirmen(DMSServiceMessages.GetFirmenRequest request) throws ServiceException
	{
		List<Firma> firmen = dmsEngine.getDmsDAO().getFirmen();
		
		DMSServiceMessages.GetFirmenResponse.Builder respBuilder = DMSServiceMessages.GetFirmenResponse.newBuilder();
		
		for(Firma firma : firmen)
		{
			respBuilder.addFirmen(DMSServiceMessages.GetFirmenResponse.Firma.newBuilder()
				.setFirmenNr(firma.getFirmenNr())
				.setBezeichnung(firma.getBezeichnung())
				.build());
		}
		
		return respBuilder.build();
	}
	
	private DMSServiceMessages.LoginResponse login(DMSServiceMessages.LoginRequest request, ConnectionSession connectionSession) throws ServiceException
	{
		try
		{
			// The client session is stored in the ClientSessionImpl thread-local before the login
			// call so code reached from clientSession.login can find it; the finally block removes
			// it so a pooled thread later serving another connection does not keep it.
			ClientSessionImpl clientSession = (ClientSessionImpl) clientEngine.getClientSessionForConnectionSession(connectionSession);
			ClientSessionImpl.CurrentClientSession.set(clientSession);
			
			if (clientSession == null)
				throw new ServiceException("Die ClientSession für diese Verbindung konnte nicht gefunden werden");
			
			DMSServiceMessages.LoginResponse.Builder builder = DMSServiceMessages.LoginResponse.newBuilder();
			Pair<LoginSession, LoginInfosDto> loginResult = clientSession.login(
					request.getUsername(), 
					request.getPassword(), 
					request.getFirma(), 
					request.getProgramUid(), 
					request.getDmsSessionId(), 
					request.getClientPort());
			
			User user = loginResult.getValue0().getUser();
			// Reports the id of the first application session in the new login session's list.
			int applicationSessionId = loginResult.getValue0().getApplicationSessions().get(0).getApplicationSessionId();
			
			builder.setUsername(user.getName());
			// The admin flag is true for the Admin and SuperAdmin roles and false for every other
			// role.
			builder.setAdmin(user.getUserRole() == UserRole.Admin || user.getUserRole() == UserRole.SuperAdmin);
			builder.setLoginSessionId(loginResult.getValue0().getSessionId());
			builder.setApplicationSessionId(applicationSessionId);
			// Login infos and employee data are optional: each is sent as a JSON string only when
			// present, so clients must check whether the field was set.
			if(loginResult.getValue1() != null)
				builder.setLoginInfos(loginResult.getValue1().toJSON().toString());
			if(loginResult.getValue0().getMitarbeiter() != null)
				builder.setMitarbeiter(loginResult.getValue0().getMitarbeiter().toJSON().toString());
			
			return builder.build();
		}
		catch(AuthentificationException e)
		{
			// Authentication failures map to code 100, while license failures keep their own error
			// code and plain message.
			throw new ServiceException(100, e.getLocalizedMessage(), e);
		}
		catch(LicenseException e)
		{
			throw new ServiceException(e.getErrorCode(), e.getPlainMessage(), e);
		}
		finally
		{
			ClientSessionImpl.CurrentClientSession.remove();
		}
	}
	
	/**
	 * Finds the client session in the same way as login and ends the login session whose id the
	 * request names; success returns an empty response.
	 */
	private DMSServiceMessages.EmptyResponse logoutUser(DMSServiceMessages.LogoutUserRequest request, ConnectionSession session) throws ServiceException
	{
		try
		{
			ClientSessionImpl clientSession = (ClientSessionImpl) clientEngine.getClientSessionForConnectionSession(session);
			ClientSessionImpl.CurrentClientSession.set(clientSession);
			
			if (clientSession == null)
				throw new ServiceException("Die ClientSession für diese Verbindung konnte nicht gefunden werden");
			
			clientSession.logout(request.getLoginSessionId());
			
			return DMSServiceMessages.EmptyResponse.newBuilder().build();
		}
		finally 
		{
			ClientSessionImpl.CurrentClientSession.remove();
		}
	}

	/**
	 * The user comes from the login session when the request names one, otherwise from the
	 * explicit username and firma fields. If the session's user is not a DMSUser, the company code
	 * stays 0, so the lookup runs against firma 0.
	 */
	private DMSServiceMessages.GetClientPropertyResponse getClientProperty(
			DMSServiceMessages.GetClientPropertyRequest request,
			ConnectionSession session) throws ServiceException
	{
		String username = null;
		int companyCode = 0;
		if(request.hasLoginSessionId())
		{
			//User wird über angegebene LoginSession ermittelt
			User user = clientEngine.getLoginSession(session, request.getLoginSessionId()).getUser();
			username = user.getName();
			if(user instanceof DMSUser)
			{
				DMSUser dmsUser = (DMSUser) user;
				companyCode = dmsUser.getFirma();
			}
		}
		else
		{
			//User wird explizit angegeben
			username = request.getUsername();
			companyCode = request.getFirma();
		}
		
		DMSServiceMessages.GetClientPropertyResponse.Builder response = DMSServiceMessages.GetClientPropertyResponse.newBuilder();
		Connection c = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		
		// A missing hostname means a host-independent property. The query then uses IS NULL,
		// because SQL "= NULL" never matches, and has only four placeholders. With host "pc1" it
		// adds "hostname = ?" and binds "pc1" at index 5.
		String host = request.hasHostname() ? request.getHostname() : null;
		String property_module = request.getPropertyModule();
		String property_key = request.getPropertyKey();

		try
		{
			c = databaseEngine.getConnection();
			
			ps = c.prepareStatement("SELECT id, property_value, lastchange FROM clt_property WHERE username = ? " + 
	            "   AND firma = ? " +
	            "   AND property_module = ? " +
	            "   AND property_key = ? " +
				"  AND hostname " + ((host == null)? "IS NULL" : " = ?"));
			ps.setString(1, username);
			ps.setInt(2, companyCode);
			ps.setString(3, property_module);
			ps.setString(4, property_key);
			if(host != null)
				ps.setString(5, host);
			rs = ps.executeQuery();
			
			// Only the first matching row is used. With no match the response goes back with id,
			// value and lastchange unset; lastchange is sent as epoch milliseconds.
			if(rs.next())
			{
				response.setId(rs.getInt(1));
				response.setPropertyValue(rs.getString(2));
				response.setLastchange(rs.getTimestamp(3).getTime());
			}
			
			return response.build();
		}
		catch(SQLException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
		finally
		{
			databaseEngine.closeResources(rs, ps, c);
		}
	}

	/**
	 * Works as an upsert keyed on user, firma, module, key and hostname: an existing row gets its
	 * value and lastchange updated by id, otherwise a new row is inserted with lastchange set to
	 * NOW().
	 */
	private DMSServiceMessages.EmptyResponse setClientProperty(DMSServiceMessages.SetClientPropertyRequest request, ConnectionSession session) throws ServiceException
	{
		String username = null;
		int companyCode = 0;
		if(request.hasLoginSessionId())
		{
			//User wird über angegebene LoginSession ermittelt
			User user = clientEngine.getLoginSession(session, request.getLoginSessionId()).getUser();
			username = user.getName();
			if(user instanceof DMSUser)
			{
				DMSUser dmsUser = (DMSUser) user;
				companyCode = dmsUser.getFirma();
			}
		}
		else
		{
			//User wird explizit angegeben
			username = request.getUsername();
			companyCode = request.getFirma();
		}
		
		DMSServiceMessages.EmptyResponse response = DMSServiceMessages.EmptyResponse.newBuilder().build();
		Connection c = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		String host = request.hasHostname() ? request.getHostname() : null;
		String property_value = request.getPropertyValue();
		String property_module = request.getPropertyModule();
		String property_key = request.getPropertyKey();
		
		try
		{
			c = databaseEngine.getConnection();
		
			ps = c.prepareStatement("SELECT id " + 
					"FROM clt_property " +
					"WHERE username = ? " +
					"   AND firma = ? " +
					"   AND property_module = ? "+
					"  AND property_key = ? "+
					"  AND hostname " + ((host == null)? "IS NULL" : " = ?"));
			ps.setString(1, username);
			ps.setInt(2, companyCode);
			ps.setString(3, property_module);
			ps.setString(4, property_key);
			if(host != null)
				ps.setString(5, host);
			
			rs = ps.executeQuery();
			if(rs.next())
			{
				int id = rs.getInt(1);
				// The lookup result set and statement are closed before ps is reused on the same
				// connection, because the finally block closes only the last ps and the
				// connection.
				databaseEngine.closeResources(rs, ps);
				
				ps = c.prepareStatement("UPDATE clt_property SET property_value = ?, lastchange = NOW() WHERE id = ? ");
				ps.setString(1, property_value);
				ps.setInt(2, id);
				ps.executeUpdate();
			}
			else
			{
				databaseEngine.closeResources(rs, ps);
				
				ps = c.prepareStatement("INSERT INTO clt_property (username, firma, hostname, property_module, property_key, property_value, lastchange) VALUES (?, ?, ?, ?, ?, ?, NOW())");
				ps.setString(1, username);
				ps.setInt(2, companyCode);
				
				// An absent hostname is stored as SQL NULL, which is what the IS NULL condition in
				// the read, update lookup and delete queries matches.
				if(host == null)
					ps.setNull(3, Types.NULL);
				else
					ps.setString(3, host);
				
				ps.setString(4, property_module);
				ps.setString(5, property_key);
				ps.setString(6, property_value);
				ps.executeUpdate();
			}
		}
		catch(SQLException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
		finally
		{
			databaseEngine.closeResources(ps, c);
		}

		return response;
	}

	/**
	 * Works out user and company in the same way as the other property handlers, then hands the
	 * open connection to the overload below. The number of deleted rows is not checked, so
	 * deleting a property that does not exist still succeeds.
	 */
	private DMSServiceMessages.EmptyResponse deleteClientProperty(DMSServiceMessages.DeleteClientPropertyRequest request, ConnectionSession session) throws ServiceException
	{
		String username = null;
		int companyCode = 0;
		if(request.hasLoginSessionId())
		{
			//User wird über angegebene LoginSession ermittelt
			User user = clientEngine.getLoginSession(session, request.getLoginSessionId()).getUser();
			username = user.getName();
			if(user instanceof DMSUser)
			{
				DMSUser dmsUser = (DMSUser) user;
				companyCode = dmsUser.getFirma();
			}
		}
		else
		{
			//User wird explizit angegeben
			username = request.getUsername();
			companyCode = request.getFirma();
		}
		
		DMSServiceMessages.EmptyResponse response = DMSServiceMessages.EmptyResponse.newBuilder().build();
		Connection c = null;
		
		String host = request.hasHostname() ? request.getHostname() : null;
		String property_key = request.getPropertyKey();
		String property_module = request.getPropertyModule();
		
		try
		{
			c = databaseEngine.getConnection();
			deleteClientProperty(c, username, host, companyCode, property_module, property_key);
		}
		catch(SQLException e)
		{
			throw new ServiceException(e.getMessage(), e);
		}
		finally 
		{
			databaseEngine.closeResources(c);
		}
		
		return response;
	}

	/**
	 * Builds a zip of the requested files, sends it to the remote customer service in chunks, and
	 * reports packing and errors on the client's progress channel. Errors are logged, reported as
	 * faults on that channel and rethrown as ServiceException.
	 */
	private DMSServiceMessages.EmptyResponse uploadVariousData(DMSServiceMessages.UploadVariousDataRequest request, ConnectionSession connectionSession) throws ServiceException
	{
		DMSServiceMessages.EmptyResponse response = DMSServiceMessages.EmptyResponse.newBuilder().build();
		
		int progressChannelId = request.getProgressChannelId();
		ProgressAdapter progressAdapter = new ProgressAdapter(progressChannelId, connectionSession);
		
		File relativeBasepath = dmsEngine.getDmsBasePath();
		// The optional basePath narrows the root that archive entries are made relative to. It
		// must be an existing directory inside the DMS base path, so "../other" or a missing
		// folder fails with code 131.
		if(request.hasBasePath())
		{
			relativeBasepath = new File(relativeBasepath, request.getBasePath());
			if(!relativeBasepath.isDirectory() || !isInsideDirectory(dmsEngine.getDmsBasePath(), relativeBasepath))
				throw new ServiceException(131, "Der angegebene Basispfad wurde nicht gefunden, oder ist kein Verzeichnis: " + request.getBasePath());
		}
		
		List<File> files = new ArrayList<File>();
		// Each listed file is resolved against the DMS base path, not against relativeBasepath.
		// When the platform separator is '/', backslashes are turned into slashes, so "a\b.pdf"
		// becomes "a/b.pdf". Files outside the base or missing are logged and skipped rather than
		// failing the request, so the archive may contain fewer files than were asked for.
		for(String file : request.getFilesList())
		{
			if(File.separatorChar == '/')
				file = file.replace('\\', '/');
			File fileToAdd = new File(dmsEngine.getDmsBasePath(), file);
			if(!isInsideDirectory(dmsEngine.getDmsBasePath(), fileToAdd))
				logger.warn("Die angegebene Datei " + fileToAdd.getAbsolutePath() + " liegt außerhalb des DMS-Verzeichnisses");
			else if(fileToAdd.exists())
				files.add(fileToAdd);
			else
				logger.warn("Die angegebene Datei " + fileToAdd.getAbsolutePath() + " existiert nicht");
		}
		
		File archiv = null;
		// Set only after the remote logout succeeds; the finally block deletes source files only
		// in that case.
		boolean transferred = false;
		try
		{
			// The temporary archive goes into the server tmp directory and is deleted in the
			// finally block whether or not the transfer worked.
			archiv = File.createTempFile("upload", ".zip", serverContext.getTmpDir());

			//Prozess-Anzeige für Client starten
			progressAdapter.start(2);
			
			//Datenarchiv wird erstellt
			ProgressListener listener = new ProgressListener()
			{
				@Override
				public void setProgress(long minimum, long maximum, long value, String valueText)
				{
					// Packing progress is reported as step 1 of the two started above, passing
					// through the bounds and value that createArchive supplies.
					progressAdapter.progress(1, "Packen der Daten", false, minimum, maximum, value, valueText);
				}
			};
			Utils.createArchive(archiv, files.toArray(new File[0]), relativeBasepath, listener);
			
			// Ceiling division: a 2500000-byte archive gives 2 full chunks plus a remainder of
			// 500000, so 3; exactly 2000000 bytes gives 2; an empty file gives 0.
			int chunksToSend = (int)(archiv.length() / CHUNK_SIZE);
			if(archiv.length() % CHUNK_SIZE != 0)
				chunksToSend++;
			
			//MonitoringSSLSocketAdapter über Größe des Archivs und den Clientanzeiger zum senden informieren
			MyOutputStreamWriteListener streamListener = new MyOutputStreamWriteListener(archiv.length(), progressAdapter, chunksToSend);
			// The listener is registered through a static method on the socket adapter and removed
			// again in the finally block on every path.
			MonitoringSSLSocketAdapter.SetOutputStreamWriteListener(streamListener);
			
			//CustomerService-WebService wird angesprochen...
			CustomerService service = getCustomerService();
			
			
			// The remote session is opened with the DMS customer number and key; its session id is
			// then sent on the start, on every chunk and on the logout request.
			LoginRequest loginRequest = customerServiceObjectFactory.createLoginRequest();
			loginRequest.setCustomerNumber(serverContext.getDmsEngine().getDmsDAO().getDmsKdnr());
			loginRequest.setCustomerKey(serverContext.getDmsEngine().getDmsDAO().getDmsKey());
			LoginResponse loginResponse = service.login(loginRequest);
			String sessionId = loginResponse.getSessionId();
			
			StartUploadDataRequest startUploadDataRequest = customerServiceObjectFactory.createStartUploadDataRequest();
			// The file information describes the whole archive, giving its size in bytes, its
			// temporary name and its last-modified time; the transfer type is sent as 0.
			DownloadInformation fileInformation = servicesTypesObjectFactory.createDownloadInformation();
			fileInformation.setSize(archiv.length());
			fileInformation.setFileName(archiv.getName());
			fileInformation.setFileDate(new Date(archiv.lastModified()));
			
			startUploadDataRequest.setSessionId(sessionId);
			startUploadDataRequest.setFileInformation(fileInformation);
			startUploadDataRequest.setTransferType(0);
			service.startUploadData(startUploadDataRequest);
			
			ChunkedFileDataSource dataSource = new ChunkedFileDataSource(archiv, CHUNK_SIZE);
			// Each pass wraps the same chunked data source in a new DataHandler and sends one
			// upload request; the loop stops once the data source reports no more data.
			while(dataSource.dataAvailable())
			{
				UploadDataRequest uploadRequest = customerServiceObjectFactory.createUploadDataRequest();
				uploadRequest.setSessionId(sessionId);
				uploadRequest.setData(new DataHandler(dataSource));
				service.uploadData(uploadRequest);
			}
			LogoutRequest logoutRequest = customerServiceObjectFactory.createLogoutRequest();
			logoutRequest.setSessionId(sessionId);
			service.logout(logoutRequest);
			transferred = true;
		}
		catch(IOException e)
		{
			// Local I/O failures, while packing or sending, are logged, reported to the client
			// with the stack text, and rethrown.
			logger.error("Fehler beim Versenden der Daten an Musterfirma: " + e.getMessage(), e);
			progressAdapter.fault("Fehler beim Versenden der Daten an Musterfirma: " + e.getMessage(), Utils.toString(e));
			throw new ServiceException("Fehler beim Dateitransfer: " + e.getMessage(), e);
		}
		catch(de.pridanex.services.ServiceException e)
		{
			// Remote service faults put their fault string in the log and their fault details in
			// the client report.
			ServiceFault fault = e.getFaultInfo();
			logger.error("Fehler beim Versenden der Daten an Musterfirma: " + fault.getFaultString());
			progressAdapter.fault(e.getMessage(), fault.getFaultDetails());
			throw new ServiceException("Fehler beim Dateitransfer: " + e.getMessage(), e);
		}
		catch(RuntimeException e)
		{
			// Runtime failures are classified: connection, DNS and route problems give the user a
			// hint to check the internet connection and code 130; anything else is logged and
			// reported as a general transfer error.
			switch(Utils.checkForConnectionProblemSource(e))
			{
				case CONNECTION:
				case DNS_ERROR:
				case ROUTE_ERROR:
					progressAdapter.fault("Bitte prüfen Sie Ihre Internetverbindung oder versuchen Sie es später erneut", Utils.toString(e));
					throw new ServiceException(130, e.getLocalizedMessage());
				default:
				{
					logger.error("Fehler beim Versenden der Daten an Musterfirma: " + e.getLocalizedMessage(), e);
					progressAdapter.fault("Fehler beim Versenden der Daten an Musterfirma: " + e.getLocalizedMessage(), Utils.toString(e));
					throw new ServiceException("Fehler beim Dateitransfer: " + e.getMessage(), e);
				}
			}
		}
		finally
		{
			// Cleanup runs in this order: end the progress display, remove the stream listener,
			// delete the source files only when deleteOnFinish was asked for and the transfer
			// finished, then delete the archive. Failed deletions are ignored.
			progressAdapter.end();
			MonitoringSSLSocketAdapter.RemoveOutputStreamWriteListener();
			
			if(request.getDeleteOnFinish() && transferred)
			{
				for(File file : files)
					file.delete();
			}
			if(archiv != null)
				archiv.delete();
		}
		
		return response;
	}
	
	/**
	 * Copies the request's key/value pairs into Properties, where a later duplicate key overwrites
	 * an earlier one, and lets the client session answer with its own properties. The response
	 * lists them in propertyNames order, which includes any defaults and does not follow request
	 * order.
	 */
	private DMSServiceMessages.ConnectResponse connect(DMSServiceMessages.ConnectRequest request, ConnectionSession connectionSession) throws ServiceException
	{
		try
		{
			ClientSessionImpl clientSession = (ClientSessionImpl) clientEngine.getClientSessionForConnectionSession(connectionSession);
			ClientSessionImpl.CurrentClientSession.set(clientSession);
			if (clientSession == null)
				throw new ServiceException("Die ClientSession für diese Verbindung konnte nicht gefunden werden");
			
			Properties props = new Properties();
			List<DMSServiceMessages.KeyValue> paramsList = request.getParamsList();
			if(paramsList != null)
			{
				for (DMSServiceMessages.KeyValue keyValue : paramsList)
					props.setProperty(keyValue.getKey(), keyValue.getValue());
			}
			props = clientSession.connect(props);

			DMSServiceMessages.ConnectResponse.Builder responseBuilder = DMSServiceMessages.ConnectResponse.newBuilder();
			Enumeration<?> enu = props.propertyNames();
			while(enu.hasMoreElements())
			{
				String key = enu.nextElement().toString(); 
				responseBuilder.addParams(DMSServiceMessages.KeyValue.newBuilder()
					.setKey(key)
					.setValue(props.getProperty(key))
					.build());
			}
			
			return responseBuilder.build();
		}
		finally 
		{
			ClientSessionImpl.CurrentClientSession.remove();
		}
		
	}
	
	/**
	 * Works like connect, but the client session returns a result holding both the server
	 * properties and the ids of the login sessions still known to it; the ids are added in array
	 * order.
	 */
	private DMSServiceMessages.ReconnectResponse reconnect(DMSServiceMessages.ReconnectRequest request, ConnectionSession connectionSession) throws ServiceException
	{
		try
		{
			ClientSessionImpl clientSession = (ClientSessionImpl) clientEngine.getClientSessionForConnectionSession(connectionSession);
			ClientSessionImpl.CurrentClientSession.set(clientSession);
			if (clientSession == null)
				throw new ServiceException("Die ClientSession für diese Verbindung konnte nicht gefunden werden");
			
			Properties props = new Properties();
			List<DMSServiceMessages.KeyValue> paramsList = request.getParamsList();
			if(paramsList != null)
			{
				for (DMSServiceMessages.KeyValue keyValue : paramsList)
					props.setProperty(keyValue.getKey(), keyValue.getValue());
			}
			ReconnectResult result = clientSession.reconnect(props);
			
			props = result.getServerProperties();
			
			DMSServiceMessages.ReconnectResponse.Builder responseBuilder = DMSServiceMessages.ReconnectResponse.newBuilder();
			Enumeration<?> enu = props.propertyNames();
			while(enu.hasMoreElements())
			{
				String key = enu.nextElement().toString(); 
				responseBuilder.addParams(DMSServiceMessages.KeyValue.newBuilder()
					.setKey(key)
					.setValue(props.getProperty(key))
					.build());
			}
			
			int[] loginSessionId = result.getLoginSessionIds();
			for(int i = 0; i < loginSessionId.length; i++)
				responseBuilder.addLoginSessionId(loginSessionId[i]);
			
			return responseBuilder.build();
		}
		finally 
		{
			ClientSessionImpl.CurrentClientSession.remove();
		}
		
	}
	
	/**
	 * Registers the start of the given application under the login session and returns the new
	 * application session id made by the client session.
	 */
	private DMSServiceMessages.ApplicationStartRespose applicationStart(DMSServiceMessages.ApplicationStartRequest request, ConnectionSession connectionSession) throws ServiceException
	{
		try
		{
			ClientSessionImpl clientSession = (ClientSessionImpl) clientEngine.getClientSessionForConnectionSession(connectionSession);
			ClientSessionImpl.CurrentClientSession.set(clientSession);
			if (clientSession == null)
				throw new ServiceException("Die ClientSession für diese Verbindung konnte nicht gefunden werden");
			
			int aplicationSessionId = clientSession.applicationStart(request.getLoginSessionId(), request.getApplicationId());
			
			return DMSServiceMessages.ApplicationStartRespose.newBuilder().setApplicationSessionId(aplicationSessionId).build();
		}
		finally 
		{
			ClientSessionImpl.CurrentClientSession.remove();
		}
	}
	
	/**
	 * Reports the application session as closed, passing the client's close reason on to the
	 * client session.
	 */
	private DMSServiceMessages.EmptyResponse applicationClose(DMSServiceMessages.ApplicationCloseRequest request, ConnectionSession connectionSession) throws ServiceException
	{
		try
		{
			ClientSessionImpl clientSession = (ClientSessionImpl) clientEngine.getClientSessionForConnectionSession(connectionSession);
			ClientSessionImpl.CurrentClientSession.set(clientSession);
			if (clientSession == null)
				throw new ServiceException("Die ClientSession für diese Verbindung konnte nicht gefunden werden");
			
			clientSession.applicationClosed(request.getLoginSessionId(), request.getApplicationSessionId(), request.getCloseReason());
			
			return DMSServiceMessages.EmptyResponse.newBuilder().build();
		}
		finally 
		{
			ClientSessionImpl.CurrentClientSession.remove();
		}
	}
	
	/**
	 * Passes the whole list of file handle operations to the client session, which applies them to
	 * the named application session.
	 */
	private DMSServiceMessages.EmptyResponse fileHandleOperations(DMSServiceMessages.FileHandleOperationsRequest request, ConnectionSession connectionSession) throws ServiceException
	{
		try
		{
			ClientSessionImpl clientSession = (ClientSessionImpl) clientEngine.getClientSessionForConnectionSession(connectionSession);
			ClientSessionImpl.CurrentClientSession.set(clientSession);
			if (clientSession == null)
				throw new ServiceException("Die ClientSession für diese Verbindung konnte nicht gefunden werden");
			
			clientSession.applyFileHandleOperations(request.getLoginSessionId(), request.getApplicationSessionId(), request.getFileHandleOperationsList());
			
			return DMSServiceMessages.EmptyResponse.newBuilder().build();
		}
		finally 
		{
			ClientSessionImpl.CurrentClientSession.remove();
		}
	}
	
	/**
	 * Canonical paths resolve ".", ".." and symbolic links before comparing. The separator is
	 * appended so "/data/dms2/x" is not taken as inside "/data/dms", and the base itself counts as
	 * inside. An IOException while resolving returns false, so the path is treated as outside.
	 */
	private static boolean isInsideDirectory(File base, File file)
	{
		try
		{
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.equals(basePath) || filePath.startsWith(prefix);
		}
		catch(IOException e)
		{
			return false;
		}
	}
	
	/**
	 * The caller owns the connection and closes it; this method closes only its own statement. It
	 * uses the same hostname rule as the queries above: IS NULL when host is null, otherwise a
	 * fifth bound parameter.
	 */
	private void deleteClientProperty(Connection c, String user, String host, int companyCode, String property_module, String property_key) throws ServiceException, SQLException
	{
		PreparedStatement ps = null;

		ps = c.prepareStatement("DELETE FROM clt_property WHERE username = ? " +
				"   AND firma = ? " +
				"   AND property_module = ? "+
				"  AND property_key = ? "+
				"  AND hostname " + ((host == null)? "IS NULL" : " = ?"));
		
		try
		{
			ps.setString(1, user);
			ps.setInt(2, companyCode);
			ps.setString(3, property_module);
			ps.setString(4, property_key);
			if(host != null)
				ps.setString(5, host);

			ps.executeUpdate();
		}
		finally
		{
			ps.close();
		}
	}
}
