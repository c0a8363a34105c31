package _generated.service.manufacturer.ford.fhdsales.org.tempuri;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * Answer of InsertCustomer. Passed through unchanged: the content is kept in {@code any}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "any"
})
@XmlRootElement(name = "Success")
public class Success {

    @XmlAnyElement(lax = true)
    protected List<Object> any;

}
