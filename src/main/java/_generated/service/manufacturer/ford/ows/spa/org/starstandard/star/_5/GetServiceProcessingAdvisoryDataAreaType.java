/*
 * Forms the data area of a get request: a Get element holding expressions, followed by zero or
 * more advisory entries, in propOrder order.
 */
package _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5;

import _generated.service.manufacturer.ford.ows.spa.org.openapplications.oagis._9.GetType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for GetServiceProcessingAdvisoryDataAreaType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetServiceProcessingAdvisoryDataAreaType", propOrder = {
    "get",
    "serviceProcessingAdvisory"
})
public class GetServiceProcessingAdvisoryDataAreaType {

    // Holds the Expression list of the request.
    @XmlElement(name = "Get")
    protected GetType get;

    @XmlElement(name = "ServiceProcessingAdvisory")
    protected List<ServiceProcessingAdvisoryType> serviceProcessingAdvisory;

    public GetType getGet() {
        return get;
    }

    public void setGet(GetType value) {
        this.get = value;
    }

    public List<ServiceProcessingAdvisoryType> getServiceProcessingAdvisory() {
        // Created lazily with no setter, so advisories are added through the returned list, which
        // keeps document order.
        if (serviceProcessingAdvisory == null) {
            serviceProcessingAdvisory = new ArrayList<ServiceProcessingAdvisoryType>();
        }
        return this.serviceProcessingAdvisory;
    }
}
