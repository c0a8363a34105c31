/*
 * Builds one customer-information process message from a file of dealer data sets, sends it over
 * SOAP, and prints the acknowledgement to standard output. main creates the tester, and start
 * loads the data sets and sets up a company configuration with a fixed dealer number and site
 * code, then calls createBOD and sendToFord in that order. createBOD turns each data set into one
 * CustomerInformation entry, chosen as an organization or a person by customer type, and adds
 * phone, e-mail and address entries once per enabled consent scope ("dealer", "corporate"), tagged
 * through addPrivacy and createPrivacy. sendToFord wraps the payload with a manifest and gets its
 * port from getProcessPort, which builds the CXF client once, caches it in processPort, and
 * reapplies the addressing and site-code headers on every call.
 */
package _test.service.manufacturer.ford.cu;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ProcessType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.NameType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.AddressABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ApplicationAreaType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.CommunicationABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ContactABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.CustomerInformationDetailType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.CustomerInformationHeaderType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.CustomerInformationType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.DestinationType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.DocumentIdentificationGroupType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.DocumentIdentificationType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.OccupationABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.OrganizationABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PartyABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PeriodABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PersonType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PrivacyType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ProcessCustomerInformationDataAreaType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ProcessCustomerInformationType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.SenderType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.CountryEnumeratedType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.GenderEnumeratedType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.LanguageEnumeratedType;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.AcknowledgeCustomerInformationPayload;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.Manifest;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.ObjectFactory;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.PayloadManifest;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.ProcessCustomerInformationContent;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.ProcessCustomerInformationPayload;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.ProcessMessage;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.ProcessMessageResponse;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.bindings.ProcessCustomerInformationWebService;
import _generated.service.manufacturer.ford.xfi.pci.org.starstandards.webservices._2005._10.transport.bindings.StarTransportPortTypes;

import _test.service.manufacturer.ford.AbstractXFITestClass;

import de.pridanex.api.dms.bean.Firma;
import de.pridanex.core.ExceptionHandler;
import de.pridanex.core.service.manufacturer.ford.CompanyConfiguration;
import de.pridanex.core.service.manufacturer.ford.XMLUtils;
import de.pridanex.core.service.manufacturer.ford.xfi.XFIException;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.DMSCustomer;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.Datenschutz;
import de.pridanex.core.service.manufacturer.ford.xfi.cu.DMSDataSet;
import de.pridanex.core.service.manufacturer.ford.xfi.uvs.UsedVehicleSalesException;
import de.pridanex.core.utils.Utils;
import de.pridanex.shared.JAXBContextLoader;
import de.bravania.shared.basedata.CustomerType;
import de.bravania.shared.basedata.Salutation;

import java.io.File;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Holder;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.ext.logging.LoggingFeature;
import org.apache.cxf.ws.addressing.WSAddressingFeature;
import org.apache.log4j.Logger;

/**
 * Uses starstandardFactory, oagisObjectFactory, unqualifiedObjectFactory, the createUnqualified*
 * helpers and the client and header configuration methods from AbstractXFITestClass, since none of
 * them is declared here. Per-instance state is the cached port and the JAXB context loader. The
 * transport factory and the addressing constants are static and shared by all instances.
 */
public class FirstTestCU extends AbstractXFITestClass {
	/**
	 * Handed to enableDebuglog only when the company configuration enables the communication trace
	 * log, and only when the port is first built.
	 */
	private static Logger logger = Logger.getLogger(FirstTestCU.class);

	/**
	 * Die Test-HKV-Nummer
	 */
	private static final String DEALER = "97011";

	/**
	 * Der Test-HKV-Ort
	 */
	private static final String SITECODE = "DEU"+DEALER;
	
	/**
	 * Flag, zum setzen, ob die Test- oder PI2-Umgebung benutzt werden soll
	 */
	private static boolean IS_TEST_ENVIRONMENT = true;

	/**
	 * WS-Addressing "To" value, which reconfigureAdressing applies to the port on every
	 * getProcessPort call, not just when the port is first built.
	 */
	private static final String ADRESSING_TO = "urn:ford/star/services/v1/GUDB/ProcessCustomerInformationWebService/5.10";

	/**
	 * WS-Addressing action for the ProcessMessage operation, applied together with ADRESSING_TO on
	 * every getProcessPort call.
	 */
	private static final String ADRESSING_ACTION = "http://www.starstandards.org/webservices/2005/10/transport/operations/ProcessMessage";
	
	/**
	 * Creates every transport wrapper used here (content, payload, message, manifest, response).
	 * Its class also seeds the JAXB context in the constructor, so the marshaller can handle all
	 * of these wrappers.
	 */
	private static ObjectFactory transportFactory = new ObjectFactory();
	
	/**
	 * Tags a communication entry with a consent scope ("dealer" or "corporate") and one privacy
	 * entry. With UNBEKANNT the entry gets neither a use code nor privacy. Example: ("dealer",
	 * FREIGABE, start, end) gives use code "dealer" and privacy "yes" with a period from start to
	 * end.
	 */
	private static void addPrivacy(CommunicationABIEType comm, String useCode, Datenschutz ds, LocalDate dsStart, LocalDate dsEnde) throws RuntimeException {
		if (ds == Datenschutz.UNBEKANNT) {
			return;
		}
		// The privacy entry is built before the use code is set, so a consent value that
		// createPrivacy rejects throws before the communication has been changed.
		PrivacyType privacyType = createPrivacy(ds, dsStart, dsEnde);			
		comm.setUseCode(createUnqualifiedCode(useCode));
		comm.getPrivacy().add(privacyType);									
	}	
	
