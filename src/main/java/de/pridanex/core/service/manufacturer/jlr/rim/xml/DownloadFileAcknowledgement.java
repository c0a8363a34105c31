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
@XmlType(name = "", propOrder = {"username", "password", "fileName"})
@XmlRootElement(name = "DownloadFileAcknowledgement")
public class DownloadFileAcknowledgement {

  @XmlElement(name = "Username", required = true)
  protected String username;
  @XmlElement(name = "Password", required = true)
  protected String password;
  @XmlElement(name = "FileName", required = true)
  protected FileName fileName;

  /**
   * Legt den Wert der username-Eigenschaft fest.
   *
   * @param value allowed object is {@link String }
   */
  public void setUsername(String value) {
    username = value;
  }

  /**
   * Legt den Wert der password-Eigenschaft fest.
   *
   * @param value allowed object is {@link String }
   */
  public void setPassword(String value) {
    password = value;
  }

  /**
   * Legt den Wert der fileName-Eigenschaft fest.
   *
   * @param value allowed object is {@link FileName }
   */
  public void setFileName(FileName value) {
    fileName = value;
  }

}
