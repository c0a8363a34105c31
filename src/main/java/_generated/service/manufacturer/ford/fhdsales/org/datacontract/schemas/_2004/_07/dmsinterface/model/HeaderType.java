/*
 * Binds one value, the dealer code, which the sender sets before the header is marshalled.
 */
package _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * SOAP header of InsertCustomer. It names the dealer as FFE dealer code.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HeaderType", propOrder = {
    "ffeDealerCode"
})
public class HeaderType {

    // Because the element is nillable, a null code is still sent as a nil element rather than
    // omitted.
    @XmlElement(name = "FfeDealerCode", required = true, nillable = true)
    protected String ffeDealerCode;

    public void setFfeDealerCode(String value) {
        this.ffeDealerCode = value;
    }

}
