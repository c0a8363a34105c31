/*
 * Serves the Appointment SOAP operations for a dealer by turning a search request into a call to a
 * COBOL DMS program and mapping the file that program writes into web-service objects.
 * appointmentGet picks a search mode from the request, joins its parameters into one
 * pipe-separated string and runs cobolCall. It then hands the export file to readDMSExport, which
 * groups TERMIN, KUNDE and FAHRZEUG lines into TerminBean objects. The three copyBeanData
 * overloads copy each bean into Appointment, Customer and Vehicle objects built through the shared
 * ObjectFactory. Once a request is done, the export file is moved to a debug name or deleted, and
 * the COBOL and checked errors it catches become message headers on the response.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa;

import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.utils.FileUtils;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.CustomerBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.VehicleBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.termin.TerminBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.bean.termin.TerminKopfBean;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment.AdditionalField;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment.Address;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment.Appointment;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment.AppointmentCreateChangeRequest;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment.AppointmentCreateChangeResponse;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment.AppointmentGet;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment.AppointmentGetRequest;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment.AppointmentGetResponse;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment.AppointmentSoap;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment.ArrayOfAdditionalField;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment.ArrayOfAddress;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment.ArrayOfAppointment;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment.ArrayOfContact;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment.ArrayOfCustomer;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment.Contact;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment.Customer;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment.ObjectFactory;
import de.pridanex.core.service.manufacturer.hyundai.wa.ws.appointment.Vehicle;
import de.pridanex.core.utils.DateUtils;
import de.pridanex.core.utils.Utils;
import de.fernausoft.commons.XMLUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;

/**
 * Implements AppointmentSoap on top of AbstractWAService and relies on inherited helpers for
 * tracing, dealer configuration lookup, the COBOL call and message headers, none of which are
 * defined here.
 */
public class AppointmentImpl extends AbstractWAService implements AppointmentSoap {
	private static Logger logger = Logger.getLogger(AppointmentImpl.class);

	/**
	 * Created once per instance in the constructor and reused by every method here to build
	 * responses, arrays and element objects.
	 */
	private ObjectFactory objectFactory;

	public AppointmentImpl(WorkshopAutomation context) {
		// Passes "Appointment" as the service name to the base class; the factory must be set here
		// because both operations build their response through it.
		super(context, "Appointment");
		objectFactory = new ObjectFactory();
	}

