/*
 * Declares the JAX-WS service endpoint interface for a single SOAP operation, PutMessage, from
 * which a client proxy or server binding is built. The repair order payload goes in the SOAP body
 * inside a PutMessage wrapper element. The payload manifest is bound as a SOAP header part named
 * header, not as body content. A response wrapper is declared, so a PutMessageResponse element is
 * still expected back even though putMessage returns nothing. The XmlSeeAlso list adds three
 * ObjectFactory registries so the JAXB context built for this interface covers the types of the
 * other schema packages.
 */
package _generated.service.manufacturer.ford.ows.pro.org.starstandards.webservices._2005._10.transport.update.bindings;

import _generated.service.manufacturer.ford.ows.pro.org.starstandards.webservices._2005._10.transport.update.PayloadManifest;
import _generated.service.manufacturer.ford.ows.pro.org.starstandards.webservices._2005._10.transport.update.ProcessRepairOrderPayload;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;


/**
 * Endpoint interface of the STAR transport bindings. The payloadManifest travels as SOAP header.
 */
@WebService(name = "starTransportPortTypes", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport/bindings")
@XmlSeeAlso({
    // Without these registries, JAXB would not know about classes that can be reached only from
    // their packages.
    _generated.service.manufacturer.ford.ows.pro.org.starstandards.webservices._2005._10.transport.update.ObjectFactory.class,
    _generated.service.manufacturer.ford.ows.pro.org.starstandard.star._5.ObjectFactory.class,
    _generated.service.manufacturer.ford.ows.pro.org.openapplications.oagis._9.unqualifieddatatypes._1.ObjectFactory.class
})
public interface StarTransportPortTypes {


    /**
     * 
     * @param payload
     * @param payloadManifest
     */
    @WebMethod(operationName = "PutMessage", action = "http://www.starstandards.org/webservices/2005/10/transport/operations/PutMessage")
    @RequestWrapper(localName = "PutMessage", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", className = "_generated.service.manufacturer.ford.ows.pro.org.starstandards.webservices._2005._10.transport.update.PutMessage")
    @ResponseWrapper(localName = "PutMessageResponse", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", className = "_generated.service.manufacturer.ford.ows.pro.org.starstandards.webservices._2005._10.transport.update.PutMessageResponse")
    public void putMessage(
        @WebParam(name = "payload", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport")
        ProcessRepairOrderPayload payload,
        @WebParam(name = "payloadManifest", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", header = true, partName = "header")
        PayloadManifest payloadManifest);

}
