/*
 * Decorates another SSLSocketFactory. Cipher-suite queries pass straight through to it. Every
 * createSocket variant first lets the wrapped factory build the socket, then hands the result to
 * wrap, so callers always receive a MonitoringSSLSocketAdapter instead of the raw socket. The
 * delegate is fixed at construction and supplies all TLS behaviour.
 */
package de.pridanex.core.client;

import de.pridanex.core.utils.MonitoringSSLSocketAdapter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSLSocketFactory, deren Sockets die gesendeten Bytes an den {@link MonitoringSSLSocketAdapter} melden
 */
class MonitoringSSLSocketFactory extends SSLSocketFactory {

	private final SSLSocketFactory factory;

	MonitoringSSLSocketFactory(SSLSocketFactory factory) {
		this.factory = factory;
	}

	/**
	 * The cast requires the delegate to return SSLSocket instances for every variant, including
	 * the unconnected one; any other socket type fails here with a ClassCastException.
	 */
	private Socket wrap(Socket socket) {
		return new MonitoringSSLSocketAdapter((SSLSocket) socket);
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return factory.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return factory.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket() throws IOException {
		// The still unconnected socket is wrapped as well, so a socket that the caller connects
		// later also goes through the adapter.
		return wrap(factory.createSocket());
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		// Layered variant: s is an existing connection, and with autoClose true, closing the
		// returned socket also closes s.
		return wrap(factory.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return wrap(factory.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return wrap(factory.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return wrap(factory.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return wrap(factory.createSocket(address, port, localAddress, localPort));
	}
}
