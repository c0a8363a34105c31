/*
 * Maps one row of mirror_log, filled through setters only. The database assigns id on insert, and
 * toString is the only accessor that reads the fields back.
 */
package de.pridanex.api.db.dmsmirror.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Protokoll der Änderungen an den Spiegeltabellen (type I/U/D) mit Verweis auf die archivierte Quelldatei.
 */
@Entity
@Table(name = "mirror_log")
public class MirrorLog {

	/**
	 * IDENTITY generation leaves id null until the row is inserted, so toString shows id=null
	 * before that.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	private short company;

	@Column(name = "table_name")
	private String tableName;

	@Column(name = "table_pk")
	private int tablePk;

	private char type;

	@Column(name = "log_time")
	@Temporal(TemporalType.TIMESTAMP)
	private Date logTime;

	@Column(name = "file_id")
	private Integer fileId;

	public void setCompany(short company) {
		this.company = company;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setTablePk(int tablePk) {
		this.tablePk = tablePk;
	}

	public void setType(char type) {
		this.type = type;
	}

	public void setLogTime(Date logTime) {
		this.logTime = logTime;
	}

	public void setFileId(Integer fileId) {
		this.fileId = fileId;
	}

	@Override
	public String toString() {
		return "MirrorLog [id=" + id + ", company=" + company + ", tableName=" + tableName + ", tablePk=" + tablePk + ", type=" + type
				+ ", logTime=" + logTime + ", fileId=" + fileId + "]";
	}
}
