package de.pridanex.core.service.manufacturer.hyundai.wa.ws.packagecode;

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
     * createPackageGetRequest(PackageGetRequest), or written and read root elements no longer
     * agree.
     */
    private final static QName _PackageGetRequest_QNAME = new QName(
            "http://wa.dms.webservice", "PackageGetRequest");
    /**
     * The same pairing rule applies here, for the PackageGetResponse root element.
     */
    private final static QName _PackageGetResponse_QNAME = new QName(
            "http://wa.dms.webservice", "PackageGetResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for this package.
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PackageGetRequest }
     * 
     */
    public PackageGetRequest createPackageGetRequest() {
        return new PackageGetRequest();
    }

    /**
     * Create an instance of {@link PackageGetResponse }
     * 
     */
    public PackageGetResponse createPackageGetResponse() {
        return new PackageGetResponse();
    }

    /**
     * Create an instance of {@link TransactionHeader }
     * 
     */
    public TransactionHeader createTransactionHeader() {
        // This returns the TransactionHeader class of this package. It is a separate Java class
        // from the one in the opcode package and cannot be used in its place.
        return new TransactionHeader();
    }

    /**
     * Create an instance of {@link PackageGet }
     * 
     */
    public PackageGet createPackageGet() {
        return new PackageGet();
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
     * Create an instance of {@link ArrayOfPackageMaster }
     * 
     */
    public ArrayOfPackageMaster createArrayOfPackageMaster() {
        return new ArrayOfPackageMaster();
    }

    /**
     * Create an instance of {@link PackageMaster }
     * 
     */
    public PackageMaster createPackageMaster() {
        return new PackageMaster();
    }

    /**
     * Returns a new wrapper whose list starts as null and is created on the first
     * getOPCodeMaster() call.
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
     * Returns a new wrapper whose list starts as null and is created on the first getPartMaster()
     * call.
     */
    public ArrayOfPartMaster createArrayOfPartMaster() {
        return new ArrayOfPartMaster();
    }

    /**
     * Create an instance of {@link PartMaster }
     * 
     */
    public PartMaster createPartMaster() {
        return new PartMaster();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link PackageGetRequest }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://wa.dms.webservice", name = "PackageGetRequest")
    public JAXBElement<PackageGetRequest> createPackageGetRequest(
            PackageGetRequest value) {
        // A null scope makes this a global element. A null value is wrapped as is, and isNil()
        // then returns true.
        return new JAXBElement<PackageGetRequest>(_PackageGetRequest_QNAME,
                PackageGetRequest.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link PackageGetResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://wa.dms.webservice", name = "PackageGetResponse")
    public JAXBElement<PackageGetResponse> createPackageGetResponse(
            PackageGetResponse value) {
        // As with the request wrapper, the scope is global and a null value is reported by
        // isNil().
        return new JAXBElement<PackageGetResponse>(_PackageGetResponse_QNAME,
                PackageGetResponse.class, null, value);
    }

}
