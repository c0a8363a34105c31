package de.pridanex.core.service.manufacturer.hyundai.wa.ws.employee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Role complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Role">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="RoleName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="RoleUserID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Role", propOrder = {
    "roleName",
    "roleUserID"
})
public class Role {

    // Both elements are optional strings, and a null field is omitted. Names are matched
    // case-sensitively, and the order follows propOrder.
    @XmlElement(name = "RoleName")
    protected String roleName;
    // RoleUserID is stored separately from Employee.LoginID; this class does not link the two.
    @XmlElement(name = "RoleUserID")
    protected String roleUserID;

    /**
     * Gets the value of the roleName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * Sets the value of the roleName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRoleName(String value) {
        this.roleName = value;
    }

    /**
     * Gets the value of the roleUserID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRoleUserID() {
        return roleUserID;
    }

    /**
     * Sets the value of the roleUserID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRoleUserID(String value) {
        this.roleUserID = value;
    }

}
