/*
 * Defines the single remote operation as a JAX-WS endpoint interface, with ProcessMessage and
 * ProcessMessageResponse as the SOAP body wrappers. A caller passes a
 * ProcessCustomerInformationPayload as the request body and a PayloadManifest sent as a SOAP
 * header. The reply's payload and manifest come back through the two Holder arguments, whose value
 * fields the runtime fills when the call returns. Both directions reuse the element names payload
 * and payloadManifest, told apart only by IN and OUT mode. Proxies implementing this interface
 * come from ProcessCustomerInformationWebService.
 */
package _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.bindings;

import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.AcknowledgeCustomerInformationPayload;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.PayloadManifest;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.ProcessCustomerInformationPayload;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Holder;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The name and namespace identify the WSDL portType this interface binds to; they must match that
 * portType for proxies to be created.
 */
@WebService(name = "starTransportPortTypes", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport/bindings")
@XmlSeeAlso({
    // Lists every registry the JAXB context loads alongside the wrapper classes, so types reached
    // only through these packages, such as the code-list enums and qualified data types, are known
    // to the context; a type whose registry is left out can fail to bind at runtime.
    _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ianamimemediatypes._2003.ObjectFactory.class,
    _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.languagecode._5639._1988.ObjectFactory.class,
    _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ObjectFactory.class,
    _generated.service.manufacturer.ford.xfi.mixed.org.nmma.codelists.ObjectFactory.class,
    _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unitcode._66411._2001.ObjectFactory.class,
    _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.ObjectFactory.class,
    _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.currencycode._54217._2001.ObjectFactory.class,
    _generated.service.manufacturer.ford.xfi.mixed.com.xfront.unitsofmeasure.ObjectFactory.class,
    _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.ObjectFactory.class,
    _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.codelists.ObjectFactory.class,
    _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ObjectFactory.class,
    _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.ObjectFactory.class,
    _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.qualifieddatatypes._1.ObjectFactory.class
})
public interface StarTransportPortTypes {


    /**
     * 
     * @param payload
     * @param payloadManifest
     * @param acknowledgePayload
     * @param acknowledgePayloadManifest
     */
    @WebMethod(operationName = "ProcessMessage", action = "http://www.starstandards.org/webservices/2005/10/transport/operations/ProcessMessage")
    @RequestWrapper(localName = "ProcessMessage", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", className = "_generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.ProcessMessage")
    @ResponseWrapper(localName = "ProcessMessageResponse", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", className = "_generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.ProcessMessageResponse")
    public void processMessage(
        @WebParam(name = "payload", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport")
        ProcessCustomerInformationPayload payload,
        @WebParam(name = "payloadManifest", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", header = true)
        PayloadManifest payloadManifest,
        @WebParam(name = "payload", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", mode = WebParam.Mode.OUT)
        Holder<AcknowledgeCustomerInformationPayload> acknowledgePayload,
        @WebParam(name = "payloadManifest", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", header = true, mode = WebParam.Mode.OUT)
        Holder<PayloadManifest> acknowledgePayloadManifest);

}
