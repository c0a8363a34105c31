package _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for ShowServiceProcessingAdvisoryDataAreaType complex type.
 *
 * The Show verb is kept in the catch-all. Documents of this type are carried whole: content that is not mapped to a field is kept
 * in the catch-all list, so nothing is dropped when it is marshalled again.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ShowServiceProcessingAdvisoryDataAreaType", propOrder = {
    "any",
    "serviceProcessingAdvisory"
})
public class ShowServiceProcessingAdvisoryDataAreaType {

    @XmlAnyElement(lax = true)
    protected List<Object> any;

    @XmlElement(name = "ServiceProcessingAdvisory")
    protected List<ServiceProcessingAdvisoryType> serviceProcessingAdvisory;

    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }

    public List<ServiceProcessingAdvisoryType> getServiceProcessingAdvisory() {
        if (serviceProcessingAdvisory == null) {
            serviceProcessingAdvisory = new ArrayList<ServiceProcessingAdvisoryType>();
        }
        return this.serviceProcessingAdvisory;
    }
}
