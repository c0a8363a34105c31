package de.pridanex.core.service.manufacturer.hyundai.wa.ws.opcode;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Get OP Code from Hyundai
 */
@WebService(targetNamespace = "http://wa.dms.webservice/", name = "OPCodeSoap")
@XmlSeeAlso({ObjectFactory.class})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface OPCodeSoap {

    /**
     * 
     * @param request
     * @return
     *     returns de.pridanex.core.service.manufacturer.hyundai.wa.ws.opcode.OPCodeGetResponse
     */
    @WebMethod(operationName = "OPCodeGet", action = "http://wa.dms.webservice/OPCodeGet")
    @WebResult(name = "OPCodeGetResponse", targetNamespace = "http://wa.dms.webservice", partName = "OPCodeGetResult")
    public OPCodeGetResponse opCodeGet(
        @WebParam(partName = "request", name = "OPCodeGetRequest", targetNamespace = "http://wa.dms.webservice")
        OPCodeGetRequest request);

}
