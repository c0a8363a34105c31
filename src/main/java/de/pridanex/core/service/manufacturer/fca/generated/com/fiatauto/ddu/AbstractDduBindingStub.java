/*
 * Base for SOAP client stubs. A subclass describes each operation by its name, its parameter names
 * and a mode string. invoke builds a fresh Axis operation description and Call for each request,
 * sends the input values and returns every output in a map keyed by local name. Subclasses
 * override getParameterType and getParameterClass for parameters that are not text, and
 * registerTypeMappings for complex types. Endpoint, credentials, timeout and properties live in
 * the inherited Axis Stub fields and are copied onto each Call by createCall.
 */
package de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.utils.JavaUtils;

/**
 * Gemeinsamer Teil der SOAP-Bindings (rpc/encoded) der DDU-Dienste. Die Teile der Nachrichten
 * heißen wie die Parameter der Port-Schnittstellen, die Rückgabe "return".
 */
public abstract class AbstractDduBindingStub extends org.apache.axis.client.Stub {

    /**
     * Namespace of the operation names only; parameter and return elements use the empty
     * namespace.
     */
    private final String namespace;

    protected AbstractDduBindingStub(URL endpointURL, javax.xml.rpc.Service service, String namespace) {
        // A service passed in must be an Axis client Service, because the next line casts it.
        super.service = service != null ? service : new org.apache.axis.client.Service();
        ((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
        super.cachedEndpoint = endpointURL;
        this.namespace = namespace;
    }

    /**
     * @return XML-Typ des Parameters; alle Parameter sind Texte, sofern nicht überschrieben
     */
    protected QName getParameterType(String name) {
        return Constants.XSD_STRING;
    }

    protected Class<?> getParameterClass(String name) {
        return String.class;
    }

    /**
     * Meldet die Serialisierung der komplexen Typen am Call an
     */
    protected void registerTypeMappings(Call call) {
    }

    /**
     * Reads an output by name and converts it to String with JavaUtils.
     */
    protected static String string(Map<String, Object> out, String name) {
        return (String) JavaUtils.convert(out.get(name), String.class);
    }

    /**
     * Ruft eine Operation auf.
     *
     * @param names Namen aller Parameter
     * @param modes je Parameter I (in), O (out) oder B (inout)
     * @param in Werte der in- und inout-Parameter
     * @return die Ausgabeparameter unter ihrem Namen, die Rückgabe unter "return"
     */
    protected Map<String, Object> invoke(String operation, boolean hasReturn, String[] names, String modes, Object... in) throws RemoteException {
        // NoEndPointException is an AxisFault and therefore a RemoteException, so callers need
        // only one catch.
        if (super.cachedEndpoint == null) {
            throw new NoEndPointException();
        }
        OperationDesc oper = new OperationDesc();
        oper.setName(operation);
        for (int i = 0; i < names.length; i++) {
            // modes needs at least names.length characters. 'I' means in, 'O' means out and any
            // other character means inout; for names a, b, c the string "BIO" makes a inout, b in
            // and c out.
            char mode = modes.charAt(i);
            oper.addParameter(new ParameterDesc(new QName("", names[i]),
                    mode == 'I' ? ParameterDesc.IN : mode == 'O' ? ParameterDesc.OUT : ParameterDesc.INOUT,
                    getParameterType(names[i]), getParameterClass(names[i]), false, false));
        }
        if (hasReturn) {
            // Every return value is declared as xsd:string.
            oper.setReturnType(Constants.XSD_STRING);
            oper.setReturnClass(String.class);
            oper.setReturnQName(new QName("", "return"));
        } else {
            oper.setReturnType(XMLType.AXIS_VOID);
        }
        oper.setStyle(Style.RPC);
        oper.setUse(Use.ENCODED);

        Call call = createCall();
        call.setOperation(oper);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI("");
        call.setEncodingStyle(Constants.URI_SOAP11_ENC);
        // The operation element is qualified with the namespace given to the constructor.
        call.setOperationName(new QName(namespace, operation));
        setRequestHeaders(call);
        setAttachments(call);
        Object resp = call.invoke(in);
        if (resp instanceof RemoteException) {
            throw (RemoteException) resp;
        }
        extractAttachments(call);

        // "return" goes in first and is null for a void operation; an output parameter with the
        // local name "return" would replace it.
        Map<String, Object> out = new HashMap<String, Object>();
        out.put("return", resp);
        for (Object entry : call.getOutputParams().entrySet()) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
            out.put(((QName) e.getKey()).getLocalPart(), e.getValue());
        }
        return out;
    }

    private Call createCall() throws RemoteException {
        try {
            Call call = super._createCall();
            // Because each operation gets a new Call from these cached values, settings changed on
            // the stub after construction apply from the next operation on.
            if (super.maintainSessionSet) {
                call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null) {
                call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                call.setPassword(super.cachedPassword);
            }
            call.setTargetEndpointAddress(super.cachedEndpoint);
            if (super.cachedTimeout != null) {
                call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                call.setPortName(super.cachedPortName);
            }
            Enumeration<Object> keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                // Keys of cachedProperties are cast to String.
                String key = (String) keys.nextElement();
                call.setProperty(key, super.cachedProperties.get(key));
            }
            registerTypeMappings(call);
            return call;
        } catch (javax.xml.rpc.ServiceException e) {
            // The ServiceException is wrapped in an AxisFault, so invoke only ever throws
            // RemoteException.
            throw new AxisFault("Failure trying to get the Call object", e);
        }
    }
}
