package de.pridanex.core.service.manufacturer.hyundai.wa.ws.job;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfActualLog complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfActualLog">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ActualLog" type="{http://wa.dms.webservice/}ActualLog" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfActualLog", propOrder = {
    "actualLog"
})
public class ArrayOfActualLog {

    // Each ActualLog entry may be nil in the XML, and such an entry reads back as a null item.
    // Code walking this list must allow null elements.
    @XmlElement(name = "ActualLog", nillable = true)
    protected List<ActualLog> actualLog;

    /**
     * Gets the value of the actualLog property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the actualLog property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getActualLog().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ActualLog }
     * 
     * 
     */
    public List<ActualLog> getActualLog() {
        // The list is created on first access, so this getter never returns null. An empty list
        // and an absent one marshal the same way, with no ActualLog children.
        if (actualLog == null) {
            actualLog = new ArrayList<ActualLog>();
        }
        return this.actualLog;
    }

}
