/*
 * Creates connect-service stubs for an endpoint address that can be changed. The no-argument
 * getdduPort parses the stored address into a URL and delegates to the URL variant. That variant
 * builds a DduBindingStub bound to this service and sets its port name.
 */
package de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.connect;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * JAX-RPC Service des DDU-Connect-Dienstes. Die Adresse des Ports ist einstellbar.
 */
public class DduLocator extends org.apache.axis.client.Service implements Ddu {

    private static final long serialVersionUID = 1L;

    /**
     * Default address until setdduPortEndpointAddress is called; call the setter before
     * getdduPort, since a stub keeps the URL it was built with.
     */
    private String dduPort_address = "http://localhost/ddu/connect";

    @Override
    public String getdduPortAddress() {
        return dduPort_address;
    }

    public void setdduPortEndpointAddress(String address) {
        dduPort_address = address;
    }

    @Override
    public DduPortType getdduPort() throws ServiceException {
        try {
            return getdduPort(new URL(dduPort_address));
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
    }

    @Override
    public DduPortType getdduPort(URL portAddress) throws ServiceException {
        DduBindingStub stub = new DduBindingStub(portAddress, this);
        stub.setPortName("dduPort");
        return stub;
    }
}
