/*
 * Wraps a WS-Security protected SOAP client for the FHDSales customer service and returns its
 * answers as ISO-8859-1 XML strings or files. The constructor prepares three JAXB contexts and an
 * in-memory trust store holding the first certificate of a bundled PKCS#7 resource. getPort then
 * builds, configures and caches the CXF port lazily. Each public operation obtains that port,
 * registers a trace handler that stores the decrypted SOAP request and response in the database
 * file server, calls the service and marshals the result. certificateUpdated and getPort share a
 * cached port and an update counter so that a certificate change forces a rebuild, and start and
 * shutdown add and remove this object as a certificate listener.
 */
package de.pridanex.core.service.manufacturer.ford.fhdsales;

import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.calculation_reference_dearborn.ArrayOfFinancePlan;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.calculation_reference_dearborn.ArrayOfVehicleOption;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.calculation_reference_dearborn.Customer;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.calculation_reference_dearborn.Vehicle;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.calculation_reference_dearborn.VehicleOption;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.configurator.common.DMSEnhancement;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.ArrayOfContract;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.ArrayOfOffer;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.ContractResponse;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.ObjectFactory;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.OfferResponse;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.WorksheetData;
import _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.model.HeaderType;
import _generated.service.manufacturer.ford.fhdsales.org.tempuri.Contract;
import _generated.service.manufacturer.ford.fhdsales.org.tempuri.IServiceCustomer;
import _generated.service.manufacturer.ford.fhdsales.org.tempuri.IServiceCustomerInsertCustomerValidationErrorFaultFaultMessage;
import _generated.service.manufacturer.ford.fhdsales.org.tempuri.Offer;
import _generated.service.manufacturer.ford.fhdsales.org.tempuri.ServiceCustomer;
import _generated.service.manufacturer.ford.fhdsales.org.tempuri.Success;

import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.http.ws.WSLoggingEvent;
import de.pridanex.api.utils.FileUtils;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.service.DynamicSubService;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.service.manufacturer.ford.FordCertificateListener;
import de.pridanex.core.service.manufacturer.ford.FordKeystorePasswordCallback;
import de.pridanex.core.service.manufacturer.ford.FordService;
import de.pridanex.core.utils.DateUtils;
import de.pridanex.core.utils.Utils;
import de.pridanex.core.utils.cxf_fork.LoggingInInterceptorFork;
import de.pridanex.core.utils.cxf_fork.LoggingOutInterceptorFork;
import de.bravania.shared.db.file.DatabaseFileBuilder;
import de.bravania.shared.db.file.DatabaseFileException;
import de.bravania.shared.db.file.DatabaseFileServer;
import de.bravania.shared.db.file.metadata.Metadata;
import de.bravania.shared.db.file.metadata.MetadataBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.Month;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Holder;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.quartz.SchedulerException;

/**
 * Acts both as a dynamic sub-service with start, shutdown and config checks, and as a listener
 * that is told when the own certificate changes.
 */
public class FHDSalesContext implements DynamicSubService, FordCertificateListener {

	private static Logger logger = Logger.getLogger(FHDSalesContext.class);

	/**
	 * The same alias names the trust store entry for the service certificate and is passed as the
	 * WS-Security encryption username, which links the two.
	 */
	static final String FHDKeyStoreAlias = "fhd";

	/**
	 * Created on first use by getService and reused by every port that is built later.
	 */
	private ServiceCustomer fhdService;
	/**
	 * Cached port; null means the next getPort call builds a new one. It is written only inside
	 * synchronized code but read without a lock in getPort.
	 */
	private IServiceCustomer processPort = null;
	/**
	 * Counts certificate updates so getPort can tell whether one happened while it was building a
	 * port; volatile so the unlocked snapshot in getPort sees the latest value.
	 */
	private volatile int certificateUpdates = 0;
	/**
	 * Marshals the DMSInterface list types returned by the customer-number queries.
	 */
	private Marshaller dmsinterfaceMarshaller;
	/**
	 * Reads the worksheet XML that insertCustomer takes from the DMS temp folder.
	 */
	private Unmarshaller tempuriUnmarshaller;
	/**
	 * Writes the Success answer of insertCustomer into the response file.
	 */
	private Marshaller tempuriMarshaller;

	/**
	 * Marshals the combined offer-or-contract response built from the out-parameter holders.
	 */
	private Marshaller offerOrContractMarshaller;

	/**
	 * Built once in the constructor and handed to the crypto provider each time a port is built.
	 */
	private KeyStore trustStore;

