/*
 * Routes generic JSON requests either to the COBOL engine, to a connected client, or to a
 * GenericServlet registered under a target name. It also answers line-protocol input for the
 * JSONGENERIC target by parsing that input and feeding it into the same routing. Receivers live in
 * a concurrent map, which lets registration and dispatch run on different threads. protocolHandle
 * resolves the login session, calls fireGenericServerMessage, and turns its exceptions into OK or
 * error protocol replies.
 */
package de.pridanex.core.generic;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.comm.endpoint.ServiceException;
import de.pridanex.api.comm.socket.ProtocolException;
import de.pridanex.api.comm.socket.ProtocolReturn;
import de.pridanex.api.comm.socket.SimpleLineProtocolHandler;
import de.pridanex.core.ServerContext;
import de.pridanex.shared.security.User;
import de.fernausoft.commons.Utils;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericRequest;
import de.bravania.shared.communication.generic.GenericResponse;

import java.net.SocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Interne Implementierung der Generischen Server-Nachrichten. 
 * Umfasst die {@link GenericServerMessageEngine}.
 *   
 *
 */
public class GenericServerMessageReceiverContext implements SimpleLineProtocolHandler, GenericServerMessageEngine{
	
	private static final Logger logger = Logger.getLogger(GenericServerMessageReceiverContext.class);
	
	/**
	 * Target Delimiter für generische Nachrichten 
	 */
	public static final String SLP_TARGET_GENERICMESSAGE = "JSONGENERIC";
	
	private ServerContext serverContext;
	/**
	 * Keys are the target strings of incoming requests, matched exactly and case-sensitively,
	 * unlike the destination, which is lower-cased.
	 */
	private Map<String, GenericServlet> genericReceivers = new ConcurrentHashMap<String, GenericServlet>();
	
	public GenericServerMessageReceiverContext(ServerContext serverContext){
		this.serverContext = serverContext;
	}
	
	/* (non-Javadoc)
	 * @see de.pridanex.core.generic.GenericServerMessageEngine#setGenericServerMessageReceiver(java.lang.String, de.pridanex.core.generic.GenericServlet)
	 */
	@Override
	public void setGenericServerMessageReceiver(String genericServerReceiverName,GenericServlet receiver){
		// A null receiver means unregister; ConcurrentHashMap rejects null values, so putting it
		// would throw.
		if(receiver == null){
			removeGenericServerMessageReceiver(genericServerReceiverName);
		}else{
			genericReceivers.put(genericServerReceiverName,receiver);
		}
	}
	
	/* (non-Javadoc)
	 * @see de.pridanex.core.generic.GenericServerMessageEngine#removeGenericServerMessageReceiver(java.lang.String)
	 */
	@Override
	public GenericServlet removeGenericServerMessageReceiver(String genericServerReceiverName){
		return genericReceivers.remove(genericServerReceiverName);
	}
	
