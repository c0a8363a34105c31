/*
 * Plain data holder for a customer or prospect record used in the search for ID duplicates. It
 * only has getters and setters, with no checks or logic.
 */
package de.pridanex.core.microservices;

import java.util.Date;

/**
 * Kunde oder Interessent für die Suche nach ID-Duplikaten
 */
class Customer {

	/**
	 * Tells customers apart from prospects.
	 */
	enum CustomerType {
		CUSTOMER, PROSPECT
	}

	private Date anlageAmDatum;
	private int company;
	private int id;
	/**
	 * Boxed, unlike id and company, so a record can have no number at all.
	 */
	private Integer nr;
	private CustomerType customerType;

	public Date getAnlageAmDatum() {
		return anlageAmDatum;
	}

	public void setAnlageAmDatum(Date anlageAmDatum) {
		this.anlageAmDatum = anlageAmDatum;
	}

	public int getCompany() {
		return company;
	}

	public void setCompany(int company) {
		this.company = company;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getNr() {
		return nr;
	}

	public void setNr(Integer nr) {
		this.nr = nr;
	}

	public CustomerType getCustomerType() {
		return customerType;
	}

	public void setCustomerType(CustomerType customerType) {
		this.customerType = customerType;
	}

}
