package de.pridanex.core.service.manufacturer.jlr.rim.xml;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * <p>
 * Diese Objektklasse erstellt Instanzen der in diesem Paket enthaltenen Klassen.
 *
 */
@XmlRegistry
public class ObjectFactory {

  /**
   * Create a new ObjectFactory that can be used to create new instances of schema derived classes
   * for package: de.pridanex.core.service.manufacturer.jlr.rim.xml
   *
   */
  public ObjectFactory() {}

  /**
   * Create an instance of {@link FileUploadRequest }
   *
   * @return FileUploadRequest
   */
  public FileUploadRequest createFileUploadRequest() {
    // The registry that JAXBRIMContext hands to JAXBContext.newInstance; a message type needs a
    // create method here to be known to the context. Each method returns a new, empty instance
    // with no fields preset.
    return new FileUploadRequest();
  }

  /**
   * Create an instance of {@link FileError }
   *
   * @return FileError
   */
  public FileError createFileError() {
    return new FileError();
  }

  /**
   * Create an instance of {@link FileList }
   *
   * @return FileList
   */
  public FileList createFileList() {
    return new FileList();
  }

  /**
   * Create an instance of {@link FileName }
   *
   * @return FileName
   */
  public FileName createFileName() {
    return new FileName();
  }

  /**
   * Create an instance of {@link UploadFileAcknowledgement }
   *
   * @return UploadFileAcknowledgement
   */
  public UploadFileAcknowledgement createUploadFileAcknowledgement() {
    return new UploadFileAcknowledgement();
  }

  /**
   * Create an instance of {@link FileListRequest }
   *
   * @return FileListRequest
   */
  public FileListRequest createFileListRequest() {
    return new FileListRequest();
  }

  /**
   * Create an instance of {@link DownloadFileAcknowledgement }
   *
   * @return DownloadFileAcknowledgement
   */
  public DownloadFileAcknowledgement createDownloadFileAcknowledgement() {
    return new DownloadFileAcknowledgement();
  }

  /**
   * Create an instance of {@link FileDownload }
   *
   * @return FileDownload
   */
  public FileDownload createFileDownload() {
    return new FileDownload();
  }

  /**
   * Create an instance of {@link FileDownloadRequest }
   *
   * @return FileDownloadRequest
   */
  public FileDownloadRequest createFileDownloadRequest() {
    return new FileDownloadRequest();
  }

}
