/*
 * Registry of local services by name, which the connections consult for each incoming request,
 * plus an optional lookup of the user at a remote address.
 */
package de.pridanex.api.comm;

import de.pridanex.api.comm.endpoint.ProtocolServer;
import de.pridanex.api.comm.endpoint.service.Service;
import de.pridanex.shared.security.User;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class EndpointProtocolServer implements ProtocolServer {

	private final Map<String, Service> services = new ConcurrentHashMap<>();
	private volatile UserIdentityService userIdentityService;

	@Override
	public void addLocalService(Service service) {
		// A service with the same name replaces the earlier one.
		services.put(service.getServiceName(), service);
	}

	@Override
	public void removeLocalService(Service service) {
		// Removes the name only while it still maps to this instance, so removing a replaced
		// service leaves its successor in place.
		services.remove(service.getServiceName(), service);
	}

	@Override
	public void setUserIdentityService(UserIdentityService userIdentityService) {
		this.userIdentityService = userIdentityService;
	}

	Service getService(String serviceName) {
		return services.get(serviceName);
	}

	User getUser(InetSocketAddress remoteAddress) {
		// Read once, so the null check and the call see the same service.
		UserIdentityService identityService = userIdentityService;
		return identityService != null ? identityService.getUser(remoteAddress) : null;
	}
}
