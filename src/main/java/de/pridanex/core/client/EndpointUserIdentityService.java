package de.pridanex.core.client;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.api.comm.UserIdentityService;
import de.pridanex.core.ServerContext;
import de.pridanex.shared.security.User;

import java.net.InetSocketAddress;
import java.util.ArrayList;

/**
 * Ermittelt den Benutzer einer Gegenstelle über die ClientSessions: der zuletzt angemeldete Benutzer eines
 * DMSClients, der von derselben IP-Adresse verbunden ist
 */
public class EndpointUserIdentityService implements UserIdentityService {

	@Override
	public User getUser(InetSocketAddress remoteAddress) {
		ClientEngine clientEngine = ServerContext.getSingleInstance().getClientEngine();
		if (remoteAddress == null || clientEngine == null)
			return null;

		LoginSession latest = null;
		// Kopie: die Liste der ClientSessions ändert sich bei jedem Verbindungsauf- und -abbau
		for (ClientSession clientSession : new ArrayList<>(clientEngine.getClientSessions())) {
			InetSocketAddress address = (InetSocketAddress) clientSession.getConnectionSession().getRemoteSocketAddress();
			if (!clientSession.isConnected() || address == null || !remoteAddress.getAddress().equals(address.getAddress()))
				continue;
			for (LoginSession loginSession : clientSession.getLoginSessions()) {
				if (latest == null || loginSession.getLoginTime().after(latest.getLoginTime()))
					latest = loginSession;
			}
		}
		return latest != null ? latest.getUser() : null;
	}
}
