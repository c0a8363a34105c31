package de.pridanex.core.service.manufacturer.ford.fordstar;

import java.io.StringWriter;

import javax.xml.soap.SOAPMessage;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.headers.Header;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.MessageUtils;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.log4j.Logger;

/**
 * Protokolliert die SOAP-Nachricht im Klartext: ausgehend vor dem Signieren/Verschlüsseln durch
 * WSS4J, eingehend nach dem Entschlüsseln. Dafür muss die Nachricht als SAAJ-Modell vorliegen
 * (WS-Security aktiv); sonst wird nichts protokolliert.
 */
public class CleartextLogger extends AbstractPhaseInterceptor<SoapMessage> {

	private final Header.Direction direction;

	private final Logger logger;

	/**
	 * @param phase die CXF-Phase, z.B. <code>post-protocol</code>
	 * @param direction die zu protokollierende Richtung
	 * @param logger Ziel der Ausgabe (Level TRACE)
	 */
	public CleartextLogger(String phase, Header.Direction direction, Logger logger) {
		super(phase);
		this.direction = direction;
		this.logger = logger;
		// Ausgehend vor den WSS4J-Interceptoren derselben Phase, die signieren und verschlüsseln
		addBefore("org.apache.cxf.ws.security.wss4j.WSS4JOutInterceptor$WSS4JOutInterceptorInternal");
		addBefore("org.apache.cxf.ws.security.wss4j.PolicyBasedWSS4JOutInterceptor$PolicyBasedWSS4JOutInterceptorInternal");
	}

	@Override
	public void handleMessage(SoapMessage message) throws Fault {
		boolean outbound = MessageUtils.isOutbound(message);
		if ((outbound && direction == Header.Direction.DIRECTION_IN) || (!outbound && direction == Header.Direction.DIRECTION_OUT)) {
			return;
		}
		SOAPMessage soapMessage = message.getContent(SOAPMessage.class);
		if (soapMessage == null) {
			return;
		}
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(soapMessage.getSOAPPart()), new StreamResult(writer));
			log(outbound, writer.toString());
		} catch (TransformerException e) {
			logger.warn("Die SOAP-Nachricht konnte nicht im Klartext protokolliert werden", e);
		}
	}

	/**
	 * Gibt die Klartext-Nachricht aus.
	 */
	protected void log(boolean outbound, String soapMessage) {
		logger.trace((outbound ? "Ausgehende" : "Eingehende") + " SOAP-Nachricht im Klartext:\n" + soapMessage);
	}
}
