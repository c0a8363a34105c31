/*
 * Serves the customer-and-vehicle SOAP operations for a dealer by bridging them to COBOL calls
 * into the DMS. customerVehicleCreateChange flattens one incoming Customer into a pipe-separated
 * record with a fixed column order, built with the two static search helpers, and hands it to
 * cobolCall. customerVehicleGet sends four uppercased filter values the same way, parses the
 * export file named by the COBOL result through CustomerVehicleBean.parse, and groups its rows
 * into Customer objects with their vehicles. Both operations first resolve the dealer's
 * configuration from the transaction header and share one static ObjectFactory. Both report
 * failures as error headers on the response instead of throwing.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.utils.FileUtils;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.CustomerBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.CustomerVehicleBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.VehicleBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle.AdditionalField;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle.Address;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle.ArrayOfAdditionalField;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle.ArrayOfAddress;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle.ArrayOfContact;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle.ArrayOfCustomer;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle.ArrayOfVehicle;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle.Contact;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle.Customer;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle.CustomerGet;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle.CustomerVehicleCreateChangeRequest;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle.CustomerVehicleCreateChangeResponse;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle.CustomerVehicleGetRequest;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle.CustomerVehicleGetResponse;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle.CustomerVehicleSoap;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle.ObjectFactory;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle.Vehicle;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.customervehicle.VehicleGet;
import de.pridanex.core.utils.Utils;
import de.fernausoft.commons.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * In each handled case, each operation attaches a trace handler under its own name and returns a
 * response object; success or failure is signalled only through the headers added by the inherited
 * helpers.
 */
