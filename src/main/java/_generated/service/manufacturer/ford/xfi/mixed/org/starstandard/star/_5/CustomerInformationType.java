/*
 * JAXB binding for one customer record: a header followed by a detail. Builders set both, and
 * readers use getCustomerInformationDetail after unmarshalling.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerInformationType", propOrder = {"customerInformationHeader", "customerInformationDetail"})
public class CustomerInformationType {

    @XmlElement(name = "CustomerInformationHeader")
    protected CustomerInformationHeaderType customerInformationHeader;
    @XmlElement(name = "CustomerInformationDetail")
    protected CustomerInformationDetailType customerInformationDetail;

    public void setCustomerInformationHeader(CustomerInformationHeaderType value) {
        this.customerInformationHeader = value;
    }

    // Returns null when the record has no CustomerInformationDetail element.
    public CustomerInformationDetailType getCustomerInformationDetail() {
        return customerInformationDetail;
    }

    public void setCustomerInformationDetail(CustomerInformationDetailType value) {
        this.customerInformationDetail = value;
    }

}
