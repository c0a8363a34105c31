/*
 * JAXB binding for a message header holding the sender, creation timestamp, BODID identifier and
 * destination. It is filled in through setters before marshalling.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApplicationAreaType", propOrder = {"sender", "creationDateTime", "bodid", "destination"})
public class ApplicationAreaType {

    @XmlElement(name = "Sender")
    protected SenderType sender;
    // Marshalled from the calendar's own lexical form, so the fields that are set decide the text;
    // if the timezone is left unset, no offset is written.
    @XmlElement(name = "CreationDateTime")
    protected XMLGregorianCalendar creationDateTime;
    @XmlElement(name = "BODID")
    protected IdentifierType bodid;
    @XmlElement(name = "Destination")
    protected DestinationType destination;

    public void setSender(SenderType value) {
        this.sender = value;
    }

    public void setCreationDateTime(XMLGregorianCalendar value) {
        this.creationDateTime = value;
    }

    // Takes an IdentifierType, so schemeID and schemeName can be written as attributes alongside
    // the identifier text.
    public void setBODID(IdentifierType value) {
        this.bodid = value;
    }

    // DestinationType declares no content, so setting it produces an empty Destination element,
    // and leaving it null omits the element.
    public void setDestination(DestinationType value) {
        this.destination = value;
    }

}
