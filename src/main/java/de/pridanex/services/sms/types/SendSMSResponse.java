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
 *         &lt;element name="smsID" type="{http://www.w3.org/2001/XMLSchema}int"/>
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
    "smsID",
    "smsCount",
    "smsLeft",
    "smsThisMonth",
    "smsThisYear"
})
@XmlRootElement(name = "SendSMSResponse")
public class SendSMSResponse {

    // Every counter, smsID included, is a primitive int that is always written. A counter missing
    // from the XML reads as 0, the same as a real zero.
    protected int smsID;
    protected int smsCount;
    protected int smsLeft;
    protected int smsThisMonth;
    protected int smsThisYear;

    /**
     * Gets the value of the smsID property.
     * 
     */
    public int getSmsID() {
        return smsID;
    }

    /**
     * Sets the value of the smsID property.
     * 
     */
    public void setSmsID(int value) {
        // No validation is done, so any int value, including a negative one, is accepted.
        this.smsID = value;
    }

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
