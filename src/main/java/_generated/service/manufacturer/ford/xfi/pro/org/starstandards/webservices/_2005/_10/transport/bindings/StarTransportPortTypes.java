/*
 * Service endpoint interface for the transport bindings namespace: JAX-WS turns each method into a
 * SOAP operation, and proxies for it come from ProcessRepairOrderWebService. ProcessMessage and
 * PutMessage use wrapped request and response elements, send the repair-order payload in the body
 * and send the payload manifest as a SOAP header. ProcessMessage also returns an acknowledgement
 * payload and manifest by filling two Holder arguments. PullMessage is bare-style: the
 * PullMessageType object is the body itself, the manifest header travels both ways through one
 * Holder, and the PullMessageResponse body is the return value.
 */
package _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.bindings;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ianamimemediatypes._2003.ObjectFactory;
import _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.AcknowledgeRepairOrderPayload;
import _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.PayloadManifest;
import _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.ProcessRepairOrderPayload;
import _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.PullMessageResponse;
import _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.PullMessageType;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Holder;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The name and namespace identify the WSDL port type this interface binds to, matching the
 * namespace of SERVICE and the port QName in ProcessRepairOrderWebService, while the message
 * elements use the transport namespace given on each parameter. The input and output parameters of
 * ProcessMessage reuse the element names payload and payloadManifest and differ only in mode: IN
 * elements go into the request and OUT elements into the response. Callers must pass Holder
 * objects for the OUT and INOUT arguments, because the proxy stores the response values into them.
 */
@WebService(name = "starTransportPortTypes", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport/bindings")
@XmlSeeAlso({
    // Each listed ObjectFactory is added to the JAXB context the proxy builds for this interface,
    // which makes the element and type classes of those OAGIS, STAR and code-list packages known
    // for marshalling payloads. A type reachable only through a factory dropped from this list
    // would be unknown to that context. The first entry is the imported media-type factory; the
    // others carry full package names because they all share the simple name ObjectFactory.
    ObjectFactory.class,
    _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.languagecode._5639._1988.ObjectFactory.class,
    _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ObjectFactory.class,
    _generated.service.manufacturer.ford.xfi.mixed.org.nmma.codelists.ObjectFactory.class,
    _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unitcode._66411._2001.ObjectFactory.class,
    _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.ObjectFactory.class,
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
    @RequestWrapper(localName = "ProcessMessage", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", className = "_generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.ProcessMessage")
    @ResponseWrapper(localName = "ProcessMessageResponse", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", className = "_generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.ProcessMessageResponse")
    public void processMessage(
        @WebParam(name = "payload", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport")
        ProcessRepairOrderPayload payload,
        @WebParam(name = "payloadManifest", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", header = true)
        PayloadManifest payloadManifest,
        @WebParam(name = "payload", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", mode = WebParam.Mode.OUT)
        Holder<AcknowledgeRepairOrderPayload> acknowledgePayload,
        @WebParam(name = "payloadManifest", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", header = true, mode = WebParam.Mode.OUT)
        Holder<PayloadManifest> acknowledgePayloadManifest);

    /**
     * 
     * @param payloadManifest
     * @param payload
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

    /**
     * 
     * @param payloadManifest
     * @param payload
     */
    @WebMethod(operationName = "PutMessage", action = "http://www.starstandards.org/webservices/2005/10/transport/operations/PutMessage")
    @RequestWrapper(localName = "PutMessage", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", className = "_generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.PutMessage")
    @ResponseWrapper(localName = "PutMessageResponse", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", className = "_generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport.PutMessageResponse")
    public void putMessage(
        @WebParam(name = "payload", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport")
        ProcessRepairOrderPayload payload,
        @WebParam(name = "payloadManifest", targetNamespace = "http://www.starstandards.org/webservices/2005/10/transport", header = true)
        PayloadManifest payloadManifest);

}
