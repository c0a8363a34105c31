/*
 * JAXB binding for a customer detail that links a CustomerParty to a VehicleID through a role
 * code, marshalled in propOrder sequence.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.CodeType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerInformationDetailType", propOrder = {"customerRoleToVehicleCode", "customerParty", "vehicleID"})
public class CustomerInformationDetailType {

    @XmlElement(name = "CustomerRoleToVehicleCode")
    protected CodeType customerRoleToVehicleCode;
    @XmlElement(name = "CustomerParty")
    protected PartyABIEType customerParty;
    // Identifier text with optional scheme attributes, carried by the shared IdentifierType.
    @XmlElement(name = "VehicleID")
    protected IdentifierType vehicleID;

    public void setCustomerRoleToVehicleCode(CodeType value) {
        this.customerRoleToVehicleCode = value;
    }

    // Null if no CustomerParty element was present; callers reading unmarshalled data should check
    // before going further.
    public PartyABIEType getCustomerParty() {
        return customerParty;
    }

    public void setCustomerParty(PartyABIEType value) {
        this.customerParty = value;
    }

    public void setVehicleID(IdentifierType value) {
        this.vehicleID = value;
    }

}
