/*
 * Holds the string returned by login; unlike the other responses, it can be read back through
 * getLoginReturn as well as set.
 */
package _generated.service.manufacturer.ford.ecat;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "loginReturn"
})
@XmlRootElement(name = "loginResponse")
public class LoginResponse
    extends EcatType
{

    // A null value is omitted from the marshalled response.
    @XmlElement(name = "loginReturn", required = true)
    protected String loginReturn;

    public String getLoginReturn() {
        return loginReturn;
    }

    public void setLoginReturn(String value) {
        this.loginReturn = value;
    }

}
