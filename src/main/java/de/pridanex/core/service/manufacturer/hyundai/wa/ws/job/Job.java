package de.pridanex.core.service.manufacturer.hyundai.wa.ws.job;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for Job complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Job">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DMSDealerID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DMSJobNo" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="JobRefID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="JobRefType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ServiceLineNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="EstimatedHours" type="{http://www.w3.org/2001/XMLSchema}decimal" nillable="true"/>
 *         &lt;element name="ActualHours" type="{http://www.w3.org/2001/XMLSchema}decimal" nillable="true"/>
 *         &lt;element name="Dispatches" type="{http://wa.dms.webservice/}ArrayOfDispatch" minOccurs="0"/>
 *         &lt;element name="ActualLogs" type="{http://wa.dms.webservice/}ArrayOfActualLog" minOccurs="0"/>
 *         &lt;element name="CreateDateTimeUTC" type="{http://www.w3.org/2001/XMLSchema}dateTime" nillable="true"/>
 *         &lt;element name="LastModifiedDateTimeUTC" type="{http://www.w3.org/2001/XMLSchema}dateTime" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Job", propOrder = {
    "dmsDealerID",
    "dmsJobNo",
    "jobRefID",
    "jobRefType",
    "serviceLineNumber",
    "estimatedHours",
    "actualHours",
    "dispatches",
    "actualLogs",
    "createDateTimeUTC",
    "lastModifiedDateTimeUTC"
})
public class Job {

    // Field access binds these fields directly and writes them in propOrder order. Renaming a
    // getter leaves the XML unchanged, but renaming a field needs the same change in propOrder.
    // The five string fields are optional and are left out when null.
    @XmlElement(name = "DMSDealerID")
    protected String dmsDealerID;
    @XmlElement(name = "DMSJobNo")
    protected String dmsJobNo;
    @XmlElement(name = "JobRefID")
    protected String jobRefID;
    @XmlElement(name = "JobRefType")
    protected String jobRefType;
    @XmlElement(name = "ServiceLineNumber")
    protected String serviceLineNumber;
    // xs:decimal keeps the scale it was sent with. "1.50" reads as BigDecimal 1.50, and equals()
    // calls that unequal to 1.5, so compare hours with compareTo. The element is required and
    // nillable: null goes out as xsi:nil and is never omitted.
    @XmlElement(name = "EstimatedHours", required = true, nillable = true)
    protected BigDecimal estimatedHours;
    // Same binding as EstimatedHours. Nothing here checks any relation between estimated and
    // actual hours.
    @XmlElement(name = "ActualHours", required = true, nillable = true)
    protected BigDecimal actualHours;
    // Optional wrapper: null leaves out Dispatches altogether. This getter returns null when the
    // element was absent, unlike the list getter inside the wrapper.
    @XmlElement(name = "Dispatches")
    protected ArrayOfDispatch dispatches;
    // Same as Dispatches: null omits ActualLogs, so check the wrapper for null before reading its
    // list.
    @XmlElement(name = "ActualLogs")
    protected ArrayOfActualLog actualLogs;
    // XMLGregorianCalendar does not force UTC. It keeps whatever offset the value carries, or none
    // if the text had none, so the UTC in the name is not enforced by this type. Null is sent as
    // xsi:nil.
    @XmlElement(name = "CreateDateTimeUTC", required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar createDateTimeUTC;
    // Same binding as CreateDateTimeUTC. No ordering between the two timestamps is checked here.
    @XmlElement(name = "LastModifiedDateTimeUTC", required = true, nillable = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar lastModifiedDateTimeUTC;

    /**
     * Gets the value of the dmsDealerID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDMSDealerID() {
        return dmsDealerID;
    }

    /**
     * Sets the value of the dmsDealerID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDMSDealerID(String value) {
        this.dmsDealerID = value;
    }

    /**
     * Gets the value of the dmsJobNo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDMSJobNo() {
        return dmsJobNo;
    }

    /**
     * Sets the value of the dmsJobNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDMSJobNo(String value) {
        this.dmsJobNo = value;
    }

    /**
     * Gets the value of the jobRefID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJobRefID() {
        return jobRefID;
    }

    /**
     * Sets the value of the jobRefID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJobRefID(String value) {
        this.jobRefID = value;
    }

    /**
     * Gets the value of the jobRefType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJobRefType() {
        return jobRefType;
    }

    /**
     * Sets the value of the jobRefType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJobRefType(String value) {
        this.jobRefType = value;
    }

    /**
     * Gets the value of the serviceLineNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getServiceLineNumber() {
        return serviceLineNumber;
    }

    /**
     * Sets the value of the serviceLineNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setServiceLineNumber(String value) {
        this.serviceLineNumber = value;
    }

    /**
     * Gets the value of the estimatedHours property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getEstimatedHours() {
        return estimatedHours;
    }

    /**
     * Sets the value of the estimatedHours property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setEstimatedHours(BigDecimal value) {
        this.estimatedHours = value;
    }

    /**
     * Gets the value of the actualHours property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getActualHours() {
        return actualHours;
    }

    /**
     * Sets the value of the actualHours property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setActualHours(BigDecimal value) {
        this.actualHours = value;
    }

    /**
     * Gets the value of the dispatches property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfDispatch }
     *     
     */
    public ArrayOfDispatch getDispatches() {
        return dispatches;
    }

    /**
     * Sets the value of the dispatches property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfDispatch }
     *     
     */
    public void setDispatches(ArrayOfDispatch value) {
        // Stores the given reference, so later edits to that wrapper show up in this Job.
        this.dispatches = value;
    }

    /**
     * Gets the value of the actualLogs property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfActualLog }
     *     
     */
    public ArrayOfActualLog getActualLogs() {
        return actualLogs;
    }

    /**
     * Sets the value of the actualLogs property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfActualLog }
     *     
     */
    public void setActualLogs(ArrayOfActualLog value) {
        this.actualLogs = value;
    }

    /**
     * Gets the value of the createDateTimeUTC property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getCreateDateTimeUTC() {
        return createDateTimeUTC;
    }

    /**
     * Sets the value of the createDateTimeUTC property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setCreateDateTimeUTC(XMLGregorianCalendar value) {
        this.createDateTimeUTC = value;
    }

    /**
     * Gets the value of the lastModifiedDateTimeUTC property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getLastModifiedDateTimeUTC() {
        return lastModifiedDateTimeUTC;
    }

    /**
     * Sets the value of the lastModifiedDateTimeUTC property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setLastModifiedDateTimeUTC(XMLGregorianCalendar value) {
        this.lastModifiedDateTimeUTC = value;
    }

}
