package de.bravania.shared.communication.generic.server.service;

import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;

import org.json.JSONObject;

/**
 * Methoden des generischen Moduls "Core::Service" zur Steuerung der dynamischen Services (Parameter serviceId)
 *
 * @param <C> Client-Session
 * @param <L> Login-Session
 */
public interface ServiceConstants<C, L> {

	public GenericServletResponse startService(C clientSession, L loginSession, JSONObject params) throws GenericException;

	public GenericServletResponse stopService(C clientSession, L loginSession, JSONObject params) throws GenericException;

	public GenericServletResponse getCurrentParameter(C clientSession, L loginSession, JSONObject params) throws GenericException;

	public GenericServletResponse setParameter(C clientSession, L loginSession, JSONObject params) throws GenericException;
}
