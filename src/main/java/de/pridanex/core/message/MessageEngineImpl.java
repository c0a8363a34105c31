/*
 * Runs the internal messaging service. Incoming generic requests for the service "message" are
 * dispatched by method name to handlers for registration, direct and company-wide messages,
 * presence changes, history and paged log queries, and disconnect. Registered clients are held in
 * two synchronized maps, one keyed by login session and one by employee id; register fills both
 * and disconnect empties both. Messages are first stored through the DAO and then queued on the
 * recipient's MessageClient, which delivers them on the shared thread pool. Presence changes and
 * logouts are pushed to the other registered clients with the same company code, and the
 * session-listener callbacks disconnect clients whose session ended without an explicit
 * disconnect.
 */
package de.pridanex.core.message;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.ClientSessionListener;
import de.pridanex.api.client.LoginSession;
import de.pridanex.core.ServerContext;
import de.pridanex.core.db.entity.MessageDAO;
import de.pridanex.core.engine.AbstractServerEngine;
import de.pridanex.core.engine.EngineException;
import de.pridanex.core.engine.EngineState;
import de.pridanex.core.engine.StateException;
import de.pridanex.core.generic.GenericServlet;
import de.pridanex.core.generic.GenericServletParameter;
import de.pridanex.core.generic.JSONMethodResponse;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;
import de.bravania.shared.communication.generic.server.message.ServerMessageServiceConstants;
import de.bravania.shared.dto.EmployeeDto;
import de.bravania.shared.dto.message.MessageDto;
import de.bravania.shared.dto.message.PresenceStateDto;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Engine für das interne Nachrichtensystem
 */
