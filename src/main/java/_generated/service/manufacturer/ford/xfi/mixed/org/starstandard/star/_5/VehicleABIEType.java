/*
 * Models a vehicle for XML binding: model, model year, make, an identifier, an identification
 * group and repeatable notes, written in the propOrder sequence. Scalar fields are set through
 * setters only, and notes are added through the list returned by getVehicleNote.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VehicleABIEType", propOrder = {"model", "modelYear", "makeString", "vehicleID", "vehicleIdentificationGroup", "vehicleNote"})
public class VehicleABIEType {

    @XmlElement(name = "Model")
    protected TextType model;
    @XmlElement(name = "ModelYear")
    @XmlSchemaType(name = "gYear")
    protected XMLGregorianCalendar modelYear;
    // A plain String rather than a TextType, so this element carries no attributes.
    @XmlElement(name = "MakeString")
    protected String makeString;
    @XmlElement(name = "VehicleID")
    protected IdentifierType vehicleID;
    @XmlElement(name = "VehicleIdentificationGroup")
    protected VehicleIdentificationGroupType vehicleIdentificationGroup;
    @XmlElement(name = "VehicleNote")
    protected List<TextType> vehicleNote;

    public void setModel(TextType value) {
        this.model = value;
    }

    public void setModelYear(XMLGregorianCalendar value) {
        this.modelYear = value;
    }

    public void setMakeString(String value) {
        this.makeString = value;
    }

    public void setVehicleID(IdentifierType value) {
        this.vehicleID = value;
    }

    public void setVehicleIdentificationGroup(VehicleIdentificationGroupType value) {
        this.vehicleIdentificationGroup = value;
    }

    // Creates the notes list on first call and returns the stored list; appended notes are written
    // in insertion order.
    public List<TextType> getVehicleNote() {
        if (vehicleNote == null) {
            vehicleNote = new ArrayList<TextType>();
        }
        return this.vehicleNote;
    }

}
