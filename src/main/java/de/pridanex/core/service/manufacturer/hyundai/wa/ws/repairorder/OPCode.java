/*
 * Extends OPCodeMaster with the per-line values of one operation code: a sequence number, a
 * container flag, a service type, and four decimal amounts for quantity, total price, total price
 * with tax and discount rate. JAXB marshals the inherited properties first and then these seven in
 * propOrder. The decimal fields are required and nillable, so each always appears in the XML, as
 * nil when null.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OPCode", propOrder = { "sequenceNumber", "containerYN", "serviceType", "quantity", "totalPrice", "totalPriceIncludeTax", "discountRatePercent" })
public class OPCode extends OPCodeMaster {

	// Kept as a string like Description's sequence number, so ordering by it as text is lexical.
	@XmlElement(name = "SequenceNumber")
	protected String sequenceNumber;

	// The flag is free text; nothing here converts it or limits it to particular values.
	@XmlElement(name = "ContainerYN")
	protected String containerYN;

	@XmlElement(name = "ServiceType")
	protected String serviceType;

	// BigDecimal keeps the exact decimal text, so a quantity such as 1.50 round-trips without
	// binary rounding; a null value is written as a nil Quantity element rather than left out.
	@XmlElement(name = "Quantity", required = true, nillable = true)
	protected BigDecimal quantity;

	// Nothing links the two totals or the quantity; each is stored exactly as set or read, with no
	// calculation between them.
	@XmlElement(name = "TotalPrice", required = true, nillable = true)
	protected BigDecimal totalPrice;

	@XmlElement(name = "TotalPriceIncludeTax", required = true, nillable = true)
	protected BigDecimal totalPriceIncludeTax;

	// Stored as the plain number sent; no scaling or range check is applied, so any value,
	// including negative ones, is accepted.
	@XmlElement(name = "DiscountRatePercent", required = true, nillable = true)
	protected BigDecimal discountRatePercent;

	public String getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(String value) {
		this.sequenceNumber = value;
	}

	public String getContainerYN() {
		return containerYN;
	}

	public void setContainerYN(String value) {
		this.containerYN = value;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String value) {
		this.serviceType = value;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal value) {
		this.quantity = value;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(BigDecimal value) {
		this.totalPrice = value;
	}

	public BigDecimal getTotalPriceIncludeTax() {
		return totalPriceIncludeTax;
	}

	public void setTotalPriceIncludeTax(BigDecimal value) {
		this.totalPriceIncludeTax = value;
	}

	public BigDecimal getDiscountRatePercent() {
		return discountRatePercent;
	}

	public void setDiscountRatePercent(BigDecimal value) {
		this.discountRatePercent = value;
	}

}
