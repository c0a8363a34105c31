package de.pridanex.core.service.manufacturer.hyundai.wa.ws.opcode;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for OPCodeMaster complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="OPCodeMaster">
 *     &lt;complexContent>
 *         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *             &lt;sequence>
 *                 &lt;element name="DMSDealerID" type="{http://www.w3.org/2001/XMLSchema}string"
 *                 minOccurs="0"/>
 *                 &lt;element name="OPCode" type="{http://www.w3.org/2001/XMLSchema}string"
 *                 minOccurs="0"/>
 *                 &lt;element name="OPDescription" type="{http://www.w3.org/2001/XMLSchema}string"
 *                 minOccurs="0"/>
 *                 &lt;element name="OPCodeType" type="{http://www.w3.org/2001/XMLSchema}string"
 *                 minOccurs="0"/>
 *                 &lt;element name="ModelCode" type="{http://www.w3.org/2001/XMLSchema}string"
 *                 minOccurs="0"/>
 *                 &lt;element name="EstimatedHours"
 *                 type="{http://www.w3.org/2001/XMLSchema}decimal" nillable="true"/>
 *                 &lt;element name="UnitPrice" type="{http://www.w3.org/2001/XMLSchema}decimal"
 *                 nillable="true"/>
 *                 &lt;element name="PriceItems" type="{http://wa.dms.webservice/}ArrayOfPriceItem"
 *                 minOccurs="0"/>
 *                 &lt;element name="UnitPriceIncludeTax"
 *                 type="{http://www.w3.org/2001/XMLSchema}decimal" nillable="true"/>
 *             &lt;/sequence>
 *         &lt;/restriction>
 *     &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OPCodeMaster", propOrder = {"dmsDealerID", "opCode", "opDescription", "opCodeType", "modelCode",
		"estimatedHours", "unitPrice", "priceItems", "unitPriceIncludeTax"})
public class OPCodeMaster {

	// Element order on the wire follows propOrder, not the order of these declarations, so keep
	// both lists in step when adding a field.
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
	// Required and nillable: a null value is written as an xsi:nil element, never omitted. JAXB
	// does not validate by default, so an unmarshalled null can mean either nil or a missing
	// element.
	@XmlElement(name = "EstimatedHours", required = true, nillable = true)
	protected BigDecimal estimatedHours;
	// BigDecimal keeps the scale of the text it was read from, so "12.50" unmarshals with scale 2.
	// Because equals() treats 12.5 and 12.50 as different, compare amounts with compareTo().
	@XmlElement(name = "UnitPrice", required = true, nillable = true)
	protected BigDecimal unitPrice;
	// Unlike the three decimal fields this element is optional, so the getter returns null when it
	// is absent and does not create an empty ArrayOfPriceItem.
	@XmlElement(name = "PriceItems")
	protected ArrayOfPriceItem priceItems;
	// This price is stored independently of unitPrice, and nothing here derives one from the other
	// or checks that they agree.
	@XmlElement(name = "UnitPriceIncludeTax", required = true, nillable = true)
	protected BigDecimal unitPriceIncludeTax;

	/**
	 * Gets the value of the dmsDealerID property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getDMSDealerID() {
		return dmsDealerID;
	}

	/**
	 * Sets the value of the dmsDealerID property.
	 *
	 *          allowed object is {@link String }
	 */
	public void setDMSDealerID(String value) {
		this.dmsDealerID = value;
	}

	/**
	 * Gets the value of the opCode property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getOPCode() {
		return opCode;
	}

	/**
	 * Sets the value of the opCode property.
	 *
	 *          allowed object is {@link String }
	 */
	public void setOPCode(String value) {
		this.opCode = value;
	}

	/**
	 * Gets the value of the opDescription property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getOPDescription() {
		return opDescription;
	}

	/**
	 * Sets the value of the opDescription property.
	 *
	 *          allowed object is {@link String }
	 */
	public void setOPDescription(String value) {
		this.opDescription = value;
	}

	/**
	 * Gets the value of the opCodeType property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getOPCodeType() {
		return opCodeType;
	}

	/**
	 * Sets the value of the opCodeType property.
	 *
	 *          allowed object is {@link String }
	 */
	public void setOPCodeType(String value) {
		this.opCodeType = value;
	}

	/**
	 * Gets the value of the modelCode property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getModelCode() {
		return modelCode;
	}

	/**
	 * Sets the value of the modelCode property.
	 *
	 *          allowed object is {@link String }
	 */
	public void setModelCode(String value) {
		this.modelCode = value;
	}

	/**
	 * Gets the value of the estimatedHours property.
	 *
	 * @return possible object is {@link BigDecimal }
	 */
	public BigDecimal getEstimatedHours() {
		return estimatedHours;
	}

	/**
	 * Sets the value of the estimatedHours property.
	 *
	 *          allowed object is {@link BigDecimal }
	 */
	public void setEstimatedHours(BigDecimal value) {
		this.estimatedHours = value;
	}

	/**
	 * Gets the value of the unitPrice property.
	 *
	 * @return possible object is {@link BigDecimal }
	 */
	public BigDecimal getUnitPrice() {
		return unitPrice;
	}

	/**
	 * Sets the value of the unitPrice property.
	 *
	 *          allowed object is {@link BigDecimal }
	 */
	public void setUnitPrice(BigDecimal value) {
		this.unitPrice = value;
	}

	/**
	 * Gets the value of the priceItems property.
	 *
	 * @return possible object is {@link ArrayOfPriceItem }
	 */
	public ArrayOfPriceItem getPriceItems() {
		return priceItems;
	}

	/**
	 * Sets the value of the priceItems property.
	 *
	 *          allowed object is {@link ArrayOfPriceItem }
	 */
	public void setPriceItems(ArrayOfPriceItem value) {
		this.priceItems = value;
	}

	/**
	 * Gets the value of the unitPriceIncludeTax property.
	 *
	 * @return possible object is {@link BigDecimal }
	 */
	public BigDecimal getUnitPriceIncludeTax() {
		return unitPriceIncludeTax;
	}

	/**
	 * Sets the value of the unitPriceIncludeTax property.
	 *
	 *          allowed object is {@link BigDecimal }
	 */
	public void setUnitPriceIncludeTax(BigDecimal value) {
		this.unitPriceIncludeTax = value;
	}

}
