/*
 * Wraps an existing SSLSocket and forwards every overridden call to it unchanged. The one
 * difference is the output stream, which counts the bytes handed to the wrapped socket and reports
 * them to a listener. The listener is held per thread, so only writes made on a thread that
 * registered one are reported. That thread calls SetOutputStreamWriteListener before writing and
 * RemoveOutputStreamWriteListener afterwards, or the listener stays attached to the thread. Only
 * methods overridden here reach the wrapped socket; any other socket method runs on this object's
 * own unconnected base state.
 */
package de.pridanex.core.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * Ein SSLSocket, der alles an den umhüllten Socket weitergibt und die gesendeten Bytes dem
 * {@link OutputStreamWriteListener} des schreibenden Threads meldet.
 */
public class MonitoringSSLSocketAdapter extends SSLSocket {

	/**
	 * Erhält die Anzahl der gesendeten Bytes
	 */
	public interface OutputStreamWriteListener {
		/**
		 * Receives the byte count of one write call once the wrapped stream has accepted it, on
		 * the thread that wrote.
		 */
		public void bytesWritten(int count);
	}

	/**
	 * This is static, so it is shared by all adapters; a thread's listener sees writes through
	 * every adapter that thread uses.
	 */
	private static final ThreadLocal<OutputStreamWriteListener> listener = new ThreadLocal<OutputStreamWriteListener>();

	/**
	 * Setzt den Listener für den aktuellen Thread
	 */
	public static void SetOutputStreamWriteListener(OutputStreamWriteListener outputStreamWriteListener) {
		// Replaces any listener already set for the current thread.
		listener.set(outputStreamWriteListener);
	}

	/**
	 * Entfernt den Listener des aktuellen Threads
	 */
	public static void RemoveOutputStreamWriteListener() {
		// Must run on the same thread that set the listener, because only that thread's entry is
		// cleared.
		listener.remove();
	}

	/**
	 * All connection and TLS state lives in this socket, which is used as given without a null
	 * check.
	 */
	private final SSLSocket socket;

