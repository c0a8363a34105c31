/*
 * Declares one SOAP operation for reporting status, and the Status service class hands out proxies
 * implementing it, one per endpoint, through getPort. The call returns no value, so besides a
 * normal return the only feedback is a ServiceException fault.
 */
package de.pridanex.services;

import de.pridanex.services.status.types.SendStatusRequest;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(targetNamespace = "http://pridanex.de/services", name = "StatusService")
@XmlSeeAlso({ de.pridanex.services.customer.types.ObjectFactory.class, de.pridanex.services.license.types.ObjectFactory.class, de.pridanex.services.dmsupdates.types.ObjectFactory.class, de.pridanex.services.dmsserverupdates.types.ObjectFactory.class, de.pridanex.services.types.ObjectFactory.class, de.pridanex.services.sms.types.ObjectFactory.class, de.pridanex.services.status.types.ObjectFactory.class })
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface StatusService {

    // No result element is declared, so there is nothing to read back from the response.
    @WebMethod(action = "http://pridanex.de/services/statusservice/service/sendStatus")
    public void sendStatus(
        @WebParam(partName = "SendStatusRequest", name = "SendStatusRequest", targetNamespace = "http://pridanex.de/services/status/types/")
        SendStatusRequest sendStatusRequest
    ) throws ServiceException;
}
