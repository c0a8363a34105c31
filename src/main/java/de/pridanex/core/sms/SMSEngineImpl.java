/*
 * Provides the SMS engine: it forwards single and mass SMS to a SOAP web service and manages
 * stored SMS text presets through generic servlet requests. The constructor registers the engine
 * for configuration changes, initEngine registers it as generic servlet "smsengine", and
 * startEngine schedules an hourly appointment reminder job and a daily birthday job that both get
 * this engine. Preset data lives in a group table and an entry table, and every query is filtered
 * by the company code of the logged-in DMS user. Both send methods check the license, force the
 * test flag in a test environment, add credentials from the DMS registration and turn SOAP faults
 * into SMSException. The SOAP client is created on first use and then reused.
 */
package de.pridanex.core.sms;

import de.pridanex.api.client.LoginSession;
import de.pridanex.api.cron.StaticCronTaskIntervall;
import de.pridanex.core.ServerContext;
import de.pridanex.core.ServerProperties;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.config.ConfigurationListener;
import de.pridanex.core.db.DatabaseEngine;
import de.pridanex.core.dms.DMSRuntimeException;
import de.pridanex.core.engine.AbstractServerEngine;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.engine.EngineState;
import de.pridanex.core.engine.StateException;
import de.pridanex.core.generic.GenericServlet;
import de.pridanex.core.generic.GenericServletParameter;
import de.pridanex.core.generic.JSONMethodResponse;
import de.pridanex.core.utils.SSLUtils;
import de.pridanex.services.SMS;
import de.pridanex.services.SMSService;
import de.pridanex.services.ServiceException;
import de.pridanex.services.sms.types.ObjectFactory;
import de.pridanex.services.sms.types.SendMassSMSReceiver;
import de.pridanex.services.sms.types.SendMassSMSRequest;
import de.pridanex.services.sms.types.SendSMSRequest;
import de.pridanex.services.types.AuthentificationCredentials;
import de.pridanex.services.types.ServiceFault;
import de.pridanex.shared.security.DMSUser;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;
import de.bravania.shared.communication.generic.server.sms.SMSServiceConstants;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * Implementation der Engine für die SMS
 */
public class SMSEngineImpl extends AbstractServerEngine implements ConfigurationListener, SMSEngine, GenericServlet, SMSServiceConstants {

    /**
     * Class logger for trace dumps of send parameters, database errors and send failures.
     */
    private static final Logger logger = Logger.getLogger(SMSEngineImpl.class);

    /**
     * Table names are concatenated into the SQL strings; groups carry company_code, while entries
     * reach a company only through sms_preset_group_id.
     */
    private static String TABLE_GROUP = "sms_preset_group";
    private static String TABLE_ENTRY = "sms_preset_entry";
    
    /**
     * SOAP port cached after the first getSMSService call; the endpoint is chosen once, so a later
     * change of endpoint type does not switch it.
     */
    private SMSService smsService;
    /**
     * Generated service class, created on first use by getService.
     */
    private SMS service;
    /**
     * Builds the SMS request and receiver objects; credentials come from the second factory below,
     * which covers a different types package.
     */
    private ObjectFactory smsTypesObjectFactory;
    private de.pridanex.services.types.ObjectFactory servicesTypesObjectFactory;
    private ServerContext serverContext;
    
    /**
     * Der Konstruktor
     * 
     * @param serverContext der ServerContext
     */
    public SMSEngineImpl(ServerContext serverContext) {
        
        // Kept for access to the database, DMS, license, cron, HTTP and generic message engines.
        this.serverContext = serverContext;
        smsTypesObjectFactory = new ObjectFactory();
        servicesTypesObjectFactory = new de.pridanex.services.types.ObjectFactory();
        // Makes configChange get called for configuration changes.
        serverContext.addConfigListener(this);
        // Lifecycle continues with INITIALIZING and INITIALIZED in initEngine, then STARTING and
        // STARTED in startEngine.
        setEngineState(EngineState.CREATED);
        
    }
    
    
    /**
     * Bestätigt Konfigurationsänderungen der SMS Einstellungen
     */
    @Override
    public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {

        ConfigurationChangeEntry entry;
        
        // Only the entry for "sms.eventgenerated.enabled" is looked at, and it is accepted without
        // checking its value, for test runs and real runs alike.
        entry = event.getConfigurationChangeEntry("sms.eventgenerated.enabled");
        entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
        
    }
    

