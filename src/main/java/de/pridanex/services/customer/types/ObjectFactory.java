package de.pridanex.services.customer.types;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the de.pridanex.services.customer.types package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: de.pridanex.services.customer.types
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link LoginRequest }
     * 
     */
    public LoginRequest createLoginRequest() {
        // This registry is reached through the XmlSeeAlso lists on the service interfaces. A type
        // of this package without a create method here is not known to that JAXB context.
        return new LoginRequest();
    }

    /**
     * Create an instance of {@link LoginResponse }
     * 
     */
    public LoginResponse createLoginResponse() {
        return new LoginResponse();
    }

    /**
     * Create an instance of {@link LogoutRequest }
     * 
     */
    public LogoutRequest createLogoutRequest() {
        return new LogoutRequest();
    }

    /**
     * Create an instance of {@link GetExecutionScriptRequest }
     * 
     */
    public GetExecutionScriptRequest createGetExecutionScriptRequest() {
        return new GetExecutionScriptRequest();
    }

    /**
     * Create an instance of {@link GetExecutionScriptResponse }
     * 
     */
    public GetExecutionScriptResponse createGetExecutionScriptResponse() {
        return new GetExecutionScriptResponse();
    }

    /**
     * Create an instance of {@link Script }
     * 
     */
    public Script createScript() {
        // Script has no XmlRootElement. It is therefore only marshalled nested inside another
        // element, for example GetExecutionScriptResponse, and never as a message of its own.
        return new Script();
    }

    /**
     * Create an instance of {@link UploadScriptExecutionReportRequest }
     * 
     */
    public UploadScriptExecutionReportRequest createUploadScriptExecutionReportRequest() {
        return new UploadScriptExecutionReportRequest();
    }

    /**
     * Create an instance of {@link StartUploadDataRequest }
     * 
     */
    public StartUploadDataRequest createStartUploadDataRequest() {
        return new StartUploadDataRequest();
    }

    /**
     * Create an instance of {@link UploadDataRequest }
     * 
     */
    public UploadDataRequest createUploadDataRequest() {
        return new UploadDataRequest();
    }

}
