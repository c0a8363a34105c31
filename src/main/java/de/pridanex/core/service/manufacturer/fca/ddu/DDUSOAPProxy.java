/*
 * Holds static, lazily created locators and ports for two SOAP endpoints: the connect endpoint
 * used for the password connect call, and the aut endpoint used for login, file and logout calls.
 * Each getter creates its object on the first request and returns that same instance afterwards,
 * so all DDU instances share one port per endpoint.
 */
package de.pridanex.core.service.manufacturer.fca.ddu;

import de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.connect.DduLocator;
import de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.connect.DduPortType;

import javax.xml.rpc.ServiceException;

public class DDUSOAPProxy {

    private static DduLocator connectLocator;
    /**
     * Written with the full package name because the aut and connect classes share the simple
     * names DduLocator and DduPortType.
     */
    private static de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.aut.DduLocator autLocator;

    private static DduPortType connectPort;
    private static de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.aut.DduPortType autPort;

    public static DduLocator getConnectLocator() {
        if (null == connectLocator) {
            connectLocator = new DduLocator();
        }
        return connectLocator;
    }

    public static DduPortType getConnectPort() throws ServiceException {
        if (null == connectPort) {
            connectPort = getConnectLocator().getdduPort();
        }
        return connectPort;
    }

    public static de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.aut.DduLocator getAutLocator() {
        if (null == autLocator) {
            autLocator = new de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.aut.DduLocator();
        }
        return autLocator;
    }

    public static de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.aut.DduPortType getAutPort() throws ServiceException {
        if (null == autPort) {
            autPort = getAutLocator().getdduPort();
        }
        return autPort;
    }
}
