package _generated.service.manufacturer.ford.ecat;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request element getItemsData. Elements not mapped here are kept in {@code any}, so that the
 * whole request reaches the DMS.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "asSessionID",
    "any"
})
@XmlRootElement(name = "getItemsData")
public class GetItemsData
    extends EcatType
{

    @XmlElement(name = "a_sSessionID", required = true)
    protected String asSessionID;
    @XmlAnyElement(lax = true)
    protected List<Object> any;

    public String getASSessionID() {
        return asSessionID;
    }

    public void setASSessionID(String value) {
        this.asSessionID = value;
    }

}
