/*
 * This is the registry JAXB consults to create the shared types of this package. Each method
 * returns a new instance built with its no-argument constructor.
 */
package de.pridanex.services.types;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory for the shared types of package de.pridanex.services.types.
 */
@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public AuthentificationCredentials createAuthentificationCredentials() {
		return new AuthentificationCredentials();
	}

	public DownloadInformation createDownloadInformation() {
		return new DownloadInformation();
	}

	public ServiceFault createServiceFault() {
		return new ServiceFault();
	}

}