    @Override
    public String getEngineName() {
        
        // Fixed name that identifies this engine.
        return "SMSEngine";
        
    }
    
    
    @Override
    public String getEngineDescription() {
        return "Senden von SMS und MassenSMS";
    }

    
    @Override
    public void initEngine() throws EngineException, StateException {

        // The servlet registration happens between these two state changes, so INITIALIZED means
        // requests can reach genericServletRequest.
        setEngineState(EngineState.INITIALIZING);
        
        //Als Generischer Serlet registrieren
        serverContext.getGenericMessageReceiverContext().setGenericServerMessageReceiver("smsengine", this);
        
        setEngineState(EngineState.INITIALIZED);
        
    }


    
    @Override
    public void startEngine() throws EngineException, StateException {

        // Jobs are only scheduled in startEngine, so no reminder or birthday SMS is sent before
        // the engine is started.
        setEngineState(EngineState.STARTING);
        
        //Für die Auswertung von Terminen und Geburtstagen gibt es einen Job
        TerminErinnerungJob terminJob = new TerminErinnerungJob(serverContext, this);
        // Both jobs hold this engine and send through it; reminders are checked hourly and
        // birthdays daily.
        GeburtstagsSMSJob jobGeburtstag = new GeburtstagsSMSJob(serverContext, this);
        serverContext.getCronEngine().addStaticQuarzJob(terminJob, StaticCronTaskIntervall.HOURLY);
        serverContext.getCronEngine().addStaticQuarzJob(jobGeburtstag, StaticCronTaskIntervall.DAILY);
        
        setEngineState(EngineState.STARTED);
        
        
    }

    
    /**
     * Erzeugt bei Bedarf den EndpointService und liefert ihn zurück.
     *
     * @return der Endpoint
     */
    private SMS getService() {

    	// Created once and reused by getSMSService for every endpoint lookup.
    	if (service == null) {
    		service = new SMS();
    	}
    	return service;
    	
    }
    
    
    /**
     * Ermittelt den SOAP Client des SMSServers. Für DEV und QA wird das Test-Ziel,
     * sonst das Live-Ziel verwendet.
     *
     * @return der SOAP Client
     */
    private SMSService getSMSService() {

        if (smsService == null) {

            // DEV and QA use the local test endpoint; every other endpoint type falls through to
            // the live endpoint.
            switch (serverContext.getServiceEndpointType()) {

                case DEV:
                case QA:
                    smsService = getService().getLocalTestSMS();
                    break;

                default:
                    smsService = getService().getLiveSMS();
                    break;

            }

        }

        //Den internen TrustManager für den SOAP Client konfigurieren
        serverContext.getHttpServerEngine().configureSOAPClientWitInternalTrustManager(smsService);

        //Zusätzliche Konfiguration für die eigenen Server
        SSLUtils.FurtherConfigureSOAPClientForOwnServers(smsService);

        // The trust manager and the own-server SSL setup are applied on every call, not only when
        // the port is created, before the cached port is returned.
        return smsService;

    }
    
