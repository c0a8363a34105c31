/*
 * CXF SOAP interceptor that drops the payloadManifest header of the STAR transport namespace from
 * a message when it is present. Messages without that header pass through unchanged.
 */
package de.pridanex.core.service.manufacturer.ford.fordstar;

import javax.xml.namespace.QName;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.headers.Header;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.phase.Phase;
import org.apache.log4j.Logger;

public class RemovePayloadManifestHeaderInterceptor extends AbstractSoapInterceptor {
    
    private static final Logger logger = Logger.getLogger(RemovePayloadManifestHeaderInterceptor.class);

    public RemovePayloadManifestHeaderInterceptor() {
        // Runs in the UNMARSHAL phase of the interceptor chain.
        super(Phase.UNMARSHAL);
    }

    @Override
    public void handleMessage(SoapMessage message) throws Fault {
        SoapMessage soapMessage = message;
        
        // Looked up by namespace and local name; only a header matching both is removed.
        Header header = soapMessage
                .getHeader(new QName(
                        "http://www.starstandards.org/webservices/2005/10/transport",
                        "payloadManifest"));

        if (header != null) {

            logger.debug("Entferne den problematischen payloadManifest-Header aus dem SOAP-Header");
            soapMessage.getHeaders().remove(header);
        }
    }

}
