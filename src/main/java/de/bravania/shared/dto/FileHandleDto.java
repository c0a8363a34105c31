/*
 * One open file of an application session. Handle, path, open mode and lock flag are fixed at
 * construction, while the primary key and the last operation are updated later through setters.
 */
package de.bravania.shared.dto;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Eine von einer Anwendung geöffnete Datei
 */
public class FileHandleDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Only toJSON reads handle and withLock; no getters expose them.
	 */
	private int handle;
	private String file;
	private int openMode;
	private boolean withLock;
	private String primaryKey;
	/** die letzte Operation auf der Datei */
	private int operation;

	public FileHandleDto(int handle, String file, int openMode, boolean withLock) {
		this.handle = handle;
		this.file = file;
		this.openMode = openMode;
		this.withLock = withLock;
	}

	public String getFile() {
		return file;
	}

	public int getOpenMode() {
		return openMode;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		json.put("handle", handle);
		json.put("file", file);
		// This key is "open-mode" with a hyphen, unlike the camelCase keys around it.
		json.put("open-mode", openMode);
		json.put("withLock", withLock);
		json.put("primaryKey", primaryKey);
		// operation stays 0 until setOperation is called.
		json.put("operation", operation);
		return json;
	}
}
