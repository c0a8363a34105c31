/*
 * Manual check against the QA license service for the development system. It reads the local
 * license file, fetches a bearer token from the QA authorisation endpoint, and asks the SOAP
 * license service whether a newer license exists for the license's host id. main must run first,
 * because licenseTest uses the static requester that main assigns. A license in the reply is
 * Base64-decoded, parsed and written over the local license file; otherwise a message is printed.
 * Service, encoding, license and I/O errors are only printed, while a missing local license ends
 * in RuntimeException.
 */
package _test.central;

import _test.LicenseTestKeyFactory;

import de.pridanex.core.central.BearerToken;
import de.pridanex.core.central.BearerTokenException;
import de.pridanex.core.utils.SSLUtils;
import de.pridanex.services.License;
import de.pridanex.services.LicenseService;
import de.pridanex.services.ServiceException;
import de.pridanex.services.license.types.ObjectFactory;
import de.pridanex.services.license.types.RequestLicenseRequest;
import de.pridanex.services.license.types.RequestLicenseResponse;
import de.pridanex.services.types.ServiceFault;
import de.bravania.shared.license.AbstractLicense;
import de.bravania.shared.license.LicenseException;
import de.bravania.shared.license.LicenseKeyFactory;
import de.bravania.shared.license.LicenseLoader;
import de.bravania.shared.license.LicenseV2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.message.Message;
import org.apache.cxf.transport.common.gzip.GZIPInInterceptor;
import org.apache.cxf.transport.common.gzip.GZIPOutInterceptor;
import org.apache.cxf.transport.http.HTTPConduit;

public class CheckNewLicenseForMyDevelopmentsystem {

	/**
	 * Relative path, resolved against the working directory; it is read at the start and
	 * overwritten when the service delivers a new license.
	 */
	public static final String licensePath = "resources/internal/bravania.lic";
	/**
	 * Assigned in main; calling licenseTest before that throws NullPointerException at the token
	 * request.
	 */
	private static BearerTokenRequestorImpl requester  = null;
	public static void main(String[] args) throws LicenseException, IOException, BearerTokenException {
		requester = new BearerTokenRequestorImpl("https://apiqa.central-api.example", licensePath);
		licenseTest();
	}

	/**
	 * Builds the SOAP client, attaches the bearer token as a header, sends the local license's
	 * host id, date and version, and stores any license returned.
	 */
	public static void licenseTest() throws BearerTokenException {
		LicenseKeyFactory keyFactory = new LicenseTestKeyFactory();
		LicenseV2 license = readLocalLicense(keyFactory);
		// readLocalLicense returns null after printing any read or parse failure, so null is the
		// only signal here.
		if (license == null) {
			throw new RuntimeException("Ich brauche hier eine existierende Lizenz");
		}

		License licenseWSClient = new License();
		LicenseService licenseService = licenseWSClient.getCentralServerLicenseServiceQA();
		
		// Passing false keeps the host name check of the server certificate enabled.
		Client client = configureSOAPClientWitInternalTrustManager(licenseService, false);
		// The GZIP interceptors decompress incoming messages and compress outgoing ones.
		client.getInInterceptors().add(new GZIPInInterceptor());
		client.getOutInterceptors().add(new GZIPOutInterceptor());

		
		// The token goes into PROTOCOL_HEADERS of the request context, so it is sent as an HTTP
		// Authorization header with the SOAP calls made through this client.
		BearerToken token = requester.requestBearerToken();
		Map<String, List<String>> headers = new HashMap<String,List<String>>();
		headers.put("Authorization", Arrays.asList("Bearer " + token.getToken()));
		client.getRequestContext().put(Message.PROTOCOL_HEADERS, headers);
		
    	ObjectFactory of = new ObjectFactory();
    	RequestLicenseRequest request = of.createRequestLicenseRequest();
		
    	request.setLicenseVersion(2);
		request.setHostId(license.getHostId());
		System.out.println("Habe eine eingelesene Lizenz. Letztes Export-Datum:" + license.getGeneratedOn());
		// The local license's generation date and version travel with the request; a reply whose
		// license is null is treated as nothing new.
		request.setLocalLicenseGeneratedOn(license.getGeneratedOn());
		request.setLocalLicenseVersion(license.getLicenseVersion());
		try {
			RequestLicenseResponse response = licenseService.requestLicense(request);
			response = licenseService.requestLicense(request);
			String licenseB64 = response.getLicense();
			if (licenseB64 != null) {
				System.out.println("Es gibt eine neue Lizenz! Lizenz einspielen...");
		
				String externalForm = new String(Base64.decodeBase64(response.getLicense()), "UTF-8");
				System.out.println(externalForm);
		
				// The decoded text is parsed before anything is written, so an unreadable reply
				// throws LicenseException and leaves the local file as it was.
				AbstractLicense lic = LicenseLoader.fromExternalForm(externalForm, keyFactory);
                // Only versions 1 and 2 are stored; any other version raises an IOException that
                // the catch below prints.
                if (lic.getLicenseVersion() == 1 || lic.getLicenseVersion() == 2) {
    				FileWriter out = new FileWriter(licensePath);
    				// The re-serialised external form of the parsed license is written, not the
    				// decoded text itself, using FileWriter's default charset.
    				out.write(lic.toExternalForm());
    				out.flush();
    				out.close();
                }
                else {
                	throw new IOException("Unbekannte Lizenzversion: " + lic.getLicenseVersion());
                }
			}
			else {
				System.out.println("Der Server lieferte keine neuen Lizenzdaten.");
			}

		} catch (ServiceException e) {
			e.printStackTrace();
			ServiceFault fault = e.getFaultInfo();
			System.out.println(fault.getFaultCode());
			System.out.println(fault.getFaultDetails());
			System.out.println(fault.getFaultString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (LicenseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Points the CXF HTTP conduit at the SSLUtils trust managers, creating TLS parameters first
	 * when the conduit has none; disableCNCheck true would skip the host name check.
	 */
	private static Client configureSOAPClientWitInternalTrustManager(Object clientProxy, boolean disableCNCheck) {
		Client client = ClientProxy.getClient(clientProxy);
		HTTPConduit http = (HTTPConduit) client.getConduit();
		TLSClientParameters tlsParams = http.getTlsClientParameters();
		
		if (tlsParams == null) {
			tlsParams = new TLSClientParameters();
			http.setTlsClientParameters(tlsParams);
		}
		tlsParams.setTrustManagers(SSLUtils.trustManagers);
		tlsParams.setDisableCNCheck(disableCNCheck);
		
		return client;
	}	
	
	private static LicenseV2 readLocalLicense(LicenseKeyFactory keyFactory) {
		LicenseV2 license = null;
		
		try {
			File licenseFile = new File(licensePath);
			BufferedReader reader = new BufferedReader(new FileReader(licenseFile));
			
			String line = null;
			StringBuilder buf = new StringBuilder();
			// readLine strips line terminators, so each line gets "\n" appended and the loader
			// sees uniform line breaks.
			while ((line = reader.readLine()) != null) {
				buf.append(line).append("\n");
			}
			reader.close();
			
			// Only the checked exceptions below are caught; a ClassCastException for a non-V2
			// license propagates to the caller.
			license = (LicenseV2) LicenseLoader.fromExternalForm(buf.toString(), keyFactory);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (LicenseException e) {
			e.printStackTrace();
		}
	
		return license;
	}
}
