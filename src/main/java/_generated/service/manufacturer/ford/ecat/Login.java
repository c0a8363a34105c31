package _generated.service.manufacturer.ford.ecat;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request element login. Elements not mapped here are kept in {@code any}, so that the
 * whole request reaches the DMS.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "asdmsUserName",
    "any"
})
@XmlRootElement(name = "login")
public class Login
    extends EcatType
{

    @XmlElement(name = "a_sDMSUserName", required = true)
    protected String asdmsUserName;
    @XmlAnyElement(lax = true)
    protected List<Object> any;

    public String getASDMSUserName() {
        return asdmsUserName;
    }

}
