/*
 * JAXB root element that gathers the output parameters of the offer or contract lookup into one
 * document for the DMS. With field access, the private fields themselves are marshalled in
 * propOrder sequence. Each field becomes an element in the annotated namespace and takes the
 * field's own name. A null field produces no element, so a caller sets only the parts the service
 * returned.
 */
package de.pridanex.core.service.manufacturer.ford.fhdsales;

import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.calculation_reference_dearborn.ArrayOfFinancePlan;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.calculation_reference_dearborn.Customer;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.calculation_reference_dearborn.Vehicle;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.common.DMSEnhancement;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.ContractResponse;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.OfferResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fasst die Ausgabeparameter von GetOfferByOfferID bzw. GetContractByContractID in einem Dokument
 * zusammen, das an das DMS übergeben wird. Die Elementnamen entsprechen den Ausgabeparametern des
 * Dienstes; nicht gelieferte Teile fehlen.
 */
@XmlRootElement(name = "GetOfferOrContractByOfferOrContractIDResponse", namespace = "http://tempuri.org/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "offerField", "customerField", "vehicleField", "financePlansField", "dmsEnhancementField", "contractField" })
public class GetOfferOrContractByOfferOrContractIDResponse {

	// The element name defaults to the field name, offerField, so renaming a field changes the XML
	// the DMS receives.
	@XmlElement(namespace = "http://tempuri.org/")
	private OfferResponse offerField;

	@XmlElement(namespace = "http://tempuri.org/")
	private Customer customerField;

	@XmlElement(namespace = "http://tempuri.org/")
	private Vehicle vehicleField;

	@XmlElement(namespace = "http://tempuri.org/")
	private ArrayOfFinancePlan financePlansField;

	@XmlElement(namespace = "http://tempuri.org/")
	private DMSEnhancement dmsEnhancementField;

	// This field comes last in propOrder, after all the offer-related parts.
	@XmlElement(namespace = "http://tempuri.org/")
	private ContractResponse contractField;

	// A no-argument constructor is needed so JAXB can create instances when unmarshalling.
	public GetOfferOrContractByOfferOrContractIDResponse() {
	}

	// Stores each argument as given; pass null for any part that was not delivered, and its
	// element is left out of the output.
	public GetOfferOrContractByOfferOrContractIDResponse(OfferResponse offer, Customer customer, Vehicle vehicle, ArrayOfFinancePlan financePlans, DMSEnhancement dmsEnhancement,
			ContractResponse contract) {
		this.offerField = offer;
		this.customerField = customer;
		this.vehicleField = vehicle;
		this.financePlansField = financePlans;
		this.dmsEnhancementField = dmsEnhancement;
		this.contractField = contract;
	}
}
