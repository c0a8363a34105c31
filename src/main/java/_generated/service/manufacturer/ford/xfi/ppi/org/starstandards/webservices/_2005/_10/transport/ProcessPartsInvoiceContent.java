/*
 * One content item of the parts invoice request payload. It wraps the parts invoice document and
 * carries an id that manifest entries point at.
 */
package _generated.service.manufacturer.ford.xfi.ppi.org.starstandards.webservices._2005._10.transport;

import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ProcessPartsInvoiceType;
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
@XmlType(name = "ProcessPartsInvoiceContent", propOrder = {"processPartsInvoice"})
public class ProcessPartsInvoiceContent {

    // Written as a child element in the standard's own namespace, not in the package's transport
    // namespace.
    @XmlElement(name = "ProcessPartsInvoice", namespace = "http://www.starstandard.org/STAR/5")
    protected ProcessPartsInvoiceType processPartsInvoice;
    // This is the object's XML ID. A Manifest whose contentID is set to this object is written
    // with this string. On read, the adapter trims the value and collapses inner whitespace runs.
    @XmlAttribute(name = "id")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;

    public void setProcessPartsInvoice(ProcessPartsInvoiceType value) {
        this.processPartsInvoice = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

}
