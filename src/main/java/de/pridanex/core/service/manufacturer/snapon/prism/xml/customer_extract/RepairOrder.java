package de.pridanex.core.service.manufacturer.snapon.prism.xml.customer_extract;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element {}RepairOrder eines {@link Job} im Auftragsextrakt
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "RepairOrder")
public class RepairOrder {

}