	private FordService fordService;

	/**
	 * Any JAXB or certificate failure aborts construction with an FHDSalesException, so an
	 * instance always has its marshallers and a trust store with one certificate entry.
	 */
	public FHDSalesContext(FordService fordService) throws FHDSalesException {
		this.fordService = fordService;

		try {
			JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
			dmsinterfaceMarshaller = context.createMarshaller();
			// Every output marshaller writes ISO-8859-1 with indentation, the same charset that
			// the debug and response files use.
			dmsinterfaceMarshaller.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
			dmsinterfaceMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

			context = JAXBContext.newInstance(_generated.service.manufacturer.ford.fhdsales.org.tempuri.ObjectFactory.class);
			tempuriUnmarshaller = context.createUnmarshaller();
			tempuriMarshaller = context.createMarshaller();
			tempuriMarshaller.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
			tempuriMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

			context = JAXBContext.newInstance(GetOfferOrContractByOfferOrContractIDResponse.class);
			offerOrContractMarshaller = context.createMarshaller();
			offerOrContractMarshaller.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
			offerOrContractMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

		} catch (PropertyException e) {
			throw new FHDSalesException("Fehler während der Erstellung des JAXB-Contextes", e);
		} catch (JAXBException e) {
			throw new FHDSalesException("Fehler während der Erstellung des JAXB-Contextes", e);
		}

		String certificate = "fhdsales.dealerconnection.com.p7b";
		// Vor dem 28.10.2021 das alte Zertifikat verwenden und an diesem Tag einen Neustart einplanen
		if (LocalDate.of(2021, Month.OCTOBER, 28).isAfter(LocalDate.now())) {
			logger.warn("Verwende das Zertifikat fhdsales.dealerconnection.com_until-20211028.p7b für die FHD Kommunikation");
			certificate = "fhdsales.dealerconnection.com_until-20211028.p7b";
			// Schedules a one-off cron job so that the process restarts and the next construction
			// picks the other certificate resource; a scheduling failure is only logged and
			// construction goes on.
			try {
				Date nextFire = fordService.getServerContext().getCronEngine().addQuarzCronJob(RestartForNewCertificate.class,
						"0 0 5 28 OCT ? 2021");
				logger.info("Neustart vorgeplant für " + DateUtils.createDateFormat_DefaultFullDateWithTime().format(nextFire));
			} catch (SchedulerException e) {
				logger.error("Konnte den Neustart-Job nicht hinzufügen", e);
			}
		}
		String resourcePath = "/res/service/manufacturer/ford/fhdsales/" + certificate;
		try {
			trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream initialises an empty key store, which must happen before
			// setCertificateEntry or the key store rejects the call.
			trustStore.load(null, "".toCharArray());

			CertificateFactory cf = CertificateFactory.getInstance("X.509");

			Collection<X509Certificate> c;
			// try-with-resources closes the resource stream even when certificate parsing fails.
			try (InputStream certStream = Utils.getResourceAsStream(resourcePath)) {
				@SuppressWarnings("unchecked")
				Collection<X509Certificate> loaded = (Collection<X509Certificate>) cf.generateCertificates(certStream);
				c = loaded;
			}

			// Only the first certificate of the bundle is used; an empty bundle is an error
			// because no encryption target would exist.
			Iterator<?> i = (Iterator<?>) c.iterator();
			if (!i.hasNext()) {
				throw new FHDSalesException("Der FHDSales-Zertifikatsspeicher '" + resourcePath + "' enthielt kein Zertifikat");
			}

			X509Certificate cert509 = (X509Certificate) i.next();

			// Stored under the alias that getPort later sets as the encryption username, so this
			// is the certificate the requests are encrypted for.
			trustStore.setCertificateEntry(FHDKeyStoreAlias, cert509);
		} catch (KeyStoreException e) {
			throw new FHDSalesException("Fehler während des Einlades des mitgelieferten Truststores für FHDSales", e);
		} catch (NoSuchAlgorithmException e) {
			throw new FHDSalesException("Fehler während des Einlades des mitgelieferten Truststores für FHDSales", e);
		} catch (CertificateException e) {
			throw new FHDSalesException("Fehler während des Einlades des mitgelieferten Truststores für FHDSales", e);
		} catch (IOException e) {
			throw new FHDSalesException("Fehler während des Einlades des mitgelieferten Truststores für FHDSales", e);
		}
	}

	@Override
	public void start() throws ServiceException {
		// Registration lets certificateUpdated invalidate the cached port whenever the own
		// certificate changes.
		fordService.addFordCertificateListener(this);

	}

