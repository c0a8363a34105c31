/*
 * Serves Ford campaign (FSA) lookups for the DMS through two routes. On start() it registers as
 * the generic message receiver "Ford::FSA" and dispatches three client methods: certificate state,
 * certificate upload, and getFSA. getFSA forwards the query to the central server receiver
 * "Ford::WebGOASIS" and, when an order number is given, writes the outcome into that order through
 * a COBOL program. Separately, the constructor and replaceCertificate load a signing certificate
 * from the key management service into keyStore and set certError. getFsa then uses a lazily built
 * CXF SOAP port that signs each request with WS-Security using that keystore; a certificate upload
 * clears the cached port so the next query rebuilds it with the new keys.
 */
package de.pridanex.core.service.manufacturer.ford.fsa;

import _generated.service.manufacturer.ford.fsa.com.ford.etis.oasis.vinresult.jaws.FSA;
import _generated.service.manufacturer.ford.fsa.com.ford.etis.services.fsa._1_0.FSAArray;
import _generated.service.manufacturer.ford.fsa.com.ford.etis.services.fsa._1_0.FSAService;
import _generated.service.manufacturer.ford.fsa.com.ford.etis.services.fsa._1_0.FSAService_Service;
import _generated.service.manufacturer.ford.fsa.com.ford.etis.services.fsa._1_0.VehicleNotFoundException_Exception;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.api.cobol.CobolParameter;
import de.pridanex.api.cobol.CobolRuntimeException;
import de.pridanex.api.cobol.CobolRuntimeTimoutException;
import de.pridanex.api.cobol.CobolString;
import de.pridanex.api.dms.bean.Firma;
import de.pridanex.api.utils.FileUtils;
import de.pridanex.api.utils.KeyUtils;
import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.central.shared.generic.CentralGenericException;
import de.pridanex.central.shared.generic.manufacturer.ford.FSARequest;
import de.pridanex.central.shared.generic.manufacturer.ford.FSAResponse;
import de.pridanex.core.central.CentralServerException;
import de.pridanex.core.config.ConfigurationChangeEntry;
import de.pridanex.core.config.ConfigurationChangeEvent;
import de.pridanex.core.config.ConfigurationChangeException;
import de.pridanex.core.generic.GenericServlet;
import de.pridanex.core.generic.GenericServletParameter;
import de.pridanex.core.generic.JSONMethodResponse;
import de.pridanex.core.service.DynamicSubService;
import de.pridanex.core.service.ServiceException;
import de.pridanex.core.service.manufacturer.ford.CompanyConfiguration;
import de.pridanex.core.service.manufacturer.ford.FordService;
import de.pridanex.core.service.manufacturer.ford.fordstar.CleartextLogger;
import de.pridanex.core.utils.Utils;
import de.pridanex.core.utils.cxf_fork.LoggingInInterceptorFork;
import de.pridanex.core.utils.cxf_fork.LoggingOutInterceptorFork;
import de.pridanex.shared.security.UserRole;
import de.fernausoft.commons.JSONUtils;
import de.bravania.shared.ErrorCode;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;
import de.bravania.shared.service.manufacturer.ford.ProxyFSARequest;
import de.bravania.shared.service.manufacturer.ford.ProxyFSAResponse;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.stream.XMLStreamException;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.commons.codec.binary.Base64;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.headers.Header;
import org.apache.cxf.ws.security.wss4j.WSS4JOutInterceptor;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * Acts both as a lifecycle sub-service, started and shut down by the owning Ford service, and as a
 * generic servlet for client requests; the SOAP logging helpers come from AbstractWSClient.
 */
public class FSAContext extends AbstractWSClient implements DynamicSubService, GenericServlet{

	private static Logger logger = Logger.getLogger(FSAContext.class);
	
	/**
	 * Width of the "data" parameter handed to the COBOL program; both the joined campaign list and
	 * an error text are placed into a CobolString of this size.
	 */
	private static final int FSAMessageLength = 10_000;

	/**
	 * The one COBOL program called for both success and error results, with the same parameter
	 * layout.
	 */
	private static final String CobolFSAProgram = "001FSAR6.cob";
	
	/**
	 * Alias under which the uploaded key and certificate are stored in the key management service,
	 * and under which loadKeyStore asks for them again.
	 */
	private static final String KeyAlias = "de.pridanex.plugin.ford.fsa";

	/**
	 * Alias of the entry inside the local keystore returned by getKeyStore; getFSAPort also passes
	 * it as the WS-Security "user", so signing uses this entry.
	 */
	static final String LocalKeyStoreAlias = "fsa";
	
	/**
	 * Password of the local key entry, passed to getKeyStore and to keyStore.getKey so that both
	 * refer to the same protection.
	 */
	static final char[] LocalKeyPassword = new char[]{'c', 'h', 'a', 'n', 'g', 'e', '-', 'm', 'e'};
	
	/**
	 * Used only to format the certificate expiry date in the log message of loadKeyStore.
	 */
	private static final SimpleDateFormat df_ddMMyyyy_HHmmss = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	
	/**
	 * Owning service; supplies settings, the server context, the temp directory, company
	 * configurations and the debug flag.
	 */
	private FordService fordService;
	
