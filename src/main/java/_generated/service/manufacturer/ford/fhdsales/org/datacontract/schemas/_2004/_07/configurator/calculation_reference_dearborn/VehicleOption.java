/*
 * Binds a vehicle option so that only its long description is typed and can be replaced.
 */
package _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.calculation_reference_dearborn;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * Option of a vehicle. Apart from the long description, the content is passed through unchanged
 * in {@code any}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VehicleOption", propOrder = {
    "any",
    "longDescriptionField"
})
public class VehicleOption {

    // Elements matching longDescriptionField bind to that field; all others land here in lax mode,
    // as objects or DOM elements.
    @XmlAnyElement(lax = true)
    protected List<Object> any;
    // The XML name is the field name, and nillable writes null as a nil element instead of
    // omitting it.
    @XmlElement(required = true, nillable = true)
    protected String longDescriptionField;

    public String getLongDescriptionField() {
        return longDescriptionField;
    }

    public void setLongDescriptionField(String value) {
        this.longDescriptionField = value;
    }

}
