/*
 * JAXB registry for the shared text-wrapper types. JAXBContext scans these create methods, and
 * each one returns a new instance with every field null.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public CodeType createCodeType() {
        return new CodeType();
    }

    public TextType createTextType() {
        return new TextType();
    }

    public IdentifierType createIdentifierType() {
        return new IdentifierType();
    }

    public NameType createNameType() {
        return new NameType();
    }

    /**
     * The returned AmountType has a null value and a null currencyID until its setters are called.
     */
    public AmountType createAmountType() {
        return new AmountType();
    }

    public DescriptionType createDescriptionType() {
        return new DescriptionType();
    }

}
