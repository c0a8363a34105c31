/*
 * Obtains and caches a bearer token from an authorisation server, using credentials taken from a
 * license file. The constructor loads the license once, and the nested key factory supplies the
 * public keys for that load from the SSL truststore. requestBearerToken reuses the cached token
 * until it reports that it must be renewed. It then posts the customer number, host id and
 * decrypted secret as JSON to the base URI plus "/auth", and builds a new token from the JSON
 * reply. Each checked failure on that path is rethrown as BearerTokenException, with a message
 * chosen by its cause.
 */
package _test.central;

import de.pridanex.core.central.BearerToken;
import de.pridanex.core.central.BearerTokenException;
import de.pridanex.core.central.BearerTokenRequestor;
import de.pridanex.core.utils.SSLUtils;
import de.fernausoft.commons.JSONUtils;
import de.fernausoft.commons.Utils;
import de.bravania.shared.license.KeyFactoryException;
import de.bravania.shared.license.LicenseException;
import de.bravania.shared.license.LicenseKeyFactory;
import de.bravania.shared.license.LicenseLoader;
import de.bravania.shared.license.LicenseV2;
import de.bravania.shared.utils.Crypter;
import de.bravania.shared.utils.CrypterException;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.time.LocalDateTime;

import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BearerTokenRequestorImpl implements BearerTokenRequestor {
	/**
	 * Base address of the authorisation server; "/auth" is appended on each request, so a trailing
	 * slash here would produce a double slash.
	 */
	private String uri;
	/**
	 * Cached token, null until the first successful request; it is assigned only after every check
	 * on a reply has passed, so a failed renewal leaves the previous token in place.
	 */
	private BearerToken bearerToken;
	/**
	 * Loaded once in the constructor; its customer number, secret and host id make up the
	 * credentials of every token request.
	 */
	private LicenseV2 license;
	
	/**
	 * The loaded license is cast to LicenseV2, so a file holding another license type ends in
	 * ClassCastException rather than LicenseException.
	 */
	public BearerTokenRequestorImpl(String uri, String licensePath) throws LicenseException, IOException {
		this.uri = uri;
		license = (LicenseV2) LicenseLoader.fromFile(new File(licensePath), new BearerTokenRequestorImpl.MyLicenseKeyFactory());
	}
	/**
	 * Returns the cached token while it is fresh; otherwise it performs one HTTP round trip,
	 * validates the reply and replaces the cache before returning.
	 */
	@Override
	public BearerToken requestBearerToken() throws BearerTokenException {
        // The null check comes first so mustBeRenewd is only called on an existing token.
        if ((bearerToken == null) || (bearerToken.mustBeRenewd())) {
        	CloseableHttpClient httpClient = null;
        	CloseableHttpResponse response = null;
            try {
            	// Appending "" turns the customer number into its string form for the JSON body.
            	String customerNumber =  license.getIssuedTo_customerNumber() + "";
            	// The secret is kept encrypted in the license and decrypted only for this request;
            	// a CrypterException becomes the decryption error below.
            	String secret = Crypter.decrypt(license.getSecret(), Charset.forName("UTF-8"));
            	String hostId = license.getHostId();
            	URI uri = new URI(this.uri + "/auth");
            	
            	HttpPost request = new HttpPost(uri);
                request.setHeader("Content-type", "application/json");
                JSONObject requestData = new JSONObject();
                requestData.put("customer-number", customerNumber);
                requestData.put("host-id", hostId);
                requestData.put("secret", secret);
         
                request.setEntity(new StringEntity(requestData.toString(), "UTF-8"));
                
                // The socket factory uses the SSL context from SSLUtils instead of the JVM
                // default, so the server certificate is checked against that context.
                SSLConnectionSocketFactory    sslsf = new SSLConnectionSocketFactory(
                		SSLUtils.getSslContext());

			     // A new client is built for each token request, with 30 000 ms (30*1000) connect
			     // and socket timeouts, and is closed in the finally block.
			     httpClient = HttpClients.custom()
			            .setSSLSocketFactory(sslsf)
			            .setDefaultRequestConfig(
			        		RequestConfig.custom()
			            	.setConnectTimeout(30*1000)
			            	.setSocketTimeout(30*1000).build()
			            )
			            .build();
                
            
                response = httpClient.execute(request);
                
                StatusLine statusLine = response.getStatusLine();
                // Any status other than 200 fails, including other 2xx codes; the reason phrase is
                // added to the message when present.
                if (statusLine.getStatusCode() != 200) {
                	String msg = "Die Gegenstelle meldete den Status " + statusLine.getStatusCode();
                	if (Utils.ensureNotEmpty(statusLine.getReasonPhrase())) {
                		msg += ". Meldung: " + statusLine.getReasonPhrase();
                	}
                	
                	throw new BearerTokenException(msg);
                }
                
                String result = EntityUtils.toString(response.getEntity());
                if (!Utils.ensureNotEmpty(result)) {
                    throw new BearerTokenException("Die Gegenstelle lieferte keinen Token. Bitte Key überprüfen");
                }
                
                JSONObject oAuthResponse = new JSONObject(result);
                // The "error" member is checked before the token fields, so an error reply reports
                // the server's code and description instead of a JSONException for missing fields.
                if (oAuthResponse.has("error")) {
                	throw new BearerTokenException(oAuthResponse.getString("error") + ": " + JSONUtils.getStringOrDefault(oAuthResponse, "error_description", ""));
                }
                // getString and getInt throw JSONException when a member is missing or cannot be
                // converted, which maps to the syntax error message below.
                String tokenType = oAuthResponse.getString("token_type");
                String token = oAuthResponse.getString("access_token");
                int expiresIn = oAuthResponse.getInt("expires_in");
                
                // The comparison ignores case, so "bearer" is accepted too; any other type is
                // rejected.
                if (!tokenType.equalsIgnoreCase("Bearer")) {
                	throw new BearerTokenException("Unbekannter Token-Typ");
                }

                LocalDateTime now = LocalDateTime.now();
                // Example: expires_in 3600 gives expiresAt now+3600 s and renewTime now+2700 s;
                // with expires_in 10 the cast truncates 7.5 to 7 s.
                LocalDateTime expiresAt = now.plusSeconds(expiresIn);
                // renew once three quarters of the token lifetime have passed
                LocalDateTime renewTime = now.plusSeconds((int) (expiresIn * 0.75));
                bearerToken = new BearerToken(token, now, expiresAt, renewTime);
            }
    		catch (org.apache.http.ParseException e) {
    			throw new BearerTokenException("Fehler bei der Auswertung der Serverantwort", e);
    		}
    		catch (JSONException e) {
    			throw new BearerTokenException("Syntaxfehler bei der Serverantwort des oAuth-Servers", e);
    		}
    		catch (URISyntaxException e) {
    			throw new BearerTokenException("Fehler der URL-Syntax des Authorisation-Servers", e);
    		}
    		catch (IOException e) {
    			throw new BearerTokenException("Kommunikationsfehler mit dem Authorisation-Server", e);
    		}
            catch (CrypterException e) {
                throw new BearerTokenException("Fehler beim entschlüsseln des Secrets", e);
            }
            finally {
    			// The response is closed before the client; close errors are swallowed so they
    			// cannot replace an exception already thrown from the try block.
    			if (response != null) try { response.close(); } catch (IOException ex) {}
    			if (httpClient != null) try { httpClient.close(); } catch (IOException ex) {}
    		}
        }
		return bearerToken;
	}
	
	 /**
	  * The key factory serves verification only: asking for a private key always fails, and a
	  * public key is read from the truststore certificate whose alias depends on the license
	  * version.
	  */
	 class MyLicenseKeyFactory implements LicenseKeyFactory {

		@Override
		public PrivateKey getPrivateKey(int licenseVersion) throws KeyFactoryException {
			throw new KeyFactoryException("Der private Schlüssel kann von diesem System nicht erzeugt werden");
		}

		@Override
		public PublicKey getPublicKey(int licenseVersion) throws KeyFactoryException {
			PublicKey publicKey = null;
			String certAlias = null;
			
		    // Version 1 maps to "laa-cert"; every other version, including 0 or negative values,
		    // maps to "lic-cert".
		    switch(licenseVersion) {
		    case 1:
		    	certAlias = "laa-cert";
		    	break;
		    default:
		    	certAlias = "lic-cert";
		    }
		    try {

				KeyStore truststore = SSLUtils.GetTruststore();
				Certificate cert = truststore.getCertificate(certAlias);
				publicKey = cert.getPublicKey();
			}
			catch (KeyStoreException e) {
				// Each of the four checked truststore failures is wrapped unchanged in
				// KeyFactoryException.
				throw new KeyFactoryException(e);
			}
			catch (NoSuchAlgorithmException e) {
				throw new KeyFactoryException(e);
			}
			catch (CertificateException e) {
				throw new KeyFactoryException(e);
			}
			catch (IOException e) {
				throw new KeyFactoryException(e);
			}
		    
		    return publicKey;
		}
	}	
}
