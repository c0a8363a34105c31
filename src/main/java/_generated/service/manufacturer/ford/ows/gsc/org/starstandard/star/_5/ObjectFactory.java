/*
 * Registers this package's types with JAXB, which uses the class to find the bound types and the
 * single global element declaration. Each no-argument create method returns a new empty instance.
 * The one-argument method wraps a request object as the GetStandardCodes element.
 */
package _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;


/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5 package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The qualified name of the global request element, built once and shared by every JAXBElement
     * this factory returns.
     */
    private final static QName _GetStandardCodes_QNAME = new QName("http://www.starstandard.org/STAR/5", "GetStandardCodes");

    public ObjectFactory() {
    }

    public ApplicationAreaType createApplicationAreaType() {
        return new ApplicationAreaType();
    }

    public SenderType createSenderType() {
        return new SenderType();
    }

    public DestinationType createDestinationType() {
        return new DestinationType();
    }

    public DocumentIdentificationGroupType createDocumentIdentificationGroupType() {
        return new DocumentIdentificationGroupType();
    }

    public DocumentIdentificationType createDocumentIdentificationType() {
        return new DocumentIdentificationType();
    }

    public GetStandardCodesType createGetStandardCodesType() {
        return new GetStandardCodesType();
    }

    public GetStandardCodesDataAreaType createGetStandardCodesDataAreaType() {
        return new GetStandardCodesDataAreaType();
    }

    public StandardCodesType createStandardCodesType() {
        return new StandardCodesType();
    }

    public StandardCodesHeaderType createStandardCodesHeaderType() {
        return new StandardCodesHeaderType();
    }

    public StandardCodesLineItemsType createStandardCodesLineItemsType() {
        return new StandardCodesLineItemsType();
    }

    @XmlElementDecl(namespace = "http://www.starstandard.org/STAR/5", name = "GetStandardCodes")
    public JAXBElement<GetStandardCodesType> createGetStandardCodes(GetStandardCodesType value) {
        // A null scope marks a global element. Marshalling the returned wrapper writes the value
        // under the GetStandardCodes name, which the type alone cannot do because it has no
        // root-element annotation.
        return new JAXBElement<GetStandardCodesType>(_GetStandardCodes_QNAME, GetStandardCodesType.class, null, value);
    }

}
