/*
 * JAXB-bound wrapper for one repair-order document. With field access, the repairOrders field maps
 * to the RepairOrders element, the only child in the declared order.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RepairOrderDocument", propOrder = { "repairOrders" })
public class RepairOrderDocument {

	// Stays null when a reply has no RepairOrders element. The getter returns the field as it is
	// and never creates it.
	@XmlElement(name = "RepairOrders")
	protected ArrayOfRepairOrder repairOrders;

	public ArrayOfRepairOrder getRepairOrders() {
		return repairOrders;
	}

	public void setRepairOrders(ArrayOfRepairOrder value) {
		this.repairOrders = value;
	}

}
