/*
 * Serializable holder pairing a company number and brand with a file name and the file's content
 * as text. Instances come only from the static from factory, which fills all four fields, and the
 * setters can replace each one later. No field is checked, so a null brand, name or content passes
 * through unchanged.
 */
package de.pridanex.core.service.manufacturer.jlr.rim;

import de.bravania.shared.Brand;

import java.io.Serializable;

public class RIMTransferEntity implements Serializable {
  /**
   * Fixed explicitly, so serialization matches on this value rather than on one computed from the
   * class.
   */
  private static final long serialVersionUID = 7555426292894915701L;

  private int company;
  private Brand brand;
  private String fileName;
  private String fileContent;


  /**
   * The only way to create an instance, because the constructor is private.
   */
  public static RIMTransferEntity from(int company, Brand brand, String fileName,
      String fileContent) {
    return new RIMTransferEntity(company, brand, fileName, fileContent);
  }

  private RIMTransferEntity(int company, Brand brand, String fileName, String fileContent) {
    super();

    this.company = company;
    this.brand = brand;
    this.fileName = fileName;
    this.fileContent = fileContent;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getFileContent() {
    return fileContent;
  }

  public void setFileContent(String fileContent) {
    this.fileContent = fileContent;
  }

  public int getCompany() {
    return company;
  }

  public void setCompany(int company) {
    this.company = company;
  }

  public Brand getBrand() {
    return brand;
  }

  public void setBrand(Brand manufacturerType) {
    this.brand = manufacturerType;
  }
}
