/*
 * Holds the string answer of getItemsData, which the server sets through setGetItemsDataReturn.
 */
package _generated.service.manufacturer.ford.ecat;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getItemsDataReturn"
})
@XmlRootElement(name = "getItemsDataResponse")
public class GetItemsDataResponse
    extends EcatType
{

    // The required flag affects only the schema; a null string is dropped from the marshalled
    // response.
    @XmlElement(name = "getItemsDataReturn", required = true)
    protected String getItemsDataReturn;

    public void setGetItemsDataReturn(String value) {
        this.getItemsDataReturn = value;
    }

}
