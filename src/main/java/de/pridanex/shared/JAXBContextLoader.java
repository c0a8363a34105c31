/*
 * Defers building the JAXBContext for a fixed set of classes until a marshaller or unmarshaller is
 * first requested, then reuses that context. Each request still gets its own new Marshaller or
 * Unmarshaller.
 */
package de.pridanex.shared;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Erzeugt den (teuren) JAXBContext erst beim ersten Gebrauch und nur einmal
 */
public class JAXBContextLoader {

	private final Class<?>[] classes;
	private JAXBContext context;

	private JAXBContextLoader(Class<?>[] classes) {
		this.classes = classes;
	}

	public static JAXBContextLoader newInstance(Class<?>... classes) {
		return new JAXBContextLoader(classes);
	}

	/**
	 * The method is synchronized so that concurrent first calls build only one context. If
	 * newInstance throws, context stays null and the next call tries again.
	 */
	private synchronized JAXBContext getContext() throws JAXBException {
		if (context == null)
			context = JAXBContext.newInstance(classes);
		return context;
	}

	public Marshaller createMarshaller() throws JAXBException {
		return getContext().createMarshaller();
	}

	public Marshaller createMarshaller(boolean formatted) throws JAXBException {
		Marshaller marshaller = createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, formatted);
		return marshaller;
	}

	public Unmarshaller createUnmarshaller() throws JAXBException {
		return getContext().createUnmarshaller();
	}
}
