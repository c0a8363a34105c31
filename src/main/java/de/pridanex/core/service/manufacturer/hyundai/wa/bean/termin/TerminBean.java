/*
 * Holds one appointment as three separately set parts: header, customer and vehicle. Nothing is
 * checked, so each part stays null until its setter is called, and readers must handle missing
 * parts.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.bean.termin;

import de.pridanex.core.service.manufacturer.hyundai.wa.bean.CustomerBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.VehicleBean;

/**
 * An appointment made of a header, customer and vehicle.
 */
public class TerminBean {

	private TerminKopfBean terminKopf;
	private CustomerBean customer;
	private VehicleBean vehicle;

	public TerminKopfBean getTerminKopf() {
		return terminKopf;
	}

	public void setTerminKopf(TerminKopfBean terminKopf) {
		this.terminKopf = terminKopf;
	}

	public CustomerBean getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerBean customer) {
		this.customer = customer;
	}

	public VehicleBean getVehicle() {
		return vehicle;
	}

	public void setVehicle(VehicleBean vehicle) {
		this.vehicle = vehicle;
	}
}
