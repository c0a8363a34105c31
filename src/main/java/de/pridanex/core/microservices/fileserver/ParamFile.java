package de.pridanex.core.microservices.fileserver;

import java.nio.file.Path;
import java.time.LocalDateTime;

/**
 * Angaben zu einer Datei, die in den Datenbank-Dateiserver übernommen wird
 */
public class ParamFile {

	public Boolean delete;
	public Path filePath;
	public String module;
	public Integer companyCode;
	public Boolean enableCompression;
	public Boolean enableVersionControl;
	public LocalDateTime autoDeletetime;
	public String name;
	public String mediaType;
	public LocalDateTime fileTime;
	public ParamMetadata metadata;

}
