/*
 * Keeps an offer response as raw XML with no typed fields.
 */
package _generated.service.manufacturer.ford.fhdsales.org.datacontract.schemas._2004._07.dmsinterface;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;


/**
 * Passed through unchanged: the content is kept in {@code any}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OfferResponse", propOrder = {
    "any"
})
public class OfferResponse {

    // In lax mode, known elements become objects and the others stay DOM elements, in document
    // order.
    @XmlAnyElement(lax = true)
    protected List<Object> any;

}
