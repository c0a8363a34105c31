/*
 * Forms the data area of a standard-codes request: a Get verb element followed by any number of
 * StandardCodes elements, written in that order.
 */
package _generated.service.manufacturer.ford.ows.gsc.org.starstandard.star._5;

import _generated.service.manufacturer.ford.ows.gsc.org.openapplications.oagis._9.GetType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for GetStandardCodesDataAreaType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetStandardCodesDataAreaType", propOrder = {
    "get",
    "standardCodes"
})
public class GetStandardCodesDataAreaType {

    @XmlElement(name = "Get")
    protected GetType get;

    @XmlElement(name = "StandardCodes")
    protected List<StandardCodesType> standardCodes;

    public GetType getGet() {
        return get;
    }

    public void setGet(GetType value) {
        this.get = value;
    }

    // There is no setter, so callers fill the list returned here. It is created empty on the first
    // call and then kept, so every later call returns the same list and any changes to it are
    // marshalled.
    public List<StandardCodesType> getStandardCodes() {
        if (standardCodes == null) {
            standardCodes = new ArrayList<StandardCodesType>();
        }
        return this.standardCodes;
    }
}