	@Override
	public AppointmentGetResponse appointmentGet(AppointmentGetRequest request) {
		attachTraceHandler("appointmentGet");
		AppointmentGetResponse response = objectFactory.createAppointmentGetResponse();
		// The request's transaction header is echoed back before any processing, so the
		// early-return and error responses carry it too.
		response.setTransactionHeader(request.getTransactionHeader());

		File file = null;
		// Stays 0 unless cobolCall returned; it only feeds the debug file name built in the
		// finally block, which runs with a non-null file only after that call.
		long cobolFileDate = 0;
		try {
			// Its getFirma value becomes the second argument to cobolCall; checked failures from
			// here on land in the outer catch blocks.
			WAConfiguration config = getConfigurationForDealerId(request.getTransactionHeader().getDealerID());

			/*
			 * <AppointmentGet> 
			 * ..<DMSAppointmentNo>string</DMSAppointmentNo> 
			 * ..<AppointmentDateTimeFromLocal>dateTime</AppointmentDateTimeFromLocal> 
			 * ..<AppointmentDateTimeToLocal>dateTime</AppointmentDateTimeToLocal> 
			 * ..<LastModifiedDateTimeFromUTC>dateTime</LastModifiedDateTimeFromUTC> 
			 * ..<Vehicle> 
			 * ....<VIN>string</VIN> 
			 * ....<LastDigitsVIN>string</LastDigitsVIN> 
			 * ..</Vehicle> 
			 * ..<Customer> 
			 * ....<DMSCustomerNo>string</DMSCustomerNo> 
			 * ....<LastName>string</LastName> 
			 * ....<FirstName>string</FirstName> 
			 * ....<FullName>string</FullName> 
			 * ..</Customer> 
			 * </AppointmentGet>
			 */
			String key = ""; // DmsTerminNr -> Auftragsnummer
			String dateFromString = ""; // AppointmentDateTimeFrom
			String dateToString = ""; // AppointmentDateTimeTo
			String dateLastModificationString = ""; // LastModifiedDateTimeFrom

			String customerNumber = ""; // DMSCustomerNo
			String customerLastName = ""; // LastName
			String customerFirstName = ""; // FirstName
			String customerFullName = ""; // FullName

			String vin = ""; // VIN
			String lastDigitsVin = ""; // LastDigitsVIN

			Date dateFrom = null;
			Date dateTo = null;
			Date dateLastModification = null;

			// A request without an AppointmentGet element leaves every date null and the key
			// empty, which ends in the invalid-search branch below without calling the DMS.
			AppointmentGet get = request.getAppointmentGet();
			if (get != null) {
				XMLGregorianCalendar xmlcal = null;
				xmlcal = get.getAppointmentDateTimeFromLocal();
				if (xmlcal != null) {
					dateFrom = xmlcal.toGregorianCalendar().getTime();
					dateFromString = DateUtils.createDateFormat_yyyyMMddHHmmssSSS().format(dateFrom);
					// For example, a stamp whose millisecond part is 456 is sent ending in 45;
					// every date string handed to the DMS is trimmed the same way.
					dateFromString = dateFromString.substring(0, dateFromString.length() - 1); // letzte Stelle der Millisekunden abschneiden
				}

				xmlcal = get.getAppointmentDateTimeToLocal();
				if (xmlcal != null) {
					dateTo = xmlcal.toGregorianCalendar().getTime();
					dateToString = DateUtils.createDateFormat_yyyyMMddHHmmssSSS().format(dateTo);
					dateToString = dateToString.substring(0, dateToString.length() - 1); // letzte Stelle der Millisekunden abschneiden
				}

				xmlcal = get.getLastModifiedDateTimeFromUTC();
				if (xmlcal != null) {
					dateLastModification = xmlcal.toGregorianCalendar().getTime();
				}

				// getStringOrDefault supplies an empty key when no DMSAppointmentNo is given, and
				// that empty key later decides both the invalid-search check and how status 62 is
				// treated.
				key = getStringOrDefault(get.getDMSAppointmentNo(), "");
			}

			// Search modes follow a fixed priority: a last-modified stamp wins over a date range,
			// and the range is used only when both ends are present; otherwise an appointment
			// number is required. The key and any half range formatted above are still sent in
			// every mode.
			if (dateLastModification != null) {
				// Anfrage nach allen geänderten Terminen seit dateLastModification
				LoggerUtils.info(logger, "Anfrage nach geänderten Terminen seit LastModifiedDateTimeFrom={0}", DateUtils.createDateFormat_DefaultFullDateWithTime().format(dateLastModification));

				// In this mode any range strings formatted above go along with the modification
				// stamp in the same parameter record.
				dateLastModificationString = DateUtils.createDateFormat_yyyyMMddHHmmssSSS().format(dateLastModification);
				dateLastModificationString = dateLastModificationString.substring(0, dateLastModificationString.length() - 1); // letzte Stelle der Millisekunden abschneiden
			} else if (dateFrom != null && dateTo != null) {
				// Suche nach Terminen zwischen dateFrom und dateTo
				LoggerUtils.info(logger, "Anfrage nach Terminen zwischen dem angegebenen Zeitraum: AppointmentDateTimeFromLocal={0}, AppointmentDateTimeToLocal={1}",
						DateUtils.createDateFormat_DefaultFullDateWithTime().format(dateFrom), DateUtils.createDateFormat_DefaultFullDateWithTime().format(dateTo));

				dateFromString = DateUtils.createDateFormat_yyyyMMddHHmmssSSS().format(dateFrom);
				dateToString = DateUtils.createDateFormat_yyyyMMddHHmmssSSS().format(dateTo);
				dateFromString = dateFromString.substring(0, dateFromString.length() - 1); // letzte Stelle der Millisekunden abschneiden
				dateToString = dateToString.substring(0, dateToString.length() - 1); // letzte Stelle der Millisekunden abschneiden
			} else {
				// Bei Suche nach Schlüsseln/Namen, wurde kein Schlüssel angegeben!
				if ("".equals(key)) {
					// Anfrage ungültig
					logger.error("[appointmentGet] Unbekannter Suchvektor. Die angegebenen Suchparameter entsprechen nicht den Vorgaben");
					// Rejects the request with an ERROR header and no appointment list; the
					// finally block still runs, but file is null, so there is nothing to clean up.
					appendMessageHeaders(objectFactory, response, ErrorCode.ERROR, "Unbekannter Suchvektor. Die angegebenen Suchparameter entsprechen nicht den Vorgaben", null, null);
					return response;
				}

				LoggerUtils.info(logger, "Anfrage nach Termin {0}", key);
			}

			StringBuilder data = new StringBuilder();
			// Fields are identified by position, so this order is the contract with the COBOL
			// program. With only key 123 set, the record is 123 followed by nine pipes; the
			// customer and VIN slots are sent as empty strings because this method never assigns
			// them.
			data.append(String.join("|", key, dateFromString, dateToString, dateLastModificationString, customerNumber, customerLastName, customerFirstName, customerFullName, vin,
					lastDigitsVin));

			// Starts empty so a tolerated status 62 yields a successful response with an empty
			// appointment list.
			List<TerminBean> appointmentDatas = new ArrayList<>();
			try {
				String fileName = cobolCall("AppointmentGet", config.getFirma(), data.toString());
				// Taken right after the call so the debug file name reflects when the export was
				// produced.
				cobolFileDate = System.currentTimeMillis();

				// cobolCall returns only a file name, which is resolved in the DMS temp directory;
				// file is assigned before the existence check, so the finally block also handles
				// it when the export is missing.
				file = new File(serverContext.getDmsEngine().getDmsTmpPath(), fileName);
				if (!file.exists()) {
					throw new WAException("Exportdatei '" + file.getAbsolutePath() + "' wurde vom DMS nicht erzeugt");
				}

				if (workshopAutomation.getHyundaiService().isDebuggingEnabled()) {
					logger.info("Export vom DMS in Datei '" + file.getAbsolutePath() + "'");
				}

				appointmentDatas = readDMSExport(file);
			} catch (CobolRuntimeException e) {
				// Any status other than 62 is rethrown to the outer catch, which turns it into a
				// result message.
				if (e.getStatusCode() != 62) {
					throw e;
				}

				// Bei 62 nur wenn Suche nach Schlüsseln erfolgte
				// Bei Suche nur nach Schlüsseln muss es unbedingt ein Ergebnis geben!
				if (!"".equals(key)) {
					// With a key, status 62 becomes an IOException, reported by the outer handler
					// with code 02 and the key in the text; without a key it just leaves the list
					// empty.
					logger.error("Angefragter Termin '" + key + "' ist nicht vorhanden");
					throw new IOException("Auftrag '" + key + "' nicht vorhanden");
				}
			}

			ArrayOfAppointment arrayOfAppointment = objectFactory.createArrayOfAppointment();
			// The array is attached before filling, so a successful response always carries an
			// Appointments element, empty when nothing matched.
			response.setAppointments(arrayOfAppointment);
			for (TerminBean termin : appointmentDatas) {
				Appointment appointment = objectFactory.createAppointment();
				arrayOfAppointment.getAppointment().add(appointment);

				// The dealer ID comes from the request header, not from the export file.
				appointment.setDMSDealerID(request.getTransactionHeader().getDealerID());

				// Each TerminBean yields exactly one Appointment with one Customer and one
				// Vehicle, each filled by the matching copyBeanData overload.
				copyBeanData(termin.getTerminKopf(), appointment);

				ArrayOfCustomer arrayOfCustomer = objectFactory.createArrayOfCustomer();
				appointment.setCustomers(arrayOfCustomer);
				Customer customer = objectFactory.createCustomer();
				arrayOfCustomer.getCustomer().add(customer);

				CustomerBean customerBean = termin.getCustomer();
				copyBeanData(customerBean, customer);

				Vehicle vehicle = objectFactory.createVehicle();
				appointment.setVehicle(vehicle);

				VehicleBean vehicleBean = termin.getVehicle();
				copyBeanData(vehicleBean, vehicle);
			}

			// Reached only when nothing was thrown above; it marks the response SUCCESS.
			appendMessageHeaders(objectFactory, response, ErrorCode.SUCCESS, null, null, null);
		} catch (CobolRuntimeException e) {
			logger.error("Fehler während der Verarbeitung der Anfrage", e);
			// COBOL failures are reported through createResultMessage with the exception itself,
			// while the checked errors below get a plain ERROR header with code 02 and the
			// exception message.
			createResultMessage(objectFactory, response, ErrorCode.ERROR, e);
		} catch (IOException | WAException | ParseException e) {
			logger.error("Fehler während der Verarbeitung", e);
			appendMessageHeaders(objectFactory, response, ErrorCode.ERROR, "Fehler während der Verarbeitung: " + e.getLocalizedMessage(), "02", e.getLocalizedMessage());
		} finally {
			// Runs after every outcome once cobolCall has returned a name, including the status 62
			// and error paths. With debugging on, the export is kept under a name built from
			// cobolFileDate and the fixed tags plus .txt; otherwise it is deleted. Failures here
			// are only logged and never change the response.
			if (file != null) {
				if (workshopAutomation.getHyundaiService().isDebuggingEnabled()) {
					String debugFileName = Utils.createDebugFilename(cobolFileDate, new String[] { "Hyundai-WA", "AppointmentGet", "FromDMS" }) + ".txt";
					File debugFile = new File(serverContext.getDmsEngine().getDmsTmpPath(), debugFileName);
					try {
						FileUtils.move(file, debugFile);
					} catch (IOException e) {
						logger.error("Konnte die temporäre Datei " + file.getAbsolutePath() + " nicht nach " + debugFile.getAbsolutePath() + " umbenennen", e);
					}
				} else {
					if (!file.delete()) {
						logger.error("Konnte die temporäre Datei " + file.getAbsolutePath() + " nicht löschen!");
					}
				}
			}
		}

		return response;
	}

