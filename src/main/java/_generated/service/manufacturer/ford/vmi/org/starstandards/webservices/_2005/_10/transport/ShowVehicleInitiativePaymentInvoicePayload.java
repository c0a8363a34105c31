/*
 * Holds the invoice payload returned inside PullMessageResponse: a list of content entries, each
 * kept whole, plus any attributes that the type does not declare.
 */
package _generated.service.manufacturer.ford.vmi.org.starstandards.webservices._2005._10.transport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;


/**
 * <p>Java class for ShowVehicleInitiativePaymentInvoicePayload complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ShowVehicleInitiativePaymentInvoicePayload", propOrder = {
    "content"
})
public class ShowVehicleInitiativePaymentInvoicePayload {

    @XmlElement(name = "content")
    protected List<ShowVehicleInitiativePaymentInvoiceContent> content;

    // Keyed by the attribute's qualified name; filled on reading and written back on marshalling.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    // Created on the first call; the same live list is returned on every later call.
    public List<ShowVehicleInitiativePaymentInvoiceContent> getContent() {
        if (content == null) {
            content = new ArrayList<ShowVehicleInitiativePaymentInvoiceContent>();
        }
        return this.content;
    }

    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }
}
