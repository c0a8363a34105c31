/*
 * Holds the string answer of transferOrder, which the server sets before JAXB marshals the field.
 */
package _generated.service.manufacturer.ford.ecat;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "transferOrderReturn"
})
@XmlRootElement(name = "transferOrderResponse")
public class TransferOrderResponse
    extends EcatType
{

    // The element is not nillable, so leaving the value null drops the element from the response.
    @XmlElement(name = "transferOrderReturn", required = true)
    protected String transferOrderReturn;

    public void setTransferOrderReturn(String value) {
        this.transferOrderReturn = value;
    }

}