	@Override
	public AppointmentCreateChangeResponse appointmentCreateChange(AppointmentCreateChangeRequest request) {
		attachTraceHandler("appointmentCreateChange");

		AppointmentCreateChangeResponse response = objectFactory.createAppointmentCreateChangeResponse();

		// Nicht implementiert
		appendMessageHeaders(objectFactory, response, ErrorCode.NOT_IMPLEMENTED, null, null, null);

		return response;
	}

	/**
	 * Hilfsmethode zum Parsen der DMS-Exportdatei.
	 * <p>
	 * <b>Der Export besteht aus den Satzarten TERMIN, KUNDE, FAHRZEUG</b>, die Felder sind durch "|" getrennt.
	 * </p>
	 * 
	 * @param file
	 *            Die DMS Exportdatei
	 * @return Liste mit den TerminBeans sowie Kunde und Fahrzeug
	 * @throws IOException
	 *             Ein-/Ausgabefehler
	 * @throws WAException
	 *             Fehler in der Exportdatei
	 * @throws ParseException
	 *             Fehler beim Parsen eines Satzes
	 */
	private List<TerminBean> readDMSExport(File file) throws IOException, WAException, ParseException {
		// Liste der Termine
		List<TerminBean> liste = new ArrayList<>();

		// Aktuelles Terminobjekt
		TerminBean data = null;

		// Datei parsen
		try (BufferedReader bIn = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO8859-1"))) {
			String line = null;

			while ((line = bIn.readLine()) != null) {
				// Trimming first makes whitespace-only lines count as blank and skips them, and
				// removes blanks around the whole record.
				line = line.trim();
				if (line.equals("")) {
					continue;
				}

				// String.split drops trailing empty strings, so TERMIN|A| yields two values, and a
				// line KUNDE| yields one value and fails the check below.
				String[] values = line.split("\\|");
				if (values.length < 2) {
					throw new WAException("Zu wenig Spalten in der Export-Datei");
				}

				String satzart = values[0];
				switch (satzart) {
					// Termin
					case "TERMIN": {
						// Neuer Termin
						data = new TerminBean();
						// The bean is added to the list before parsing, and later KUNDE and
						// FAHRZEUG lines attach to it through data, so each of them must follow
						// its TERMIN line; a second KUNDE or FAHRZEUG for the same appointment
						// replaces the first.
						liste.add(data);

						// Die TerminKopfBean parsen
						data.setTerminKopf(TerminKopfBean.parse(values, 1));
						// Parsing starts at index 1 because index 0 holds the record type.
						break;
					}

					// Kunde
					case "KUNDE": {
						data.setCustomer(CustomerBean.parse(values, 1));
						break;
					}

					// Fahrzeug
					case "FAHRZEUG": {
						data.setVehicle(VehicleBean.parse(values, 1));
						break;
					}

					default: {
						// Any other record type aborts the whole read, so no partial list is
						// returned.
						throw new WAException("Unbekannte Satzart: '" + satzart + "'");
					}
				}
			}
		}

		// An empty or blank-only file yields an empty list.
		return liste;
	}