	@Override
	public void shutdown() {
		// Removed on shutdown so a stopped context is no longer notified.
		fordService.removeFordCertificateListener(this);

	}

	@Override
	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {

		// Checks every company of the DMS separately and sets a test result on each company's
		// enable entry.
		List<Firma> firmen = fordService.getServerContext().getDmsEngine().getFirmen();

		ConfigurationChangeEntry entry = null;
		for (Firma f : firmen) {
			entry = event.getConfigurationChangeEntry(f.getFirmenNr(), "company[{company}].fhdsales.enable");
			// An enabled company needs a non-empty global certificate dealer number, for example
			// company 3 enabled with an empty dealer number gets an Error result naming company 3,
			// while a disabled company is always Ok.
			if (entry.getNewValue().getBoolean()) {
				ConfigurationChangeEntry checkGlobalDealerNumber = event.getConfigurationChangeEntry("certificate.dealer-number");
				if (checkGlobalDealerNumber.getNewValue().isNotEmpty()) {
					entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
				} else {
					entry.setTestResult(ConfigurationChangeEntry.Result.Error, "FHDS@les in Firma " + f.getFirmenNr() + " benötigt die Zertifikats-Händlernummer");
				}
			} else {
				entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
			}
		}
	}

	@Override
	public synchronized void certificateUpdated() {
		processPort = null;
		certificateUpdates++;

	}

	/**
	 * Lazily creates the generated service object; every port comes from this single instance.
	 */
	private ServiceCustomer getService() {
		if (fhdService == null)
			fhdService = new ServiceCustomer();
		return fhdService;
	}

