/*
 * Header of one repair order, bound to XML by JAXB field access: document date and identification,
 * the owning party, the vehicle line item, in and out distance readings, notes, department,
 * repeated price, tax and status entries, and a run of date-times for the order and its
 * appointment. All 21 elements are written in propOrder order, not in field or setter order.
 * Single values are set through setters, while the three repeated entries are filled through the
 * lists their lazy getters return.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.qualifieddatatypes._1.LengthMeasureType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Every name in propOrder must match a field of this class; renaming a field without updating this
 * list makes JAXB context creation fail with an annotation error.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RepairOrderHeaderType", propOrder = {"documentDateTime", "documentIdentificationGroup", "ownerParty", "repairOrderVehicleLineItem", "inDistanceMeasure", "outDistanceMeasure", "orderNotes", "orderInternalNotes", "departmentType", "price", "tax", "repairOrderStatus", "vehiclePickupDateTime", "promisedRepairCompletionDateTime", "repairOrderOpenedDateTime", "repairOrderCompletedDateTime", "appointmentType", "appointmentScheduledDateTime", "additionalWorkRequestedDateTime", "repairOrderInvoiceDateTime", "dateAppointmentInitiated"})
public class RepairOrderHeaderType {

    // No @XmlSchemaType is given for the date-time fields, so their text comes from the calendar
    // itself: only the fields set on the XMLGregorianCalendar are printed, and a calendar with
    // just year, month and day set is written as a date.
    @XmlElement(name = "DocumentDateTime")
    protected XMLGregorianCalendar documentDateTime;
    @XmlElement(name = "DocumentIdentificationGroup")
    protected DocumentIdentificationGroupType documentIdentificationGroup;
    @XmlElement(name = "OwnerParty")
    protected PartyABIEType ownerParty;
    @XmlElement(name = "RepairOrderVehicleLineItem")
    protected RepairOrderVehicleLineItemType repairOrderVehicleLineItem;
    // In and out readings use the same LengthMeasureType but are stored separately; this class
    // does not compare them, so any relation between the two is up to the caller.
    @XmlElement(name = "InDistanceMeasure")
    protected LengthMeasureType inDistanceMeasure;
    @XmlElement(name = "OutDistanceMeasure")
    protected LengthMeasureType outDistanceMeasure;
    @XmlElement(name = "OrderNotes")
    protected TextType orderNotes;
    @XmlElement(name = "OrderInternalNotes")
    protected TextType orderInternalNotes;
    @XmlElement(name = "DepartmentType")
    protected TextType departmentType;
    // Price, Tax and RepairOrderStatus repeat; each stays null until its getter first runs.
    @XmlElement(name = "Price")
    protected List<PriceABIEType> price;
    @XmlElement(name = "Tax")
    protected List<TaxType> tax;
    // Each status entry is a ServiceContractStatusType carrying one StatusText.
    @XmlElement(name = "RepairOrderStatus")
    protected List<ServiceContractStatusType> repairOrderStatus;
    @XmlElement(name = "VehiclePickupDateTime")
    protected XMLGregorianCalendar vehiclePickupDateTime;
    @XmlElement(name = "PromisedRepairCompletionDateTime")
    protected XMLGregorianCalendar promisedRepairCompletionDateTime;
    @XmlElement(name = "RepairOrderOpenedDateTime")
    protected XMLGregorianCalendar repairOrderOpenedDateTime;
    @XmlElement(name = "RepairOrderCompletedDateTime")
    protected XMLGregorianCalendar repairOrderCompletedDateTime;
    @XmlElement(name = "AppointmentType")
    protected TextType appointmentType;
    @XmlElement(name = "AppointmentScheduledDateTime")
    protected XMLGregorianCalendar appointmentScheduledDateTime;
    @XmlElement(name = "AdditionalWorkRequestedDateTime")
    protected XMLGregorianCalendar additionalWorkRequestedDateTime;
    @XmlElement(name = "RepairOrderInvoiceDateTime")
    protected XMLGregorianCalendar repairOrderInvoiceDateTime;
    @XmlElement(name = "DateAppointmentInitiated")
    protected XMLGregorianCalendar dateAppointmentInitiated;

    // Stores the caller's calendar reference; XMLGregorianCalendar is mutable, so changes made to
    // that object later still appear when this header is marshalled. The same holds for every
    // date-time setter below.
    public void setDocumentDateTime(XMLGregorianCalendar value) {
        this.documentDateTime = value;
    }

    public void setDocumentIdentificationGroup(DocumentIdentificationGroupType value) {
        this.documentIdentificationGroup = value;
    }

    // Returns the stored party directly, or null when no OwnerParty element was read or set.
    public PartyABIEType getOwnerParty() {
        return ownerParty;
    }

    public void setOwnerParty(PartyABIEType value) {
        this.ownerParty = value;
    }

    public void setRepairOrderVehicleLineItem(RepairOrderVehicleLineItemType value) {
        this.repairOrderVehicleLineItem = value;
    }

    public void setInDistanceMeasure(LengthMeasureType value) {
        this.inDistanceMeasure = value;
    }

    public void setOutDistanceMeasure(LengthMeasureType value) {
        this.outDistanceMeasure = value;
    }

    public void setOrderNotes(TextType value) {
        this.orderNotes = value;
    }

    public void setOrderInternalNotes(TextType value) {
        this.orderInternalNotes = value;
    }

    public void setDepartmentType(TextType value) {
        this.departmentType = value;
    }

    // Returns the live list, created on first call; add prices to it in place. A null or empty
    // list produces no Price elements.
    public List<PriceABIEType> getPrice() {
        if (price == null) {
            price = new ArrayList<PriceABIEType>();
        }
        return this.price;
    }

    // Same lazy pattern as getPrice: one shared list per header, created when first asked for.
    public List<TaxType> getTax() {
        if (tax == null) {
            tax = new ArrayList<TaxType>();
        }
        return this.tax;
    }

    // Lazily created live list; the element name is RepairOrderStatus, though each entry is a
    // ServiceContractStatusType.
    public List<ServiceContractStatusType> getRepairOrderStatus() {
        if (repairOrderStatus == null) {
            repairOrderStatus = new ArrayList<ServiceContractStatusType>();
        }
        return this.repairOrderStatus;
    }

    public void setVehiclePickupDateTime(XMLGregorianCalendar value) {
        this.vehiclePickupDateTime = value;
    }

    public void setPromisedRepairCompletionDateTime(XMLGregorianCalendar value) {
        this.promisedRepairCompletionDateTime = value;
    }

    public void setRepairOrderOpenedDateTime(XMLGregorianCalendar value) {
        this.repairOrderOpenedDateTime = value;
    }

    public void setRepairOrderCompletedDateTime(XMLGregorianCalendar value) {
        this.repairOrderCompletedDateTime = value;
    }

    // Returns the stored TextType as it is; null if AppointmentType was never set or read.
    public TextType getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(TextType value) {
        this.appointmentType = value;
    }

    public void setAppointmentScheduledDateTime(XMLGregorianCalendar value) {
        this.appointmentScheduledDateTime = value;
    }

    public void setAdditionalWorkRequestedDateTime(XMLGregorianCalendar value) {
        this.additionalWorkRequestedDateTime = value;
    }

    public void setRepairOrderInvoiceDateTime(XMLGregorianCalendar value) {
        this.repairOrderInvoiceDateTime = value;
    }

    public void setDateAppointmentInitiated(XMLGregorianCalendar value) {
        this.dateAppointmentInitiated = value;
    }

}