	/**
	 * Das Übertragungsobjekt mit den Daten der TerminKopfBean befüllen.
	 * 
	 * @param bean
	 *            Die Bean mit den Daten
	 * @param dataObject
	 *            Das Übertragungsobjekt, das mit den übergebenen Daten gefüllt werden soll
	 */
	private void copyBeanData(TerminKopfBean bean, Appointment dataObject) {
		// DMSAppointmentNo
		dataObject.setDMSAppointmentNo(bean.getDmsAppointmentNo());

		// AppointmentDateTimeLocal
		if (bean.getAppointmentDateTimeLocal() != null) {
			// Date fields are converted only when set, so missing ones are left out of the
			// Appointment; the text fields below are copied as they are, nulls included.
			dataObject.setAppointmentDateTimeLocal(XMLUtils.createXMLGregorianCalendar(bean.getAppointmentDateTimeLocal()));
		}
		// EstimatedDeliveryDateTimeLocal
		if (bean.getEstimatedDeliveryDateTimeLocal() != null) {
			dataObject.setEstimatedDeliveryDateTimeLocal(XMLUtils.createXMLGregorianCalendar(bean.getEstimatedDeliveryDateTimeLocal()));
		}
		// CreateDateTimeUTC
		if (bean.getOpenDateTimeLocal() != null) {
			// The bean's open time fills the CreateDateTimeUTC field.
			dataObject.setCreateDateTimeUTC(XMLUtils.createXMLGregorianCalendar(bean.getOpenDateTimeLocal()));
		}
		// LastModifiedDateTimeUTC
		if (bean.getLastModifiedTimeLocal() != null) {
			dataObject.setLastModifiedDateTimeUTC(XMLUtils.createXMLGregorianCalendar(bean.getLastModifiedTimeLocal()));
		}

		dataObject.setDMSAppointmentStatus(bean.getDmsAppointmentStatus());
		dataObject.setSAEmployeeID(bean.getSaEmployeeID());
		dataObject.setSAEmployeeName(bean.getSaEmployeeName());
		dataObject.setCustomerComment(bean.getCustomerComment());
	}

