/*
 * Groups the message routing data: who sent the message, when it was created and where it goes,
 * written in the order propOrder fixes. Each field is a plain reference that stays null until it
 * is set.
 */
package _generated.service.manufacturer.ford.ows.spa.org.starstandard.star._5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;


/**
 * <p>Java class for ApplicationAreaType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApplicationAreaType", propOrder = {
    "sender",
    "creationDateTime",
    "destination"
})
public class ApplicationAreaType {

    @XmlElement(name = "Sender")
    protected SenderType sender;

    // Bound to the XML Schema dateTime type, so both date and time are carried, unlike the
    // date-only fields of the extended header.
    @XmlElement(name = "CreationDateTime")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar creationDateTime;

    @XmlElement(name = "Destination")
    protected DestinationType destination;

    public SenderType getSender() {
        return sender;
    }

    public void setSender(SenderType value) {
        this.sender = value;
    }

    public XMLGregorianCalendar getCreationDateTime() {
        return creationDateTime;
    }

    public void setCreationDateTime(XMLGregorianCalendar value) {
        this.creationDateTime = value;
    }

    public DestinationType getDestination() {
        return destination;
    }

    public void setDestination(DestinationType value) {
        this.destination = value;
    }
}
