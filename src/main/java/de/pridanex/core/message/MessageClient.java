package de.pridanex.core.message;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.api.comm.endpoint.ServiceException;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericRequest;
import de.bravania.shared.dto.message.MessageDto;
import de.bravania.shared.dto.message.PresenceStateDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wrapper-Klasse für einen Client zum internen Nachrichtensystem
 */
public class MessageClient {

	/** logger */
	private static final Logger logger = Logger.getLogger(MessageClient.class);

	/** Engine */
	private MessageEngineImpl messageEngine;

	/** Client-Session */
	private ClientSession clientSession;

	/** Login-Session */
	private LoginSession loginSession;

	/** Präsenz-Status */
	private PresenceStateDto presenceState;

	/** der interne Status des Clients */
	public enum MessageClientState {
		/** Wartet auf Login */
		registering,

		/** Roster gesendet, Antwort abwarten */
		roster_send,

		/** Roster empfangen */
		roster_received,

		/** Wartende Nachrichten gesendet, Antwort abwarten */
		messages_send,

		/** Wartende Nachrichten empfangen */
		messages_received,

		/** vollständig eingeloggt */
		registered
	}
	
	/** Zustand des Frontends */
	private MessageClientState clientState = MessageClientState.registering;

	/** Zeit des Login-Zeitpunktes */
	private long loginTime = System.currentTimeMillis();

	/** Liste der zu sendenen Nachrichten */
	private Queue<MessageToSend> messageQueue = new ConcurrentLinkedQueue<>();

	/**
	 * Constructor
	 * 
	 * @param messageEngine
	 *            die MessageEngine
	 * @param clientSession
	 *            Client-Session
	 * @param loginSession
	 *            Login-Session
	 * @param presenceState
	 *            Präsenzstatus
	 */
	public MessageClient(MessageEngineImpl messageEngine, ClientSession clientSession, LoginSession loginSession, PresenceStateDto presenceState) {
		this.messageEngine = messageEngine;
		this.clientSession = clientSession;
		this.loginSession = loginSession;
		this.presenceState = presenceState;
	}

	/**
	 * @return current presence state
	 */
	public PresenceStateDto getPresenceState() {
		return presenceState;
	}

	/**
	 * Set current presence state
	 * 
	 * @param presenceState
	 *            the state to set
	 */
	public void setPresenceState(PresenceStateDto presenceState) {
		this.presenceState = presenceState;
		presenceState.setLastPresenceChange(new Date());
	}

	/**
	 * @return the clientSession
	 */
	public ClientSession getClientSession() {
		return clientSession;
	}

	/**
	 * @return the loginSession
	 */
	public LoginSession getLoginSession() {
		return loginSession;
	}

	/**
	 * @return the loginTime
	 */
	public long getLoginTime() {
		return loginTime;
	}

	/**
	 * @return the clientState
	 */
	public MessageClientState getClientState() {
		return clientState;
	}

	/**
	 * @param clientState
	 *            client state to set
	 */
	public void setClientState(MessageClientState clientState) {
		this.clientState = clientState;
	}

