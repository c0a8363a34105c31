package de.pridanex.core.utils;

import de.pridanex.api.utils.LoggerUtils;
import de.pridanex.core.ServerContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.apache.cxf.transports.http.configuration.ProxyServerType;
import org.apache.log4j.Logger;
import org.eclipse.jetty.util.ssl.SslContextFactory;

/**
 * Holds one process-wide TLS setup built from the bundled truststore. All state is created once,
 * in the static initializer.
 */
public class SSLUtils {
	/**
	 * Logger
	 */
	private static final Logger logger = Logger.getLogger(SSLUtils.class);

	/**
	 * Passwort des Truststores
	 */
	private static final char[] TRUSTSTORE_KEY = "<TRUSTSTORE_PASSWORD>".toCharArray();

	/**
	 * Passwort des Keystores
	 */
	private static final char[] KEYSTORE_KEY = "<KEYSTORE_PASSWORD>".toCharArray();

	/**
	 * Die TrustManagers, mit denen der SSL-Context
	 * initialisiert wird.
	 */
	public static TrustManager[] trustManagers;
	
	/**
	 * Instanz des SSLSocketFactory
	 */
	private static SSLSocketFactory sslSocketFactory;

	/**
	 * Instanz des SSL-Context, initialisiert mit den TrustManagers
	 */
	private static SSLContext sslContext;

	/**
	 * Statischer Konstruktor
	 */
	static {
		// Failures here are only logged. Whatever was not yet assigned stays null, so the getters
		// and trustManagers can be null afterwards.
		try {
			// Erzeuge einen TrustManager, der für unsere SSL-Verbindungen vertraut.
			TrustManagerFactory trustManagerFactory;
			trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(GetTruststore());
			SSLUtils.trustManagers = trustManagerFactory.getTrustManagers();

			// Definiere statische Instanzvariablen
			SSLUtils.sslContext = SSLContext.getInstance("TLS");
			// No key managers are passed, so connections made with this context present no client
			// certificate. The null random source selects the default one.
			SSLUtils.sslContext.init(null, SSLUtils.trustManagers, null);
			SSLUtils.sslSocketFactory = SSLUtils.sslContext.getSocketFactory();

			// Setzen wir die globale SSL-Factory für die Java-Bibliothek
			HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
		} catch (KeyStoreException kse) {
			LoggerUtils.warn(logger, kse, "Fehler während der Initialisierung des SSL-Tacks. Es gab ein Problem mit dem Truststore: {0}", kse.getLocalizedMessage());
		} catch (IOException ioe) {
			LoggerUtils.warn(logger, ioe, "Fehler während der Initialisierung des SSL-Tacks. Eventuell wurde der Truststore nicht gefunden: {0}", ioe.getLocalizedMessage());
		} catch (Exception e) {
			LoggerUtils.warn(logger, e, "Fehler während der Initialisierung des SSL-Tacks: {0}", e.getLocalizedMessage());
		}
	}

	/**
	 * Auswerfen eines Dummy-Aufrufes, um im Static-Konstrukturt Bezug auf die
	 * statischen Objekte zu nehmen, damit der Static-Konstruktor laufen kann.
	 */
	public static void Init() {
	}

	/**
	 * Liefert den SSL-Context zurück
	 * 
	 * @return SSL-Context
	 */
	public static SSLContext getSslContext() {
		return SSLUtils.sslContext;
	}

	/**
	 * Liefert die SSLSocketFactory zurück, mit der dann Sockets durch das Programm
	 * gereicht werden können
	 */
	public static SSLSocketFactory getSSLSocketFactory() {
		return SSLUtils.sslSocketFactory;
	}

	/**
	 * Liefert den Truststore zurück
	 * 
	 * @return Truststore
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 * @throws KeyStoreException
	 */
	public static KeyStore GetTruststore() throws NoSuchAlgorithmException,
			CertificateException, IOException, KeyStoreException {
		KeyStore truststore = KeyStore.getInstance(KeyStore.getDefaultType());
		// If the resource "truststore" is not on the system class path, the stream is null and
		// KeyStore.load creates an empty store instead of failing.
		try (InputStream keystoreStream = ClassLoader.getSystemResourceAsStream("truststore")) {
			truststore.load(keystoreStream, TRUSTSTORE_KEY);
		}
		return truststore;
	}

	/**
	 * Liefert den Keystore zurück
	 * 
	 * @return Keystore
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 * @throws KeyStoreException
	 */
	public static KeyStore GetKeystore() throws NoSuchAlgorithmException,
			CertificateException, IOException, KeyStoreException {
		KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
		// The same rule holds here: a missing "keystore" resource gives an empty keystore.
		try (InputStream keystoreStream = ClassLoader.getSystemResourceAsStream("keystore")) {
			keystore.load(keystoreStream, KEYSTORE_KEY);
		}
		return keystore;
	}

