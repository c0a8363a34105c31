/*
 * Serializable value holding one EFA file's name and text content together with its process type,
 * company number and export data time. Every field is final and of an immutable type, set once
 * through the static factory from.
 */
package de.pridanex.core.service.manufacturer.toyota.efa;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Serializable holder for one EFA file to upload, tagged with process type, company and the export
 * data time.
 */
public class EFATransferEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private final EFAProcessType processType;
	private final int company;
	private final LocalDateTime exportDataDateTime;
	private final String fileName;
	private final String fileContent;

	/**
	 * The only way to create an instance, since the constructor is private; the arguments are
	 * stored as given without checks, so nulls are accepted.
	 */
	public static EFATransferEntity from(EFAProcessType processType, int company, LocalDateTime exportDataDateTime, String fileName, String fileContent) {
		return new EFATransferEntity(processType, company, exportDataDateTime, fileName, fileContent);
	}

	private EFATransferEntity(EFAProcessType processType, int company, LocalDateTime exportDataDateTime, String fileName, String fileContent) {
		this.processType = processType;
		this.company = company;
		this.exportDataDateTime = exportDataDateTime;
		this.fileName = fileName;
		this.fileContent = fileContent;
	}

	public EFAProcessType getProcessType() {
		return processType;
	}

	public int getCompany() {
		return company;
	}

	public LocalDateTime getExportDataDateTime() {
		return exportDataDateTime;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileContent() {
		return fileContent;
	}
}
