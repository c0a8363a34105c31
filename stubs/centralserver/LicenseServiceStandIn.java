// Stand-in for the vendor's central server, an outside server that can't be had: its licence service. It never issues
// a licence.
package centralserver;

import de.pridanex.services.LicenseService;
import de.pridanex.services.ServiceException;
import de.pridanex.services.license.types.RequestLicenseRequest;
import de.pridanex.services.license.types.RequestLicenseResponse;

import javax.jws.WebService;

@WebService(endpointInterface = "de.pridanex.services.LicenseService", targetNamespace = "http://pridanex.de/services", serviceName = "License", portName = "CentralServerLicenseService")
public class LicenseServiceStandIn implements LicenseService {

	@Override
	public RequestLicenseResponse requestLicense(RequestLicenseRequest request) throws ServiceException {
		int customer = request.getAuth() != null ? request.getAuth().getCustomerCode() : 0;
		System.out.println("Lizenzanfrage von Kunde " + customer + " (Host " + request.getHostId() + ") abgelehnt");
		throw CentralServerStandIn.fault(403, "Der Stand-in des Central-Servers stellt keine Lizenzen aus (Kunde " + customer + ")");
	}
}