public class CustomerVehicleImpl extends AbstractWAService implements CustomerVehicleSoap {
	private static Logger logger = Logger.getLogger(CustomerVehicleImpl.class);
	/**
	 * Shared by every call on every instance; every response, customer, contact, field, address
	 * and vehicle object in this class is created through it.
	 */
	private static ObjectFactory objectFactory = new ObjectFactory();

	
	/**
	 * Durchsucht die übergebene Liste von Kontakt-Objekten nach einem bestimmten Typen und hängt Typ, Wert und
	 * Kontakt-Erlaubnis an die übergebene Liste an. Wird keiner gefunden, werden ein leerer Wert und "N" angehangen.
	 * 
	 * @param values
	 * @param type Typ der gesucht wird
	 * @param list
	 */
	private static void searchAndAddContact(List<Contact> values, String type, List<String> list) {
		// The type is uppercased before it is appended, so the record carries the upper-case
		// letter while the lookup ignores case; when several contacts share one type, the first in
		// list order wins.
		type = type.toUpperCase();
		Contact contact = null;

		for (Contact c : values) {
			if (type.equalsIgnoreCase(c.getContactType())) {
				contact = c;
				break;
			}
		}

		list.add(type);
		if (contact != null) {
			list.add(contact.getContactValue());
			list.add(contact.getContactMethodYN());
		} else {
			list.add("");
			list.add("N");
		}
	}

	
	/**
	 * Durchsucht die Liste von Zusatzfeldern nach dem bestimmten Feld und hängt dessen Wert (oder einen Leerstring)
	 * an die übergebene Liste an
	 * 
	 * @param values
	 * @param name
	 * @param list
	 */
	private static void searchAndAddAdditionalField(List<AdditionalField> values, String name, List<String> list) {
		// Unlike searchAndAddContact, only the value is appended and never the name, so each call
		// adds exactly one column; the name match ignores case and the first match wins.
		AdditionalField field = null;

		for (AdditionalField value : values) {
			if (name.equalsIgnoreCase(value.getAdditionalFieldName())) {
				field = value;
				break;
			}
		}

		if (field != null) {
			list.add(field.getAdditionalFieldValue());
		} else {
			list.add("");
		}
	}
	
	
	public CustomerVehicleImpl(WorkshopAutomation context) {
		super(context, "CustomerVehicle");
	}
	
	
	/**
	 * Überträgt Kundendaten in das DMS
	 */
	@Override
	public CustomerVehicleCreateChangeResponse customerVehicleCreateChange(CustomerVehicleCreateChangeRequest request) {
		attachTraceHandler("customerVehicleCreateChange");
		// Created before the try so every catch block writes its error headers into the same
		// object that is returned.
		CustomerVehicleCreateChangeResponse response = objectFactory.createCustomerVehicleCreateChangeResponse();

		try {
			// The dealer ID from the transaction header selects the configuration whose getFirma()
			// value goes to the COBOL call; an exception here skips the call entirely.
			WAConfiguration config = this.getConfigurationForDealerId(request.getTransactionHeader().getDealerID());
			Customer customer = request.getCustomer();
			// Column order is the record layout: customer number, info type, salutation, first,
			// last and full name, then 7 contacts of 3 columns, email, 3 agreement fields, 6
			// address columns and 17 empty columns, 54 columns in all.
			List<String> cols = new ArrayList<>();

			// The customer number is added as is, while the neighbouring fields go through
			// getStringOrDefault with an empty default.
			cols.add(customer.getDMSCustomerNo());
			cols.add(Utils.getStringOrDefault(customer.getCustomerInfoType(), ""));
			cols.add(Utils.getStringOrDefault(customer.getSalutation(), ""));
			cols.add(Utils.getStringOrDefault(customer.getFirstName(), ""));
			cols.add(Utils.getStringOrDefault(customer.getLastName(), ""));
			cols.add(Utils.getStringOrDefault(customer.getFullName(), ""));
			// Contacts are looked up by a one-letter type in the fixed order B, E, P, G, M, F, S,
			// which gives 21 columns regardless of how many contacts the request holds or in which
			// order.
			List<Contact> contacts = customer.getContacts().getContact();
			searchAndAddContact(contacts, "B", cols); // Brief
			searchAndAddContact(contacts, "E", cols); // E-Mail
			searchAndAddContact(contacts, "P", cols); // Telefon privat
			searchAndAddContact(contacts, "G", cols); // Telefon geschäftl.
			searchAndAddContact(contacts, "M", cols); // Mobil
			searchAndAddContact(contacts, "F", cols); // Fax
			searchAndAddContact(contacts, "S", cols); // SMS
			cols.add(Utils.getStringOrDefault(customer.getEmail(), "")); // E-Mail
			// Zusatzfelder
			List<AdditionalField> additionalFields = customer.getAdditionalFields().getAdditionalField();
			// Each agreement field is matched by name without regard to case and adds one column,
			// which is empty when the request lacks that field.
			searchAndAddAdditionalField(additionalFields, "ContactAgreementYN", cols);
			searchAndAddAdditionalField(additionalFields, "DateContactAgreement", cols);
			searchAndAddAdditionalField(additionalFields, "DateContactAgreementExpire", cols);
			// Adressen
			List<Address> addresses = customer.getAddresses().getAddress(); 
			// Only the first address is transferred; any further addresses in the request are
			// ignored.
			if (addresses.size() > 0) {
				Address address = addresses.get(0);
				cols.add(Utils.getStringOrDefault(address.getAddressType(), ""));
				cols.add(Utils.getStringOrDefault(address.getAddressFormatType(), ""));
				cols.add(Utils.getStringOrDefault(address.getZipCode(), ""));
				cols.add(Utils.getStringOrDefault(address.getCountry(), ""));
				cols.add(Utils.getStringOrDefault(address.getCity(), ""));
				cols.add(Utils.getStringOrDefault(address.getAddress1Street(), ""));
			} else {
				// Without an address, the six address columns are still written as empty strings
				// so that later columns keep their positions.
				cols.add("");
				cols.add("");
				cols.add("");
				cols.add("");
				cols.add("");
				cols.add("");
			}
			// Immer Leer
			cols.add("");
			// Together with the preceding line, these are 17 trailing columns that are always sent
			// empty to complete the layout.
			cols.add("");
			cols.add("");
			cols.add("");
			cols.add("");
			cols.add("");
			cols.add("");
			cols.add("");
			cols.add("");
			cols.add("");
			cols.add("");
			cols.add("");
			cols.add("");
			cols.add("");
			cols.add("");
			cols.add("");
			cols.add("");
			
			// Joins all 54 columns with 53 separators; a customer 4711 with no names, contacts or
			// fields starts as "4711||||||B||N|E||N".
			String data = String.join("|", cols);
			// The create call's return value is not used; only an exception from it changes the
			// outcome.
			this.cobolCall("CustomerVehicleCreateChange", config.getFirma(), data.toString());
			
			// Success headers are added only after the COBOL call has returned without an
			// exception.
			this.appendMessageHeaders(objectFactory, response, ErrorCode.SUCCESS, null, null, null);
		} catch (CobolRuntimeException e) {
			// A COBOL runtime error becomes a result message built from the exception itself,
			// while the other two handlers use fixed texts with code 02 for WAException and 01 for
			// any other RuntimeException thrown while building the record.
			logger.error("Fehler während der Verarbeitung der Anfrage", e);
			this.createResultMessage(objectFactory, response, ErrorCode.ERROR, e);
		} catch (WAException e) {
			logger.error("Fehler während der Verarbeitung", e);
			this.appendMessageHeaders(objectFactory, response, ErrorCode.ERROR, "Fehler während der Verarbeitung: " + e.getLocalizedMessage(), "02", e.getLocalizedMessage());
		} catch (RuntimeException e) {
			logger.error("Fehler während der Verarbeitung", e);
			this.appendMessageHeaders(objectFactory, response, ErrorCode.ERROR, "Fehler während der Verarbeitung", "01", e.getLocalizedMessage());
		}

		return response;
	}


