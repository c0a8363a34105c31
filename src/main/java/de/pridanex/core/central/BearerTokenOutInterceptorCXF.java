/*
 * CXF outgoing interceptor that runs in the PRE_PROTOCOL phase before each SOAP call. It asks the
 * shared requestor for a token, which is cached or renewed there, and writes it into the message's
 * protocol headers as an Authorization Bearer header.
 */
package de.pridanex.core.central;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;

/**
 * Interceptor, welcher einen Bearer-Token bei jedem bevorstehenden SOAP-Call
 * validiert und eine aktuelle Bearer-Authentifizierung mitschickt.
 *
 */
public class BearerTokenOutInterceptorCXF extends AbstractPhaseInterceptor<Message> {

    private BearerTokenRequestor tokenOrganizer;

    public BearerTokenOutInterceptorCXF(BearerTokenRequestor tokenOrganizer) {
        super(Phase.PRE_PROTOCOL);

        this.tokenOrganizer = tokenOrganizer;
    }

    @Override
    public void handleMessage(Message message) throws Fault {
        try {
            final BearerToken token = tokenOrganizer.requestBearerToken();
            // This relies on a header map already being on the message; configureSOAPClient seeds
            // the client's request context with an empty map for this.
            Map<String, List<String>> headers = (Map<String, List<String>>) message.get(Message.PROTOCOL_HEADERS);
            headers.put("Authorization", Collections.singletonList("Bearer " + token.getToken()));
        } catch (BearerTokenException e) {
            throw new Fault(e);
        }
    }

}
