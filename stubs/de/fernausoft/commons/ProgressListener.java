// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons;

public interface ProgressListener {

	void setProgress(long minimum, long maximum, long value, String valueText);
}
