/*
 * Holds the single string answer of getCurrentDMSSessionData, which is filled through its setter
 * and marshalled from the field.
 */
package _generated.service.manufacturer.ford.ecat;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getCurrentDMSSessionDataReturn"
})
@XmlRootElement(name = "getCurrentDMSSessionDataResponse")
public class GetCurrentDMSSessionDataResponse
    extends EcatType
{

    // The required flag only shapes the schema; JAXB leaves a null value out of the output rather
    // than failing.
    @XmlElement(name = "getCurrentDMSSessionDataReturn", required = true)
    protected String getCurrentDMSSessionDataReturn;

    public void setGetCurrentDMSSessionDataReturn(String value) {
        this.getCurrentDMSSessionDataReturn = value;
    }

}
