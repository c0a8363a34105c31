package de.pridanex.services.status.types;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the de.pridanex.services.status.types package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: de.pridanex.services.status.types
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link SendStatusRequest }
     * 
     */
    public SendStatusRequest createSendStatusRequest() {
        // Only SendStatusRequest is a root element. CoreStatus and ServiceStatus appear only
        // nested inside it.
        return new SendStatusRequest();
    }

    /**
     * Create an instance of {@link CoreStatus }
     * 
     */
    public CoreStatus createCoreStatus() {
        // A new CoreStatus has build and apiBuild at 0 and every string field null.
        return new CoreStatus();
    }

    /**
     * Create an instance of {@link ServiceStatus }
     * 
     */
    public ServiceStatus createServiceStatus() {
        return new ServiceStatus();
    }

}
