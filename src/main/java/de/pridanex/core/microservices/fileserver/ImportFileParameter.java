/*
 * Turns one JSON file description into an import parameter, throwing GenericException with a
 * German message at the first bad value. The file path must name an existing file that is not a
 * directory; relative paths are resolved against the DMS base path. Optional keys become null when
 * absent, so later code can tell "not given" from false. The database is consulted only to compute
 * the TRACE auto-delete time.
 */
package de.pridanex.core.microservices.fileserver;

import de.pridanex.core.utils.DateUtils;
import de.fernausoft.commons.JSONUtils;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.db.Database;
import de.bravania.shared.db.file.metadata.Metadata;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImportFileParameter extends ParamFile {
	
	public static ImportFileParameter parseFrom(JSONObject o, Path dmsBasePath, Database database) throws GenericException {
		ImportFileParameter parameter = new ImportFileParameter();
		
		// file-path is the only mandatory key.
		if(!o.has("file-path")) {
			throw new GenericException("Parameter 'file-path' wurde nicht angegeben");
		}
		Path filePath = Paths.get(o.getString("file-path"));
		if(!filePath.isAbsolute()) {
			filePath = dmsBasePath.resolve(filePath);	
		}
		// Existence is checked at parse time, so in a batch every entry is validated before any
		// file is stored.
		if(!Files.exists(filePath)) {
			throw new GenericException("Die angegebene Datei existiert nicht");
		}
		if(Files.isDirectory(filePath)) {
			throw new GenericException("Die angegebene Datei ist ein Vereichnis");
		}
		
		parameter.delete = JSONUtils.getBooleanOrNull(o, "delete");
		parameter.filePath = filePath;	
		// The JSON key is "modul".
		parameter.module = JSONUtils.getStringOrNull(o, "modul");
		
		parameter.companyCode = JSONUtils.getIntegerOrNull(o, "company-code");
		if(parameter.companyCode!=null) {
			// Zero is accepted; only negative codes are rejected.
			if(parameter.companyCode < 0) {
				throw new GenericException("Parameter 'company-code' kann nicht negativ werden");
			}
		}
		
		parameter.enableCompression = JSONUtils.getBooleanOrNull(o, "enable-compression");
		parameter.enableVersionControl = JSONUtils.getBooleanOrNull(o, "enable-version-control");
		String dateTimeString = JSONUtils.getStringOrNull(o, "auto-delete-time");
		if(dateTimeString != null) {
			// "TRACE" means now plus the file server's trace-file keep days, so with 30 days the
			// file expires 30 days from the import. Any other text must match the shared date-time
			// formatter.
			if("TRACE".equals(dateTimeString)) {
				parameter.autoDeletetime = LocalDateTime.now().plusDays(database.getFileServer().getTracefilesKeepDays());
			}else {
				try {
					parameter.autoDeletetime = LocalDateTime.parse(dateTimeString, DateUtils.dateTimeFormatter_yyyyMMddHHmmss);
				}catch(DateTimeParseException e) {
					throw new GenericException("Parameter 'auto-delete-time' konnte nicht eingelesen werden", e);
				}
			}
		}
		
		parameter.name = JSONUtils.getStringOrNull(o, "name");
		parameter.mediaType = JSONUtils.getStringOrNull(o, "media-type");
		
		dateTimeString = JSONUtils.getStringOrNull(o, "file-time");
		if(dateTimeString != null) {
			try {
				parameter.fileTime = LocalDateTime.parse(dateTimeString, DateUtils.dateTimeFormatter_yyyyMMddHHmmss);
			}catch(DateTimeParseException e) {
				throw new GenericException("Parameter 'file-time' konnte nicht eingelesen werden", e);
			}
		}
		
		if(o.has("metadata")) {
			JSONObject jMetadata = o.getJSONObject("metadata");
			
			ParamMetadata metadata = new ParamMetadata();
			
			metadata.fileReference = JSONUtils.getStringOrNull(jMetadata, "file-reference");
			
			// Numeric codes map 1 to Local, 2 to Incoming and 3 to Outgoing; any other number is
			// rejected.
			if(jMetadata.has("direction")) {
				switch(jMetadata.getInt("direction")) {
				case 1: metadata.direction = Metadata.Direction.Local; break;
				case 2: metadata.direction = Metadata.Direction.Incoming; break;
				case 3: metadata.direction = Metadata.Direction.Outgoing; break;
				default: throw new GenericException("Parameter 'direction' konnte nicht verarbeitet werden. "
						+ "Unbekannte Ausprägung: " + jMetadata.getInt("direction"));
				}
			}
			
			metadata.processId = JSONUtils.getIntegerOrNull(jMetadata, "process-id");
			metadata.archiveFile = JSONUtils.getBooleanOrNull(jMetadata, "archive-file");
			metadata.traceFile = JSONUtils.getBooleanOrNull(jMetadata, "trace-file");
			metadata.errorFile = JSONUtils.getBooleanOrNull(jMetadata, "error-file");
			metadata.description = JSONUtils.getStringOrNull(jMetadata, "description");
			if(jMetadata.has("tags")) {
				JSONArray tags = jMetadata.getJSONArray("tags");
				// An empty tags array leaves tags null, so it does not count as metadata on its
				// own.
				if(tags.length() > 0) {
					metadata.tags = new ArrayList<>();
					for(int j = 0;j<tags.length();j++) {
						String tag = tags.getString(j);
						// A tag needs at least one letter, digit, underscore or hyphen and nothing
						// else, so "invoice_2" passes and "a b" is rejected.
						if(tag.matches("^[A-Za-z0-9_-]+$")) {
							metadata.tags.add(tag);
						}else {
							throw new GenericException("Tag '" + tag + "' hat kein gültiges Format");
						}
					}
				}
			}
			
			// The metadata object is kept only if some value was read, so a "metadata" object
			// holding only unknown keys is dropped.
			if(metadata.fileReference != null || metadata.direction != null ||
					metadata.processId != null || metadata.archiveFile != null || metadata.traceFile != null ||
					metadata.errorFile != null || metadata.description != null || metadata.tags != null) {
				parameter.metadata = metadata;
			}
		}
		
		return parameter;
	}

}