	/**
	 * Sende die Daten, die vor der Anmeldung an den Client gesendet werden (Roster und seit der letzten Anmeldung erhaltene Nachrichten)
	 */
	protected void sendPreRegisterMessages() {
		// ***** RUFE DIE ROSTER AB *****
		List<PresenceStateDto> roster = new ArrayList<>();
		for (MessageClient clientInfo : new ArrayList<>(messageEngine.getLoginSessionClients().values())) {
			if (loginSession.getMitarbeiter().getCompanyCode() == clientInfo.getLoginSession().getMitarbeiter().getCompanyCode()
					&& clientInfo.getClientState() == MessageClientState.registered) {
				roster.add(clientInfo.getPresenceState());
			}
		}
		
		// ***** SENDE DIE ROSTER AN DEN CLIENT *****
		JSONObject params = new JSONObject();
		JSONArray messageUserPresenceStates = new JSONArray();
		params.put("messageUserPresenceStates", messageUserPresenceStates);
		params.put("companyNumber", loginSession.getMitarbeiter().getCompanyCode());
		for (PresenceStateDto presenceState : roster) {
			messageUserPresenceStates.put(presenceState.toJSON());
		}
		try {
			clientState = MessageClientState.roster_send;
			clientSession.sendGenericMessageWithReturn(GenericRequest.build("message", "pushRosterPresence", params));
			clientState = MessageClientState.roster_received;
		} catch (GenericException | ServiceException e) {
			logger.error("Fehler bei der Übertragung des Roster" + clientSession.getLogIdentSuffix(), e);
			return;
		}
		
		// ***** RUFE NACHRICHTEN AB, DIE SEIT DER LETZTEN ANMELDUNG EINGEGANGEN SIND *****
		List<MessageDto> messages = messageEngine.getMessageDAO().getNewMessagesForMitarbeiterId(loginSession.getMitarbeiter().getId());
		
		// ***** SENDE DIE NACHRICHTEN AN DEN CLIENT *****
		params = new JSONObject();
		JSONArray messagesArray = new JSONArray();
		params.put("messages", messagesArray);
		params.put("companyNumber", loginSession.getMitarbeiter().getCompanyCode());
		for (MessageDto message : messages) {
			messagesArray.put(message.toJSON());
		}
		try {
			clientState = MessageClientState.messages_send;
			clientSession.sendGenericMessageWithReturn(GenericRequest.build("message", "pushMessages", params));
			clientState = MessageClientState.messages_received;
			messageEngine.getMessageDAO().markAllMesssagesAsReceived(loginSession.getMitarbeiter().getId(), new Date());
		} catch (GenericException | ServiceException e) {
			logger.error("Fehler bei der Übertragung der ungelesenen Nachrichten" + clientSession.getLogIdentSuffix(), e);
			return;
		}
		
		// ***** Zustand auf "angemeldet" setzen *****
		synchronized (this) {
			logger.info("Mitarbeiter '" + loginSession.getMitarbeiter().getFullName() +
				"' in Firma " + loginSession.getMitarbeiter().getCompanyCode() +" hat sich angemeldet. " + presenceState);
			clientState = MessageClientState.registered;
			triggerSendThread();
		}
		
		// ***** Sende neuen Präsenz-Status an alle Frontends im gleichen Tenant *****
		messageEngine.setPresenceState(this, presenceState);
	}

	/**
	 * Sende eine Nachricht an den Server-Client
	 * 
	 * @param message
	 *            zu sendende Nachricht
	 */
	protected void sendMessage(MessageDto message) {
		JSONObject params = new JSONObject();
		params.put("companyNumber", loginSession.getMitarbeiter().getCompanyCode());
		params.put("message", message.toJSON());
		
		MessageToSend msgToSend = new MessageToSend(GenericRequest.build("message", "sendMessage", params), message);
		messageQueue.add(msgToSend);
		triggerSendThread();
	}

	/**
	 * Sendet einen Präsenz-Status an den Server-Client
	 * 
	 * @param presence
	 *            der zu sendene Präsenz-Status
	 */
	protected void sendPresenceState(PresenceStateDto presence) {
		JSONObject params = new JSONObject();
		params.put("companyNumber", loginSession.getMitarbeiter().getCompanyCode());
		params.put("messageUserPresenceState", presence.toJSON());
		
		MessageToSend msgToSend = new MessageToSend(GenericRequest.build("message", "setMessageUserPresenceState", params), null);
		messageQueue.add(msgToSend);
		triggerSendThread();
	}

	/**
	 * Sende die nächste Nachricht aus der Liste
	 */
	private synchronized void triggerSendThread() {
		if (clientState == MessageClientState.registered) {
			MessageToSend msg = messageQueue.poll();
			if (msg != null) {
				messageEngine.executeCommand(() -> sendNextMessage(msg));
			}
		}
	}

	/**
	 * Sende eine Nachricht
	 * 
	 * @param messageToSend
	 *            die zu sendene Nachricht
	 */
	private void sendNextMessage(MessageToSend messageToSend) {
		try {
			clientSession.sendGenericMessageWithReturn(messageToSend.getRequest());
			
			if (messageToSend.getMessageDto() != null) {
				// die Nachricht wurde empfangen
				messageEngine.getMessageDAO().markMesssageAsReceived(messageToSend.getMessageDto().getId(), new Date());
			}
		} catch (GenericException | ServiceException e) {
			logger.error("Fehler bei der Übertragung einer Nachricht" + clientSession.getLogIdentSuffix(), e);
		}
		triggerSendThread();
	}

}