	/**
	 * Liefert Kunden- und Fahrzeugdaten
	 * 
	 * @param request Eingangswerte
	 */
	@Override
	public CustomerVehicleGetResponse customerVehicleGet(CustomerVehicleGetRequest request) {
		attachTraceHandler("customerVehicleGet");
		CustomerVehicleGetResponse response = objectFactory.createCustomerVehicleGetResponse();
		// Declared outside the try so the finally block can move or delete the export file
		// whichever path the processing took.
		File file = null;
		// Set right after the COBOL call and used only to name the debug copy; it stays 0 if the
		// call throws, but then file is still null and the finally block skips the file.
		long cobolFileDate = 0L;

		try {
			WAConfiguration config = this.getConfigurationForDealerId(request.getTransactionHeader().getDealerID());
			String kundennummer = "", kundenname = "";
			String amtlKennzeichen = "", vin = "";
			CustomerGet customerGet;
			VehicleGet vehicleGet;
			
			customerGet = request.getCustomerGet();
			vehicleGet = request.getVehicleGet();
			
			// Either filter group may be absent; missing groups or values leave empty strings, so
			// the DMS receives all four positions in every request.
			if (customerGet != null) {
				// Filter-Kriterien für Hyundai: Kundennummer und Kundenname
				kundennummer = getStringOrDefault(customerGet.getDMSCustomerNo(), "");
				kundenname = getStringOrDefault(customerGet.getLastName(), "");
			}
			
			if (vehicleGet != null) {
				// Filter-Kriterien für Hyundai: Amtl. Kennzeichen und Fahrgestellnummer (VIN)
				amtlKennzeichen = getStringOrDefault(vehicleGet.getLicensePlateNo(), "");
				vin = getStringOrDefault(vehicleGet.getVIN(), "");
			}
			
			// The whole filter string is uppercased; e.g. customer number 123 and last name Meier
			// with no vehicle filter give "123|MEIER||".
			String data = String.join("|", kundennummer, kundenname, amtlKennzeichen, vin).toUpperCase();
			// The COBOL call returns the name of an export file, which is resolved against the DMS
			// temporary directory below.
			String fileName = this.cobolCall("CustomerVehicleGet", config.getFirma(), data.toString());
			cobolFileDate = System.currentTimeMillis();
			file = new File(this.serverContext.getDmsEngine().getDmsTmpPath(), fileName);

			// A missing export file is reported as a WAException with code 02; file is already set
			// at this point, so the finally block still runs its cleanup on that path.
			if (!file.exists())
				throw new WAException("Exportdatei '" + file.getAbsolutePath() + "' wurde vom DMS nicht erzeugt");

			if (workshopAutomation.getHyundaiService().isDebuggingEnabled()) {
				logger.info("Export vom DMS in Datei '" + file.getAbsolutePath() + "'");
			}

			// Datei parsen
			List<CustomerVehicleBean> list = CustomerVehicleBean.parse(file);
			// Daten mappen
			Map<String, Customer> customerMap = new HashMap<>();
			
			// Each parsed row pairs one customer with one vehicle record; the rows are grouped by
			// customer number, so the first row of a customer builds the Customer and every row,
			// the first included, may add a vehicle.
			for (CustomerVehicleBean bean : list) {
				CustomerBean customerBean = bean.getCustomer();
				VehicleBean vehicleBean = bean.getVehicle();
				// HashMap compares the getKundennr() strings exactly, so rows are merged only when
				// their numbers are equal strings.
				Customer customer = customerMap.get(customerBean.getKundennr());

				// Kunde
				if (customer == null) {
					ArrayOfContact arrayOfContact;
					ArrayOfAdditionalField arrayOfAdditionalField;
					ArrayOfAddress arrayOfAddress;

					customer = objectFactory.createCustomer();
					// Stored in the map before it is filled, so later rows with the same number
					// reuse this object and skip this block; customer data in those later rows is
					// never read.
					customerMap.put(customerBean.getKundennr(), customer);

					customer.setDMSDealerID(request.getTransactionHeader().getDealerID());
					// Daten-Strukturen für Kontakte, Zusatzfelder und Adressen anlegen
					arrayOfContact = objectFactory.createArrayOfContact();
					arrayOfAdditionalField = objectFactory.createArrayOfAdditionalField();
					arrayOfAddress = objectFactory.createArrayOfAddress();
					customer.setContacts(arrayOfContact);
					customer.setAdditionalFields(arrayOfAdditionalField);
					customer.setAddresses(arrayOfAddress);
					Contact contact = null;
					AdditionalField additionalField = null;
					Address address = null;

					// Speichert die im Kunden gefundenen Daten
					customer.setDMSCustomerNo(customerBean.getKundennr());
					customer.setCustomerInfoType(customerBean.getInfotyp());
					customer.setSalutation(customerBean.getAnrede());
					customer.setFirstName(customerBean.getFirstname());
					customer.setLastName(customerBean.getLastname());
					customer.setFullName(customerBean.getFullname());

					// Kontaktdaten
					// Brief-Kontakt Daten
					contact = objectFactory.createContact();
					contact.setContactType(customerBean.getKontaktBriefTyp());
					contact.setContactValue(customerBean.getKontaktBriefInh());
					contact.setContactMethodYN(customerBean.getKontaktBriefYN());
					// Kontakt's hinzufügen
					arrayOfContact.getContact().add(contact);
					// E-Mail-Kontakt Daten
					contact = objectFactory.createContact();
					contact.setContactType(customerBean.getKontaktEmailTyp());
					contact.setContactValue(customerBean.getKontaktEmailInh());
					contact.setContactMethodYN(customerBean.getKontaktEmailYN());
					// Kontakt's hinzufügen
					arrayOfContact.getContact().add(contact);
					// Telefon-Kontakt Daten
					contact = objectFactory.createContact();
					contact.setContactType(customerBean.getKontaktTelpTyp());
					contact.setContactValue(customerBean.getKontaktTelpInh());
					contact.setContactMethodYN(customerBean.getKontaktTelpYN());
					// Kontakt's hinzufügen
					arrayOfContact.getContact().add(contact);
					// Telefon geschäftlich-Kontakt Daten
					contact = objectFactory.createContact();
					contact.setContactType(customerBean.getKontaktTelgTyp());
					contact.setContactValue(customerBean.getKontaktTelgInh());
					contact.setContactMethodYN(customerBean.getKontaktTelgYN());
					// Kontakt's hinzufügen
					arrayOfContact.getContact().add(contact);
					// Mobil-Kontakt Daten
					contact = objectFactory.createContact();
					contact.setContactType(customerBean.getKontaktTelaTyp());
					contact.setContactValue(customerBean.getKontaktTelaInh());
					contact.setContactMethodYN(customerBean.getKontaktTelaYN());
					// Kontakt's hinzufügen
					arrayOfContact.getContact().add(contact);
					// Fax-Kontakt Daten
					contact = objectFactory.createContact();
					contact.setContactType(customerBean.getKontaktFaxTyp());
					contact.setContactValue(customerBean.getKontaktFaxInh());
					contact.setContactMethodYN(customerBean.getKontaktFaxYN());
					// Kontakt's hinzufügen
					arrayOfContact.getContact().add(contact);
					// SMS-Kontakt Daten
					contact = objectFactory.createContact();
					contact.setContactType(customerBean.getKontaktSMSTyp());
					contact.setContactValue(customerBean.getKontaktSMSInh());
					contact.setContactMethodYN(customerBean.getKontaktSMSYN());
					// Kontakt's hinzufügen
					arrayOfContact.getContact().add(contact);
					// E-Mail
					customer.setEmail(customerBean.getEmail());

					// Zusatzfelder angeben
					// Name: ContactAgreementYN, Value: JN - (Werbe-)Zustimmung ja/nein
					additionalField = objectFactory.createAdditionalField();
					additionalField.setAdditionalFieldName("ContactAgreementYN");
					additionalField.setAdditionalFieldValue(customerBean.getKontaktAgreeYN());
					// Zusatzfeld hinzufügen
					arrayOfAdditionalField.getAdditionalField().add(additionalField);
					// Name: DateContactAgreement - Datum des Einverständnisses
					additionalField = objectFactory.createAdditionalField();
					additionalField.setAdditionalFieldName("DateContactAgreement");
					additionalField.setAdditionalFieldValue(customerBean.getKontaktAgreeDate());
					// Zusatzfeld hinzufügen
					arrayOfAdditionalField.getAdditionalField().add(additionalField);
					// Name: DateContactAgreementExpire - Gültigkeit des Einverständnisses
					additionalField = objectFactory.createAdditionalField();
					additionalField.setAdditionalFieldName("DateContactAgreementExpire");
					additionalField.setAdditionalFieldValue(customerBean.getKontaktAgreeGuel());
					// Zusatzfeld hinzufügen
					arrayOfAdditionalField.getAdditionalField().add(additionalField);

					// Adressdaten
					address = objectFactory.createAddress();
					address.setAddressType(customerBean.getAdresstyp());
					address.setAddressFormatType(customerBean.getAdressformattyp());
					address.setZipCode(customerBean.getPlz());
					address.setCity(customerBean.getOrt());
					address.setCountry(customerBean.getLand());
					address.setAddress1Street(customerBean.getStrasse());
					arrayOfAddress.getAddress().add(address);

					// Zeitstempel
					customer.setCreateDateTimeUTC(XMLUtils.createXMLGregorianCalendar(customerBean.getAnlageDatum()));
					customer.setLastModifiedDateTimeUTC(
							XMLUtils.createXMLGregorianCalendar(customerBean.getAenderungsTS()));
				}

				/*
				 * Fahrzeuge hinzufügen
				 */
				if (Utils.ensureNotEmpty(vehicleBean.getFahrgestellnr1())) {
					// Rows for which ensureNotEmpty rejects getFahrgestellnr1() add no vehicle, so
					// a customer that appears only in such rows has no vehicles list at all.
					Vehicle vehicle = null;
					ArrayOfVehicle arrayOfVehicle = customer.getVehicles();

					// The vehicles list is created lazily on the first vehicle and then reused for
					// the same customer's later rows.
					if (arrayOfVehicle == null) {
						arrayOfVehicle = objectFactory.createArrayOfVehicle();
						customer.setVehicles(arrayOfVehicle);
					}

					vehicle = objectFactory.createVehicle();
					arrayOfVehicle.getVehicle().add(vehicle);
					// getFahrgestellnr1() becomes the DMS vehicle number and getFahrgestellnr2()
					// becomes the VIN, so the two fields must not be swapped.
					vehicle.setDMSVehicleNo(vehicleBean.getFahrgestellnr1());
					vehicle.setVIN(vehicleBean.getFahrgestellnr2());
					vehicle.setLicensePlateNo(vehicleBean.getAmtlKennz());
					vehicle.setModelName(vehicleBean.getModell());
					vehicle.setModelCode(vehicleBean.getModelCode());
					vehicle.setColor(vehicleBean.getFarbe());
					vehicle.setEngineNo(vehicleBean.getMotornr());
					vehicle.setDateDelivered(vehicleBean.getFolgezulassung());
					
					// Mileage is set only when present; text that is not a number makes new
					// BigDecimal throw NumberFormatException, which the RuntimeException handler
					// reports as code 01 for the whole request.
					if (Utils.ensureNotEmpty(vehicleBean.getKmStand()))
						vehicle.setLastMileage(new BigDecimal(vehicleBean.getKmStand()));

					// Each vehicle gets its own list of four named fields in a fixed order, and
					// each field is added even when its value is empty.
					ArrayOfAdditionalField arrayOfAdditionalField = objectFactory.createArrayOfAdditionalField();
					vehicle.setAdditionalFields(arrayOfAdditionalField);
					AdditionalField additionalField = null;

					// Namen: NextInspectionDate - Datum nächste Inspektion
					additionalField = objectFactory.createAdditionalField();
					additionalField.setAdditionalFieldName("NextInspectionDate");
					additionalField.setAdditionalFieldValue(vehicleBean.getnInspektion());
					arrayOfAdditionalField.getAdditionalField().add(additionalField);
					// Namen: KBA Nr
					additionalField = objectFactory.createAdditionalField();
					additionalField.setAdditionalFieldName("KBANO");
					additionalField.setAdditionalFieldValue(vehicleBean.getKbaNr());
					arrayOfAdditionalField.getAdditionalField().add(additionalField);
					// Namen: Leistung - Angabe in: KW (Kilowatt)
					additionalField = objectFactory.createAdditionalField();
					// The field named HP receives the getKw() value unchanged; no unit conversion
					// happens here.
					additionalField.setAdditionalFieldName("HP");
					additionalField.setAdditionalFieldValue(vehicleBean.getKw());
					arrayOfAdditionalField.getAdditionalField().add(additionalField);
					// Namen: Hubraum
					additionalField = objectFactory.createAdditionalField();
					additionalField.setAdditionalFieldName("EngineSize");
					additionalField.setAdditionalFieldValue(vehicleBean.getHubraum());
					arrayOfAdditionalField.getAdditionalField().add(additionalField);
				}
			}

			// Ergebnis zusammensetzen
			ArrayOfCustomer arrayOfCustomer = objectFactory.createArrayOfCustomer();
			// Customer order follows HashMap iteration and not the order of the export file, so
			// callers must not rely on it.
			response.setCustomers(arrayOfCustomer);
			arrayOfCustomer.getCustomer().addAll(customerMap.values());
			this.appendMessageHeaders(objectFactory, response, ErrorCode.SUCCESS, null, null, null);
		} catch (CobolRuntimeException e) {
			logger.error("Fehler während der Verarbeitung der Anfrage", e);
			this.createResultMessage(objectFactory, response, ErrorCode.ERROR, e);
		} catch (WAException e) {
			logger.error("Fehler während der Verarbeitung", e);
			this.appendMessageHeaders(objectFactory, response, ErrorCode.ERROR, "Fehler während der Verarbeitung: " + e.getLocalizedMessage(), "02", e.getLocalizedMessage());
		} catch (IOException | ParseException | RuntimeException e) {
			// IOException, ParseException and any RuntimeException share the generic text with
			// code 01; the customer list is set only on the success path, so error responses carry
			// none.
			logger.error("Fehler während der Verarbeitung", e);
			this.appendMessageHeaders(objectFactory, response, ErrorCode.ERROR, "Fehler während der Verarbeitung", "01", e.getLocalizedMessage());
		} finally {
			// Cleanup runs once the export path has been resolved, even if the file never existed
			// or parsing failed. With debugging enabled, the file is moved to a name built from
			// cobolFileDate and fixed parts; otherwise it is deleted, and for a missing file
			// delete returns false and is only logged.
			if (file != null) {
				// Speichern, sofern Debugging aktiv ist
				if (workshopAutomation.getHyundaiService().isDebuggingEnabled()) {
					String debugFileName = Utils.createDebugFilename(cobolFileDate,
							new String[] { "Hyundai-WA", "CustomerVehicleGet", "FromDMS" }) + ".txt";
					File debugFile = new File(this.serverContext.getDmsEngine().getDmsTmpPath(), debugFileName);

					try {
						// A failed move is only logged and leaves the export file under its
						// original name in the temporary directory.
						FileUtils.move(file, debugFile);
					} catch (IOException e2) {
						logger.error("Konnte die temporäre Datei " + file.getAbsolutePath() + " nicht nach "
								+ debugFile.getAbsolutePath() + " umbenennen", e2);
					}
				} else {
					// Datei löschen
					if (!file.delete())
						logger.error("Konnte die temporäre Datei " + file.getAbsolutePath() + " nicht löschen!");
				}
			}
		}

		// Returned in every handled case, after the finally block has already moved or deleted the
		// export file.
		return response;
	}
}
