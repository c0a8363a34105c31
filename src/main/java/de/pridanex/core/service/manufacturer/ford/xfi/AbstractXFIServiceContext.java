/*
 * Supplies the XFI contexts with shared object factories, static builders for STAR and OAGIS
 * elements, and per-instance test-scenario state. enableTestSzenario and disableTestSzenario write
 * the three volatile fields together. isTestActivated, isMotiveRetailTest and
 * getSystemEnvironmentCode read them. copyCustomerBeanToParty is the main builder: it fills a
 * party from a DMS customer and calls addContacts once per consent scope, which in turn uses
 * addPrivacy and createPrivacy. handleWellKnownTemporarlyProblems decides whether a web service
 * failure is worth a retry, and endpoint lets a system property redirect any Ford address.
 */
package de.pridanex.core.service.manufacturer.ford.xfi;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.CodeType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.NameType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.AddressABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.CommunicationABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.OrganizationABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PartyABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PeriodABIEType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PersonType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.PrivacyType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.codelists.GenderEnumeratedType;

import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.service.manufacturer.ford.FordService;
import de.pridanex.core.service.manufacturer.ford.XMLUtils;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.DMSCustomer;
import de.pridanex.core.service.manufacturer.ford.xfi.beans.Datenschutz;
import de.bravania.shared.basedata.CustomerType;
import de.bravania.shared.basedata.Salutation;
import de.bravania.shared.service.manufacturer.ford.xfi.EvaluationType;

import java.io.IOException;
import java.net.URI;
import java.time.LocalDate;

import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;

/**
 * Gemeinsame Basis der XFI-Kontexte (CU, OTC, UVS, RO): Objektfabriken und Hilfen zum Aufbau der
 * STAR-5.10.2-BODs, der Zustand des Test-Szenarios und die Auswertung bekannter vorübergehender
 * Verbindungsprobleme.
 */
public abstract class AbstractXFIServiceContext extends AbstractXFIService {

	/**
	 * Stateless generated factories shared by every instance and subclass; the create helpers and
	 * builders below take all STAR and OAGIS objects from them rather than calling constructors.
	 */
	protected static final _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ObjectFactory starstandardFactory = new _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ObjectFactory();

	protected static final _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ObjectFactory oagisObjectFactory = new _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ObjectFactory();

	protected static final _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.ObjectFactory unqualifiedObjectFactory = new _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.ObjectFactory();

	protected static final _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.qualifieddatatypes._1.ObjectFactory qualifiedObjectFactory = new _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.qualifieddatatypes._1.ObjectFactory();

	/** Das aktive Test-Szenario, <code>null</code> im Live-Betrieb */
	protected volatile EvaluationType evaluationType;

	/** Die Trigger-ID des aktiven Test-Szenarios (kann <code>null</code> sein) */
	protected volatile String triggerId;

	/** Die Evaluation-Type-ID des MotiveRetail-Tests, <code>null</code> für Ford-QA (PHASE2) */
	private volatile String evaluationTypeId;

	protected AbstractXFIServiceContext(FordService fordService) {
		super(fordService);
	}

	/**
	 * Die Adresse eines Ford-Endpunkts; die Einstellung <code>pridanex.ford.&lt;host&gt;</code>
	 * (System-Property, z.B. <code>http://127.0.0.1:8080</code>) ersetzt Schema und Host.
	 */
	protected static String endpoint(String address) {
		URI uri = URI.create(address);
		return System.getProperty("pridanex.ford." + uri.getHost(), uri.getScheme() + "://" + uri.getAuthority()) + uri.getPath();
	}

	/**
	 * Each of these four helpers creates a new unqualified data type from the shared factory on
	 * every call and sets the value unchanged, null included.
	 */
	public static IdentifierType createUnqualifiedIdentifier(String value) {
		IdentifierType identifier = unqualifiedObjectFactory.createIdentifierType();
		identifier.setValue(value);
		return identifier;
	}

	public static TextType createUnqualifiedText(String value) {
		TextType text = unqualifiedObjectFactory.createTextType();
		text.setValue(value);
		return text;
	}

	public static CodeType createUnqualifiedCode(String value) {
		CodeType code = unqualifiedObjectFactory.createCodeType();
		code.setValue(value);
		return code;
	}

	public static NameType createUnqualifiedName(String value) {
		NameType name = unqualifiedObjectFactory.createNameType();
		name.setValue(value);
		return name;
	}