	public MonitoringSSLSocketAdapter(SSLSocket socket) {
		this.socket = socket;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		// Each call builds a new counting wrapper around the wrapped socket's stream; every
		// wrapper reports through the same thread-local lookup.
		return new FilterOutputStream(socket.getOutputStream()) {
			@Override
			public void write(int b) throws IOException {
				// The byte is counted only after the write returns, so a write that throws is not
				// reported.
				out.write(b);
				written(1);
			}

			// Overridden because FilterOutputStream would otherwise pass arrays on byte by byte
			// through write(int). The override sends the block in one call and reports it once;
			// for example, write(buf, 10, 100) reports 100.
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				written(len);
			}
		};
	}

	/**
	 * The listener is looked up on the writing thread at write time, not on the thread that
	 * created the stream; if none is set, the count is dropped.
	 */
	private static void written(int count) {
		OutputStreamWriteListener l = listener.get();
		if (l != null) {
			l.bytesWritten(count);
		}
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// Reads pass straight through and are not counted.
		return socket.getInputStream();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return socket.getSupportedCipherSuites();
	}

	@Override
	public String[] getEnabledCipherSuites() {
		return socket.getEnabledCipherSuites();
	}

	@Override
	public void setEnabledCipherSuites(String[] suites) {
		socket.setEnabledCipherSuites(suites);
	}

	@Override
	public String[] getSupportedProtocols() {
		return socket.getSupportedProtocols();
	}

	@Override
	public String[] getEnabledProtocols() {
		return socket.getEnabledProtocols();
	}

	@Override
	public void setEnabledProtocols(String[] protocols) {
		socket.setEnabledProtocols(protocols);
	}

	@Override
	public SSLSession getSession() {
		return socket.getSession();
	}

	@Override
	public SSLSession getHandshakeSession() {
		return socket.getHandshakeSession();
	}

	@Override
	public void addHandshakeCompletedListener(HandshakeCompletedListener l) {
		socket.addHandshakeCompletedListener(l);
	}

	@Override
	public void removeHandshakeCompletedListener(HandshakeCompletedListener l) {
		socket.removeHandshakeCompletedListener(l);
	}

	@Override
	public void startHandshake() throws IOException {
		// Handshake records are written by the wrapped socket itself and never pass the counting
		// stream, so they are not reported.
		socket.startHandshake();
	}

	@Override
	public void setUseClientMode(boolean mode) {
		socket.setUseClientMode(mode);
	}

	@Override
	public boolean getUseClientMode() {
		return socket.getUseClientMode();
	}

	@Override
	public void setNeedClientAuth(boolean need) {
		socket.setNeedClientAuth(need);
	}

	@Override
	public boolean getNeedClientAuth() {
		return socket.getNeedClientAuth();
	}

	@Override
	public void setWantClientAuth(boolean want) {
		socket.setWantClientAuth(want);
	}

	@Override
	public boolean getWantClientAuth() {
		return socket.getWantClientAuth();
	}

	@Override
	public void setEnableSessionCreation(boolean flag) {
		socket.setEnableSessionCreation(flag);
	}

	@Override
	public boolean getEnableSessionCreation() {
		return socket.getEnableSessionCreation();
	}

	@Override
	public SSLParameters getSSLParameters() {
		return socket.getSSLParameters();
	}

	@Override
	public void setSSLParameters(SSLParameters params) {
		socket.setSSLParameters(params);
	}

	@Override
	public String getApplicationProtocol() {
		return socket.getApplicationProtocol();
	}

	@Override
	public String getHandshakeApplicationProtocol() {
		return socket.getHandshakeApplicationProtocol();
	}

	@Override
	public void connect(SocketAddress endpoint) throws IOException {
		socket.connect(endpoint);
	}

	@Override
	public void connect(SocketAddress endpoint, int timeout) throws IOException {
		socket.connect(endpoint, timeout);
	}

	@Override
	public void bind(SocketAddress bindpoint) throws IOException {
		socket.bind(bindpoint);
	}

	@Override
	public InetAddress getInetAddress() {
		return socket.getInetAddress();
	}

	@Override
	public InetAddress getLocalAddress() {
		return socket.getLocalAddress();
	}

	@Override
	public int getPort() {
		return socket.getPort();
	}

	@Override
	public int getLocalPort() {
		return socket.getLocalPort();
	}

	@Override
	public SocketAddress getRemoteSocketAddress() {
		return socket.getRemoteSocketAddress();
	}

	@Override
	public SocketAddress getLocalSocketAddress() {
		return socket.getLocalSocketAddress();
	}

	@Override
	public void setTcpNoDelay(boolean on) throws SocketException {
		socket.setTcpNoDelay(on);
	}

	@Override
	public boolean getTcpNoDelay() throws SocketException {
		return socket.getTcpNoDelay();
	}

	@Override
	public void setSoLinger(boolean on, int linger) throws SocketException {
		socket.setSoLinger(on, linger);
	}

	@Override
	public int getSoLinger() throws SocketException {
		return socket.getSoLinger();
	}

	@Override
	public void setSoTimeout(int timeout) throws SocketException {
		socket.setSoTimeout(timeout);
	}

	@Override
	public int getSoTimeout() throws SocketException {
		return socket.getSoTimeout();
	}

	@Override
	public void setSendBufferSize(int size) throws SocketException {
		socket.setSendBufferSize(size);
	}

	@Override
	public int getSendBufferSize() throws SocketException {
		return socket.getSendBufferSize();
	}

	@Override
	public void setReceiveBufferSize(int size) throws SocketException {
		socket.setReceiveBufferSize(size);
	}

	@Override
	public int getReceiveBufferSize() throws SocketException {
		return socket.getReceiveBufferSize();
	}

	@Override
	public void setKeepAlive(boolean on) throws SocketException {
		socket.setKeepAlive(on);
	}

	@Override
	public boolean getKeepAlive() throws SocketException {
		return socket.getKeepAlive();
	}

	@Override
	public void close() throws IOException {
		// Closes the wrapped socket; isClosed and the other state queries also delegate, so they
		// reflect this.
		socket.close();
	}

	@Override
	public void shutdownInput() throws IOException {
		socket.shutdownInput();
	}

	@Override
	public void shutdownOutput() throws IOException {
		socket.shutdownOutput();
	}

	@Override
	public boolean isConnected() {
		return socket.isConnected();
	}

	@Override
	public boolean isBound() {
		return socket.isBound();
	}

	@Override
	public boolean isClosed() {
		return socket.isClosed();
	}

	@Override
	public boolean isInputShutdown() {
		return socket.isInputShutdown();
	}

	@Override
	public boolean isOutputShutdown() {
		return socket.isOutputShutdown();
	}

	@Override
	public String toString() {
		// Prefixes the wrapped socket's own description, so logs show which connection is being
		// monitored.
		return "Monitoring" + socket;
	}
}