	/**
	 * Reads the counter before the cached port so a concurrent certificate update is noticed.
	 * Example: updates is 4, a certificate update during the build raises it to 5, so the new port
	 * serves this call but is not cached and the next call rebuilds with the new key store.
	 */
	private IServiceCustomer getPort() throws FHDSalesException {
		int updates = certificateUpdates;
		// A local copy is used so a concurrent reset of the field cannot turn the returned value
		// into null.
		IServiceCustomer processPort = this.processPort;
		if (processPort == null) {
			try {
				processPort = getService().getCustomBindingIServiceCustomer();
				// Adresse des FHD-Dienstes: -Dpridanex.ford.fhdsales.url, sonst die der WSDL
				if (System.getProperty("pridanex.ford.fhdsales.url") != null)
					((BindingProvider) processPort).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, System.getProperty("pridanex.ford.fhdsales.url"));

				// The CXF client behind the proxy is where interceptors are added.
				Client client = ClientProxy.getClient(processPort);
				// Verbose SOAP logging, including the clear text before encryption and after
				// decryption, is added only when trace logging and service debugging are both on.
				if (logger.isTraceEnabled() && fordService.isDebuggingEnabled()) {
					Logger logger = Logger.getLogger("org.apache.cxf.services.ServiceCustomer");
					logger.setLevel(Level.TRACE);
					LoggingInInterceptorFork loggingInInterceptor = new LoggingInInterceptorFork();
					loggingInInterceptor.setPrettyLogging(true);
					LoggingOutInterceptorFork loggingOutInterceptor = new LoggingOutInterceptorFork();
					loggingOutInterceptor.setPrettyLogging(true);
					client.getOutInterceptors().add(loggingOutInterceptor);
					client.getInInterceptors().add(loggingInInterceptor);

					PreEncryptionOutputLogger clearOutputLogger = new PreEncryptionOutputLogger();
					PostDecryptionInputLogger clearInputLogger = new PostDecryptionInputLogger();
					client.getOutInterceptors().add(clearOutputLogger);
					client.getInInterceptors().add(clearInputLogger);
				}
				// Added to every port, independent of the logging setting.
				client.getOutInterceptors().add(new EncryptedHeaderMustUnderstandFix());

				// Key stores are handed over through static methods of FHDSalesMerlin, the class
				// named below as crypto provider; the own key store is fetched again on every
				// rebuild, so an updated certificate takes effect there.
				FHDSalesMerlin.setMemoryKeyStore(fordService.getOwnKeyStore());
				FHDSalesMerlin.setMemoryTrustStore(trustStore);

				// Signature and encryption get separate Properties objects that name the same
				// provider class.
				Properties propenc = new Properties();
				propenc.put("org.apache.ws.security.crypto.provider", FHDSalesMerlin.class.getName());
				Properties propsig = new Properties();
				propsig.put("org.apache.ws.security.crypto.provider", FHDSalesMerlin.class.getName());

				Map<String, Object> ctx = ((BindingProvider) processPort).getRequestContext();
				ctx.put("security.signature.properties", propsig);
				ctx.put("security.encryption.properties", propenc);
				// Selects the trust store certificate under the shared alias as the encryption
				// recipient.
				ctx.put("security.encryption.username", FHDKeyStoreAlias);
				// The callback class supplies the passwords for the private keys.
				ctx.put("security.callback-handler", FordKeystorePasswordCallback.class.getName());
				// WS-Security timestamps are given a lifetime of 600 seconds and accept up to 300
				// seconds of future skew.
				ctx.put("ws-security.timestamp.timeToLive", "600");
				ctx.put("ws-security.timestamp.futureTimeToLive", "300");

				// A port built while the certificate was updated is used for this call only.
				synchronized (this) {
					if (updates == certificateUpdates) {
						this.processPort = processPort;
					}
				}

			} catch (KeyStoreException e) {
				throw new FHDSalesException("Fehler während der Kommunikationsvorbereitung: " + e.getLocalizedMessage(), e);
			} catch (NoSuchAlgorithmException e) {
				throw new FHDSalesException("Fehler während der Kommunikationsvorbereitung: " + e.getLocalizedMessage(), e);
			} catch (CertificateException e) {
				throw new FHDSalesException("Fehler während der Kommunikationsvorbereitung: " + e.getLocalizedMessage(), e);
			} catch (FileNotFoundException e) {
				throw new FHDSalesException("Fehler während der Kommunikationsvorbereitung: " + e.getLocalizedMessage(), e);
			} catch (InvalidKeySpecException e) {
				throw new FHDSalesException("Fehler während der Kommunikationsvorbereitung: " + e.getLocalizedMessage(), e);
			} catch (IOException e) {
				throw new FHDSalesException("Fehler während der Kommunikationsvorbereitung: " + e.getLocalizedMessage(), e);
			}
		}
		return processPort;
	}

	/**
	 * Returns the customer's offers as XML; if the service returns null the result is an empty
	 * string.
	 */
	public String getOffersByCustomerID(int companyCode, String dealerNumber, String customerNumber) throws FHDSalesException {
		LoggerUtils.debug(logger, "getOffersByCustomerID(dealerNumber={0}, customerNumber={1})", new Object[] { dealerNumber, customerNumber });
		StringWriter resultXml = new StringWriter();
		try {
			IServiceCustomer port = getPort();
			// Process id 0 means the trace metadata carries no process id.
			attachTraceHandler(port, companyCode, 0, MessageFormat.format("Abfrage aller Angebote des Kunden mit der Kundennummer {0}", customerNumber), "FHDSales");

			// The service takes the customer number before the dealer number.
			ArrayOfOffer arrayOfOffer = port.getOffersByCustomerID(customerNumber, dealerNumber);
			if (arrayOfOffer != null) {
				// The JAXBElement supplies the root element name and namespace for the marshalled
				// list.
				dmsinterfaceMarshaller.marshal(
						new JAXBElement<ArrayOfOffer>(new QName("http://schemas.datacontract.org/2004/07/DMSInterface", "ArrayOfOffer"), ArrayOfOffer.class, arrayOfOffer),
						resultXml);
			}
			// With debugging on, an empty result is still written as an empty debug file because
			// the content is not null.
			debug(resultXml.toString(), "getOffersByCustomerID", "response");
		} catch (JAXBException e) {
			throw new FHDSalesException("Fehler während der Kommunikationsvorbereitung: " + e.getLocalizedMessage(), e);
		} catch (RuntimeException e) {
			throw new FHDSalesException("Fehler während der Kommunikation mit dem FHD: " + e.getLocalizedMessage(), e);
		}

		return resultXml.toString();
	}

	/**
	 * Returns one offer with customer, vehicle, finance plans, DMS enhancement and contract data
	 * as a single XML document.
	 */
	public String getOfferByOfferID(int companyCode, String dealerNumber, int offerId) throws FHDSalesException {
		LoggerUtils.debug(logger, "getOfferByOfferID(dealerNumber={0}, offerId={1})", new Object[] { dealerNumber, offerId });
		StringWriter resultXml = new StringWriter();
		try {
			IServiceCustomer port = getPort();

			_generated.service.manufacturer.ford.fhdsales.org.tempuri.ObjectFactory of = new _generated.service.manufacturer.ford.fhdsales.org.tempuri.ObjectFactory();
			// The request object carries the offer id and the dealer number as a JAXB element.
			Offer parameters = of.createOffer();
			parameters.setOfferID(offerId);
			parameters.setDealerNumber(of.createContractDealerNumber(dealerNumber));

			// The holders receive the out parameters of the call; any of them may stay null.
			Holder<OfferResponse> offerField = new Holder<OfferResponse>();
			Holder<Customer> customerField = new Holder<Customer>();
			Holder<Vehicle> vehicleField = new Holder<Vehicle>();
			Holder<ArrayOfFinancePlan> financePlansField = new Holder<ArrayOfFinancePlan>();
			Holder<DMSEnhancement> dmsEnhancementField = new Holder<DMSEnhancement>();
			Holder<ContractResponse> contractField = new Holder<ContractResponse>();
			attachTraceHandler(port, companyCode, 0, MessageFormat.format("Abfrage des Angebots mit der Angebotsnummer {0}", "" + offerId), "FHDSales");

			port.getOfferByOfferID(parameters, offerField, customerField, vehicleField, financePlansField, dmsEnhancementField, contractField, null, null, null, null, null, null,
					null, null, null, null);

			// The body keeps references to the holder values, so later changes to the vehicle show
			// up in the next marshalling.
			GetOfferOrContractByOfferOrContractIDResponse body = new GetOfferOrContractByOfferOrContractIDResponse(offerField.value, customerField.value, vehicleField.value,
					financePlansField.value, dmsEnhancementField.value, contractField.value);

			// The raw answer is marshalled first so the debug file shows the option texts before
			// cleaning.
			offerOrContractMarshaller.marshal(body, resultXml);
			debug(resultXml.toString(), "getOfferByOfferID", "response");
			// Cleans the option long descriptions in place on the vehicle object that body refers
			// to.
			expandLongDescription(vehicleField.value);
			// A fresh writer keeps the second marshalling from being appended to the first, so
			// only the cleaned XML is returned.
			resultXml = new StringWriter();
			offerOrContractMarshaller.marshal(body, resultXml);
		} catch (JAXBException e) {
			throw new FHDSalesException("Fehler während der Kommunikationsvorbereitung: " + e.getLocalizedMessage(), e);
		} catch (RuntimeException e) {
			throw new FHDSalesException("Fehler während der Kommunikation mit dem FHD: " + e.getLocalizedMessage(), e);
		}

		return resultXml.toString();
	}

	/**
	 * Same flow as getOffersByCustomerID but for contracts; a null answer also yields an empty
	 * string.
	 */
	public String getContractsByCustomerID(int companyCode, String dealerNumber, String customerNumber) throws FHDSalesException {
		LoggerUtils.debug(logger, "getContractsByCustomerID(dealerNumber={0}, customerNumber={1})", new Object[] { dealerNumber, customerNumber });
		StringWriter resultXml = new StringWriter();
		try {
			IServiceCustomer port = getPort();
			attachTraceHandler(port, companyCode, 0, MessageFormat.format("Abfrage aller Verträge des Kunden mit der Kundennummer {0}", customerNumber), "FHDSales");

			ArrayOfContract arrayOfContract = port.getContractsByCustomerID(customerNumber, dealerNumber);
			if (arrayOfContract != null) {
				dmsinterfaceMarshaller.marshal(
						new JAXBElement<ArrayOfContract>(new QName("http://schemas.datacontract.org/2004/07/DMSInterface", "ArrayOfContract"), ArrayOfContract.class,
								arrayOfContract),
						resultXml);
			}
			debug(resultXml.toString(), "getContractsByCustomerID", "response");
		} catch (JAXBException e) {
			throw new FHDSalesException("Fehler während der Kommunikationsvorbereitung: " + e.getLocalizedMessage(), e);
		} catch (RuntimeException e) {
			throw new FHDSalesException("Fehler während der Kommunikation mit dem FHD: " + e.getLocalizedMessage(), e);
		}

		return resultXml.toString();
	}

	/**
	 * Same steps as getOfferByOfferID, but keyed by contract id; the returned XML has cleaned
	 * option descriptions while the debug file keeps the raw text.
	 */
	public String getContractByContractID(int companyCode, String dealerNumber, int contractId) throws FHDSalesException {
		LoggerUtils.debug(logger, "getContractByContractID(dealerNumber={0}, contractId={1})", new Object[] { dealerNumber, contractId });
		StringWriter resultXml = new StringWriter();
		try {
			IServiceCustomer port = getPort();

			_generated.service.manufacturer.ford.fhdsales.org.tempuri.ObjectFactory of = new _generated.service.manufacturer.ford.fhdsales.org.tempuri.ObjectFactory();
			Contract parameters = of.createContract();
			parameters.setContractID(contractId);
			parameters.setDealerNumber(of.createContractDealerNumber(dealerNumber));

			Holder<OfferResponse> offerField = new Holder<OfferResponse>();
			Holder<Customer> customerField = new Holder<Customer>();
			Holder<Vehicle> vehicleField = new Holder<Vehicle>();
			Holder<ArrayOfFinancePlan> financePlansField = new Holder<ArrayOfFinancePlan>();
			Holder<DMSEnhancement> dmsEnhancementField = new Holder<DMSEnhancement>();
			Holder<ContractResponse> contractField = new Holder<ContractResponse>();
			attachTraceHandler(port, companyCode, 0, MessageFormat.format("Abfrage eines Vertrags mi der Vertragsnummer {0}", "" + contractId), "FHDSales");

			// The contract data comes back in the same six holders as for an offer.
			port.getContractByContractID(parameters, offerField, customerField, vehicleField, financePlansField, dmsEnhancementField, contractField, null, null, null, null, null,
					null, null, null, null, null);
			GetOfferOrContractByOfferOrContractIDResponse body = new GetOfferOrContractByOfferOrContractIDResponse(offerField.value, customerField.value, vehicleField.value,
					financePlansField.value, dmsEnhancementField.value, contractField.value);

			offerOrContractMarshaller.marshal(body, resultXml);
			debug(resultXml.toString(), "getContractByContractID", "response");
			expandLongDescription(vehicleField.value);
			resultXml = new StringWriter();
			offerOrContractMarshaller.marshal(body, resultXml);
		} catch (JAXBException e) {
			throw new FHDSalesException("Fehler während der Kommunikationsvorbereitung: " + e.getLocalizedMessage(), e);
		} catch (RuntimeException e) {
			throw new FHDSalesException("Fehler während der Kommunikation mit dem FHD: " + e.getLocalizedMessage(), e);
		}

		return resultXml.toString();
	}

	/**
	 * Sends a worksheet file from the DMS temp folder and returns a new temp file with the
	 * marshalled Success answer; the caller receives that file.
	 */
	public File insertCustomer(int companyCode, String dealerNumber, String fileName) throws FHDSalesException {
		LoggerUtils.debug(logger, "insertCustomer(dealerNumber={0}, fileName={1})", new Object[] { dealerNumber, fileName });
		OutputStreamWriter outputStream = null;
		InputStreamReader inputStream = null;
		try {
			File inputFile = new File(fordService.getServerContext().getDmsEngine().getDmsTmpPath(), fileName);
			// canRead is false for a missing file too, so both cases give this error.
			if (!inputFile.canRead()) {
				throw new FHDSalesException("Die angegebene Datei '" + fileName + "' konnte nicht im TMP-Ordner gefunden werden");
			}
			debug(inputFile, "insertCustomer", "request");

			// createTempFile picks a unique name with the prefix fhd and the suffix _response.xml
			// in the same temp folder.
			File outputFile = File.createTempFile("fhd", "_response.xml", fordService.getServerContext().getDmsEngine().getDmsTmpPath());

			// Input and output both use ISO-8859-1, matching the marshaller encoding.
			inputStream = new InputStreamReader(new FileInputStream(inputFile), "ISO8859-1");
			outputStream = new OutputStreamWriter(new FileOutputStream(outputFile), "ISO8859-1");

			WorksheetData worksheetData = null;
			try {
				// The unmarshalled root is expected to wrap a WorksheetData; another root type
				// raises a ClassCastException that is reported as a communication error below.
				worksheetData = (WorksheetData) (((JAXBElement<?>) tempuriUnmarshaller.unmarshal(inputStream)).getValue());
			} catch (JAXBException e) {
				throw new FHDSalesException("Fehler beim Einladen der DMS-Übergabedatei: " + e.getLocalizedMessage(), e);
			}

			_generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.model.ObjectFactory dmsinterfaceObjectFactory = new _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface.model.ObjectFactory();
			// The header carries the dealer number as dealer code.
			HeaderType ffeHeader = dmsinterfaceObjectFactory.createHeaderType();
			ffeHeader.setFfeDealerCode(dealerNumber);

			IServiceCustomer port = getPort();
			attachTraceHandler(port, companyCode, 0, MessageFormat.format("Übertragen des Kunden mit der Kundennummer {0}", dealerNumber), "FHDSales");

			// A validation fault from the service is caught below and wrapped.
			Success success = port.insertCustomer(worksheetData, ffeHeader);
			tempuriMarshaller.marshal(success, outputStream);
			debug(outputFile, "insertCustomer", "resposne");
			return outputFile;
		} catch (IOException e) {
			throw new FHDSalesException("Fehler beim Starten des externen FHD-Aufrufs: " + e.getLocalizedMessage(), e);
		} catch (IServiceCustomerInsertCustomerValidationErrorFaultFaultMessage e) {
			throw new FHDSalesException("Fehler während der Kommunikationsvorbereitung: " + e.getLocalizedMessage(), e);
		} catch (JAXBException e) {
			throw new FHDSalesException("Fehler während der Kommunikationsvorbereitung: " + e.getLocalizedMessage(), e);
		} catch (RuntimeException e) {
			throw new FHDSalesException("Fehler während der Kommunikation mit dem FHD: " + e.getLocalizedMessage(), e);
		} finally {
			// Both streams are closed in all cases; errors while closing are ignored so they
			// cannot hide the original exception.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Reports an offer as sold with the given amounts and net flags and returns the service's
	 * Integer result.
	 */
	public Integer offerSold(int companyCode, String dealerNumber, int offerID, String cdsUserId, String customerId, String soldDate, int valueHauspreis, int valueDiscBase, int valueDiscOpt, int valueTransport, int valueRegistration, boolean valueConfigIsNettoFlag, int valueUpfrontPaym, boolean valueUpfrontPaymIsNetto, int valueGWTreadeIn, boolean valueGWTreadInIsNetto, int valueTransferFee, boolean valueTransferFeeIsNetto) throws FHDSalesException {
		LoggerUtils.debug(logger, "offerSold(dealerNumber={0}, offerID={1}, ...)", new Object[] { dealerNumber, offerID });
		try {
			IServiceCustomer port = getPort();
			attachTraceHandler(port, companyCode, 0, MessageFormat.format("Angebot wird Kaufvertrag. Angebotsnummer {0}", "" + offerID), "FHDSales");

			// customerId is parsed here, for example "00123" becomes 123 while "12a" fails.
			return port.offerSold(dealerNumber, offerID, cdsUserId, Integer.parseInt(customerId), soldDate, valueHauspreis, valueDiscBase,
					valueDiscOpt, valueTransport, valueRegistration, valueConfigIsNettoFlag, valueUpfrontPaym, valueUpfrontPaymIsNetto, 
					valueGWTreadeIn, valueGWTreadInIsNetto, valueTransferFee, valueTransferFeeIsNetto);
		} catch (NumberFormatException e) {
			throw new FHDSalesException("Fehler während der Kommunikationsvorbereitung: Die angegebene customerId war nicht numerisch. Die customerId lautet '" + customerId + "'", e);
		} catch (RuntimeException e) {
			throw new FHDSalesException("Fehler während der Kommunikation mit dem FHD: " + e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Registers a logging callback for the port; the callback stores the SOAP traffic of the
	 * following call as trace files in the database.
	 */
	protected void attachTraceHandler(Object port, int companyCode, int processId, String description, String... tags) {
		// Looked up once here and captured by the callback.
		DatabaseFileServer databaseFileServer = fordService.getServerContext().getDatabaseEngine().getFileServer();
		fordService.getServerContext().getHttpServerEngine().setWSLoggingHandler(port, evt -> {
			// Only the decrypted log phase or an exception is stored, so encrypted wire copies are
			// not kept.
			if (evt.getLogPhase() == WSLoggingEvent.LogPhase.DECRYPTED || evt.isException()) {
				String prefix = null;
				Metadata.Direction direction = null;
				// OUT maps to an outgoing request file, IN to an incoming response file; any other
				// chain value is skipped.
				switch (evt.getChain()) {
					case OUT:
						prefix = "Request";
						direction = Metadata.Direction.Outgoing;
						break;
					case IN:
						prefix = "Response";
						direction = Metadata.Direction.Incoming;
						break;
					default:
						return;
				}

				DatabaseFileBuilder databaseFileBuilder = databaseFileServer.createDatabaseFileBuilder();
				MetadataBuilder metadataBuilder = databaseFileServer.createMetadataBuilder();
				// Each entry is marked as a trace file with the caller's description and is
				// flagged as an error file when the event is an exception.
				metadataBuilder.setDirection(direction).isTraceFile().withDescription(description).setErrorFile(evt.isException());

				for (String tag : tags) {
					metadataBuilder.addTag(tag);
				}
				// A process id of 0 or less leaves the metadata without one, which is the case for
				// every call in this class.
				if (processId > 0) {
					metadataBuilder.setProcessId(processId);
				}

				// Gives names such as soapRequest.xml or soapResponse.xml; the log text is stored
				// as UTF-8 bytes with media type text/xml.
				String virtualFileName = "soap" + prefix + ".xml";
				try {
					databaseFileBuilder.from(evt.getLog().getBytes("UTF-8")).setName(virtualFileName).setCompanyCode(companyCode).setMediaType("text/xml").withMetadata(
							metadataBuilder.build()).build();
				} catch (DatabaseFileException | UnsupportedEncodingException e) {
					logger.warn("Konnte keine Tracedaten in der Datenabk speichern", e);
				}
			}
		});
	}

	/**
	 * Does nothing for a null vehicle, null option list or empty description; otherwise rewrites
	 * each long description in place.
	 */
	private void expandLongDescription(Vehicle vehicle) {
		if (vehicle == null)
			return;

		ArrayOfVehicleOption arrayOfVehicleOption = vehicle.getVehicleOptionsField();
		if (arrayOfVehicleOption != null) {
			List<VehicleOption> vehicleOptions = arrayOfVehicleOption.getVehicleOption();
			if (vehicleOptions != null) {
				for (VehicleOption vehicleOption : vehicleOptions) {
					if (vehicleOption.getLongDescriptionField() != null && vehicleOption.getLongDescriptionField().length() > 0) {
						// HTML entities are turned back into characters first, so escaped tags
						// become real tags that the next patterns can remove.
						String longDescription = StringEscapeUtils.unescapeHtml(vehicleOption.getLongDescriptionField());
						// Both patterns match exactly one character between the brackets, so <b>
						// and </b> go away while longer tags such as <br> stay.
						longDescription = longDescription.replaceAll("\\<[^\\>]\\>", "");
						longDescription = longDescription.replaceAll("\\</[^\\>]\\>", "");
						// The replacement yields a literal backslash followed by n. Example:
						// "&lt;b&gt;Leder&lt;/b&gt; · Sitz" becomes "<b>Leder</b> · Sitz", then
						// "Leder · Sitz", then "Leder " plus backslash-n plus "Sitz".
						longDescription = longDescription.replaceAll("· ?", "\\\\n");
						vehicleOption.setLongDescriptionField(longDescription);
					}
				}
			}
		}
	}

	/**
	 * Writes the text to a new debug file and returns its name, or null when debugging is off or
	 * content is null; a write error is only logged and the name is still returned.
	 */
	private String debug(String content, String method, String direction) {
		if (!fordService.isDebuggingEnabled())
			return null;

		if (content == null)
			return null;

		// The name is built from a fixed prefix, the method and the direction, each starting with
		// an upper-case letter.
		String debugFilename = Utils.createDebugFilename(new String[] { "FHDS@les", Utils.toUpperCaseFirstLetter(method), Utils.toUpperCaseFirstLetter(direction) }) + ".xml";

		File dstFile = new File(fordService.requestDebugDirectory(), debugFilename);
		try {
			// Written as ISO-8859-1 like the marshalled XML.
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dstFile), "ISO8859-1"));
			out.write(content);
			out.flush();
			out.close();
		} catch (IOException e) {
			LoggerUtils.error(logger, "Debugdatei ''{0}'' konnte nicht zum schreiben eröffnet werden: {1}", new Object[] { dstFile.getAbsolutePath(), e.getLocalizedMessage() });
		}
		return debugFilename;
	}

	/**
	 * Copies an existing file into the debug directory under a name built the same way; a copy
	 * failure is only logged.
	 */
	private void debug(File file, String method, String direction) {
		if (!fordService.isDebuggingEnabled())
			return;

		if (file == null) {
			return;
		}

		String debugFilename = Utils.createDebugFilename(new String[] { "FHDS@les", Utils.toUpperCaseFirstLetter(method), Utils.toUpperCaseFirstLetter(direction) }) + ".xml";

		File dstFile = new File(fordService.requestDebugDirectory(), debugFilename);
		try {
			FileUtils.copy(file, dstFile);
		} catch (IOException e) {
			LoggerUtils.error(logger, "Debugdatei ''{0}'' konnte nicht zum schreiben eröffnet werden: {1}", new Object[] { dstFile.getAbsolutePath(), e.getLocalizedMessage() });
		}
	}

}
