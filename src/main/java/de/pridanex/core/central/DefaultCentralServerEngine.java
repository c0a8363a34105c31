/*
 * Sends generic JSON requests to the central server and prepares SOAP clients for it. Both paths
 * share one bearer token requestor, so HTTP and SOAP calls reuse the same cached token. The typed
 * genericRequest converts its argument to JSON, passes it to the JSON variant and parses the reply
 * into the requested class. The JSON variant builds a fresh HTTP client with the bearer
 * interceptor for each call, posts the wrapped request, checks the status and content type, and
 * unwraps the response. Errors that mean the service is unavailable become CentralServerException;
 * other I/O errors pass through unchanged.
 */
package de.pridanex.core.central;

import de.pridanex.central.shared.generic.CentralGenericException;
import de.pridanex.central.shared.generic.CentralGenericRequest;
import de.pridanex.central.shared.generic.CentralGenericResponse;
import de.pridanex.central.shared.generic.EncapsulateedCentralJSONData;
import de.pridanex.core.ServerContext;
import de.pridanex.core.engine.AbstractServerEngine;
import de.pridanex.core.utils.Utils;
import de.fernausoft.commons.ConnectionProblemType;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.message.Message;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.EntityBuilder;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Default-Implementierung der CentralServerEngine
 *
 */
public class DefaultCentralServerEngine extends AbstractServerEngine implements CentralServerEngine {

    /**
     * Request bodies shorter than 8192 characters are sent as plain text; bodies of 8192
     * characters or more are gzip-compressed. The length counted is in characters, not bytes.
     */
    private static final int GZIP_THRESHOLD = 8192;

    private ServerContext serverContext;
    private BearerTokenRequestor bearerTokenRequestor;

    public DefaultCentralServerEngine(ServerContext serverContext) {
        this.serverContext = serverContext;
        // A single requestor is created per engine, so its cached token is shared by every call
        // that goes through this engine.
        this.bearerTokenRequestor = new BearerTokenRequestorImpl(serverContext);
    }

    @Override
    public String getEngineName() {
        return "CentralServerEngine";
    }

    @Override
    public String getEngineDescription() {
        return "Diese Engine hält Verbindungen zum CentralServer und führt die Authentifizierung durch";
    }

    @Override
    public <E extends EncapsulateedCentralJSONData> E genericRequest(String moduleName, String methodName, EncapsulateedCentralJSONData params, Class<E> responseClass) throws CentralGenericException, CentralServerException, IOException {
        try {
            // The result object is created before the remote call, so a class without an
            // accessible no-argument constructor fails without any network traffic.
            E e = responseClass.newInstance();
            JSONObject response = this.genericRequest(moduleName, methodName, params.toJSON());
            e.parseJSON(response);
            return e;
        } catch (IllegalAccessException | InstantiationException e) {
            throw new CentralServerException("Fehler bei der Instantiierung der generischen Return-Klasse vor dem Call des Remote-Servers", e);
        }
    }

