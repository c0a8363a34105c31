/*
 * Holds the optional maxItems limit of a pull request. The schema type is named PullMessage, while
 * the class is named PullMessageType.
 */
package _generated.service.manufacturer.ford.ows.gsc.org.starstandards.webservices._2005._10.transport.update;

import java.math.BigInteger;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for PullMessage complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PullMessage", propOrder = {
    "maxItems"
})
public class PullMessageType {

    // BigInteger allows an integer of any size; a null value omits the maxItems element.
    @XmlElement(name = "maxItems")
    protected BigInteger maxItems;

    public BigInteger getMaxItems() {
        return maxItems;
    }

    public void setMaxItems(BigInteger value) {
        this.maxItems = value;
    }
}
