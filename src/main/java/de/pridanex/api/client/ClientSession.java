/*
 * One connected DMS client over one endpoint connection: gives its ConnectionSession, address,
 * names, UUID, license and open LoginSessions, and sends generic requests or notifications to the
 * client. Listeners added here get its login, logout and close events.
 */
package de.pridanex.api.client;

import de.pridanex.api.comm.endpoint.ConnectionSession;
import de.pridanex.api.comm.endpoint.ServiceException;
import de.pridanex.api.license.ClientLicense;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericRequest;
import de.bravania.shared.communication.generic.GenericResponse;
import de.bravania.shared.dto.ClientSessionDto;

import java.net.InetSocketAddress;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Die Sitzung eines verbundenen DMSClients (eine Endpoint-Verbindung)
 */
public interface ClientSession {

	/**
	 * Registered listeners receive the ClientSessionListener events of this session.
	 */
	public void addClientSessionListener(ClientSessionListener listener);

	public void removeClientSessionListener(ClientSessionListener listener);

	public ConnectionSession getConnectionSession();

	public InetSocketAddress getRemoteAddress();

	public String getHostName();

	public String getClientName();

	public String getUserName();

	public UUID getUuid();

	/**
	 * @return die LoginSession oder null
	 */
	public LoginSession getLoginSession(int sessionId);

	/**
	 * All logins on this client; getLoginSession picks one of them by ID.
	 */
	public List<LoginSession> getLoginSessions();

	public ClientLicense getClientLicense();

	public Date getConntectedSince();

	public boolean isConnected();

	/**
	 * Sends without waiting for a reply, so nothing comes back from the client.
	 */
	public void sendGenericMessageAsyncWithoutReturn(GenericRequest genericRequest) throws GenericException;

	/**
	 * Unlike the asynchronous variant, this returns the client's GenericResponse and may also
	 * throw ServiceException.
	 */
	public GenericResponse sendGenericMessageWithReturn(GenericRequest genericRequest) throws GenericException, ServiceException;

	public void sendMessageNotification(String icon, String notificationtype, String title, String message, long timeout, boolean closeable, boolean keepVisible) throws GenericException;

	public ClientSessionDto getClientSessionInfo();

	public String getLogIdent();

	public String getLogIdentSuffix();
}