	/**
	 * Aktiviert ein Test-Szenario. Die Endpunkte wählen die Kontexte anhand von
	 * {@link #isTestActivated()} und {@link #isMotiveRetailTest()}.
	 *
	 * @param evaluationTypeId die Evaluation-Type-ID von MotiveRetail oder <code>null</code> für
	 *   einen Test gegen die Ford-QA-Umgebung
	 */
	protected void enableTestSzenario(EvaluationType evaluationType, String evaluationTypeId, String triggerId) {
		// evaluationType is written last because isTestActivated reads only that field. With
		// volatile writes, a thread that sees the new type also sees the new id and trigger.
		// Passing a null evaluationType leaves the context in live mode even though the other two
		// fields are set.
		this.evaluationTypeId = evaluationTypeId;
		this.triggerId = triggerId;
		this.evaluationType = evaluationType;
	}

	protected void disableTestSzenario() {
		// Clearing evaluationType first switches readers to live mode before the id and trigger
		// are removed.
		this.evaluationType = null;
		this.evaluationTypeId = null;
		this.triggerId = null;
	}

	protected boolean isTestActivated() {
		return evaluationType != null;
	}

	/**
	 * @return <code>true</code>, wenn der Test gegen den MotiveRetail-Testdienst läuft (alle
	 *   Szenarien mit Evaluation-Type-ID, also nicht PHASE2)
	 */
	protected boolean isMotiveRetailTest() {
		// A PHASE2 test enabled with a null evaluationTypeId is active but not MotiveRetail, so it
		// goes to Ford QA; in live mode the result is false whatever the id holds.
		return isTestActivated() && evaluationTypeId != null;
	}

	/**
	 * @return <code>Test</code> bei aktivem Test-Szenario, sonst <code>Production</code>
	 */
	protected String getSystemEnvironmentCode() {
		return isTestActivated() ? "Test" : "Production";
	}

	/**
	 * Prüft, ob der Fehler ein bekanntes vorübergehendes Problem ist: ein bekannter SOAP-Fault
	 * des Ford-Gateways oder ein Ein-/Ausgabefehler der Verbindung.
	 *
	 * @return die Meldung für einen späteren Neuversuch oder <code>null</code>, falls der Fehler
	 *   nicht vorübergehend ist
	 */
	protected String handleWellKnownTemporarlyProblems(Logger logger, String method, int companyCode, int employeeId, WebServiceException e) {
		// The inherited check runs first; only when it rejects the error is the cause chain
		// walked, stopping at the first IOException or at the end of the chain. e itself is never
		// tested, since a WebServiceException is not an IOException. For example, a
		// WebServiceException wrapping an exception whose own cause is a SocketTimeoutException
		// counts as temporary, because that cause is an IOException two levels down.
		boolean temporary = checkForWellKnownTemporarilyProblems(e);
		for (Throwable cause = e.getCause(); !temporary && cause != null; cause = cause.getCause()) {
			temporary = cause instanceof IOException;
		}
		if (!temporary) {
			return null;
		}
		// The returned text is the same one logged with method, company and employee, so a caller
		// that stores it can match it to the log entry.
		String message = "Vorübergehendes Problem bei der Kommunikation mit Ford: " + e.getLocalizedMessage();
		LoggerUtils.warn(logger, "[{0} - companyCode:{1}, employeeId:{2}] {3}. Neuversuch zu einem späteren Zeitpunkt", method, companyCode, employeeId, message);
		return message;
	}

	/**
	 * Legt die Trace-Dateien des Ports unter dem Namen der Schnittstelle als zusätzlichem Tag ab.
	 */
	protected void attachTraceHandler(XFIInterface xfiInterface, Object port, int companyCode, int processId, String description, String... tags) {
		// The interface name always comes first: tags t1 and t2 become [name, t1, t2], and with no
		// tags the array holds only the name. The result goes to the inherited overload that takes
		// the tag array.
		String[] allTags = new String[tags.length + 1];
		allTags[0] = xfiInterface.name();
		System.arraycopy(tags, 0, allTags, 1, tags.length);
		attachTraceHandler(port, companyCode, processId, description, allTags);
	}

	/**
	 * Hängt den Datenschutz-Vermerk an eine Kommunikationsangabe. Ohne Angabe
	 * ({@link Datenschutz#UNBEKANNT} oder <code>null</code>) wird nichts angehängt.
	 *
	 * @param useCode <code>dealer</code> (Händler) oder <code>corporate</code> (Ford)
	 */
	protected static void addPrivacy(CommunicationABIEType communication, String useCode, Datenschutz datenschutz, LocalDate start, LocalDate end) {
		if (datenschutz == null || datenschutz == Datenschutz.UNBEKANNT) {
			return;
		}
		// The use code is set only together with a privacy entry, so a channel without known
		// consent carries neither. Calling this twice on one object replaces the use code but
		// appends a second privacy entry.
		communication.setUseCode(createUnqualifiedCode(useCode));
		communication.getPrivacy().add(createPrivacy(datenschutz, start, end));
	}