    /**
     * Über diese Methode werden generische Requests an diesen Serlet weitergeleitet
     */
	@Override
	public GenericServletResponse genericServletRequest(String method, GenericServletParameter parameter) throws GenericException {
		
		// Parameters are read only by the methods that need them; getAllPresets ignores them.
		JSONObject params = parameter.getRequestParameter();
		LoginSession loginSession = parameter.getLoginSession();
		// The session is required because the company code and the login name written to create_by
		// and change_by come from its user.
		if (loginSession == null) {
			throw new GenericException("Die LoginSession ist obligatorisch");
		}
		
		DMSUser user = null;
		// A null user also fails the instanceof test and ends here.
		if (!(loginSession.getUser() instanceof DMSUser)) {
			throw new GenericException("Die LoginSession ist keinem DMSUser zugeordnet und kann nicht verwendet werden");
		} else {
			user = (DMSUser) loginSession.getUser();
		}
		
		// Collects the output: lists are built with append under "group" and "entry", new ids go
		// under "id"; change and delete methods return it empty.
		JSONMethodResponse result = new JSONMethodResponse();	
		DatabaseEngine dbe = serverContext.getDatabaseEngine();
		// Declared outside the switch so the finally block closes whatever connection, statement
		// and result set the chosen branch opened last.
		Connection c = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String sql;
		int col = 1;
		
		// One timestamp for create and change time, so a new row gets identical create_time and
		// change_time.
		long now = System.currentTimeMillis();
		try {
			
			// Each case checks its parameters before opening a connection; an unknown method name
			// reaches the default branch and throws.
			switch (method) {
			case "getAllPresets":
				c = dbe.getConnection();
				
				// All groups of the user's company.
				sql = "SELECT " +
						" smsgroup.id, smsgroup.name, smsgroup.create_time, smsgroup.create_by, smsgroup.change_time, smsgroup.change_by " +
						" FROM " + TABLE_GROUP + " as smsgroup" +
						" WHERE smsgroup.company_code = ?";
				ps = c.prepareStatement(sql);
				ps.setInt(1, user.getFirma());
				rs = ps.executeQuery();
				// Each row becomes one JSON object; timestamps are sent as epoch milliseconds.
				while (rs.next()) {
					col = 1;
					JSONObject group = new JSONObject();
					group.put("id", rs.getInt(col++));
					group.put("name", rs.getString(col++));
					group.put("createTime", rs.getTimestamp(col++).getTime());
					group.put("createBy", rs.getString(col++));
					group.put("changeTime", rs.getTimestamp(col++).getTime());
					group.put("changeBy", rs.getString(col++));
					result.append("group", group);
				}
				// Closes the first result set and statement before ps and rs are reused for the
				// entry query; the connection stays open for it.
				dbe.closeResources(rs, ps);
				
				// Entries have no company column, so the join to their group supplies the company
				// filter.
				sql = "SELECT " +
						" entry.id, entry.sms_preset_group_id, entry.text, entry.create_time, entry.create_by, entry.change_time, entry.change_by " +
						" FROM " + TABLE_ENTRY + " as entry" +
						" JOIN " + TABLE_GROUP + " as smsgroup ON entry.sms_preset_group_id = smsgroup.id" +
						" WHERE smsgroup.company_code = ?";
				ps = c.prepareStatement(sql);
				ps.setInt(1, user.getFirma());
				rs = ps.executeQuery();
				while (rs.next()) {
					col = 1;
					JSONObject entry = new JSONObject();
					entry.put("id", rs.getInt(col++));
					entry.put("groupId", rs.getInt(col++));
					entry.put("text", rs.getString(col++));
					entry.put("createTime", rs.getTimestamp(col++).getTime());
					entry.put("createBy", rs.getString(col++));
					entry.put("changeTime", rs.getTimestamp(col++).getTime());
					entry.put("changeBy", rs.getString(col++));
					result.append("entry", entry);
				}
				break;
				
			case "addPresetGroup":
				// A missing name or an empty string is rejected; other values are passed to
				// getString.
				if (!params.has("name") || "".equals(params.get("name"))) {
					throw new GenericException("Parameter 'name' wurde nicht angegeben");
				}
				c = dbe.getConnection();
				col = 1;
				sql = "INSERT INTO " + TABLE_GROUP + " (company_code, name, create_time, create_by, change_time, change_by) VALUES (?,?,?,?,?,?)";
				// Generated keys are requested so the new group id can be returned.
				ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
				ps.setInt(col++, user.getFirma());
				ps.setString(col++, params.getString("name"));
				ps.setTimestamp(col++, new Timestamp(now));
				ps.setString(col++, user.getUserLogin());
				ps.setTimestamp(col++, new Timestamp(now));
				ps.setString(col++, user.getUserLogin());
				ps.executeUpdate();
				
				// The single generated key is read from column 1 and returned as "id".
				rs = ps.getGeneratedKeys();
				rs.next();
				result.put("id", rs.getInt(1));
				break;
				
			case "addPresetEntry":
				// A groupId of 0 counts as not given.
				if (!params.has("groupId") || params.getInt("groupId") == 0) {
					throw new GenericException("Parameter 'groupId' wurde nicht angegeben");
				}
				if (!params.has("text") || "".equals(params.get("text"))) {
					throw new GenericException("Parameter 'text' wurde nicht angegeben");
				}
				c = dbe.getConnection();
				// Checks that the target group belongs to the user's company before inserting,
				// since the entry row itself stores no company.
				if (!isPresetGroupOfFirma(c, params.getInt("groupId"), user.getFirma())) {
					throw new GenericException("Die Gruppe mit der Id " + params.getInt("groupId") + " wurde nicht gefunden");
				}
				col = 1;
				sql = "INSERT INTO " + TABLE_ENTRY + " (sms_preset_group_id, text, create_time, create_by, change_time, change_by) VALUES (?,?,?,?,?,?)";
				ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
				ps.setInt(col++, params.getInt("groupId"));
				ps.setString(col++, params.getString("text"));
				ps.setTimestamp(col++, new Timestamp(now));
				ps.setString(col++, user.getUserLogin());
				ps.setTimestamp(col++, new Timestamp(now));
				ps.setString(col++, user.getUserLogin());
				ps.executeUpdate();
				
				rs = ps.getGeneratedKeys();
				rs.next();
				result.put("id", rs.getInt(1));
				break;
				
			case "changePresetGroup":
				if (!params.has("id") || params.getInt("id") == 0) {
					throw new GenericException("Parameter 'id' wurde nicht angegeben");
				}
				if (!params.has("name") || "".equals(params.get("name"))) {
					throw new GenericException("Parameter 'name' wurde nicht angegeben");
				}
				c = dbe.getConnection();
				col = 1;
				// Including company_code in the WHERE clause means an id of another company
				// matches no row; the update count is not checked, so this still returns normally.
				sql = "UPDATE " + TABLE_GROUP + " SET name=?, change_time=?, change_by=? WHERE id=? AND company_code=?";
				ps = c.prepareStatement(sql);
				ps.setString(col++, params.getString("name"));
				ps.setTimestamp(col++, new Timestamp(now));
				ps.setString(col++, user.getUserLogin());
				ps.setInt(col++, params.getInt("id"));
				ps.setInt(col++, user.getFirma());
				ps.executeUpdate();
				break;
				
			case "changePresetEntry":
				if (!params.has("id") || params.getInt("id") == 0) {
					throw new GenericException("Parameter 'id' wurde nicht angegeben");
				}
				if (!params.has("groupId") || params.getInt("groupId") == 0) {
					throw new GenericException("Parameter 'groupId' wurde nicht angegeben");
				}
				if (!params.has("text") || "".equals(params.get("text"))) {
					throw new GenericException("Parameter 'text' wurde nicht angegeben");
				}
				c = dbe.getConnection();
				// Checks the target group; the subquery in the UPDATE separately checks that the
				// entry's current group belongs to the company. Example: entry 7 in group 3 of
				// company 1 moved to group 5 of company 1 passes both checks.
				if (!isPresetGroupOfFirma(c, params.getInt("groupId"), user.getFirma())) {
					throw new GenericException("Die Gruppe mit der Id " + params.getInt("groupId") + " wurde nicht gefunden");
				}
				col = 1;
				sql = "UPDATE " + TABLE_ENTRY + " SET sms_preset_group_id=?, text=?, change_time=?, change_by=? WHERE id=?" +
						" AND sms_preset_group_id IN (SELECT smsgroup.id FROM " + TABLE_GROUP + " smsgroup WHERE smsgroup.company_code=?)";
				ps = c.prepareStatement(sql);
				ps.setInt(col++, params.getInt("groupId"));
				ps.setString(col++, params.getString("text"));
				ps.setTimestamp(col++, new Timestamp(now));
				ps.setString(col++, user.getUserLogin());
				ps.setInt(col++, params.getInt("id"));
				ps.setInt(col++, user.getFirma());
				ps.executeUpdate();
				break;

			case "deletePresetGroup":
				if (!params.has("id") || params.getInt("id") == 0) {
					throw new GenericException("Parameter 'id' wurde nicht angegeben");
				}
				c = dbe.getConnection();
				col = 1;
				// Only the group row is deleted here; entries referring to it are not touched by
				// this statement.
				sql = "DELETE FROM " + TABLE_GROUP+ " WHERE id=? AND company_code=?";
				ps = c.prepareStatement(sql);
				ps.setInt(col++, params.getInt("id"));
				ps.setInt(col++, user.getFirma());
				ps.executeUpdate();
				break;

			case "deletePresetEntry":
				if (!params.has("id") || params.getInt("id") == 0) {
					throw new GenericException("Parameter 'id' wurde nicht angegeben");
				}
				c = dbe.getConnection();
				col = 1;
				// The subquery limits the delete to entries whose group belongs to the user's
				// company.
				sql = "DELETE FROM " + TABLE_ENTRY + " WHERE id=?" +
						" AND sms_preset_group_id IN (SELECT smsgroup.id FROM " + TABLE_GROUP + " smsgroup WHERE smsgroup.company_code=?)";
				ps = c.prepareStatement(sql);
				ps.setInt(col++, params.getInt("id"));
				ps.setInt(col++, user.getFirma());
				ps.executeUpdate();
				break;

			default:
				throw new GenericException("Unbekannte Methode '" + method + "'");
			}
			
		} catch (SQLException e) {
			// Database errors are logged and wrapped; GenericExceptions from the parameter checks
			// pass this catch unchanged and are not logged.
			logger.error("Datenbankfehler", e);
			throw new GenericException(e.getLocalizedMessage(), e);
		} finally {
			// Runs for success and failure alike, so connections are returned even when a check
			// throws after getConnection.
			dbe.closeResources(rs, ps, c);
		}
		
		return result;
		
	}


