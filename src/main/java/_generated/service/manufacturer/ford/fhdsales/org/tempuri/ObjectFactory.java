/*
 * Tells JAXB how to create the request and response roots of this namespace and how to wrap the
 * DealerNumber and WorksheetData elements. Callers use createContractDealerNumber or
 * createOfferDealerNumber to build the values they pass to the setters of Contract and Offer.
 */
package _generated.service.manufacturer.ford.fhdsales.org.tempuri;

import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.WorksheetData;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.namespace.QName;
import javax.xml.bind.annotation.XmlRegistry;


@XmlRegistry
public class ObjectFactory {

    private final static QName _ContractDealerNumber_QNAME = new QName("http://tempuri.org/", "DealerNumber");
    /**
     * This is the same QName as _ContractDealerNumber_QNAME; the two declarations below are told
     * apart only by their scope class.
     */
    private final static QName _OfferDealerNumber_QNAME = new QName("http://tempuri.org/", "DealerNumber");
    private final static QName _WorksheetData_QNAME = new QName("http://tempuri.org/", "WorksheetData");

    public ObjectFactory() {
    }

    public Contract createContract() {
        return new Contract();
    }

    public Offer createOffer() {
        return new Offer();
    }

    public Success createSuccess() {
        return new Success();
    }

    @XmlElementDecl(namespace = "http://tempuri.org/", name = "DealerNumber", scope = Contract.class)
    public JAXBElement<String> createContractDealerNumber(String value) {
        // A null value still yields a DealerNumber element marked xsi:nil; to leave the element
        // out, set the field to null instead.
        return new JAXBElement<String>(_ContractDealerNumber_QNAME, String.class, Contract.class, value);
    }

    @XmlElementDecl(namespace = "http://tempuri.org/", name = "DealerNumber", scope = Offer.class)
    public JAXBElement<String> createOfferDealerNumber(String value) {
        return new JAXBElement<String>(_OfferDealerNumber_QNAME, String.class, Offer.class, value);
    }

    @XmlElementDecl(namespace = "http://tempuri.org/", name = "WorksheetData")
    public JAXBElement<WorksheetData> createWorksheetData(WorksheetData value) {
        // The null scope makes this a global element, so a WorksheetData can be marshalled on its
        // own under this name.
        return new JAXBElement<WorksheetData>(_WorksheetData_QNAME, WorksheetData.class, null, value);
    }

}
