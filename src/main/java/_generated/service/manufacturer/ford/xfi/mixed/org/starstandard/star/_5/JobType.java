/*
 * JAXB-bound record for one job, holding the job's identifiers and description, its actual labor
 * hours and sign-out time, and repeating collections of technicians, statements, parts and labor.
 * Single-valued children are filled through setters. Every repeating child is reached through a
 * getter that creates its list on demand and returns it for in-place editing. Marshalling writes
 * children in the propOrder sequence, whatever order the fields were set in.
 */
package _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5;

import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.IdentifierType;
import _generated.service.manufacturer.ford.xfi.mixed.org.openapplications.oagis._9.unqualifieddatatypes._1.TextType;
import _generated.service.manufacturer.ford.xfi.mixed.org.starstandard.star._5.qualifieddatatypes._1.JobNumberSchemeIDType;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * FIELD access makes JAXB bind the annotated fields themselves and bypass the accessors, so logic
 * added to a setter would not run for unmarshalled objects.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JobType", propOrder = {"jobNumberString", "operationID", "operationName", "codesAndCommentsExpanded", "laborActualHoursNumeric", "jobTypeString", "serviceTechnicianParty", "statement", "technicianFinishesJobSignOutDateTime", "serviceParts", "serviceLabor"})
public class JobType {

    @XmlElement(name = "JobNumberString")
    protected JobNumberSchemeIDType jobNumberString;
    @XmlElement(name = "OperationID")
    protected IdentifierType operationID;
    @XmlElement(name = "OperationName")
    protected TextType operationName;
    @XmlElement(name = "CodesAndCommentsExpanded")
    protected CodesAndCommentsExpandedType codesAndCommentsExpanded;
    // Kept as BigDecimal so that fractional hours such as 0.1 round-trip without binary
    // floating-point error.
    @XmlElement(name = "LaborActualHoursNumeric")
    protected BigDecimal laborActualHoursNumeric;
    @XmlElement(name = "JobTypeString")
    protected String jobTypeString;
    @XmlElement(name = "ServiceTechnicianParty")
    protected List<PartyABIEType> serviceTechnicianParty;
    @XmlElement(name = "Statement")
    protected List<StatementType> statement;
    // There is no @XmlSchemaType here, so the calendar's own set fields decide whether a date, a
    // time or both appear in the XML.
    @XmlElement(name = "TechnicianFinishesJobSignOutDateTime")
    protected XMLGregorianCalendar technicianFinishesJobSignOutDateTime;
    @XmlElement(name = "ServiceParts")
    protected List<ServicePartsType> serviceParts;
    @XmlElement(name = "ServiceLabor")
    protected List<ServiceLaborType> serviceLabor;

    public void setJobNumberString(JobNumberSchemeIDType value) {
        this.jobNumberString = value;
    }

    public void setOperationID(IdentifierType value) {
        this.operationID = value;
    }

    public void setOperationName(TextType value) {
        this.operationName = value;
    }

    public void setCodesAndCommentsExpanded(CodesAndCommentsExpandedType value) {
        this.codesAndCommentsExpanded = value;
    }

    public void setLaborActualHoursNumeric(BigDecimal value) {
        this.laborActualHoursNumeric = value;
    }

    public void setJobTypeString(String value) {
        this.jobTypeString = value;
    }

    // Repeating children share one pattern. The first call replaces null with an empty ArrayList,
    // and later calls return that same list, so whatever the caller adds is what gets marshalled.
    // These lists have no setters.
    public List<PartyABIEType> getServiceTechnicianParty() {
        if (serviceTechnicianParty == null) {
            serviceTechnicianParty = new ArrayList<PartyABIEType>();
        }
        return this.serviceTechnicianParty;
    }

    public List<StatementType> getStatement() {
        if (statement == null) {
            statement = new ArrayList<StatementType>();
        }
        return this.statement;
    }

    public void setTechnicianFinishesJobSignOutDateTime(XMLGregorianCalendar value) {
        this.technicianFinishesJobSignOutDateTime = value;
    }

    public List<ServicePartsType> getServiceParts() {
        if (serviceParts == null) {
            serviceParts = new ArrayList<ServicePartsType>();
        }
        return this.serviceParts;
    }

    public List<ServiceLaborType> getServiceLabor() {
        if (serviceLabor == null) {
            serviceLabor = new ArrayList<ServiceLaborType>();
        }
        return this.serviceLabor;
    }

}
