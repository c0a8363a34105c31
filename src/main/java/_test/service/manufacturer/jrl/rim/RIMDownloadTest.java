/*
 * Builds XML requests for a file-exchange service, either listing available files or fetching one
 * named file, and prints both the request and the decoded answer. Each helper sets up its own JAXB
 * context from the generated ObjectFactory and marshals a request object into a fragment. It then
 * prepends an XML declaration and a DOCTYPE by hand and unmarshals the answer through a StAX
 * reader with DTD support switched off. An error object has its reason and action fields printed
 * to standard error, the expected payload is printed to standard output, and any other object is
 * ignored.
 */
package _test.service.manufacturer.jrl.rim;

import de.pridanex.core.httpserver.RequestWithTimeouts;
import de.pridanex.core.service.manufacturer.jlr.rim.xml.FileDownload;
import de.pridanex.core.service.manufacturer.jlr.rim.xml.FileDownloadRequest;
import de.pridanex.core.service.manufacturer.jlr.rim.xml.FileError;
import de.pridanex.core.service.manufacturer.jlr.rim.xml.FileList;
import de.pridanex.core.service.manufacturer.jlr.rim.xml.FileListRequest;
import de.pridanex.core.service.manufacturer.jlr.rim.xml.FileName;
import de.pridanex.core.service.manufacturer.jlr.rim.xml.ObjectFactory;
import de.pridanex.core.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;

public class RIMDownloadTest
{

    public static void main( final String[] args ) throws Exception
    {

        final String url = "https://www.jlr.unipart.co.uk/unidial/uprnet/P/UprMain28";

        final String username = "YOUR_USERNAME";
        final String password = "YOUR_PASSWORD";

        fileDownloadRequest( url, username, password );

    }

    // PRIVATE-METHODEN

    private static void fileListRequest( final String url, final String username,
            final String password ) throws JAXBException, FactoryConfigurationError, PropertyException,
            UnsupportedEncodingException, IOException, ClientProtocolException, XMLStreamException
    {
        // The JAXBContext is created from the ObjectFactory class, which lets JAXB bind the
        // request and response types that the factory refers to.
        final ObjectFactory factory = new ObjectFactory();

        final JAXBContext jaxb = JAXBContext.newInstance( factory.getClass() );
        final XMLInputFactory xif = XMLInputFactory.newFactory();
        // Turning DTD support off keeps the reader from processing any DTD that a response refers
        // to.
        xif.setProperty( "javax.xml.stream.supportDTD", false );

        final Marshaller marshaller = jaxb.createMarshaller();
        marshaller.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, true );
        marshaller.setProperty( Marshaller.JAXB_ENCODING, "ISO8859-1" );
        // JAXB_FRAGMENT suppresses the marshaller's own XML declaration, so the declaration and
        // the DOCTYPE naming uprnet.dtd can be prepended by hand below. Formatted output only
        // affects readability.
        marshaller.setProperty( Marshaller.JAXB_FRAGMENT, true );

        final Unmarshaller unmarshaller = jaxb.createUnmarshaller();

        final FileListRequest request = factory.createFileListRequest();
        request.setUsername( username );
        request.setPassword( password );

        final StringWriter writer = new StringWriter();
        marshaller.marshal( request, writer );
        String xml = writer.toString();
        // The DOCTYPE root name must match the marshalled root element, which is FileListRequest
        // here.
        xml = "<?xml version=\"1.0\"?>\n<!DOCTYPE FileListRequest SYSTEM \"uprnet.dtd\">\n" + xml;
        System.out.println( "Request:" );
        System.out.println( "-----------------" );
        System.out.println( xml );
        System.out.println( "-----------------" );
        System.out.println();

        final StringEntity entity = new StringEntity( xml );
        String body = null;

