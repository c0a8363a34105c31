package de.pridanex.api.comm;

import de.pridanex.api.comm.endpoint.client.ClientCommEngine;
import de.pridanex.api.comm.endpoint.server.ServerCommEngine;
import de.pridanex.api.comm.socket.SocketEngine;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Erzeugt die Engines der Client-Kommunikation.
 * <p>
 * Endpoint-Protokoll (TCP, beide Richtungen, DataOutputStream-Frames): nach dem Verbindungsaufbau sendet der
 * Client den Engine-Namen (writeUTF), der Server antwortet mit true (angenommen) oder false (abgelehnt).
 * Danach Frames: byte Typ, int Aufruf-ID, dann
 * <ul>
 * <li>1 REQUEST: boolean Antwort erwünscht, Service-Name, short Methoden-ID, Daten</li>
 * <li>2 RESPONSE: Daten</li>
 * <li>3 ERROR: int Fehlercode, Meldung</li>
 * </ul>
 * Daten und Texte werden als int Länge + Bytes (Texte UTF-8) übertragen.
 */
public class CommunicationManager {

	/**
	 * Öffnet den Server-Port; Verbindungen werden ab startEngine() angenommen
	 */
	public static ServerCommEngine createServerCommEngine(int port, String name) throws IOException {
		return new EndpointServerEngine(port, name);
	}

	/**
	 * Verbindet mit einem Server; Aufrufe der Gegenstelle werden ab startEngine() empfangen, die lokalen
	 * Services sollten vorher angemeldet sein
	 */
	public static ClientCommEngine createClientCommEngine(String host, int port, String name) throws IOException {
		return new EndpointClientEngine(host, port, name);
	}

	/**
	 * Öffnet den Port des Zeilen-Socketservers; Verbindungen werden ab startEngine() angenommen
	 */
	public static SocketEngine createSocketEngine(int port) throws IOException {
		return new LineSocketEngine(port);
	}

	static ExecutorService newExecutor(String name) {
		AtomicInteger count = new AtomicInteger();
		return Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, name + "-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		});
	}

	static Thread startThread(String name, Runnable runnable) {
		Thread t = new Thread(runnable, name);
		t.setDaemon(true);
		t.start();
		return t;
	}
}
