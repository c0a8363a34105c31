/*
 * Data area of a parts-invoice process message: one Process element, then zero or more
 * PartsInvoice elements, bound field by field by JAXB.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ProcessType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessPartsInvoiceDataAreaType", propOrder = {"process", "partsInvoice"})
public class ProcessPartsInvoiceDataAreaType {

    @XmlElement(name = "Process")
    protected ProcessType process;
    @XmlElement(name = "PartsInvoice")
    protected List<PartsInvoiceType> partsInvoice;

    public void setProcess(ProcessType value) {
        this.process = value;
    }

    // Lazily creates the list and returns it live; callers fill it in place, and a null or empty
    // list writes no PartsInvoice elements.
    public List<PartsInvoiceType> getPartsInvoice() {
        if (partsInvoice == null) {
            partsInvoice = new ArrayList<PartsInvoiceType>();
        }
        return this.partsInvoice;
    }

}
