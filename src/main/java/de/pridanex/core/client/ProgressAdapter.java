/*
 * Sends progress reports for one channel to the client as asynchronous remote calls to method 1 of
 * "ClientService", each carrying a SetProgressRequest of type START, PROGRESS, FINISH or FAULT.
 * The expected order is start, then repeated progress calls, then end, or fault on error. Every
 * call does nothing when the channel ID is not positive or the adapter is closed. Both end and
 * fault close it, and so does any RemoteException while sending, after which all further calls are
 * dropped. Only progress is rate-limited.
 */
package de.pridanex.core.client;

import de.pridanex.api.comm.endpoint.ConnectionSession;
import de.pridanex.api.comm.endpoint.RemoteException;
import de.bravania.shared.communication.service.client.ClientServiceMessages.SetProgressRequest;
import de.bravania.shared.communication.service.client.ClientServiceMessages.SetProgressRequest.MessageType;
import de.bravania.shared.communication.service.client.ClientServiceMessages.SetProgressRequest.Progress;
import de.bravania.shared.communication.service.client.ClientServiceMessages.SetProgressRequest.StartMessage;

import org.apache.log4j.Logger;

/**
 * Adapter, um Fortschrittsinformationen direkt per Fernaufruf an den Client zu versenden
 */
public class ProgressAdapter {
	private static Logger logger = Logger.getLogger(ProgressAdapter.class);
	
	/**
	 * Minimum gap in milliseconds between two PROGRESS messages; start, end and fault ignore it.
	 */
	private static int MINIMAL_TIME_BETWEEN_MESSAGES = 50;
	
	private int channelId;
	private ConnectionSession connectionSession;
	/**
	 * Set by end, fault or a failed send and never reset, so a closed adapter stays silent for
	 * good.
	 */
	private boolean closed = false;
	/**
	 * Time of the last accepted progress call; starting at 0 lets the first progress call through,
	 * since the current time minus 0 far exceeds the gap.
	 */
	private long lastMessage = 0;
	
	public ProgressAdapter(int channelId, ConnectionSession connectionSession) {
		this.channelId = channelId;
		this.connectionSession = connectionSession;
	}
	
	/**
	 * Example: if the last accepted call was at t=1000, a call at 1030 gives 30 < 50 and is
	 * dropped, while one at 1050 gives exactly 50 and is sent.
	 */
	private boolean checkTimeDistance() {
		return  System.currentTimeMillis() - lastMessage >= MINIMAL_TIME_BETWEEN_MESSAGES;
	}
	
	/**
	 * Startet den Fortschritt (über Channel)
	 * 
	 * @param steps Anzahl der Schritte
	 */
	public void start(int steps) {
		// A channel ID of 0 or below means there is no client channel, so nothing is sent.
		if (channelId <= 0 || closed)
			return;
		
		StartMessage starteMessage = StartMessage.newBuilder()
				.setSteps(steps)
				.build();
		
		SetProgressRequest request = SetProgressRequest.newBuilder()
				.setChannelId(channelId)
				.setMessageType(MessageType.START)
				.setStartMessage(starteMessage)
				.build();
		
		try {
			connectionSession.callRemoteMethodAsync("ClientService", (short) 1, 
					request.toByteArray(), null); 
		} catch (RemoteException e) {
			logger.error("Fehler beim Senden der Statusinformationen. Es werden keine weiteren Statusnachrichten mehr gesendet: " + e.getLocalizedMessage(), e);
			closed = true;
		}
	}
	
	/**
	 * Meldet einen Fortschritt (über Channel)
	 * @param step Angabe des Steps
	 * @param stepDescription Step-Name (optional)
	 * @param stepIndeterminate true, wenn es keinen definierten Fortschritt gibt, sonst false
	 * @param currentStepMinimum minimaler Fortschrittswert
	 * @param currentStepMaximum maximaler Fortschrittswert
	 * @param currentStepValue aktueller Wert
	 * @param currentStepValueText aktueller Informationstext (optional)
	 */
	public void progress(int step, String stepDescription, boolean stepIndeterminate, long currentStepMinimum, long currentStepMaximum, long currentStepValue, String currentStepValueText) {
		if (channelId <= 0 || closed)
			return;
		
		// Nicht zu oft senden / jede Millisekunde ist zu viel
		if (!checkTimeDistance())
			return;
		else
			lastMessage = System.currentTimeMillis();
		
		// The timestamp is already updated at this point, so a send that fails below still counts
		// toward the gap.
		Progress.Builder progress = Progress.newBuilder();
		
		progress.setStep(step);
		progress.setCurrentStepIndeterminate(stepIndeterminate);
		progress.setCurrentStepMinimum(currentStepMinimum);
		progress.setCurrentStepMaximum(currentStepMaximum);
		progress.setCurrentStepValue(currentStepValue);
		
		// Optional texts are set only when non-null, since protobuf builder setters reject null
		// values.
		if (stepDescription != null)
			progress.setStepDescription(stepDescription);
		
		if (currentStepValueText != null)
			progress.setCurrentStepValueText(currentStepValueText);
			
		
		SetProgressRequest.Builder request = SetProgressRequest.newBuilder()
				.setChannelId(channelId)
				.setMessageType(MessageType.PROGRESS);
		request.setProgress(progress);
		
		try {
			connectionSession.callRemoteMethodAsync("ClientService", (short) 1, 
					request.build().toByteArray(), null); 
		} catch (RemoteException e) {
			logger.error("Fehler beim Senden der Statusinformationen. Es werden keine weiteren Statusnachrichten mehr gesendet: " + e.getLocalizedMessage(), e);
			closed = true;
		}
	}
	
	/**
	 * Meldet das Ende des Fortschritts (über Channel)
	 */
	public void end() {
		if (channelId <= 0 || closed)
			return;
		
		// The adapter is closed before sending, so any later call is dropped whether or not this
		// FINISH message is delivered.
		closed = true;
		
		SetProgressRequest request = SetProgressRequest.newBuilder()
				.setChannelId(channelId)
				.setMessageType(MessageType.FINISH)
				.build();
		
		try {
			connectionSession.callRemoteMethodAsync("ClientService", (short) 1, 
					request.toByteArray(), null); 
		} catch (RemoteException e) {
			logger.error("Fehler beim Senden der Statusinformationen. Es werden keine weiteren Statusnachrichten mehr gesendet: " + e.getLocalizedMessage(), e);
			closed = true;
		}
	}
	
	/**
	 * Im Fehlerfall alle Informationen überschreiben
	 * 
	 * @param message Fehlermeldung (optional)
	 * @param details Fehlerdetails (optional)
	 */
	public void fault(String message, String details) {
		if (channelId <= 0 || closed)
			return;
		
		// Es werden keine weiteren Informationen mehr gesendet
		closed = true;
		
		SetProgressRequest.Builder request = SetProgressRequest.newBuilder()
				.setChannelId(channelId)
				.setMessageType(MessageType.FAULT);

		// Without a message, the FAULT request carries no Fault part at all, and details are
		// ignored.
		if (message != null) {
			SetProgressRequest.Fault.Builder fault = SetProgressRequest.Fault.newBuilder().setMessage(message);
			if (details != null)
				fault.setDetails(details);
			
			request.setFault(fault);
		}
		
		try {
			connectionSession.callRemoteMethodAsync("ClientService", (short) 1, 
					request.build().toByteArray(), null); 
		} catch (RemoteException e) {
			logger.error("Fehler beim Senden der Statusinformationen. Es werden keine weiteren Statusnachrichten mehr gesendet: " + e.getLocalizedMessage(), e);
			closed = true;
		}
	}
	
}