	/** Das Abfrage-Zertifikat, welches im DMS-Server Keystore importiert wurde */
	private KeyStore keyStore;
	
	/**
	 * Created on first use by getService and kept for the lifetime of this object.
	 */
	private FSAService_Service service;
	/**
	 * Cached signed SOAP port built by getFSAPort; replaceCertificate sets it back to null so that
	 * it is rebuilt with the new keystore.
	 */
	private FSAService fsaPort;
	

	/**
	 * loadKeyStore and getFSAPort use the literal 0 for the same meaning: the certificate is
	 * usable.
	 */
	public static final int CERT_NO_ERROR = 0;
	
	/**
	 * Fehlercodes für das Abfragezertifikat.<br>
	 * 0 = kein Fehler<br>
	 * 1 = Es wurde noch kein Zertifikat geladen<br>
	 * 2 = Es liegt kein Abfragezertifikat vor. Die Abfrage wird nicht durchgeführt<br>
	 * 3 = Das Abfragezertifikat ist abgelaufen<br>
	 * 4 = Zertifikat wurde abgelehnt. Muss erneut registriert werden<br>
	 * 5 = Der private Schlüssel zum FSA-Zertifikat existiert nicht im geladenen Keystore!
	 * 6 = Fehler beim Zugriff auf den Keystore
	 * 7 = Fehler beim Zugriff auf den FSA-Service
	 * 8 = Das Abfrageergebnis war null 
	 */
	private int certError = 1;

	
	/**
	 * Loads the stored certificate right away so certError reflects it from construction on; each
	 * normal return of loadKeyStore sets certError, so the initial value 1 only remains if
	 * loadKeyStore throws.
	 */
	public FSAContext(FordService fordService) {
		this.fordService = fordService;
		
		loadKeyStore();
	}

	
	@Override
	public void start() throws ServiceException {
		// The key "Ford::FSA" must match the one removed in shutdown(), or the receiver stays
		// registered.
		fordService.getServerContext().getGenericMessageReceiverContext().setGenericServerMessageReceiver("Ford::FSA", this);
	}
	
