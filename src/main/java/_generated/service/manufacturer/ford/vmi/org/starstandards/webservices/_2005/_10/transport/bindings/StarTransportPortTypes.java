/*
 * Declares the single pullMessage operation exposed by the invoice client proxy. It uses bare
 * style: the PullMessage element is the whole request body, and PullMessageResponse is the whole
 * response body. The payloadManifest header is INOUT, so the caller sets the Holder's value before
 * the call and finds the response header in the same Holder afterwards.
 * GetVehicleInitiativePaymentInvoiceWebService builds the proxy that implements this interface.
 */
package _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.bindings;

import _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.PayloadManifest;
import _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.PullMessageResponse;
import _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.PullMessageType;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Holder;


/**
 * Endpoint interface of the STAR transport bindings. The payloadManifest travels as SOAP header.
 */
@WebService(name = "starTransportPortTypes", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport/bindings")
@XmlSeeAlso({
    // Only this package's factory is listed; through it the JAXB context learns the transport
    // types that pullMessage sends and receives.
    _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport.ObjectFactory.class
})
public interface StarTransportPortTypes {


    /**
     * 
     * @param payload
     * @param payloadManifest
     * @return
     *     returns PullMessageResponse
     */
    @WebMethod(operationName = "PullMessage", action = "http://www.starstandards.org/webservices/2005/10/transport/operations/PullMessage")
    @WebResult(name = "PullMessageResponse", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", partName = "parameters")
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public PullMessageResponse pullMessage(
        @WebParam(name = "PullMessage", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", partName = "parameters")
        PullMessageType payload,
        @WebParam(name = "payloadManifest", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", header = true, mode = WebParam.Mode.INOUT, partName = "header")
        Holder<PayloadManifest> payloadManifest);

}
