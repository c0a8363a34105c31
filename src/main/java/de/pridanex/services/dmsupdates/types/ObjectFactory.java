package de.pridanex.services.dmsupdates.types;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the de.pridanex.services.dmsupdates.types
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema
	 * derived classes for package: de.pridanex.services.dmsupdates.types
	 *
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link GetDMSUpdateInformationRequest }
	 *
	 */
	public GetDMSUpdateInformationRequest createGetDMSUpdateInformationRequest() {
		// A context built for this package finds its root element classes through these methods.
		// Each call returns a new object with no fields set.
		return new GetDMSUpdateInformationRequest();
	}

	/**
	 * Create an instance of {@link GetDMSUpdateInformationResponse }
	 *
	 */
	public GetDMSUpdateInformationResponse createGetDMSUpdateInformationResponse() {
		return new GetDMSUpdateInformationResponse();
	}

	/**
	 * Create an instance of {@link DMSUpdate }
	 *
	 */
	public DMSUpdate createDMSUpdate() {
		// DMSUpdate has no root element of its own; it only appears inside the response's
		// updateList.
		return new DMSUpdate();
	}

	/**
	 * Create an instance of {@link LogDMSUpdateRequest }
	 *
	 */
	public LogDMSUpdateRequest createLogDMSUpdateRequest() {
		return new LogDMSUpdateRequest();
	}

}
