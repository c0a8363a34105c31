package de.pridanex.core.service.manufacturer.hyundai.wa.ws.packagecode;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for OPCodeMaster complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="OPCodeMaster">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DMSDealerID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="OPCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="OPDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="OPCodeType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ModelCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="EstimatedHours" type="{http://www.w3.org/2001/XMLSchema}decimal" nillable="true"/>
 *         &lt;element name="UnitPrice" type="{http://www.w3.org/2001/XMLSchema}decimal" nillable="true"/>
 *         &lt;element name="PriceItems" type="{http://wa.dms.webservice}ArrayOfPriceItem" minOccurs="0"/>
 *         &lt;element name="UnitPriceIncludeTax" type="{http://www.w3.org/2001/XMLSchema}decimal" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OPCodeMaster", propOrder = { "dmsDealerID", "opCode",
        "opDescription", "opCodeType", "modelCode", "estimatedHours",
        "unitPrice", "priceItems", "unitPriceIncludeTax" })
public class OPCodeMaster {

    // Elements are written in propOrder order, so a renamed field needs its propOrder entry
    // renamed too. Field access means JAXB bypasses the setters when unmarshalling.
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
    // EstimatedHours, UnitPrice and UnitPriceIncludeTax are required and nillable. They are always
    // written, as xsi:nil when null, and readers must handle null for each.
    @XmlElement(name = "EstimatedHours", required = true, nillable = true)
    protected BigDecimal estimatedHours;
    @XmlElement(name = "UnitPrice", required = true, nillable = true)
    protected BigDecimal unitPrice;
    // PriceItems is optional, so getPriceItems() returns null when the element is absent. This
    // differs from the list inside ArrayOfPriceItem, which is created on demand, so callers must
    // null-check before calling getPriceItem().
    @XmlElement(name = "PriceItems")
    protected ArrayOfPriceItem priceItems;
    // UnitPriceIncludeTax comes last in propOrder, after PriceItems, to match the schema sequence.
    // Moving it changes the element order written.
    @XmlElement(name = "UnitPriceIncludeTax", required = true, nillable = true)
    protected BigDecimal unitPriceIncludeTax;

    /**
     * Gets the value of the dmsDealerID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDMSDealerID() {
        return dmsDealerID;
    }

    /**
     * Sets the value of the dmsDealerID property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDMSDealerID(String value) {
        this.dmsDealerID = value;
    }

    /**
     * Gets the value of the opCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOPCode() {
        return opCode;
    }

    /**
     * Sets the value of the opCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setOPCode(String value) {
        this.opCode = value;
    }

    /**
     * Gets the value of the opDescription property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOPDescription() {
        return opDescription;
    }

    /**
     * Sets the value of the opDescription property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setOPDescription(String value) {
        this.opDescription = value;
    }

    /**
     * Gets the value of the opCodeType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOPCodeType() {
        return opCodeType;
    }

    /**
     * Sets the value of the opCodeType property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setOPCodeType(String value) {
        this.opCodeType = value;
    }

    /**
     * Gets the value of the modelCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getModelCode() {
        return modelCode;
    }

    /**
     * Sets the value of the modelCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setModelCode(String value) {
        this.modelCode = value;
    }

    /**
     * Gets the value of the estimatedHours property.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getEstimatedHours() {
        return estimatedHours;
    }

    /**
     * Sets the value of the estimatedHours property.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setEstimatedHours(BigDecimal value) {
        // No sign or range check is made, so zero or negative hours pass through unchanged.
        this.estimatedHours = value;
    }

    /**
     * Gets the value of the unitPrice property.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    /**
     * Sets the value of the unitPrice property.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setUnitPrice(BigDecimal value) {
        this.unitPrice = value;
    }

    /**
     * Gets the value of the priceItems property.
     * 
     * @return possible object is {@link ArrayOfPriceItem }
     * 
     */
    public ArrayOfPriceItem getPriceItems() {
        // May return null, as described for the PriceItems field above.
        return priceItems;
    }

    /**
     * Sets the value of the priceItems property.
     * 
     * @param value
     *            allowed object is {@link ArrayOfPriceItem }
     * 
     */
    public void setPriceItems(ArrayOfPriceItem value) {
        // The wrapper is stored by reference, so later changes to its list are marshalled with
        // this object.
        this.priceItems = value;
    }

    /**
     * Gets the value of the unitPriceIncludeTax property.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getUnitPriceIncludeTax() {
        return unitPriceIncludeTax;
    }

    /**
     * Sets the value of the unitPriceIncludeTax property.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setUnitPriceIncludeTax(BigDecimal value) {
        this.unitPriceIncludeTax = value;
    }

}
