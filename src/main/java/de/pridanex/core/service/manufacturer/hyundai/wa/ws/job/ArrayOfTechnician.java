package de.pridanex.core.service.manufacturer.hyundai.wa.ws.job;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfTechnician complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfTechnician">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Technician" type="{http://wa.dms.webservice/}Technician" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfTechnician", propOrder = {
    "technician"
})
public class ArrayOfTechnician {

    // Each Technician entry may be nil in the XML, and such an entry reads back as a null item.
    // Code walking this list must allow null elements.
    @XmlElement(name = "Technician", nillable = true)
    protected List<Technician> technician;

    /**
     * Gets the value of the technician property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the technician property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTechnician().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Technician }
     * 
     * 
     */
    public List<Technician> getTechnician() {
        // The list is created on first access, so this getter never returns null. An empty list
        // and an absent one marshal the same way, with no Technician children.
        if (technician == null) {
            technician = new ArrayList<Technician>();
        }
        return this.technician;
    }

}
