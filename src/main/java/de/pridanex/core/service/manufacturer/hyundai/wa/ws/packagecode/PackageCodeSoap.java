package de.pridanex.core.service.manufacturer.hyundai.wa.ws.packagecode;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Port interface of the PackageCode web service.
 * 
 */
@WebService(targetNamespace = "http://wa.dms.webservice/", name = "PackageCodeSoap")
@XmlSeeAlso({ ObjectFactory.class })
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface PackageCodeSoap {

    /**
     * 
     * @param request
     * @return returns PackageGetResponse
     */
    @WebMethod(operationName = "PackageGet", action = "http://wa.dms.webservice/PackageGet")
    @WebResult(name = "PackageGetResponse", targetNamespace = "http://wa.dms.webservice", partName = "PackageGetResult")
    public PackageGetResponse packageGet(
            @WebParam(partName = "request", name = "PackageGetRequest", targetNamespace = "http://wa.dms.webservice") PackageGetRequest request);

}
