package de.pridanex.core.microservices;

import de.pridanex.core.ServerContext;
import de.pridanex.core.generic.GenericServlet;

/**
 * Basis der Mikrodienste. Ein Mikrodienst meldet sich beim Erstellen unter seinem Modulnamen
 * als generischer Empfänger an.
 */
public abstract class AbstractMicroservice implements GenericServlet {

	protected ServerContext serverContext;

	/**
	 * @param serverContext Der Serverkontext oder <code>null</code> (dann keine Anmeldung, nur zum Testen)
	 */
	public AbstractMicroservice(ServerContext serverContext) {
		this.serverContext = serverContext;
		if (serverContext != null) {
			serverContext.getGenericMessageReceiverContext().setGenericServerMessageReceiver(getModuleName(), this);
		}
	}

	/**
	 * @return Name, unter dem der Dienst generische Nachrichten empfängt
	 */
	public abstract String getModuleName();

}
