/*
 * Service locator for the DDU web service: it reports the port address and creates DduPortType
 * stubs at the default address or at a given URL.
 */
package de.pridanex.core.service.manufacturer.fca.generated.com.fiatauto.ddu.connect;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface Ddu extends Service {

    String getdduPortAddress();

    public DduPortType getdduPort()
            throws ServiceException;

    public DduPortType getdduPort(URL portAddress)
            throws ServiceException;
}
