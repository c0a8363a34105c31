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
@XmlType(name = "", propOrder = {"fileName", "fileContent"})
@XmlRootElement(name = "FileDownload")
public class FileDownload {

  // Root element FileDownload. propOrder fixes FileName before FileContent, and both are marked
  // required in the schema.
  @XmlElement(name = "FileName", required = true)
  protected FileName fileName;
  // The file body is held as a plain String; no decoding happens here.
  @XmlElement(name = "FileContent", required = true)
  protected String fileContent;

  /**
   * Ruft den Wert der fileName-Eigenschaft ab.
   *
   * @return possible object is {@link FileName }
   */
  public FileName getFileName() {
    return fileName;
  }

  /**
   * Legt den Wert der fileName-Eigenschaft fest.
   *
   * @param value allowed object is {@link FileName }
   */
  public void setFileName(FileName value) {
    fileName = value;
  }

  /**
   * Ruft den Wert der fileContent-Eigenschaft ab.
   *
   * @return possible object is {@link String }
   */
  public String getFileContent() {
    return fileContent;
  }

  /**
   * Legt den Wert der fileContent-Eigenschaft fest.
   *
   * @param value allowed object is {@link String }
   */
  public void setFileContent(String value) {
    fileContent = value;
  }

}
