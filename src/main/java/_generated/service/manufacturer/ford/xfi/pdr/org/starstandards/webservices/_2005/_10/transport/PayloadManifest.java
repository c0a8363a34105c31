/*
 * Holds the manifest entries that the port sends and receives as a SOAP header.
 */
package _generated.service.manufacturer.ford.xfi.pdr.org.starstandards.webservices._2005._10.transport;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PayloadManifest", propOrder = {"manifest"})
public class PayloadManifest {

    @XmlElement(name = "manifest")
    protected List<Manifest> manifest;

    // Returns the live list and creates it on the first call. There is no setter, so entries are
    // added through the returned list.
    public List<Manifest> getManifest() {
        if (manifest == null) {
            manifest = new ArrayList<Manifest>();
        }
        return this.manifest;
    }

}
