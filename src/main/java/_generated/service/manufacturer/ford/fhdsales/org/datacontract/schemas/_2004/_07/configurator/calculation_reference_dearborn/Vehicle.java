package _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.calculation_reference_dearborn;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * Vehicle of an offer or contract. Apart from the options, the content is passed through
 * unchanged in {@code any}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Vehicle", propOrder = {
    "any",
    "vehicleOptionsField"
})
public class Vehicle {

    @XmlAnyElement(lax = true)
    protected List<Object> any;
    @XmlElement(required = true, nillable = true)
    protected ArrayOfVehicleOption vehicleOptionsField;

    public ArrayOfVehicleOption getVehicleOptionsField() {
        return vehicleOptionsField;
    }

}
