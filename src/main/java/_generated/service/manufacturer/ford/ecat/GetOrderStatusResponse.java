/*
 * Holds the string answer of getOrderStatus for marshalling.
 */
package _generated.service.manufacturer.ford.ecat;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getOrderStatusReturn"
})
@XmlRootElement(name = "getOrderStatusResponse")
public class GetOrderStatusResponse
    extends EcatType
{

    // With field access, JAXB reads and writes this value directly by reflection; a null value is
    // left out of the output.
    @XmlElement(name = "getOrderStatusReturn", required = true)
    protected String getOrderStatusReturn;

}