	/**
	 * Hängt den Datenschutz-Vermerk an eine Adresse.
	 *
	 * @see #addPrivacy(CommunicationABIEType, String, Datenschutz, LocalDate, LocalDate)
	 */
	protected static void addPrivacy(AddressABIEType address, String useCode, Datenschutz datenschutz, LocalDate start, LocalDate end) {
		if (datenschutz == null || datenschutz == Datenschutz.UNBEKANNT) {
			return;
		}
		// Same rule as for communications: an address without known consent gets no use code and
		// no privacy entry.
		address.setUseCode(createUnqualifiedCode(useCode));
		address.getPrivacy().add(createPrivacy(datenschutz, start, end));
	}

	/**
	 * FREIGABE wird zu <code>yes</code>, ABLEHNUNG zu <code>no</code>, ANONYM zu <code>a</code>. Ein
	 * Zeitraum wird nur mit Startdatum angegeben.
	 */
	private static PrivacyType createPrivacy(Datenschutz datenschutz, LocalDate start, LocalDate end) {
		PrivacyType privacyType = starstandardFactory.createPrivacyType();
		// Only the three listed values are mapped. addPrivacy filters out null and UNBEKANNT
		// first, so any unlisted constant reaching this switch throws.
		switch (datenschutz) {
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
				throw new IllegalArgumentException("Unbekannte Datenschutz-Ausprägung: " + datenschutz);
		}
		// Without a start date no period is written, even if an end date is given; with a start
		// date, the end date is passed on as given, even when it is null.
		if (start != null) {
			PeriodABIEType period = starstandardFactory.createPeriodABIEType();
			privacyType.setPrivacyPeriod(period);
			period.setStartDateTime(XMLUtils.createXMLGregorianCalendar(start, true, false));
			period.setEndDateTime(XMLUtils.createXMLGregorianCalendar(end, true, false));
		}
		return privacyType;
	}

	/**
	 * Überträgt einen DMS-Kunden in eine Partei: Ford-Kundennummer, Person mit DMS-Kundennummer
	 * (<code>schemeID="dmsID"</code>), Namen, Anrede, Telefon, E-Mail und Adresse je erteilter
	 * Datenschutz-Freigabe (Händler bzw. Ford), bei Geschäftskunden zusätzlich die Organisation.
	 * Ohne Freigabe wird der Bereich auf Ebene der Partei mit <code>PrivacyIndicator=false</code>
	 * gemeldet.
	 */
	protected static void copyCustomerBeanToParty(DMSCustomer customer, PartyABIEType party) {
		// The manufacturer ID is set only when a Ford ID exists; otherwise the element is omitted.
		if (customer.getFordId() != null) {
			party.setManufacturerCustomerID(createUnqualifiedIdentifier(customer.getFordId()));
		}

		PersonType person = starstandardFactory.createPersonType();
		party.setSpecifiedPerson(person);
		// The DMS customer number becomes a string through concatenation, so customer number 4711
		// is sent as "4711". The same form is reused as the organization ID for business
		// customers.
		IdentifierType customerNumber = createUnqualifiedIdentifier("" + customer.getKdnr());
		customerNumber.setSchemeID("dmsID");
		person.getID().add(customerNumber);
		if (customer.getIdentNr() != null) {
			IdentifierType governmentID = createUnqualifiedIdentifier(customer.getIdentNr());
			governmentID.setSchemeID("governmentID");
			person.getID().add(governmentID);
		}
		if (customer.getVorname() != null) {
			person.getGivenName().add(createUnqualifiedName(customer.getVorname()));
		}
		// Without a separate family name, the single name field is sent instead.
		person.getFamilyName().add(createUnqualifiedName(customer.getNachname() != null ? customer.getNachname() : customer.getName()));
		if (customer.getSalutation() != null) {
			// The salutation text comes from getAnrede, while the gender code follows the enum:
			// HERR gives M, FRAU gives F, and any other salutation is sent as text without a
			// gender code.
			person.setSalutation(createUnqualifiedText(customer.getAnrede()));
			if (customer.getSalutation() == Salutation.HERR) {
				person.setGenderCode(GenderEnumeratedType.M);
			} else if (customer.getSalutation() == Salutation.FRAU) {
				person.setGenderCode(GenderEnumeratedType.F);
			}
		}
		person.getLanguageCode().add("de-DE");

		// The two scopes are independent. With both consents, phones, email and address are added
		// twice, once with use code dealer and once with corporate, each carrying its own consent
		// values.
		if (customer.isDatenschutzHaendler()) {
			addContacts(person, customer, "dealer", customer.getDatenschutzTelefonPrivatHaendler(), customer.getDatenschutzTelefonGeschaeftHaendler(),
					customer.getDatenschutzTelefonMobilHaendler(), customer.getDatenschutzEmailHaendler(), customer.getDatenschutzPostHaendler(),
					customer.getDatenschutzDatumHaendler(), customer.getDatenschutzBisDatumHaendler());
		}
		if (customer.isDatenschutzFord()) {
			addContacts(person, customer, "corporate", customer.getDatenschutzTelefonPrivatFord(), customer.getDatenschutzTelefonGeschaeftFord(),
					customer.getDatenschutzTelefonMobilFord(), customer.getDatenschutzEmailFord(), customer.getDatenschutzPostFord(),
					customer.getDatenschutzDatumFord(), customer.getDatenschutzBisDatumFord());
		}

		// This must follow the contact step, because the organization copies whatever postal
		// addresses the person holds at this point, so the same address objects then appear under
		// both. Without any consent the person has no address, and neither does the organization.
		if (customer.getCustomerType() == CustomerType.GESCHAEFT) {
			OrganizationABIEType organization = starstandardFactory.createOrganizationABIEType();
			party.setSpecifiedOrganization(organization);
			organization.setCompanyName(createUnqualifiedName(customer.getName()));
			organization.setOrganizationID(createUnqualifiedIdentifier("" + customer.getKdnr()));
			organization.getPostalAddress().addAll(person.getPostalAddress());
		}

		// Each missing consent scope is reported once at party level with the indicator false;
		// scopes with consent instead get the per-channel entries added above.
		if (!customer.isDatenschutzHaendler()) {
			party.getPrivacy().add(createPartyPrivacy("dealer"));
		}
		if (!customer.isDatenschutzFord()) {
			party.getPrivacy().add(createPartyPrivacy("corporate"));
		}
	}