	@Override
	public void shutdown() {
		fordService.getServerContext().getGenericMessageReceiverContext().removeGenericServerMessageReceiver("Ford::FSA");
	}
	
	
	@Override
	public GenericServletResponse genericServletRequest(final String method, final GenericServletParameter parameter) throws GenericException {
		// Only read by the upload and getFSA branches.
		JSONObject params = parameter.getRequestParameter();
		
		ClientSession clientSession = parameter.getClientSession();
		LoginSession loginSession = parameter.getLoginSession();
		
		// Reports only whether a keystore object exists, not certError; an expired certificate or
		// one without a key still shows "certificate-loaded" as true, because loadKeyStore keeps
		// the keystore in those cases.
		if ("getCertificateState".equals(method)) {
			JSONMethodResponse info = new JSONMethodResponse();
			
			info.put("certificate-loaded", keyStore != null);
			
			LocalDateTime lastCertificateUpload = null;
			
			// Written by the upload branch as LocalDateTime.toString(), so LocalDateTime.parse
			// reads it back; an unparseable value is logged and reported as null instead of
			// failing the request.
			String lastClaimStatusStr = fordService.getSettings().getString("fsa.last-certificate-upload");
			
			if (lastClaimStatusStr != null) {
				try {
					lastCertificateUpload = LocalDateTime.parse(lastClaimStatusStr);
				} catch (DateTimeParseException e) {
					logger.warn("Das Datum des letzten Zertifikat-Uploads scheint fehlerhaft zu sein", e);
				}
			}
			
			JSONUtils.putValueOrNull(info, "last-certificate-upload", lastCertificateUpload != null ? lastCertificateUpload.toString() : null);
			
			return info;
			
		} else if ("uploadCertificate".equals(method)) {
			
			// The upload carries the ZIP archive as a Base64 string under "certificate".
			JSONUtils.requireParameterNonNull(params, "certificate");
			
			File zipFile = null;
			String b64File = params.getString("certificate");
			
			try {
				// The ".zip" suffix matters: replaceCertificate rejects files whose name does not
				// end with it. The file is deleted in finally, whether or not the import succeeds.
				zipFile =  File.createTempFile("cert", ".zip", fordService.getServiceContext().getTempDirectory());
				Utils.writeBytesToFile(zipFile, Base64.decodeBase64(b64File));
				replaceCertificate(zipFile);
				// The upload timestamp is stored only after replaceCertificate returns without an
				// exception, so a failed import leaves the previous date in place.
				fordService.getSettings().setString("fsa.last-certificate-upload", LocalDateTime.now().toString());
				
			} catch (IOException e) {
				// Covers both creating or writing the temp file and the IO errors around it;
				// import errors arrive as FSAException instead.
				throw new GenericException("Fehler beim Empfang der ZIP-Datei", e);
				
			} catch (FSAException e) {
				throw new GenericException("Fehler beim Einspielen des Zertifikats", e);
			
			} finally {
				if (zipFile != null) {
					zipFile.delete();
				}
			}
			
			return GenericServletResponse.VOID;
			
		} else if ("getFSA".equals(method)) {
			// Parses the request parameters into a ProxyFSARequest and runs the central-server
			// query for the logged-in employee.
			return proxyFSA(clientSession, loginSession, ProxyFSARequest.parse(params));
			
		} else {
			// Any method name other than the three above is answered with NO_SUCH_METHOD.
			throw new GenericException(ErrorCode.NO_SUCH_METHOD, "Gesuchte Methode nicht gefunden");
		}
	}

	
	@Override
	public void configChange(ConfigurationChangeEvent event, boolean isTest) throws ConfigurationChangeException {
		List<Firma> firmen = fordService.getServerContext().getDmsEngine().getFirmen();
		
		for (Firma f : firmen) {
			event.getConfigurationChangeEntry(f.getFirmenNr(), "company[{company}].fsa.enable").setTestResult(ConfigurationChangeEntry.Result.Ok);
			
			ConfigurationChangeEntry entry = event.getConfigurationChangeEntry(f.getFirmenNr(), "company[{company}].goasis.enable");
			// Example: company 1 switches GOASIS on with an empty dealer number, so the goasis
			// entry gets Error with a message naming company 1; with a dealer number set, or with
			// GOASIS off, the entry gets Ok.
			if (entry.getNewValue().getBoolean()) {
				ConfigurationChangeEntry checkParam = event.getConfigurationChangeEntry(f.getFirmenNr(), "company[{company}].dealer-number");
				
				if (!checkParam.getNewValue().isNotEmpty()) {
					entry.setTestResult(ConfigurationChangeEntry.Result.Error, "GOASIS in Firma "+f.getFirmenNr()+" benötigt die Händlernummer");
					continue;
					
				} else {
					entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
				}
			} else {
				entry.setTestResult(ConfigurationChangeEntry.Result.Ok);
			}
		}
	}

	
	/** Führt die GOASIS-Abfrage durch */
	private ProxyFSAResponse proxyFSA(final ClientSession clientSession, final LoginSession loginSession, ProxyFSARequest proxyRequest) throws GenericException {
		// prüfen, ob GOASIS für die Firma dieses Mitarbeiters aktiviert ist
		CompanyConfiguration companyConfiguration = fordService.findCompanyConfiguration(loginSession.getMitarbeiter().getCompanyCode());
		
		// With GOASIS off, the error is first written into the order, if one was named, so the
		// order shows the reason; only then is the request rejected.
		if (!companyConfiguration.isGoasisEnabled()) {
			// A positive saveToOrder is the order number that receives the result; zero or
			// negative means the caller only wants the response.
			if (proxyRequest.getSaveToOrder() > 0) {
				sendErrorToDMS(companyConfiguration.getFirma().getFirmenNr(), proxyRequest.getSaveToOrder(), proxyRequest.getVin(), "Schnittstelle GOASIS nicht aktiviert");
			}
			throw new GenericException("Für die angegebene Firma "+companyConfiguration.getFirma().getFirmenNr()+" wurde die Schnittstelle 'GOASIS' nicht aktiviert!");
		}
		
		// CDS-ID des Mitarbeiters ermitteln (SuperAdmin erhält einen internen Wert)
		String cdsId = loginSession.getMitarbeiter().getManufacturerFordCDSId();
		
		// The SuperAdmin override runs before the null check, so a SuperAdmin without a CDS-ID in
		// the employee record still gets a query.
		if (loginSession.getUser().getUserRole() == UserRole.SuperAdmin) {
			logger.warn("Setze CDS-ID auf internen Wert für SuperAdmin Abfragen");
			cdsId = "i-cps";
		}
		
		// Without a CDS-ID the central server has no user ID to send, so the request stops here.
		if (cdsId == null) {
			LoggerUtils.error(logger, "[proxyFSA] companyCode:{0}, employeeId:{1}. Die GOASIS Abfrage kann nicht durchgeführt werden, da im Stammsatz dieses Mitarbeiters keine CDS-ID gepflegt wurde", loginSession.getMitarbeiter().getCompanyCode(), loginSession.getMitarbeiter().getId());
			if (proxyRequest.getSaveToOrder() > 0) {
				sendErrorToDMS(companyConfiguration.getFirma().getFirmenNr(), proxyRequest.getSaveToOrder(), proxyRequest.getVin(), "GOASIS konnte nicht durchgeführt werden: Keine CDS-ID im Mitarbeiterstammsatz");
			}
			throw new GenericException("Die Ford CDS-ID wurde im Mitarbeiterstamm noch nicht gepflegt. Diese Angabe ist obligatorisch und muss zuvor eingetragen werden");
		}
		
		// die Abfrage wird durchgeführt
		LoggerUtils.info(logger, "[proxyFSA] companyCode:{0}, employeeId:{1}. Abfrage der VIN {2} auf vorliegende FSAs", loginSession.getMitarbeiter().getCompanyCode(), loginSession.getMitarbeiter().getId(), proxyRequest.getVin());
		
		// The central request carries the VIN, the employee ID, the CDS-ID as user ID and the
		// company's dealer number as PA code.
		FSARequest request = new FSARequest();
		request.setVin(proxyRequest.getVin());
		request.setEmployeeId(loginSession.getMitarbeiter().getId());
		request.setUserId(cdsId);
		request.setPaCode(companyConfiguration.getDealerNumber());
		
		ProxyFSAResponse proxyResponse = new ProxyFSAResponse();
		
		try {
			// Round trip: the request JSON goes to receiver "Ford::WebGOASIS", method "getFSA", on
			// the central server. The reply is parsed into FSAResponse and its JSON is copied into
			// the ProxyFSAResponse, so the client receives the same content.
			FSAResponse response = FSAResponse.parse(fordService.getServerContext().getCentralServerEngine().genericRequest("Ford::WebGOASIS", "getFSA", request.toJSON()));
			proxyResponse.parseJSON(response.toJSON());
		
			// An error reported inside the response is not thrown. It is logged, optionally
			// written into the order, and the response carrying the error is still returned to the
			// client.
			if (response.isError()) {
				LoggerUtils.error(logger, "[proxyFSA] companyCode:{0}, employeeId:{1}. Die Abfrage führe zu einem Fehler. Fehlercode: {2}, Fehlernachricht: {3}", loginSession.getMitarbeiter().getCompanyCode(), loginSession.getMitarbeiter().getId(), response.getErrorCode(), response.getErrorMessage());
				
				if (proxyRequest.getSaveToOrder() > 0) {
					sendErrorToDMS(companyConfiguration.getFirma().getFirmenNr(), proxyRequest.getSaveToOrder(), request.getVin(), response.getErrorMessage());
				}
			
			} else {
				LoggerUtils.info(logger, "[proxyFSA] companyCode:{0}, employeeId:{1}. Die Abfrage ergab {2} Treffer", loginSession.getMitarbeiter().getCompanyCode(), loginSession.getMitarbeiter().getId(), response.getFsaList().size());
				
				if (proxyRequest.getSaveToOrder() > 0) {
					// Runs also for an empty hit list, which produces an "ok" record with an empty
					// data string in the order.
					sendSuccessToDMS(companyConfiguration.getFirma().getFirmenNr(), proxyRequest.getSaveToOrder(), request.getVin(), response.getFsaList());
				}
			
			}
			
			return proxyResponse;
			
		} catch (CentralGenericException e) {
			if (proxyRequest.getSaveToOrder() > 0) {
				sendErrorToDMS(companyConfiguration.getFirma().getFirmenNr(), proxyRequest.getSaveToOrder(), proxyRequest.getVin(), e.getMessage());
			}
			throw new GenericException("Fehler bei der Ausführung der Funktion auf dem Central-Server", e);
			
		} catch (CentralServerException e) {
			if (proxyRequest.getSaveToOrder() > 0) {
				sendErrorToDMS(companyConfiguration.getFirma().getFirmenNr(), proxyRequest.getSaveToOrder(), proxyRequest.getVin(), e.getMessage());
			}
			throw new GenericException("Kommunikationsfehler", e);
			
		} catch (IOException e) {
			if (proxyRequest.getSaveToOrder() > 0) {
				sendErrorToDMS(companyConfiguration.getFirma().getFirmenNr(), proxyRequest.getSaveToOrder(), proxyRequest.getVin(), e.getMessage());
			}
			throw new GenericException("Kommunikationsfehler", e);
			
		} catch (RuntimeException e) {
			if (proxyRequest.getSaveToOrder() > 0) {
				sendErrorToDMS(companyConfiguration.getFirma().getFirmenNr(), proxyRequest.getSaveToOrder(), proxyRequest.getVin(), "Unbekannter Fehler: "+e.getMessage());
			}
			throw new GenericException("Unbekannter Fehler", e);
		}
	}
	
	
	/**
	 * Writes a successful result into an order by calling the COBOL program with type "FO",
	 * company, order, VIN, okstate "ok" and the campaigns as data. COBOL failures are only logged,
	 * so the caller's response to the client is not affected.
	 */
	private void sendSuccessToDMS(int firma, int orderNr, String vin, List<FSAResponse.FSA> list) {
		CobolParameter params = new CobolParameter("typ", "firma", "auftrag", "vin", "okstate", "data");
		
		// Pads the order number to at least five digits: order 42 becomes "00042". A number above
		// 99999 keeps all of its digits, so 123456 stays "123456".
		DecimalFormat f = new DecimalFormat("00000");
		String auftrag = f.format(orderNr);
		
		params.setParameter("typ",	new CobolString(2, "FO"));
        params.setParameter("firma",	""+firma);
        params.setParameter("auftrag",	auftrag);
        // The VIN goes into a 17-character field, the length of a standard VIN.
        params.setParameter("vin",		new CobolString(17, vin));
        
        CobolString fsaString = new CobolString(FSAMessageLength);
        StringBuffer buf = new StringBuffer();
        
        // Each campaign is written as number|text, and campaigns are also separated by '|'. For
        // example, campaigns A1 "Bremse" and B2 "Licht" give "A1|Bremse|B2|Licht", so the reader
        // must take the fields in pairs.
        boolean next = false;
        for (FSAResponse.FSA fsa : list) {
        	if (next) {
                buf.append('|');
            }
            buf.append(fsa.getCampNbr());
            buf.append('|');
            buf.append(fsa.getCampMsgText());
            
            next = true;
        }
        
        fsaString.setString(buf.toString());
        
        params.setParameter("okstate",	"ok");
        params.setParameter("data",		fsaString);
        
        try {
        	// Both exception types are caught and logged only; the 10000L argument is the limit
        	// handed to the COBOL engine for this call.
        	fordService.getServerContext().getDmsEngine().getCobolEngine().callProgram(CobolFSAProgram, params, 10000L);
        } catch (CobolRuntimeTimoutException e) {
        	logger.error("Fehler bei der Ausführung des Programms '"+CobolFSAProgram+"'. Ein Timeout ist aufgetreten! "+e.getLocalizedMessage(), e);
        } catch (CobolRuntimeException e) {
        	logger.error("Fehler bei der Ausführung des Programms '"+CobolFSAProgram+"': "+e.getLocalizedMessage(), e);
        }
	}
	
	
	/**
	 * Counterpart of sendSuccessToDMS with the same parameter layout, but okstate "fe" and the
	 * error text as data.
	 */
	private void sendErrorToDMS(int firma, int orderNr, String vin, String errorMessage) {
		// Exception messages can be null, for example an IOException built without a message; the
		// order then receives "Unbekannter Fehler".
		if (errorMessage == null) {
			errorMessage = "Unbekannter Fehler";
		}
		
		CobolParameter params = new CobolParameter("typ", "firma", "auftrag", "vin", "okstate", "data");
		
		DecimalFormat f = new DecimalFormat("00000");
		String auftrag = f.format(orderNr);
		
		params.setParameter("typ",	new CobolString(2, "FO"));
        params.setParameter("firma",	""+firma);
        params.setParameter("auftrag",	auftrag);
        params.setParameter("vin",		new CobolString(17, vin));
        
        CobolString errorString = new CobolString(FSAMessageLength, errorMessage);
        
        params.setParameter("okstate",	"fe");
        params.setParameter("data",		errorString);
        
        try {
        	fordService.getServerContext().getDmsEngine().getCobolEngine().callProgram(CobolFSAProgram, params, 10000L);
        } catch (CobolRuntimeTimoutException e) {
        	logger.error("Fehler bei der Ausführung des Programms '"+CobolFSAProgram+"'. Ein Timeout ist aufgetreten! "+e.getLocalizedMessage(), e);
        } catch (CobolRuntimeException e) {
        	logger.error("Fehler bei der Ausführung des Programms '"+CobolFSAProgram+"': "+e.getLocalizedMessage(), e);
        }
	}
	
	
	/**
	 * Liest das private Keyfile ('private.key') und das Zertifikat ('certificate.x509') aus dem
	 * übergebenen Verzeichnis und legt beide im globalen Keystore ab.
	 * 
	 * @param path der Pfad zum Verzeichnis, welches die Schlüssel enthält
	 * @return true, falls Schlüssel und Zertifikat gefunden und abgelegt wurden
	 * @throws NoSuchAlgorithmException falls der Algorithmus zum Einlesen der Schlüssel nicht verfügbar ist
	 * @throws InvalidKeySpecException falls es zu einem Fehler beim Einlesen der Schlüssel kommt
	 * @throws IOException falls es zu einem Fehler beim Einlesen der Schlüssel kommt
	 * @throws CertificateException falls das Zertifikat nicht verarbeitet werden kann
	 * @throws KeyStoreException falls es zu einem Fehler kommt, wenn das Zertifikat bzw. der Schlüssel im globalen Keystore abgelegt wird
	 */
	private boolean loadKeyfilesFromPath(final File path) throws NoSuchAlgorithmException, InvalidKeySpecException, IOException, CertificateException, KeyStoreException {
		// Also returns false when the directory does not exist, for example when the extraction
		// produced nothing.
		if (!path.isDirectory()) 
			return false;
		
		File certFile = null;
		File keyFile = null;
		
		// Files are matched by name suffix, so "dealer_certificate.x509" is accepted as well.
		// Subdirectories are not searched, and if several files match, the last one in listFiles
		// order wins.
		for (final File fileEntry : path.listFiles()) {
			if (fileEntry.getName().endsWith("certificate.x509")) {
				logger.trace("Certificate gefunden: " + fileEntry.getAbsolutePath());
				certFile = fileEntry;
				
			} else if (fileEntry.getName().endsWith("private.key")) {
				logger.trace("Private-Key gefunden: " + fileEntry.getAbsolutePath());
				keyFile = fileEntry;
			}
		}
		
		// The certificate and the key are both required; one of them alone stores nothing.
		if ((certFile == null) || (keyFile == null)) {
			return false;
		}
	
		// The key is read as PKCS#8 and the certificate as DER-encoded X.509, matching the file
		// names the search looks for.
		PrivateKey loadedKey 			= KeyUtils.readPrivateKey(keyFile, KeyUtils.Format.PKCS8);
		Certificate loadedCert 	= KeyUtils.readCertificate(certFile, KeyUtils.Format.X509_DER);
		
		// Zertifikat und Schlüssel im globalen Keystore ablegen
		fordService.getServerContext().getKeyManagementService().setKeyEntry(KeyAlias, loadedKey, new Certificate[]{loadedCert});
		
		// At this point the pair has been handed to the key management service; the local keystore
		// and certError are not updated until the caller runs loadKeyStore.
		return true;
	}
	
	
	/**
	 * Ersetzt das Zertifikat durch das aus der übergebenen Datei, falls deren Dateiname
	 * mit <em>.zip</em> endet.
	 * 
	 * @param file das ZIP-Archiv mit Zertifikat und privatem Schlüssel
	 * @throws FSAException falls die Datei fehlt, kein ZIP-Archiv ist oder nicht verarbeitet werden kann
	 */
	public void replaceCertificate(File file) throws FSAException {
		// A null file is rejected before the extension check, which would otherwise fail on
		// getName().
		if (file == null) {
			throw new FSAException("Es wurde keine datei angegeben");
		}
		// The extension check ignores case, so "CERT.ZIP" is accepted.
		if (file.getName().toLowerCase().endsWith(".zip")) {
			// A fixed subdirectory of the service temp directory, removed in finally whatever the
			// outcome.
			File tmpPath = new File(fordService.getServiceContext().getTempDirectory(), "fsacerts");
			
			try {
				FileUtils.extractArchive(file, tmpPath);
				
				// If the archive lacks the certificate or the key, nothing was stored, and the
				// previous keystore and port stay in use.
				if (!loadKeyfilesFromPath(tmpPath)) {
					throw new FSAException("Die übergebene ZIP-Datei enthielt nicht alle nötigen Dateien");
				}
				
				// Reloads from the key management service so that keyStore and certError describe
				// the new entry. Clearing fsaPort makes the next getFsa build a port whose
				// signature uses the new keystore instead of the old one.
				loadKeyStore();
				fsaPort = null;
				
			} catch (IOException e) {
				logger.error("Beim Entpacken kam es zu einem Fehler: "+e.getLocalizedMessage(), e);
				throw new FSAException("Das ZIP-Archiv konnte nicht entpackt werden");
				
			} catch (NoSuchAlgorithmException e) {
				logger.error("Beim Importieren des Zertifikats oder des privaten Schlüssels trat ein Fehler auf: "+e.getLocalizedMessage(), e);
				throw new FSAException("Fehler beim importieren der Daten: "+e.getLocalizedMessage());
				
			} catch (InvalidKeySpecException e) {
				logger.error("Beim Importieren des Zertifikats oder des privaten Schlüssels trat ein Fehler auf: "+e.getLocalizedMessage(), e);
				throw new FSAException("Fehler beim importieren der Daten: "+e.getLocalizedMessage());
				
			} catch (CertificateException e) {
				logger.error("Beim Importieren des Zertifikats oder des privaten Schlüssels trat ein Fehler auf: "+e.getLocalizedMessage(), e);
				throw new FSAException("Fehler beim importieren der Daten: "+e.getLocalizedMessage());
				
			} catch (KeyStoreException e) {
				logger.error("Beim Importieren der Keys in den globalen Keystore kam es zu einem Fehler: "+e.getLocalizedMessage(), e);
				throw new FSAException("Fehler beim importieren der Daten: "+e.getLocalizedMessage());
				
			} catch (Exception e) {
				logger.error("Unbekannter Fehler während der Verarbeitung der Uploaddatei: "+e.getLocalizedMessage(), e);
				throw new FSAException("Unbekannter Fehler während der Verarbeitung der Daten: "+e.getLocalizedMessage());
				
			} finally {
				// The extracted key files are removed from disk on success and on failure.
				FileUtils.delete(tmpPath);
			}
			
		} else  {
			throw new FSAException("Die übergebene Datei ist kein ZIP-Archiv");
		}
	}
	
