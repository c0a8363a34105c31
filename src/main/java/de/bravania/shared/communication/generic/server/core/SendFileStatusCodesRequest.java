/*
 * Reads the params of sendFileStatusCodes into FileStatusCodeDto objects. parseJSON is the only
 * way to fill the list, and getFileStatusCodes returns that list live.
 */
package de.bravania.shared.communication.generic.server.core;

import de.bravania.shared.dto.FileStatusCodeDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parameter der Methode "sendFileStatusCodes" des Moduls "core":
 * <code>{"fileStatusCodes":[{"time":millis, "applicationID":int?, "statusA", "statusB"?, "datei", "programmName"?}]}</code>
 */
public class SendFileStatusCodesRequest {

	private List<FileStatusCodeDto> fileStatusCodes = new ArrayList<>();

	public static SendFileStatusCodesRequest parseJSON(JSONObject json) {
		SendFileStatusCodesRequest request = new SendFileStatusCodesRequest();
		JSONArray array = json.optJSONArray("fileStatusCodes");
		// A missing or non-array fileStatusCodes yields an empty list rather than an error.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject entry = array.getJSONObject(i);
			FileStatusCodeDto fileStatusCode = new FileStatusCodeDto();
			// time is epoch milliseconds, e.g. 0 becomes 1970-01-01T00:00Z.
			fileStatusCode.setTime(new Date(entry.getLong("time")));
			// isNull is true both for an absent key and for JSON null, and either case stores null
			// instead of failing in getInt.
			fileStatusCode.setApplicationID(entry.isNull("applicationID") ? null : entry.getInt("applicationID"));
			// statusA and datei are required, and getString throws JSONException if either is
			// missing. statusB and programmName default to null.
			fileStatusCode.setStatusA(entry.getString("statusA"));
			fileStatusCode.setStatusB(entry.optString("statusB", null));
			fileStatusCode.setDatei(entry.getString("datei"));
			fileStatusCode.setProgrammName(entry.optString("programmName", null));
			request.fileStatusCodes.add(fileStatusCode);
		}
		return request;
	}

	public List<FileStatusCodeDto> getFileStatusCodes() {
		return fileStatusCodes;
	}
}
