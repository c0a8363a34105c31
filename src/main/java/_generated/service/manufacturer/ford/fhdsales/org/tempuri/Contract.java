/*
 * Holds the body that IServiceCustomer.getContractByContractID sends, written as the Contract root
 * element with ContractID always placed before DealerNumber as propOrder sets; a caller fills it
 * through the two setters before the call.
 */
package _generated.service.manufacturer.ford.fhdsales.org.tempuri;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * Request of GetContractByContractID.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "contractID",
    "dealerNumber"
})
@XmlRootElement(name = "Contract")
public class Contract {

    // A null contractID leaves the ContractID element out of the request.
    @XmlElement(name = "ContractID")
    protected Integer contractID;
    // A null field omits DealerNumber; a value is built with
    // ObjectFactory.createContractDealerNumber, whose scope class is Contract and so matches this
    // reference.
    @XmlElementRef(name = "DealerNumber", namespace = "http://tempuri.org/", type = JAXBElement.class, required = false)
    protected JAXBElement<String> dealerNumber;

    public void setContractID(Integer value) {
        this.contractID = value;
    }

    public void setDealerNumber(JAXBElement<String> value) {
        this.dealerNumber = value;
    }

}
