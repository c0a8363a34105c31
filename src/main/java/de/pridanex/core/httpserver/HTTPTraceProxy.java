package de.pridanex.core.httpserver;

import de.pridanex.core.ServerContext;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Trace-Modus des HTTP-Servers: nimmt Verbindungen auf den HTTP-Ports an, leitet sie an den Jetty-Port
 * (redirectPort, localhost) weiter und schreibt den Datenverkehr jeder Verbindung in eine Datei im Tmp-Verzeichnis.
 */
class HTTPTraceProxy {

	/// Nummer der Verbindung im Dateinamen
	final NumberFormat numberFormat = new DecimalFormat("000000");
	/// Zeitpunkt im Dateinamen
	final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");

	private final ServerContext serverContext;
	private final int redirectPort;
	private final List<TCPRedirectorServer> servers = new ArrayList<TCPRedirectorServer>();
	private int lastId = 0;

	HTTPTraceProxy(ServerContext serverContext, int redirectPort) {
		this.serverContext = serverContext;
		this.redirectPort = redirectPort;
	}

	/**
	 * Lauscht auf dem Port und leitet an den Jetty-Port weiter
	 */
	synchronized void addListenerSocket(int port) {
		TCPRedirectorServer server = new TCPRedirectorServer(this, port, redirectPort);
		servers.add(server);
		server.start();
	}

	/**
	 * Schließt alle Ports und wartet auf das Ende der Weiterleitungen
	 */
	synchronized void stopProxy() {
		for (TCPRedirectorServer server : servers) {
			server.stopThread();
		}
		for (TCPRedirectorServer server : servers) {
			try {
				server.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		servers.clear();
	}

	synchronized int getNextId() {
		return ++lastId;
	}

	ServerContext getServerContext() {
		return serverContext;
	}
}