        // handleResponse returns the body as a string and throws for a status of 300 or higher.
        // The status code printed next is therefore always a 2xx code.
        final HttpResponse response = RequestWithTimeouts.Post( url ).body( entity ).execute().returnResponse();
        final ResponseHandler<String> handler = new BasicResponseHandler();
        body = handler.handleResponse( response );
        System.out.println( response.getStatusLine().getStatusCode() );
        System.out.println( body );

        final StringReader reader = new StringReader( body );

        final XMLStreamReader xsr = xif.createXMLStreamReader( reader );
        // unmarshal returns the bound root object. Only FileError and FileList are handled; any
        // other result produces no output.
        final Object o = unmarshaller.unmarshal( xsr );
        if (o instanceof FileError)
        {
            final FileError fileError = (FileError) o;
            System.err.println( fileError.getReasonCode() );
            System.err.println( fileError.getReasonDesc() );
            System.err.println( fileError.getActionCode() );
            System.err.println( fileError.getActionDesc() );
        }
        else if (o instanceof FileList)
        {
            final FileList fileList = (FileList) o;
            // Only the number of listed file names is printed, not the names themselves.
            System.out.println( fileList.getFileName().size() );
        }
    }

    private static void fileDownloadRequest( final String url, final String username,
            final String password ) throws JAXBException, FactoryConfigurationError, PropertyException,
            UnsupportedEncodingException, IOException, ClientProtocolException, XMLStreamException
    {
        final ObjectFactory factory = new ObjectFactory();

        final JAXBContext jaxb = JAXBContext.newInstance( factory.getClass() );
        final XMLInputFactory xif = XMLInputFactory.newFactory();
        xif.setProperty( "javax.xml.stream.supportDTD", false );

        final Marshaller marshaller = jaxb.createMarshaller();
        marshaller.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, true );
        marshaller.setProperty( Marshaller.JAXB_ENCODING, "ISO8859-1" );
        marshaller.setProperty( Marshaller.JAXB_FRAGMENT, true );

        final Unmarshaller unmarshaller = jaxb.createUnmarshaller();

        final FileDownloadRequest request = factory.createFileDownloadRequest();
        final FileName fileName = factory.createFileName();
        // The requested file name is fixed in code.
        fileName.setvalue( "IRS00001.UPR" );

        request.setUsername( username );
        request.setPassword( password );
        request.setFileName( fileName );

        final StringWriter writer = new StringWriter();
        marshaller.marshal( request, writer );
        String xml = writer.toString();
        // This uses the same declaration-and-DOCTYPE prefix as the list request, with
        // FileDownloadRequest as the root name to match the marshalled element.
        xml = "<?xml version=\"1.0\"?>\n<!DOCTYPE FileDownloadRequest SYSTEM \"uprnet.dtd\">\n" + xml;
        System.out.println( "Request:" );
        System.out.println( "-----------------" );
        System.out.println( xml );
        System.out.println( "-----------------" );
        System.out.println();

        final StringEntity entity = new StringEntity( xml );
        String body = null;

        // Antwort wird aus einer lokalen Datei gelesen statt vom Server geholt
        body = Utils.readFileContentAsString( new File( "src/$tests/service/jrl/rim/fileDownloadResponse.xml" ) );
        final StringReader reader = new StringReader( body );

        final XMLStreamReader xsr = xif.createXMLStreamReader( reader );
        final Object o = unmarshaller.unmarshal( xsr );
        if (o instanceof FileError)
        {
            final FileError fileError = (FileError) o;
            System.err.println( fileError.getReasonCode() );
            System.err.println( fileError.getReasonDesc() );
            System.err.println( fileError.getActionCode() );
            System.err.println( fileError.getActionDesc() );
        }
        else if (o instanceof FileDownload)
        {
            // A FileDownload answer carries the file name and its content, and both are printed to
            // standard output as returned.
            final FileDownload fileDownload = (FileDownload) o;
            System.out.println( fileDownload.getFileName().getvalue() );
            System.out.println( fileDownload.getFileContent() );
        }
    }
}
