package de.pridanex.core.httpserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.ContextHandler;

/**
 * TargetSecurityHandler fuer Zugriffskontrollen mithilfe von RegEx Targets
 */
public class TargetSecurityHandler extends ContextHandler
{
	// Logger
	private static Logger logger = Logger.getLogger( TargetSecurityHandler.class );

	// List of all Targets
	private List<Target> targets = null;

	// Methods
	/**
	 * Konstruktor
	 */
	public TargetSecurityHandler()
	{
		// Registered on the root context path so every request target passes through the rules
		// below.
		super( "/" );
		// Initialize Objects
		targets = new ArrayList<Target>();
	}

	/**
	 * Fuegt ein Target hinzu
	 * 
	 * @param target
	 */
	public void addTarget( Target target )
	{
		targets.add( target );
	}

	/**
	 * Loggen des Zugriffs
	 * 
	 * @param targetOption
	 * @param target
	 * @param request
	 * @param logLevel
	 */
	private void logAccess( Target targetOption, String target, HttpServletRequest request, Level logLevel )
	{
		StringBuilder b = new StringBuilder();
		// REs:
		b.append( "\"" ).append( targetOption.getTargetRegexp() ).append( "\"" ).append( " " );
		// Remote Address
		b.append( request.getRemoteAddr() ).append( " - " );
		// Command
		b.append( "\"" ).append( request.getMethod() ).append( " " ).append( target ).append( " " ).append( request.getProtocol() ).append( "\"" ).append( " " );
		// User Agent
		b.append( "\"" ).append( request.getHeader( "User-Agent" ) ).append( "\"" );
		// Log
		logger.log( logLevel, b.toString() );
	}

	@Override
	public void doHandle( String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response ) throws IOException, ServletException
	{
		// Blockierte Prozesse
		processes:
		for ( Target targetOption : targets )
		{
			// Pattern.matches needs the whole target to match, not just a part of it. Targets are
			// checked in the order they were added.
			if ( Pattern.matches( targetOption.getTargetRegexp(), target ) )
			{
				// Log
				if ( targetOption.isJustLog() || targetOption.isLogAccess() )
				{
					// Logging happens before the response code check, so a blocked request is
					// still logged. A justLog target ends the scan here, so its response code and
					// all later targets are ignored.
					logAccess( targetOption, target, request, targetOption.getLevel() );
					// Just Log
					if ( targetOption.isJustLog() )
						break processes;
				}
				// Check Response Code
				if ( targetOption.getResponseCode() != 0 )
				{
					// A response code of 0 means the target does not block. The first matching
					// target with a non-zero code wins. Marking the request handled keeps later
					// handlers from processing it.
					baseRequest.setHandled( true );
					response.sendError( targetOption.getResponseCode() );
					break processes;
				}
			}
		}
	}
}
