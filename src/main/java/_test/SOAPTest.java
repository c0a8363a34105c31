/*
 * Requests update information from a SOAP service and writes the response as formatted XML to a
 * file. A JAXB marshaller is built from the update types' ObjectFactory, and a service port is
 * chosen from the wsdlPort string. The request is filled with credentials and the current version
 * and build numbers. The port is then configured through SSLUtils for a direct connection before
 * the call. A ServiceException prints only its fault string.
 */
package _test;

import de.pridanex.core.utils.SSLUtils;
import de.pridanex.services.DMSUpdateService;
import de.pridanex.services.DMSUpdates;
import de.pridanex.services.ServiceException;
import de.pridanex.services.dmsupdates.types.GetDMSUpdateInformationRequest;
import de.pridanex.services.dmsupdates.types.GetDMSUpdateInformationResponse;
import de.pridanex.services.dmsupdates.types.ObjectFactory;
import de.pridanex.services.types.AuthentificationCredentials;

import java.io.File;
import java.net.Proxy;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class SOAPTest
{
    public static void main(String[] args) throws JAXBException
    {
        // With wsdlPort fixed to "LOCALTEST", the local test port is selected; any other value
        // would select the live port.
        String wsdlPort = "LOCALTEST";
        
        JAXBContext jaxb = JAXBContext.newInstance(ObjectFactory.class);
        Marshaller marshaller = jaxb.createMarshaller();
        // Formatted output makes the marshaller write indented, line-broken XML.
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        
        DMSUpdates s = new DMSUpdates();
        
        DMSUpdateService updateService = null;
        if ("LOCALTEST".equals(wsdlPort))
        {
            updateService = s.getLocalTestDMSDMSUpdates();
        } else
        {
            updateService = s.getLiveDMSUpdates();
        }
        
        ObjectFactory objectFactory = new ObjectFactory();
        // Credentials come from the shared service types package, so a second ObjectFactory from
        // that package is needed alongside the one for update requests.
        de.pridanex.services.types.ObjectFactory serivceTypesObjectFactory = new de.pridanex.services.types.ObjectFactory();
        
        GetDMSUpdateInformationRequest request = objectFactory
                        .createGetDMSUpdateInformationRequest();
        
        AuthentificationCredentials auth = serivceTypesObjectFactory
                        .createAuthentificationCredentials();
        auth.setCustomerCode(0);
        auth.setCustomerKey("CUSTOMER_KEY");
        
        request.setAuth(auth);
        
        request.setCurrentDMSVersion("7.5.2");
        request.setCurrentDMSBuildNr(0);
        request.setCurrentPridaNexBuildNr(460);
        
        // Client configuration happens after the request is built and before the remote call;
        // Proxy.NO_PROXY forces a direct connection.
        SSLUtils.ConfigureSOAPClient(updateService, Proxy.NO_PROXY);
        
        try
        {
            GetDMSUpdateInformationResponse response = updateService.getDMSUpdateInformation(request);
            // The output path is relative to the working directory, and its parent folders must
            // already exist for the file to be written.
            marshaller.marshal(response, new File("src/de/pridanex/core/$tests/DMSUpdates.xml"));
        } catch (ServiceException e)
        {
            System.out.println(e.getFaultInfo().getFaultString());
        }
        
    }
    
}