public class MessageEngineImpl extends AbstractServerEngine
		implements MessageEngine, GenericServlet, ServerMessageServiceConstants, ClientSessionListener {

	/** Logger */
	private static Logger logger = Logger.getLogger(MessageEngine.class);

	/** Liste der angemeldeten Mitarbeiter */
	private Map<LoginSession, MessageClient> loginSessionClients = Collections.synchronizedMap(new HashMap<>());

	/** Liste der angemeldeten Mitarbeiter */
	private Map<Integer, MessageClient> mitarbeiterClients = Collections.synchronizedMap(new HashMap<>());

	/** Link zum Server */
	private ServerContext server;

	/** Data-Access-Object */
	private MessageDAO messageDAO;

	/** ThreadPool für die Sende-Threads */
	private ExecutorService threadPool = Executors.newCachedThreadPool();

	/**
	 * Constructor
	 * 
	 * @param server
	 */
	public MessageEngineImpl(ServerContext server) {
		this.server = server;
		// The DAO is fetched once here and reused by every handler, so the server's database
		// engine must already provide a DAO factory when this engine is constructed.
		messageDAO = server.getDatabaseEngine().getDaoFactory().getMessageDAO();
	}

	@Override
	public String getEngineName() {
		return "Message-Engine";
	}

	@Override
	public String getEngineDescription() {
		return "Senden von Nachrichten an Mitarbeiter";
	}

	@Override
	public void initEngine() throws EngineException, StateException {
		setEngineState(EngineState.INITIALIZING);

		// From now on, incoming generic requests for the service name "message" arrive in
		// genericServletRequest below.
		server.getGenericMessageReceiverContext().setGenericServerMessageReceiver("message", this);

		setEngineState(EngineState.INITIALIZED);
	}

	@Override
	public void startEngine() throws EngineException, StateException {
		setEngineState(EngineState.STARTING);

		setEngineState(EngineState.STARTED);
	}

	@Override
	public GenericServletResponse genericServletRequest(String method, GenericServletParameter parameter) throws GenericException {
		// Parameters, client session and login session all come from the transport; the handlers
		// trust only the login session for the caller's identity and check the JSON parameters
		// against it.
		JSONObject params = parameter.getRequestParameter();
		ClientSession clientSession = parameter.getClientSession();
		LoginSession loginSession = parameter.getLoginSession();

		try {
			// Every handler except disconnect returns a response object; the handlers themselves
			// reject calls made before isStarted() holds, and all except register reject callers
			// that are not yet registered.
			switch (method) {
			case "register":
				return register(clientSession, loginSession, params);
	
			case "sendMessage":
				return sendMessage(clientSession, loginSession, params);

			case "sendGlobalMessage":
				return sendGlobalMessage(clientSession, loginSession, params);

			case "setPresenceState":
				return setPresenceState(clientSession, loginSession, params);
	
			case "getHistory":
				return getHistory(clientSession, loginSession, params);
	
			case "getMessageLog":
				return getMessageLog(clientSession, loginSession, params);
	
			case "disconnect":
				return disconnect(clientSession, loginSession, params);
	
			default:
				throw new GenericException("Unbekannte Methode " + method);
			}
		} catch (RuntimeException e) {
			logger.error("Fehler während der Verarbeitung der Nachricht", e);
			// RuntimeExceptions, such as the JSONException that org.json throws for missing or
			// mistyped values or the IllegalArgumentException from an unknown presence code, are
			// wrapped so callers only ever see GenericException.
			throw new GenericException(e);
		}
	}

	@Override
	public void userLoggedIn(ClientSession clientSession, LoginSession loginSession) {
		// NICHT BENÖTIGT
	}

	@Override
	public void sessionClosed(ClientSession clientSession) {
		// register added this listener for the session; removing it here stops further callbacks
		// for a session that is already gone.
		clientSession.removeClientSessionListener(this);
		
		// Präsenz-Status auf Offline setzen, falls dieser ClientSession vermerkt wurde
		List<MessageClient> foundCliens = new ArrayList<>();
		// The values are copied into a list first, which takes one snapshot of the synchronized
		// map and lets disconnect remove entries while the loop runs. All matching clients are
		// collected, because several login sessions can share one client session.
		for (MessageClient clientMessageClient : new ArrayList<>(loginSessionClients.values())) {
			if (clientMessageClient.getClientSession() == clientSession) {
				foundCliens.add(clientMessageClient);
			}
		}
		for (MessageClient messageClient : foundCliens) {
			logger.warn("Verwaiste nicht abgemeldete Message-Session wird entfernt" + messageClient.getClientSession().getLogIdentSuffix());
			// Treated like an explicit disconnect: the other clients of the company are told the
			// user went offline, and the client is removed from both maps.
			disconnect(messageClient);
		}
	}

	@Override
	public void userLoggedOut(ClientSession clientSession, LoginSession loginSession) {
		// Only a client that is still registered for this login session is cleaned up; if
		// disconnect already ran, the lookup returns null and nothing happens.
		MessageClient messageClient = loginSessionClients.get(loginSession);
		if (messageClient != null) {
			logger.warn("Nicht korrekt abgemeldete Message-Session wird entfernt" + messageClient.getClientSession().getLogIdentSuffix());
			disconnect(messageClient);
		}
	}

	/**
	 * Gibt die Liste der angemeldeten Clients zurück
	 * 
	 * @return angemeldete Clients
	 */
	protected Map<LoginSession, MessageClient> getLoginSessionClients() {
		// This is the live synchronized map, not a copy. MessageClient builds its roster from a
		// snapshot of its values, keeping only clients in state registered.
		return loginSessionClients;
	}

	/**
	 * Gibt das Zugriffsobjekt auf die Nachrichten zurück
	 * 
	 * @return das DAO für Nachrichten
	 */
	protected MessageDAO getMessageDAO() {
		return messageDAO;
	}

	/**
	 * Führt eine Methode im threadPool aus
	 * 
	 * @param command
	 *            das Objekt
	 */
	protected void executeCommand(Runnable command) {
		// The cached pool starts a new thread whenever no idle one is available, so each queued
		// send or pre-register push runs without waiting for the others to finish.
		threadPool.execute(command);
	}

	/**
	 * Methode "register" des generischen Servlets Registrierung einer neuen Client-Session ab sofort in der Klienten-Liste
	 * 
	 * @param clientSession
	 *            die Client-Session
	 * @param loginSession
	 *            LoginSession des Clients
	 * @param params
	 *            request-Parameter
	 * @return {@link GenericServletResponse}
	 * @throws GenericException
	 */
	private synchronized GenericServletResponse register(ClientSession clientSession, LoginSession loginSession, JSONObject params)
			throws GenericException {
		// register is synchronized on the engine, so the duplicate checks below and the two puts
		// run as one step with respect to other register calls.
		if (!isStarted()) {
			throw new GenericException("Das Nachrichtensystem wurde nicht gestartet");
		}

		// *** Parameter-Prüfung ***
		if (!params.has("messageUserPresenceState")) {
			throw new GenericException("Falsche Parameter");
		}
		EmployeeDto mitarbeiter = loginSession.getMitarbeiter();
		if (mitarbeiter == null) {
			throw new GenericException("Das Nachrichtensystem benötigt einen Mitarbeiterdatensatz");
		}
		PresenceStateDto presenceState = PresenceStateDto.parseMessage(params.getJSONObject("messageUserPresenceState"));
		// One client per login session and one per employee id: a second login of the same
		// employee is refused until the first one disconnects or its session ends.
		if (loginSessionClients.containsKey(loginSession)) {
			throw new GenericException("Diese LoginSession ist bereits angemeldet");
		}
		if (mitarbeiterClients.containsKey(mitarbeiter.getId())) {
			throw new GenericException("Die angegebene Mitarbeiter-ID ist bereits angemeldet");
		}

		// *** Anmelden und Standard-Nachrichten senden ***
		clientSession.addClientSessionListener(this);
		logger.debug(mitarbeiter.getFullName() + " (Firma " + mitarbeiter.getCompanyCode() + ") führt die Registrierung durch. " + presenceState);
		// The new client starts in state registering. Messages queued for it before the
		// pre-register push finishes stay in its queue, because its send trigger only polls once
		// the state is registered.
		MessageClient messageClient = new MessageClient(this, clientSession, loginSession, presenceState);
		loginSessionClients.put(loginSession, messageClient);
		mitarbeiterClients.put(mitarbeiter.getId(), messageClient);
		// The roster and the unread messages are pushed asynchronously, so the request returns at
		// once. At the end of the push the client becomes registered, drains its queue and
		// announces its presence state to the rest of the company.
		threadPool.execute(() -> messageClient.sendPreRegisterMessages());

		return GenericServletResponse.VOID;
	}

	/**
	 * Methode "sendMessage" des generischen Servlets Empfang und Weiterleiten einer Nachricht
	 * 
	 * @param clientSession
	 *            die Client-Session
	 * @param loginSession
	 *            LoginSession des Clients
	 * @param params
	 *            request-Parameter
	 * @return {@link GenericServletResponse}
	 * @throws GenericException
	 */
	private GenericServletResponse sendMessage(ClientSession clientSession, LoginSession loginSession, JSONObject params) throws GenericException {
		if (!isStarted()) {
			throw new GenericException("Das Nachrichtensystem wurde nicht gestartet");
		}

		// *** Parameter-Prüfung ***
		if (!params.has("message")) {
			throw new GenericException("Falsche Parameter");
		}
		MessageClient messageClient = loginSessionClients.get(loginSession);
		if (messageClient == null) {
			throw new GenericException("Die angegebene LoginSession wurde nocht nicht registiert");
		}
		
		// *** Speichere Nachricht in DB und sende sie an den Empfänger ***
		try {
			MessageDto message = MessageDto.parseMessage(params.getJSONObject("message"));
			// The sender in the payload must be the caller's own employee id, taken from the
			// registered client rather than from the request.
			if (message.getSender() != messageClient.getLoginSession().getMitarbeiter().getId()) {
				throw new GenericException("Es dürfen nur Nachrichten im eigenen Namen versendet werden");
			}
			// An owner of 0 counts as having no recipient.
			if (message.getOwner() == 0) {
				throw new GenericException("Kein Ziel angegeben");
			}
			if (message.getMessage() == null || "".equals(message.getMessage())) {
				throw new GenericException("Leere Nachrichten werden nicht versendet");
			}

			// Client-supplied id and timestamps are discarded, so the stored row always starts as
			// a new message with no receive or seen time.
			message.setId(0);
			message.setSendTime(new Date());
			message.setReceiveTime(null);
			message.setSeenTime(null);

			// Nachricht persistieren
			int messageId = messageDAO.insert(message);
			// The generated id is written back so the receipt mark that MessageClient sets after
			// delivery refers to the stored row.
			message.setId(messageId);

			// Nachricht an den Empfänger senden
			MessageClient receiverClient = mitarbeiterClients.get(message.getOwner());
			if (receiverClient != null) {
				// This only enqueues the message and triggers the recipient's send thread; the
				// request returns before the recipient has received it.
				receiverClient.sendMessage(message);
			}
		} catch (SQLException e) {
			logger.error("Fehler beim Speichern der Daten in der Datenbank", e);
			throw new GenericException(e);
		}

		return GenericServletResponse.VOID;
	}

	/**
	 * Methode "sendGlobalMessage" des generischen Servlets Versand einer Nachricht an alle gültigen Mitarbeiter einer Firma
	 * 
	 * @param clientSession
	 *            die Client-Session
	 * @param loginSession
	 *            LoginSession des Clients
	 * @param params
	 *            request-Parameter
	 * @return {@link GenericServletResponse}
	 * @throws GenericException
	 */
	private GenericServletResponse sendGlobalMessage(ClientSession clientSession, LoginSession loginSession, JSONObject params) throws GenericException {
		if (!isStarted()) {
			throw new GenericException("Das Nachrichtensystem wurde nicht gestartet");
		}

		// *** Parameter-Prüfung ***
		if (!params.has("message") || !params.has("companyCode") || !params.has("offlineContacts")) {
			throw new GenericException("Falsche Parameter");
		}
		MessageClient messageClient = loginSessionClients.get(loginSession);
		if (messageClient == null) {
			throw new GenericException("Die angegebene LoginSession wurde nocht nicht registiert");
		}
		// The target company must be the caller's own, so a client can only broadcast within its
		// company.
		int companyCode = params.getInt("companyCode");
		boolean offlineContacts = params.getBoolean("offlineContacts");
		if (messageClient.getLoginSession().getMitarbeiter().getCompanyCode() != companyCode) {
			throw new GenericException("Die Firma passt nicht zum Client");
		}
		
		// *** Speichere Nachricht an alle Benutzer in der DB und sende sie an den Empfänger ***
		try {
			MessageDto message = MessageDto.parseMessage(params.getJSONObject("message"));
			if (message.getSender() != messageClient.getLoginSession().getMitarbeiter().getId()) {
				throw new GenericException("Es dürfen nur Nachrichten im eigenen Namen versendet werden");
			}
			if (message.getMessage() == null || "".equals(message.getMessage())) {
				throw new GenericException("Leere Nachrichten werden nicht versendet");
			}

			// *** Suche alle gültigen Mitarbeiter ***
			List<EmployeeDto> employees = server.getDatabaseEngine().getDaoFactory().getMitarbeiterDAO().getValidMitarbeiters(companyCode);

			// Example: valid employees 5, 7 and 9, sender 5, only 7 online. With offlineContacts
			// false, 5 is skipped as the sender, 7 gets a stored and queued copy, and 9 gets
			// nothing. With true, 9 also gets a stored copy, which is delivered at 9's next
			// registration.
			for (EmployeeDto employee: employees) {
				if (employee.getId() == message.getSender()) {
					// nicht an sich selbst senden
					continue;
				}

				// Each recipient gets a separate DTO and row, since owner and id differ. Only
				// sender, title, text and type are copied from the request.
				MessageDto copyOfMessage = new MessageDto();
				copyOfMessage.setSender(message.getSender());
				copyOfMessage.setTitle(message.getTitle());
				copyOfMessage.setMessage(message.getMessage());
				copyOfMessage.setType(message.getType());
				copyOfMessage.setOwner(employee.getId());
				MessageClient receiverClient = mitarbeiterClients.get(copyOfMessage.getOwner());
				
				// The recipient's online status is checked before inserting, so with
				// offlineContacts false nothing is stored for offline employees.
				if (receiverClient == null && !offlineContacts) {
					// Benutzer ist nicht online, der Anwender wünscht keine offlineContacts
					continue;
				}

				copyOfMessage.setId(0);
				copyOfMessage.setSendTime(new Date());
				copyOfMessage.setReceiveTime(null);
				copyOfMessage.setSeenTime(null);

				// Nachricht persistieren
				int messageId = messageDAO.insert(copyOfMessage);
				// If an insert throws SQLException, copies already stored and queued for earlier
				// employees stay in place and the remaining employees get nothing.
				copyOfMessage.setId(messageId);

				// Nachricht an den Empfänger senden
				if (receiverClient != null) {
					receiverClient.sendMessage(copyOfMessage);
				}
			}
		} catch (SQLException e) {
			logger.error("Fehler beim Speichern der Daten in der Datenbank", e);
			throw new GenericException(e);
		}

		return GenericServletResponse.VOID;
	}

	/**
	 * Hole den Nachrichtenverlauf zweier Benutzer zwischen zwei Zeitpunkten
	 * 
	 * @param clientSession
	 *            die Client-Session
	 * @param loginSession
	 *            LoginSession des Clients
	 * @param params
	 *            request-Parameter
	 * @return {@link GenericServletResponse}
	 * @throws GenericException
	 */
	private GenericServletResponse getHistory(ClientSession clientSession, LoginSession loginSession, JSONObject params) throws GenericException {
		if (!isStarted()) {
			throw new GenericException("Das Nachrichtensystem wurde nicht gestartet");
		}

		// *** Parameter-Prüfung ***
		if (!params.has("employeeId") || !params.has("time-from") || !params.has("time-to")) {
			throw new GenericException("Falsche Parameter");
		}
		MessageClient messageClient = loginSessionClients.get(loginSession);
		if (messageClient == null) {
			throw new GenericException("Die angegebene LoginSession wurde nocht nicht registiert");
		}
		
		// One side of the history is always the caller's own employee id; only the other side
		// comes from the parameters.
		int mitarbeiterA = messageClient.getLoginSession().getMitarbeiter().getId();
		int mitarbeiterB = params.getInt("employeeId");
		
		// Both bounds are read as epoch milliseconds.
		Date from = new Date(params.getLong("time-from"));
		Date to = new Date(params.getLong("time-to"));

		List<MessageDto> messages = messageDAO.getMessageHistoryByMitarbeiterIdsBetweenDates(mitarbeiterA, mitarbeiterB, from, to);
		JSONMethodResponse response = new JSONMethodResponse();
		JSONArray messagesArray = new JSONArray();
		response.put("messages", messagesArray);
		for (MessageDto message : messages) {
			messagesArray.put(message.toJSON());
		}

		return response;
	}


	/**
	 * Hole das Nachrichtenprotokoll des angemeldeten Benutzers seitenweise
	 * 
	 * @param clientSession
	 *            die Client-Session
	 * @param loginSession
	 *            LoginSession des Clients
	 * @param params
	 *            request-Parameter
	 * @return {@link GenericServletResponse}
	 * @throws GenericException
	 */
	private GenericServletResponse getMessageLog(ClientSession clientSession, LoginSession loginSession, JSONObject params) throws GenericException {
		if (!isStarted()) {
			throw new GenericException("Das Nachrichtensystem wurde nicht gestartet");
		}

		// *** Parameter-Prüfung ***
		if (!params.has("limit") || !params.has("next-after")) {
			throw new GenericException("Falsche Parameter");
		}
		MessageClient messageClient = loginSessionClients.get(loginSession);
		if (messageClient == null) {
			throw new GenericException("Die angegebene LoginSession wurde nocht nicht registiert");
		}
		
		int mitarbeiterId = messageClient.getLoginSession().getMitarbeiter().getId();
		int limit = params.getInt("limit");
		int nextAfterMessageId = params.getInt("next-after");
		
		// einen Eintrag mehr abrufen, um zu erkennen, ob weitere Nachrichten folgen
		boolean hasNext = false;
		// Paging by message id: next-after is the id cursor passed through to the DAO, and one
		// extra row is requested. Example: with limit 20, up to 21 rows are fetched; if 21 arrive,
		// the 21st is dropped and hasNext is true, and with 20 or fewer hasNext stays false.
		List<MessageDto> messages = messageDAO.getMessageLogByMitarbeiterId(mitarbeiterId, limit + 1, nextAfterMessageId);
		if (messages.size() > limit) {
			messages.remove(messages.size() - 1);
			hasNext = true;
		}
		
		JSONMethodResponse response = new JSONMethodResponse();
		JSONArray messagesArray = new JSONArray();
		response.put("messages", messagesArray);
		for (MessageDto message : messages) {
			messagesArray.put(message.toJSON());
		}
		// The client uses hasNext to decide whether to ask for another page, with the id of the
		// last returned message as the next cursor.
		response.put("hasNext", hasNext);

		return response;
	}

	/**
	 * Setzen des Präsenz-Zustandes durch den Client
	 * 
	 * @param clientSession
	 *            die Client-Session
	 * @param loginSession
	 *            LoginSession des Clients
	 * @param params
	 *            request-Parameter
	 * 
	 * @return {@link GenericServletResponse}
	 * @throws GenericException
	 */
	private GenericServletResponse setPresenceState(ClientSession clientSession, LoginSession loginSession, JSONObject params)
			throws GenericException {
		if (!isStarted()) {
			throw new GenericException("Das Nachrichtensystem wurde nicht gestartet");
		}

		// *** Parameter-Prüfung ***
		if (!params.has("messageUserPresenceState")) {
			throw new GenericException("Falsche Parameter");
		}
		MessageClient messageClient = loginSessionClients.get(loginSession);
		if (messageClient == null) {
			throw new GenericException("Die angegebene LoginSession wurde nocht nicht registiert");
		}
		PresenceStateDto presenceState = PresenceStateDto.parseMessage(params.getJSONObject("messageUserPresenceState"));

		// The submitted state must name the caller's own employee and company; otherwise a client
		// could change another user's presence.
		if (messageClient.getLoginSession().getMitarbeiter().getId() != presenceState.getMitarbeiterId()) {
			throw new GenericException("Es darf nur der eigene Präsenz-Status geändert werden");
		}
		if (messageClient.getLoginSession().getMitarbeiter().getCompanyCode() != presenceState.getFirma()) {
			throw new GenericException("Die Firma passt nicht zum Client");
		}

		// The shared setter checks the state code. An unknown code throws
		// IllegalArgumentException, which genericServletRequest turns into a GenericException.
		setPresenceState(messageClient, presenceState);
		return GenericServletResponse.VOID;
	}

	/**
	 * Setzt einen neuen Präsenz-Zustand
	 * 
	 * @param messageClient
	 *            der message-Client
	 * @param presenceState
	 *            der Präsenz-Status
	 * @throws IllegalArgumentException
	 *             bei unbekanntem oder unerlaubtem Präsenz-Status
	 */
	protected void setPresenceState(MessageClient messageClient, PresenceStateDto presenceState) {
		// Only codes 1, 2, 3, 4 and 9 are accepted. Code 0, which disconnect uses for offline, is
		// refused here, so a client cannot report itself offline through this path.
		switch (presenceState.getState()) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 9:
			
			// Status global setzen
			messageClient.setPresenceState(presenceState);
			
			// OnlineSince = loginTime
			presenceState.setOnlineSince(new Date(messageClient.getLoginTime()));
			
			// Informiere alle Frontends im gleichen Tenant über den neuen Präsenz-Status
			logger.debug(messageClient.getLoginSession().getMitarbeiter().getFullName() +
				" (Firma " + messageClient.getLoginSession().getMitarbeiter().getCompanyCode() + ") wechselt den Präsenzstatus: " + presenceState);
			// The new state is queued for every other client with the same company code. Each
			// recipient only sends it once that recipient is registered. This method is also
			// called from the end of MessageClient's pre-register push to announce a newly
			// registered user.
			for (MessageClient otherMessageClient : new ArrayList<>(loginSessionClients.values())) {
				if (otherMessageClient.getLoginSession().getMitarbeiter().getCompanyCode() ==
						messageClient.getLoginSession().getMitarbeiter().getCompanyCode() && otherMessageClient != messageClient) {
					otherMessageClient.sendPresenceState(presenceState);
				}
			}
			break;

		default:
			// An unknown code throws before any state is stored or broadcast, so the client's
			// previous presence state stays in place.
			throw new IllegalArgumentException("Unbekannter oder unerlaubter Präsenz-Status: " + presenceState.getState());
		}
	}

	/**
	 * Abmelden eines message-Clients
	 * 
	 * @param clientSession
	 *            die Client-Session
	 * @param loginSession
	 *            LoginSession des Clients
	 * @param params
	 *            request-Parameter
	 * 
	 * @return null
	 * @throws GenericException
	 */
	private GenericServletResponse disconnect(ClientSession clientSession, LoginSession loginSession, JSONObject params) throws GenericException {
		if (!isStarted()) {
			throw new GenericException("Das Nachrichtensystem wurde nicht gestartet");
		}

		// *** Parameter-Prüfung ***
		if (!params.has("messageUserPresenceState")) {
			throw new GenericException("Falsche Parameter");
		}
		MessageClient messageClient = loginSessionClients.get(loginSession);
		if (messageClient == null) {
			throw new GenericException("Die angegebene LoginSession wurde nocht nicht registiert");
		}
		
		// The presence parameter is checked for but not used; the offline state sent to others is
		// built inside disconnect(MessageClient).
		disconnect(messageClient);
		return null;
	}

	/**
	 * Abmelden eines message-Clients
	 * 
	 * @param messageClient
	 *            der message-Client
	 */
	private void disconnect(MessageClient messageClient) {
		// Informiere alle Frontends im gleichen Tenant über den Logout
		PresenceStateDto offline = new PresenceStateDto();
		// A fresh DTO with state 0 and no message text is built for the broadcast; the leaving
		// client's own stored presence state is not changed.
		offline.setFirma(messageClient.getLoginSession().getMitarbeiter().getCompanyCode());
		offline.setMitarbeiterId(messageClient.getLoginSession().getMitarbeiter().getId());
		offline.setMessage(null);
		offline.setState(0); // Offline
		logger.info(messageClient.getLoginSession().getMitarbeiter().getFullName() +
				" (Firma " + messageClient.getLoginSession().getMitarbeiter().getCompanyCode() + ") ging offline");
		// The notice is sent before the client is removed. The leaving client is skipped
		// explicitly, because it is still in the map at this point.
		for (MessageClient otherMessageClient : new ArrayList<>(loginSessionClients.values())) {
			if (otherMessageClient.getLoginSession().getMitarbeiter().getCompanyCode() ==
					messageClient.getLoginSession().getMitarbeiter().getCompanyCode() && otherMessageClient != messageClient) {
				otherMessageClient.sendPresenceState(offline);
			}
		}

		// Client freigeben
		synchronized (mitarbeiterClients) {
			// Removing from both maps lets a later register for this login session or employee id
			// pass the duplicate checks again.
			loginSessionClients.remove(messageClient.getLoginSession());
			mitarbeiterClients.remove(messageClient.getLoginSession().getMitarbeiter().getId());
		}
	}

}
