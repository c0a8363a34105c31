package de.pridanex.services.dmsserverupdates.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Liste aller Pakete (Plugins/Services), die abgerufen werden können.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "services" })
@XmlRootElement(name = "GetServiceListResponse")
public class GetServiceListResponse {

	protected List<Service> services;

	/**
	 * Gets the live list of services; it is created empty on first access.
	 */
	public List<Service> getServices() {
		if (services == null) {
			services = new ArrayList<Service>();
		}
		return this.services;
	}

}
