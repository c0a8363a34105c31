package de.pridanex.core.service.manufacturer.hyundai.wa.ws.opcode;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * Get OP Code from Hyundai
 */
@WebServiceClient(name = "OPCode", wsdlLocation = "/services/manufacturer/hyundai/wa/webservice/opcode.wsdl", targetNamespace = "http://wa.dms.webservice/")
public class OPCode extends Service {

    public final static URL WSDL_LOCATION;

    /**
     * The service name uses the namespace with a trailing slash, and it must match the
     * targetNamespace of the WSDL file exactly.
     */
    public final static QName SERVICE = new QName("http://wa.dms.webservice/", "OPCode");
    public final static QName OPCodeSoap = new QName("http://wa.dms.webservice/", "OPCodeSoap");
    public final static QName OPCodeSoap12 = new QName("http://wa.dms.webservice/", "OPCodeSoap12");
    static {
        // The leading slash resolves the path from the classpath root. The class-loader lookup is
        // tried only when this one returns null.
        URL url = OPCode.class.getResource("/services/manufacturer/hyundai/wa/webservice/opcode.wsdl");
        if (url == null) {
            url = OPCode.class.getClassLoader().getResource("/services/manufacturer/hyundai/wa/webservice/opcode.wsdl");
        }
        // If both lookups fail, only an INFO message is logged and the default location stays
        // null. The no-argument and features-only constructors then pass null to Service.
        if (url == null) {
            Logger.getLogger(OPCode.class.getName()).log(
                    Level.INFO,
                    "Can not initialize the default wsdl from {0}", "/services/manufacturer/hyundai/wa/webservice/opcode.wsdl");
        }
        WSDL_LOCATION = url;
    }

    /**
     * The constructors that take a URL ignore the static default location entirely.
     */
    public OPCode(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public OPCode(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public OPCode() {
        super(WSDL_LOCATION, SERVICE);
    }

    public OPCode(WebServiceFeature... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public OPCode(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public OPCode(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns OPCodeSoap
     */
    @WebEndpoint(name = "OPCodeSoap")
    public OPCodeSoap getOPCodeSoap() {
        return super.getPort(OPCodeSoap, OPCodeSoap.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns OPCodeSoap
     */
    @WebEndpoint(name = "OPCodeSoap")
    public OPCodeSoap getOPCodeSoap(WebServiceFeature... features) {
        return super.getPort(OPCodeSoap, OPCodeSoap.class, features);
    }

    /**
     * 
     * @return
     *     returns OPCodeSoap
     */
    @WebEndpoint(name = "OPCodeSoap12")
    public OPCodeSoap getOPCodeSoap12() {
        // This returns the same interface bound to the SOAP 1.2 port name. The port QName alone
        // decides which WSDL binding the proxy uses.
        return super.getPort(OPCodeSoap12, OPCodeSoap.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns OPCodeSoap
     */
    @WebEndpoint(name = "OPCodeSoap12")
    public OPCodeSoap getOPCodeSoap12(WebServiceFeature... features) {
        return super.getPort(OPCodeSoap12, OPCodeSoap.class, features);
    }

}
