/*
 * Holds one part line of a parts reply: dealer id, part number, description, stock quantity and
 * two unit prices, bound field by field through JAXB in propOrder sequence.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.part;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PartMaster", propOrder = { "dmsDealerID", "partNumber", "partDescription", "stockQuantity", "unitPrice", "unitPriceIncludeTax" })
public class PartMaster {

	@XmlElement(name = "DMSDealerID")
	protected String dmsDealerID;

	@XmlElement(name = "PartNumber")
	protected String partNumber;

	@XmlElement(name = "PartDescription")
	protected String partDescription;

	// required with nillable makes JAXB emit StockQuantity, UnitPrice and UnitPriceIncludeTax
	// every time; a null field is written as an empty element with xsi:nil set to true rather than
	// left out.
	@XmlElement(name = "StockQuantity", required = true, nillable = true)
	protected BigDecimal stockQuantity;

	@XmlElement(name = "UnitPrice", required = true, nillable = true)
	protected BigDecimal unitPrice;

	@XmlElement(name = "UnitPriceIncludeTax", required = true, nillable = true)
	protected BigDecimal unitPriceIncludeTax;

	public String getDMSDealerID() {
		return dmsDealerID;
	}

	public void setDMSDealerID(String value) {
		this.dmsDealerID = value;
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

	// BigDecimal keeps the scale of the XML text: 3.0 unmarshals with scale 1 and is written back
	// as 3.0.
	public BigDecimal getStockQuantity() {
		return stockQuantity;
	}

	public void setStockQuantity(BigDecimal value) {
		this.stockQuantity = value;
	}

	public BigDecimal getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(BigDecimal value) {
		this.unitPrice = value;
	}

	// Holds a separate value from the reply; nothing here derives it from unitPrice, so both must
	// be read or set on their own.
	public BigDecimal getUnitPriceIncludeTax() {
		return unitPriceIncludeTax;
	}

	public void setUnitPriceIncludeTax(BigDecimal value) {
		this.unitPriceIncludeTax = value;
	}

}
