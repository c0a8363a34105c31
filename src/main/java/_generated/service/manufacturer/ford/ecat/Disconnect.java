package _generated.service.manufacturer.ford.ecat;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request element disconnect. Elements not mapped here are kept in {@code any}, so that the
 * whole request reaches the DMS.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "any"
})
@XmlRootElement(name = "disconnect")
public class Disconnect
    extends EcatType
{

    @XmlAnyElement(lax = true)
    protected List<Object> any;

}
