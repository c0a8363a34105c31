/*
 * Holds one transfer record as plain mutable state. Each field is read and written through its
 * accessor pair with no checks, so int fields start at 0 and references at null until assigned.
 * Log entries collect in a single list that exists from construction and only grows.
 */
package de.pridanex.core.service.manufacturer.ford.xfi;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Ein Übertragungsvorgang einer XFI-Schnittstelle (Tabelle <code>ford_delivery</code>) mit seinen
 * Protokolleinträgen. Datei-IDs von 0 bedeuten "keine Datei".
 */
public class TransferData {

	/**
	 * Only setId changes this value, and it is 0 on a new object.
	 */
	private int id;

	private String interfaceName;

	private int processId;

	private int companyNumber;

	private int dmsDataFileId;

	private int dataFileId;

	private int responseDataFileId;

	private int dmsImportDataFileId;

	private String exchangeInformation;

	/**
	 * Null until setStatus is called. A status looked up with TransferStatus.valueOfId for an
	 * unknown database ID would also arrive here as null.
	 */
	private TransferStatus status;

	private LocalDateTime createTime;

	private int createBy;

	private String senderDealerNumber;

	/**
	 * Created with the object, so getTransferDataLogs and addTransferDataLog work on a fresh
	 * record without null checks.
	 */
	private List<TransferDataLog> transferDataLogs = new ArrayList<>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public int getProcessId() {
		return processId;
	}

	public void setProcessId(int processId) {
		this.processId = processId;
	}

	public int getCompanyNumber() {
		return companyNumber;
	}

	public void setCompanyNumber(int companyNumber) {
		this.companyNumber = companyNumber;
	}

	public int getDmsDataFileId() {
		return dmsDataFileId;
	}

	public void setDmsDataFileId(int dmsDataFileId) {
		this.dmsDataFileId = dmsDataFileId;
	}

	public int getDataFileId() {
		return dataFileId;
	}

	public void setDataFileId(int dataFileId) {
		this.dataFileId = dataFileId;
	}

	public int getResponseDataFileId() {
		return responseDataFileId;
	}

	public void setResponseDataFileId(int responseDataFileId) {
		this.responseDataFileId = responseDataFileId;
	}

	public int getDmsImportDataFileId() {
		return dmsImportDataFileId;
	}

	public void setDmsImportDataFileId(int dmsImportDataFileId) {
		this.dmsImportDataFileId = dmsImportDataFileId;
	}

	public String getExchangeInformation() {
		return exchangeInformation;
	}

	public void setExchangeInformation(String exchangeInformation) {
		this.exchangeInformation = exchangeInformation;
	}

	public TransferStatus getStatus() {
		return status;
	}

	public void setStatus(TransferStatus status) {
		this.status = status;
	}

	public LocalDateTime getCreateTime() {
		return createTime;
	}

	public void setCreateTime(LocalDateTime createTime) {
		this.createTime = createTime;
	}

	public int getCreateBy() {
		return createBy;
	}

	public void setCreateBy(int createBy) {
		this.createBy = createBy;
	}

	public String getSenderDealerNumber() {
		return senderDealerNumber;
	}

	public void setSenderDealerNumber(String senderDealerNumber) {
		this.senderDealerNumber = senderDealerNumber;
	}

	/**
	 * Returns the list itself rather than a copy, so changes the caller makes to it show up in
	 * this record.
	 */
	public List<TransferDataLog> getTransferDataLogs() {
		return transferDataLogs;
	}

	/**
	 * Appends in call order. Duplicates and null are kept, since ArrayList accepts both.
	 */
	public void addTransferDataLog(TransferDataLog transferDataLog) {
		transferDataLogs.add(transferDataLog);
	}
}
