package de.pridanex.core.httpserver;

import de.pridanex.api.http.HTTPServer;
import de.pridanex.api.http.web.Menu;
import de.pridanex.api.http.web.MenuEntry;
import de.pridanex.core.engine.ServerEngine;
import de.pridanex.core.httpserver.web.MenuImpl;
import de.pridanex.core.httpserver.web.bean.PageSettings;

import java.util.List;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.impl.client.CloseableHttpClient;

public interface HTTPServerEngine extends HTTPServer, ServerEngine{
	public final static String SERVLET_COMMUNICATION_ENDPOINT = "/api/servlet";
	
	public List<MenuImpl> getBackendMenus();

	public abstract MenuEntry createMenuEntry(Menu tree, MenuEntry currentMenuEntry, PageSettings setting);
	
	
	/**
	 * Erzeugt einen apache httpclient mit verschiedenen Timeouts.
	 * 
	 * Bestehende Trust Relationships werden genutzt.
	 * 
	 * @return 
	 */
	public CloseableHttpClient createDefaultHttpClient();

	/**
	 * 
	 * Erzeugt einen apache httpclient mit verschiedenen Timeouts.
	 * 
	 * Erzeugt einen eigenen truststore.
	 * 
	 * @return
	 */
	public CloseableHttpClient createDefaultHttpClientWithOwnTruststore();
	
	/**
	 * Wie {@link #createDefaultHttpClientWithOwnTruststore()} mit einer zusätzlichen 
	 * Möglichkeit einen HttpRequestInterceptor und einen HttpResponseInterceptor anzugeben.
	 * 
	 * @see HttpRequestInterceptor
	 * @see HttpResponseInterceptor
	 * 
	 * @param httpRequestInterceptor
	 * @param httpResponseInterceptor
	 * @return
	 */
	public CloseableHttpClient createDefaultHttpClientWithOwnTruststore(List<HttpRequestInterceptor> httpRequestInterceptor,List<HttpResponseInterceptor> httpResponseInterceptor);
	
}
