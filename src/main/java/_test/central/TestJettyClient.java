/*
 * Sends one gzip-compressed JSON POST to a fixed HTTPS endpoint and prints the response body. A
 * request interceptor built from the static token requester adds the bearer token. main must set
 * that requester before genericHelloWorld runs, because the interceptor reads the field when the
 * method builds it. A new HTTP client is built for each call and closed once the response has been
 * read.
 */
package _test.central;

import de.pridanex.central.shared.generic.CentralGenericRequest;
import de.pridanex.core.central.BearerTokenOutInterceptorHttpClient;
import de.pridanex.core.utils.SSLUtils;
import de.fernausoft.commons.crypt.CrypterException;
import de.bravania.shared.license.LicenseException;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.EntityBuilder;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class TestJettyClient {
	/**
	 * Stays null until main assigns it; genericHelloWorld passes this value to the bearer token
	 * interceptor.
	 */
	private static BearerTokenRequestorImpl requester = null;
	
	public static void main(String[] args) throws CrypterException, LicenseException, IOException {
		requester = new BearerTokenRequestorImpl("https://api.example", "resources/internal/bravania_test.lic");
		genericHelloWorld();
	}
	
	public static void genericHelloWorld() {
		CloseableHttpClient httpClient = null;
		HttpPost request = null;
		try {
			System.out.println("Abfrage");
			BearerTokenOutInterceptorHttpClient bearerTokenInterceptor = new BearerTokenOutInterceptorHttpClient(requester);
			request = new HttpPost("https://api.example/generic-receiver");
			request.setHeader("Content-type", "application/json");
			// TLS connections use the SSLContext returned by SSLUtils.getSslContext instead of the
			// JVM default.
			SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(SSLUtils.getSslContext());
			// Connect and socket timeouts are 30000 ms, so 30 s each; the bearer token interceptor
			// is added first among request interceptors.
			httpClient = HttpClients.custom()
			                        .setSSLSocketFactory(sslsf)
			                        .setDefaultRequestConfig(RequestConfig
			                        		.custom().setConnectTimeout(30000)
			                        		.setSocketTimeout(30000).build())
			                        .addInterceptorFirst(bearerTokenInterceptor)
			                        .setRetryHandler(null) // wichtig !!
			                        .build();
			new DefaultHttpRequestRetryHandler(3, false);
		    request.setHeader("Accept", "application/json");
		    CentralGenericRequest requestData = new CentralGenericRequest("HelloWorld", "hello");
		    requestData.put("hello1", true);
		    requestData.put("hello2", "World");
		    // The body is the JSON text from requestData.toString(); gzipCompress makes the entity
		    // send a gzip Content-Encoding header.
		    HttpEntity httpEntity = EntityBuilder.create().setText(requestData.toString())
		    		.setContentType(ContentType.APPLICATION_JSON)
		    		.gzipCompress().build();
		    request.setEntity(httpEntity);
	    	String result = null;
	    	CloseableHttpResponse response = null;
	    	// The nested finally blocks close the client even if closing the response throws.
	    	try {
		    	response = httpClient.execute(request);
		    	// Reads the whole response body into a String before anything is closed.
		    	result = EntityUtils.toString(response.getEntity());
	    	}
	    	finally {
	    		try {
	    			if(response != null) response.close();
	    		}
	    		finally {
	    			httpClient.close();
	    		}
	    	}
	    	// Reached only when execute and toString succeed; otherwise a catch block below prints
	    	// the stack trace.
	    	System.out.println(result);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();		
		} catch (IOException e) {
			e.printStackTrace();		
		}
		// Printed on success and after any handled exception alike.
		System.out.println("Beendet");
	}
	
}
