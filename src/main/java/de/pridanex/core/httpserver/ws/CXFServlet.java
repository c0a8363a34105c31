/*
 * Keeps web service implementors by path and publishes them as JAX-WS endpoints on this servlet's
 * CXF bus. Services added before loadBus are only recorded and then published together when the
 * bus loads; services added after that are published at once. The loaded flag, endpoint list and
 * path set are shared state, and each method that touches them is synchronized.
 */
package de.pridanex.core.httpserver.ws;

import de.pridanex.api.http.HTTPServerException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceException;

import org.apache.cxf.BusFactory;
import org.apache.cxf.transport.servlet.CXFNonSpringServlet;
import org.apache.log4j.Logger;

public class CXFServlet extends CXFNonSpringServlet
{
	private Logger logger = Logger.getLogger( CXFServlet.class );

	private List<WebServiceEndpoint>	endpoints	= new ArrayList<>();
	private Set<String>					paths		= new HashSet<>();
	private boolean						loaded;

	public CXFServlet()
	{
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.cxf.transport.servlet.CXFNonSpringServlet#loadBus(javax.servlet.ServletConfig)
	 */
	@Override
	public synchronized void loadBus( ServletConfig servletConfig )
	{
		super.loadBus( servletConfig );
		logger.info( "Loading CXF servlet..." );

		// Sets this servlet's bus as the default bus before any endpoint is published, here or
		// later in addService.
		BusFactory.setDefaultBus( getBus() );
		for ( WebServiceEndpoint wsEndpoint : endpoints )
		{
			Endpoint endpoint = Endpoint.publish( wsEndpoint.getEndpointPath(), wsEndpoint.getImplementor() );
			wsEndpoint.setEndpoint( endpoint );
		}

		this.loaded = true;
	}

	/**
	 * Registriert einen WebService
	 * 
	 * @param implementor
	 * @param endpointPath
	 * @throws WebServiceException
	 * @throws HTTPServerException Wenn der Pfad schon existiert
	 */
	public synchronized void addService( Object implementor, String endpointPath ) throws WebServiceException, HTTPServerException
	{
		// Each path may hold one service, and the check runs before anything is stored, so a
		// rejected call leaves the list and set unchanged.
		if ( paths.contains( endpointPath ) )
		{
			throw new HTTPServerException( "Die Ressource ist bereits durch einen anderen WebService belegt" );
		}

		WebServiceEndpoint wsEndpoint = new WebServiceEndpoint( endpointPath, implementor );
		this.endpoints.add( wsEndpoint );
		this.paths.add( endpointPath );

		// Wenn schon geladen...
		if ( loaded )
		{
			// After loadBus has run, no later bulk publish happens, so the endpoint must be
			// published here.
			logger.debug( "Dynamische Aufnahme neuer Webservice " + implementor.getClass() + " unter " + endpointPath );
			Endpoint endpoint = Endpoint.publish( wsEndpoint.getEndpointPath(), wsEndpoint.getImplementor() );
			wsEndpoint.setEndpoint( endpoint );
		}
		else
		{
			logger.debug( "Aufnahme neuer Webservice " + implementor.getClass() + " unter " + endpointPath );
		}
	}

	/**
	 * Hebt die Publizierung eines WebService auf.
	 * 
	 * @param implementor
	 */
	public synchronized void removeService( Object implementor )
	{
		WebServiceEndpoint wsEndpoint = null;
		// Matches by identity, not equals; if one implementor was added under several paths, only
		// the last match is removed per call.
		for ( WebServiceEndpoint webServiceEndpoint : endpoints )
		{
			if ( webServiceEndpoint.getImplementor() == implementor )
				wsEndpoint = webServiceEndpoint;
		}
		if ( wsEndpoint == null )
			return;

		// The endpoint is still null if the bus never loaded, since nothing was published.
		if ( wsEndpoint.getEndpoint() != null )
			wsEndpoint.getEndpoint().stop();

		this.endpoints.remove( wsEndpoint );
		// Freeing the path lets addService register it again.
		this.paths.remove( wsEndpoint.getEndpointPath() );
	}
}
