package de.pridanex.core.service.manufacturer.jlr.rim.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java-Klasse für anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"reasonCode", "reasonDesc", "actionCode", "actionDesc"})
@XmlRootElement(name = "FileError")
public class FileError {

  // Root element FileError. Element order ReasonCode, ReasonDesc, ActionCode, ActionDesc follows
  // propOrder. All four are marked required, but JAXB does not check this unless a schema is set
  // on the marshaller or unmarshaller.
  @XmlElement(name = "ReasonCode", required = true)
  protected String reasonCode;
  // Codes and descriptions are plain strings, so no value is parsed or range-checked here.
  @XmlElement(name = "ReasonDesc", required = true)
  protected String reasonDesc;
  @XmlElement(name = "ActionCode", required = true)
  protected String actionCode;
  @XmlElement(name = "ActionDesc", required = true)
  protected String actionDesc;

  /**
   * Ruft den Wert der reasonCode-Eigenschaft ab.
   *
   * @return possible object is {@link String }
   */
  public String getReasonCode() {
    return reasonCode;
  }

  /**
   * Legt den Wert der reasonCode-Eigenschaft fest.
   *
   * @param value allowed object is {@link String }
   */
  public void setReasonCode(String value) {
    reasonCode = value;
  }

  /**
   * Ruft den Wert der reasonDesc-Eigenschaft ab.
   *
   * @return possible object is {@link String }
   */
  public String getReasonDesc() {
    return reasonDesc;
  }

  /**
   * Legt den Wert der reasonDesc-Eigenschaft fest.
   *
   * @param value allowed object is {@link String }
   */
  public void setReasonDesc(String value) {
    reasonDesc = value;
  }

  /**
   * Ruft den Wert der actionCode-Eigenschaft ab.
   *
   * @return possible object is {@link String }
   */
  public String getActionCode() {
    return actionCode;
  }

  /**
   * Legt den Wert der actionCode-Eigenschaft fest.
   *
   * @param value allowed object is {@link String }
   */
  public void setActionCode(String value) {
    actionCode = value;
  }

  /**
   * Ruft den Wert der actionDesc-Eigenschaft ab.
   *
   * @return possible object is {@link String }
   */
  public String getActionDesc() {
    return actionDesc;
  }

  /**
   * Legt den Wert der actionDesc-Eigenschaft fest.
   *
   * @param value allowed object is {@link String }
   */
  public void setActionDesc(String value) {
    actionDesc = value;
  }

}
