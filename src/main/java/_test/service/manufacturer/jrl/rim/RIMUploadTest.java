/*
 * Builds an upload request from one local file and, only when the live flag is set, posts it and
 * reads the acknowledgement. The file is read as IBM850 text, set as the request content,
 * marshalled to an XML fragment, and given a hand-written declaration and DOCTYPE. With live
 * false, the request is only printed and the run ends with a RuntimeException before any network
 * call.
 */
package _test.service.manufacturer.jrl.rim;

import de.pridanex.core.httpserver.RequestWithTimeouts;
import de.pridanex.core.service.manufacturer.jlr.rim.RIMException;
import de.pridanex.core.service.manufacturer.jlr.rim.xml.FileUploadRequest;
import de.pridanex.core.service.manufacturer.jlr.rim.xml.ObjectFactory;
import de.pridanex.core.service.manufacturer.jlr.rim.xml.UploadFileAcknowledgement;
import de.pridanex.core.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;

public class RIMUploadTest
{

    public static void main( final String[] args ) throws Exception
    {
        // Guards the network call below. Leave it false to inspect the generated request without
        // sending it.
        final boolean live = false;

        final String uploadFile = "res_internal/service/manufacturer/jlr/rim/LR0000240.RP3";

        final String url = "https://www.jlr.unipart.co.uk/unidial/uprnet/P/UprMain28";
        final String username = "YOUR_USERNAME";
        final String password = "YOUR_PASSWORD";

        final ObjectFactory factory = new ObjectFactory();
        final JAXBContext jaxb = JAXBContext.newInstance( factory.getClass() );
        final XMLInputFactory xif = XMLInputFactory.newFactory();
        xif.setProperty( "javax.xml.stream.supportDTD", false );

        final Marshaller marshaller = jaxb.createMarshaller();
        marshaller.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, true );
        marshaller.setProperty( Marshaller.JAXB_ENCODING, "ISO8859-1" );
        marshaller.setProperty( Marshaller.JAXB_FRAGMENT, true );

        final Unmarshaller unmarshaller = jaxb.createUnmarshaller();

        final File file = new File( uploadFile );

        final FileUploadRequest request = new FileUploadRequest();
        request.setUsername( username );
        request.setPassword( password );
        // The identifier sent is the bare file name without its directory, for example
        // LR0000240.RP3.
        request.setFileIdentifier( file.getName() );

        // The file's bytes are decoded as IBM850 into a Java string before being placed in the
        // request.
        final String fileContentText = Utils.readFileContentAsString( file, "IBM850" );
        request.setFileContent( fileContentText );

        final StringWriter writer = new StringWriter();
        marshaller.marshal( request, writer );
        String xml = writer.toString();
        xml = "<?xml version=\"1.0\"?>\n<!DOCTYPE FileUploadRequest SYSTEM \"uprnet.dtd\">\n"
                + xml.replaceAll( "&lt;", "<" ).replaceAll( "&gt;", ">" );
        System.out.println( "Request:" );
        System.out.println( "-----------------" );
        System.out.println( xml );
        System.out.println( "-----------------" );
        System.out.println();

        final StringEntity entity = new StringEntity( xml );

        if (live == false)
        {
            throw new RuntimeException( "Keine Live-Übertragung. Abbruch!" );
        }

        String body = null;

        final HttpResponse response = RequestWithTimeouts.Post( url ).body( entity ).execute().returnResponse();
        final ResponseHandler<String> handler = new BasicResponseHandler();
        // handleResponse already throws for status 300 and above, so the check below only rejects
        // other 2xx codes, such as 204.
        body = handler.handleResponse( response );
        System.out.println( body );

        if (response.getStatusLine().getStatusCode() != 200)
        {
            throw new IOException( "Der Server meldete einen Fehler: " + response.getStatusLine() );
        }

        final StringReader reader = new StringReader( body );

        final XMLStreamReader xsr = xif.createXMLStreamReader( reader );
        final Object o = unmarshaller.unmarshal( xsr );
        System.out.println( o.getClass() );

        // An acknowledgement reports the identifier plus the counts of lines and characters
        // received, which can be compared with the uploaded file.
        if (o instanceof UploadFileAcknowledgement)
        {
            final UploadFileAcknowledgement uploadFileAcknowledgement = (UploadFileAcknowledgement) o;

            System.out.println( uploadFileAcknowledgement.getFileIdentifier() );
            System.out.println( uploadFileAcknowledgement.getLinesReceived() );
            System.out.println( uploadFileAcknowledgement.getCharactersReceived() );
            return;
        }

        // Any other answer type ends the run with a RIMException that names its class.
        throw new RIMException( "Unbekannte Antwort von Unipart. Die Antwort ist ein " + o.getClass() );
    }
}
