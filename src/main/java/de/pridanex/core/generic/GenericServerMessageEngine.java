package de.pridanex.core.generic;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.api.comm.endpoint.ServiceException;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericRequest;
import de.bravania.shared.communication.generic.GenericResponse;

/**
 * Schnittstelle fuer die {@link GenericServerMessageReceiverContext} 
 * 
 *
 */
public interface GenericServerMessageEngine {
	
	/**
	 * Setzt einen Empfänger für generische Server-Messages. Über ein Keyword
	 * wird festgelegt, welcher Receiver für eine Nachricht zuständig ist. 
	 * 
	 * Bei Übergabe von <code>null</code> wird ein existierender Receiver entfernt.
	 * 
	 * @param genericServerReceiverName Der intern zu vergebende Name des Receiver.
	 * @param receiver Der Empfänger der Messages (bzw. implementierung des {@link GenericServlet} interfaces) oder <code>null</code> 
	 * 					um einen Receiver zu entfernen.
	 */
	public void setGenericServerMessageReceiver(String genericServerReceiverName, GenericServlet receiver);
	
	/**
	 * Entfernt einen Receiver
	 * 
	 * @param genericServerReceiverName
	 * @return
	 */
	public GenericServlet removeGenericServerMessageReceiver(String genericServerReceiverName);
	
	/**
	 * Feuert die angegebene generische Server-Message.
	 * 
	 * @param request
	 * @param clientSession
	 * @param loginSession
	 * @return
	 * @throws GenericException
	 */
	public GenericResponse fireGenericServerMessage(ClientSession clientSession, LoginSession loginSession, GenericRequest request) throws GenericException, ServiceException;
	
}
