package de.pridanex.core.service.manufacturer.jlr.rim;

import de.pridanex.core.service.manufacturer.jlr.rim.xml.ObjectFactory;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

/**
 * Einstiegspunkt für den {@link JAXBContext} für das RIM
 *
 */
public class JAXBRIMContext {
  private static JAXBRIMContext instance;
  private ObjectFactory factory = new ObjectFactory();
  private JAXBContext jaxb;

  /**
   * Erzeugt über {@link #JAXBRIMContext()} die Instanz der Klasse {@link JAXBRIMContext} sofern dies noch nicht geschehen
   * ist und gibt die instanziierte Klasse zurück
   *
   * @return {@link JAXBRIMContext}
   * @throws JAXBException wenn der Dienst {@link JAXBContext} nicht erzeugt werden kann
   */
  public static JAXBRIMContext getInstance() throws JAXBException {
    // Created on first call; the JAXBContext is then built once and shared by all callers.
    if (instance == null) {
      instance = new JAXBRIMContext();
    }

    return instance;
  }

  private JAXBRIMContext() throws JAXBException {
    // Built from the ObjectFactory class, so only types reachable from it can be marshalled or
    // unmarshalled.
    jaxb = JAXBContext.newInstance(factory.getClass());
  }

  public ObjectFactory getFactory() {
    return factory;
  }

  public JAXBContext getJaxb() {
    return jaxb;
  }

  public Marshaller createMarshaller() throws JAXBException {
    Marshaller marshaller = jaxb.createMarshaller();
    marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
    marshaller.setProperty(Marshaller.JAXB_ENCODING, "ISO8859-1");
    // Fragment mode leaves out the XML declaration, so the output can be embedded in another
    // document.
    marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);

    return marshaller;
  }


  public Unmarshaller createUnmarshaller() throws JAXBException {
    return jaxb.createUnmarshaller();
  }

  public XMLInputFactory createXmlInputFactory() {
    XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
    // DTD support is switched off for readers from this factory, so DTDs in incoming XML are not
    // processed.
    xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);

    return xmlInputFactory;
  }
}
