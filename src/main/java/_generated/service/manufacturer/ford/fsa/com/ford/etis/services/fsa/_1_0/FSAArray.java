/*
 * Holds the result of FSAService.list as a repeated value element, each one unmarshalled into an
 * FSA.
 */
package _generated.service.manufacturer.ford.fsa.com.ford.etis.services.fsa._1_0;

import _generated.service.manufacturer.ford.fsa.com.ford.etis.oasis.vinresult.jaws.FSA;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * The field service actions found for a VIN.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FSAArray", propOrder = {
    "value"
})
public class FSAArray {

    @XmlElement(nillable = true)
    protected List<FSA> value;

    public List<FSA> getValue() {
        // Creates the list on first access, so the getter never returns null: a result with no
        // value elements gives an empty list, and each nil value element adds a null entry.
        if (value == null) {
            value = new ArrayList<FSA>();
        }
        return this.value;
    }

}