    @Override
    public JSONObject genericRequest(String moduleName, String methodName, JSONObject params) throws CentralGenericException, CentralServerException, IOException {
        try {
            // Interceptor für die Korrekte Absicherung initialisieren
            BearerTokenOutInterceptorHttpClient interceptor = new BearerTokenOutInterceptorHttpClient(bearerTokenRequestor);

            // The client is created per call and closed by try-with-resources. Token errors raised
            // as HttpException in the interceptor reach this code through HttpClient as an
            // IOException.
            try (CloseableHttpClient httpClient = serverContext.getHttpServerEngine().createDefaultHttpClientWithOwnTruststore(Arrays.<HttpRequestInterceptor>asList(interceptor), null)) {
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
                // The request is sent to this property's value with "/generic-receiver" appended.
                url = serverContext.getServerProperties().getProperty("central.server.url");

                HttpPost httpRequest = new HttpPost(url + "/generic-receiver");
                httpRequest.setHeader("Content-type", "application/json");
                httpRequest.setHeader("Accept", "application/json");

                CentralGenericRequest request = CentralGenericRequest.build(moduleName, methodName, params);

                String requestData = request.toString();
                HttpEntity httpEntity = null;
                // Example: a serialized request of 100 characters is sent as a UTF-8 StringEntity,
                // while one of 10000 characters goes through EntityBuilder with gzip compression.
                if (requestData.length() < GZIP_THRESHOLD) {
                    httpEntity = new StringEntity(requestData, "UTF-8");
                } else {
                    httpEntity = EntityBuilder.create().setText(requestData).setContentType(ContentType.APPLICATION_JSON).setContentEncoding("UTF-8").gzipCompress().build();
                }
                httpRequest.setEntity(httpEntity);

                try (CloseableHttpResponse httpResponse = httpClient.execute(httpRequest)) {
                    StatusLine statusLine = httpResponse.getStatusLine();
                    if (statusLine.getStatusCode() != 200) {
                        // The case-insensitive match on the reason phrase gives the friendly "try
                        // again later" message. Any other failure, e.g. 404 "Not Found", gives
                        // "Die Gegenstelle meldete den Status 404. Meldung: Not Found", and the
                        // second sentence is left out when the phrase is empty.
                        if (statusLine.getStatusCode() == 503 && "Service Not Available".equalsIgnoreCase(statusLine.getReasonPhrase())) {
                            throw new CentralServerException("Dienst derzeit nicht verfübar. Bitte versuchen Sie es später erneut.");
                        }

                        String msg = "Die Gegenstelle meldete den Status " + statusLine.getStatusCode();
                        if (Utils.ensureNotEmpty(statusLine.getReasonPhrase())) {
                            msg += ". Meldung: " + statusLine.getReasonPhrase();
                        }

                        throw new CentralServerException(msg);
                    }

                    // Parsing the header keeps only the MIME type, so "application/json;
                    // charset=UTF-8" passes the check below.
                    String contentTypeHeader = httpResponse.getFirstHeader(HttpHeaders.CONTENT_TYPE).getValue();
                    ContentType contentType = ContentType.parse(contentTypeHeader);

                    String result = EntityUtils.toString(httpResponse.getEntity());

                    // The body is read before this check so that an unexpected reply, such as an
                    // HTML error page, can be included in the exception message.
                    if (!contentType.getMimeType().equalsIgnoreCase("application/json")) {
                        throw new CentralServerException("Unbekannter Inhalt vom Central-Server: " + result);
                    }

                    CentralGenericResponse response = CentralGenericResponse.parseFrom(result);
                    return response.getResponse();
                }
            }
        } catch (IOException e) {
            // Connection problems are classified by Utils; only the SERVICE_NOT_AVAILABLE kind is
            // wrapped with the retry message, and every other IOException is rethrown unchanged.
            if (Utils.checkForConnectionProblemSource(e) == ConnectionProblemType.SERVICE_NOT_AVAILABLE) {
                throw new CentralServerException("Dienst derzeit nicht verfübar. Bitte versuchen Sie es später erneut.", e);
            } else {
                throw e;
            }
        } catch (ParseException e) {
            // ParseException from reading the response entity is wrapped with a general
            // communication message.
            throw new CentralServerException("Fehler während der Kommunikation", e);
        }
    }

    @Override
    public Client configureSOAPClient(Object clientProxy) {
        // CXF-Client erzeugen und mit dem Bearer-Interceptor versehen
        Client cxfClient = serverContext.getHttpServerEngine().configureSOAPClientWitInternalTrustManager(clientProxy);
        // Each SOAP call made through this client then carries the shared bearer token.
        cxfClient.getOutInterceptors().add(new BearerTokenOutInterceptorCXF(bearerTokenRequestor));

        // just to add headers:
        Map<String, List<String>> headers = new HashMap<>();
        // The empty header map gives the CXF bearer interceptor a map to put its Authorization
        // entry into.
        cxfClient.getRequestContext().put(Message.PROTOCOL_HEADERS, headers);

        return cxfClient;
    }

}
