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
@XmlType(name = "",
    propOrder = {"fileIdentifier", "linesReceived", "charactersReceived"})
@XmlRootElement(name = "UploadFileAcknowledgement")
public class UploadFileAcknowledgement {

  // Root element UploadFileAcknowledgement. propOrder fixes FileIdentifier, LinesReceived,
  // CharactersReceived, all marked required.
  @XmlElement(name = "FileIdentifier", required = true)
  protected String fileIdentifier;
  // Counts are kept as the strings received; they are not parsed, so a non-numeric value is not
  // rejected here and must be converted before comparing with sent counts.
  @XmlElement(name = "LinesReceived", required = true)
  protected String linesReceived;
  @XmlElement(name = "CharactersReceived", required = true)
  protected String charactersReceived;

  /**
   * Ruft den Wert der fileIdentifier-Eigenschaft ab.
   *
   * @return possible object is {@link String }
   */
  public String getFileIdentifier() {
    return fileIdentifier;
  }

  /**
   * Legt den Wert der fileIdentifier-Eigenschaft fest.
   *
   * @param value allowed object is {@link String }
   */
  public void setFileIdentifier(String value) {
    fileIdentifier = value;
  }

  /**
   * Ruft den Wert der linesReceived-Eigenschaft ab.
   *
   * @return possible object is {@link String }
   */
  public String getLinesReceived() {
    return linesReceived;
  }

  /**
   * Legt den Wert der linesReceived-Eigenschaft fest.
   *
   * @param value allowed object is {@link String }
   */
  public void setLinesReceived(String value) {
    linesReceived = value;
  }

  /**
   * Ruft den Wert der charactersReceived-Eigenschaft ab.
   *
   * @return possible object is {@link String }
   */
  public String getCharactersReceived() {
    return charactersReceived;
  }

  /**
   * Legt den Wert der charactersReceived-Eigenschaft fest.
   *
   * @param value allowed object is {@link String }
   */
  public void setCharactersReceived(String value) {
    charactersReceived = value;
  }

}
