/*
 * Answers generic servlet requests for the DMS service. Only the method name "releaseNachtroutine"
 * has an effect; every other name gets the empty VOID response. That handler resets the night
 * routine state of the logged-in user's company through the DMS DAO and logs which state the user
 * acknowledged.
 */
package de.pridanex.core.dms;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.core.generic.GenericServlet;
import de.pridanex.core.generic.GenericServletParameter;
import de.pridanex.shared.security.DMSUser;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;
import de.bravania.shared.communication.generic.server.dms.DMSServiceConstants;
import de.bravania.shared.dto.LoginInfosDto;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class GenericDMSMessageReceiver
		implements GenericServlet, DMSServiceConstants {
	
	private static Logger logger = Logger.getLogger(
			GenericDMSMessageReceiver.class);


	private DMSEngine dmsEngine;

	public GenericDMSMessageReceiver(DMSEngine dmsEngine) {

		this.dmsEngine = dmsEngine;
	}

	@Override
	public GenericServletResponse genericServletRequest(String method,
			GenericServletParameter parameter) throws GenericException {

		JSONObject params = parameter.getRequestParameter();

		ClientSession clientSession = parameter.getClientSession();
		LoginSession loginSession = parameter.getLoginSession();

		// The name match is case-sensitive, and unknown names raise no error.
		if ("releaseNachtroutine".equals(method)) {
			return releaseNachtroutine(clientSession, loginSession, params);
		}

		return GenericServletResponse.VOID;
	}
	
	private GenericServletResponse releaseNachtroutine(ClientSession clientSession,
								LoginSession loginSession, JSONObject params) {
		
		// The cast needs the session user to be a DMSUser, or it throws ClassCastException. The
		// company number comes from this user, not from the request parameters.
		DMSUser dmsUser = (DMSUser) loginSession.getUser();
		
		// The DAO returns the state from before the reset, so the log can name what was
		// acknowledged.
		LoginInfosDto.NachtroutineState previousState
					= dmsEngine.getDmsDAO().releaseNachtroutine(dmsUser.getFirma());
		
		// Warning is logged at info and Error at warn; any other previous state, null included,
		// gets the neutral message.
		if (previousState == LoginInfosDto.NachtroutineState.Warning) {
			logger.info("Der Benutzer " + dmsUser
					+ " hat die Warnung der Nachtroutine bestätigt");
		} else if (previousState == LoginInfosDto.NachtroutineState.Error) {
			logger.warn("Der Benutzer " + dmsUser
					+ " hat den Fehler der Nachtroutine bestätigt");
		} else {
			logger.info("Der Benutzer " + dmsUser
					+ " hat den Status der Nachtroutine zurückgesetzt. Dieser war jedoch"
					+ " bereits neutral.");
		}

		// The previous state is only logged, never returned to the client.
		return GenericServletResponse.VOID;
	}
	
	

}
