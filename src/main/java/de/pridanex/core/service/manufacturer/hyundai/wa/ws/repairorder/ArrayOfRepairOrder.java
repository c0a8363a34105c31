/*
 * Wraps the RepairOrder elements of one container in a list, one entry per element in document
 * order.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfRepairOrder", propOrder = { "repairOrder" })
public class ArrayOfRepairOrder {

	// nillable allows null entries, which are written as nil RepairOrder elements.
	@XmlElement(name = "RepairOrder", nillable = true)
	protected List<RepairOrder> repairOrder;

	// First call creates an empty list; the returned reference is the stored one, so changes to it
	// are what gets marshalled.
	public List<RepairOrder> getRepairOrder() {
		if (repairOrder == null) {
			repairOrder = new ArrayList<RepairOrder>();
		}
		return this.repairOrder;
	}

}
