/*
 * Extends the base advisory header with a dealer party, the start and end dates of a payment
 * cycle, and a list of disposition payments. These are written after the inherited content in the
 * propOrder sequence. Field access means JAXB reads and writes these fields directly, so the
 * getters and setters play no part in binding.
 */
package _generated.service.manufacturer.ford.ows.spa.ford.warrantyclaim.extended.serviceprocessingadvisory.v1_0;

import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.PartyABIEType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.PaymentsType;
import _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5.ServiceProcessingAdvisoryHeaderType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;


/**
 * <p>Java class for ServiceProcessingAdvisoryHeaderExtended complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceProcessingAdvisoryHeaderExtended", propOrder = {
    "dealerParty",
    "paymentCycleStartDate",
    "paymentCycleEndDate",
    "dispositionPayments"
})
public class ServiceProcessingAdvisoryHeaderExtended extends ServiceProcessingAdvisoryHeaderType {

    @XmlElement(name = "DealerParty")
    protected PartyABIEType dealerParty;

    // Bound to the XML Schema date type rather than dateTime; the end date below is bound the same
    // way.
    @XmlElement(name = "PaymentCycleStartDate")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar paymentCycleStartDate;

    @XmlElement(name = "PaymentCycleEndDate")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar paymentCycleEndDate;

    // Each entry is a JAXBElement, so it keeps its own element name. The list can therefore mix
    // DispositionPayments elements and the substitutable DispositionPaymentsExtended elements from
    // this package's ObjectFactory.
    @XmlElementRef(name = "DispositionPayments", namespace = "urn:ford/WarrantyClaim/Extended/ServiceProcessingAdvisory/v1.0", type = JAXBElement.class)
    protected List<JAXBElement<? extends PaymentsType>> dispositionPayments;

    public PartyABIEType getDealerParty() {
        return dealerParty;
    }

    public void setDealerParty(PartyABIEType value) {
        this.dealerParty = value;
    }

    public XMLGregorianCalendar getPaymentCycleStartDate() {
        return paymentCycleStartDate;
    }

    public void setPaymentCycleStartDate(XMLGregorianCalendar value) {
        this.paymentCycleStartDate = value;
    }

    public XMLGregorianCalendar getPaymentCycleEndDate() {
        return paymentCycleEndDate;
    }

    public void setPaymentCycleEndDate(XMLGregorianCalendar value) {
        this.paymentCycleEndDate = value;
    }

    public List<JAXBElement<? extends PaymentsType>> getDispositionPayments() {
        // Created on first access, and there is no setter, so callers add entries to the returned
        // live list. A header with no payments writes no DispositionPayments elements.
        if (dispositionPayments == null) {
            dispositionPayments = new ArrayList<JAXBElement<? extends PaymentsType>>();
        }
        return this.dispositionPayments;
    }
}
