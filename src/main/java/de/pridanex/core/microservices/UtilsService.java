/*
 * Answers generic requests for the module named Core::Utils, whose one method, fileLineCount,
 * turns the file-path parameter into a path and returns that file's line count. IO and JSON errors
 * are rethrown as GenericException, and so are unknown method names.
 */
package de.pridanex.core.microservices;

import de.pridanex.core.ServerContext;
import de.pridanex.core.generic.GenericServletParameter;
import de.pridanex.core.generic.JSONMethodResponse;
import de.fernausoft.commons.FileUtils;
import de.fernausoft.commons.JSONUtils;
import de.bravania.shared.communication.generic.GenericException;
import de.bravania.shared.communication.generic.GenericServletResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONException;

/**
 * Service mit ein paar Hilfsfunktionen
 * 
 */
public class UtilsService extends AbstractMicroservice {

	public UtilsService(ServerContext serverContext) {
		super(serverContext);
	}

	@Override
	public String getModuleName() {
		return "Core::Utils";
	}

	@Override
	public GenericServletResponse genericServletRequest(String method, GenericServletParameter parameter) throws GenericException {
		try {
			JSONMethodResponse response = null;
			switch (method) {
			case "fileLineCount":
				JSONUtils.requireParameter(parameter.getRequestParameter(), "file-path");
				Path filePath = Paths.get(parameter.getRequestParameter().getString("file-path"));
				// A relative path is resolved against the DMS base path, so data/a.csv becomes
				// base/data/a.csv; an absolute path is used as given.
				if (!filePath.isAbsolute()) {
					filePath = serverContext.getDmsEngine().getBasePath().resolve(filePath);
				}
				// A missing file raises FileNotFoundException with the absolute path, and the
				// IOException catch below wraps it.
				if (!Files.exists(filePath)) {
					throw new FileNotFoundException("Datei '" + filePath.toAbsolutePath() + "' existiert nicht");
				}
				response = JSONMethodResponse.newBuilder().put("lineCount", FileUtils.countLines(filePath)).build();
				break;

			default:
				throw new GenericException("Unbekannte Methode " + method);
			}
			return response;
		} catch (IOException e) {
			// Read errors from countLines also end up here.
			throw new GenericException(e);
		} catch (JSONException e) {
			throw new GenericException(e);
		}
	}

}
