/*
 * Collects one running application's ids, start time and open file handles, and turns them into
 * JSON that is nested inside a login session's output.
 */
package de.bravania.shared.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Informationen zu einer laufenden Anwendung einer Login-Session
 */
public class ApplicationSessionDto {

	private int applicationId;
	private int applicationSessionId;
	private Date startTime;
	private List<FileHandleDto> openFiles = new ArrayList<FileHandleDto>();

	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}

	public void setApplicationSessionId(int applicationSessionId) {
		this.applicationSessionId = applicationSessionId;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * Fügt eine geöffnete Datei hinzu
	 */
	public void addFileStatusCode(FileHandleDto fileHandle) {
		openFiles.add(fileHandle);
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		json.put("applicationId", applicationId);
		json.put("applicationSessionId", applicationSessionId);
		// startedSince is written as epoch milliseconds and is left out entirely when no start
		// time was set.
		if (startTime != null) {
			json.put("startedSince", startTime.getTime());
		}
		for (FileHandleDto fileHandle : openFiles) {
			// append creates the openFiles array for the first handle and adds to it after that,
			// so with no open files the key is absent rather than an empty array.
			json.append("openFiles", fileHandle.toJSON());
		}
		return json;
	}
}
