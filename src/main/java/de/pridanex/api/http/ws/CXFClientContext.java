/*
 * Attaches logging interceptors to one CXF client and passes each sent and received message to the
 * current handler as RAW and DECRYPTED events. The first setWSLoggingHandler call registers five
 * interceptors; later calls only swap the handler, which fire reads anew per message, so a
 * replacement applies from the next message on. Outgoing, ClearOutInterceptor logs the SAAJ form
 * if one exists and flags the message, and RawOutInterceptor's close callback logs the sent bytes
 * and adds a DECRYPTED copy only when no flag was set. Incoming, RawInInterceptor caches the raw
 * text on the exchange, and ClearInInterceptor falls back to it when no SAAJ message exists.
 */
package de.pridanex.api.http.ws;

import de.pridanex.api.http.ws.WSLoggingEvent.Chain;
import de.pridanex.api.http.ws.WSLoggingEvent.LogPhase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.xml.soap.SOAPMessage;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.cxf.binding.soap.interceptor.CheckFaultInterceptor;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.helpers.IOUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.io.CacheAndWriteOutputStream;
import org.apache.cxf.io.CachedOutputStream;
import org.apache.cxf.io.CachedOutputStreamCallback;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.apache.log4j.Logger;

/**
 * Ein CXF-Client mit seinem Logging-Handler. Der Handler erhält jede gesendete (OUT) und empfangene (IN)
 * Nachricht so wie übertragen (RAW) und im Klartext (DECRYPTED: vor der Verschlüsselung bzw. nach der
 * Entschlüsselung durch WS-Security; ohne WS-Security gleich RAW). Ein empfangener SOAP-Fault kommt als IN mit
 * {@link WSLoggingEvent#isException()}.
 */
public class CXFClientContext {
	private static final Logger logger = Logger.getLogger(CXFClientContext.class);

	/**
	 * Stored on the exchange, which the fault chain shares, so the fault instance of
	 * ClearInInterceptor can also read the raw text.
	 */
	private static final String RAW_IN_LOG = CXFClientContext.class.getName() + ".rawIn";
	/**
	 * Message flag from ClearOutInterceptor that stops the raw-out callback from sending a second
	 * DECRYPTED event.
	 */
	private static final String CLEAR_OUT_LOGGED = CXFClientContext.class.getName() + ".clearOut";

	private final Client client;
	/**
	 * volatile because fire reads it on message-processing threads without taking the lock that
	 * setWSLoggingHandler holds.
	 */
	private volatile WSLoggingHandler wsLoggingHandler;
	/**
	 * Guarded by the instance lock, so the interceptors are added only once however often the
	 * handler is replaced.
	 */
	private boolean interceptorsAdded = false;

	public CXFClientContext(Client client) {
		this.client = client;
	}

	public Client getClient() {
		return client;
	}

	/**
	 * Setzt den Handler (ersetzt den vorigen); die Interceptoren werden beim ersten Aufruf angemeldet
	 */
	public synchronized void setWSLoggingHandler(WSLoggingHandler handler) {
		this.wsLoggingHandler = handler;
		// Setting null later mutes events through fire's null check but leaves the interceptors
		// installed.
		if (!interceptorsAdded) {
			client.getOutInterceptors().add(new RawOutInterceptor());
			client.getOutInterceptors().add(new ClearOutInterceptor());
			client.getInInterceptors().add(new RawInInterceptor());
			client.getInInterceptors().add(new ClearInInterceptor(false));
			client.getInFaultInterceptors().add(new ClearInInterceptor(true));
			interceptorsAdded = true;
		}
	}

	private void fire(Chain chain, LogPhase logPhase, String log, boolean exception) {
		// Read once into a local so a concurrent replacement cannot change the handler between the
		// null check and the call.
		WSLoggingHandler handler = wsLoggingHandler;
		// A null log, e.g. ClearIn with neither a SAAJ message nor cached raw text, produces no
		// event.
		if (handler != null && log != null) {
			handler.handleWSLoggingEvent(WSLoggingEventImpl.buildEvent(chain, logPhase, log, exception));
		}
	}

	private static Charset getCharset(Message message) {
		String encoding = (String) message.get(Message.ENCODING);
		// Falls back to UTF-8 when the message declares no encoding; an unknown name makes
		// Charset.forName throw.
		return encoding != null ? Charset.forName(encoding) : StandardCharsets.UTF_8;
	}

	/**
	 * @return die SAAJ-Nachricht als Text oder null, wenn es keine gibt (sie entsteht nur bei WS-Security)
	 */
	private static String soapMessageToString(Message message) {
		SOAPMessage soapMessage = message.getContent(SOAPMessage.class);
		if (soapMessage == null) {
			return null;
		}
		try {
			StringWriter writer = new StringWriter();
			// Serializes the DOM of the SOAP part with an identity transformer into a string.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(soapMessage.getSOAPPart()), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			logger.warn("SOAP-Nachricht konnte nicht protokolliert werden", e);
			return null;
		}
	}

