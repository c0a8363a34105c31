/*
 * Parses a batch import request: an optional non-negative process-id and a non-empty files array.
 * Each element is parsed by ImportFileParameter.parseFrom, so the first invalid entry aborts the
 * whole batch before anything is stored.
 */
package de.pridanex.core.microservices.fileserver;

import de.fernausoft.commons.JSONUtils;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.db.Database;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImportFilesParameter {

	public static ImportFilesParameter parseFrom(JSONObject o, Path dmsBasePath, Database database) throws GenericException {
		ImportFilesParameter parameter = new ImportFilesParameter();
		
		parameter.processId = JSONUtils.getIntegerOrNull(o, "process-id");
		if(parameter.processId != null) {
			// 0 is allowed; importFiles treats it as a request for a freshly generated process id.
			if(parameter.processId < 0) {
				throw new GenericException("Parameter 'process-id' kann nicht negativ werden");
			}
		}
		if(!o.has("files")) {
			throw new GenericException("Es wurden keine Dateien angegeben");
		}
		JSONArray files = o.getJSONArray("files");
		if(files.length() == 0) {
			throw new GenericException("Es wurden keine Dateien angegeben");
		}
		for(int i = 0;i<files.length();i++) {
			JSONObject jFile = files.getJSONObject(i);
			ParamFile file = ImportFileParameter.parseFrom(jFile, dmsBasePath, database);
			parameter.files.add(file);
		}
		
		return parameter;
	}
	
	/**
	 * Parsed entries are kept in request order.
	 */
	public List<ParamFile> files = new ArrayList<>();
	public Integer processId;
	
}
