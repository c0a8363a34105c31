/*
 * Manual test that gets a bearer token with the test license and posts a generic-receiver request
 * to the QA endpoint. The request wraps a manufacturer FSA query built from fixed test values.
 * CentralGenericRequest.build combines a target name, an operation name and the query's JSON into
 * the request body. The response's content type and body are printed, checked failures are printed
 * and swallowed, and the method ends by printing "Beendet".
 */
package _test.central;

import de.pridanex.central.shared.generic.CentralGenericException;
import de.pridanex.central.shared.generic.CentralGenericRequest;
import de.pridanex.central.shared.generic.manufacturer.ford.FSARequest;
import de.pridanex.core.central.BearerToken;
import de.pridanex.core.central.BearerTokenException;
import de.pridanex.core.utils.SSLUtils;
import de.bravania.shared.license.LicenseException;

import java.io.IOException;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class FordFSATest {
	
	/**
	 * Assigned in main before fsaTest runs.
	 */
	private static BearerTokenRequestorImpl requester  = null;
	public static void main(String[] args) throws LicenseException, IOException {
		requester = new BearerTokenRequestorImpl("https://apidev.central-api.example", "resources/internal/bravania_test.lic");
		fsaTest();
	}
	
	public static void fsaTest() {
		try {
			BearerToken token = requester.requestBearerToken();
			
			HttpPost request = new HttpPost("https://apiqa.central-api.example/generic-receiver");
	        request.setHeader("Content-type", "application/json");
	        
	        SSLConnectionSocketFactory    sslsf = new SSLConnectionSocketFactory(
	        		SSLUtils.getSslContext());

		     // Same TLS context and 30 000 ms connect and socket timeouts as the token request.
		     CloseableHttpClient httpClient = HttpClients.custom()
		            .setSSLSocketFactory(sslsf)
		            .setDefaultRequestConfig(
		        		RequestConfig.custom()
		            	.setConnectTimeout(30*1000)
		            	.setSocketTimeout(30*1000).build()
		            )
		            .build();
	        
	    
	        // The token is sent as an Authorization header built from its raw token string.
	        request.setHeader("Authorization", "Bearer " + token.getToken());

			FSARequest fsaRequest = new FSARequest();

			fsaRequest.setUserId("u-tester");
			fsaRequest.setPaCode("97028");
			fsaRequest.setVin("1FMCU03114KA64057");
			fsaRequest.setEmployeeId(0);
			
	        // StringEntity without a charset encodes with HttpClient's ISO-8859-1 default; the
	        // Content-type header was set by hand above.
	        request.setEntity(new StringEntity(CentralGenericRequest.build("Ford::WebGOASIS", "getFSA", fsaRequest.toJSON()).toString()));
	    
	        String result = null;
	        CloseableHttpResponse response = null;
	        // The body is read into a string before the response is closed, because the entity
	        // stream cannot be read after closing; the nested finally closes the client even if
	        // closing the response throws.
	        try {
	            response = httpClient.execute(request);
	            result = EntityUtils.toString(response.getEntity());
	        }
	        finally {
	            try {
	                if (response != null) response.close();
	            }
	            finally {
	                httpClient.close();
	            }
	        }
	        
	        // The headers are held in the response object in memory, so they can still be read
	        // after close.
	        System.out.println(response.getFirstHeader("Content-Type").getValue());
	        System.out.println(result);
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
		}
		catch (ParseException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (BearerTokenException e) {
			e.printStackTrace();
		}
		catch (CentralGenericException e) {
			e.printStackTrace();
		}
		System.out.println("Beendet");
		
	}
}
