/*
 * Holds the body that getOfferByOfferID sends as the Offer root element; unlike Contract, its
 * propOrder puts DealerNumber before OfferID.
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
 * Request of GetOfferByOfferID.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dealerNumber",
    "offerID"
})
@XmlRootElement(name = "Offer")
public class Offer {

    // A null field leaves DealerNumber out; values come from
    // ObjectFactory.createOfferDealerNumber, whose scope is Offer.
    @XmlElementRef(name = "DealerNumber", namespace = "http://tempuri.org/", type = JAXBElement.class, required = false)
    protected JAXBElement<String> dealerNumber;
    // A null offerID omits the OfferID element.
    @XmlElement(name = "OfferID")
    protected Integer offerID;

    public void setDealerNumber(JAXBElement<String> value) {
        this.dealerNumber = value;
    }

    public void setOfferID(Integer value) {
        this.offerID = value;
    }

}
