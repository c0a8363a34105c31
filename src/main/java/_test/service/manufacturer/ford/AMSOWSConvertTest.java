/*
 * Reads a stored repair-order XML file and strips an optional outer STAR_interface_request
 * wrapper. It unmarshals the inner element with JAXB, then marshals it back as formatted text
 * under the STAR 5 namespace. The result is printed inside a rebuilt wrapper with an XML
 * declaration.
 */
package _test.service.manufacturer.ford;

import _generated.service.manufacturer.ford.ows.pro.ford.warrantyclaim.extended.repairorder.v1_0.ObjectFactory;
import _generated.service.manufacturer.ford.ows.pro.org.starstandard.star._5.ProcessRepairOrderType;
import de.fernausoft.commons.Utils;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;

public class AMSOWSConvertTest {
	public static void main(String[] args) throws Exception {
		JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
		Unmarshaller dmsUnmarshaller = context.createUnmarshaller();
		Marshaller dmsMarshaller = context.createMarshaller();
		dmsMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		// JAXB_FRAGMENT suppresses the XML declaration, so the marshalled text can be embedded
		// inside the wrapper printed at the end.
		dmsMarshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
		
		File file = new File("res_internal/service/manufacturer/ford/OWS_A_1XFJ0_027347.xml");
		String xml = Utils.readFileContentAsString(file);
		
		xml = xml.trim();
		if(xml.startsWith("<STAR_interface_request>")) {
			// "<STAR_interface_request>" is 24 characters long, so substring(24) starts right
			// after the opening tag.
			xml = xml.substring(24);
		}
		if(xml.endsWith("</STAR_interface_request>")) {
			// The closing tag is 25 characters (one more, for the slash), so this cuts exactly
			// that many off the end.
			xml = xml.substring(0, xml.length() - 25);
		}
		xml = xml.trim();
		
		@SuppressWarnings("unchecked")
		ProcessRepairOrderType processRepairOrder = ((JAXBElement<ProcessRepairOrderType>)dmsUnmarshaller.unmarshal(new StringReader(xml))).getValue();
		StringWriter out = new StringWriter();
		// The explicit QName sets the element name, the STAR 5 namespace and the star prefix for
		// the output.
		dmsMarshaller.marshal(new JAXBElement<ProcessRepairOrderType>(new QName("http://www.starstandard.org/STAR/5","ProcessRepairOrder","star"), ProcessRepairOrderType.class,processRepairOrder), out);
		xml = out.toString();
		
		System.out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n<STAR_interface_request>\n" + xml + "</STAR_interface_request>");
	}
}
