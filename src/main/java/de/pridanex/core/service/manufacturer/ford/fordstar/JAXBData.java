/*
 * Immutable holder that keeps a JAXB context and its marshaller together; both are fixed in the
 * constructor, and every caller of getMarshaller on one instance gets the same marshaller object.
 */
package de.pridanex.core.service.manufacturer.ford.fordstar;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

/**
 * Ein je Payload-Klasse zwischengespeicherter JAXB-Kontext mit seinem Marshaller.
 */
public class JAXBData {

	private final JAXBContext context;

	private final Marshaller marshaller;

	public JAXBData(JAXBContext context, Marshaller marshaller) {
		this.context = context;
		this.marshaller = marshaller;
	}

	public JAXBContext getContext() {
		return context;
	}

	public Marshaller getMarshaller() {
		return marshaller;
	}
}
