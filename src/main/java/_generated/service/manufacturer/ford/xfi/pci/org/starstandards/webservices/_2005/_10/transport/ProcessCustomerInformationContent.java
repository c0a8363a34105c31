/*
 * Wraps one customer-information request body with an id attribute, so a manifest entry can
 * reference it. The body is settable but not readable here, and the id has both a getter and a
 * setter.
 */
package _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport;

import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ProcessCustomerInformationType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessCustomerInformationContent", propOrder = {"processCustomerInformation"})
public class ProcessCustomerInformationContent {

    // The namespace is set explicitly so the body element is written in its own namespace rather
    // than the transport one.
    @XmlElement(name = "ProcessCustomerInformation", namespace = "http://www.starstandard.org/STAR/5")
    protected ProcessCustomerInformationType processCustomerInformation;
    // An XML ID: collapsed on read and unique per document; a Manifest whose contentID points to
    // this object writes this value.
    @XmlAttribute(name = "id")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;

    public void setProcessCustomerInformation(ProcessCustomerInformationType value) {
        this.processCustomerInformation = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

}
