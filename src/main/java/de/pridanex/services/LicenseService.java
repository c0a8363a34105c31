/*
 * Declares the SOAP contract behind the proxies that License returns from its getPort calls. Its
 * single request-response operation sends a license request and returns the response, or raises
 * ServiceException on a fault.
 */
package de.pridanex.services;

import de.pridanex.services.customer.types.ObjectFactory;
import de.pridanex.services.license.types.RequestLicenseRequest;
import de.pridanex.services.license.types.RequestLicenseResponse;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Uses the same ObjectFactory list as the other service interfaces of the shared WSDL. With BARE
 * style, the request object itself is sent as the SOAP body element.
 */
@WebService(targetNamespace = "http://pridanex.de/services", name = "LicenseService")
@XmlSeeAlso({ObjectFactory.class, de.pridanex.services.license.types.ObjectFactory.class, de.pridanex.services.dmsupdates.types.ObjectFactory.class, de.pridanex.services.dmsserverupdates.types.ObjectFactory.class, de.pridanex.services.types.ObjectFactory.class, de.pridanex.services.sms.types.ObjectFactory.class, de.pridanex.services.status.types.ObjectFactory.class})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface LicenseService {

    // These element names and namespaces must match the license types in the WSDL for the request
    // and response to marshal.
    @WebResult(name = "RequestLicenseResponse", targetNamespace = "http://pridanex.de/services/license/types/", partName = "RequestLicenseResponse")
    @WebMethod(action = "http://pridanex.de/services/statusservice/service/requestLicense")
    public RequestLicenseResponse requestLicense(
        @WebParam(partName = "RequestLicenseRequest", name = "RequestLicenseRequest", targetNamespace = "http://pridanex.de/services/license/types/")
        RequestLicenseRequest requestLicenseRequest
    ) throws ServiceException;
}
