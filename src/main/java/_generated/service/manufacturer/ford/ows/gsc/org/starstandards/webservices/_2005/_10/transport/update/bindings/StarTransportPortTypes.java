/*
 * Declares one SOAP operation, ProcessMessage, as a wrapped document call. The request body is a
 * ProcessMessage wrapper holding a GetStandardCodesPayload, and the PayloadManifest travels in a
 * header part named header. The reply comes back through two Holder arguments: one for the
 * ShowStandardCodesPayload body and one for the returned manifest header. A caller passes empty
 * Holder objects and reads their value fields after processMessage returns, since the method
 * itself returns nothing. Input and output reuse the element names payload and payloadManifest and
 * are told apart only by the parameter mode.
 */
package _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.bindings;

import _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.GetStandardCodesPayload;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.PayloadManifest;
import _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.ShowStandardCodesPayload;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Holder;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;


/**
 * Endpoint interface of the STAR transport bindings. The payloadManifest travels as SOAP header.
 */
@WebService(name = "starTransportPortTypes", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport/bindings")
@XmlSeeAlso({
    // These factories pull their types into the JAXB context of the port. Elements that arrive in
    // the lax catch-all lists, such as ShowStandardCodesPayload's any list, can then be
    // unmarshalled into these classes, rather than left as DOM elements, when their names are
    // declared in those packages.
    _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.ObjectFactory.class,
    _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5.ObjectFactory.class,
    _generated.service.manufacturer.ford.ows.gsc.org.openapplications.oagis._9.ObjectFactory.class,
    _generated.service.manufacturer.ford.ows.gsc.org.openapplications.oagis._9.unqualifieddatatypes._1.ObjectFactory.class
})
public interface StarTransportPortTypes {


    /**
     * 
     * @param payload
     * @param payloadManifest
     * @param responsePayload
     * @param responsePayloadManifest
     */
    @WebMethod(operationName = "ProcessMessage", action = "http://www.starstandards.org/webservices/2005/10/transport/operations/ProcessMessage")
    @RequestWrapper(localName = "ProcessMessage", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", className = "_generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.ProcessMessage")
    @ResponseWrapper(localName = "ProcessMessageResponse", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", className = "_generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update.ProcessMessageResponse")
    public void processMessage(
        @WebParam(name = "payload", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport")
        GetStandardCodesPayload payload,
        @WebParam(name = "payloadManifest", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", header = true, partName = "header")
        PayloadManifest payloadManifest,
        @WebParam(name = "payload", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", mode = WebParam.Mode.OUT)
        Holder<ShowStandardCodesPayload> responsePayload,
        @WebParam(name = "payloadManifest", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", header = true, mode = WebParam.Mode.OUT, partName = "header")
        Holder<PayloadManifest> responsePayloadManifest);

}
