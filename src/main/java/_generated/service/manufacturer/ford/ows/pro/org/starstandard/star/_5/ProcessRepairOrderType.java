package _generated.service.manufacturer.ford.ows.pro.org.starstandard.star._5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;


/**
 * <p>Java class for ProcessRepairOrderType complex type.
 *
 * The ApplicationArea is mapped; the ProcessRepairOrderDataArea and the attributes of the
 * document written by the DMS are carried whole in the catch-alls, so nothing is dropped.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessRepairOrderType", propOrder = {
    "applicationArea",
    "any"
})
public class ProcessRepairOrderType {

    @XmlElement(name = "ApplicationArea")
    protected ApplicationAreaType applicationArea;

    @XmlAnyElement(lax = true)
    protected List<Object> any;

    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    public ApplicationAreaType getApplicationArea() {
        return applicationArea;
    }

    public void setApplicationArea(ApplicationAreaType value) {
        this.applicationArea = value;
    }

    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }

    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }
}
