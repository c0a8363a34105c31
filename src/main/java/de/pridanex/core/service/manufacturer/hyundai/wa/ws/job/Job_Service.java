/*
 * Builds the JAX-WS client for the job web service and hands out typed JobSoap proxies. A static
 * block looks up the WSDL on the classpath once, when the class loads, and the constructors
 * without a URL use that location. The port getters then pick either the JobSoap12 endpoint or the
 * JobSoap endpoint, and both are bound to the same JobSoap interface.
 */
package de.pridanex.core.service.manufacturer.hyundai.wa.ws.job;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "Job", 
                  wsdlLocation = "/services/manufacturer/hyundai/wa/webservice/job.wsdl",
                  targetNamespace = "http://wa.dms.webservice/") 
public class Job_Service extends Service {

    public final static URL WSDL_LOCATION;

    public final static QName SERVICE = new QName("http://wa.dms.webservice/", "Job");
    public final static QName JobSoap12 = new QName("http://wa.dms.webservice/", "JobSoap12");
    public final static QName JobSoap = new QName("http://wa.dms.webservice/", "JobSoap");
    static {
        // Class.getResource resolves a leading slash from the classpath root, and the class-loader
        // lookup runs only if this returns null.
        URL url = Job_Service.class.getResource("/services/manufacturer/hyundai/wa/webservice/job.wsdl");
        if (url == null) {
            url = Job_Service.class.getClassLoader().getResource("/services/manufacturer/hyundai/wa/webservice/job.wsdl");
        } 
        // A missing WSDL is only logged, not thrown, so WSDL_LOCATION can end up null.
        if (url == null) {
            Logger.getLogger(Job_Service.class.getName())
                .log(Level.INFO, 
                     "Can not initialize the default wsdl from {0}", "/services/manufacturer/hyundai/wa/webservice/job.wsdl");
        }       
        WSDL_LOCATION = url;
    }

    public Job_Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public Job_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Relies on the WSDL_LOCATION resolved in the static block, so it is affected when that lookup
     * found nothing.
     */
    public Job_Service() {
        super(WSDL_LOCATION, SERVICE);
    }
    
    public Job_Service(WebServiceFeature ... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public Job_Service(URL wsdlLocation, WebServiceFeature ... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public Job_Service(URL wsdlLocation, QName serviceName, WebServiceFeature ... features) {
        super(wsdlLocation, serviceName, features);
    }    




    /**
     *
     * @return
     *     returns JobSoap
     */
    @WebEndpoint(name = "JobSoap12")
    public JobSoap getJobSoap12() {
        // JobSoap12 is the QName field naming the endpoint, and JobSoap.class is the interface the
        // proxy implements.
        return super.getPort(JobSoap12, JobSoap.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns JobSoap
     */
    @WebEndpoint(name = "JobSoap12")
    public JobSoap getJobSoap12(WebServiceFeature... features) {
        // Features passed here are applied to the proxy, and supported features not listed keep
        // their defaults.
        return super.getPort(JobSoap12, JobSoap.class, features);
    }


    /**
     *
     * @return
     *     returns JobSoap
     */
    @WebEndpoint(name = "JobSoap")
    public JobSoap getJobSoap() {
        // The first JobSoap is the QName field, which shadows the interface name in this
        // expression, and the second is the interface class.
        return super.getPort(JobSoap, JobSoap.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns JobSoap
     */
    @WebEndpoint(name = "JobSoap")
    public JobSoap getJobSoap(WebServiceFeature... features) {
        return super.getPort(JobSoap, JobSoap.class, features);
    }

}
