/*
 * One part line: sequence number, part number and description as optional strings, then the
 * quantity, unit and total prices with and without tax, and a discount rate as decimals. The six
 * decimals are required and nillable, so a null one is still written as an element with xsi:nil.
 * No total or discount is derived here; each amount is exactly what was set or read.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Part", propOrder = { "sequenceNumber", "partNumber", "partDescription", "quantity", "unitPrice", "unitPriceIncludeTax", "totalPrice", "totalPriceIncludeTax", "discountRatePercent" })
public class Part {

	// Held as a string, so sequence numbers compare as text, 10 before 9, unless the caller
	// converts them.
	@XmlElement(name = "SequenceNumber")
	protected String sequenceNumber;

	@XmlElement(name = "PartNumber")
	protected String partNumber;

	@XmlElement(name = "PartDescription")
	protected String partDescription;

	@XmlElement(name = "Quantity", required = true, nillable = true)
	protected BigDecimal quantity;

	@XmlElement(name = "UnitPrice", required = true, nillable = true)
	protected BigDecimal unitPrice;

	// Not derived from unitPrice and a tax rate; the two prices travel separately and can disagree
	// if set inconsistently.
	@XmlElement(name = "UnitPriceIncludeTax", required = true, nillable = true)
	protected BigDecimal unitPriceIncludeTax;

	@XmlElement(name = "TotalPrice", required = true, nillable = true)
	protected BigDecimal totalPrice;

	@XmlElement(name = "TotalPriceIncludeTax", required = true, nillable = true)
	protected BigDecimal totalPriceIncludeTax;

	// Stored as given with no range check; a value such as 15 is neither turned into 0.15 nor
	// applied to any price here.
	@XmlElement(name = "DiscountRatePercent", required = true, nillable = true)
	protected BigDecimal discountRatePercent;

	public String getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(String value) {
		this.sequenceNumber = value;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(String value) {
		this.partNumber = value;
	}

	public String getPartDescription() {
		return partDescription;
	}

	public void setPartDescription(String value) {
		this.partDescription = value;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal value) {
		this.quantity = value;
	}

	public BigDecimal getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(BigDecimal value) {
		this.unitPrice = value;
	}

	public BigDecimal getUnitPriceIncludeTax() {
		return unitPriceIncludeTax;
	}

	public void setUnitPriceIncludeTax(BigDecimal value) {
		this.unitPriceIncludeTax = value;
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
