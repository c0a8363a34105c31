/*
 * Strips mustUnderstand attributes from EncryptedHeader elements in the SOAP header after
 * WS-Security has run. It sits in the post-protocol phase, ordered after both WSS4J output
 * interceptors, and edits the SAAJ model of the message. When that model or the header is absent,
 * it returns without changes.
 */
package de.pridanex.core.service.manufacturer.ford.fhdsales;

import java.util.Iterator;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * WSS4J übernimmt beim Verschlüsseln eines SOAP-Headers dessen <code>mustUnderstand</code> auf den
 * erzeugten <code>wsse11:EncryptedHeader</code>. Der WCF-Dienst von FHDS@les weist solche Header als
 * nicht verstanden ab, daher wird das Attribut nach der Verschlüsselung dort wieder entfernt.
 */
public class EncryptedHeaderMustUnderstandFix extends AbstractPhaseInterceptor<SoapMessage> {

	public EncryptedHeaderMustUnderstandFix() {
		super(Phase.POST_PROTOCOL);
		// Both the plain and the policy-based WSS4J interceptors are named, so this fix runs after
		// whichever of them is in the chain.
		addAfter("org.apache.cxf.ws.security.wss4j.WSS4JOutInterceptor$WSS4JOutInterceptorInternal");
		addAfter("org.apache.cxf.ws.security.wss4j.PolicyBasedWSS4JOutInterceptor$PolicyBasedWSS4JOutInterceptorInternal");
	}

	@Override
	public void handleMessage(SoapMessage message) throws Fault {
		SOAPMessage soapMessage = message.getContent(SOAPMessage.class);
		if (soapMessage == null) {
			return;
		}
		try {
			SOAPHeader header = soapMessage.getSOAPHeader();
			if (header == null) {
				return;
			}
			Iterator<?> children = header.getChildElements();
			while (children.hasNext()) {
				Object child = children.next();
				// Matches on the local name only, so an EncryptedHeader is handled whatever its
				// prefix or namespace.
				if (child instanceof Element && "EncryptedHeader".equals(((Element) child).getLocalName())) {
					Element encryptedHeader = (Element) child;
					NamedNodeMap attributes = encryptedHeader.getAttributes();
					// Walks backwards because removing an attribute shrinks the live NamedNodeMap;
					// a forward loop would skip the attribute that follows each removed one.
					for (int i = attributes.getLength() - 1; i >= 0; i--) {
						Node attribute = attributes.item(i);
						if ("mustUnderstand".equals(attribute.getLocalName())) {
							encryptedHeader.removeAttributeNode((org.w3c.dom.Attr) attribute);
						}
					}
				}
			}
		} catch (SOAPException e) {
			throw new Fault(e);
		}
	}
}
