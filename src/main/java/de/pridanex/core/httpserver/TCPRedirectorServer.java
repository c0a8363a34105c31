/*
 * Listens on a port and, for each accepted connection, opens a socket to a local port and starts
 * two TCPRedirector threads that copy traffic each way while logging it to a new file in the
 * server temp path. The redirector list is shared with those threads, which remove themselves when
 * done. stopThread closes the listening socket, making accept throw and ending the loop, after
 * which every remaining redirector is stopped and joined.
 */
package de.pridanex.core.httpserver;

import de.pridanex.core.ServerThread;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

class TCPRedirectorServer extends ServerThread {
	private static Logger logger = Logger.getLogger(TCPRedirectorServer.class);
	
	private int redirectPort, socketPort;
	private boolean running = true;
	private boolean shutdown = false;
	private List<TCPRedirector> redirectors;
	private ServerSocket ss;
	private HTTPTraceProxy traceProxy;
	
	// ----------------------------------------------------
	public TCPRedirectorServer(HTTPTraceProxy traceProxy,int socketPort, int redirectPort) {
		super("TCPRedirectorServer - Socket:"+socketPort);
		this.traceProxy = traceProxy;
		this.socketPort    = socketPort;
		this.redirectPort  = redirectPort;
		this.redirectors = new ArrayList<TCPRedirector>();
	} // constructor...
	
	@Override
	public void run() {
		Socket cs = null;
		Socket js = null;
		int id = 0;
		try {
			ss = new ServerSocket(socketPort);
			while(running){					
				cs = ss.accept();
				js = null;
				try {
				js = new Socket("localhost", redirectPort);
				
				id = traceProxy.getNextId();
				
				String remoteHost = cs.getInetAddress().getHostAddress();
				// Colons, as in IPv6 addresses, become dashes before the host goes into the file
				// name.
				remoteHost = remoteHost.replace(':', '-');
				String filename =traceProxy.numberFormat.format(id)+"."+ traceProxy.dateFormat.format(new Date())+"."+remoteHost+"_"+cs.getPort()+"_"+redirectPort+".log";
				File logFile =new File(this.traceProxy.getServerContext().getServerProperties().getTmpPath(), filename);
				
				BufferedOutputStream logStream = new BufferedOutputStream(new FileOutputStream(logFile));
				
				TCPRedirector clientToJetty = new TCPRedirector(this,logStream,cs,js);
				// Both directions share one log stream, so the traffic of both lands interleaved
				// in one file.
				TCPRedirector jettyToClient = new TCPRedirector(this,logStream,js,cs);

				synchronized (this) {
					redirectors.add(clientToJetty);
					redirectors.add(jettyToClient);					
					
				}
				
				clientToJetty.start();
				jettyToClient.start();
				} catch (IOException e) {
					logger.error(e.getLocalizedMessage(),e);
					try {
						cs.close();
						if(js != null){
							js.close();
						}
					} catch (IOException ignore) {
					}
				}
			} // while
		} catch (IOException e) {
			// After stopThread, running is false, so the exception from the closed ServerSocket is
			// expected and not logged as fatal.
			if(running){
				logger.fatal(e.getLocalizedMessage(),e);
			}
		}finally{
			logger.trace("Proxy wird beendet. Stoppe alle noch laufenden Redirector-Threads");
			synchronized (this) {
				// Setting shutdown under the lock makes removeTCPRedirector leave the list alone,
				// so the loops below iterate it without concurrent removal.
				shutdown = true;
			}
			
			for (TCPRedirector redirector : redirectors) {
				redirector.stopThread();
			}
			
			for (TCPRedirector redirector : redirectors) {
				try {
					redirector.join();
				} catch (InterruptedException e) {
				}
			}
		}
		
		logger.trace("Proxy beendet");
	} // run
	
	
	void stopThread(){
		running = false;
		if(ss != null){
			try {
				ss.close();
			} catch (IOException e) {
			}
		}
	}
	
	synchronized void removeTCPRedirector(TCPRedirector redirector){
		if(!shutdown){
			this.redirectors.remove(redirector);
		}
	}
	

	/**
	 * @return the redirectors
	 */
	public List<TCPRedirector> getRedirectors() {
		return redirectors;
	}
} // class TCPRedirectorServer