	/**
	 * Telefonnummern, E-Mail und Adresse des Kunden für einen Freigabe-Bereich
	 * (<code>dealer</code> bzw. <code>corporate</code>) mit den jeweiligen Datenschutz-Vermerken.
	 */
	private static void addContacts(PersonType person, DMSCustomer customer, String useCode, Datenschutz telefonPrivat, Datenschutz telefonGeschaeft,
			Datenschutz telefonMobil, Datenschutz email, Datenschutz post, LocalDate start, LocalDate end) {
		// The three arrays are aligned by index: home takes the private phone and its consent,
		// work the business phone, and cell the mobile phone. A missing number adds no element,
		// and its consent is ignored.
		String[] channels = { "home", "work", "cell" };
		String[] numbers = { customer.getTelefonPrivat(), customer.getTelefonGeschaeft(), customer.getTelefonMobil() };
		Datenschutz[] consents = { telefonPrivat, telefonGeschaeft, telefonMobil };
		for (int i = 0; i < channels.length; i++) {
			if (numbers[i] != null) {
				CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
				person.getTelephoneCommunication().add(communication);
				communication.setChannelCode(createUnqualifiedCode(channels[i]));
				communication.setCompleteNumber(createUnqualifiedText(numbers[i]));
				addPrivacy(communication, useCode, consents[i], start, end);
			}
		}
		if (customer.getEmail() != null) {
			CommunicationABIEType communication = starstandardFactory.createCommunicationABIEType();
			person.getURICommunication().add(communication);
			communication.setURIID(createUnqualifiedIdentifier(customer.getEmail()));
			// E-mail is sent as a URI communication with channel code email1; without an e-mail
			// address nothing is added for it.
			communication.setChannelCode(createUnqualifiedCode("email1"));
			addPrivacy(communication, useCode, email, start, end);
		}
		// The postal address is always added, even when street or city are null; only the postcode
		// is skipped when missing, and the consent for post decides only the privacy entry.
		AddressABIEType address = starstandardFactory.createAddressABIEType();
		person.getPostalAddress().add(address);
		address.setLineOne(createUnqualifiedText(customer.getStrasse()));
		address.setCityName(createUnqualifiedText(customer.getOrt()));
		address.setCountryID(customer.getLand());
		if (customer.getPlz() != null) {
			address.setPostcode(createUnqualifiedCode(customer.getPlz()));
		}
		addPrivacy(address, useCode, post, start, end);
	}

	/**
	 * Here the scope string itself becomes the privacy type, paired with indicator false.
	 */
	private static PrivacyType createPartyPrivacy(String scope) {
		PrivacyType privacyType = starstandardFactory.createPrivacyType();
		privacyType.setPrivacyTypeString(scope);
		privacyType.setPrivacyIndicator(false);
		return privacyType;
	}
}
