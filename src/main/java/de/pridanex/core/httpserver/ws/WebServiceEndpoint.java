/*
 * Holds one registered web service: path and implementor are fixed at construction, while the
 * published Endpoint is set later and stays null until publishing.
 */
package de.pridanex.core.httpserver.ws;

import javax.xml.ws.Endpoint;

class WebServiceEndpoint
{
	private String	endpointPath;
	private Object	implementor;
	private Endpoint endpoint;

	public WebServiceEndpoint( String endpointPath, Object implementor )
	{
		this.endpointPath = endpointPath;
		this.implementor = implementor;
	}

	public Endpoint getEndpoint()
	{
		return endpoint;
	}

	public void setEndpoint( Endpoint endpoint )
	{
		this.endpoint = endpoint;
	}

	public String getEndpointPath()
	{
		return endpointPath;
	}

	public Object getImplementor()
	{
		return implementor;
	}

}
