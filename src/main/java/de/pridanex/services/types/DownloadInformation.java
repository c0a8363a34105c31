/*
 * Describes one file transfer as a JAXB type whose elements are written in propOrder, from url to
 * fileDate. Callers either use the four-argument constructor for the common fields, or the
 * no-argument constructor plus setters, which is also the path JAXB takes when reading.
 */
package de.pridanex.services.types;

import de.pridanex.services.Adapter1;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Beschreibt eine Datei zum Herunter- bzw. Hochladen: Adresse, Name, Größe, Prüfsummen und Dateidatum.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DownloadInformation", propOrder = { "url", "fileName", "size", "hashMd5", "hashSha512", "hashWhirlpool", "fileDate" })
public class DownloadInformation {

	protected String url;
	protected String fileName;
	// The size is boxed so that an unknown size can stay null, which means getSize can return
	// null.
	protected Long size;
	protected String hashMd5;
	protected String hashSha512;
	protected String hashWhirlpool;
	// The date is sent as an XML dateTime string and converted to and from Date by Adapter1.
	@XmlElement(type = String.class)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Date fileDate;

	public DownloadInformation() {
	}

	// This constructor sets only url, name, size and MD5, leaving SHA-512, Whirlpool and fileDate
	// null. The long argument is autoboxed, so this path never leaves size null.
	public DownloadInformation(String url, String fileName, long size, String hashMd5) {
		this.url = url;
		this.fileName = fileName;
		this.size = size;
		this.hashMd5 = hashMd5;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String value) {
		this.url = value;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String value) {
		this.fileName = value;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long value) {
		this.size = value;
	}

	public String getHashMd5() {
		return hashMd5;
	}

	public void setHashMd5(String value) {
		this.hashMd5 = value;
	}

	public String getHashSha512() {
		return hashSha512;
	}

	public void setHashSha512(String value) {
		this.hashSha512 = value;
	}

	public String getHashWhirlpool() {
		return hashWhirlpool;
	}

	public void setHashWhirlpool(String value) {
		this.hashWhirlpool = value;
	}

	public Date getFileDate() {
		return fileDate;
	}

	public void setFileDate(Date value) {
		this.fileDate = value;
	}

}
