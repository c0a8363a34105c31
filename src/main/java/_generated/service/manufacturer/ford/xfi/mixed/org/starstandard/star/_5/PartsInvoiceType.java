/*
 * JAXB-bound parts invoice made of one header followed by repeating lines. The header is set
 * through its setter, and lines are appended to the list returned by getPartsInvoiceLine.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PartsInvoiceType", propOrder = {"partsInvoiceHeader", "partsInvoiceLine"})
public class PartsInvoiceType {

    @XmlElement(name = "PartsInvoiceHeader")
    protected PartsInvoiceHeaderType partsInvoiceHeader;
    @XmlElement(name = "PartsInvoiceLine")
    protected List<PartsInvoiceLineType> partsInvoiceLine;

    public void setPartsInvoiceHeader(PartsInvoiceHeaderType value) {
        this.partsInvoiceHeader = value;
    }

    // The list is created once, on the first call, so every call returns the same instance. A null
    // field simply means no lines were added.
    public List<PartsInvoiceLineType> getPartsInvoiceLine() {
        if (partsInvoiceLine == null) {
            partsInvoiceLine = new ArrayList<PartsInvoiceLineType>();
        }
        return this.partsInvoiceLine;
    }

}
