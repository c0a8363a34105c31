/*
 * Exposes SMS sending as the remote service "SMSService". processMessage takes the method number,
 * parses the matching protobuf request, runs sendSMS (1) or sendMassSMS (2) and returns the
 * serialized response. Both handlers look up the login session for the connection and the
 * request's login session ID, and they accept only DMS users. They pass the user's company code,
 * login and the request fields to the SMSEngine from the server context, then copy the engine's
 * counters into the reply. Engine failures are rethrown as ServiceException.
 */
package de.pridanex.core.client.service;

import com.google.protobuf.InvalidProtocolBufferException;

import de.pridanex.api.comm.endpoint.CommEngine;
import de.pridanex.api.comm.endpoint.ConnectionSession;
import de.pridanex.api.comm.endpoint.ServiceException;
import de.pridanex.api.comm.endpoint.message.InflowMessage;
import de.pridanex.api.comm.endpoint.service.Service;
import de.pridanex.api.comm.endpoint.service.ServiceMethod;
import de.pridanex.core.ServerContext;
import de.pridanex.core.sms.MassSMSReceiver;
import de.pridanex.core.sms.MessageType;
import de.pridanex.core.sms.SMSEngine;
import de.pridanex.core.sms.SMSException;
import de.pridanex.core.sms.SendMassSMSResponse;
import de.pridanex.core.sms.SendSMSResponse;
import de.pridanex.shared.security.DMSUser;
import de.pridanex.shared.security.User;
import de.bravania.shared.communication.service.sms.SMSServiceMessages;
import de.bravania.shared.communication.service.sms.SMSServiceStatics;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SMSService implements Service, SMSServiceStatics {
	private static Logger logger = Logger.getLogger(SMSService.class);
	
	private ServerContext serverContext;

	public SMSService(ServerContext serverContext) {
		this.serverContext = serverContext;
	}

	@Override
	public String getServiceName() {
		return "SMSService";
	}

	@Override
	public ServiceMethod[] getServiceMethods() {
		// The IDs 1 and 2 listed here must match the case labels in processMessage.
		return new ServiceMethod[] { new ServiceMethod(1, "sendSMS", "Sendet eine SMS"),
				new ServiceMethod(2, "sendMassSMS", "Sendet eine MassenSMS") };
	}

	@Override
	public byte[] processMessage(CommEngine commEngine, ConnectionSession session, short targetMethod,
			InflowMessage message) throws ServiceException {
		
		logger.debug(MessageFormat.format("[ENTER] processMessage (Target-Method: {0})", targetMethod));
		try {
			// Parse errors become code -20 and unknown method numbers become code -10.
			// ServiceExceptions from the handlers pass through unchanged, and the finally block
			// logs the exit in every case.
			switch (targetMethod) {
				case 1:
					SMSServiceMessages.SendSMSRequest sendSMSRequest = SMSServiceMessages.SendSMSRequest.parseFrom(message.getData());
					return sendSMS(session, sendSMSRequest).toByteArray();
	
				case 2:
					SMSServiceMessages.SendMassSMSRequest sendMassSMSRequest = SMSServiceMessages.SendMassSMSRequest.parseFrom(message.getData());
					return sendMassSMS(session, sendMassSMSRequest).toByteArray();			
				default:
					logger.error("Unknown Target-Method: " + targetMethod);
					throw new ServiceException(-10, "Unbekannte Methode: " + targetMethod);
			}
			
		} catch (InvalidProtocolBufferException e) {
			throw new ServiceException(-20, "Falscher oder unbekannter Parameter: " + e.getLocalizedMessage());
		} finally {
			logger.debug(MessageFormat.format("[EXIT] processMessage (Target-Method: {0})", targetMethod));
		}
		
	}
	
	private SMSServiceMessages.SendSMSResponse sendSMS(ConnectionSession session, SMSServiceMessages.SendSMSRequest request) throws ServiceException {
		// The user comes from the login session registered for this connection under the ID sent
		// in the request.
		User user = serverContext.getClientEngine().getLoginSession(session, request.getLoginSessionId()).getUser();
		// Any User that is not a DMSUser is refused before the engine is called, because the
		// company code passed to the engine is read through DMSUser.getFirma.
		if (!(user instanceof DMSUser))
			throw new ServiceException("Fibu-User werden von diesem Dienst nicht unterstützt");
		
		SMSEngine smsEngine = serverContext.getSmsEngine();
		
		SMSServiceMessages.SendSMSResponse.Builder response = SMSServiceMessages.SendSMSResponse.newBuilder();
		
		try {
			// The message type is always normal here, since the request carries no field to choose
			// it.
			SendSMSResponse localResponse = smsEngine.sendSMS(((DMSUser) user).getFirma(), user.getUserLogin(), 
					request.getLocalHost(), request.getLocalIP(), request.getLocalUser(), request.getSenderProgramm(), 
					request.getKdnr(), request.getIsCustomer(), request.getReceiverNumber(), request.getMessage(), 
					MessageType.normal, request.getDeliveryTime(), request.getTest());
			
			response.setSmsID(localResponse.getSmsID());
			response.setSmsCount(localResponse.getSmsCount());
			response.setSmsLeft(localResponse.getSmsLeft());
			response.setSmsThisMonth(localResponse.getSmsThisMonth());
			response.setSmsThisYear(localResponse.getSmsThisYear());
			
			return response.build();
			
		} catch (SMSException e) {
			// The SMSException's message becomes the ServiceException's message, and the original
			// exception is kept as the cause.
			throw new ServiceException(e.getLocalizedMessage(), e);
		}
	}
	
	private SMSServiceMessages.SendMassSMSResponse sendMassSMS(ConnectionSession session, SMSServiceMessages.SendMassSMSRequest request) throws ServiceException {
		User user = serverContext.getClientEngine().getLoginSession(session, request.getLoginSessionId()).getUser();
		if (!(user instanceof DMSUser))
			throw new ServiceException("Fibu-User werden von diesem Dienst nicht unterstützt");
		
		SMSEngine smsEngine = serverContext.getSmsEngine();
		
		SMSServiceMessages.SendMassSMSResponse.Builder response = SMSServiceMessages.SendMassSMSResponse.newBuilder();
		
		List<MassSMSReceiver> massSMSReceiverList = new ArrayList<>();
		// Converts each protobuf receiver to the engine's type, keeping their order. Placeholders
		// are copied only when the request sets them, so unset ones keep MassSMSReceiver's own
		// default.
		for (SMSServiceMessages.MassSMSReceiver massSMSReceiver: request.getReceiverList()) {
			MassSMSReceiver localMassSMSReceiver = new MassSMSReceiver();
			localMassSMSReceiver.setReceiverNumber(massSMSReceiver.getReceiverNumber());
			
			if (massSMSReceiver.hasPlaceholder5())
				localMassSMSReceiver.setPlaceholder5(massSMSReceiver.getPlaceholder5());
			if (massSMSReceiver.hasPlaceholder4())
				localMassSMSReceiver.setPlaceholder4(massSMSReceiver.getPlaceholder4());
			if (massSMSReceiver.hasPlaceholder3())
				localMassSMSReceiver.setPlaceholder3(massSMSReceiver.getPlaceholder3());
			if (massSMSReceiver.hasPlaceholder2())
				localMassSMSReceiver.setPlaceholder2(massSMSReceiver.getPlaceholder2());
			if (massSMSReceiver.hasPlaceholder1())
				localMassSMSReceiver.setPlaceholder1(massSMSReceiver.getPlaceholder1());
			
			massSMSReceiverList.add(localMassSMSReceiver);
		}		
		
		try {
			SendMassSMSResponse localResponse = smsEngine.sendMassSMS(((DMSUser) user).getFirma(),
					user.getUserLogin(), request.getLocalHost(), request.getLocalIP(), request.getLocalUser(),
					request.getMessage(), MessageType.normal,
					massSMSReceiverList.toArray(new MassSMSReceiver[0]), request.getDeliveryTime(),
					request.getTest());
			
			// Unlike sendSMS, a mass send returns no SMS ID, so only the counters are copied.
			response.setSmsCount(localResponse.getSmsCount());
			response.setSmsLeft(localResponse.getSmsLeft());
			response.setSmsThisMonth(localResponse.getSmsThisMonth());
			response.setSmsThisYear(localResponse.getSmsThisYear());
			
			return response.build();
			
		} catch (SMSException e) {
			throw new ServiceException(e.getLocalizedMessage(), e);
		}		
	}

}
