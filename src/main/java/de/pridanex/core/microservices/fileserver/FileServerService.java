/*
 * Exposes database file storage to generic servlet requests. A method name is dispatched to one of
 * four handlers: import one local file, import several, export a stored file to disk, or delete
 * one by id. Both import paths parse their JSON into parameter objects first and take the caller's
 * company code from the login session. They then hand each file to createDatabaseFile, which
 * configures a builder, attaches metadata and may remove the local source file once it is stored.
 * JSON and database file errors are wrapped into GenericException with a German message, so
 * callers see a single exception type.
 */
package de.pridanex.core.microservices.fileserver;

import de.pridanex.api.client.ClientSession;
import de.pridanex.api.client.LoginSession;
import de.pridanex.core.ServerContext;
import de.pridanex.core.generic.GenericServletParameter;
import de.pridanex.core.generic.JSONMethodResponse;
import de.pridanex.core.microservices.AbstractMicroservice;
import de.fernausoft.commons.JSONUtils;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;
import de.bravania.shared.db.file.DatabaseFile;
import de.bravania.shared.db.file.DatabaseFileBuilder;
import de.bravania.shared.db.file.DatabaseFileException;
import de.bravania.shared.db.file.DatabaseFileServer;
import de.bravania.shared.db.file.metadata.MetadataBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class FileServerService extends AbstractMicroservice {
	
	/**
	 * Used only to record failures when deleting a local source file after import.
	 */
	private static Logger logger = Logger.getLogger(FileServerService.class);
	
	public FileServerService(ServerContext serverContext) {
		super(serverContext);
	}

	@Override
	public String getModuleName() {
		return "Core::FileServer";
	}

	@Override
	public GenericServletResponse genericServletRequest(String method, GenericServletParameter parameter)
			throws GenericException {
		JSONObject params = parameter.getRequestParameter();
		ClientSession clientSession = parameter.getClientSession();
		LoginSession loginSession = parameter.getLoginSession();
		// An unknown method name raises a GenericException that includes the name.
		switch(method) {
		case "importFiles": return importFiles(params, clientSession, loginSession);
		case "importFile": return importFile(params, clientSession, loginSession);
		case "exportFile": return exportFile(params, clientSession, loginSession);
		case "deleteFile": return deleteFile(params, clientSession, loginSession);
		default: throw new GenericException("Unbekannte Methode " + method);
		}
	}
	
	private GenericServletResponse importFile(JSONObject params, 
			ClientSession clientSession, LoginSession loginSession) throws GenericException {
		try {
			ImportFileParameter param = ImportFileParameter.parseFrom(params, serverContext.getDmsEngine().getBasePath(), 
					serverContext.getDatabaseEngine());
			
			// -1 means no shared process id, so createDatabaseFile sets a process id only when the
			// file's own metadata names one.
			int globalProcessId = -1;
			
			// Stays -1 without a login session or employee; createDatabaseFile ignores negative
			// values, so an explicit company-code parameter always wins over this value.
			int companyNumber = -1;
			if(loginSession!=null) {
				if(loginSession.getMitarbeiter()!=null) {
					companyNumber = loginSession.getMitarbeiter().getCompanyCode();
				}
			}
			
			DatabaseFile dbFile = createDatabaseFile(param, globalProcessId, companyNumber);
			
			JSONMethodResponse response = new JSONMethodResponse();
			// The response carries the id the file server assigned to the newly built file.
			response.put("file-id", dbFile.getId());
			
			return response;
		}catch(JSONException e) {
			throw new GenericException(e);
		}catch(DatabaseFileException e) {
			throw new GenericException("Fehler beim Hinzufügen der Datei in die Datenbank", e);
		}
	}
	
	private GenericServletResponse exportFile(JSONObject params, 
			ClientSession clientSession, LoginSession loginSession) throws GenericException {
		try {
			// Both id and file-path are required, while override defaults to false, so existing
			// files are never replaced unless asked.
			JSONUtils.requireParametersNonNull(params, "id", "file-path");
			int id = params.getInt("id");
			String pathString = params.getString("file-path");
			boolean override = JSONUtils.getBooleanOrDefault(params, "override", false);
			
			Path path = Paths.get(pathString);
			
			boolean pathIsDirectory = false;
			
			boolean pathIsAbsolute = path.isAbsolute();
			// A relative path is resolved against the DMS base path, so "out/a.pdf" becomes
			// base/out/a.pdf; pathIsAbsolute keeps the original form for the response.
			if(!pathIsAbsolute) {
				path = serverContext.getDmsEngine().getBasePath().resolve(path);
			}
			
			// An existing directory becomes the target folder, and the final file name is decided
			// after loading. An existing regular file is only overwritten when override is true.
			if(Files.exists(path)) {
				if(Files.isDirectory(path)) {
					pathIsDirectory = true;
				}
				else {
					if(!override) {
						throw new GenericException("Die angegebene Datei existiert bereits");
					}
				}
			}
			else {
				// For a new target only the parent must exist, since no directories are created. A
				// root path has no parent and is rejected.
				Path parent = path.getParent();
				if(parent==null) {
					throw new GenericException("Der angegebene Pfad ist das Root-Verzeichnis");
				}
				if(Files.notExists(parent)) {
					throw new GenericException("Das angegebene Basisverzeichnis existiert nicht");
				}
			}
			
			// Loading happens only after the destination checks pass, so a bad path fails before
			// the database is touched.
			DatabaseFile dbFile = serverContext.getDatabaseEngine().getFileServer().loadFile(id);
			
			// This second existence check is needed because the real file name is only known from
			// the loaded record.
			if(pathIsDirectory) {
				path = path.resolve(dbFile.getName());
				if(Files.exists(path) && !override) {
					throw new GenericException("Die angegebene Datei existiert bereits");
				}
			}
			
			dbFile.downloadToFile(path.toFile());
			
			JSONMethodResponse response = new JSONMethodResponse();
			// The path is echoed in the form it was given: absolute stays absolute, and
			// base/out/a.pdf is returned as out/a.pdf for a relative request.
			if(pathIsAbsolute) {
				response.put("file-path", path.toString());
			} else {
				response.put("file-path", serverContext.getDmsEngine().getBasePath().relativize(path));
			}
			
			return response;
		}catch(JSONException e) {
			throw new GenericException(e);
		}catch(DatabaseFileException e) {
			throw new GenericException("Fehler beim Exportieren der Datei aus der Datenbank", e);
		}
	}
	
	private GenericServletResponse deleteFile(JSONObject params, 
			ClientSession clientSession, LoginSession loginSession) throws GenericException {
		try {
			// Only id is needed; the response carries no data.
			JSONUtils.requireParametersNonNull(params, "id");
			int id = params.getInt("id");
			serverContext.getDatabaseEngine().getFileServer().deleteFile(id);
			
			return GenericServletResponse.VOID;
		}catch(JSONException e) {
			throw new GenericException(e);
		}catch(DatabaseFileException e) {
			throw new GenericException("Fehler beim Löschen der Datei aus der Datenbank", e);
		}
	}
	
	private GenericServletResponse importFiles(JSONObject params, 
			ClientSession clientSession, LoginSession loginSession) throws GenericException {
		try {
			ImportFilesParameter param = ImportFilesParameter.parseFrom(params, serverContext.getDmsEngine().getBasePath(), 
					serverContext.getDatabaseEngine());
			
			DatabaseFileServer fs = serverContext.getDatabaseEngine().getFileServer();
			
			List<Integer> fileIds = new ArrayList<>();
			
			// process-id absent gives -1 (no grouping), and a positive value is used as given. The
			// value 0 asks the file server for a fresh id, which is shared by every file lacking
			// its own metadata process id.
			int globalProcessId = -1;
			if(param.processId!=null) {
				globalProcessId = param.processId;
				if(globalProcessId == 0) {
					globalProcessId = fs.getNextGlobalUniqueProcessId();
				}
			}
			
			int companyNumber = -1;
			if(loginSession!=null) {
				if(loginSession.getMitarbeiter()!=null) {
					companyNumber = loginSession.getMitarbeiter().getCompanyCode();
				}
			}
			
			// Files are stored one by one in request order. A failure stops the loop, and this
			// loop does not undo files already stored.
			for(ParamFile file: param.files) {
				DatabaseFile dbFile = createDatabaseFile(file, globalProcessId, companyNumber);
				fileIds.add(dbFile.getId());
			}
			
			JSONMethodResponse response = new JSONMethodResponse();
			// The process id is returned only when the server generated it, since a caller passing
			// a positive id already knows it.
			if(param.processId!=null) {
				if(param.processId==0) {
					response.put("process-id", globalProcessId);
				}
			}
			
			// append builds the "file-ids" JSON array in the same order as the requested files.
			for(int integer: fileIds) {
				response.append("file-ids", integer);
			}
			
			return response;
		}catch(JSONException e) {
			throw new GenericException(e);
		}catch(DatabaseFileException e) {
			throw new GenericException("Fehler beim Hinzufügen der Datei in die Datenbank", e);
		}
	}
	
	/**
	 * Builds and stores one file from parsed parameters. Null fields leave the builder's defaults
	 * untouched, and the shared process id and login company fill gaps in the request.
	 */
	private DatabaseFile createDatabaseFile(ParamFile param, int globalProcessId, int companyNumber) throws DatabaseFileException {
		DatabaseFileServer fs = null;
		// The "modul" value selects a named file server; otherwise the default one is used.
		if(param.module != null) {
			fs = serverContext.getDatabaseEngine().getFileServer(param.module);
		}
		else {
			fs = serverContext.getDatabaseEngine().getFileServer();
		}
		
		DatabaseFileBuilder fb = fs.createDatabaseFileBuilder();
		fb.from(param.filePath);
		// Company code precedence: explicit parameter first, then the login company when it is 0
		// or higher, else the builder default.
		if(param.companyCode!=null) {
			fb.setCompanyCode(param.companyCode);
		}
		else if(companyNumber >= 0) {
			fb.setCompanyCode(companyNumber);
		}
		// The flags are tri-state: only true enables the option, while false and null both leave
		// the builder default.
		if(param.enableCompression != null) {
			if(param.enableCompression) {
				fb.enabledCompression();
			}
		}
		if(param.enableVersionControl != null) {
			if(param.enableVersionControl) {
				fb.enabledVersionControl();
			}
		}
		if(param.autoDeletetime != null) {
			fb.autoDeleteTime(param.autoDeletetime);
		}
		if(param.name != null) {
			fb.setName(param.name);
		}
		if(param.mediaType != null) {
			fb.setMediaType(param.mediaType);
		}
		if(param.fileTime != null) {
			fb.setFileCreationTime(param.fileTime);
		}
		
		// Metadata exists only when the parser found at least one metadata value. Without it, the
		// batch process id is not attached to this file.
		if(param.metadata!=null) {
			ParamMetadata metadata = param.metadata;
			
			MetadataBuilder mb = fs.createMetadataBuilder();
			if(metadata.fileReference != null) mb.setReference(metadata.fileReference);
			if(metadata.direction != null) mb.setDirection(metadata.direction);
			// A process id in the file's own metadata overrides the batch id. A batch id of -1
			// means there is none to apply.
			if(metadata.processId != null) {
				mb.setProcessId(metadata.processId);
			}else {
				if(globalProcessId != -1) {
					mb.setProcessId(globalProcessId);
				}
			}
			if(metadata.archiveFile != null) {
				if(metadata.archiveFile) mb.isArchiveFile();
			}
			if(metadata.traceFile != null) {
				if(metadata.traceFile) mb.isTraceFile();
			}
			if(metadata.errorFile != null) {
				if(metadata.errorFile) mb.isErrorFile();
			}
			if(metadata.description != null) {
				mb.withDescription(metadata.description);
			}
			if(metadata.tags != null) {
				for(String tag: metadata.tags) {
					mb.addTag(tag);
				}
			}
			
			fb.withMetadata(mb.build());
		}
		
		DatabaseFile dbFile = fb.build();
		
		// The source is deleted only after build() returns, so a failed store keeps the local
		// file. A deletion failure is only logged, and the stored file is still returned.
		if(param.delete != null) {
			if(param.delete) {
				try {
					Files.delete(param.filePath);
				} catch (IOException e) {
					logger.error("Lokale Datei '" + param.filePath.toAbsolutePath().toString() + "' konnte nicht gelöscht werden", e);
				}
			}
		}
		
		return dbFile;
	}

}
