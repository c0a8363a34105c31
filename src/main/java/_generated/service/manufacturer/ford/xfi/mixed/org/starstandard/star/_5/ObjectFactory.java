/*
 * JAXB registry of no-argument factory methods for the element types of this package, which JAXB
 * uses to find and instantiate those classes when a context is built from the package. Each method
 * returns a new, unshared instance whose fields start null, so callers fill it through setters and
 * through the lazily created lists. The class keeps no state, and its methods can be called in any
 * order.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * A public no-argument constructor lets JAXB and callers create the factory reflectively.
     */
    public ObjectFactory() {
    }

    /**
     * Message envelope pieces: the application area with its sender and destination, plus the
     * document identification group and the DocumentIdentificationType it wraps.
     */
    public ApplicationAreaType createApplicationAreaType() {
        return new ApplicationAreaType();
    }

    public SenderType createSenderType() {
        return new SenderType();
    }

    public DestinationType createDestinationType() {
        return new DestinationType();
    }

    public DocumentIdentificationGroupType createDocumentIdentificationGroupType() {
        return new DocumentIdentificationGroupType();
    }

    public DocumentIdentificationType createDocumentIdentificationType() {
        return new DocumentIdentificationType();
    }

    /**
     * Customer information messages: each Process and Acknowledge document is paired with a
     * data-area creator, followed by the customer information header and detail and the
     * acknowledgement type.
     */
    public ProcessCustomerInformationType createProcessCustomerInformationType() {
        return new ProcessCustomerInformationType();
    }

    public ProcessCustomerInformationDataAreaType createProcessCustomerInformationDataAreaType() {
        return new ProcessCustomerInformationDataAreaType();
    }

    public AcknowledgeCustomerInformationType createAcknowledgeCustomerInformationType() {
        return new AcknowledgeCustomerInformationType();
    }

    public AcknowledgeCustomerInformationDataAreaType createAcknowledgeCustomerInformationDataAreaType() {
        return new AcknowledgeCustomerInformationDataAreaType();
    }

    public AcknowledgeType createAcknowledgeType() {
        return new AcknowledgeType();
    }

    public CustomerInformationType createCustomerInformationType() {
        return new CustomerInformationType();
    }

    public CustomerInformationHeaderType createCustomerInformationHeaderType() {
        return new CustomerInformationHeaderType();
    }

    public CustomerInformationDetailType createCustomerInformationDetailType() {
        return new CustomerInformationDetailType();
    }

    /**
     * Building blocks reused across the message types here. For example, PartyABIEType appears in
     * both JobType and PartsInvoiceHeaderType, and AddressABIEType appears in both PersonType and
     * OrganizationABIEType.
     */
    public PartyABIEType createPartyABIEType() {
        return new PartyABIEType();
    }

    public PersonType createPersonType() {
        return new PersonType();
    }

    public CommunicationABIEType createCommunicationABIEType() {
        return new CommunicationABIEType();
    }

    public AddressABIEType createAddressABIEType() {
        return new AddressABIEType();
    }

    public OrganizationABIEType createOrganizationABIEType() {
        return new OrganizationABIEType();
    }

    public ContactABIEType createContactABIEType() {
        return new ContactABIEType();
    }

    public OccupationABIEType createOccupationABIEType() {
        return new OccupationABIEType();
    }

    public PrivacyType createPrivacyType() {
        return new PrivacyType();
    }

    public PeriodABIEType createPeriodABIEType() {
        return new PeriodABIEType();
    }

    /**
     * Parts invoice message: the process document and its data area, then the invoice with its
     * header and lines, and the item, identification, charges, price, pricing and tax types those
     * parts hold.
     */
    public ProcessPartsInvoiceType createProcessPartsInvoiceType() {
        return new ProcessPartsInvoiceType();
    }

    public ProcessPartsInvoiceDataAreaType createProcessPartsInvoiceDataAreaType() {
        return new ProcessPartsInvoiceDataAreaType();
    }

    public PartsInvoiceType createPartsInvoiceType() {
        return new PartsInvoiceType();
    }

    public PartsInvoiceHeaderType createPartsInvoiceHeaderType() {
        return new PartsInvoiceHeaderType();
    }

    public PartsInvoiceLineType createPartsInvoiceLineType() {
        return new PartsInvoiceLineType();
    }

    public PartsProductItemType createPartsProductItemType() {
        return new PartsProductItemType();
    }

    public ItemIdentificationGroupType createItemIdentificationGroupType() {
        return new ItemIdentificationGroupType();
    }

    public ItemIdentificationType createItemIdentificationType() {
        return new ItemIdentificationType();
    }

    public ChargesType createChargesType() {
        return new ChargesType();
    }

    public PriceABIEType createPriceABIEType() {
        return new PriceABIEType();
    }

    public PricingABIEType createPricingABIEType() {
        return new PricingABIEType();
    }

    public TaxType createTaxType() {
        return new TaxType();
    }

    /**
     * Retail delivery reporting message: the process document, its data area, the report header
     * and vehicle line items, and the sale finance, financing and vehicle types.
     */
    public ProcessRetailDeliveryReportingType createProcessRetailDeliveryReportingType() {
        return new ProcessRetailDeliveryReportingType();
    }

    public ProcessRetailDeliveryReportingDataAreaType createProcessRetailDeliveryReportingDataAreaType() {
        return new ProcessRetailDeliveryReportingDataAreaType();
    }

    public RetailDeliveryReportingType createRetailDeliveryReportingType() {
        return new RetailDeliveryReportingType();
    }

    public RetailDeliveryReportingHeaderType createRetailDeliveryReportingHeaderType() {
        return new RetailDeliveryReportingHeaderType();
    }

    public RetailDeliveryReportingVehicleLineItemType createRetailDeliveryReportingVehicleLineItemType() {
        return new RetailDeliveryReportingVehicleLineItemType();
    }

    public SoldFinanceType createSoldFinanceType() {
        return new SoldFinanceType();
    }

    public FinancingABIEType createFinancingABIEType() {
        return new FinancingABIEType();
    }

    public VehicleABIEType createVehicleABIEType() {
        return new VehicleABIEType();
    }

    public VehicleIdentificationGroupType createVehicleIdentificationGroupType() {
        return new VehicleIdentificationGroupType();
    }

    /**
     * Repair order message: the process and acknowledge documents with their data areas, the order
     * header and vehicle line items, then the job types. JobType holds lists of ServiceLaborType,
     * ServicePartsType and StatementType and a single CodesAndCommentsExpandedType, all created by
     * the methods below.
     */
    public ProcessRepairOrderType createProcessRepairOrderType() {
        return new ProcessRepairOrderType();
    }

    public ProcessRepairOrderDataAreaType createProcessRepairOrderDataAreaType() {
        return new ProcessRepairOrderDataAreaType();
    }

    public AcknowledgeRepairOrderType createAcknowledgeRepairOrderType() {
        return new AcknowledgeRepairOrderType();
    }

    public AcknowledgeRepairOrderDataAreaType createAcknowledgeRepairOrderDataAreaType() {
        return new AcknowledgeRepairOrderDataAreaType();
    }

    public RepairOrderType createRepairOrderType() {
        return new RepairOrderType();
    }

    public RepairOrderHeaderType createRepairOrderHeaderType() {
        return new RepairOrderHeaderType();
    }

    public RepairOrderVehicleLineItemType createRepairOrderVehicleLineItemType() {
        return new RepairOrderVehicleLineItemType();
    }

    public JobType createJobType() {
        return new JobType();
    }

    public ServiceLaborType createServiceLaborType() {
        return new ServiceLaborType();
    }

    public ServicePartsType createServicePartsType() {
        return new ServicePartsType();
    }

    public SubletType createSubletType() {
        return new SubletType();
    }

    public StatementType createStatementType() {
        return new StatementType();
    }

    public ServiceContractStatusType createServiceContractStatusType() {
        return new ServiceContractStatusType();
    }

    /**
     * Returns a fresh CodesAndCommentsExpandedType. JobType stores exactly one of these, assigned
     * with setCodesAndCommentsExpanded.
     */
    public CodesAndCommentsExpandedType createCodesAndCommentsExpandedType() {
        return new CodesAndCommentsExpandedType();
    }

}
