/*
 * Wraps repeated Vehicle elements of one container in a list, keeping their document order.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfVehicle", propOrder = { "vehicle" })
public class ArrayOfVehicle {

	// A null entry in the list is written as a Vehicle element marked nil.
	@XmlElement(name = "Vehicle", nillable = true)
	protected List<Vehicle> vehicle;

	// Returns the stored list, creating it on first call; callers add to it rather than replacing
	// it.
	public List<Vehicle> getVehicle() {
		if (vehicle == null) {
			vehicle = new ArrayList<Vehicle>();
		}
		return this.vehicle;
	}

}
