/*
 * One repair order as exchanged in create-or-change requests: identifier and status strings, four
 * local timestamps for opening, closing and delivery, service, work and payment codes, the
 * InMileage reading, the SA employee id and name, nested customers, vehicle and request items, and
 * a UTC last-modified time. Fields are bound directly in propOrder sequence, and the accessors
 * only move values in and out. The five timestamps and the mileage are required and nillable, so
 * they appear as nil elements when null, while null strings and nested objects are left out.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Element order in the XML; a new field must be added here under its Java name, or the binding
 * context fails to build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RepairOrder", propOrder = { "dmsDealerID", "dmsroNo", "dmsroStatus", "dmsAppointmentNo", "openDateTimeLocal", "closeDateTimeLocal", "estimatedDeliveryDateTimeLocal", "deliveryDateTimeLocal", "serviceType", "workType", "paymentMethod", "inMileage", "saEmployeeID", "saEmployeeName", "customers", "vehicle", "requestItems", "lastModifiedDateTimeUTC" })
public class RepairOrder {

	@XmlElement(name = "DMSDealerID")
	protected String dmsDealerID;

	// The field dmsroNo and its accessors DMSRONo differ in spelling; the XML takes the element
	// name given here, so renaming the accessors leaves the XML unchanged, while renaming the
	// field also requires updating propOrder.
	@XmlElement(name = "DMSRONo")
	protected String dmsroNo;

	@XmlElement(name = "DMSROStatus")
	protected String dmsroStatus;

	@XmlElement(name = "DMSAppointmentNo")
	protected String dmsAppointmentNo;

	// The Local timestamps pass through as set; no time zone is attached or converted, so a
	// calendar without a zone is written without one.
	@XmlElement(name = "OpenDateTimeLocal", required = true, nillable = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar openDateTimeLocal;

	// No order between the open, close and delivery times is enforced; a close time earlier than
	// the open time is stored and sent unchanged.
	@XmlElement(name = "CloseDateTimeLocal", required = true, nillable = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar closeDateTimeLocal;

	@XmlElement(name = "EstimatedDeliveryDateTimeLocal", required = true, nillable = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar estimatedDeliveryDateTimeLocal;

	@XmlElement(name = "DeliveryDateTimeLocal", required = true, nillable = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar deliveryDateTimeLocal;

	@XmlElement(name = "ServiceType")
	protected String serviceType;

	@XmlElement(name = "WorkType")
	protected String workType;

	@XmlElement(name = "PaymentMethod")
	protected String paymentMethod;

	// A decimal rather than an integer, so a reading such as 12345.6 is kept exactly.
	@XmlElement(name = "InMileage", required = true, nillable = true)
	protected BigDecimal inMileage;

	@XmlElement(name = "SAEmployeeID")
	protected String saEmployeeID;

	@XmlElement(name = "SAEmployeeName")
	protected String saEmployeeName;

	// Null when absent; a caller adding customers must create an ArrayOfCustomer, set it here, and
	// then add to the wrapper's lazily created list.
	@XmlElement(name = "Customers")
	protected ArrayOfCustomer customers;

	// A single Vehicle element rather than a wrapper, unlike customers and request items.
	@XmlElement(name = "Vehicle")
	protected Vehicle vehicle;

	@XmlElement(name = "RequestItems")
	protected ArrayOfRequestItem requestItems;

	// The only UTC-named timestamp on the order; like the others it is not converted, so the
	// caller must already hold the instant in UTC.
	@XmlElement(name = "LastModifiedDateTimeUTC", required = true, nillable = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar lastModifiedDateTimeUTC;

	public String getDMSDealerID() {
		return dmsDealerID;
	}

	public void setDMSDealerID(String value) {
		this.dmsDealerID = value;
	}

	public String getDMSRONo() {
		return dmsroNo;
	}

	public void setDMSRONo(String value) {
		this.dmsroNo = value;
	}

	public String getDMSROStatus() {
		return dmsroStatus;
	}

	public void setDMSROStatus(String value) {
		this.dmsroStatus = value;
	}

	public String getDMSAppointmentNo() {
		return dmsAppointmentNo;
	}

	public void setDMSAppointmentNo(String value) {
		this.dmsAppointmentNo = value;
	}

	public XMLGregorianCalendar getOpenDateTimeLocal() {
		return openDateTimeLocal;
	}

	public void setOpenDateTimeLocal(XMLGregorianCalendar value) {
		this.openDateTimeLocal = value;
	}

	public XMLGregorianCalendar getCloseDateTimeLocal() {
		return closeDateTimeLocal;
	}

	public void setCloseDateTimeLocal(XMLGregorianCalendar value) {
		this.closeDateTimeLocal = value;
	}

	public XMLGregorianCalendar getEstimatedDeliveryDateTimeLocal() {
		return estimatedDeliveryDateTimeLocal;
	}

	public void setEstimatedDeliveryDateTimeLocal(XMLGregorianCalendar value) {
		this.estimatedDeliveryDateTimeLocal = value;
	}

	public XMLGregorianCalendar getDeliveryDateTimeLocal() {
		return deliveryDateTimeLocal;
	}

	public void setDeliveryDateTimeLocal(XMLGregorianCalendar value) {
		this.deliveryDateTimeLocal = value;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String value) {
		this.serviceType = value;
	}

	public String getWorkType() {
		return workType;
	}

	public void setWorkType(String value) {
		this.workType = value;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String value) {
		this.paymentMethod = value;
	}

	public BigDecimal getInMileage() {
		return inMileage;
	}

	public void setInMileage(BigDecimal value) {
		this.inMileage = value;
	}

	public String getSAEmployeeID() {
		return saEmployeeID;
	}

	public void setSAEmployeeID(String value) {
		this.saEmployeeID = value;
	}

	public String getSAEmployeeName() {
		return saEmployeeName;
	}

	public void setSAEmployeeName(String value) {
		this.saEmployeeName = value;
	}

	public ArrayOfCustomer getCustomers() {
		return customers;
	}

	public void setCustomers(ArrayOfCustomer value) {
		this.customers = value;
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	public void setVehicle(Vehicle value) {
		this.vehicle = value;
	}

	public ArrayOfRequestItem getRequestItems() {
		return requestItems;
	}

	public void setRequestItems(ArrayOfRequestItem value) {
		this.requestItems = value;
	}

	public XMLGregorianCalendar getLastModifiedDateTimeUTC() {
		return lastModifiedDateTimeUTC;
	}

	public void setLastModifiedDateTimeUTC(XMLGregorianCalendar value) {
		this.lastModifiedDateTimeUTC = value;
	}

}
