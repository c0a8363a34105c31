/*
 * Mutable record of one print job: who started it, how it is output and post-processed, which
 * document and customer it concerns, its program call, its state and outcome, up to five file ids,
 * and timestamps. Each enum carries a fixed internal id or key, kept apart from the constant's
 * ordinal or name.
 */
package de.bravania.shared.dto;

import java.time.LocalDateTime;

/**
 * Ein Druckauftrag (Tabelle print_job). Die Aufzählungen werden mit ihrer internen ID bzw. ihrem Schlüssel gespeichert.
 */
public class PrintJobDto {

	/** Art der Ausgabe */
	public enum PrintVariation {
		/**
		 * Ids start at 1, so PRINTER has ordinal 0 but id 1; storing values needs getInternalId,
		 * not ordinal.
		 */
		PRINTER(1), PDF(2), MAIL(3);

		private final int internalId;

		PrintVariation(int internalId) {
			this.internalId = internalId;
		}

		public int getInternalId() {
			return internalId;
		}
	}

	/** Nachbearbeitung nach dem Druck */
	public enum PostProcessing {
		/**
		 * Here the ids start at 0, so NONE has id 0 and ARCHIVE has id 2.
		 */
		NONE(0), MAIL(1), ARCHIVE(2);

		private final int internalId;

		PostProcessing(int internalId) {
			this.internalId = internalId;
		}

		public int getInternalId() {
			return internalId;
		}
	}

	/** Art des Dokuments */
	public enum DocumentType {
		/**
		 * OTHER jumps to 99 and leaves 4 to 98 unused, so ids cannot be derived from position.
		 */
		INVOICE(1), ORDER(2), OFFER(3), OTHER(99);

		private final int internalId;

		DocumentType(int internalId) {
			this.internalId = internalId;
		}

		public int getInternalId() {
			return internalId;
		}
	}

	/** Teil des Dokuments */
	public enum DocumentPart {
		/**
		 * Uses one-letter text keys rather than numbers.
		 */
		ORIGINAL("O"), COPY("K");

		private final String internalKey;

		DocumentPart(String internalKey) {
			this.internalKey = internalKey;
		}

		public String getInternalKey() {
			return internalKey;
		}
	}

	/** Zustand des Auftrags */
	public enum Status {
		/**
		 * None of these enums offers a lookup from id back to constant, so turning a stored value
		 * back into a constant means scanning values() for a matching getInternalId.
		 */
		NEW(1), RUNNING(2), DONE(3), FAILED(4);

		private final int internalId;

		Status(int internalId) {
			this.internalId = internalId;
		}

		public int getInternalId() {
			return internalId;
		}
	}

	private int id;
	/**
	 * Company and employee are Integer and may be null, unlike the primitive id, which is 0 until
	 * it is set.
	 */
	private Integer firma;
	private Integer mitarbeiterId;
	private String clientUUID;
	private PrintVariation printVariation;
	private PostProcessing postProcessing;
	private String printerName;
	private boolean automaticPrint;
	private String documentNumber;
	private DocumentType documentType;
	private DocumentPart documentPart;
	private String customerNumber;
	private String customerMailAddress;
	private String programm;
	/**
	 * Held as a single string; nothing in this class parses it.
	 */
	private String cobolParams;
	private Status status;
	private boolean active;
	/**
	 * Boolean, not boolean, so it is null until setSuccess is called, which is distinct from
	 * false.
	 */
	private Boolean success;
	private String lastMessage;
	/**
	 * Five separate nullable slots with no count field; each one is read and written on its own.
	 */
	private Integer file_1_id;
	private Integer file_2_id;
	private Integer file_3_id;
	private Integer file_4_id;
	private Integer file_5_id;
	/**
	 * LocalDateTime carries no time zone or offset.
	 */
	private LocalDateTime createTime;
	private LocalDateTime changeTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getFirma() {
		return firma;
	}

	public void setFirma(Integer firma) {
		this.firma = firma;
	}

	public Integer getMitarbeiterId() {
		return mitarbeiterId;
	}

	public void setMitarbeiterId(Integer mitarbeiterId) {
		this.mitarbeiterId = mitarbeiterId;
	}

	public String getClientUUID() {
		return clientUUID;
	}

	public void setClientUUID(String clientUUID) {
		this.clientUUID = clientUUID;
	}

	public PrintVariation getPrintVariation() {
		return printVariation;
	}

	public void setPrintVariation(PrintVariation printVariation) {
		this.printVariation = printVariation;
	}

	public PostProcessing getPostProcessing() {
		return postProcessing;
	}

	public void setPostProcessing(PostProcessing postProcessing) {
		this.postProcessing = postProcessing;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public boolean isAutomaticPrint() {
		return automaticPrint;
	}

	public void setAutomaticPrint(boolean automaticPrint) {
		this.automaticPrint = automaticPrint;
	}

	public String getDocumentNumber() {
		return documentNumber;
	}

	public void setDocumentNumber(String documentNumber) {
		this.documentNumber = documentNumber;
	}

	public DocumentType getDocumentType() {
		return documentType;
	}

	public void setDocumentType(DocumentType documentType) {
		this.documentType = documentType;
	}

	public DocumentPart getDocumentPart() {
		return documentPart;
	}

	public void setDocumentPart(DocumentPart documentPart) {
		this.documentPart = documentPart;
	}

	public String getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCustomerMailAddress() {
		return customerMailAddress;
	}

	public void setCustomerMailAddress(String customerMailAddress) {
		this.customerMailAddress = customerMailAddress;
	}

	public String getProgramm() {
		return programm;
	}

	public void setProgramm(String programm) {
		this.programm = programm;
	}

	public String getCobolParams() {
		return cobolParams;
	}

	public void setCobolParams(String cobolParams) {
		this.cobolParams = cobolParams;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Boolean getSuccess() {
		return success;
	}

	/**
	 * Accepts null, which returns the outcome to its unset state.
	 */
	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public Integer getFile_1_id() {
		return file_1_id;
	}

	public void setFile_1_id(Integer file_1_id) {
		this.file_1_id = file_1_id;
	}

	public Integer getFile_2_id() {
		return file_2_id;
	}

	public void setFile_2_id(Integer file_2_id) {
		this.file_2_id = file_2_id;
	}

	public Integer getFile_3_id() {
		return file_3_id;
	}

	public void setFile_3_id(Integer file_3_id) {
		this.file_3_id = file_3_id;
	}

	public Integer getFile_4_id() {
		return file_4_id;
	}

	public void setFile_4_id(Integer file_4_id) {
		this.file_4_id = file_4_id;
	}

	public Integer getFile_5_id() {
		return file_5_id;
	}

	public void setFile_5_id(Integer file_5_id) {
		this.file_5_id = file_5_id;
	}

	public LocalDateTime getCreateTime() {
		return createTime;
	}

	public void setCreateTime(LocalDateTime createTime) {
		this.createTime = createTime;
	}

	public LocalDateTime getChangeTime() {
		return changeTime;
	}

	public void setChangeTime(LocalDateTime changeTime) {
		this.changeTime = changeTime;
	}
}
