package de.pridanex.services.customer.types;

import de.pridanex.services.types.DownloadInformation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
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
 *         &lt;element name="sessionId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="fileInformation" type="{http://pridanex.de/services/types/}DownloadInformation"/>
 *         &lt;element name="transferType" type="{http://www.w3.org/2001/XMLSchema}int" default="0" minOccurs="0"/>
 *         &lt;element name="additinalInformation" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
    "sessionId",
    "fileInformation",
    "transferType",
    "additinalInformation"
})
@XmlRootElement(name = "StartUploadDataRequest")
public class StartUploadDataRequest {

    @XmlElement(required = true)
    protected String sessionId;
    // Reuses the DownloadInformation type from the shared types package. It is required, yet a
    // null here is not caught on the Java side.
    @XmlElement(required = true)
    protected DownloadInformation fileInformation;
    // defaultValue applies only when unmarshalling an element that is present but empty. An absent
    // element leaves the field null, and a null is not written on marshalling, so readers must
    // treat null as 0 themselves.
    @XmlElement(defaultValue = "0")
    protected Integer transferType;
    // The field name is the XML element name, spelling included. Renaming it changes the element
    // on the wire and breaks the match with the schema.
    protected String additinalInformation;

    /**
     * Gets the value of the sessionId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Sets the value of the sessionId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSessionId(String value) {
        this.sessionId = value;
    }

    /**
     * Sets the value of the fileInformation property.
     * 
     * @param value
     *     allowed object is
     *     {@link DownloadInformation }
     *     
     */
    public void setFileInformation(DownloadInformation value) {
        this.fileInformation = value;
    }

    /**
     * Gets the value of the transferType property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getTransferType() {
        return transferType;
    }

    /**
     * Sets the value of the transferType property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setTransferType(Integer value) {
        this.transferType = value;
    }

    // This getter's position in the class does not matter: propOrder alone fixes the element order
    // in the XML.
    public DownloadInformation getFileInformation() {
		return fileInformation;
	}

    /**
     * Gets the value of the additinalInformation property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAdditinalInformation() {
        return additinalInformation;
    }

    /**
     * Sets the value of the additinalInformation property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAdditinalInformation(String value) {
        this.additinalInformation = value;
    }

}
