/*
 * HttpClient request interceptor that sets an Authorization Bearer header on each outgoing
 * request, using a token from the shared requestor. Token failures are turned into HttpException,
 * so the request is aborted.
 */
package de.pridanex.core.central;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Interceptor für den HttpClient, welcher eine Bearer-Authentifizierung mitschickt.
 *
 */
public class BearerTokenOutInterceptorHttpClient implements HttpRequestInterceptor {

    private BearerTokenRequestor bearerTokenRequestor;

    public BearerTokenOutInterceptorHttpClient(BearerTokenRequestor bearerTokenRequestor) {
        this.bearerTokenRequestor = bearerTokenRequestor;
    }

    @Override
    public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
        try {
            final BearerToken token = bearerTokenRequestor.requestBearerToken();
            // setHeader replaces any Authorization header that is already on the request rather
            // than adding a second one.
            request.setHeader("Authorization", "Bearer " + token.getToken());
        } catch (BearerTokenException e) {
            throw new HttpException(e.getLocalizedMessage(), e);
        }
    }

}
