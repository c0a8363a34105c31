/*
 * Client stub for the connect service described by DduPortType, called over SOAP. Each method
 * hands the inherited invoke the operation name, a boolean flag, the full list of parameter names,
 * a mode string and the input values. It then takes its results out of the returned map by name
 * with string. The connect calls write their results into the caller's StringHolder objects, so
 * those holders must be non-null.
 */
package de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.connect;

import de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.AbstractDduBindingStub;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Map;

import javax.xml.rpc.holders.StringHolder;

/**
 * SOAP-Binding (rpc/encoded) des DDU-Connect-Dienstes
 */
public class DduBindingStub extends AbstractDduBindingStub implements DduPortType {

    public DduBindingStub(URL endpointURL, javax.xml.rpc.Service service) {
        super(endpointURL, service, "http://connect.ddu.fiatauto.com");
    }

    @Override
    public void dduConnectPWD(String user, String password, String certificationSystem, StringHolder idTicket,
            StringHolder idServizio, StringHolder currentPassword, StringHolder result) throws RemoteException {
        // The mode string has one letter per name, seven here; the three input values after it
        // line up with the three leading names.
        Map<String, Object> out = invoke("dduConnectPWD", false,
                new String[] { "user", "password", "certificationSystem", "idTicket", "idServizio", "currentPassword", "result" },
                "IIIOOOO", user, password, certificationSystem);
        idTicket.value = string(out, "idTicket");
        idServizio.value = string(out, "idServizio");
        currentPassword.value = string(out, "currentPassword");
        result.value = string(out, "result");
    }

    @Override
    public void dduConnect(String user, String password, String certificationSystem, StringHolder idTicket,
            StringHolder idServizio, StringHolder result) throws RemoteException {
        Map<String, Object> out = invoke("dduConnect", false,
                new String[] { "user", "password", "certificationSystem", "idTicket", "idServizio", "result" },
                "IIIOOO", user, password, certificationSystem);
        idTicket.value = string(out, "idTicket");
        idServizio.value = string(out, "idServizio");
        result.value = string(out, "result");
    }

    @Override
    public String dduDisconnect(String idTicket, String idServizio, String idLogin, String certificationSystem) throws RemoteException {
        // Unlike the connect calls, this passes true and reads a single value stored under the key
        // "return" rather than filling holders.
        return string(invoke("dduDisconnect", true, new String[] { "idTicket", "idServizio", "idLogin", "certificationSystem" }, "IIII",
                idTicket, idServizio, idLogin, certificationSystem), "return");
    }
}
