/*
 * Carries a statement as a repeatable list of text descriptions, which JAXB reads and writes
 * through the field.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StatementType", propOrder = {"statementDescription"})
public class StatementType {

    @XmlElement(name = "StatementDescription")
    protected List<TextType> statementDescription;

    // Creates the list lazily so callers never get null; items appended to the returned list are
    // marshalled in insertion order.
    public List<TextType> getStatementDescription() {
        if (statementDescription == null) {
            statementDescription = new ArrayList<TextType>();
        }
        return this.statementDescription;
    }

}
