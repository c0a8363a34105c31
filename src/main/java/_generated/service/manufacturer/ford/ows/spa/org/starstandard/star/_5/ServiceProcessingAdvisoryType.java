package _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for ServiceProcessingAdvisoryType complex type.
 *
 * Documents of this type are carried whole: content that is not mapped to a field is kept
 * in the catch-all list, so nothing is dropped when it is marshalled again.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceProcessingAdvisoryType", propOrder = {
    "serviceProcessingAdvisoryHeader",
    "any"
})
public class ServiceProcessingAdvisoryType {

    @XmlElementRef(name = "ServiceProcessingAdvisoryHeader", namespace = "http://www.starstandard.org/STAR/5", type = JAXBElement.class)
    protected JAXBElement<? extends ServiceProcessingAdvisoryHeaderType> serviceProcessingAdvisoryHeader;

    @XmlAnyElement(lax = true)
    protected List<Object> any;

    public JAXBElement<? extends ServiceProcessingAdvisoryHeaderType> getServiceProcessingAdvisoryHeader() {
        return serviceProcessingAdvisoryHeader;
    }

    public void setServiceProcessingAdvisoryHeader(JAXBElement<? extends ServiceProcessingAdvisoryHeaderType> value) {
        this.serviceProcessingAdvisoryHeader = value;
    }

    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }
}
