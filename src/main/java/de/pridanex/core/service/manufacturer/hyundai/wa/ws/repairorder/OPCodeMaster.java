/*
 * Describes one OP code record: dealer, code, description, type and model strings, then estimated
 * hours, a unit price, a breakdown of price items and a tax-inclusive unit price. The string
 * elements are optional and are omitted when null, whereas the three BigDecimal amounts are
 * required and nillable, so a null amount is still written as an element flagged with xsi:nil. The
 * class only stores values; no amount is computed here or checked against another.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The propOrder sequence fixes element order in the XML; it must name every bound field by its
 * Java name, or the binding context fails to build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OPCodeMaster", propOrder = { "dmsDealerID", "opCode", "opDescription", "opCodeType", "modelCode", "estimatedHours", "unitPrice", "priceItems", "unitPriceIncludeTax" })
public class OPCodeMaster {

	@XmlElement(name = "DMSDealerID")
	protected String dmsDealerID;

	@XmlElement(name = "OPCode")
	protected String opCode;

	@XmlElement(name = "OPDescription")
	protected String opDescription;

	@XmlElement(name = "OPCodeType")
	protected String opCodeType;

	@XmlElement(name = "ModelCode")
	protected String modelCode;

	// BigDecimal keeps the decimal text exact, so 1.5 hours stays 1.5, with no binary rounding on
	// the way in or out.
	@XmlElement(name = "EstimatedHours", required = true, nillable = true)
	protected BigDecimal estimatedHours;

	@XmlElement(name = "UnitPrice", required = true, nillable = true)
	protected BigDecimal unitPrice;

	// Null unless set or present in the XML; nothing here ties its items to unitPrice, so the two
	// can disagree.
	@XmlElement(name = "PriceItems")
	protected ArrayOfPriceItem priceItems;

	@XmlElement(name = "UnitPriceIncludeTax", required = true, nillable = true)
	protected BigDecimal unitPriceIncludeTax;

	public String getDMSDealerID() {
		return dmsDealerID;
	}

	public void setDMSDealerID(String value) {
		this.dmsDealerID = value;
	}

	public String getOPCode() {
		return opCode;
	}

	public void setOPCode(String value) {
		this.opCode = value;
	}

	public String getOPDescription() {
		return opDescription;
	}

	public void setOPDescription(String value) {
		this.opDescription = value;
	}

	public String getOPCodeType() {
		return opCodeType;
	}

	public void setOPCodeType(String value) {
		this.opCodeType = value;
	}

	public String getModelCode() {
		return modelCode;
	}

	public void setModelCode(String value) {
		this.modelCode = value;
	}

	public BigDecimal getEstimatedHours() {
		return estimatedHours;
	}

	public void setEstimatedHours(BigDecimal value) {
		this.estimatedHours = value;
	}

	public BigDecimal getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(BigDecimal value) {
		this.unitPrice = value;
	}

	public ArrayOfPriceItem getPriceItems() {
		return priceItems;
	}

	public void setPriceItems(ArrayOfPriceItem value) {
		this.priceItems = value;
	}

	public BigDecimal getUnitPriceIncludeTax() {
		return unitPriceIncludeTax;
	}

	public void setUnitPriceIncludeTax(BigDecimal value) {
		this.unitPriceIncludeTax = value;
	}

}
