/*
 * Holds the header of a repair order: its number, status, four dates, work and service type, a
 * kilometre reading, an employee, a payment method, a last-change timestamp and an appointment
 * number. parse reads these from fourteen consecutive array entries. A blank entry becomes a null
 * date, a zero number or a null appointment number. serialize writes a line tagged "KOPF" that
 * carries the order number followed by blank columns.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.bean.auftrag;

import de.pridanex.core.utils.DateUtils;
import de.pridanex.core.utils.Utils;

import java.io.IOException;
import java.io.Writer;
import java.text.ParseException;
import java.util.Date;

public class AuftragKopfBean {

	private String roNumber;
	private String status;
	private Date openDateTime;
	private Date closeDateTime;
	private Date estimatedDateTime;
	private Date deliveryDateTime;
	private String workType;
	private String serviceType;
	/**
	 * This is a primitive int, so an empty column in parse leaves it at 0 rather than null. The
	 * same holds for employeeId.
	 */
	private int kmStandEroeffnung;
	private int employeeId;
	private String employeeName;
	private String paymentMethod;
	private Date lastModifiedDateTime;
	private String dmsAppointmentNo;

	/**
	 * Throws IllegalArgumentException before reading if fewer than fourteen entries remain after
	 * offset. Plain string fields keep the trimmed text, even when it is empty. Date and number
	 * columns are converted only when ensureNotEmpty accepts them. A non-numeric kilometre or
	 * employee column throws NumberFormatException, and a date the format rejects throws
	 * ParseException; in either case no bean is returned.
	 */
	public static AuftragKopfBean parse(String[] data, int offset) throws ParseException {
		if (data.length - offset < 14) {
			throw new IllegalArgumentException("Die Daten entsprechen nicht dem erwarteten Format");
		}
		AuftragKopfBean auftrag = new AuftragKopfBean();
		int col = offset;
		// s holds each trimmed column just long enough to test it before converting it.
		String s = null;
		auftrag.roNumber = data[col++].trim();
		auftrag.status = data[col++].trim();
		// A new format object is created for each date column. The four date columns use
		// createDateFormat_yyyyMMdd(), while the last-change column uses
		// createDateFormat_yyyyMMddHHmmssSS().
		s = data[col++].trim(); if (Utils.ensureNotEmpty(s)) {auftrag.openDateTime = DateUtils.createDateFormat_yyyyMMdd().parse(s);}
		s = data[col++].trim(); if (Utils.ensureNotEmpty(s)) {auftrag.closeDateTime = DateUtils.createDateFormat_yyyyMMdd().parse(s);}
		s = data[col++].trim(); if (Utils.ensureNotEmpty(s)) {auftrag.estimatedDateTime = DateUtils.createDateFormat_yyyyMMdd().parse(s);}
		s = data[col++].trim(); if (Utils.ensureNotEmpty(s)) {auftrag.deliveryDateTime = DateUtils.createDateFormat_yyyyMMdd().parse(s);}
		auftrag.workType = data[col++].trim();
		auftrag.serviceType = data[col++].trim();
		// For example, " 0123" trims to "0123" and parses to 123; an empty column leaves the field
		// at 0.
		s = data[col++].trim(); if (Utils.ensureNotEmpty(s)) {auftrag.kmStandEroeffnung = Integer.parseInt(s);}
		s = data[col++].trim(); if (Utils.ensureNotEmpty(s)) {auftrag.employeeId = Integer.parseInt(s);}
		auftrag.employeeName = data[col++].trim();
		auftrag.paymentMethod = data[col++].trim();
		s = data[col++].trim(); if (Utils.ensureNotEmpty(s)) {auftrag.lastModifiedDateTime = DateUtils.createDateFormat_yyyyMMddHHmmssSS().parse(s);}
		// Unlike the other text columns, an empty appointment number stays null instead of
		// becoming an empty string.
		s = data[col++].trim(); if (Utils.ensureNotEmpty(s)) {auftrag.dmsAppointmentNo = s;}
		return auftrag;
	}
	
	public String getRoNumber() {
		return roNumber;
	}

	public void setRoNumber(String roNumber) {
		this.roNumber = roNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getOpenDateTime() {
		return openDateTime;
	}

	public void setOpenDateTime(Date openDateTime) {
		this.openDateTime = openDateTime;
	}

	public Date getCloseDateTime() {
		return closeDateTime;
	}

	public void setCloseDateTime(Date closeDateTime) {
		this.closeDateTime = closeDateTime;
	}

	public Date getEstimatedDateTime() {
		return estimatedDateTime;
	}

	public void setEstimatedDateTime(Date estimatedDateTime) {
		this.estimatedDateTime = estimatedDateTime;
	}

	public Date getDeliveryDateTime() {
		return deliveryDateTime;
	}

	public void setDeliveryDateTime(Date deliveryDateTime) {
		this.deliveryDateTime = deliveryDateTime;
	}

	public String getWorkType() {
		return workType;
	}

	public void setWorkType(String workType) {
		this.workType = workType;
	}
	
	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public int getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(int employeeId) {
		this.employeeId = employeeId;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public Date getLastModifiedDateTime() {
		return lastModifiedDateTime;
	}

	public void setLastModifiedDateTime(Date lastModifiedDateTime) {
		this.lastModifiedDateTime = lastModifiedDateTime;
	}

	public int getKmStandEroeffnung() {
		return kmStandEroeffnung;
	}

	public void setKmStandEroeffnung(int kmStandEroeffnung) {
		this.kmStandEroeffnung = kmStandEroeffnung;
	}
	
	public String getDmsAppointmentNo() {
		return dmsAppointmentNo;
	}

	public void setDmsAppointmentNo(String dmsAppointmentNo) {
		this.dmsAppointmentNo = dmsAppointmentNo;
	}

	/**
	 * Writes fourteen columns joined with "|" and ended by CRLF: the tag "KOPF", the order number
	 * with "" as its null default, and twelve empty strings.
	 */
	public void serialize(Writer out) throws IOException {
		String daten[] = {
				"KOPF",
				Utils.getStringOrDefault(roNumber,""),
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				""
				}; 
		out.write(Utils.joinArray("|", (Object[]) daten));
		out.write("\r\n");
	}
	
}
