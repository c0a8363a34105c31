/*
 * Maps a container of repeated ServicePackage elements to a list, one entry per element in
 * document order.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.repairorder;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfServicePackage", propOrder = { "servicePackage" })
public class ArrayOfServicePackage {

	// nillable lets null entries travel as nil ServicePackage elements instead of being omitted.
	@XmlElement(name = "ServicePackage", nillable = true)
	protected List<ServicePackage> servicePackage;

	// Creates the list once on first read and always returns that same instance, which callers
	// fill directly because no setter exists.
	public List<ServicePackage> getServicePackage() {
		if (servicePackage == null) {
			servicePackage = new ArrayList<ServicePackage>();
		}
		return this.servicePackage;
	}

}