	/**
	 * Lazily creates the generated JAX-WS service; getFSAPort and enableDebuglog both use the same
	 * instance.
	 */
	private FSAService_Service getService() {
		if (service == null) {
			service = new FSAService_Service();
		}
		
		return service;
	}
	
	/**
	 * Asks the key management service for the KeyAlias entry as a keystore holding it under
	 * LocalKeyStoreAlias, then sets certError: 2 if no keystore came back, 3 if expired, 5 if the
	 * key is missing, 6 on keystore access errors, and 0 if usable.
	 */
	private void loadKeyStore() {
		keyStore = fordService.getServerContext().getKeyManagementService().getKeyStore(KeyAlias, null, LocalKeyStoreAlias, LocalKeyPassword);
		
		if (keyStore != null) {
			// Gültigkeit prüfen
			try {
				X509Certificate cert = (X509Certificate)keyStore.getCertificate(LocalKeyStoreAlias);
				
				Date notAfter = cert.getNotAfter();
				// Only expiry is checked: a notAfter before the current time gives code 3, while
				// the start of validity is not tested.
				if (notAfter.before(new Date())) {
					logger.warn("Das FSA-Zertifikat ist abgelaufen!");
					certError = 3;
					return;
				}
				
				// The certificate alone is not enough; signing needs the private key under the
				// same alias and password.
				Key key = keyStore.getKey(LocalKeyStoreAlias, LocalKeyPassword);
				if (key == null) {
					logger.error("Der private Schlüssel zum FSA-Zertifikat existiert nicht im geladenen Keystore!");
					certError = 5;
					return ;
				}
				
				// Only this path enables queries, because getFSAPort refuses to build a port
				// unless certError is 0.
				certError = 0;
				logger.info("Das FSA-Zertifikat wurde geladen und hat eine Gültigkeit bis " + df_ddMMyyyy_HHmmss.format(notAfter));
				
			} catch (KeyStoreException e) {
				logger.error("Fehler beim Zugriff auf den Keystore: "+e.getLocalizedMessage());
				certError = 6;
				return;
				
			} catch (UnrecoverableKeyException e) {
				logger.error("Fehler beim Zugriff auf den Keystore: "+e.getLocalizedMessage());
				certError = 6;
				return;
				
			} catch (NoSuchAlgorithmException e) {
				logger.error("Fehler beim Zugriff auf den Keystore: "+e.getLocalizedMessage());
				certError = 6;
				return;
			}
		
		} else {
			logger.warn("Es wurde kein Zertifikat für die FSA-Abfrage gefunden. Es können keine FSA-Abfragen durchgeführt werden.");
			certError = 2;
		}
	}
	
