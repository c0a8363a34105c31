/*
 * JAXB creates the five DMSInterface types from this registry; each method returns a new instance
 * whose any list is still null.
 */
package _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface;

import javax.xml.bind.annotation.XmlRegistry;


@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public ArrayOfOffer createArrayOfOffer() {
        return new ArrayOfOffer();
    }

    /**
     * Returns an empty contract list whose any list stays null until content is unmarshalled.
     */
    public ArrayOfContract createArrayOfContract() {
        return new ArrayOfContract();
    }

    public OfferResponse createOfferResponse() {
        return new OfferResponse();
    }

    public ContractResponse createContractResponse() {
        return new ContractResponse();
    }

    public WorksheetData createWorksheetData() {
        return new WorksheetData();
    }

}
