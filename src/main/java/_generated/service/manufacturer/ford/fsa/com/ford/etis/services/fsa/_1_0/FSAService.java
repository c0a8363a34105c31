/*
 * Declares the single RPC-style operation that a proxy from FSAService_Service.getFSAServicePort
 * performs.
 */
package _generated.service.manufacturer.ford.fsa.com.ford.etis.services.fsa._1_0;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Endpoint interface of the FSA query (RPC/literal): the VIN travels as part String_1.
 */
@WebService(name = "FSAService", targetNamespace = "http://www.ford.com/etis/services/fsa/1.0")
@SOAPBinding(style = SOAPBinding.Style.RPC)
@XmlSeeAlso({
    _generated.service.manufacturer.ford.fsa.com.ford.etis.oasis.vinresult.jaws.ObjectFactory.class,
    ObjectFactory.class
})
public interface FSAService {


    // The empty action sends an empty SOAPAction. In RPC style the part elements stay unqualified
    // and the result part is unmarshalled into FSAArray, and a VehicleNotFoundException fault is
    // raised as VehicleNotFoundException_Exception.
    @WebMethod(action = "")
    @WebResult(name = "result", partName = "result")
    public FSAArray list(
        @WebParam(name = "String_1", partName = "String_1")
        String string1)
        throws VehicleNotFoundException_Exception
    ;

}