	/**
	 * Unlike the communication overload, this one also returns on null. UNBEKANNT likewise
	 * returns with nothing added.
	 */
	private static void addPrivacy(AddressABIEType address, String useCode, Datenschutz ds, LocalDate dsStart, LocalDate dsEnde) throws RuntimeException {
		if (ds == null || ds == Datenschutz.UNBEKANNT) {
			return;
		}
		// As in the communication overload, privacy is built first, so a rejected consent value
		// throws before the address gets its use code.
		PrivacyType privacyType = createPrivacy(ds, dsStart, dsEnde);			
		address.setUseCode(createUnqualifiedCode(useCode));
		address.getPrivacy().add(privacyType);									
	}	
	
	/**
	 * Maps a consent value to a privacy type string: FREIGABE gives "yes", ABLEHNUNG gives "no"
	 * and ANONYM gives "a". Any other value throws a RuntimeException, which includes UNBEKANNT
	 * when this method is called directly. Both addPrivacy overloads filter out UNBEKANNT first,
	 * so through them only the remaining unlisted values reach the default branch.
	 */
	private static PrivacyType createPrivacy(Datenschutz ds, LocalDate dsStart, LocalDate dsEnde) throws RuntimeException {
		PrivacyType privacyType = starstandardFactory.createPrivacyType();						
		switch (ds) {
			case FREIGABE:
				privacyType.setPrivacyTypeString("yes");
				break;
			case ABLEHNUNG:
				privacyType.setPrivacyTypeString("no");
				break;
			case ANONYM:
				privacyType.setPrivacyTypeString("a");
				break;
			default:
				throw new RuntimeException("Unbekannte Datenschutz-Ausprägung: "+ds);
		}
		
		// A period is attached only when a start date exists, and the end date is then converted
		// with it. When the start is null, no period is sent even if an end date is set.
		if (dsStart != null) {
			PeriodABIEType periodABIEType = starstandardFactory.createPeriodABIEType();
			privacyType.setPrivacyPeriod(periodABIEType);
			periodABIEType.setStartDateTime(XMLUtils.createXMLGregorianCalendar(dsStart, true, false));
			periodABIEType.setEndDateTime(XMLUtils.createXMLGregorianCalendar(dsEnde, true, false));
		}

		return privacyType;
	}
	
	
	
	/** Die Schnittstelle zu Ford */
	private StarTransportPortTypes processPort = null;

	/**
	 * Built once per instance from the transport factory's class. sendToFord uses it to create the
	 * marshaller that prints the response.
	 */
	private JAXBContextLoader transportFactoryJAXBContextClassLoader = null;

	
	/**
	 * Only the JAXB context is prepared here. The SOAP port is built lazily on the first
	 * getProcessPort call, so creating the object opens no connection.
	 */
	public FirstTestCU() {
		transportFactoryJAXBContextClassLoader = JAXBContextLoader.newInstance(new Class[]{transportFactory.getClass()});
	}

	
	
