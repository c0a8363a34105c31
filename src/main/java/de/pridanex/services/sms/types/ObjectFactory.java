package de.pridanex.services.sms.types;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the de.pridanex.services.sms.types package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: de.pridanex.services.sms.types
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link SendSMSRequest }
     * 
     */
    public SendSMSRequest createSendSMSRequest() {
        // JAXB reads this registry when a context is built for the package. Each factory returns
        // an empty object with Java defaults, so a new request has firma 0, not the schema default
        // of 1.
        return new SendSMSRequest();
    }

    /**
     * Create an instance of {@link SendSMSResponse }
     * 
     */
    public SendSMSResponse createSendSMSResponse() {
        return new SendSMSResponse();
    }

    /**
     * Create an instance of {@link SendMassSMSRequest }
     * 
     */
    public SendMassSMSRequest createSendMassSMSRequest() {
        return new SendMassSMSRequest();
    }

    /**
     * Create an instance of {@link SendMassSMSReceiver }
     * 
     */
    public SendMassSMSReceiver createSendMassSMSReceiver() {
        // SendMassSMSReceiver has no root element of its own. It only appears in XML as an item of
        // the receiver list in SendMassSMSRequest.
        return new SendMassSMSReceiver();
    }

    /**
     * Create an instance of {@link SendMassSMSResponse }
     * 
     */
    public SendMassSMSResponse createSendMassSMSResponse() {
        return new SendMassSMSResponse();
    }

}
