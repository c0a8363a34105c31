package de.pridanex.core.service.manufacturer.jlr.rim.xml;

import java.util.ArrayList;
import java.util.List;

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
@XmlType(name = "", propOrder = {"fileName"})
@XmlRootElement(name = "FileList")
public class FileList {

  // No wrapper element: each entry is written as its own repeated FileName element. The field
  // stays null until first accessed or filled by unmarshalling.
  @XmlElement(name = "FileName")
  protected List<FileName> fileName;

  /**
   * Gets the value of the fileName property.
   *
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any
   * modification you make to the returned list will be present inside the JAXB object. This is why
   * there is not a <CODE>set</CODE> method for the fileName property.
   *
   * <p>
   * For example, to add a new item, do as follows:
   *
   * <pre>
   * getFileName().add(newItem);
   * </pre>
   *
   *
   * <p>
   * Objects of the following type(s) are allowed in the list {@link FileName }
   *
   *
   * @return The value of the fileName property.
   */
  public List<FileName> getFileName() {
    // Created on demand so callers never get null, even for an empty FileList.
    if (fileName == null) {
      fileName = new ArrayList<>();
    }
    return this.fileName;
  }

}
