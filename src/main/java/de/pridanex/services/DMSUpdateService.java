/*
 * Declares the SOAP contract behind the proxies that DMSUpdates returns from its getPort calls. It
 * has one request-response operation that fetches update information and may fail with
 * ServiceException, and one one-way operation that reports an update. Both operations exchange
 * JAXB-bound types from the dmsupdates package.
 */
package de.pridanex.services;

import de.pridanex.services.customer.types.ObjectFactory;
import de.pridanex.services.dmsupdates.types.GetDMSUpdateInformationRequest;
import de.pridanex.services.dmsupdates.types.GetDMSUpdateInformationResponse;
import de.pridanex.services.dmsupdates.types.LogDMSUpdateRequest;

import javax.jws.Oneway;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Every ObjectFactory of the shared WSDL is listed so that the JAXB context built for this
 * interface can bind all of its types. BARE style makes each parameter the whole SOAP body
 * element, not a wrapped child.
 */
@WebService(targetNamespace = "http://pridanex.de/services", name = "DMSUpdateService")
@XmlSeeAlso({ObjectFactory.class, de.pridanex.services.license.types.ObjectFactory.class, de.pridanex.services.dmsupdates.types.ObjectFactory.class, de.pridanex.services.dmsserverupdates.types.ObjectFactory.class, de.pridanex.services.types.ObjectFactory.class, de.pridanex.services.sms.types.ObjectFactory.class, de.pridanex.services.status.types.ObjectFactory.class})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface DMSUpdateService {

    // The result element name and namespace must match the WSDL message part, or the reply cannot
    // be unmarshalled into the return type.
    @WebResult(name = "GetDMSUpdateInformationResponse", targetNamespace = "http://pridanex.de/services/dmsupdates/types/", partName = "GetDMSUpdateInformationResponse")
    @WebMethod(action = "http://pridanex.de/services/dmsupdateservice/service/getDMSUpdateInformation")
    public GetDMSUpdateInformationResponse getDMSUpdateInformation(
        @WebParam(partName = "GetDMSUpdateInformationRequest", name = "GetDMSUpdateInformationRequest", targetNamespace = "http://pridanex.de/services/dmsupdates/types/")
        GetDMSUpdateInformationRequest getDMSUpdateInformationRequest
    ) throws ServiceException;

    // Because the operation is one-way, the caller gets no reply and no SOAP fault, so a
    // server-side failure never reaches the client.
    @WebMethod(action = "http://pridanex.de/services/dmsupdateservice/service/logDMSUpdate")
    @Oneway
    public void logDMSUpdate(
        @WebParam(partName = "LogDMSUpdateRequest", name = "LogDMSUpdateRequest", targetNamespace = "http://pridanex.de/services/dmsupdates/types/")
        LogDMSUpdateRequest logDMSUpdateRequest
    );
}