	/**
	 * Liefert einen SslContextFactory für jetty (eingebetteter Webserver)
	 * 
	 * @return SslContextFactory
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws KeyStoreException
	 * @throws IOException
	 */
	public static SslContextFactory buildJettySslContextFactory() throws NoSuchAlgorithmException,
			CertificateException, KeyStoreException, IOException {
		// The server variant is built, although the declared return type is the base class.
		SslContextFactory.Server factory = new SslContextFactory.Server();
		factory.setKeyStore(GetKeystore());
		factory.setKeyStorePassword(new String(KEYSTORE_KEY));
		return factory;
	}

	/**
	 * Konfiguriert einen SOAP-Client so das wir unsere Zertifikate vertrauen
	 */
	public static Client ConfigureSOAPClient(Object clientProxy, Proxy proxy) {
		return ConfigureSOAPClient(clientProxy, proxy, false);
	}

	/**
	 * Konfiguriert einen SOAP-Client (!) so das wir unsere Zertifikate
	 * vertrauen
	 * 
	 * @param clientProxy Client-Proxy, der konfiguriert werden soll
	 * @param proxy
	 *            Zu verwendender Proxy-Server. Falls <code>null</code> oder
	 *            <code>Proxy.NO_PROXY</code> wird kein Proxy verwendet
	 * @param disableCNCheck
	 *            Wenn <code>true</code>, dann wird der CN des Zertifikates
	 *            ignoriert
	 * @return Liefert den übergebenen SOAP-client zurück
	 */
	public static Client ConfigureSOAPClient(Object clientProxy, Proxy proxy, boolean disableCNCheck) {
		// Null is treated like Proxy.NO_PROXY, so the DIRECT check below never sees null.
		if (proxy == null) {
			proxy = Proxy.NO_PROXY;
		}

		Client client = ClientProxy.getClient(clientProxy);
		HTTPConduit http = (HTTPConduit) client.getConduit();

		// Hole uns die TLS-Parameter da wir darüber unseren Truststore
		// definieren müssen
		TLSClientParameters tlsParams = http.getTlsClientParameters();
		// Existing TLS parameters are changed in place, so settings made earlier on the same
		// conduit are kept.
		if (tlsParams == null) {
			tlsParams = new TLSClientParameters();
			http.setTlsClientParameters(tlsParams);
		}

		// Hole uns die HTTPClientPolicy-Parameter da wir darüber unsere
		// Timeouts konfigurieren die wir verwenden wollen
		HTTPClientPolicy httpClientPolicy = http.getClient();
		// An existing client policy is likewise changed in place rather than replaced.
		if (httpClientPolicy == null) {
			httpClientPolicy = new HTTPClientPolicy();
			http.setClient(httpClientPolicy);
		}

		// Beide Parameter-Objekte konfigurieren
		tlsParams.setTrustManagers(SSLUtils.trustManagers);
		tlsParams.setDisableCNCheck(disableCNCheck);
		// Both timeouts are read from the server properties on every call. CXF takes these values
		// as milliseconds.
		httpClientPolicy.setConnectionTimeout(ServerContext.getSingleInstance().getServerProperties().getInteger("socket.connect.timeout"));
		httpClientPolicy.setReceiveTimeout(ServerContext.getSingleInstance().getServerProperties().getInteger("socket.read.timeout"));
		
		// Proxy-Server setzen
		if (proxy.type() == Proxy.Type.DIRECT) {
			// kein proxy server
		} else {
			// Every non-direct proxy is set up as an HTTP proxy. The cast expects the proxy
			// address to be an InetSocketAddress.
			InetSocketAddress socketAddress = (InetSocketAddress) proxy.address();
			httpClientPolicy.setProxyServerType(ProxyServerType.HTTP);
			// getHostName may do a reverse DNS lookup when the address was created from an IP
			// address.
			httpClientPolicy.setProxyServer(socketAddress.getHostName());
			httpClientPolicy.setProxyServerPort(socketAddress.getPort());
		}		
		
		// Fertig
		return client;
	}

	/**
	 * Konfiguriert einen SOAP-client weitergehend. Dafür sollte dieser Aufruf verwendet werden, 
	 * wenn es von uns bekannt ist, dass der Server kein Chunking unterstützt. Dies trifft immer dann 
	 * zu, wenn unser Server als Endpunkt auf der Gegenseite verwendet wird.
	 * @param clientProxy
	 */
	public static void FurtherConfigureSOAPClientForOwnServers(Object clientProxy) {
		Client client = ClientProxy.getClient(clientProxy);
		HTTPConduit http = (HTTPConduit) client.getConduit();
		// Call this after ConfigureSOAPClient, which makes sure the conduit has a client policy to
		// change.
		HTTPClientPolicy httpClientPolicy = http.getClient();
		// With chunking off, CXF sends the request with a fixed length instead of chunked transfer
		// encoding.
		httpClientPolicy.setAllowChunking(false);
	}
}
