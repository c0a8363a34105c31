/*
 * Holds the string answer of logout, which is set through setLogoutReturn before marshalling.
 */
package _generated.service.manufacturer.ford.ecat;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "logoutReturn"
})
@XmlRootElement(name = "logoutResponse")
public class LogoutResponse
    extends EcatType
{

    // The required flag shapes only the schema; JAXB skips a null value when writing, so an unset
    // answer leaves the response empty.
    @XmlElement(name = "logoutReturn", required = true)
    protected String logoutReturn;

    public void setLogoutReturn(String value) {
        this.logoutReturn = value;
    }

}
