/*
 * Groups one repair order: a header, a customer, a vehicle, free texts and jobs, where each job
 * holds its own labour and part lines. serialize writes the header, customer and vehicle lines,
 * then each job with its child lines, all to the same Writer.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.bean.auftrag;

import de.pridanex.core.service.manufacturer.hyundai.wa.bean.CustomerBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.VehicleBean;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class AuftragBean {

	private AuftragKopfBean auftragKopf;
	private CustomerBean customer;
	private VehicleBean vehicle;
	/**
	 * Both lists start empty and the getters return them directly, so changes made through a
	 * getter and through addText or addJob land in the same list.
	 */
	private List<TextBean> texte = new ArrayList<TextBean>();
	private List<JobBean> jobs = new ArrayList<JobBean>();

	public AuftragKopfBean getAuftragKopf() {
		return auftragKopf;
	}

	public void setAuftragKopf(AuftragKopfBean auftragKopf) {
		this.auftragKopf = auftragKopf;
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

	public List<TextBean> getTexte() {
		return texte;
	}

	public void addText(TextBean text) {
		this.texte.add(text);
	}

	public List<JobBean> getJobs() {
		return jobs;
	}

	public void addJob(JobBean job) {
		this.jobs.add(job);
	}

	/**
	 * The header, customer and vehicle must be set before this call, because each is serialized
	 * without a null check. Jobs are written in the order they were added.
	 */
	public void serialize(Writer out) throws IOException {
		auftragKopf.serialize(out);
		customer.serialize(out);
		vehicle.serialize(out);
		for (JobBean job : jobs) {
			job.serialize(out);
		}
	}
	
}
