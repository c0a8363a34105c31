package de.pridanex.core.generic;

import de.bravania.shared.communication.generic.GenericException;

/**
 * Dies ist das Interface mittels dem man sich am GenericServerMessageReceiverContext
 *  registrieren kann. 
 * 
 */
public interface GenericServlet{
	

	public de.bravania.shared.communication.generic.GenericServletResponse genericServletRequest(String method, GenericServletParameter params) throws GenericException;

	
	
}
