/*
 * Reusable builder for Metadata: callers chain setters, call build, then call init to clear every
 * field before describing the next file. Each build hands the current values to Metadata, which
 * copies the tags, so clearing the builder afterwards leaves earlier results unchanged.
 */
package de.bravania.shared.db.file.metadata;

import de.bravania.shared.db.file.metadata.Metadata.Direction;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Baut {@link Metadata}; mit {@link #init()} wird der Builder für die nächste Datei geleert.
 */
public class MetadataBuilder {

	private Direction direction;
	private String reference;
	private Integer processId;
	private boolean traceFile;
	private boolean archiveFile;
	private boolean errorFile;
	private String description;
	/**
	 * LinkedHashSet keeps tags in the order they were first added and drops duplicates, so adding
	 * "a", "b", "a" yields the tags a, b.
	 */
	private Set<String> tags = new LinkedHashSet<String>();

	public MetadataBuilder init() {
		direction = null;
		reference = null;
		processId = null;
		traceFile = false;
		archiveFile = false;
		errorFile = false;
		description = null;
		tags.clear();
		return this;
	}

	public MetadataBuilder setDirection(Direction direction) {
		this.direction = direction;
		return this;
	}

	public MetadataBuilder setReference(String reference) {
		this.reference = reference;
		return this;
	}

	/**
	 * Takes a primitive int, so processId becomes null only through init or a fresh builder, never
	 * through this setter.
	 */
	public MetadataBuilder setProcessId(int processId) {
		this.processId = processId;
		return this;
	}

	public MetadataBuilder isTraceFile() {
		this.traceFile = true;
		return this;
	}

	/**
	 * The trace and archive flags have no setter that takes false; only init resets them.
	 */
	public MetadataBuilder isArchiveFile() {
		this.archiveFile = true;
		return this;
	}

	public MetadataBuilder isErrorFile() {
		this.errorFile = true;
		return this;
	}

	/**
	 * Unlike isErrorFile, this can also clear the error flag.
	 */
	public MetadataBuilder setErrorFile(boolean errorFile) {
		this.errorFile = errorFile;
		return this;
	}

	public MetadataBuilder withDescription(String description) {
		this.description = description;
		return this;
	}

	public MetadataBuilder addTag(String tag) {
		tags.add(tag);
		return this;
	}

	public Metadata build() {
		return new Metadata(direction, reference, processId, traceFile, archiveFile, errorFile, description, tags);
	}
}
