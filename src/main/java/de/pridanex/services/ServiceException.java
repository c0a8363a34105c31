package de.pridanex.services;

import de.pridanex.services.types.ServiceFault;

import javax.xml.ws.WebFault;

/**
 * Fehler, mit dem ein Dienst des Central-Servers einen Aufruf ablehnt; der Inhalt steht in {@link #getFaultInfo()}.
 */
@WebFault(name = "ServiceFault", targetNamespace = "http://pridanex.de/services/types/")
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	private ServiceFault serviceFault;

	public ServiceException(String message, ServiceFault serviceFault) {
		super(message);
		this.serviceFault = serviceFault;
	}

	public ServiceException(String message, ServiceFault serviceFault, Throwable cause) {
		super(message, cause);
		this.serviceFault = serviceFault;
	}

	public ServiceFault getFaultInfo() {
		return this.serviceFault;
	}
}