	@Override
	public GenericResponse fireGenericServerMessage(ClientSession clientSession, LoginSession loginSession, GenericRequest genericRequest) throws GenericException, ServiceException {
		// Lower-casing makes destination matching case-insensitive.
		String destination = genericRequest.getDestination().toLowerCase();
		// These three destinations fall through to the receiver lookup below, as does any
		// destination that no branch matches.
		if("local".equals(destination) || "server".equals(destination) || "server::local".equals(destination)){
			// lokales Ziel: Verarbeitung durch die registrierten Module weiter unten
		}
		else if ("server::cobol".equals(destination)){
			try {
				return serverContext.getDmsEngine().getCobolEngine().genericRequest(genericRequest);
			} catch (CobolRuntimeException e) {
				throw new GenericException("Fehler beim Routing an die CobolEngine",e);
			}
		}
		else if ("client::local".equals(destination)){
			if(clientSession != null){
				return clientSession.sendGenericMessageWithReturn(genericRequest);
			}
			else{
				throw new GenericException("Routing Fehler: 'client::local' ist kein gültiges Ziel wenn keine ClientSession angegeben wurde");
			}
		}
		else if (destination.startsWith("client::uuid::")){
			// The UUID comes from the lower-cased destination, so "Client::UUID::AB12" looks up
			// "ab12".
			String uuid = destination.substring("client::uuid::".length());
			ClientSession uuidClientSession = this.serverContext.getClientEngine().findClientSessionForClientUUID(uuid);
			if(uuidClientSession != null){
				return uuidClientSession.sendGenericMessageWithReturn(genericRequest);
			}else{
				throw new GenericException("Routing Fehler: '" + destination + "' konnte nicht gefunden werden, oder ist nicht online");
			}
		}

		// Ziel um festzustellen welcher Receiver der richtige ist und die Message für ihn aufzubereiten
		String target = genericRequest.getTarget();
		
		try{
			if(Utils.ensureNotEmpty(target)){
				GenericServlet receiver = genericReceivers.get(target);
				if(receiver != null){
					try{
						GenericResponse genericResponse = null;
						GenericServletParameter params = new DefaultGenericServletRequest(genericRequest.getParams(),clientSession,loginSession);
						de.bravania.shared.communication.generic.GenericServletResponse response = receiver.genericServletRequest(genericRequest.getMethod(), params);
						// A servlet may return null; the caller then gets the shared
						// EMPTY_RESPONSE instead of null.
						if(response == null){
							// erzeuge eine leere Response
							genericResponse = GenericResponse.EMPTY_RESPONSE;
						}else{
							genericResponse = new GenericResponse(response.toJSON());
						}
						return genericResponse;
					}catch (RuntimeException e) {
						throw new GenericException("Laufzeitfehler im Modul '" + target,e);
					}
				}else{
					throw new ServiceException("Modul wurde nicht gefunden");
				}
			}else{
				throw new ServiceException("Kein Modul angegeben");
			}
		}catch (GenericException e) {
			// Logs with the target name, then rethrows so the caller still receives the exception.
			logger.error("Exception im Modul '" + target +"'",e);
			throw e;
		}
	}
	
	
	@Override
	public ProtocolReturn protocolHandle(SocketAddress remoteAddress, User user, String target, String input) throws ProtocolException {
		if(SLP_TARGET_GENERICMESSAGE.equalsIgnoreCase(target)){
			// Input must be "<loginSessionId> <clientSessionId> <json>"; for "12 0 {...}" login
			// session 12 is used and the client session id is ignored.
			Pattern p = Pattern.compile("(\\d+) (\\d+) (.*)?");
			Matcher m = p.matcher(input);
			if(m.matches()){
				try{
					// Digits beyond int range make parseInt throw NumberFormatException, a
					// RuntimeException that becomes an ErrorReturn below.
					int loginSessionId = Integer.parseInt(m.group(1));
					@SuppressWarnings("unused")
					int clientSessionId = Integer.parseInt(m.group(2));
					String jsonStr = m.group(3);

					GenericRequest reques = GenericRequest.parseFrom(jsonStr);

					GenericResponse response = null;
					LoginSession loginSession = null;

					// Id 0 means no login session; any other id must resolve, otherwise the
					// request is refused before any routing.
					if(loginSessionId != 0){
						loginSession = serverContext.getClientEngine().getLoginSession(loginSessionId);
						if(loginSession == null){
							return ProtocolReturn.ErrorReturn("Angegebene LoginSession konnte nicht gefunden werden");
						}
					}

					if(loginSession == null){
						response = fireGenericServerMessage(null, null, reques);
					}else{
						// The client session comes from the login session, so "client::local" only
						// succeeds when a nonzero login session id was given.
						response = fireGenericServerMessage(loginSession.getClientSession(), loginSession, reques);
					}
					
					if(response == null){
						return ProtocolReturn.OkReturn;
					}else{
						return ProtocolReturn.OkReturn(response.toJSON().toString());
					}


				}catch (de.bravania.shared.communication.generic.GenericException e){
					return ProtocolReturn.OkReturn(e.toJSON().toString());
				}catch (ServiceException e){
					return ProtocolReturn.ErrorReturn(e.getLocalizedMessage());
					
				}catch (RuntimeException e) {
					return ProtocolReturn.ErrorReturn(e.getLocalizedMessage());
				}
			}else{
				// Input without the two leading numeric fields is rejected before any session
				// lookup.
				return ProtocolReturn.ErrorReturn("Protocol Error");
			}
		}
		else{
			return ProtocolReturn.ErrorReturn("Unbekannts Ziel " + target); 
		}
	}
	
}
