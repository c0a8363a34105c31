/*
 * Declares the six operations that a proxy from ServiceCustomer.getCustomBindingIServiceCustomer
 * performs against the remote customer service. GetOffersByCustomerID, GetContractsByCustomerID
 * and OfferSold use wrapped style, where the runtime packs the plain arguments into a request
 * element named after the operation and unpacks a single result. The other three are bare: the
 * caller first builds the whole body element as an Offer, Contract or WorksheetData and then
 * passes it in, with the DealerNumber of the first two wrapped by ObjectFactory. The two lookups
 * by ID return nothing directly; their results are read afterwards from the Holder arguments the
 * caller supplied.
 */
package _generated.service.manufacturer.ford.fhdsales.org.tempuri;

import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.calculation_reference_dearborn.ArrayOfFinancePlan;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.calculation_reference_dearborn.Customer;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.calculation_reference_dearborn.Vehicle;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.common.DMSEnhancement;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.ArrayOfContract;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.ArrayOfOffer;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.ContractResponse;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.OfferResponse;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.WorksheetData;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.model.HeaderType;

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
 * Endpoint interface of the FHD sales customer service. GetOfferByOfferID and
 * GetContractByContractID send their request element as the whole body and receive one body part
 * per holder; the last ten holders take parts that are not used and may be null. InsertCustomer
 * sends the worksheet with the dealer in the SOAP header "Header".
 */
@WebService(name = "IServiceCustomer", targetNamespace = "http://tempuri.org/")
@XmlSeeAlso({
    // Lists the factories of every package the messages touch, so the JAXB context behind the port
    // also knows classes named in no signature, such as those that may arrive in the
    // Holder<Object> parts or in the lax any list of Success.
    ObjectFactory.class,
    _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.ObjectFactory.class,
    _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.model.ObjectFactory.class,
    _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.calculation_reference_dearborn.ObjectFactory.class,
    _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.common.ObjectFactory.class
})
public interface IServiceCustomer {

