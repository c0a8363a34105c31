/*
 * A named price component: a free-text name and a decimal value, the value required and nillable,
 * so a null amount still appears as a nil element.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PriceItem", propOrder = { "priceItemName", "priceItemValue" })
public class PriceItem {

	@XmlElement(name = "PriceItemName")
	protected String priceItemName;

	// BigDecimal keeps amounts such as 12.50 at their written scale instead of as a rounded
	// double.
	@XmlElement(name = "PriceItemValue", required = true, nillable = true)
	protected BigDecimal priceItemValue;

	public String getPriceItemName() {
		return priceItemName;
	}

	public void setPriceItemName(String value) {
		this.priceItemName = value;
	}

	public BigDecimal getPriceItemValue() {
		return priceItemValue;
	}

	public void setPriceItemValue(BigDecimal value) {
		this.priceItemValue = value;
	}

}
