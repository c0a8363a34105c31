/*
 * Gives subclasses the shared plumbing for calls to SOAP ports: it sets up a CXF client (timeouts,
 * endpoint override, WS-Security crypto, WS-Addressing, a site-code header), sorts known transient
 * SOAP faults and counts each kind in the settings, marshals payloads into the STAR 5 namespace,
 * and stores request and response traces as database files. A typical call runs
 * configureClientWithDefaults, then installWSSecurityPolicy (after enableQA2 when the QA2 target
 * is wanted), then optional headers and a trace handler, then the port call, and then
 * isMoreDataAvailable and saveLastLog. Both trust stores are loaded lazily into static fields that
 * all instances share, while the JAXB cache, the QA2 flag and the file server belong to each
 * instance.
 */
package de.pridanex.core.service.manufacturer.ford.fordstar;

import de.pridanex.api.http.ws.WSLoggingEvent;
import de.pridanex.api.utils.FileUtils;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.db.DatabaseEngine;
import de.pridanex.core.service.manufacturer.ford.FordKeystorePasswordCallback;
import de.pridanex.core.service.manufacturer.ford.FordService;
import de.pridanex.core.service.manufacturer.ford.fsa.AbstractWSClient;
import de.pridanex.core.utils.Utils;
import de.pridanex.core.utils.cxf_fork.LoggingInInterceptorFork;
import de.pridanex.core.utils.cxf_fork.LoggingOutInterceptorFork;
import de.bravania.shared.db.file.DatabaseFileBuilder;
import de.bravania.shared.db.file.DatabaseFileException;
import de.bravania.shared.db.file.DatabaseFileServer;
import de.bravania.shared.db.file.metadata.Metadata;
import de.bravania.shared.db.file.metadata.MetadataBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.cxf.binding.soap.SoapHeader;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.headers.Header;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.apache.cxf.ws.addressing.AddressingProperties;
import org.apache.cxf.ws.addressing.AttributedURIType;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class AbstractFordstarService extends AbstractWSClient {

	private Logger logger = Logger.getLogger(AbstractFordstarService.class);

	protected static final String COMPONENT_ID = "KFZ3000";

	private static final String FORDSTAR_QA2_SERVICE_URL = "https://b2dgwqa.ford.com/5027/StarTransport";
	
	protected static final String FORDSTAR_TEST_SERVICE_URL1 = "http://10.0.0.99:8080";
	
	protected static final String FORDSTAR_TEST_SERVICE_URL2 = "http://10.0.0.99:8081";
	
	private static final String FORDSTAR_TRUSTSTORE = "b2dgw.ford.com.p7b";
	
	private static final String FORDSTAR_QA2_TRUSTSTORE = "b2dgwqa2.ford.com.p7b";
	
	/**
	 * Alias under which each trust store holds its single certificate; installWSSecurityPolicy
	 * sets the encryption username to the same value "ford", so the two must stay equal or the
	 * encryption key will not be found.
	 */
	protected static final String FordstarTrustStoreAlias = "ford";
	
	/**
	 * Built lazily by getFordstarTrustStore and shared by every instance; because it is volatile
	 * and assigned only after the certificate entry is set, a thread never sees a half-filled
	 * store.
	 */
	private static volatile KeyStore fordstarTrustStore;

	private static volatile KeyStore fordstarQa2TrustStore;
	
	/**
	 * Source of the server context, key stores, settings and debug flag; the constructor reads it
	 * immediately, so it must not be null.
	 */
	protected FordService fordService;
	
	/**
	 * Sets the WS-Addressing To value for the next calls on this port by storing an
	 * AddressingProperties object under the request-context key that CXF reads for client
	 * addressing.
	 */
	protected static void reconfigureAdressing(Object port, String to) {
		AddressingProperties maps = new AddressingProperties();
		AttributedURIType attributedURIType = new AttributedURIType();
		attributedURIType.setValue(to);
		maps.setTo(attributedURIType);
		// The port must be a JAX-WS proxy; any other object fails here with a ClassCastException.
		Map<String, Object> requestContext = ((BindingProvider)port).getRequestContext();
		requestContext.put("javax.xml.ws.addressing.context", maps);
	}
	
	/**
	 * Looks through the SOAP headers of the last response on this port for an element named
	 * MoreData and returns its boolean text, so it only makes sense after a call has completed;
	 * with no such header the answer is false.
	 */
	protected static boolean isMoreDataAvailable(Object port) {
		Client client = ClientProxy.getClient(port);	
		List<?> list = (List<?>)client.getResponseContext().get(Header.HEADER_LIST);
		for(Object entry:list) {
			if(entry instanceof SoapHeader) {
				SoapHeader soapHeader = (SoapHeader)entry;
				if(soapHeader.getObject() instanceof SOAPHeaderElement) {
					SOAPHeaderElement headerElement = (SOAPHeaderElement)soapHeader.getObject();
					if("MoreData".equals(headerElement.getLocalName())) {
						// parseBoolean yields true only for "true" in any letter case; a value
						// such as "1" or "yes" counts as no more data.
						return Boolean.parseBoolean(headerElement.getValue());
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Builds a FordDealerIdentity header with one SiteCode child in the security namespace and
	 * attaches it to the request context, so it must run before the call it is meant for.
	 */
	protected static void appendSiteCodeHeader(Object port, String siteCode) throws SOAPException {
		Client client = ClientProxy.getClient(port);	
		SOAPFactory sf = SOAPFactory.newInstance();
		SOAPElement s_fdi = sf.createElement(new QName("urn:ford/star/security/v1.0", "FordDealerIdentity", "fordID"));
		s_fdi.addNamespaceDeclaration("fordID", "urn:ford/star/security/v1.0");
		SOAPElement s_sc = sf.createElement(new QName("urn:ford/star/security/v1.0", "SiteCode", "fordID"));
		s_sc.setTextContent(siteCode);
		s_fdi.addChildElement(s_sc);
		SoapHeader fdi_header = new SoapHeader(new QName("urn:ford/star/security/v1.0","FordDealerIdentity"), s_fdi);
		List<Header> headersList = new ArrayList<Header>();
		headersList.add(fdi_header);
		// Puts a new one-element list in place of any header list already in the request context,
		// so earlier custom headers on this client are dropped.
		client.getRequestContext().put(Header.HEADER_LIST, headersList);
		
	}
	
	/**
	 * Adds pretty-printing CXF logging interceptors, and optionally cleartext loggers, but only
	 * when the given logger is at TRACE level; otherwise the client is left untouched.
	 */
	protected static void enableDebuglog(Logger logger, Client client, Service serviceClass, boolean withCleartext) {
		if(logger.isTraceEnabled()) {
			Logger apacheLogger = Logger.getLogger("org.apache.cxf.services." + serviceClass.getClass().getName());
			apacheLogger.setLevel(Level.TRACE);
			LoggingInInterceptorFork loggingInInterceptor = new LoggingInInterceptorFork();
			loggingInInterceptor.setPrettyLogging(true);
			LoggingOutInterceptorFork loggingOutInterceptor = new LoggingOutInterceptorFork();
			loggingOutInterceptor.setPrettyLogging(true);
			client.getOutInterceptors().add(loggingOutInterceptor);
			client.getInInterceptors().add(loggingInInterceptor);
			if(withCleartext) {
				// The cleartext loggers run in the "post-protocol" phase on both chains, after
				// WS-Security processing, so they see the payload without encryption.
				CleartextLogger clearOutputLogger = new CleartextLogger("post-protocol", Header.Direction.DIRECTION_OUT, logger);
				CleartextLogger clearInputLogger = new CleartextLogger("post-protocol", Header.Direction.DIRECTION_IN, logger);
				client.getOutInterceptors().add(clearOutputLogger);
				client.getInInterceptors().add(clearInputLogger);
			}
		}
	}
	
	/**
	 * Closes each JDBC Connection, PreparedStatement or ResultSet passed in, in argument order,
	 * skipping nulls, resources that are already closed and any other type; SQLExceptions during
	 * close are swallowed so one failure does not stop the rest.
	 */
	protected static void closeResources(Object ... resources) {
		for(Object object:resources) {
			if(object == null) {
				continue;
			}
			if(object instanceof Connection) {
				Connection con = (Connection)object;
				try {
					if(!con.isClosed()) {
						con.close();
					}
				} catch (SQLException e) { }
			} else if(object instanceof PreparedStatement) {
				PreparedStatement ps = (PreparedStatement)object;
				try {
					if(!ps.isClosed()) {
						ps.close();
					}
				} catch (SQLException e) { }
			} else if(object instanceof ResultSet) {
				ResultSet rs=(ResultSet)object;
				try {
					if(!rs.isClosed()) {
						rs.close();
					}
				} catch (SQLException e) { }
			}
		}
	}
	
	/**
	 * Führt eine Kollektion der Fehler-Statistiken
	 * @param exceptionNumber Nummer der Exception
	 */
	private synchronized void incrementStatisticsException(int exceptionNumber) {
		// Each exception number gets its own settings key, built from the template by replacing
		// {type} with the number.
		String param = FordService.paramReplacePlaceholder("fordstar.statistics.exceptions.type[{type}]", "type", "" + exceptionNumber);
		// A counter that was never written reads as 0, so the first fault of a type stores 1; the
		// synchronized method keeps concurrent callers on this instance from losing increments
		// between this read and the write below.
		int currentCount = fordService.getServiceContext().getSettings().getInteger(param, 0);
		currentCount++;
		logger.info("Exception-Typ " +  exceptionNumber + " (Anzahl: " + currentCount +")");
		fordService.getServiceContext().getSettings().setInteger(param, currentCount);
	}
	
	protected DatabaseFileServer databaseFileServer = null;
	
	protected DatabaseEngine databaseEngine = null;
	
	private boolean isQA2 = false;
	
	/**
	 * Resolves the database engine and the "M012" file server once; trace saving later uses this
	 * file server for builders and for its keep-days setting.
	 */
	protected AbstractFordstarService(FordService fordPlugin) {
		this.fordService = fordPlugin;
		this.databaseEngine = fordService
				.getServerContext()
				.getDatabaseEngine();
		this.databaseFileServer = databaseEngine.getFileServer("M012");
	}
	
	/**
	 * Switches this instance to the QA2 key store, trust store and endpoint; it has effect only if
	 * called before installWSSecurityPolicy, and nothing here switches it back.
	 */
	protected void enableQA2() {
		this.isQA2 = true;
	}
	
	protected boolean isQA2() {
		return this.isQA2;
	}
	
	/**
	 * Configures WS-Security on the request context: both signing and encryption use the chosen
	 * Merlin crypto class, which reads its keys from the in-memory stores set just before.
	 */
	protected void installWSSecurityPolicy(BindingProvider provider) throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException, FileNotFoundException, InvalidKeySpecException, FordstarException {
		Class<?> merlinClass = null;
		LoggerUtils.trace(logger, "[Methode:{0}] Installiere WSSecurityPolicy", "installWSSecurityPolicy");
		// The memory stores are set through static setters on the crypto classes, so they apply to
		// every client that uses that class, not just this provider.
		if(this.isQA2) {
			FordstarQA2Merlin.setMemoryKeyStore(fordService.getQA2KeyStore());
			FordstarQA2Merlin.setMemoryTrustStore(getFordstarQA2TrustStore());
			merlinClass = FordstarQA2Merlin.class;
		} else {
			FordstarMerlin.setMemoryKeyStore(fordService.getOwnKeyStore());
			FordstarMerlin.setMemoryTrustStore(getFordstarTrustStore());
			merlinClass = FordstarMerlin.class;
		}
		Properties propenc = new Properties();
		String prefix = "org.apache.wss4j.crypto";
		// WSS4J creates the crypto provider from this class name, which is why the stores have to
		// be handed over through the static setters above and not as instances.
		propenc.put(prefix + ".provider", merlinClass.getName());

		Properties propsig = new Properties();
		propsig.put(prefix + ".provider", merlinClass.getName());

		Map<String, Object> requestContext = provider.getRequestContext();
		requestContext.put("security.signature.properties", propsig);
		requestContext.put("security.encryption.properties", propenc);
		// Alias of the peer certificate used for encryption; it matches FordstarTrustStoreAlias in
		// the trust store.
		requestContext.put("security.encryption.username", "ford");
		requestContext.put("security.callback-handler", FordKeystorePasswordCallback.class.getName());
		// Timestamps are valid for 600 seconds, and timestamps up to 300 seconds in the future are
		// still accepted, which tolerates clock skew between the two sides.
		requestContext.put("ws-security.timestamp.timeToLive", "600");
		requestContext.put("ws-security.timestamp.futureTimeToLive", "300");
		// Only QA2 overrides the endpoint here; whichever of this and the system-property override
		// in configureClientWithDefaults runs later wins.
		if(isQA2) {
			requestContext.put("javax.xml.ws.service.endpoint.address", FORDSTAR_QA2_SERVICE_URL);
		}
	}
	
	/**
	 * Erzeugt einen Client für den Port "processPort" mit den Standard-Interceptoren
	 * und Verbindungs- und Empfangs-Timeouts von 90 Sek.
	 */
	protected Client configureClientWithDefaults(Object processPort) {
		Client client = fordService.getServerContext().getHttpServerEngine().configureSOAPClientWitInternalTrustManager(processPort);
		client.getInInterceptors().add(new RemovePayloadManifestHeaderInterceptor());

		HTTPConduit http = (HTTPConduit) client.getConduit();

		HTTPClientPolicy httpClientPolicy = http.getClient();
		// A conduit may have no client policy yet; a new one is created and attached so that the
		// timeouts below actually take effect.
		if (httpClientPolicy == null) {
			httpClientPolicy = new HTTPClientPolicy();
			http.setClient(httpClientPolicy);
		}
		// 90 * 1000 = 90000 milliseconds, i.e. 90 seconds for both connecting and waiting for the
		// response.
		httpClientPolicy.setConnectionTimeout(90 * 1000);
		httpClientPolicy.setReceiveTimeout(90 * 1000);
		// Adresse des Fordstar-Gateways: -Dpridanex.ford.fordstar.url, sonst die zuvor gesetzte bzw. die der WSDL
		if (System.getProperty("pridanex.ford.fordstar.url") != null)
			((BindingProvider) processPort).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, System.getProperty("pridanex.ford.fordstar.url"));

		return client;
	}
	
	/**
	 * Overload without a process id; passing 0 means no process id is written into the metadata.
	 */
	protected void attachTraceHandler(Object port, int companyCode, String description, String... tags) {
		attachTraceHandler(port, companyCode, 0, description, tags);
	}
	
	/**
	 * Registriert einen Handler, der die entschlüsselten bzw. fehlerhaften SOAP-Nachrichten
	 * als Tracedateien in der Datenbank ablegt.
	 */
	protected void attachTraceHandler(Object port, int companyCode, int processId, String description, String... tags) {
		// Registers a callback that stores only the decrypted view of each message, or any message
		// that ended in an exception, as a trace file of up to two files per exchange.
		fordService.getServerContext().getHttpServerEngine().setWSLoggingHandler(port, evt -> {
			if(evt.getLogPhase() == WSLoggingEvent.LogPhase.DECRYPTED || evt.isException()) {
				String prefix = null;
				Metadata.Direction direction = null;
				// OUT becomes "Request"/Outgoing and IN becomes "Response"/Incoming; any other
				// chain value makes the callback return without storing anything.
				switch(evt.getChain()) {
				case OUT :
					prefix = "Request";
					direction = Metadata.Direction.Outgoing;
					break;
				case IN :
					prefix = "Response";
					direction = Metadata.Direction.Incoming;
					break;
				default :
					return;
				}
				DatabaseFileBuilder databaseFileBuilder = databaseFileServer.createDatabaseFileBuilder(); 
				MetadataBuilder metadataBuilder = databaseFileServer.createMetadataBuilder();
				metadataBuilder
					.setDirection(direction)
					.isTraceFile()
					.withDescription(description)
					.setErrorFile(evt.isException());
				for(String tag:tags) {
					metadataBuilder.addTag(tag);
				}
				// Only positive ids are stored, so 0 from the short overload leaves the process id
				// unset.
				if(processId>0) {
					metadataBuilder.setProcessId(processId);
				}
				String virtualFileName = "soap" + prefix + ".xml";
				try {
					// The log is encoded as UTF-8, and the file is set to delete itself after the
					// file server's trace keep-days, e.g. 14 days if it reports 14.
					databaseFileBuilder
						.from(evt.getLog().getBytes("UTF-8"))
						.setName(virtualFileName)
						.setCompanyCode(companyCode)
						.setMediaType("text/xml")
						.autoDeleteIn(Duration.ofDays(databaseFileServer.getTracefilesKeepDays()))
						.withMetadata(metadataBuilder.build())
						.build();
				} catch (DatabaseFileException | UnsupportedEncodingException e) {
					// A failed store is only logged, so tracing can never make the SOAP call
					// itself fail.
					logger.warn("Konnte keine Tracedaten in der Datenabk speichern", e);
				}
			}
		});
	}
	
	/**
	 * Liefer den Fordstar Trust-Store. Beim ersten Zugriff wird er geladen.
	 */
	protected KeyStore getFordstarTrustStore() throws FordstarException {
		// Loads the bundled PKCS#7 resource on first use; two threads may both load it at the same
		// time, and the last assignment wins with an equal store.
		if(fordstarTrustStore == null) {
			String resourcePath = "/res/service/manufacturer/ford/fordstar/" + FORDSTAR_TRUSTSTORE;
			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				// Loading with a null stream creates an empty key store of the default type, ready
				// for the certificate entry.
				trustStore.load(null, "".toCharArray());
			    CertificateFactory cf = CertificateFactory.getInstance("X.509");
			    Collection<?> c;
			    try (InputStream in = Utils.getResourceAsStream(resourcePath)) {
			    	c = cf.generateCertificates(in);
			    }
			    // Only the first certificate in the resource is stored; an empty resource is
			    // reported as FordstarException and leaves the field null, so the next call tries
			    // again.
			    Iterator<?> i = c.iterator();
			    if(!i.hasNext()) {
			    	throw new FordstarException("Der TrustStore '" + resourcePath + "' enthielt kein Zertifikat");
			    }
		    	X509Certificate cert509=(X509Certificate)i.next();
		    	trustStore.setCertificateEntry(FordstarTrustStoreAlias, cert509);
		    	fordstarTrustStore = trustStore;
			} catch (KeyStoreException e) {
				throw new FordstarException("Fehler während des Einlades des mitgelieferten Truststores für Fordstar", e);
			} catch (NoSuchAlgorithmException e) {
				throw new FordstarException("Fehler während des Einlades des mitgelieferten Truststores für Fordstar", e);
			} catch (CertificateException e) {
				throw new FordstarException("Fehler während des Einlades des mitgelieferten Truststores für Fordstar", e);
			} catch (IOException e) {
				throw new FordstarException("Fehler während des Einlades des mitgelieferten Truststores für Fordstar", e);
			}
		}
		return fordstarTrustStore;
	}
	
	/**
	 * Returns true when the throwable is a SOAPFaultException whose fault code and fault string
	 * match a known transient problem, and increments that problem's counter; every other
	 * throwable, including non-SOAP ones, returns false without counting.
	 */
	protected boolean checkForWellKnownTemporarilyProblems(Throwable t) {
		if(t instanceof SOAPFaultException) {
			SOAPFaultException soapException = (SOAPFaultException)t;
			SOAPFault fault = soapException.getFault();
			// Code and string are trimmed so that whitespace around the server's values does not
			// defeat the exact comparisons below.
			String faultCode = fault.getFaultCode().trim();
	  
			String faultString = fault.getFaultString().trim();
			
			// Fault codes are compared literally, prefix included, so "SOAP-ENV:Client" and
			// "soapenv:Client" are different cases.
			if("SOAP-ENV:Client".equals(faultCode)) {
				switch(faultString) {
					case "Problem writing SAAJ model to stream: Remote host closed connection during handshake":
						incrementStatisticsException(1);
						return true;
					case "Problem writing SAAJ model to stream: Unable to tunnel through proxy. Proxy returns \"HTTP/1.1 504 Gateway Timeout\"":
						incrementStatisticsException(7);
						return true;
					case "Problem writing SAAJ model to stream: sun.security.validator.ValidatorException: PKIX path building failed: sun.security.provider.certpath.SunCertPathBuilderException: unable to find valid certification path to requested target":
						incrementStatisticsException(15);
						return true;
					case "Problem writing SAAJ model to stream: Connection reset":
						incrementStatisticsException(16);
						return true;
				}
			} else if("SOAP:Server".equals(faultCode)) {
				switch(faultString) {
					case "Input context dpvar_21 does not exist.":
						incrementStatisticsException(2);
						return true;
					case "Connection error":
						incrementStatisticsException(3);
						return true;
					case "Failed to process response headers/ClaimStatus":
						incrementStatisticsException(8);
						return true;
					case "DTD encountered in SOAP context at line 1 of http://127.0.0.1:9008/ClaimStatus/ClaimStatus":
						incrementStatisticsException(10);
						return true;
					case "DTD encountered in SOAP context at line 1 of http://127.0.0.1:9008/ClaimFinancial/ClaimFinancial":
						incrementStatisticsException(11);
						return true;
					case "Failed to establish a backside connection":
						incrementStatisticsException(12);
						return true;
					case "Connection error/ClaimStatus":
						incrementStatisticsException(13);
						return true;
					case "Connection error/ClaimSubmit":
						incrementStatisticsException(22);
						return true;
					case "Connection error/SalesLead":
						incrementStatisticsException(25);
						return true;
					case "Failed to establish a backside connection/ClaimStatus":
						incrementStatisticsException(21);
						return true;
					case "Unable to process the request.":
						incrementStatisticsException(28);
						return true;
					default:
						// Die nachfolgenden Fehlerbeschreibungen beziehen sich teilweise sehr intensiv auf dynamische Elemente des Fehlerstrings
						if(faultString.matches("illegal character \'.\' at \\w+ \\d+ of http.*")) {
							incrementStatisticsException(26);
							return true;
						} else if(faultString.matches("invalid character reference at line \\d+ of http.*")) {
							incrementStatisticsException(27);
							return true;
						}
				}
			} else if("STAR:Not Authorized".equals(faultCode)) {
				switch(faultString) {
					case "Unable to process the request.":
						incrementStatisticsException(4);
						return true;
					case "DTD encountered in SOAP context at offset 2 of http://127.0.0.1:9018/MCSCertService/MCSCertService":
						incrementStatisticsException(5);
						return true;
					case "http://127.0.0.1:9018/MCSCertService: cvc-wildcard 2: unrecognized element html/MCSCertService":
						incrementStatisticsException(9);
						return true;
					case "Failed to process response headers/MCSCertService":
						incrementStatisticsException(18);
						return true;
					case "Failed to establish a backside connection/MCSCertService":
						incrementStatisticsException(23);
						return true;
					default:
						// Die nachfolgenden Fehlerbeschreibungen beziehen sich teilweise sehr intensiv auf dynamische Elemente des Fehlerstrings
						if(faultString.matches("illegal character \'.\' at \\w+ \\d+ of http.*")) {
							incrementStatisticsException(27);
							return true;
						}
				}
			} else if("soapenv:Client.Validation".equals(faultCode) || "s:Client.Validation".equals(faultCode)) {
				if (faultString.contains("Error occurred while getting DataBase Connection")) {
					incrementStatisticsException(14);
					return true;
				} else if ("WSL token IP and client IP do not match".equalsIgnoreCase(faultString)) {
					incrementStatisticsException(19);
					return true;
				}
			} else if("soapenv:Server.Unspecified".equals(faultCode)) {
				// endsWith lets any leading text, such as a variable prefix, come before the known
				// message.
				if(faultString.endsWith("Unable to process the request")) {
					incrementStatisticsException(17);
					return true;
				} else if(faultString.endsWith("Error encountered while registering PK Map is NULL")) {
					incrementStatisticsException(17);
					return true;
				}
			} else if("soapenv:Server".equals(faultCode)) {
				if(faultString.endsWith("Error encountered while registering PK Map is NULL")) {
					incrementStatisticsException(24);
					return true;
				}
			}
		}
		// Reached for unknown code/string pairs as well as for non-SOAP throwables.
		return false;
	}
	
	/**
	 * Liefer den Fordstar Trust-Store für QA2. Beim ersten Zugriff wird er geladen.
	 */
	protected KeyStore getFordstarQA2TrustStore() throws FordstarException {
		// Same lazy loading as getFordstarTrustStore, but from the QA2 resource and into the
		// separate QA2 field, under the same alias.
		if(fordstarQa2TrustStore == null) {
			String resourcePath = "/res/service/manufacturer/ford/fordstar/" + FORDSTAR_QA2_TRUSTSTORE;
			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				trustStore.load(null, "".toCharArray());
			    CertificateFactory cf = CertificateFactory.getInstance("X.509");
			    Collection<?> c;
			    try (InputStream in = Utils.getResourceAsStream(resourcePath)) {
			    	c = cf.generateCertificates(in);
			    }
			    Iterator<?> i = c.iterator();
			    if(!i.hasNext()) {
			    	throw new FordstarException("Der TrustStore '" + resourcePath + "' enthielt kein Zertifikat");
			    }
		    	X509Certificate cert509=(X509Certificate)i.next();
		    	trustStore.setCertificateEntry(FordstarTrustStoreAlias, cert509);
		    	fordstarQa2TrustStore = trustStore;
			} catch (KeyStoreException e) {
				throw new FordstarException("Fehler während des Einlades des Truststores für des QA2-Server von Fordstar", e);
			} catch (NoSuchAlgorithmException e) {
				throw new FordstarException("Fehler während des Einlades des Truststores für des QA2-Server von Fordstar", e);
			} catch (CertificateException e) {
				throw new FordstarException("Fehler während des Einlades des Truststores für des QA2-Server von Fordstar", e);
			} catch (IOException e) {
				throw new FordstarException("Fehler während des Einlades des Truststores für des QA2-Server von Fordstar", e);
			}
		}
		return fordstarQa2TrustStore;
	}
	
	/**
	 * Per-instance cache of one JAXBContext and one marshaller per payload class, because creating
	 * a context is costly; the cached marshaller is reused and reconfigured on every call.
	 */
	private Map<Class<?>, JAXBData> jaxbDataMap = new HashMap<Class<?>, JAXBData>();
	
	/**
	 * Marshals the payload as an element rootName in the STAR 5 namespace into a new temp file in
	 * the DMS temp directory and returns that file; the caller owns the file and must delete it.
	 */
	protected <T> File marshall(T payload, String rootName, String charset) throws IOException, JAXBException {
		if(charset == null) {
			charset = Charset.defaultCharset().name();
		}
		OutputStreamWriter out = null;
		File file = null;
		boolean marshalled = false;
		try {
			// If creating the temp file fails, file stays null and the finally block has nothing
			// to delete.
			file = File.createTempFile("ford", ".xml", fordService.getServerContext().getDmsEngine().getDmsTmpPath());
			out = new OutputStreamWriter(new FileOutputStream(file), charset);
			JAXBData jaxbData = createJAXBData(payload.getClass());
			Marshaller marshaller = jaxbData.getMarshaller();
			// The XML declaration is set to the same charset as the writer so that the text and
			// its declared encoding agree; a null charset falls back to the platform default
			// above.
			marshaller.setProperty(Marshaller.JAXB_ENCODING, charset);
			marshaller.marshal(
					new JAXBElement<T>(
							new QName("http://www.starstandard.org/STAR/5", rootName), 
							(Class<T>)payload.getClass(), 
							payload),
					out);
			marshalled = true;
		} finally {
			if(out != null) {
				try { out.flush(); } catch(IOException e) { }
				try { out.close(); } catch(IOException e) { }
			}
			if(!marshalled && file != null) {
				file.delete();
			}
		}
		return file;
	}

	/**
	 * Same marshalling as marshall, but into memory: the XML is built as a String and returned as
	 * UTF-8 bytes, matching the UTF-8 declaration.
	 */
	protected <T> byte[] marshallToByteArray(T payload, String rootName) throws IOException, JAXBException {
		StringWriter writer = new StringWriter();
		JAXBData jaxbData = createJAXBData(payload.getClass());
		Marshaller marshaller = jaxbData.getMarshaller();
		marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		marshaller.marshal(
				new JAXBElement<T>(
						new QName("http://www.starstandard.org/STAR/5", rootName), 
						(Class<T>)payload.getClass(), 
						payload),
				writer);
		return writer.toString().getBytes("UTF-8");
	}
	
	/**
	 * Overload without a process id; 0 leaves the process id out of the metadata.
	 */
	protected void saveLastLog(int companyCode, String description, String... tags) {
		saveLastLog(companyCode, 0, description, tags);
	}
	
	/**
	 * Speichert die Tracelogs
	 */
	protected void saveLastLog(int companyCode, int processId, String description, String... tags) {
		// Both logs are read before clearLastLog, so they are captured before being cleared; each
		// one that is non-empty becomes its own trace file.
		String lastOutputLog = getLastOutputLog();
		String lastInputLog = getLastInputLog();
		clearLastLog();
		if(Utils.ensureNotEmpty(lastOutputLog)) {
			saveDatabaseTraceFile(lastOutputLog, Metadata.Direction.Outgoing, companyCode, processId, description, tags);
		}
		if(Utils.ensureNotEmpty(lastInputLog)) {
			saveDatabaseTraceFile(lastInputLog, Metadata.Direction.Incoming, companyCode, processId, description, tags);
		}
	}
	
	/**
	 * Speichere die Tracefiles in der Datenbank
	 */
	private void saveDatabaseTraceFile(String tracelog, Metadata.Direction direction, int companyCode, int processId, String description, String... tags) {
		// Creates a file and metadata builder per call and writes one trace file; an empty
		// tracelog writes nothing, and a DatabaseFileException is only logged.
		DatabaseFileBuilder databaseFileBuilder = databaseFileServer.createDatabaseFileBuilder();
		MetadataBuilder metadataBuilder = databaseFileServer.createMetadataBuilder();
		try {
			if(Utils.ensureNotEmpty(tracelog)) {
				// init() puts both new builders into their start state before any field is set.
				databaseFileBuilder.init();
				metadataBuilder.init();
				metadataBuilder
					.setDirection(direction)
					.isTraceFile()
					.withDescription(description);
				for(String tag:tags) {
					metadataBuilder.addTag(tag);
				}
				if(processId>0) {
					metadataBuilder.setProcessId(processId);
				}
				// Incoming gives "soapResponse.xml"; every other direction gives
				// "soapRequest.xml".
				String virtualFileName = "soap" + ((direction == Metadata.Direction.Incoming) ? "Response" : "Request") + ".xml";
				// getBytes() without an argument uses the platform default charset; the byte
				// length is passed on as the size because the data comes from a stream.
				byte[] outBytes = tracelog.getBytes();
				databaseFileBuilder
					.from(new ByteArrayInputStream(outBytes))
					.setSize(outBytes.length)
					.setName(virtualFileName)
					.setCompanyCode(companyCode)
					.setMediaType("text/xml")
					.autoDeleteIn(Duration.ofDays(databaseFileServer.getTracefilesKeepDays()))
					.withMetadata(metadataBuilder.build())
					.build();
			}
		} catch (DatabaseFileException e) {
			logger.error("Fehler bei der Erzeugung der Datenbank-Datei", e);
		}
	}
	
	/**
	 * Copies a marshalled file into targetDirectory for inspection, only when debugging is enabled
	 * and the file is not null; the directory is created if missing, and copy errors are logged,
	 * not thrown.
	 */
	protected void debug(File file, File targetDirectory, String method, String direction) {
		if(!fordService.isDebuggingEnabled()) {
			return;
		}
		if(file == null) {
			return;
		}
		targetDirectory.mkdirs();
		// The name is built from method and direction with an upper-case first letter, plus
		// ".xml", e.g. "claimSubmit" and "out" give "ClaimSubmit" and "Out".
		String debugFilename = Utils.createDebugFilename(new String[] {Utils.toUpperCaseFirstLetter(method), Utils.toUpperCaseFirstLetter(direction)}) + ".xml";
		File dstFile = new File(targetDirectory, debugFilename);
		try {
			FileUtils.copy(file, dstFile);
		} catch(IOException e) {
			logger.error("Fehler während dem Backup von '" + file.getAbsolutePath() + "' nach '" + dstFile.getAbsolutePath() + "'", e);
		}
	}
	
	/**
	 * Returns the cached context and marshaller for the class, creating and storing them on the
	 * first request.
	 */
	private JAXBData createJAXBData(Class<?> clazz) throws JAXBException {
		JAXBData data = jaxbDataMap.get(clazz);
		if(data == null) {
			JAXBContext jaxb = JAXBContext.newInstance(clazz);
			Marshaller marshaller = jaxb.createMarshaller();
			// Formatted output is set once at creation; encoding is set by the callers on each use
			// because it can differ between calls.
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			data = new JAXBData(jaxb, marshaller);
			jaxbDataMap.put(clazz, data);
		}
		return data;
	}

}
