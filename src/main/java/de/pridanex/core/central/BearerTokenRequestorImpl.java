/*
 * Fetches a bearer token from the central server's /auth endpoint and caches it for the
 * requestors' callers. It posts the customer number, host id and license secret as JSON, checks
 * the HTTP status and the OAuth-style reply, and stores a BearerToken with its issue, expiry and
 * renewal times. Later calls reuse the cached token until it reports that it must be renewed.
 * Every failure is reported as a BearerTokenException.
 */
package de.pridanex.core.central;

import de.pridanex.api.license.LicenseException;
import de.pridanex.core.ServerContext;
import de.pridanex.core.utils.Utils;
import de.fernausoft.commons.JSONUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.time.LocalDateTime;

import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementierung des Token-Requestors.
 *
 */
class BearerTokenRequestorImpl implements BearerTokenRequestor {

    private ServerContext serverContext;
    private BearerToken bearerToken;

    public BearerTokenRequestorImpl(ServerContext serverContext) {
        this.serverContext = serverContext;
    }

    /**
     * Synchronized so that concurrent callers share one cached token and at most one fetch runs at
     * a time. If a fetch fails, the previous token field stays unchanged and the exception is
     * thrown instead.
     */
    @Override
    public synchronized BearerToken requestBearerToken() throws BearerTokenException {
        if (bearerToken == null || bearerToken.mustBeRenewd()) {
            CloseableHttpClient httpClient = null;
            CloseableHttpResponse response = null;

            try {
                // Concatenating with the empty string turns the numeric customer number into text.
                String customerNumber = "" + serverContext.getDmsEngine().getDmsDAO().getDmsKdnr();
                String hostId = serverContext.getHostId();
                String secret = serverContext.getLicenseEngine().getCentralServerSecret();

                String url = "https://api.central.example";
                switch (serverContext.getServiceEndpointType()) {
                    case DEV:
                        url = "https://apidev.central.example";
                        break;
                    case QA:
                        url = "https://apiqa.central.example";
                        break;
                    default:
                        url = "https://api.central.example";
                        break;
                }
                url = serverContext.getServerProperties().getProperty("central.server.url");

                URI uri = new URI(url + "/auth");
                HttpPost request = new HttpPost(uri);
                request.setHeader("Content-type", "application/json");

                JSONObject requestData = new JSONObject();
                requestData.put("customer-number", customerNumber);
                requestData.put("host-id", hostId);
                requestData.put("secret", secret);

                request.setEntity(new StringEntity(requestData.toString(), "UTF-8"));

                httpClient = serverContext.getHttpServerEngine().createDefaultHttpClientWithOwnTruststore();
                response = httpClient.execute(request);
                StatusLine statusLine = response.getStatusLine();
                // Any status other than 200 fails at once, with the status line as the message,
                // before the body is read.
                if (statusLine.getStatusCode() != 200) {
                    throw new BearerTokenException(statusLine.toString());
                }

                String result = EntityUtils.toString(response.getEntity());
                if (Utils.ensureNotEmpty(result)) {
                    JSONObject oAuthResponse = new JSONObject(result);

                    // An OAuth error reply becomes an exception such as "invalid_client: bad
                    // secret"; a missing error_description leaves an empty text after the colon.
                    if (oAuthResponse.has("error")) {
                        throw new BearerTokenException(oAuthResponse.getString("error") + ": " + JSONUtils.getStringOrDefault(oAuthResponse, "error_description", ""));
                    }

                    String tokenType = oAuthResponse.getString("token_type");
                    String token = oAuthResponse.getString("access_token");
                    // A missing field or a wrong type in any of these three raises JSONException,
                    // which is mapped below.
                    int expiresIn = oAuthResponse.getInt("expires_in");

                    if (!tokenType.equalsIgnoreCase("Bearer")) {
                        throw new BearerTokenException("Unbekannter Token-Typ");
                    }
                    LocalDateTime now = LocalDateTime.now();
                    LocalDateTime expiresAt = now.plusSeconds(expiresIn);
                    // The renewal point is set at three quarters of the lifetime, truncated to
                    // whole seconds: expires_in 3600 gives renewal after 2700 s, and expires_in 10
                    // gives 7 s.
                    LocalDateTime renewTime = now.plusSeconds((int) (expiresIn * 0.75));

                    bearerToken = new BearerToken(token, now, expiresAt, renewTime);
                } else {
                    throw new BearerTokenException("Die Gegenstelle lieferte keinen Token. Bitte Key überprüfen");
                }
            } catch (ParseException e) {
                throw new BearerTokenException("Fehler bei der Auswertung der Serverantwort", e);
            } catch (JSONException e) {
                throw new BearerTokenException("Syntaxfehler bei der Serverantwort des oAuth-Servers", e);
            } catch (URISyntaxException e) {
                throw new BearerTokenException("Fehler der URL-Syntax des Authorisation-Servers", e);
            } catch (IOException e) {
                throw new BearerTokenException("Kommunikationsfehler mit dem Authorisation-Server", e);
            } catch (LicenseException e) {
                throw new BearerTokenException("Fehler im Zusammenhang mit dem CentralServer-Secret", e);
            } finally {
                // Close failures are ignored so that they do not replace the token result or an
                // exception that is already being thrown.
                if (response != null) {
                    try {
                        response.close();
                    } catch (IOException e) {
                    }
                }
                if (httpClient != null) {
                    try {
                        httpClient.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return bearerToken;
    }

}