	/**
	 * Prüft, ob die Vorlagengruppe zur angegebenen Firma gehört
	 */
	private boolean isPresetGroupOfFirma(Connection c, int groupId, int firma) throws SQLException {
		// True when a group with this id and company code exists, read from whether the query
		// returns a row.
		String sql = "SELECT id FROM " + TABLE_GROUP + " WHERE id=? AND company_code=?";
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			ps.setInt(1, groupId);
			ps.setInt(2, firma);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next();
			}
		}
	}
    
    
    /**
     * Versendet eine SMS
     *
     * @return Response über den Versand der SMS
     */
    @Override
    public SendSMSResponse sendSMS(int firma, String kfzKuerzel, String senderLocalHost, String senderLocalIP, String senderLocalUser, String senderProgram, int kdnr, boolean isCustomer, String receiverNumber,
			String message, MessageType messageType, long deliveryTime, boolean test) throws SMSException {

		// Checked before anything else, so with an inactive license no request is built and no SMS
		// log entry is written.
		if (!serverContext.getLicenseEngine().isContractActive()) {
			throw new SMSException("Ihre Lizenz ist abgelaufen. Es können keine SMS versendet werden.");
		}

		// Im Testbetrieb nie Versenden durchführen, es wird stattdessen auf den Schalter "test" zurückgegriffen!
		if(ServerProperties.IS_TEST_ENVIRONMENT) {
			// Overrides the caller's flag, so in a test environment messages go to the service
			// with test set.
			logger.warn("Testumgebung: SMS werden mit Test-Schalter versendet und nicht ausgeliefert");
			test = true;
		}

		// Filled only after a successful service call.
		SendSMSResponse response = new SendSMSResponse();

		// The guard avoids building the strings unless trace is on; newlines in the message are
		// written as a literal \n so each value stays on one log line.
		if(logger.isTraceEnabled()) {
			logger.trace("sendSMS:");
			logger.trace("\t- firma: "+firma);
			logger.trace("\t- kfzKuerzel: '"+kfzKuerzel+"'");
			logger.trace("\t- senderLocalHost: '"+senderLocalHost+"'");
			logger.trace("\t- senderLocalIP: '"+senderLocalIP+"'");
			logger.trace("\t- senderLocalUser: '"+senderLocalUser+"'");
			logger.trace("\t- senderProgram: '"+senderProgram+"'");
			logger.trace("\t- kdnr: '"+kdnr+"'");
			logger.trace("\t- isCustomer: "+isCustomer);
			logger.trace("\t- receiverNumber: '"+receiverNumber+"'");
			logger.trace("\t- message: '"+message.replaceAll("\n", "\\\\n")+"'");
			logger.trace("\t- messageType: "+messageType);
			logger.trace("\t- deliveryTime: "+deliveryTime);
			logger.trace("\t- test: "+test);
		}

		// Fetched before the try block, so failures while getting the port skip the SMS log entry
		// below.
		SMSService smsService = getSMSService();
		SendSMSRequest soapRequest = smsTypesObjectFactory.createSendSMSRequest();
		
		// Stays empty on success; the SMS log entry stores it as the error text.
		String errStr = "";
		
		try {

			AuthentificationCredentials cred = servicesTypesObjectFactory.createAuthentificationCredentials();
			// Customer code and key come from the DMS registration; a DMSRuntimeException here is
			// caught below.
			cred.setCustomerCode(serverContext.getDmsEngine().getDmsDAO().getDmsKdnr());
			cred.setCustomerKey(serverContext.getDmsEngine().getDmsDAO().getDmsKey());
			soapRequest.setAuth(cred);

			soapRequest.setFirma(firma);
			soapRequest.setUser(kfzKuerzel);
			soapRequest.setLocalHost(senderLocalHost);
			soapRequest.setLocalIP(senderLocalIP);
			soapRequest.setLocalUser(senderLocalUser);
			soapRequest.setReceiver(receiverNumber);
			soapRequest.setMessage(message);

			// Message types are sent as codes: normal 1, dateReminder 2, birthdayGreetings 3; any
			// other type only logs a warning and calls no setter.
			switch (messageType) {

				case normal:
					soapRequest.setMessageType(1);
					break;

				case dateReminder:
					soapRequest.setMessageType(2);
					break;

				case birthdayGreetings:
					soapRequest.setMessageType(3);
					break;

				default:
					logger.warn("Nicht behandelter Nachrichtentyp wird auf 'normal' gesetzt: "+messageType);
					break;

			}

			// Set after the possible override above, so the test environment value wins.
			soapRequest.setTest(test);

			//Versand in die Zukunft oder nicht?
			if (deliveryTime > System.currentTimeMillis()) {
				// A time is only sent when it lies in the future; 0 or any past value leaves it
				// unset.
				soapRequest.setTime(new java.util.Date(deliveryTime));
			}

			// The service returns the SMS id and the usage counters, which are copied into the
			// engine's response type.
			de.pridanex.services.sms.types.SendSMSResponse soapResponse = smsService.sendSMS(soapRequest);

			response.setSmsID(soapResponse.getSmsID());
			response.setSmsCount(soapResponse.getSmsCount());
			response.setSmsLeft(soapResponse.getSmsLeft());
			response.setSmsThisMonth(soapResponse.getSmsThisMonth());
			response.setSmsThisYear(soapResponse.getSmsThisYear());

		} catch (ServiceException e) {

			ServiceFault f = e.getFaultInfo();
			errStr = "Fehler beim Übermitteln der SMS an den Musterfirma Server";

			// Fault details are optional; the code is appended only when non-zero, giving text
			// like ": message (Fehler 42)".
			if (f != null) {

				errStr += ": " + f.getFaultString();
				if (f.getFaultCode().intValue() != 0) {
					errStr += " (Fehler " + f.getFaultCode() + ")";
				}

			}

			logger.error(errStr, e);

			throw new SMSException(errStr, e);

		} catch (WebServiceException e) {

			// Keeps the message so the SMS log entry records this failure.
			errStr = e.getLocalizedMessage();
			logger.error(errStr, e);
			throw new SMSException(e);

		} catch (DMSRuntimeException e) {

			errStr = "Fehler bei der Abfrage der Kundenregistrierung";
			logger.error(errStr, e);
			throw new SMSException(e);

		} finally {

			//Versand vermerken (auch bei Exception)
			try {

				// In finally, so a log entry is written after a successful send and after each of
				// the three caught failures, with errStr as error text; a logging failure only
				// warns and never replaces an SMSException already being thrown.
				serverContext.getDmsEngine().getDmsDAO().insertSMSLog(firma, deliveryTime, senderLocalHost, kfzKuerzel, isCustomer, kdnr, receiverNumber, senderProgram, message, errStr);

			} catch (DMSRuntimeException e) {
				
				logger.warn("Fehler beim Eintragen der Daten in das DMS", e);
				
			}

		}

		return response;

	}
    
    
    /**
     * Versendet eine MassenSMS
     *
     * @return Response über den Versand der SMS
     */
    @Override
    public SendMassSMSResponse sendMassSMS(int firma, String kfzKuerzel, String senderLocalHost, String senderLocalIP, String senderLocalUser, String message, MessageType messageType, MassSMSReceiver[] receiverList, long deliveryTime, boolean test) throws SMSException {

		// Same license check as sendSMS, done before any request is built.
		if (!serverContext.getLicenseEngine().isContractActive()) {
			throw new SMSException("Ihre Lizenz ist ungültig oder abgelaufen. Es können keine SMS versendet werden.");
		}

		//Im Testbetrieb nie Versenden durchführen, es wird stattdessen auf den Schalter "test" zurückgegriffen!
		if(ServerProperties.IS_TEST_ENVIRONMENT) {
			// Forces test mode here as well; the caller's flag is overwritten.
			logger.warn("Testumgebung: SMS werden mit Test-Schalter versendet und nicht ausgeliefert");
			test = true;
		}

		if(logger.isTraceEnabled()) {
			logger.trace("sendMassSMS:");
			logger.trace("\t- firma: "+firma);
			logger.trace("\t- kfzKuerzel: "+kfzKuerzel);
			logger.trace("\t- senderLocalHost: "+senderLocalHost);
			logger.trace("\t- senderLocalIP: "+senderLocalIP);
			logger.trace("\t- senderLocalUser: "+senderLocalUser);
			logger.trace("\t- message: "+message.replaceAll("\n", "\\\\n"));
			logger.trace("\t- messageType: "+messageType);
			// Logs only the number of receivers, 0 when the list is null.
			logger.trace("\t- receiverList: "+(receiverList != null ? receiverList.length : 0));
			logger.trace("\t- deliveryTime: "+deliveryTime);
			logger.trace("\t- test: "+test);
		}

		SendMassSMSResponse response = new SendMassSMSResponse();

		//Erzeugt Web Service Objekt
		SMSService smsService = getSMSService();
		// Mass requests share one message and type; receivers and their placeholders are added per
		// entry below.
		SendMassSMSRequest soapRequest = smsTypesObjectFactory.createSendMassSMSRequest();

		try {

			AuthentificationCredentials cred = servicesTypesObjectFactory.createAuthentificationCredentials();
			cred.setCustomerCode(serverContext.getDmsEngine().getDmsDAO().getDmsKdnr());
			cred.setCustomerKey(serverContext.getDmsEngine().getDmsDAO().getDmsKey());
			soapRequest.setAuth(cred);

			soapRequest.setFirma(firma);
			soapRequest.setUser(kfzKuerzel);
			soapRequest.setLocalHost(senderLocalHost);
			soapRequest.setLocalIP(senderLocalIP);
			soapRequest.setLocalUser(senderLocalUser);
			soapRequest.setMessage(message);

			//Nachrichtentyp setzen
			switch (messageType) {

				case normal:
					// Same type codes as in sendSMS.
					soapRequest.setMessageType(1);
					break;

				case dateReminder:
					soapRequest.setMessageType(2);
					break;

				case birthdayGreetings:
					soapRequest.setMessageType(3);
					break;

				default:
					logger.warn("Nicht behandelter Nachrichtentyp wird auf 'normal' gesetzt: "+messageType);
					break;

			}

			soapRequest.setTest(test);

			//Werte in der MassenSMS Liste einsetzen
			for (MassSMSReceiver massSMSReceiver : receiverList) {

				// One SOAP receiver per list entry; placeholders are copied only when non-null, so
				// unset ones stay absent from the request.
				SendMassSMSReceiver soapReceiver = smsTypesObjectFactory.createSendMassSMSReceiver();
				soapReceiver.setReceiver(massSMSReceiver.getReceiverNumber());

				//Nur die gefüllten Platzhalter übergeben
				if (massSMSReceiver.getPlaceholder5() != null) {
					soapReceiver.setPlaceholder5(massSMSReceiver.getPlaceholder5());
				}
				if (massSMSReceiver.getPlaceholder4() != null) {
					soapReceiver.setPlaceholder4(massSMSReceiver.getPlaceholder4());
				}
				if (massSMSReceiver.getPlaceholder3() != null) {
					soapReceiver.setPlaceholder3(massSMSReceiver.getPlaceholder3());
				}
				if (massSMSReceiver.getPlaceholder2() != null) {
					soapReceiver.setPlaceholder2(massSMSReceiver.getPlaceholder2());
				}
				if (massSMSReceiver.getPlaceholder1() != null) {
					soapReceiver.setPlaceholder1(massSMSReceiver.getPlaceholder1());
				}

				// Adds the receiver to the request's own receiver list.
				soapRequest.getReceiver().add(soapReceiver);

			}

			//Versand in die Zukunft oder nicht?
			if (deliveryTime > System.currentTimeMillis()) {
				// As in sendSMS, only a future delivery time is sent.
				soapRequest.setTime(new java.util.Date(deliveryTime));
			}

			de.pridanex.services.sms.types.SendMassSMSResponse soapResponse = smsService.sendMassSMS(soapRequest);

			// The mass response carries usage counters but no SMS id.
			response.setSmsCount(soapResponse.getSmsCount());
			response.setSmsLeft(soapResponse.getSmsLeft());
			response.setSmsThisMonth(soapResponse.getSmsThisMonth());
			response.setSmsThisYear(soapResponse.getSmsThisYear());

			return response;
			
		} catch (ServiceException e) {

			ServiceFault f = e.getFaultInfo();
			String errStr = "Fehler beim Übermitteln der SMS an den Musterfirma Server";

			if (f != null) {

				errStr += ": " + f.getFaultString();
				if (f.getFaultCode().intValue() != 0) {
					errStr += " (Fehler " + f.getFaultCode() + ")";
				}

			}

			// This path writes no SMS log entry and does not log the failure, unlike sendSMS.
			throw new SMSException(errStr, e);

		} catch (WebServiceException e) {
			e.printStackTrace();
			throw new SMSException(e);

		} catch (DMSRuntimeException e) {
			e.printStackTrace();
			// Credential lookup failures from the DMS are rethrown with a fixed message.
			throw new SMSException("Fehler bei der Abfrage der Kundenregistrierung", e);

		}

	}    
}
