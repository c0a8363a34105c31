/*
 * Holds optional metadata for one imported file; a null field means the key was absent and the
 * builder default stays.
 */
package de.pridanex.core.microservices.fileserver;

import de.bravania.shared.db.file.metadata.Metadata;

import java.util.List;

public class ParamMetadata {
	
	public String fileReference;
	public Metadata.Direction direction;
	public Integer processId;
	public Boolean archiveFile;
	public Boolean traceFile;
	public Boolean errorFile;
	public String description;
	public List<String> tags;
	
}
