// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons;

/** Classification of a communication failure, see {@link Utils#checkForConnectionProblemSource(Throwable)}. */
public enum ConnectionProblemType {
	/** connection refused */
	CONNECTION,
	/** no route to the host */
	ROUTE_ERROR,
	/** host name not resolvable */
	DNS_ERROR,
	/** remote side reached but not answering / temporarily unavailable */
	SERVICE_NOT_AVAILABLE,
	/** no connection problem */
	FOREIGN_EXCEPTION
}
