/*
 * Carries the int result of connect back to the caller, set through setConnectReturn before JAXB
 * marshals the field.
 */
package _generated.service.manufacturer.ford.ecat;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "connectReturn"
})
@XmlRootElement(name = "connectResponse")
public class ConnectResponse
    extends EcatType
{

    // Primitive, so a result that is never set is written as 0 rather than left out.
    @XmlElement(name = "connectReturn")
    protected int connectReturn;

    public void setConnectReturn(int value) {
        this.connectReturn = value;
    }

}
