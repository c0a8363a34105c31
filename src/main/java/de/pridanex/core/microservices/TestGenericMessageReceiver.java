package de.pridanex.core.microservices;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.core.ServerContext;
import de.pridanex.core.generic.GenericServlet;
import de.pridanex.core.generic.GenericServletParameter;
import de.pridanex.core.generic.JSONMethodResponse;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * Dies ist ein Testservice.
 * 
 */
public class TestGenericMessageReceiver implements GenericServlet {
	
	/**
	 * Installiert den generischne Service.
	 * 
	 * @param serverContext Der Serverkontext. Darf nicht <code>null</code> sein.
	 */
	public static void installGenericService(final ServerContext serverContext) {
		@SuppressWarnings("unused")
		TestGenericMessageReceiver service = new TestGenericMessageReceiver(serverContext);
	}

	private static Logger logger = Logger.getLogger(TestGenericMessageReceiver.class);
	
	/**
	 * Standardkonstruktor.
	 * 
	 * @param serverContext Der Serverkontext. Darf nicht <code>null</code> sein.
	 */
	private TestGenericMessageReceiver(final ServerContext serverContext) {
		serverContext.getGenericMessageReceiverContext().setGenericServerMessageReceiver("test", this);
	}

	/**
	 * Diese Methode verarbeitet anfragen. Diese werden über einen String und JSONObject angepasst. Der String gibt an
	 * welche Funktion aufgerufen werden soll und im JSONObject werden Parameter, die für den Aufruf notwendig sind,
	 * übergeben. Diese Methode wird immer dann aufgerufen, wenn in dem RequestHandler ein Aufruf über den GenericSevice
	 * statt findet.
	 */
	@Override
	public GenericServletResponse genericServletRequest(final String method, final GenericServletParameter parameter) throws GenericException {
		final JSONObject params = parameter.getRequestParameter();
		final ClientSession clientSession = parameter.getClientSession();
		final LoginSession loginSession = parameter.getLoginSession();
		logger.info("Eine Nachricht wurde empfangen");
		if(clientSession == null) {
			logger.info("Die ClientSession war null");
		} else {
			logger.info("Die ClientSession war gesetzt. Gegenstelle: " + clientSession.toString());
		}
		if(loginSession == null) {
			logger.info("Die LoginSession war null");
		} else {
			logger.info("Die LoginSession war gesetzt. LoginSession: " + loginSession.toString());
		}
		logger.info("Der Request lautet:");
		logger.info(params.toString(2));
		JSONMethodResponse result = new JSONMethodResponse();
		result.put("AllesOK", "TRUE");
		return result;
	}
}
