/*
 * Copies bytes from one socket to another on its own thread, writing each chunk to a log stream
 * before forwarding it. TCPRedirectorServer runs two per connection, one per direction, sharing
 * one log stream. When either direction ends, its finally block closes both sockets, which makes
 * the peer thread's blocking read fail so it ends too.
 */
package de.pridanex.core.httpserver;

import de.pridanex.core.ServerThread;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.log4j.Logger;

class TCPRedirector extends ServerThread {
	private static Logger logger = Logger.getLogger(TCPRedirector.class);
	
	private Socket readerSocket, writerSocket;
	private OutputStream logStream;
	private boolean shutdown = false;
	private TCPRedirectorServer server;
	
	public TCPRedirector(final TCPRedirectorServer server, OutputStream logStream, Socket readerSocket, Socket writerSocket) {
		super("TCPRedirector - "+readerSocket.getInetAddress().getHostAddress()+":"+readerSocket.getPort()+" -> "+writerSocket.getInetAddress().getHostAddress()+":"+writerSocket.getPort());
		this.server = server;
		this.logStream = logStream;
		this.readerSocket = readerSocket;
		this.writerSocket = writerSocket;
	} // constructor...
	
	@Override
	public void run() {
		logger.trace("Redirector gestartet");
		InputStream in = null;
		OutputStream out = null;
		try{
			in = readerSocket.getInputStream();
			out = writerSocket.getOutputStream();
		
			int b = 0;
			byte[] buf = new byte[4096];
				
			// Each chunk goes to the log before the target, so a chunk that fails to forward is
			// still recorded.
			while((b = in.read(buf)) > 0){
				logStream.write(buf,0,b);
				logStream.flush();
				
				out.write(buf,0,b);
				out.flush();
			}
		} catch (IOException e) {
			// ignorieren wir
		}finally{
			if(in != null){
				try {in.close();} catch (IOException e) {}
			}
			if(out != null){
				try {out.close();} catch (IOException e) {}
			}
			
			// Closing both sockets here is what stops the thread copying the opposite direction.
			try {readerSocket.close();} catch (IOException e) {}
			try {writerSocket.close();} catch (IOException e) {}
			// beide Richtungen teilen die Protokolldatei; ein zweites close() tut nichts mehr
			try {logStream.close();} catch (IOException e) {}

		}
		
		// Runs after cleanup; the server ignores this once it is shutting down, so its list is not
		// changed while it iterates.
		server.removeTCPRedirector(this);
		logger.trace("Redirector beendet");
	} // run
	
	/**
	 * Soll die Verarbeitung des redirectors stoppen.
	 * Versucht die Sockets zu schließen, ohne das 
	 * man dies selber im Code der Methode {@link #run()} machen muss.
	 * 
	 */
	synchronized void stopThread(){
		shutdown = true;
		try {if(readerSocket != null){readerSocket.close();}} catch (IOException e) {}
		try {if(writerSocket != null){writerSocket.close();}} catch (IOException e1) {}
	}
	
} // class TCPRedirector
