/*
 * One requested work item of a repair order, mapped by JAXB field access to seven elements in
 * propOrder sequence. Five scalar values are kept as strings, and two nested collections carry
 * descriptions and service packages. The accessors only store and return references, so a caller
 * that changes a collection obtained from a getter changes this item.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the XML element order. A new mapped field must also be listed here, or JAXB
 * rejects the class when building the context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestItem", propOrder = { "serviceLineNumber", "requestItemType", "requestDescription", "serviceType", "workType", "descriptions", "servicePackages" })
public class RequestItem {

	// Stored as text even if it holds a number. No ordering or uniqueness across items is checked
	// here.
	@XmlElement(name = "ServiceLineNumber")
	protected String serviceLineNumber;

	@XmlElement(name = "RequestItemType")
	protected String requestItemType;

	@XmlElement(name = "RequestDescription")
	protected String requestDescription;

	@XmlElement(name = "ServiceType")
	protected String serviceType;

	@XmlElement(name = "WorkType")
	protected String workType;

	@XmlElement(name = "Descriptions")
	protected ArrayOfDescription descriptions;

	// Each ServicePackage in this collection groups operation codes and parts under a sequence
	// number.
	@XmlElement(name = "ServicePackages")
	protected ArrayOfServicePackage servicePackages;

	public String getServiceLineNumber() {
		return serviceLineNumber;
	}

	public void setServiceLineNumber(String value) {
		this.serviceLineNumber = value;
	}

	public String getRequestItemType() {
		return requestItemType;
	}

	public void setRequestItemType(String value) {
		this.requestItemType = value;
	}

	public String getRequestDescription() {
		return requestDescription;
	}

	public void setRequestDescription(String value) {
		this.requestDescription = value;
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

	public ArrayOfDescription getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(ArrayOfDescription value) {
		this.descriptions = value;
	}

	public ArrayOfServicePackage getServicePackages() {
		return servicePackages;
	}

	public void setServicePackages(ArrayOfServicePackage value) {
		this.servicePackages = value;
	}

}
