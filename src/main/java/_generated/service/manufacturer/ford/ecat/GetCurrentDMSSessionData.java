package _generated.service.manufacturer.ford.ecat;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request element getCurrentDMSSessionData. Elements not mapped here are kept in {@code any}, so that the
 * whole request reaches the DMS.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "asdmsSessionID",
    "any"
})
@XmlRootElement(name = "getCurrentDMSSessionData")
public class GetCurrentDMSSessionData
    extends EcatType
{

    @XmlElement(name = "a_sDMSSessionID", required = true)
    protected String asdmsSessionID;
    @XmlAnyElement(lax = true)
    protected List<Object> any;

    public String getASDMSSessionID() {
        return asdmsSessionID;
    }

    public void setASDMSSessionID(String value) {
        this.asdmsSessionID = value;
    }

}
