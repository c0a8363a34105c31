/*
 * Wraps repeated Vehicle elements in one list that JAXB binds through the field.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfVehicle", propOrder = { "vehicle" })
public class ArrayOfVehicle {

	@XmlElement(name = "Vehicle", nillable = true)
	protected List<Vehicle> vehicle;

	// Creates the list lazily, so callers always get a live, non-null list. An empty list writes
	// no Vehicle children.
	public List<Vehicle> getVehicle() {
		if (vehicle == null) {
			vehicle = new ArrayList<Vehicle>();
		}
		return this.vehicle;
	}

}
