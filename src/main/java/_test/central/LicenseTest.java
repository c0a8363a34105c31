/*
 * Manual check against the development license service. It reads the local test license, fetches a
 * bearer token from the development authorisation endpoint, and asks the SOAP license service
 * whether a newer license exists for a fixed host id. main must run first, because licenseTest
 * uses the static requester that main assigns. A license in the reply is Base64-decoded, parsed
 * and written over the local test license file; otherwise a message is printed. Service, encoding,
 * license and I/O errors are only printed, while a missing local license ends in RuntimeException.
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

public class LicenseTest {

	/**
	 * Relative path, resolved against the working directory; it is read at the start and
	 * overwritten when a new license arrives.
	 */
	public static final String licensePath = "resources/internal/bravania_test.lic";
	/**
	 * Assigned in main; calling licenseTest earlier throws NullPointerException at the token
	 * request.
	 */
	private static BearerTokenRequestorImpl requester  = null;
	public static void main(String[] args) throws LicenseException, IOException, BearerTokenException {
		
		requester = new BearerTokenRequestorImpl("https://apidev.central-api.example", licensePath);
		licenseTest();
	}

	public static void licenseTest() throws BearerTokenException {
		LicenseKeyFactory keyFactory = new LicenseTestKeyFactory();
		LicenseV2 license = readLocalLicense(keyFactory);
		// readLocalLicense prints any read or parse failure and returns null, so null is the only
		// failure signal.
		if (license == null) {
			throw new RuntimeException("Ich brauche hier eine existierende Lizenz");
		}

		License licenseWSClient = new License();
		LicenseService licenseService = licenseWSClient.getCentralServerLicenseServiceDev();
		
		
		// False keeps the host name check of the server certificate enabled; GZIP interceptors are
		// added next for both directions.
		Client client = configureSOAPClientWitInternalTrustManager(licenseService, false);
		client.getInInterceptors().add(new GZIPInInterceptor());
		client.getOutInterceptors().add(new GZIPOutInterceptor());

		
		// The token is placed in PROTOCOL_HEADERS, so SOAP calls through this client carry it as
		// an HTTP Authorization header.
		BearerToken token = requester.requestBearerToken();
		Map<String, List<String>> headers = new HashMap<String,List<String>>();
		headers.put("Authorization", Arrays.asList("Bearer " + token.getToken()));
		client.getRequestContext().put(Message.PROTOCOL_HEADERS, headers);
		
    	ObjectFactory of = new ObjectFactory();
    	RequestLicenseRequest request = of.createRequestLicenseRequest();
		
    	request.setLicenseVersion(2);
		// The host id is a fixed value rather than the one in the local license, while the date
		// and version below still come from the local file.
		request.setHostId("SDC5F-DLKJ1-V6PII");
		System.out.println("Habe eine eingelesene Lizenz. Letztes Export-Datum:" + license.getGeneratedOn());
		request.setLocalLicenseGeneratedOn(license.getGeneratedOn());
		request.setLocalLicenseVersion(license.getLicenseVersion());
		try {
			RequestLicenseResponse response = licenseService.requestLicense(request);

			String licenseB64 = response.getLicense();
			// A null license in the reply means the server delivered nothing new, and the local
			// file is left alone.
			if (licenseB64 != null) {
				System.out.println("Es gibt eine neue Lizenz! Lizenz einspielen...");
		
				String externalForm = new String(Base64.decodeBase64(response.getLicense()), "UTF-8");
				System.out.println(externalForm);
		
				// Parsing happens before any write, so a reply that fails to parse throws
				// LicenseException and the existing file stays intact.
				AbstractLicense lic = LicenseLoader.fromExternalForm(externalForm, keyFactory);
                // Only versions 1 and 2 are stored; others raise an IOException, which the catch
                // below prints.
                if (lic.getLicenseVersion() == 1 || lic.getLicenseVersion() == 2) {
    				FileWriter out = new FileWriter(licensePath);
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
	 * Sets the SSLUtils trust managers on the CXF HTTP conduit, creating TLS parameters when none
	 * exist.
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
			// readLine removes line terminators; appending "\n" rebuilds the text with uniform
			// line breaks for the loader.
			while ((line = reader.readLine()) != null) {
				buf.append(line).append("\n");
			}
			reader.close();
			
			// A non-V2 license fails the cast with ClassCastException, which is not among the
			// caught exceptions and reaches the caller.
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
