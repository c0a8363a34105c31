/*
 * Generic servlet endpoint whose single method, convertToAMSFormat, rewrites an OWS repair order
 * file in the DMS temp directory in place. The file name comes from the name parameter and must
 * resolve strictly inside that directory. The content is stripped of an optional STAR interface
 * wrapper and unmarshalled with JAXB through a reader that refuses DTDs and external entities. It
 * is then marshalled back to the same file as a formatted ProcessRepairOrder fragment.
 */
package de.pridanex.core.service.manufacturer.ford.fordstar.ows;

import _generated.service.manufacturer.ford.ows.pro.ford.warrantyclaim.extended.repairorder.v1_0.ObjectFactory;
import _generated.service.manufacturer.ford.ows.pro.org.starstandard.star._5.ProcessRepairOrderType;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.core.generic.GenericServlet;
import de.pridanex.core.generic.GenericServletParameter;
import de.pridanex.core.service.manufacturer.ford.FordService;
import de.fernausoft.commons.JSONUtils;
import de.fernausoft.commons.Utils;
import de.bravania.shared.ErrorCode;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Path;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * Generic Service für den OWS-Message Receiver.
 *
 */
public class GenericOWSMessageReceiver implements GenericServlet {
    
    private static Logger logger = Logger.getLogger(GenericOWSMessageReceiver.class);
    
    private static final String METHOD_CONVERT_TO_AMS_FORMAT = "convertToAMSFormat";
    
    private FordService fordService;
    
    public GenericOWSMessageReceiver(FordService fordService) {
        this.fordService = fordService;
    }
    
    @Override
    public GenericServletResponse genericServletRequest(String method,
            GenericServletParameter parameter) throws GenericException {
        JSONObject params = parameter.getRequestParameter();
        ClientSession clientSession = parameter.getClientSession();
        LoginSession loginSession = parameter.getLoginSession();
        
        // Dispatches on the method name; any name other than convertToAMSFormat yields a
        // NO_SUCH_METHOD error.
        switch(method) {
        case METHOD_CONVERT_TO_AMS_FORMAT:
            return convertToAMSFormat(params, clientSession, loginSession);
        default:
            throw new GenericException(ErrorCode.NO_SUCH_METHOD, "Die angegebene Methode '" + method + "' konnte nicht gefunden werden");
        }
    }
    
    
    
    private GenericServletResponse convertToAMSFormat(JSONObject params, ClientSession clientSession, LoginSession loginSession) throws GenericException {
        JSONUtils.requireParameterNonNull(params, "name");
        
        // An empty child name yields the temp directory itself, used as the base for the
        // containment check.
        File tmpDir = new File(fordService.getServerContext().getDmsEngine().getDmsTmpPath(), "");
        File file = new File(tmpDir, params.getString("name"));
        
        // Rejects names that escape the temp directory or that point to an unreadable file; for
        // example, a name of ../x.xml fails the first test even if that file exists.
        if(!liesWithin(tmpDir, file) || !file.canRead()) {
            throw new GenericException("Die angegebene Datei '" + file.getAbsolutePath() + "' konnte nicht gelesen werden");
        }
        
        if(loginSession != null) {
            logger.info("Umwandlung von OWS Daten in das AMS-Format durch den User " + loginSession.getUser().getName());
        } else {
            logger.info("Umwandlung von OWS Daten in das AMS-Format");
        }
        
        try {
            JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
            Unmarshaller dmsUnmarshaller = context.createUnmarshaller();
            Marshaller dmsMarshaller = context.createMarshaller();
            dmsMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            dmsMarshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
            
            String xml = Utils.readFileContentAsString(file);
            xml = xml.trim();
            // The open tag is 24 characters long and the close tag 25, so these cuts remove
            // exactly the wrapper tags; a wrapper with attributes or inner spacing is left in
            // place.
            if(xml.startsWith("<STAR_interface_request>")) {
                xml = xml.substring(24);
            }
            
            if(xml.endsWith("</STAR_interface_request>")) {
                xml = xml.substring(0, xml.length() - 25);
            }
            
            // Trims again so whitespace between the wrapper and the inner element does not precede
            // the root.
            xml = xml.trim();

            // Keine DTDs und externen Entities beim Einlesen zulassen
            XMLInputFactory inputFactory = XMLInputFactory.newFactory();
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            // The root element is expected to bind to ProcessRepairOrderType; the value is cast to
            // it.
            JAXBElement<ProcessRepairOrderType> e = (JAXBElement<ProcessRepairOrderType>)dmsUnmarshaller.unmarshal(inputFactory.createXMLStreamReader(new StringReader(xml)));
            ProcessRepairOrderType processRepairOrder = e.getValue();
            // Overwrites the file that was read, using the writer's default charset;
            // try-with-resources closes it even if marshalling throws.
            try(FileWriter out = new FileWriter(file)) {
                // Wraps the object in an explicit star:ProcessRepairOrder root; JAXB_FRAGMENT, set
                // above, omits the XML declaration.
                dmsMarshaller.marshal(new JAXBElement<ProcessRepairOrderType>(new QName("http://www.starstandard.org/STAR/5","ProcessRepairOrder", "star"), ProcessRepairOrderType.class, processRepairOrder), out);
            }

        } catch(JAXBException | IOException | XMLStreamException e) {
            logger.error("Fehler beim Konvertieren der OWS-Daten", e);
            // Any conversion failure is logged and passed to the caller as a GenericException.
            throw new GenericException("Fehler beim Konvertieren der OWS-Daten", e);
        }
        
        // Returns no data; the converted content exists only in the rewritten file.
        return GenericServletResponse.VOID;
    }
    
    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, and requires the
     * file to lie strictly below base. The base itself returns false, as does any IOException
     * while resolving.
     */
    private static boolean liesWithin(File base, File file) {
        try {
            Path basePath = base.getCanonicalFile().toPath();
            Path filePath = file.getCanonicalFile().toPath();
            return filePath.startsWith(basePath) && !filePath.equals(basePath);
        } catch(IOException e) {
            return false;
        }
    }

}
