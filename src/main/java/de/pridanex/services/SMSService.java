/*
 * Declares the SOAP contract for sending text messages through a JAX-WS proxy. Each method maps
 * one request element from the sms types package to one response element, and a fault reaches the
 * caller as ServiceException. With bare parameters the single argument becomes the whole SOAP
 * body, so its element name and namespace must match the service description.
 */
package de.pridanex.services;

import de.pridanex.services.sms.types.SendMassSMSRequest;
import de.pridanex.services.sms.types.SendMassSMSResponse;
import de.pridanex.services.sms.types.SendSMSRequest;
import de.pridanex.services.sms.types.SendSMSResponse;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Listing every types package's ObjectFactory lets one JAXB context bind elements from all of
 * them, not only the sms types used here.
 */
@WebService(targetNamespace = "http://pridanex.de/services", name = "SMSService")
@XmlSeeAlso({ de.pridanex.services.customer.types.ObjectFactory.class, de.pridanex.services.license.types.ObjectFactory.class, de.pridanex.services.dmsupdates.types.ObjectFactory.class, de.pridanex.services.dmsserverupdates.types.ObjectFactory.class, de.pridanex.services.types.ObjectFactory.class, de.pridanex.services.sms.types.ObjectFactory.class, de.pridanex.services.status.types.ObjectFactory.class })
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface SMSService {

    // The action value is sent as the SOAP action and, with the element names, identifies this
    // operation to the endpoint.
    @WebMethod(action = "http://pridanex.de/services/sms/service/sendMassSMS")
    @WebResult(name = "SendMassSMSResponse", targetNamespace = "http://pridanex.de/services/sms/types/", partName = "SendMassSMSResponse")
    public SendMassSMSResponse sendMassSMS(
        @WebParam(partName = "SendMassSMSRequest", name = "SendMassSMSRequest", targetNamespace = "http://pridanex.de/services/sms/types/")
        SendMassSMSRequest sendMassSMSRequest
    ) throws ServiceException;

    @WebMethod(action = "http://pridanex.de/services/sms/service/sendSMS")
    @WebResult(name = "SendSMSResponse", targetNamespace = "http://pridanex.de/services/sms/types/", partName = "SendSMSResponse")
    public SendSMSResponse sendSMS(
        @WebParam(partName = "SendSMSRequest", name = "SendSMSRequest", targetNamespace = "http://pridanex.de/services/sms/types/")
        SendSMSRequest sendSMSRequest
    ) throws ServiceException;
}