	/**
	 * Liefert den WebService-Port für die FSA-Abfrage.
	 * 
	 * @throws FSAException falls kein gültiges Zertifikat vorliegt
	 */
	private FSAService getFSAPort() throws FSAException {
		// Once built, the port is reused and certError is not checked again until
		// replaceCertificate clears fsaPort.
		if (fsaPort == null) {
			// soll die Abfrage durchgeführt werden?
			if (certError != 0) {
				// The exception carries the current certError code, so the caller can tell "no
				// certificate" (2) from "expired" (3) and the other codes.
				throw new FSAException(certError, "Die Abfrage kann nicht durchgeführt werden");
			}
			
			
			// The system property pridanex.ford.fsa.url, if set, replaces the endpoint address
			// from the WSDL for this port.
			fsaPort = getService().getFSAServicePort();
			// Adresse des FSA-Dienstes: -Dpridanex.ford.fsa.url, sonst die der WSDL
			if (System.getProperty("pridanex.ford.fsa.url") != null)
				((javax.xml.ws.BindingProvider) fsaPort).getRequestContext().put(javax.xml.ws.BindingProvider.ENDPOINT_ADDRESS_PROPERTY, System.getProperty("pridanex.ford.fsa.url"));
	        Client client = ClientProxy.getClient(fsaPort);
	        enableLog(client);
	        Endpoint cxfEndpoint = client.getEndpoint();
	        
	        // WSS4J outgoing settings: "Signature" signs each request, "user" selects the
	        // LocalKeyStoreAlias entry, and DirectReference adds the certificate as a binary
	        // security token that the signature references.
	        Map<String, Object> outProps = new HashMap<String, Object>();
	        outProps.put("action", "Signature");
	        outProps.put("user", LocalKeyStoreAlias);
	        outProps.put("signatureKeyIdentifier", "DirectReference");
	        
	        // WSS4J asks this callback class for the password of the signing key.
	        outProps.put("passwordCallbackClass",	ClientPasswordCallback.class.getName());
	        
	        // --------------------------------------------------------------
	        // keystore per config liefern - welches bereits geladen wurde
	        FSAMerlin.setMemoryKeyStore(keyStore);
	        // The crypto provider is FSAMerlin, which was given the already loaded keystore
	        // through the static setter just above, so no keystore file is read. The setter must
	        // run before the interceptor signs a message.
	        Properties sigProps = new Properties();
	        sigProps.put("org.apache.ws.security.crypto.provider", FSAMerlin.class.getName());
	        // --------------------------------------------------------------
	        
	        outProps.put("cryptoProperties", sigProps);
	        // signaturePropRefId tells WSS4J to take the crypto settings from the Properties
	        // object stored under "cryptoProperties" in outProps.
	        outProps.put("signaturePropRefId", "cryptoProperties");
	        
	        WSS4JOutInterceptor wssOut = new WSS4JOutInterceptor(outProps);
	        
	        // The signing interceptor is attached to the endpoint once, when the port is built; a
	        // rebuilt port gets a new one.
	        cxfEndpoint.getOutInterceptors().add(wssOut);
	        
	        // SOAP tracing is added only in debug mode, and enableDebuglog additionally requires
	        // TRACE on the logger.
	        if (fordService.isDebuggingEnabled()) {
	        	enableDebuglog(logger, client, service, true);
	        }
			
			
		}
		
		return fsaPort;
	}
	
