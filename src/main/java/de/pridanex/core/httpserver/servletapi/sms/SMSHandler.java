/*
 * Handles an HTTP request that sends one SMS. It resolves the calling user, reads the recipient,
 * the text and optional numeric fields from the request parameters, and passes them to the
 * server's SMS engine together with the caller's login, remote host, address and name. The
 * engine's counters are written back as a JSON object. A missing recipient or text, an unparsable
 * number and any SMSException all leave the method as a ServletProtocolException.
 */
package de.pridanex.core.httpserver.servletapi.sms;

import de.pridanex.api.http.servletapi.ServletProtocolException;
import de.pridanex.api.http.servletapi.ServletProtocolHandler;
import de.pridanex.core.ServerContext;
import de.pridanex.core.httpserver.servletapi.CommunicationServlet;
import de.pridanex.core.sms.MessageType;
import de.pridanex.core.sms.SMSException;
import de.pridanex.core.sms.SendSMSResponse;
import de.pridanex.shared.security.DMSUser;
import de.pridanex.shared.security.User;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Handler "sendsms" (angemeldete Benutzer): versendet eine SMS über die SMS-Engine. Felder number, message,
 * firma (nur wenn der Benutzer kein DMS-Benutzer ist), optional program, kdnr, isCustomer, sendTime
 * (Millisekunden seit 1970, Vorgabe: sofort), test. Antwort als JSON wie {@link SendSMSResponse}.
 */
public class SMSHandler implements ServletProtocolHandler {

	/**
	 * Used only to reach the SMS engine, which is looked up again on every request.
	 */
	private final ServerContext serverContext;

	public SMSHandler(ServerContext serverContext) {
		this.serverContext = serverContext;
	}

	@Override
	public void handle(HttpServletRequest request, HttpServletResponse response) throws ServletProtocolException, IOException {
		User user = CommunicationServlet.getUser(request, response);
		String number = request.getParameter("number");
		String message = request.getParameter("message");
		// Both fields are required, but only null is rejected here; any present value, however
		// short, is passed to the engine unchanged.
		if (number == null || message == null) {
			throw new ServletProtocolException("Es fehlen Empfänger (number) oder Text (message)");
		}
		try {
			// A DMSUser always sends for its own company, and a firma parameter is then ignored.
			// For any other user firma is mandatory: when it is absent, Integer.parseInt(null)
			// throws NumberFormatException, which is reported below as an invalid number.
			int firma = user instanceof DMSUser ? ((DMSUser) user).getFirma() : Integer.parseInt(request.getParameter("firma"));
			// kdnr and sendTime fall back to 0 when absent; per the class comment a sendTime of 0
			// means send immediately.
			int kdnr = request.getParameter("kdnr") != null ? Integer.parseInt(request.getParameter("kdnr")) : 0;
			long sendTime = request.getParameter("sendTime") != null ? Long.parseLong(request.getParameter("sendTime")) : 0;

			// isCustomer is true unless the parameter is "false" in any letter case, so an absent
			// or misspelled value counts as a customer. test is true only for "true", and the
			// message type is always normal.
			SendSMSResponse smsResponse = serverContext.getSmsEngine().sendSMS(firma, user.getUserLogin(), request.getRemoteHost(), request.getRemoteAddr(),
					user.getName(), request.getParameter("program"), kdnr, !"false".equalsIgnoreCase(request.getParameter("isCustomer")), number, message,
					MessageType.normal, sendTime, Boolean.parseBoolean(request.getParameter("test")));

			// Copies the engine's counters field by field into a JSON object, so adding a field to
			// SendSMSResponse does not change the reply by itself.
			JSONObject json = new JSONObject().put("smsID", smsResponse.getSmsID()).put("smsCount", smsResponse.getSmsCount())
					.put("smsLeft", smsResponse.getSmsLeft()).put("smsThisMonth", smsResponse.getSmsThisMonth())
					.put("smsThisYear", smsResponse.getSmsThisYear());
			CommunicationServlet.writeResponse(response, "application/json", json.toString());
		} catch (NumberFormatException e) {
			// Covers firma, kdnr and sendTime alike; the cause is not attached, only its message.
			throw new ServletProtocolException("Ungültige Zahl (firma, kdnr oder sendTime): " + e.getLocalizedMessage());
		} catch (SMSException e) {
			throw new ServletProtocolException("Die SMS konnte nicht versendet werden: " + e.getLocalizedMessage(), e);
		}
	}
}
