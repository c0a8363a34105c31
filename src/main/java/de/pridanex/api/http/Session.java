package de.pridanex.api.http;

/**
 * Eine Session des HTTP-Servers (unabhängig von den Servlet-Sessions)
 */
public interface Session {

	public String getSessionID();

	public Object getAttribute(String name);

	public void setAttribute(String name, Object value);
}
