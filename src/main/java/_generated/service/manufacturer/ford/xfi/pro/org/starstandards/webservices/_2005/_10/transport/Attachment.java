/*
 * JAXB-bound value holding a file name and its raw bytes, written as the elements fileName then
 * binary in that order. It has only getters, so instances are filled by unmarshalling.
 */
package _generated.service.manufacturer.ford.xfi.pro.org.starstandards.webservices._2005._10.transport;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Attachment", propOrder = {"fileName", "binary"})
public class Attachment {

    @XmlElement(name = "fileName")
    protected String fileName;
    @XmlElement(name = "binary")
    protected byte[] binary;

    public String getFileName() {
        return fileName;
    }

    public byte[] getBinary() {
        return binary;
    }

}
