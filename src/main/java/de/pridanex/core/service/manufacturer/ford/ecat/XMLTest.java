/*
 * Standalone main that builds a small login response document in memory and serializes it to an
 * indented string. It then parses that string back and runs an XPath query to read the error code.
 * It prints whether the ErrorCode text equals SUCCESS, followed by the serialized XML.
 */
package de.pridanex.core.service.manufacturer.ford.ecat;

import de.pridanex.core.service.manufacturer.ford.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class XMLTest {

    public static void main(String[] args) throws ParserConfigurationException, TransformerException, XPathExpressionException, XMLEngineException, UnsupportedEncodingException {
        
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.newDocument();
        
        Element root = doc.createElement("DMSLoginData");
        doc.appendChild(root);
        
        Element errorCode = doc.createElement("ErrorCode");
        Text text = doc.createTextNode("SUCCESS");
        errorCode.appendChild(text);
        root.appendChild(errorCode);
        
        Element dmsSessionId = doc.createElement("DMSSessionId");
        text = doc.createTextNode("abcdefgh32492164");
        dmsSessionId.appendChild(text);
        root.appendChild(dmsSessionId);
        
        Element elem = doc.createElement("XMLSub");
        // Added as a text node, so the serializer escapes the angle brackets and the markup stays
        // character data rather than becoming child elements.
        text = doc.createTextNode("<muh><maeh>blubb</maeh><blubb>blah</blubb></muh>");
        elem.appendChild(text);
        root.appendChild(elem);
        
        // XML nach String wandeln
        TransformerFactory transfac = TransformerFactory.newInstance();
        // Indentation width of three for the INDENT output property set below.
        transfac.setAttribute("indent-number", new Integer(3));

        Transformer trans = transfac.newTransformer();

        // Keeps the XML declaration in the output string.
        trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
        trans.setOutputProperty(OutputKeys.INDENT, "yes");
        
        StringWriter writer = new StringWriter();

        StreamResult streamResult = new StreamResult(writer);

        DOMSource domSource = new DOMSource(doc);
        
        trans.transform(domSource, streamResult);
        
        String xml = writer.toString();

        // Encodes the string as UTF-8 bytes and declares the same encoding on the input source, so
        // the parser decodes them consistently.
        InputSource is = new InputSource(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        is.setEncoding("UTF-8");
        
        // Selects the text children of ErrorCode directly under the root element.
        NodeList xPathResult = (NodeList)XMLUtils
            .executeXPath(is, "/DMSLoginData/ErrorCode/child::text()", XPathConstants.NODESET);
        
        // With any count other than one the comparison is skipped, and only the XML is printed.
        if(xPathResult.getLength() == 1) {
            Text successNode = (Text) xPathResult.item(0);
            System.out.println("SUCCESS".equals(successNode.getTextContent()));
        }
        
        System.out.println(xml);
    }

}
