/*
 * Immutable value holder for one file's metadata: direction, reference, optional process id, three
 * flags, a description and an ordered tag list. Instances come from MetadataBuilder, whose build
 * call passes its current field values to the package-private constructor.
 */
package de.bravania.shared.db.file.metadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Metadaten einer Datei (Tabelle file_metadata und Tags)
 */
public class Metadata {

	/** Richtung der Datei, in der Datenbank als 1, 2, 3 gespeichert */
	public enum Direction {
		Local, Incoming, Outgoing
	}

	private final Direction direction;
	private final String reference;
	private final Integer processId;
	private final boolean traceFile;
	private final boolean archiveFile;
	private final boolean errorFile;
	private final String description;
	private final List<String> tags;

	/**
	 * Package-private, so code outside this package gets instances only through
	 * MetadataBuilder.build.
	 */
	Metadata(Direction direction, String reference, Integer processId, boolean traceFile, boolean archiveFile,
			boolean errorFile, String description, Collection<String> tags) {
		this.direction = direction;
		this.reference = reference;
		this.processId = processId;
		this.traceFile = traceFile;
		this.archiveFile = archiveFile;
		this.errorFile = errorFile;
		this.description = description;
		// Copying the collection separates the tags from the builder's set, which init clears when
		// the builder is reused for the next file.
		this.tags = new ArrayList<String>(tags);
	}

	public Direction getDirection() {
		return direction;
	}

	public String getReference() {
		return reference;
	}

	public Integer getProcessId() {
		return processId;
	}

	public boolean isTraceFile() {
		return traceFile;
	}

	public boolean isArchiveFile() {
		return archiveFile;
	}

	public boolean isErrorFile() {
		return errorFile;
	}

	public String getDescription() {
		return description;
	}

	public List<String> getTags() {
		return tags;
	}
}