	/**
	 * Sets up a company with fixed id and name, dealer number DEALER and site code SITECODE ("DEU"
	 * + "97011" gives "DEU97011"), then builds and sends one message holding every data set in the
	 * file. Exceptions thrown while building or sending are printed here and not rethrown.
	 */
	public void start(File file) throws Exception {
		Firma firma = new Firma(1, "Test-Firma");
		
		CompanyConfiguration companyConfiguration = new CompanyConfiguration(firma);
		companyConfiguration.setDealerNumber(DEALER);
		companyConfiguration.setSiteCode(SITECODE);
		

		System.out.println("Starte UsedVehicleSalesTest");
		// Loading sits outside the try, so any exception from loadDataSet reaches the caller
		// (main) instead of being printed here.
		List<DMSDataSet> dataSet = DMSDataSet.loadDataSet(file.toPath());		
		try {
			ProcessMessage processMessage = createBOD(companyConfiguration, dataSet);
			sendToFord(processMessage, companyConfiguration);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the whole business document: release, environment and language header, an application
	 * area with sender and destination, then one CustomerInformation per data set in list order,
	 * wrapped as content, then payload, then ProcessMessage. An empty list still yields a message
	 * with the header and an empty process but no customer entries. An unknown VIN relationship
	 * throws XFIException and discards the whole message, not only that entry.
	 */
	private ProcessMessage createBOD(CompanyConfiguration companyConfiguration, List<DMSDataSet> dataSet) throws XFIException {
		ProcessCustomerInformationType processCustomerInformation = starstandardFactory.createProcessCustomerInformationType();
		// This release id matches the manifest version set in sendToFord, so the two values have
		// to be changed together.
		processCustomerInformation.setReleaseID("5.10.2");
		processCustomerInformation.setSystemEnvironmentCode(getSystemEnvironmentCode());
		processCustomerInformation.setLanguageCode(LanguageEnumeratedType.DE_DE);
		
		// ApplicationAreaType
		ApplicationAreaType applicationArea = starstandardFactory.createApplicationAreaType();
		processCustomerInformation.setApplicationArea(applicationArea);

		// SenderType;
		SenderType sender = starstandardFactory.createSenderType();
		applicationArea.setSender(sender);
		
		DestinationType destination = starstandardFactory.createDestinationType();
		applicationArea.setDestination(destination);
		// The creation time is taken when the message is built. Each entry's DocumentDateTime
		// below uses only today's date from LocalDate.now().
		applicationArea.setCreationDateTime(XMLUtils.createXMLGregorianCalendar(new Date(), true, false));
		sender.setTaskID(createUnqualifiedIdentifier("D"));
		// A fresh random UUID is used on every call, so two builds from the same file always
		// differ in this reference id.
		sender.setReferenceID(createUnqualifiedIdentifier(UUID.randomUUID().toString()));
		sender.setCreatorNameCode(createUnqualifiedText("FSOFT"));
		sender.setSenderNameCode(createUnqualifiedCode("XX"));
		// Comes from the configuration, which start fills with DEALER.
		sender.setDealerNumberID(createUnqualifiedIdentifier(companyConfiguration.getDealerNumber()));
		sender.setAreaNumber(createUnqualifiedText("1"));
		sender.setDealerCountryCode(CountryEnumeratedType.DEU);
		sender.setLanguageCode("de-DE");
		sender.setSystemVersion("7.21");
		//Der Ford Dealer-Code
		sender.setPartyID(createUnqualifiedIdentifier("CPS001"));
		
		ProcessCustomerInformationDataAreaType processCustomerInformationDataArea = starstandardFactory.createProcessCustomerInformationDataAreaType();
		processCustomerInformation.setProcessCustomerInformationDataArea(processCustomerInformationDataArea);

		// The process element gets no content here. It is only created and attached to the data
		// area.
		ProcessType processType = oagisObjectFactory.createProcessType();
		processCustomerInformationDataArea.setProcess(processType);

		// Jedes einzelne Auto aka Datensatz
		for (DMSDataSet dmsDataSet : dataSet) {
			DMSCustomer customer = dmsDataSet.getCustomer();

			CustomerInformationType customerInformationType = starstandardFactory.createCustomerInformationType();
			processCustomerInformationDataArea.getCustomerInformation().add(customerInformationType);

			CustomerInformationHeaderType customerInformationHeaderType = starstandardFactory.createCustomerInformationHeaderType();
			customerInformationType.setCustomerInformationHeader(customerInformationHeaderType);
			customerInformationHeaderType.setDocumentDateTime(XMLUtils.createXMLGregorianCalendar(LocalDate.now(), true, false));							
			DocumentIdentificationGroupType documentIdentificationGroupType = starstandardFactory.createDocumentIdentificationGroupType();
			customerInformationHeaderType.setDocumentIdentificationGroup(documentIdentificationGroupType );
			
			DocumentIdentificationType documentIdentificationType =  starstandardFactory.createDocumentIdentificationType();
			documentIdentificationGroupType.setDocumentIdentification(documentIdentificationType);								
			// Document id and transaction type get the fixed text "N/A" for every entry, whatever
			// the data set holds.
			documentIdentificationType.setDocumentID(createUnqualifiedIdentifier("N/A"));
			customerInformationHeaderType.setTransactionTypeCode(createUnqualifiedCode("N/A"));											
										
			CustomerInformationDetailType customerInformationDetailType = starstandardFactory.createCustomerInformationDetailType();
			customerInformationType.setCustomerInformationDetail(customerInformationDetailType);

			// Role code: DRIVER gives "D" and OWNER gives "O". Any other value throws
			// XFIException, which ends createBOD for the whole list.
			switch (dmsDataSet.getVinRelationship()) {							
				case DRIVER:
					customerInformationDetailType.setCustomerRoleToVehicleCode(createUnqualifiedCode("D"));
					break;
				case OWNER:
					customerInformationDetailType.setCustomerRoleToVehicleCode(createUnqualifiedCode("O"));
					break;
				default:
					throw new XFIException("Unbekannter VinRelationship: " + dmsDataSet.getVinRelationship());
			}
			if (dmsDataSet.getVinRelationship() == DMSDataSet.VINRelationship.DRIVER) {
				customerInformationDetailType.setCustomerRoleToVehicleCode(createUnqualifiedCode("D"));
			}
			
			// Created before branching so that both branches and the party-level privacy entries
			// after them attach to the same party.
			PartyABIEType partyABIEType = starstandardFactory.createPartyABIEType();
			customerInformationDetailType.setCustomerParty(partyABIEType);

			if (customer.getFordId() != null) { // Wenn Kunde bei Ford bekannt ist, dann muss die FORD ID hier noch gesetzt werden
				partyABIEType.setManufacturerCustomerID(createUnqualifiedIdentifier(customer.getFordId()));
			}

			// Business customers (GESCHAEFT) become an organization with one primary contact
			// person. Every other customer type, including a null type, takes the private-person
			// branch.
			if (customer.getCustomerType() == CustomerType.GESCHAEFT) {
				OrganizationABIEType organizationType = starstandardFactory.createOrganizationABIEType();
				partyABIEType.setSpecifiedOrganization(organizationType);
				// In this branch getName() fills both the company name and the contact's family
				// name.
				organizationType.setCompanyName(createUnqualifiedName(customer.getName()));

				ContactABIEType contactABIEType = starstandardFactory.createContactABIEType();
				organizationType.getPrimaryContact().add(contactABIEType);
				contactABIEType.setTypeCode(createUnqualifiedCode("N/A"));

				PersonType personType = starstandardFactory.createPersonType();
				contactABIEType.setSpecifiedPerson(personType);

				// The customer number is always sent with scheme "dmsID". Appending "" turns the
				// value into its text form, so a customer number of 4711 is sent as "4711".
				IdentifierType customerNumber = unqualifiedObjectFactory.createIdentifierType();
				personType.getID().add(customerNumber);
				customerNumber.setValue(customer.getKdnr() + "");
				customerNumber.setSchemeID("dmsID");

				// A second ID with scheme "governmentID" is added only when an ident number
				// exists, so the ID list holds one or two items.
				if (customer.getIdentNr() != null) {
					IdentifierType governmentID = unqualifiedObjectFactory.createIdentifierType();
					personType.getID().add(governmentID);
					governmentID.setValue(customer.getIdentNr() + "");
					governmentID.setSchemeID("governmentID");
				}

				NameType nameType = unqualifiedObjectFactory.createNameType();
				personType.getFamilyName().add(nameType);
				nameType.setValue(customer.getName());

				// The salutation text comes from getAnrede, and the gender code comes from the
				// Salutation value: HERR gives M and FRAU gives F. Any other non-null salutation
				// sends the text without a gender code.
				if (customer.getSalutation() != null) {
					personType.setSalutation(createUnqualifiedText(customer.getAnrede()));
					if (customer.getSalutation() == Salutation.HERR) {
						personType.setGenderCode(GenderEnumeratedType.M);
					} else if (customer.getSalutation() == Salutation.FRAU) {
						personType.setGenderCode(GenderEnumeratedType.F);
					}
				}

				// Each phone number that is present yields one entry per enabled consent scope. A
				// work number with both scopes enabled appears twice, tagged "dealer" and
				// "corporate". With neither scope enabled the number is not sent at all.
				if (customer.getTelefonGeschaeft() != null) {
					if (customer.isDatenschutzHaendler()) {
						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication);
						communication.setChannelCode(createUnqualifiedCode("work"));
						communication.setCompleteNumber(createUnqualifiedText(customer.getTelefonGeschaeft()));
						addPrivacy(communication, "dealer", customer.getDatenschutzTelefonGeschaeftHaendler(), customer.getDatenschutzDatumHaendler(), customer.getDatenschutzBisDatumHaendler());
					}
					if (customer.isDatenschutzFord()) {
						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication);
						communication.setChannelCode(createUnqualifiedCode("work"));
						communication.setCompleteNumber(createUnqualifiedText(customer.getTelefonGeschaeft()));
						addPrivacy(communication, "corporate", customer.getDatenschutzTelefonGeschaeftFord(), customer.getDatenschutzDatumFord(), customer.getDatenschutzBisDatumFord());
					}
				}

				// A mobile number expands into three channels, cell, SMS and MMS, each with the
				// same number and the same mobile consent values. With both scopes enabled that
				// gives six telephone entries for a single number.
				if (customer.getTelefonMobil() != null) {
					if (customer.isDatenschutzHaendler()) {
						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication);
						communication.setChannelCode(createUnqualifiedCode("cell"));
						communication.setCompleteNumber(createUnqualifiedText(customer.getTelefonMobil()));
						addPrivacy(communication, "dealer", customer.getDatenschutzTelefonMobilHaendler(), customer.getDatenschutzDatumHaendler(), customer.getDatenschutzBisDatumHaendler());

						CommunicationABIEType communication1 = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication1);
						communication1.setChannelCode(createUnqualifiedCode("SMS"));
						communication1.setCompleteNumber(createUnqualifiedText(customer.getTelefonMobil()));
						addPrivacy(communication1, "dealer", customer.getDatenschutzTelefonMobilHaendler(), customer.getDatenschutzDatumHaendler(), customer.getDatenschutzBisDatumHaendler());

						CommunicationABIEType communication2 = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication2);
						communication2.setChannelCode(createUnqualifiedCode("MMS"));
						communication2.setCompleteNumber(createUnqualifiedText(customer.getTelefonMobil()));
						addPrivacy(communication2, "dealer", customer.getDatenschutzTelefonMobilHaendler(), customer.getDatenschutzDatumHaendler(), customer.getDatenschutzBisDatumHaendler());
					}
					if (customer.isDatenschutzFord()) {
						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication);
						communication.setChannelCode(createUnqualifiedCode("cell"));
						communication.setCompleteNumber(createUnqualifiedText(customer.getTelefonMobil()));
						addPrivacy(communication, "corporate", customer.getDatenschutzTelefonMobilFord(), customer.getDatenschutzDatumFord(), customer.getDatenschutzBisDatumFord());

						CommunicationABIEType communication1 = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication1);
						communication1.setChannelCode(createUnqualifiedCode("SMS"));
						communication1.setCompleteNumber(createUnqualifiedText(customer.getTelefonMobil()));
						addPrivacy(communication1, "corporate", customer.getDatenschutzTelefonMobilFord(), customer.getDatenschutzDatumFord(), customer.getDatenschutzBisDatumFord());

