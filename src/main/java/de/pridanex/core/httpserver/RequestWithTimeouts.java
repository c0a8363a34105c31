/*
 * Creates Apache fluent Requests for each HTTP method with socket and connect timeouts already
 * applied, so callers don't set them each time. Both timeouts are static and shared by every
 * caller; the setters change them for all requests built afterwards.
 */
package de.pridanex.core.httpserver;

import java.net.URI;

import org.apache.http.client.fluent.Request;

/**
 * 
 * Wrapper um die Apache {@link Request} um einige
 * Timeouts zu vereinfachen.
 * Es werden Defaults in den Feldern {@link #SO_TIMEOUT} 
 * und {@link #CONNECT_TIMEOUT} gesetzt
 *
 */
public class RequestWithTimeouts{
	/**
	 * Milliseconds, as the fluent API takes them; 50000 is 50 seconds.
	 */
	private static int SO_TIMEOUT = 50000;
	private static int CONNECT_TIMEOUT = 50000;
	
	/**
	 * Protected, so only subclasses or classes in this package can change the shared defaults.
	 */
	protected static final void setSocketTimeout(int timeout){
		SO_TIMEOUT = timeout;
	}
	
	protected static final void setConnectTimeout(int timeout){
		CONNECT_TIMEOUT = timeout;
	}

	
	public static Request Get(final URI uri){
		return setTimeouts(Request.Get(uri));
	}
	
	public static Request Get(final String uri){
		return setTimeouts(Request.Get(uri));
	}
	public static Request Head(final URI uri){
		return setTimeouts(Request.Head(uri));
	}
	public static Request Head(final String uri){
		return setTimeouts(Request.Head(uri));
	}
	public static Request Post(final URI uri){
		return setTimeouts(Request.Post(uri));
	}
	public static Request Post(final String uri){
		return setTimeouts(Request.Post(uri));
	}
	public static Request Patch(final URI uri){
		return setTimeouts(Request.Patch(uri));
	}
	public static Request Patch(final String uri){
		return setTimeouts(Request.Patch(uri));
	}
	public static Request Put(final URI uri){
		return setTimeouts(Request.Put(uri));
	}
	public static Request Put(final String uri){
		return setTimeouts(Request.Put(uri));
	}
	public static Request Trace(final URI uri){
		return setTimeouts(Request.Trace(uri));
	}
	public static Request Trace(final String uri){
		return setTimeouts(Request.Trace(uri));
	}
	public static Request Delete(final URI uri){
		return setTimeouts(Request.Delete(uri));
	}
	public static Request Delete(final String uri){
		return setTimeouts(Request.Delete(uri));
	}
	public static Request Options(final URI uri){
		return setTimeouts(Request.Options(uri));
	}
	public static Request Options(final String uri){
		return setTimeouts(Request.Options(uri));
	}
	
	/**
	 * Reads the static fields when the request is built, so a later setter call affects only
	 * requests created after it.
	 */
	private static Request setTimeouts(Request request){
		return request.socketTimeout(SO_TIMEOUT).connectTimeout(CONNECT_TIMEOUT);
	}

}
