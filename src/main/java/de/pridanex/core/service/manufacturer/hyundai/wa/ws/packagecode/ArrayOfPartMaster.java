package de.pridanex.core.service.manufacturer.hyundai.wa.ws.packagecode;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ArrayOfPartMaster complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfPartMaster">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="PartMaster" type="{http://wa.dms.webservice}PartMaster" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfPartMaster", propOrder = { "partMaster" })
public class ArrayOfPartMaster {

    // There is no setter for this list. Nillable entries mean individual PartMaster items may be
    // null after reading.
    @XmlElement(name = "PartMaster", nillable = true)
    protected List<PartMaster> partMaster;

    /**
     * Gets the value of the partMaster property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the partMaster property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getPartMaster().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PartMaster }
     * 
     * 
     */
    public List<PartMaster> getPartMaster() {
        // The list is created on demand, so the getter never returns null. Zero PartMaster
        // elements yield an empty list.
        if (partMaster == null) {
            partMaster = new ArrayList<PartMaster>();
        }
        // Returns the live list, so edits made through it change the marshalled content.
        return this.partMaster;
    }

}