	/**
	 * Hilfsfunktion, um das SOAP-Tracing zu aktivieren.
	 * 
	 * @param logger ein Apache log4j-Logger
	 * @param client ein CXF-Client, der im Debugmodus laufen soll
	 * @param serviceClass das CXF-Service, welches die Endpoints anbietet
	 * @param withCleartext falls auch die Klartext-Soap-Nachricht ausgegeben werden soll
	 */
	protected static void enableDebuglog(Logger logger, Client client, Service serviceClass, boolean withCleartext) {
		// Without TRACE on the given logger, this method changes nothing.
		if (logger.isTraceEnabled()) {
			// Raises the CXF service logger, named after the class of the given service object, to
			// TRACE.
			Logger apacheLogger = Logger.getLogger("org.apache.cxf.services."+serviceClass.getClass().getName());
			apacheLogger.setLevel(Level.TRACE);
			
			LoggingInInterceptorFork loggingInInterceptor = new LoggingInInterceptorFork();
			loggingInInterceptor.setPrettyLogging(true);
			
			LoggingOutInterceptorFork loggingOutInterceptor = new LoggingOutInterceptorFork();
			loggingOutInterceptor.setPrettyLogging(true);
			
			// Pretty-printing logging interceptors for outgoing and incoming messages.
			client.getOutInterceptors().add(loggingOutInterceptor);
			client.getInInterceptors().add(loggingInInterceptor);
			
			// The cleartext loggers are added on top of the logging interceptors above.
			if (withCleartext) { // soll in Klartext geloggt werden 
				CleartextLogger clearOutputLogger = new CleartextLogger("post-protocol", Header.Direction.DIRECTION_OUT, logger);
				CleartextLogger clearInputLogger = new CleartextLogger("post-protocol", Header.Direction.DIRECTION_IN, logger);
				
				client.getOutInterceptors().add(clearOutputLogger);
				client.getInInterceptors().add(clearInputLogger);
			}
		}
	}

