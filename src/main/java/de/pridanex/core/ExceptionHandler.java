package de.pridanex.core;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;

import javax.xml.soap.Detail;
import javax.xml.soap.SOAPFault;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Behandelt Exceptions, zum bsp. zentrales Logging. 
 *
 */
public class ExceptionHandler {
	private static final Logger logger = Logger.getLogger(ExceptionHandler.class);
	
	/**
	 * Delegates to the private static method so that install() can register it for all threads.
	 */
	private static Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
		public void uncaughtException(Thread t, Throwable e) {
			ExceptionHandler.uncaughtException(t, e);
		};
	};
	
	private ExceptionHandler () {
		// Verhindert Instanzierung
	}
	
	/**
	 * Installiert diese ExceptionHandler als globalen UncaughtExceptionHandler
	 */
	public static void install () {
		// Used for every thread that has no handler of its own and whose thread group does not
		// handle the exception.
		Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
	}
	
	/**
	 * Gibt eine Exception auf STDERR aus
	 * @param t 
	 */
	public static void printException (Throwable t) {
		t.printStackTrace();
	}
	
	public static void printFault (SOAPFault fault) {
		String faultCode = fault.getFaultCode();
		String faultString = fault.getFaultString();
		Detail detail = fault.getDetail();
		
		System.err.println ("Fault-Code: " + faultCode);
		System.err.println ("Fault-String: " + faultString);
		
		if (detail != null) {
			System.err.println ("Detail: " + detail.getTextContent());
		}
		
	}
	
	
	/**
	 * Gibt eine Exception auf STDERR aus
	 * @param t 
	 */
	public static void printException (String message, Throwable t) {
		// message is a MessageFormat pattern with {0} for the exception's message, so quotes and
		// braces in it follow MessageFormat rules.
		System.err.println (MessageFormat.format(message, t.getLocalizedMessage()));
		t.printStackTrace();
	}
	
	/**
	 * Lößt ein Logging der Exception aus, ohne Logger mit dem Standard-Logger 
	 * 
	 * @param t
	 */
	public static void logException (Throwable t, Level level, Logger logger) {
		logException (t, null, level, logger);
	}
	
	/**
	 * A null exception is ignored; a null level becomes FATAL, a null logger the class logger and
	 * a null message the exception's localized message.
	 */
	public static void logException (Throwable t, String message, Level level, Logger logger) {
		if (t == null)
			return;
		
		if (level == null)
			level = Level.FATAL;
		
		if (logger == null)
			logger = ExceptionHandler.logger;
		
		if (message == null)
			message = t.getLocalizedMessage();
		
		logger.log (level,  message, t);
	}
	
	/**
	 * Gibt die Stacktrace einer Exception als String zurück
	 * @param t
	 * @return
	 */
	public static String getStacktrace (Throwable t) {
		StringWriter writer = new StringWriter ();
		PrintWriter pw = new PrintWriter(writer);
		t.printStackTrace(pw);
		return writer.toString();
	}
	
	private static void uncaughtException (Thread t, Throwable e) {
		// Logs and also prints to stderr in the JVM's usual format, so the trace shows even when
		// logging is not set up.
		logger.fatal(e.getLocalizedMessage(), e);
		System.err.print("Exception in thread \"" + t.getName() + "\" ");
		e.printStackTrace();	
	}
}
