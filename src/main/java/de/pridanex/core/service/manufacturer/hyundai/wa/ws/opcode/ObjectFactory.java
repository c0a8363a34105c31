package de.pridanex.core.service.manufacturer.hyundai.wa.ws.opcode;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in this package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * This QName must match the namespace and name in the XmlElementDecl on
     * createOPCodeGetRequest(OPCodeGetRequest). If the two differ, the root element written no
     * longer matches the one JAXB registers for reading.
     */
    private final static QName _OPCodeGetRequest_QNAME = new QName(
            "http://wa.dms.webservice", "OPCodeGetRequest");
    /**
     * The same pairing rule applies here, for the OPCodeGetResponse root element and its
     * XmlElementDecl below.
     */
    private final static QName _OPCodeGetResponse_QNAME = new QName(
            "http://wa.dms.webservice", "OPCodeGetResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for this package.
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link OPCodeGetRequest }
     * 
     */
    public OPCodeGetRequest createOPCodeGetRequest() {
        // Each no-argument factory returns a new, empty instance, and JAXB may call these while
        // unmarshalling.
        return new OPCodeGetRequest();
    }

    /**
     * Create an instance of {@link OPCodeGetResponse }
     * 
     */
    public OPCodeGetResponse createOPCodeGetResponse() {
        return new OPCodeGetResponse();
    }

    /**
     * Create an instance of {@link TransactionHeader }
     * 
     */
    public TransactionHeader createTransactionHeader() {
        return new TransactionHeader();
    }

    /**
     * Create an instance of {@link OPCodeGet }
     * 
     */
    public OPCodeGet createOPCodeGet() {
        return new OPCodeGet();
    }

    /**
     * Create an instance of {@link ResultMessage }
     * 
     */
    public ResultMessage createResultMessage() {
        return new ResultMessage();
    }

    /**
     * Create an instance of {@link ArrayOfError }
     * 
     */
    public ArrayOfError createArrayOfError() {
        return new ArrayOfError();
    }

    /**
     * Create an instance of {@link Error }
     * 
     */
    public Error createError() {
        return new Error();
    }

    /**
     * Create an instance of {@link ArrayOfOPCodeMaster }
     * 
     */
    public ArrayOfOPCodeMaster createArrayOfOPCodeMaster() {
        return new ArrayOfOPCodeMaster();
    }

    /**
     * Create an instance of {@link OPCodeMaster }
     * 
     */
    public OPCodeMaster createOPCodeMaster() {
        return new OPCodeMaster();
    }

    /**
     * Create an instance of {@link ArrayOfPriceItem }
     * 
     */
    public ArrayOfPriceItem createArrayOfPriceItem() {
        return new ArrayOfPriceItem();
    }

    /**
     * Create an instance of {@link PriceItem }
     * 
     */
    public PriceItem createPriceItem() {
        return new PriceItem();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link OPCodeGetRequest }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://wa.dms.webservice", name = "OPCodeGetRequest")
    public JAXBElement<OPCodeGetRequest> createOPCodeGetRequest(
            OPCodeGetRequest value) {
        // A null scope makes this a global element rather than one local to a type. The value is
        // wrapped as given, and a null value makes isNil() true.
        return new JAXBElement<OPCodeGetRequest>(_OPCodeGetRequest_QNAME,
                OPCodeGetRequest.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link OPCodeGetResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://wa.dms.webservice", name = "OPCodeGetResponse")
    public JAXBElement<OPCodeGetResponse> createOPCodeGetResponse(
            OPCodeGetResponse value) {
        // As with the request wrapper, the scope is global and a null value is reported by
        // isNil().
        return new JAXBElement<OPCodeGetResponse>(_OPCodeGetResponse_QNAME,
                OPCodeGetResponse.class, null, value);
    }

}
