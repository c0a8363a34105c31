/*
 * Holds the string answer of getCustomerData, which the server sets before JAXB writes the field.
 */
package _generated.service.manufacturer.ford.ecat;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getCustomerDataReturn"
})
@XmlRootElement(name = "getCustomerDataResponse")
public class GetCustomerDataResponse
    extends EcatType
{

    // The element is not nillable, so a null value is omitted from the response instead of being
    // written as nil.
    @XmlElement(name = "getCustomerDataReturn", required = true)
    protected String getCustomerDataReturn;

    public void setGetCustomerDataReturn(String value) {
        this.getCustomerDataReturn = value;
    }

}
