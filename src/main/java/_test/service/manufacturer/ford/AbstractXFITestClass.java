/*
 * Base for test programs that call XFI SOAP ports through CXF. configureClientWithDefaults sets
 * timeouts, Basic credentials and a response interceptor, and stores the client in an instance
 * field. appendTraceLoggingHandler depends on that field, so configureClientWithDefaults must run
 * first. The static helpers write WS-Addressing properties and a site-code SOAP header into a
 * port's request context, and all subclasses share the three object factories.
 */
package _test.service.manufacturer.ford;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.CodeType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.NameType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;

import de.pridanex.core.service.manufacturer.ford.fordstar.RemovePayloadManifestHeaderInterceptor;
import de.pridanex.core.service.manufacturer.ford.xfi.AbstractXFIServiceContext;
import de.pridanex.core.utils.cxf_fork.LoggingInInterceptorFork;
import de.pridanex.core.utils.cxf_fork.LoggingOutInterceptorFork;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;

import org.apache.cxf.binding.soap.SoapHeader;
import org.apache.cxf.configuration.security.AuthorizationPolicy;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.headers.Header;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.apache.cxf.ws.addressing.AddressingProperties;
import org.apache.cxf.ws.addressing.AttributedURIType;
import org.apache.log4j.Logger;

/**
 * Basis der XFI-Testprogramme, die ohne laufenden Server direkt gegen die Testumgebung senden.
 * Objektfabriken und Hilfen zum BOD-Aufbau sind die von {@link AbstractXFIServiceContext}.
 */
public abstract class AbstractXFITestClass {

	/**
	 * This class-level logger is used only for the info line in appendTraceLoggingHandler.
	 * enableDebuglog checks the logger passed in instead.
	 */
	private static Logger logger = Logger.getLogger(AbstractXFITestClass.class);

	/**
	 * Shared, stateless factories, so one static instance of each serves every subclass.
	 */
	protected static final _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ObjectFactory starstandardFactory = new _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.ObjectFactory();

	protected static final _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ObjectFactory oagisObjectFactory = new _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.ObjectFactory();

	protected static final _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.ObjectFactory unqualifiedObjectFactory = new _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.ObjectFactory();

	/** Der zuletzt mit {@link #configureClientWithDefaults(Object, String, String)} eingerichtete Client */
	private Client client;

	/**
	 * This and the next three helpers only delegate, so test BODs are built the same way as in
	 * AbstractXFIServiceContext.
	 */
	protected static IdentifierType createUnqualifiedIdentifier(String value) {
		return AbstractXFIServiceContext.createUnqualifiedIdentifier(value);
	}

	protected static TextType createUnqualifiedText(String value) {
		return AbstractXFIServiceContext.createUnqualifiedText(value);
	}

	protected static CodeType createUnqualifiedCode(String value) {
		return AbstractXFIServiceContext.createUnqualifiedCode(value);
	}

	protected static NameType createUnqualifiedName(String value) {
		return AbstractXFIServiceContext.createUnqualifiedName(value);
	}

	/**
	 * Die Testprogramme senden immer in die Testumgebung.
	 */
	protected String getSystemEnvironmentCode() {
		// Subclasses may override this to target another environment code.
		return "Test";
	}

	/**
	 * Richtet den Client des Ports ein: Timeouts von 90 Sekunden, Entfernen des
	 * PayloadManifest-Headers der Antwort und Basic-Authentifizierung mit Client-ID und -Secret
	 * des Testzugangs.
	 */
	protected Client configureClientWithDefaults(Object port, String clientId, String clientSecret) {
		// The port must be a CXF proxy for this cast-free lookup to work. Each call replaces the
		// stored client, so only the most recently configured one is remembered.
		client = ClientProxy.getClient(port);
		// Every call appends another instance of the interceptor to this client's inbound chain.
		client.getInInterceptors().add(new RemovePayloadManifestHeaderInterceptor());
		HTTPConduit http = (HTTPConduit) client.getConduit();
		HTTPClientPolicy policy = http.getClient();
		// The conduit may not yet have a client policy, so one is created and attached, or the
		// timeouts below would be set on nothing.
		if (policy == null) {
			policy = new HTTPClientPolicy();
			http.setClient(policy);
		}
		// 90 * 1000 = 90000 ms for both connecting and waiting on the response.
		policy.setConnectionTimeout(90 * 1000);
		policy.setReceiveTimeout(90 * 1000);
		AuthorizationPolicy authorization = new AuthorizationPolicy();
		authorization.setUserName(clientId);
		authorization.setPassword(clientSecret);
		http.setAuthorization(authorization);
		return client;
	}

