package _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5;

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
 * <p>Java class for ShowServiceProcessingAdvisoryType complex type.
 *
 * The ApplicationArea of the reply is kept in the catch-all. Documents of this type are carried whole: content that is not mapped to a field is kept
 * in the catch-all list, so nothing is dropped when it is marshalled again.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ShowServiceProcessingAdvisoryType", propOrder = {
    "any",
    "showServiceProcessingAdvisoryDataArea"
})
public class ShowServiceProcessingAdvisoryType {

    @XmlAnyElement(lax = true)
    protected List<Object> any;

    @XmlElement(name = "ShowServiceProcessingAdvisoryDataArea")
    protected ShowServiceProcessingAdvisoryDataAreaType showServiceProcessingAdvisoryDataArea;

    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }

    public ShowServiceProcessingAdvisoryDataAreaType getShowServiceProcessingAdvisoryDataArea() {
        return showServiceProcessingAdvisoryDataArea;
    }

    public void setShowServiceProcessingAdvisoryDataArea(ShowServiceProcessingAdvisoryDataAreaType value) {
        this.showServiceProcessingAdvisoryDataArea = value;
    }

    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }
}
