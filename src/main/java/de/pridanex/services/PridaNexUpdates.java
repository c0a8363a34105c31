package de.pridanex.services;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * Client for the PridaNexUpdates service in the shared DMSServices.wsdl. The name and namespace
 * here must match a service element in that file, and so must SERVICE below.
 */
@WebServiceClient(name = "PridaNexUpdates", 
                  wsdlLocation = "/res/wsdl/DMSServices.wsdl",
                  targetNamespace = "http://pridanex.de/services") 
public class PridaNexUpdates extends Service {

    /**
     * Blank final, written exactly once in the static block below. It is null when neither
     * resource lookup found the WSDL.
     */
    public final static URL WSDL_LOCATION;

    /**
     * Same namespace as targetNamespace above. If the two differ, the constructors that use
     * SERVICE ask for a service the WSDL does not define.
     */
    public final static QName SERVICE = new QName("http://pridanex.de/services", "PridaNexUpdates");
    public final static QName CentralServerPridaNexUpdates = new QName("http://pridanex.de/services", "CentralServerPridaNexUpdates");
    public final static QName ObsoleteLivePridaNexUpdates = new QName("http://pridanex.de/services", "ObsoleteLivePridaNexUpdates");
    public final static QName CentralServerPridaNexUpdatesDev = new QName("http://pridanex.de/services", "CentralServerPridaNexUpdatesDev");
    public final static QName ObsoleteLocalTestPridaNexUpdates = new QName("http://pridanex.de/services", "ObsoleteLocalTestPridaNexUpdates");
    public final static QName ObsoleteLiveFallbackPridaNexUpdates = new QName("http://pridanex.de/services", "ObsoleteLiveFallbackPridaNexUpdates");
    public final static QName CentralServerPridaNexUpdatesQA = new QName("http://pridanex.de/services", "CentralServerPridaNexUpdatesQA");
    static {
        // With a leading slash, Class.getResource resolves from the classpath root, not from this
        // class's package.
        URL url = PridaNexUpdates.class.getResource("/res/wsdl/DMSServices.wsdl");
        if (url == null) {
            // Second lookup of the same path through the class loader, tried only when the first
            // returned null.
            url = PridaNexUpdates.class.getClassLoader().getResource("/res/wsdl/DMSServices.wsdl");
        } 
        // A missing WSDL is only logged at INFO. Class loading still succeeds, and any failure
        // shows up later, when a constructor without a URL passes the null location on to Service.
        if (url == null) {
            java.util.logging.Logger.getLogger(PridaNexUpdates.class.getName())
                .log(java.util.logging.Level.INFO, 
                     "Can not initialize the default wsdl from {0}", "/res/wsdl/DMSServices.wsdl");
        }       
        // The lookups go through the local url so the final field is assigned exactly once on
        // every path.
        WSDL_LOCATION = url;
    }

    /**
     * Keeps SERVICE but reads the WSDL from the caller's URL, so the classpath resource is not
     * needed.
     */
    public PridaNexUpdates(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    /**
     * Binds to any service name the caller gives. That service must exist in the WSDL at
     * wsdlLocation.
     */
    public PridaNexUpdates(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Depends on the WSDL found at class load, which may be null.
     */
    public PridaNexUpdates() {
        super(WSDL_LOCATION, SERVICE);
    }

    public PridaNexUpdates(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    /**
     * The features apply to the Service, and the service name stays SERVICE.
     */
    public PridaNexUpdates(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public PridaNexUpdates(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }
    

    /**
     * 
     * @return
     *     returns UpdateService
     */
    @WebEndpoint(name = "CentralServerPridaNexUpdates")
    public UpdateService getCentralServerPridaNexUpdates() {
        // The endpoint address comes from this port's entry in the WSDL unless it is overridden on
        // the returned proxy.
        return super.getPort(CentralServerPridaNexUpdates, UpdateService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns UpdateService
     */
    @WebEndpoint(name = "CentralServerPridaNexUpdates")
    public UpdateService getCentralServerPridaNexUpdates(WebServiceFeature... features) {
        // These features configure only the returned proxy. Features that are not passed keep
        // their defaults.
        return super.getPort(CentralServerPridaNexUpdates, UpdateService.class, features);
    }


    /**
     * 
     * @return
     *     returns UpdateService
     */
    @WebEndpoint(name = "ObsoleteLivePridaNexUpdates")
    public UpdateService getObsoleteLivePridaNexUpdates() {
        return super.getPort(ObsoleteLivePridaNexUpdates, UpdateService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns UpdateService
     */
    @WebEndpoint(name = "ObsoleteLivePridaNexUpdates")
    public UpdateService getObsoleteLivePridaNexUpdates(WebServiceFeature... features) {
        return super.getPort(ObsoleteLivePridaNexUpdates, UpdateService.class, features);
    }


    /**
     * 
     * @return
     *     returns UpdateService
     */
    @WebEndpoint(name = "CentralServerPridaNexUpdatesDev")
    public UpdateService getCentralServerPridaNexUpdatesDev() {
        return super.getPort(CentralServerPridaNexUpdatesDev, UpdateService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns UpdateService
     */
    @WebEndpoint(name = "CentralServerPridaNexUpdatesDev")
    public UpdateService getCentralServerPridaNexUpdatesDev(WebServiceFeature... features) {
        return super.getPort(CentralServerPridaNexUpdatesDev, UpdateService.class, features);
    }


    /**
     * 
     * @return
     *     returns UpdateService
     */
    @WebEndpoint(name = "ObsoleteLocalTestPridaNexUpdates")
    public UpdateService getObsoleteLocalTestPridaNexUpdates() {
        return super.getPort(ObsoleteLocalTestPridaNexUpdates, UpdateService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns UpdateService
     */
    @WebEndpoint(name = "ObsoleteLocalTestPridaNexUpdates")
    public UpdateService getObsoleteLocalTestPridaNexUpdates(WebServiceFeature... features) {
        return super.getPort(ObsoleteLocalTestPridaNexUpdates, UpdateService.class, features);
    }


    /**
     * 
     * @return
     *     returns UpdateService
     */
    @WebEndpoint(name = "ObsoleteLiveFallbackPridaNexUpdates")
    public UpdateService getObsoleteLiveFallbackPridaNexUpdates() {
        return super.getPort(ObsoleteLiveFallbackPridaNexUpdates, UpdateService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns UpdateService
     */
    @WebEndpoint(name = "ObsoleteLiveFallbackPridaNexUpdates")
    public UpdateService getObsoleteLiveFallbackPridaNexUpdates(WebServiceFeature... features) {
        return super.getPort(ObsoleteLiveFallbackPridaNexUpdates, UpdateService.class, features);
    }


    /**
     * 
     * @return
     *     returns UpdateService
     */
    @WebEndpoint(name = "CentralServerPridaNexUpdatesQA")
    public UpdateService getCentralServerPridaNexUpdatesQA() {
        return super.getPort(CentralServerPridaNexUpdatesQA, UpdateService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns UpdateService
     */
    @WebEndpoint(name = "CentralServerPridaNexUpdatesQA")
    public UpdateService getCentralServerPridaNexUpdatesQA(WebServiceFeature... features) {
        return super.getPort(CentralServerPridaNexUpdatesQA, UpdateService.class, features);
    }

}
