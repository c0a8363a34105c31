/*
 * Pairs one ProcessRepairOrder document with the id that Manifest entries refer to through
 * contentID.
 */
package _generated.service.manufacturer.ford.ows.pro.org.starstandards.webservices._2005._10.transport.update;

import _generated.service.manufacturer.ford.ows.pro.org.starstandard.star._5.ProcessRepairOrderType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;


/**
 * <p>Java class for ProcessRepairOrderContent complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessRepairOrderContent", propOrder = {
    "processRepairOrder"
})
public class ProcessRepairOrderContent {

    // Namespace set explicitly to STAR 5, overriding this package's transport namespace, so the
    // element is read and written under the repair order schema.
    @XmlElement(name = "ProcessRepairOrder", namespace = "http://www.starstandard.org/STAR/5")
    protected ProcessRepairOrderType processRepairOrder;

    // Collapsed on unmarshalling: leading and trailing whitespace is removed and inner runs become
    // one space, so "  RO   1 " is read as "RO 1". As an XmlID, it must be unique within the
    // document for contentID references to resolve to this object.
    @XmlAttribute(name = "id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;

    public ProcessRepairOrderType getProcessRepairOrder() {
        return processRepairOrder;
    }

    public void setProcessRepairOrder(ProcessRepairOrderType value) {
        this.processRepairOrder = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }
}