						CommunicationABIEType communication2 = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication2);
						communication2.setChannelCode(createUnqualifiedCode("MMS"));
						communication2.setCompleteNumber(createUnqualifiedText(customer.getTelefonMobil()));
						addPrivacy(communication2, "corporate", customer.getDatenschutzTelefonMobilFord(), customer.getDatenschutzDatumFord(), customer.getDatenschutzBisDatumFord());
					}
				}

				// Schmarrn, um mit nicht vorhandener Telefonnummer umzugehen (Spec kommt nicht klar damit)
				if (personType.getTelephoneCommunication().size() == 0) {// Wenn keine Telefonnummer vorhanden ist (Es muss mindestens eine geben, sonst Fehler)
					// This check runs after every phone block, so it fires both when no number
					// exists and when numbers exist but neither scope is enabled. The entry it
					// adds carries the number "0" on channel "work" and has no use code or
					// privacy.
					CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
					personType.getTelephoneCommunication().add(communication);
					communication.setChannelCode(createUnqualifiedCode("work")); 
					communication.setCompleteNumber(createUnqualifiedText("0")); // als Marker
				}

				// E-mail goes into the URI communication list with channel "email1", once per
				// enabled scope. Unlike phones, there is no fallback when it is missing.
				if (customer.getEmail() != null) {
					if (customer.isDatenschutzHaendler()) {
						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getURICommunication().add(communication);
						communication.setURIID(createUnqualifiedIdentifier(customer.getEmail()));
						communication.setChannelCode(createUnqualifiedCode("email1"));
						addPrivacy(communication, "dealer", customer.getDatenschutzEmailHaendler(), customer.getDatenschutzDatumHaendler(), customer.getDatenschutzBisDatumHaendler());
					}
					if (customer.isDatenschutzFord()) {
						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getURICommunication().add(communication);
						communication.setURIID(createUnqualifiedIdentifier(customer.getEmail()));
						communication.setChannelCode(createUnqualifiedCode("email1"));
						addPrivacy(communication, "corporate", customer.getDatenschutzEmailFord(), customer.getDatenschutzDatumFord(), customer.getDatenschutzBisDatumFord());
					}
				}
				// The language is always "de-DE", whatever the customer's country.
				personType.getLanguageCode().add("de-DE"); //Man kann mehere angeben, ist aber params für geschäfstkunden

				// In this branch the addresses hang on the organization, not on the contact
				// person. The postcode is set only when the country is neither "DEU" nor "IRL":
				// "AUT" gets a postcode and "DEU" does not. Because the constant is compared
				// first, a null country does not throw and does get a postcode.
				if (customer.isDatenschutzHaendler()) {
					AddressABIEType addressType = starstandardFactory.createAddressABIEType();
					organizationType.getPostalAddress().add(addressType);
					addressType.setLineOne(createUnqualifiedText(customer.getStrasse()));
					addressType.setCityName(createUnqualifiedText(customer.getOrt()));
					addressType.setCountryID(customer.getLand());
					if (!"DEU".equals(customer.getLand()) && !"IRL".equals(customer.getLand())) {
						addressType.setPostcode(createUnqualifiedCode(customer.getPlz()));
					}
					addPrivacy(addressType, "dealer", customer.getDatenschutzPostHaendler(), customer.getDatenschutzDatumHaendler(), customer.getDatenschutzBisDatumHaendler());
				}
				if (customer.isDatenschutzFord()) {
					AddressABIEType addressType = starstandardFactory.createAddressABIEType();
					organizationType.getPostalAddress().add(addressType);
					addressType.setLineOne(createUnqualifiedText(customer.getStrasse()));
					addressType.setCityName(createUnqualifiedText(customer.getOrt()));
					addressType.setCountryID(customer.getLand());
					if (!"DEU".equals(customer.getLand()) && !"IRL".equals(customer.getLand())) {
						addressType.setPostcode(createUnqualifiedCode(customer.getPlz()));
					}
					addPrivacy(addressType, "corporate", customer.getDatenschutzPostFord(), customer.getDatenschutzDatumFord(), customer.getDatenschutzBisDatumFord());
				}
			} else { // Privatkunde
				// Private customers are attached directly to the party as a person, with no
				// organization wrapper.
				PersonType personType = starstandardFactory.createPersonType();
				partyABIEType.setSpecifiedPerson(personType);

				IdentifierType customerNumber = unqualifiedObjectFactory.createIdentifierType();
				personType.getID().add(customerNumber);
				customerNumber.setValue(customer.getKdnr() + "");
				customerNumber.setSchemeID("dmsID");

				if (customer.getIdentNr() != null) {
					IdentifierType governmentID = unqualifiedObjectFactory.createIdentifierType();
					personType.getID().add(governmentID);
					governmentID.setValue(customer.getIdentNr() + "");
					governmentID.setSchemeID("governmentID");
				}

				NameType nameType = null;
				// A given name is added only when a first name exists. The family name below
				// always comes from getNachname, even when it is null.
				if (customer.getVorname() != null) {
					nameType = unqualifiedObjectFactory.createNameType();
					personType.getGivenName().add(nameType);
					nameType.setValue(customer.getVorname());
				}

				// Reusing nameType leaves the given-name object already in its list. Only the
				// variable is pointed at the new family-name object.
				nameType = unqualifiedObjectFactory.createNameType();
				personType.getFamilyName().add(nameType);
				nameType.setValue(customer.getNachname());

				if (customer.getSalutation() != null) {
					personType.setSalutation(createUnqualifiedText(customer.getAnrede()));
					if (customer.getSalutation() == Salutation.HERR) {
						personType.setGenderCode(GenderEnumeratedType.M);
					} else if (customer.getSalutation() == Salutation.FRAU) {
						personType.setGenderCode(GenderEnumeratedType.F);
					}
				}

				// The telephone list keeps this order: home, then work, then mobile (cell, SMS,
				// MMS). Within each number the dealer entry comes before the corporate entry.
				if (customer.getTelefonPrivat() != null) {
					if (customer.isDatenschutzHaendler()) {
						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication);
						communication.setChannelCode(createUnqualifiedCode("home"));
						communication.setCompleteNumber(createUnqualifiedText(customer.getTelefonPrivat()));
						addPrivacy(communication, "dealer", customer.getDatenschutzTelefonPrivatHaendler(), customer.getDatenschutzDatumHaendler(), customer.getDatenschutzBisDatumHaendler());
					}
					if (customer.isDatenschutzFord()) {
						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication);
						communication.setChannelCode(createUnqualifiedCode("home"));
						communication.setCompleteNumber(createUnqualifiedText(customer.getTelefonPrivat()));
						addPrivacy(communication, "corporate", customer.getDatenschutzTelefonPrivatFord(), customer.getDatenschutzDatumFord(), customer.getDatenschutzBisDatumFord());
					}
				}

				// Same per-scope rule as the business branch: one "work" entry for each enabled
				// scope, each with its own consent values.
				if (customer.getTelefonGeschaeft() != null) {
					if (customer.isDatenschutzHaendler()) {
						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication);
						communication.setChannelCode(createUnqualifiedCode("work"));
						communication.setCompleteNumber(createUnqualifiedText(customer.getTelefonGeschaeft()));
						addPrivacy(communication, "dealer", customer.getDatenschutzTelefonGeschaeftHaendler(), customer.getDatenschutzDatumHaendler(), customer.getDatenschutzBisDatumHaendler());
					}
					if (customer.isDatenschutzFord()) {
						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication);
						communication.setChannelCode(createUnqualifiedCode("work"));
						communication.setCompleteNumber(createUnqualifiedText(customer.getTelefonGeschaeft()));
						addPrivacy(communication, "corporate", customer.getDatenschutzTelefonGeschaeftFord(), customer.getDatenschutzDatumFord(), customer.getDatenschutzBisDatumFord());
					}
				}

				// As in the business branch, each enabled scope adds three entries, cell, SMS and
				// MMS, for the one mobile number.
				if (customer.getTelefonMobil() != null) {
					if (customer.isDatenschutzHaendler()) {
						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication);
						communication.setChannelCode(createUnqualifiedCode("cell"));
						communication.setCompleteNumber(createUnqualifiedText(customer.getTelefonMobil()));
						addPrivacy(communication, "dealer", customer.getDatenschutzTelefonMobilHaendler(), customer.getDatenschutzDatumHaendler(), customer.getDatenschutzBisDatumHaendler());

						CommunicationABIEType communication1 = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication1);
						communication1.setChannelCode(createUnqualifiedCode("SMS"));
						communication1.setCompleteNumber(createUnqualifiedText(customer.getTelefonMobil()));
						addPrivacy(communication1, "dealer", customer.getDatenschutzTelefonMobilHaendler(), customer.getDatenschutzDatumHaendler(), customer.getDatenschutzBisDatumHaendler());

						CommunicationABIEType communication2 = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication2);
						communication2.setChannelCode(createUnqualifiedCode("MMS"));
						communication2.setCompleteNumber(createUnqualifiedText(customer.getTelefonMobil()));
						addPrivacy(communication2, "dealer", customer.getDatenschutzTelefonMobilHaendler(), customer.getDatenschutzDatumHaendler(), customer.getDatenschutzBisDatumHaendler());
					}
					if (customer.isDatenschutzFord()) {
						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication);
						communication.setChannelCode(createUnqualifiedCode("cell"));
						communication.setCompleteNumber(createUnqualifiedText(customer.getTelefonMobil()));
						addPrivacy(communication, "corporate", customer.getDatenschutzTelefonMobilFord(), customer.getDatenschutzDatumFord(), customer.getDatenschutzBisDatumFord());

						CommunicationABIEType communication1 = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication1);
						communication1.setChannelCode(createUnqualifiedCode("SMS"));
						communication1.setCompleteNumber(createUnqualifiedText(customer.getTelefonMobil()));
						addPrivacy(communication1, "corporate", customer.getDatenschutzTelefonMobilFord(), customer.getDatenschutzDatumFord(), customer.getDatenschutzBisDatumFord());

						CommunicationABIEType communication2 = starstandardFactory.createCommunicationABIEType();
						personType.getTelephoneCommunication().add(communication2);
						communication2.setChannelCode(createUnqualifiedCode("MMS"));
						communication2.setCompleteNumber(createUnqualifiedText(customer.getTelefonMobil()));
						addPrivacy(communication2, "corporate", customer.getDatenschutzTelefonMobilFord(), customer.getDatenschutzDatumFord(), customer.getDatenschutzBisDatumFord());
					}
				}

				// Schmarrn, um mit nicht vorhandener Telefonnummer umzugehen (Spec kommt nicht klar damit)
				if (personType.getTelephoneCommunication().size() == 0) {
					// Wenn keine Telefonnummer vorhanden ist (Es muss mindestens eine geben, sonst Fehler)
					CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
					// The private fallback uses channel "home", where the business fallback uses
					// "work". It is otherwise the same: number "0", no use code and no privacy.
					personType.getTelephoneCommunication().add(communication);
					communication.setChannelCode(createUnqualifiedCode("home"));
					communication.setCompleteNumber(createUnqualifiedText("0")); // als Marker
				}

				// Same e-mail handling as the business branch: channel "email1" once per enabled
				// scope, and nothing added when the e-mail is missing.
				if (customer.getEmail() != null) {
					if (customer.isDatenschutzHaendler()) {
						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getURICommunication().add(communication);
						communication.setURIID(createUnqualifiedIdentifier(customer.getEmail()));
						communication.setChannelCode(createUnqualifiedCode("email1"));
						addPrivacy(communication, "dealer", customer.getDatenschutzEmailHaendler(), customer.getDatenschutzDatumHaendler(), customer.getDatenschutzBisDatumHaendler());
					}
					if (customer.isDatenschutzFord()) {
						CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
						personType.getURICommunication().add(communication);
						communication.setURIID(createUnqualifiedIdentifier(customer.getEmail()));
						communication.setChannelCode(createUnqualifiedCode("email1"));
						addPrivacy(communication, "corporate", customer.getDatenschutzEmailFord(), customer.getDatenschutzDatumFord(), customer.getDatenschutzBisDatumFord());
					}
				}
				personType.getLanguageCode().add("de-DE"); // Man kann mehere angeben, ist aber params für geschäfstkunden

				// Here the addresses hang on the person, and the postcode rule is the same: it is
				// omitted only for "DEU" and "IRL".
				if (customer.isDatenschutzHaendler()) {
					AddressABIEType addressType = starstandardFactory.createAddressABIEType();
					personType.getPostalAddress().add(addressType);
					addressType.setLineOne(createUnqualifiedText(customer.getStrasse()));					
					addressType.setCityName(createUnqualifiedText(customer.getOrt()));
					addressType.setCountryID(customer.getLand());
					if (!"DEU".equals(customer.getLand()) && !"IRL".equals(customer.getLand())) {
						addressType.setPostcode(createUnqualifiedCode(customer.getPlz()));
					}
					addPrivacy(addressType, "dealer", customer.getDatenschutzPostHaendler(), customer.getDatenschutzDatumHaendler(), customer.getDatenschutzBisDatumHaendler());
				}
				if (customer.isDatenschutzFord()) {
					AddressABIEType addressType = starstandardFactory.createAddressABIEType();
					personType.getPostalAddress().add(addressType);
					addressType.setLineOne(createUnqualifiedText(customer.getStrasse()));
					addressType.setCityName(createUnqualifiedText(customer.getOrt()));
					addressType.setCountryID(customer.getLand());
					if (!"DEU".equals(customer.getLand()) && !"IRL".equals(customer.getLand())) {
						addressType.setPostcode(createUnqualifiedCode(customer.getPlz()));
					}
					addPrivacy(addressType, "corporate", customer.getDatenschutzPostFord(), customer.getDatenschutzDatumFord(),	customer.getDatenschutzBisDatumFord());
				}
				// Only private customers get an occupation. It holds the single title and is added
				// only when Utils.ensureNotEmpty accepts it.
				if(Utils.ensureNotEmpty(customer.getTitle())) {
					OccupationABIEType occupation = starstandardFactory.createOccupationABIEType();
					occupation.getTitle().add(createUnqualifiedText(customer.getTitle()));
					personType.getSpecifiedOccupation().add(occupation);
				}
			}
			// This runs for both branches. A scope without consent gets a party-level privacy
			// entry whose type string is the scope name and whose indicator is false. No contact
			// entries are tagged with that scope, so a scope never shows both tagged entries and
			// this entry.
			if (!customer.isDatenschutzHaendler()) {
				PrivacyType privacyType = starstandardFactory.createPrivacyType();
				privacyType.setPrivacyTypeString("dealer");
				privacyType.setPrivacyIndicator(false);
				partyABIEType.getPrivacy().add(privacyType);				
			}
			if (!customer.isDatenschutzFord()) {
				PrivacyType privacyType = starstandardFactory.createPrivacyType();
				privacyType.setPrivacyTypeString("corporate");
				privacyType.setPrivacyIndicator(false);
				partyABIEType.getPrivacy().add(privacyType);
			}

								

			// The VIN is set last on each entry's detail and is taken unchanged from the data set.
			customerInformationDetailType.setVehicleID(createUnqualifiedIdentifier(dmsDataSet.getVin()));
		}

		// Content, then payload, then message. sendToFord reads the content back as the payload's
		// first item, so it must stay the first item added.
		ProcessCustomerInformationContent content = transportFactory.createProcessCustomerInformationContent();
		content.setProcessCustomerInformation(processCustomerInformation);

		ProcessCustomerInformationPayload payload = transportFactory.createProcessCustomerInformationPayload();
		payload.getContent().add(content);

		ProcessMessage processMessage = transportFactory.createProcessMessage();
		processMessage.setPayload(payload);
		
		return processMessage;
	}

	
		

	
	/**
	 * Hier wird endabgesendet
	 * @param processMessage
	 * @param companyConfiguration
	 * @throws UsedVehicleSalesException
	 */
	private void sendToFord(ProcessMessage processMessage, CompanyConfiguration companyConfiguration) throws UsedVehicleSalesException{		
		// This depends on createBOD placing the content as the payload's first item. Any other
		// first item makes the cast fail with a ClassCastException.
		ProcessCustomerInformationPayload payload = processMessage.getPayload();
		ProcessCustomerInformationContent content = (ProcessCustomerInformationContent) payload.getContent().get(0);
		// The manifest below points at this content object itself, so the id has to be set before
		// the manifest is sent.
		String contentId = "star";
		content.setId(contentId);
	
		// A failure to configure the port headers surfaces here as UsedVehicleSalesException and
		// propagates out of sendToFord, because it is raised outside the try.
		StarTransportPortTypes port = getProcessPort(companyConfiguration);
		
		PayloadManifest payloadManifest = transportFactory.createPayloadManifest();
		Manifest manifest = transportFactory.createManifest();
		payloadManifest.getManifest().add(manifest);
		manifest.setContentID(content);
		// Namespace, element and version describe the payload. The version "5.10.2" must stay
		// equal to the release id set in createBOD.
		manifest.setNamespaceURI("http://www.starstandard.org/STAR/5");
		manifest.setElement("ProcessCustomerInformationWebService");
		manifest.setVersion("5.10.2");
		
		try {			
			// Called on every send, before the request goes out, with the fixed DEALER number
			// rather than the configuration's number.
			appendTraceLoggingHandler(DEALER, "cu");
			
			
			// JAX-WS holders act as out parameters. After processMessage returns,
			// acknowledgeHolder.value holds the acknowledgement payload and manifestHolder holds
			// the response manifest.
			Holder<AcknowledgeCustomerInformationPayload> acknowledgeHolder = new Holder<>();
			Holder<PayloadManifest> manifestHolder = new Holder<>();	
			port.processMessage(payload, payloadManifest, acknowledgeHolder, manifestHolder);
			
			
			// The acknowledgement is wrapped in a ProcessMessageResponse so it can be marshalled
			// as one element and printed to standard output.
			Marshaller marshaller = transportFactoryJAXBContextClassLoader.createMarshaller(true);
			ProcessMessageResponse response = transportFactory.createProcessMessageResponse();
			response.setPayload(acknowledgeHolder.value);
			marshaller.marshal(response, System.out);
				
		} catch (SOAPFaultException e) {
			System.err.println("KAPUTT!");
			// A SOAP fault is printed and not rethrown, so start and main carry on as if the send
			// had finished.
			SOAPFault fault = e.getFault();
			ExceptionHandler.printFault(fault);			
			e.printStackTrace();
		} catch (JAXBException e) {			
			// Only marshalling of the response can raise this. The request has already been sent
			// at that point.
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so that concurrent callers on one instance build at most one port. The first
	 * call creates the service and port with WS-Addressing and logging features, moves the
	 * endpoint when the test flag is set, configures the client and caches the port. Every call
	 * then reapplies the addressing and the site-code header to the shared port, so a later call
	 * with another configuration replaces these headers for all users of the port.
	 */
	private synchronized StarTransportPortTypes getProcessPort(CompanyConfiguration companyConfiguration) throws UsedVehicleSalesException {
		// Works on a local copy, which is filled either from the cache or by the build below and
		// is then used for the header setup.
		StarTransportPortTypes processPort = this.processPort;
		if (processPort == null) {			
			// CXF logging with pretty printing, verbose output and multipart logging, passed to
			// the port together with the addressing feature.
			LoggingFeature loggingFeature = new LoggingFeature();
			loggingFeature.setPrettyLogging(true);
			loggingFeature.setVerbose(true);
			loggingFeature.setLogMultipart(true);

			ProcessCustomerInformationWebService service = null;			
			service = new ProcessCustomerInformationWebService();

			// Port erzeugen
			processPort = service.getProcessCustomerInformationStarTransport(new WSAddressingFeature(), loggingFeature);
			// The endpoint address is overridden through the standard JAX-WS request-context
			// property only when the flag is true. Otherwise the address known to the generated
			// service is used.
			if (IS_TEST_ENVIRONMENT) {
				String url = "https://exchange-staging.motiveintegrator.com/mockservice/ford/fmc-5-1/customerupdate";
				System.out.println("Testumgebung: Setze Endpunkt auf "+url);
				((BindingProvider)processPort).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, url);																			
			}
			// Applies the inherited client defaults and returns the CXF Client, which is needed
			// for the optional debug log below.
			Client client = configureClientWithDefaults(processPort, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
						
			// The port is cached before the debug-log step, so the port is stored even when
			// enableDebuglog throws.
			this.processPort = processPort;

			// Evaluated only when the port is first built. Later calls with a different
			// configuration do not turn the trace log on or off.
			if (companyConfiguration.isFordstarCommTracelogEnabled()) {
				enableDebuglog(logger, client, service);
			}
		}
		try {
			// Both header steps run on every call, including for a cached port. Their
			// SOAPException is converted to UsedVehicleSalesException.
			reconfigureAdressing(processPort, ADRESSING_TO, ADRESSING_ACTION);
			// The site-code header comes from the current configuration, which start fills with
			// "DEU97011".
			appendSiteCodeHeader(processPort, companyConfiguration.getSiteCode());
			return processPort;
		} catch (SOAPException e) {
			throw new UsedVehicleSalesException(e);
		}
	}
	
	
	
	public static void main(String[] args) {
		// A fixed relative path, resolved against the process's working directory.
		File file = new File("doc/service/manufacturer/ford/customer update/CUST0010004.TXT");

		FirstTestCU test = new FirstTestCU();
		try {
			// start prints failures from building and sending itself, so this catch mainly sees
			// exceptions from loading the data file.
			test.start(file);
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}

}
