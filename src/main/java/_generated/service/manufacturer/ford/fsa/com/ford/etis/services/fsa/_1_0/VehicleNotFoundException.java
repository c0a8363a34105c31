/*
 * Plain data bean for the fault detail, not a Throwable; its message and data elements are read
 * from the detail in that order.
 */
package _generated.service.manufacturer.ford.fsa.com.ford.etis.services.fsa._1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * Fault bean of {@link VehicleNotFoundException_Exception}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VehicleNotFoundException", propOrder = {
    "message",
    "data"
})
public class VehicleNotFoundException {

    // Both fields are required yet nillable, so either one may be null after unmarshalling.
    @XmlElement(required = true, nillable = true)
    protected String message;
    @XmlElement(required = true, nillable = true)
    protected String data;

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

}
