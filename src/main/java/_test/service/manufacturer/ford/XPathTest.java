/*
 * Reads one saved XML response file and prints the text of every node that an absolute XPath
 * expression selects. The file stream is wrapped in a SAX InputSource and evaluated by
 * XMLUtils.executeXPath with a NODESET result type. Each selected node's text content is then
 * written to standard output.
 */
package _test.service.manufacturer.ford;

import de.pridanex.core.service.manufacturer.ford.XMLUtils;
import de.pridanex.core.service.manufacturer.ford.ecat.XMLEngineException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XPathTest
{

    public static void main( String[] args )
    {
        try
        {
            InputSource is = new InputSource( new FileInputStream( "/daten/workspaces/pridanex/plugin_ford/logs/1U7H0/ows_rcs_result.xml" ) );
            // Declares the byte stream as UTF-8 so the parser does not rely on its own encoding
            // detection.
            is.setEncoding( "UTF-8" );
            NodeList list = (NodeList) XMLUtils.executeXPath(
                    is,
                    "/ShowServiceProcessingAdvisoryPayload/content/ShowServiceProcessingAdvisory/ShowServiceProcessingAdvisoryDataArea/ServiceProcessingAdvisory/ServiceProcessingAdvisoryHeaderExtended/DispositionPaymentsExtended/RepairOrderReconciliation/DocumentID",
                    XPathConstants.NODESET );

            for (int i = 0; i < list.getLength(); i++)
            {
                System.out.println( list.item( i ).getTextContent() );
            }

        }
        catch (XPathExpressionException | XMLEngineException | FileNotFoundException e)
        {
            e.printStackTrace();
        }
    }

}
