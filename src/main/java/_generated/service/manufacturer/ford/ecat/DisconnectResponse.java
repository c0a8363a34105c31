/*
 * Returns the int result of disconnect; the server sets it through setDisconnectReturn before the
 * response is marshalled.
 */
package _generated.service.manufacturer.ford.ecat;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "disconnectReturn"
})
@XmlRootElement(name = "disconnectResponse")
public class DisconnectResponse
    extends EcatType
{

    // Primitive, so a result that is never set is written as 0.
    @XmlElement(name = "disconnectReturn")
    protected int disconnectReturn;

    public void setDisconnectReturn(int value) {
        this.disconnectReturn = value;
    }

}
