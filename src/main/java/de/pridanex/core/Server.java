/*
 * Starts the single ServerContext and, if startup throws, logs the failure and tries to shut the
 * context down. It exits with status 99 only when that shutdown attempt also throws.
 */
package de.pridanex.core;

import org.apache.log4j.Logger;

/**
 * Einstiegspunkt der PridaNex Anwendung
 *
 */
public class Server {
	private static Logger logger = Logger.getLogger (Server.class);
	
	public static void main (String [] args) {
		ServerContext context = ServerContext.getSingleInstance();
		try {
			context.start ();
		}
		catch (Throwable t) {
			logger.fatal(t.getMessage(), t);
			// Beende Server in wohl-definiertem Zustand
			try {
				context._shutdown (false, null, true);
			}
			catch (Throwable t2) {
				logger.fatal(t2.getMessage(), t2);
				System.exit(99);
			}
		}
		
	}
	
}