	/**
	 * Protokolliert die SOAP-Nachrichten, sofern TRACE für den Logger aktiv ist.
	 */
	protected static void enableDebuglog(Logger logger, Client client, Service service) {
		// When TRACE is off, neither the CXF logger level nor the interceptors change.
		if (logger.isTraceEnabled()) {
			// The category is built from the service's runtime class, e.g.
			// org.apache.cxf.services.<fully qualified class name>.
			Logger.getLogger("org.apache.cxf.services." + service.getClass().getName()).setLevel(org.apache.log4j.Level.TRACE);
			addLoggingInterceptors(client);
		}
	}

	/**
	 * Protokolliert die SOAP-Nachrichten des zuletzt eingerichteten Clients.
	 */
	protected void appendTraceLoggingHandler(String dealer, String tag) {
		// The stored client is set only by configureClientWithDefaults, so calling this earlier
		// fails here.
		if (client == null) {
			throw new IllegalStateException("Es wurde noch kein Client eingerichtet");
		}
		logger.info("Protokolliere die SOAP-Nachrichten für Händler " + dealer + " (" + tag + ")");
		addLoggingInterceptors(client);
	}

	/**
	 * Adds a pretty-printing inbound and outbound logging interceptor. Each call adds a new pair,
	 * so calling it twice logs every message twice.
	 */
	private static void addLoggingInterceptors(Client client) {
		LoggingInInterceptorFork in = new LoggingInInterceptorFork();
		in.setPrettyLogging(true);
		LoggingOutInterceptorFork out = new LoggingOutInterceptorFork();
		out.setPrettyLogging(true);
		client.getInInterceptors().add(in);
		client.getOutInterceptors().add(out);
	}

	/**
	 * Setzt WS-Addressing <code>To</code> und <code>Action</code>.
	 */
	protected static void reconfigureAdressing(Object port, String to, String action) {
		// A fresh AddressingProperties with only To and Action is put under the JAX-WS addressing
		// key, replacing any earlier one in this port's request context.
		AddressingProperties maps = new AddressingProperties();
		AttributedURIType toType = new AttributedURIType();
		toType.setValue(to);
		maps.setTo(toType);
		AttributedURIType actionType = new AttributedURIType();
		actionType.setValue(action);
		maps.setAction(actionType);
		((BindingProvider) port).getRequestContext().put("javax.xml.ws.addressing.context", maps);
	}

	/**
	 * Setzt den Header <code>fordID:FordDealerIdentity/SiteCode</code> als einzigen SOAP-Header.
	 */
	protected static void appendSiteCodeHeader(Object port, String siteCode) throws SOAPException {
		// Builds FordDealerIdentity containing SiteCode, both in the urn:ford/star/security/v1.0
		// namespace with prefix fordID.
		SOAPFactory sf = SOAPFactory.newInstance();
		SOAPElement identity = sf.createElement(new QName("urn:ford/star/security/v1.0", "FordDealerIdentity", "fordID"));
		SOAPElement code = sf.createElement(new QName("urn:ford/star/security/v1.0", "SiteCode", "fordID"));
		code.setTextContent(siteCode);
		identity.addChildElement(code);
		// The SoapHeader name has no prefix. The prefix written comes from the DOM element built
		// above.
		List<Header> headers = new ArrayList<>();
		headers.add(new SoapHeader(new QName("urn:ford/star/security/v1.0", "FordDealerIdentity"), identity));
		// The client is looked up from the port, not taken from the stored field, so this works
		// without configureClientWithDefaults as long as the port is a CXF proxy.
		ClientProxy.getClient(port).getRequestContext().put(Header.HEADER_LIST, headers);
	}
}