    // Wrapped call: the runtime writes customerID and dealerNumber as child elements of a
    // GetOffersByCustomerID request in the declared order and returns the
    // GetOffersByCustomerIDResult child of the response as ArrayOfOffer. Both arguments are plain
    // strings, so any format rule on the IDs is left to the service; because the method declares
    // no fault, a SOAP fault from the service reaches the caller as the runtime's unchecked
    // exception.
    @WebMethod(operationName = "GetOffersByCustomerID", action = "http://tempuri.org/IServiceCustomer/GetOffersByCustomerID")
    @WebResult(name = "GetOffersByCustomerIDResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "GetOffersByCustomerID", targetNamespace = "http://tempuri.org/")
    @ResponseWrapper(localName = "GetOffersByCustomerIDResponse", targetNamespace = "http://tempuri.org/")
    public ArrayOfOffer getOffersByCustomerID(
        @WebParam(name = "customerID", targetNamespace = "http://tempuri.org/")
        String customerID,
        @WebParam(name = "dealerNumber", targetNamespace = "http://tempuri.org/")
        String dealerNumber);

    // Bare call: parameters is marshalled as the Offer root element, so OfferID and DealerNumber
    // are set on it beforehand. The method returns void; the runtime matches each response body
    // part by its part name to one of the sixteen OUT holders and stores it in that holder's value
    // field. A caller therefore passes one Holder per parameter, for example new
    // Holder<OfferResponse>() for offerField. After the call it reads offerField.value,
    // customerField.value and whichever other values it needs.
    @WebMethod(operationName = "GetOfferByOfferID", action = "http://tempuri.org/IServiceCustomer/GetOfferByOfferID")
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public void getOfferByOfferID(
        @WebParam(name = "Offer", targetNamespace = "http://tempuri.org/", partName = "parameters")
        Offer parameters,
        @WebParam(name = "offerField", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "offerField")
        Holder<OfferResponse> offerField,
        @WebParam(name = "customerField", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "customerField")
        Holder<Customer> customerField,
        @WebParam(name = "vehicleField", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "vehicleField")
        Holder<Vehicle> vehicleField,
        @WebParam(name = "financePlansField", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "financePlansField")
        Holder<ArrayOfFinancePlan> financePlansField,
        @WebParam(name = "dmsEnhancementField", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "dmsEnhancementField")
        Holder<DMSEnhancement> dmsEnhancementField,
        @WebParam(name = "contractField", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "contractField")
        Holder<ContractResponse> contractField,
        @WebParam(name = "additionalField1", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "additionalField1")
        Holder<Object> additionalField1,
        @WebParam(name = "additionalField2", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "additionalField2")
        Holder<Object> additionalField2,
        @WebParam(name = "additionalField3", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "additionalField3")
        Holder<Object> additionalField3,
        @WebParam(name = "additionalField4", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "additionalField4")
        Holder<Object> additionalField4,
        @WebParam(name = "additionalField5", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "additionalField5")
        Holder<Object> additionalField5,
        @WebParam(name = "additionalField6", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "additionalField6")
        Holder<Object> additionalField6,
        @WebParam(name = "additionalField7", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "additionalField7")
        Holder<Object> additionalField7,
        @WebParam(name = "additionalField8", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "additionalField8")
        Holder<Object> additionalField8,
        @WebParam(name = "additionalField9", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "additionalField9")
        Holder<Object> additionalField9,
        @WebParam(name = "additionalField10", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "additionalField10")
        Holder<Object> additionalField10);

    // Same wrapped pattern as getOffersByCustomerID: the two strings become children of
    // GetContractsByCustomerID and the GetContractsByCustomerIDResult child is returned as
    // ArrayOfContract. With no declared fault, every SOAP fault arrives unchecked.
    @WebMethod(operationName = "GetContractsByCustomerID", action = "http://tempuri.org/IServiceCustomer/GetContractsByCustomerID")
    @WebResult(name = "GetContractsByCustomerIDResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "GetContractsByCustomerID", targetNamespace = "http://tempuri.org/")
    @ResponseWrapper(localName = "GetContractsByCustomerIDResponse", targetNamespace = "http://tempuri.org/")
    public ArrayOfContract getContractsByCustomerID(
        @WebParam(name = "customerID", targetNamespace = "http://tempuri.org/")
        String customerID,
        @WebParam(name = "dealerNumber", targetNamespace = "http://tempuri.org/")
        String dealerNumber);

    // Bare counterpart of getOfferByOfferID with the Contract root element as the body, filled
    // through setContractID and through setDealerNumber with a value from
    // ObjectFactory.createContractDealerNumber. Its sixteen OUT holders have the same part names,
    // types and order as those of the offer lookup, so code that allocates and reads them can
    // serve both calls.
    @WebMethod(operationName = "GetContractByContractID", action = "http://tempuri.org/IServiceCustomer/GetContractByContractID")
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public void getContractByContractID(
        @WebParam(name = "Contract", targetNamespace = "http://tempuri.org/", partName = "parameters")
        Contract parameters,
        @WebParam(name = "offerField", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "offerField")
        Holder<OfferResponse> offerField,
        @WebParam(name = "customerField", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "customerField")
        Holder<Customer> customerField,
        @WebParam(name = "vehicleField", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "vehicleField")
        Holder<Vehicle> vehicleField,
        @WebParam(name = "financePlansField", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "financePlansField")
        Holder<ArrayOfFinancePlan> financePlansField,
        @WebParam(name = "dmsEnhancementField", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "dmsEnhancementField")
        Holder<DMSEnhancement> dmsEnhancementField,
        @WebParam(name = "contractField", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "contractField")
        Holder<ContractResponse> contractField,
        @WebParam(name = "additionalField1", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "additionalField1")
        Holder<Object> additionalField1,
        @WebParam(name = "additionalField2", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "additionalField2")
        Holder<Object> additionalField2,
        @WebParam(name = "additionalField3", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "additionalField3")
        Holder<Object> additionalField3,
        @WebParam(name = "additionalField4", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "additionalField4")
        Holder<Object> additionalField4,
        @WebParam(name = "additionalField5", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "additionalField5")
        Holder<Object> additionalField5,
        @WebParam(name = "additionalField6", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "additionalField6")
        Holder<Object> additionalField6,
        @WebParam(name = "additionalField7", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "additionalField7")
        Holder<Object> additionalField7,
        @WebParam(name = "additionalField8", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "additionalField8")
        Holder<Object> additionalField8,
        @WebParam(name = "additionalField9", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "additionalField9")
        Holder<Object> additionalField9,
        @WebParam(name = "additionalField10", targetNamespace = "http://tempuri.org/", mode = WebParam.Mode.OUT, partName = "additionalField10")
        Holder<Object> additionalField10);

    // Bare call: parameters becomes the WorksheetData body element and the response body element
    // is returned as Success. A ValidationErrorFault from the service is thrown as
    // IServiceCustomerInsertCustomerValidationErrorFaultFaultMessage, whose getFaultInfo holds the
    // detail text, and any other SOAP fault arrives as the runtime's unchecked exception.
    // HeaderType comes from another package, yet its Header part is bound to this interface's
    // namespace.
    @WebMethod(operationName = "InsertCustomer", action = "http://tempuri.org/IServiceCustomer/InsertCustomer")
    @WebResult(name = "Success", targetNamespace = "http://tempuri.org/", partName = "parameters")
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public Success insertCustomer(
        @WebParam(name = "WorksheetData", targetNamespace = "http://tempuri.org/", partName = "parameters")
        WorksheetData parameters,
        @WebParam(name = "Header", targetNamespace = "http://tempuri.org/", header = true, partName = "Header")
        HeaderType header)
        throws IServiceCustomerInsertCustomerValidationErrorFaultFaultMessage
    ;

    // Wrapped call: the runtime writes the seventeen arguments as children of OfferSold in the
    // declared order and returns OfferSoldResult as an Integer. The int and boolean parameters are
    // primitives, so they are always sent; for example, a caller with no transport value still
    // sends valueTransport as 0 and cannot leave it out. Only dealerNumber, cdsUserId and soldDate
    // can be null, and because soldDate is a plain string its format is up to the caller.
    @WebMethod(operationName = "OfferSold", action = "http://tempuri.org/IServiceCustomer/OfferSold")
    @WebResult(name = "OfferSoldResult", targetNamespace = "http://tempuri.org/")
    @RequestWrapper(localName = "OfferSold", targetNamespace = "http://tempuri.org/")
    @ResponseWrapper(localName = "OfferSoldResponse", targetNamespace = "http://tempuri.org/")
    public Integer offerSold(
        @WebParam(name = "dealerNumber", targetNamespace = "http://tempuri.org/")
        String dealerNumber,
        @WebParam(name = "offerID", targetNamespace = "http://tempuri.org/")
        int offerID,
        @WebParam(name = "cdsUserId", targetNamespace = "http://tempuri.org/")
        String cdsUserId,
        @WebParam(name = "customerId", targetNamespace = "http://tempuri.org/")
        int customerId,
        @WebParam(name = "soldDate", targetNamespace = "http://tempuri.org/")
        String soldDate,
        @WebParam(name = "valueHauspreis", targetNamespace = "http://tempuri.org/")
        int valueHauspreis,
        @WebParam(name = "valueDiscBase", targetNamespace = "http://tempuri.org/")
        int valueDiscBase,
        @WebParam(name = "valueDiscOpt", targetNamespace = "http://tempuri.org/")
        int valueDiscOpt,
        @WebParam(name = "valueTransport", targetNamespace = "http://tempuri.org/")
        int valueTransport,
        @WebParam(name = "valueRegistration", targetNamespace = "http://tempuri.org/")
        int valueRegistration,
        @WebParam(name = "valueConfigIsNettoFlag", targetNamespace = "http://tempuri.org/")
        boolean valueConfigIsNettoFlag,
        @WebParam(name = "valueUpfrontPaym", targetNamespace = "http://tempuri.org/")
        int valueUpfrontPaym,
        @WebParam(name = "valueUpfrontPaymIsNetto", targetNamespace = "http://tempuri.org/")
        boolean valueUpfrontPaymIsNetto,
        @WebParam(name = "valueGWTreadeIn", targetNamespace = "http://tempuri.org/")
        int valueGWTreadeIn,
        @WebParam(name = "valueGWTreadInIsNetto", targetNamespace = "http://tempuri.org/")
        boolean valueGWTreadInIsNetto,
        @WebParam(name = "valueTransferFee", targetNamespace = "http://tempuri.org/")
        int valueTransferFee,
        @WebParam(name = "valueTransferFeeIsNetto", targetNamespace = "http://tempuri.org/")
        boolean valueTransferFeeIsNetto);

}
