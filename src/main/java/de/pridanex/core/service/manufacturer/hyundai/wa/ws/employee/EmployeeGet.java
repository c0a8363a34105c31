package de.pridanex.core.service.manufacturer.hyundai.wa.ws.employee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EmployeeGet complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="EmployeeGet">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DMSDealerID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmployeeGet", propOrder = {
    "dmsDealerID"
})
public class EmployeeGet {

    // This is the only element, and it is optional. An EmployeeGet object whose value is null
    // still marshals, as an empty EmployeeGet element with no children.
    @XmlElement(name = "DMSDealerID")
    protected String dmsDealerID;

    /**
     * Gets the value of the dmsDealerID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDMSDealerID() {
        return dmsDealerID;
    }

    /**
     * Sets the value of the dmsDealerID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDMSDealerID(String value) {
        this.dmsDealerID = value;
    }

}