	/**
	 * Liefert die FSA-Informationen für die übergebene VIN.
	 * 
	 * @param vin die VIN des Fahrzeugs
	 * @return die Liste der vorliegenden FSAs
	 * @throws FSAException bei allen Fehlern, die im Zusammenhang zur FSA-Abfrage auftreten können
	 * @throws VehicleNotFoundException_Exception falls das Fahrzeug nicht gefunden wurde
	 */
	public synchronized List<FSA> getFsa(String vin) throws FSAException, VehicleNotFoundException_Exception {
		// synchronized runs one query at a time, so the lazy port setup in getFSAPort (called only
		// from here), the class loader swap and the last-log capture do not overlap.
		logger.info("Abfrage der VIN '"+vin+"' auf vorliegende FSAs");
		
		ClassLoader previousContextClassloader = null;
		
		try {
			// Clears the captured request and response logs of the previous call, so the logs
			// traced in finally belong to this query.
			clearLastLog();
			FSAService service = getFSAPort();
			
			// der ClassLoader aus dem Kontext muss hier gesetzt werden
			previousContextClassloader = Thread.currentThread().getContextClassLoader();
			// During the SOAP call the thread's context class loader is this class's loader;
			// finally puts the old one back.
			Thread.currentThread().setContextClassLoader(FSAContext.class.getClassLoader());
			
			FSAArray array = service.list(vin);
			
			// A missing array or value is treated as an interface error with code 8, not as an
			// empty result.
			if (array == null || array.getValue() == null) {
				logger.error("Ford meldete \"null\" als Resultat der letzten Abfrage. Die ist ein Fehlerverhalten der Schnittstelle und wird mit einem Fehler quittiert");
				throw new FSAException(8, "Das gelieferte Ergebnis war null");					
			}
			
			List<FSA> list = array.getValue();
			
			logger.info("Die Abfrage ergab " + list.size() + " Treffer");
			
			return list;
		} catch (SOAPFaultException e) {
			logger.error("Die Abfrage führte zu einem Fehler", e);
			
			if (e.getMessage().equals("Found element String_1 but could not find matching RPC/Literal part")) {
				throw new FSAException(4, "Das Zertifikat wurde abgelehnt. Bitte die Registrierung erneut durchführen");
				
			} else if (e.getMessage().contains("Unexpected EOF in attribute value")) {
				throw new FSAException(4, "Das Zertifikat wurde abgelehnt. Bitte die Registrierung erneut durchführen");
				
			} else if (e.getCause() != null) {
				// An unresolved host arrives as an XMLStreamException whose message starts with
				// the name of UnknownHostException, so it is recognised by text.
				if ((e.getCause() instanceof XMLStreamException) && e.getCause().getMessage().startsWith("java.net.UnknownHostException")) {
					throw new FSAException(7, "Konnte den Hostnamen nicht auflösen: " + e.getCause().getLocalizedMessage());
					
				} else if (e.getCause() instanceof NoRouteToHostException) {
					throw new FSAException(7, "Verbindungsfehler: " + e.getCause().getLocalizedMessage());
				
				} else if (e.getCause() instanceof ConnectException) {
					throw new FSAException(7, "Verbindungsfehler: " + e.getCause().getLocalizedMessage());
				
				} else {
					throw new FSAException("Fehler während der FSA-Abfrage: " + e.getLocalizedMessage(), e);
				}
			} else {
				throw new FSAException("Fehler während der FSA-Abfrage: " + e.getLocalizedMessage(), e);
			}
			
		} catch (RuntimeException e) {
			logger.error("Die Abfrage führte zu einem Fehler", e);
			throw new FSAException("Fehler während der FSA-Abfrage: " + e.getLocalizedMessage(), e);
			
		} finally {
			if (previousContextClassloader != null) {
				Thread.currentThread().setContextClassLoader(previousContextClassloader);
			}
			
			// Runs on success and on failure, so the captured SOAP traffic is traced either way; a
			// missing log is written as "<empty/>".
			String outputLog = getLastOutputLog();
			String inputLog  = getLastInputLog();
			
			if (outputLog == null) {
				outputLog = "<empty/>";
			}
			if (inputLog == null) {
				inputLog = "<empty/>";
			}
			
			logger.trace(outputLog);
			logger.trace(inputLog);
		}
	}
	
}
