package de.pridanex.core.service.manufacturer.hyundai.wa.ws.opcode;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PriceItem complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="PriceItem">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="PriceItemName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PriceItemValue" type="{http://www.w3.org/2001/XMLSchema}decimal" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PriceItem", propOrder = { "priceItemName", "priceItemValue" })
public class PriceItem {

    // This element is optional, so it is left out of the XML when the field is null.
    @XmlElement(name = "PriceItemName")
    protected String priceItemName;
    // Because the element is required and nillable, it is always written. A null value appears as
    // an empty element with xsi:nil="true" rather than being omitted, and readers may receive null
    // here.
    @XmlElement(name = "PriceItemValue", required = true, nillable = true)
    protected BigDecimal priceItemValue;

    /**
     * Gets the value of the priceItemName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPriceItemName() {
        return priceItemName;
    }

    /**
     * Sets the value of the priceItemName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setPriceItemName(String value) {
        this.priceItemName = value;
    }

    /**
     * Gets the value of the priceItemValue property.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getPriceItemValue() {
        return priceItemValue;
    }

    /**
     * Sets the value of the priceItemValue property.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setPriceItemValue(BigDecimal value) {
        this.priceItemValue = value;
    }

}
