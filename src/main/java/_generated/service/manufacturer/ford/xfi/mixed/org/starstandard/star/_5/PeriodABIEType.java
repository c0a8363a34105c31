/*
 * JAXB-bound time span of a start and an end timestamp. Each is set independently through its
 * setter, and StartDateTime is written first.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PeriodABIEType", propOrder = {"startDateTime", "endDateTime"})
public class PeriodABIEType {

    // Nothing here checks that the start precedes the end. A null on either side just omits that
    // element.
    @XmlElement(name = "StartDateTime")
    protected XMLGregorianCalendar startDateTime;
    @XmlElement(name = "EndDateTime")
    protected XMLGregorianCalendar endDateTime;

    public void setStartDateTime(XMLGregorianCalendar value) {
        this.startDateTime = value;
    }

    public void setEndDateTime(XMLGregorianCalendar value) {
        this.endDateTime = value;
    }

}
