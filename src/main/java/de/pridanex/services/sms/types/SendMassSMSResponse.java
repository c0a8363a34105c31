package de.pridanex.services.sms.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="smsCount" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="smsLeft" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="smsThisMonth" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="smsThisYear" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "smsCount",
    "smsLeft",
    "smsThisMonth",
    "smsThisYear"
})
@XmlRootElement(name = "SendMassSMSResponse")
public class SendMassSMSResponse {

    // All four counters are primitive ints and always written. If a counter element is missing
    // from a received response, the field stays 0, which looks the same as a real zero.
    protected int smsCount;
    protected int smsLeft;
    protected int smsThisMonth;
    protected int smsThisYear;

    /**
     * Gets the value of the smsCount property.
     * 
     */
    public int getSmsCount() {
        return smsCount;
    }

    /**
     * Sets the value of the smsCount property.
     * 
     */
    public void setSmsCount(int value) {
        // No range check is made, so negative values are stored and sent unchanged.
        this.smsCount = value;
    }

    /**
     * Gets the value of the smsLeft property.
     * 
     */
    public int getSmsLeft() {
        return smsLeft;
    }

    /**
     * Sets the value of the smsLeft property.
     * 
     */
    public void setSmsLeft(int value) {
        this.smsLeft = value;
    }

    /**
     * Gets the value of the smsThisMonth property.
     * 
     */
    public int getSmsThisMonth() {
        return smsThisMonth;
    }

    /**
     * Sets the value of the smsThisMonth property.
     * 
     */
    public void setSmsThisMonth(int value) {
        this.smsThisMonth = value;
    }

    /**
     * Gets the value of the smsThisYear property.
     * 
     */
    public int getSmsThisYear() {
        return smsThisYear;
    }

    /**
     * Sets the value of the smsThisYear property.
     * 
     */
    public void setSmsThisYear(int value) {
        this.smsThisYear = value;
    }

}
