package de.pridanex.services.customer.types;

import de.pridanex.services.types.DownloadInformation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Script complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Script">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="scriptId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="className" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="downloadInformation" type="{http://pridanex.de/services/types/}DownloadInformation"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Script", propOrder = {
    "scriptId",
    "className",
    "downloadInformation"
})
public class Script {

    // Primitive int: an absent element reads as 0. UploadScriptExecutionReportRequest carries an
    // int scriptId of the same name.
    protected int scriptId;
    // Required in the schema, but not checked on set or on marshalling unless validation is turned
    // on.
    @XmlElement(required = true)
    protected String className;
    // DownloadInformation comes from the shared types package. Its ObjectFactory must be in the
    // same JAXB context, which the XmlSeeAlso lists on the service interfaces provide.
    @XmlElement(required = true)
    protected DownloadInformation downloadInformation;

    /**
     * Gets the value of the scriptId property.
     * 
     */
    public int getScriptId() {
        return scriptId;
    }

    /**
     * Sets the value of the scriptId property.
     * 
     */
    public void setScriptId(int value) {
        this.scriptId = value;
    }

    /**
     * Gets the value of the className property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClassName() {
        return className;
    }

    /**
     * Sets the value of the className property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClassName(String value) {
        this.className = value;
    }

    /**
     * Gets the value of the downloadInformation property.
     * 
     * @return
     *     possible object is
     *     {@link DownloadInformation }
     *     
     */
    public DownloadInformation getDownloadInformation() {
        return downloadInformation;
    }

    /**
     * Sets the value of the downloadInformation property.
     * 
     * @param value
     *     allowed object is
     *     {@link DownloadInformation }
     *     
     */
    public void setDownloadInformation(DownloadInformation value) {
        this.downloadInformation = value;
    }

}