	/**
	 * Gesendete Nachricht, wie übertragen; ohne WS-Security zugleich der Klartext
	 */
	private class RawOutInterceptor extends AbstractPhaseInterceptor<Message> {
		RawOutInterceptor() {
			super(Phase.PRE_STREAM);
		}

		@Override
		public void handleMessage(final Message message) throws Fault {
			OutputStream os = message.getContent(OutputStream.class);
			if (os == null) {
				return;
			}
			// Wraps the outgoing stream so bytes still reach the transport while a copy is cached
			// for logging once the stream closes.
			CacheAndWriteOutputStream cos = new CacheAndWriteOutputStream(os);
			message.setContent(OutputStream.class, cos);
			cos.registerCallback(new CachedOutputStreamCallback() {
				@Override
				public void onFlush(CachedOutputStream cached) {
				}

				@Override
				public void onClose(CachedOutputStream cached) {
					try {
						String log = new String(cached.getBytes(), getCharset(message));
						fire(Chain.OUT, LogPhase.RAW, log, false);
						// The callback runs at stream close, after ClearOutInterceptor had its
						// turn; if it found no SAAJ message, no flag exists and the raw text is
						// emitted as DECRYPTED too.
						if (!Boolean.TRUE.equals(message.get(CLEAR_OUT_LOGGED))) {
							fire(Chain.OUT, LogPhase.DECRYPTED, log, false);
						}
					} catch (IOException e) {
						logger.warn("Gesendete SOAP-Nachricht konnte nicht protokolliert werden", e);
					}
				}
			});
		}
	}

	/**
	 * Gesendete Nachricht vor der Verschlüsselung (WS-Security verschlüsselt erst in POST_PROTOCOL)
	 */
	private class ClearOutInterceptor extends AbstractPhaseInterceptor<Message> {
		ClearOutInterceptor() {
			super(Phase.USER_PROTOCOL);
		}

		@Override
		public void handleMessage(Message message) throws Fault {
			String log = soapMessageToString(message);
			if (log != null) {
				message.put(CLEAR_OUT_LOGGED, Boolean.TRUE);
				fire(Chain.OUT, LogPhase.DECRYPTED, log, false);
			}
		}
	}

	/**
	 * Empfangene Nachricht, wie übertragen
	 */
	private class RawInInterceptor extends AbstractPhaseInterceptor<Message> {
		RawInInterceptor() {
			super(Phase.RECEIVE);
		}

		@Override
		public void handleMessage(Message message) throws Fault {
			InputStream is = message.getContent(InputStream.class);
			if (is == null) {
				return;
			}
			try {
				// Reads the whole body into a cache and replaces the content with a fresh stream
				// over it, so later interceptors still see the full message.
				CachedOutputStream cos = new CachedOutputStream();
				IOUtils.copy(is, cos);
				cos.flush();
				is.close();
				message.setContent(InputStream.class, cos.getInputStream());
				String log = new String(cos.getBytes(), getCharset(message));
				cos.close();
				message.getExchange().put(RAW_IN_LOG, log);
				fire(Chain.IN, LogPhase.RAW, log, false);
			} catch (IOException e) {
				// Read failures abort the call as a CXF Fault instead of only being logged.
				throw new Fault(e);
			}
		}
	}

	/**
	 * Empfangene Nachricht nach der Entschlüsselung (WS-Security entschlüsselt in PRE_PROTOCOL), bzw. ein
	 * empfangener Fault
	 */
	private class ClearInInterceptor extends AbstractPhaseInterceptor<Message> {
		private final boolean fault;

		ClearInInterceptor(boolean fault) {
			// The fault instance runs at RECEIVE in the fault chain; the normal instance runs at
			// POST_PROTOCOL.
			super(fault ? Phase.RECEIVE : Phase.POST_PROTOCOL);
			this.fault = fault;
			if (!fault) {
				// ein Fault bricht die Kette dort ab und geht in die Fault-Kette
				addAfter(CheckFaultInterceptor.class.getName());
			}
		}

		@Override
		public void handleMessage(Message message) throws Fault {
			String log = soapMessageToString(message);
			if (log == null) {
				// Without a SAAJ message the cached raw text is used, so the DECRYPTED event
				// equals the RAW one.
				log = (String) message.getExchange().get(RAW_IN_LOG);
			}
			fire(Chain.IN, LogPhase.DECRYPTED, log, fault);
		}
	}
}
