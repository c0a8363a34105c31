/*
 * Single status entry holding one StatusText element; RepairOrderHeaderType keeps a list of these
 * as its RepairOrderStatus elements.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceContractStatusType", propOrder = {"statusText"})
public class ServiceContractStatusType {

    @XmlElement(name = "StatusText")
    protected TextType statusText;

    // Returns the stored TextType reference, or null if no StatusText was set or read.
    public TextType getStatusText() {
        return statusText;
    }

    public void setStatusText(TextType value) {
        this.statusText = value;
    }

}