	/**
	 * Das Übertragungsobjekt mit den Daten der VehicleBean befüllen.
	 * 
	 * @param bean
	 *            Die Bean mit den Daten
	 * @param dataObject
	 *            Das Übertragungsobjekt, das mit den übergebenen Daten gefüllt werden soll
	 */
	private void copyBeanData(VehicleBean bean, Vehicle dataObject) {
		// The two Fahrgestellnr values fill different web fields: the first goes to DMSVehicleNo,
		// the second to VIN.
		dataObject.setDMSVehicleNo(bean.getFahrgestellnr1());
		dataObject.setVIN(bean.getFahrgestellnr2());
		dataObject.setLicensePlateNo(bean.getAmtlKennz());
		dataObject.setModelName(bean.getModell());
		dataObject.setModelCode(bean.getModelCode());
		dataObject.setColor(bean.getFarbe());
		dataObject.setEngineNo(bean.getMotornr());
		dataObject.setDateDelivered(bean.getFolgezulassung());

		// Mileage is set only when Utils.ensureNotEmpty accepts the string; a value of 12500 then
		// becomes BigDecimal 12500, and otherwise LastMileage stays unset.
		if (Utils.ensureNotEmpty(bean.getKmStand())) {
			dataObject.setLastMileage(new BigDecimal(bean.getKmStand()));
		}

		// Four additional fields are always added in this fixed order, each even when its bean
		// value is null; the one variable is reused for each new object.
		ArrayOfAdditionalField arrayOfAdditionalField = objectFactory.createArrayOfAdditionalField();
		dataObject.setAdditionalFields(arrayOfAdditionalField);
		AdditionalField additionalField = null;

		additionalField = objectFactory.createAdditionalField();
		additionalField.setAdditionalFieldName("NextInspectionDate");
		additionalField.setAdditionalFieldValue(bean.getnInspektion());
		arrayOfAdditionalField.getAdditionalField().add(additionalField);

		additionalField = objectFactory.createAdditionalField();
		additionalField.setAdditionalFieldName("KBANO");
		additionalField.setAdditionalFieldValue(bean.getKbaNr());
		arrayOfAdditionalField.getAdditionalField().add(additionalField);

		additionalField = objectFactory.createAdditionalField();
		additionalField.setAdditionalFieldName("HP");
		additionalField.setAdditionalFieldValue(bean.getKw());
		arrayOfAdditionalField.getAdditionalField().add(additionalField);

		additionalField = objectFactory.createAdditionalField();
		additionalField.setAdditionalFieldName("EngineSize");
		additionalField.setAdditionalFieldValue(bean.getHubraum());
		arrayOfAdditionalField.getAdditionalField().add(additionalField);
	}

	/**
	 * Das Übertragungsobjekt mit den Daten der CustomerBean befüllen.
	 * 
	 * @param bean
	 *            Die Bean mit den Daten
	 * @param dataObject
	 *            Das Übertragungsobjekt, das mit den übergebenen Daten gefüllt werden soll
	 */
	private void copyBeanData(CustomerBean bean, Customer dataObject) {
		// All three lists are attached before they are filled, so the Customer always carries
		// them.
		ArrayOfContact arrayOfContact = objectFactory.createArrayOfContact();
		ArrayOfAdditionalField arrayOfAdditionalField = objectFactory.createArrayOfAdditionalField();
		ArrayOfAddress arrayOfAddress = objectFactory.createArrayOfAddress();

		dataObject.setContacts(arrayOfContact);
		dataObject.setAdditionalFields(arrayOfAdditionalField);
		dataObject.setAddresses(arrayOfAddress);

		Contact contact = null;
		AdditionalField additionalField = null;
		Address address = null;

		dataObject.setDMSCustomerNo(bean.getKundennr());
		
		dataObject.setCustomerInfoType(bean.getInfotyp());
		
		//    ....<Salutation>string</Salutation>
		//    ....<FirstName>string</FirstName>
		//    ....<LastName>string</LastName>
		//    ....<FullName>string</FullName>		
		dataObject.setSalutation(bean.getAnrede());
		dataObject.setFirstName(bean.getFirstname());
		dataObject.setLastName(bean.getLastname());
		dataObject.setFullName(bean.getFullname());
		
		//    ....<Contacts>
		//    ......<Contact>
		//    ........<ContactType></ContactType>
		//    ........<ContactValue>string</ContactValue>
		//    ........<ContactMethodYN>string</ContactMethodYN>
		//    ......</Contact>
		//    ....</Contacts>
		// Brief
		contact = objectFactory.createContact();
		// Seven contacts are always added in a fixed order: letter, e-mail, two phones, mobile,
		// fax and SMS. Each is built from the bean's matching type, value and YN trio, even when
		// those are empty.
		contact.setContactType(bean.getKontaktBriefTyp());
		contact.setContactValue(bean.getKontaktBriefInh());
		contact.setContactMethodYN(bean.getKontaktBriefYN());
		arrayOfContact.getContact().add(contact);

		// EMail
		contact = objectFactory.createContact();
		contact.setContactType(bean.getKontaktEmailTyp());
		contact.setContactValue(bean.getKontaktEmailInh());
		contact.setContactMethodYN(bean.getKontaktEmailYN());
		arrayOfContact.getContact().add(contact);

		// Telefon 1
		contact = objectFactory.createContact();
		contact.setContactType(bean.getKontaktTelpTyp());
		contact.setContactValue(bean.getKontaktTelpInh());
		contact.setContactMethodYN(bean.getKontaktTelpYN());
		arrayOfContact.getContact().add(contact);

		// Telefon 2
		contact = objectFactory.createContact();
		contact.setContactType(bean.getKontaktTelgTyp());
		contact.setContactValue(bean.getKontaktTelgInh());
		contact.setContactMethodYN(bean.getKontaktTelgYN());
		arrayOfContact.getContact().add(contact);

		// Mobil
		contact = objectFactory.createContact();
		contact.setContactType(bean.getKontaktTelaTyp());
		contact.setContactValue(bean.getKontaktTelaInh());
		contact.setContactMethodYN(bean.getKontaktTelaYN());
		arrayOfContact.getContact().add(contact);

		// Fax
		contact = objectFactory.createContact();
		contact.setContactType(bean.getKontaktFaxTyp());
		contact.setContactValue(bean.getKontaktFaxInh());
		contact.setContactMethodYN(bean.getKontaktFaxYN());
		arrayOfContact.getContact().add(contact);

		// SMS
		contact = objectFactory.createContact();
		contact.setContactType(bean.getKontaktSMSTyp());
		contact.setContactValue(bean.getKontaktSMSInh());
		contact.setContactMethodYN(bean.getKontaktSMSYN());
		arrayOfContact.getContact().add(contact);

		//    ....<Email>string</Email>	
		dataObject.setEmail(bean.getEmail());

		//    ....<AdditionalFields>
		//    ......<AdditionalField>
		//    ........<AdditionalFieldName>string</AdditionalFieldName>
		//    ........<AdditionalFieldValue>string</AdditionalFieldValue>
		//    ......</AdditionalField>
		//    ....</AdditionalFields>	
		additionalField = objectFactory.createAdditionalField();
		// The three agreement values go out as named additional fields in this order, each added
		// even when its value is null.
		additionalField.setAdditionalFieldName("ContactAgreementYN");
		additionalField.setAdditionalFieldValue(bean.getKontaktAgreeYN());
		arrayOfAdditionalField.getAdditionalField().add(additionalField);

		additionalField = objectFactory.createAdditionalField();
		additionalField.setAdditionalFieldName("DateContactAgreement");
		additionalField.setAdditionalFieldValue(bean.getKontaktAgreeDate());
		arrayOfAdditionalField.getAdditionalField().add(additionalField);

		additionalField = objectFactory.createAdditionalField();
		additionalField.setAdditionalFieldName("DateContactAgreementExpire");
		additionalField.setAdditionalFieldValue(bean.getKontaktAgreeGuel());
		arrayOfAdditionalField.getAdditionalField().add(additionalField);

		//    ....<Addresses>
		//    ......<Address>
		//    ........<AddressType>string</AddressType>
		//    ........<AddressFormatType>string</AddressFormatType>
		//    ........<ZipCode>string</ZipCode>
		//    ........<City>string</City>
		//    ........<Country>string</Country>
		//    ........<Address1Street>string</Address1Street>
		//    ........<Address2Street>string</Address2Street>
		//    ........<Address3Street>string</Address3Street>
		//    ........<Address4Street>string</Address4Street>
		//    ........<Latitude>string</Latitude>
		//    ........<Longitude>string</Longitude>
		//    ........<AdditionalFields>
		//    ..........<AdditionalField>
		//    ............<AdditionalFieldName>string</AdditionalFieldName>
		//    ............<AdditionalFieldValue>string</AdditionalFieldValue>
		//    ..........</AdditionalField>
		//    ........</AdditionalFields>
		//    ......</Address>
		//    ....</Addresses>	
		address = objectFactory.createAddress();

		// A single address is built; only the fields set here and the first street line are
		// filled, and the other address parts stay unset.
		address.setAddressType(bean.getAdresstyp());
		address.setAddressFormatType(bean.getAdressformattyp());
		address.setZipCode(bean.getPlz());
		address.setCity(bean.getOrt());
		address.setCountry(bean.getLand());
		address.setAddress1Street(bean.getStrasse());
		arrayOfAddress.getAddress().add(address);

		//    ....<CreateDateTimeUTC>dateTime</CreateDateTimeUTC>

		dataObject.setCreateDateTimeUTC(XMLUtils.createXMLGregorianCalendar(bean.getAnlageDatum()));

		//    ....<LastModifiedDateTimeUTC>dateTime</LastModifiedDateTimeUTC>

		dataObject.setLastModifiedDateTimeUTC(XMLUtils.createXMLGregorianCalendar(bean.getAenderungsTS()));
	}

}
