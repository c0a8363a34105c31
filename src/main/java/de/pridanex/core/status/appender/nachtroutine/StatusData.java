/*
 * Mutable record with one instance per firma number; only firma is fixed at construction. Start
 * and end start at 0 and success at false until the setters change them.
 */
package de.pridanex.core.status.appender.nachtroutine;

import java.io.Serializable;

/**
 * Start, Ende und Ergebnis der Nachtverarbeitung einer Firma (0 = übergreifend). Ein Ende von 0 bedeutet: läuft noch.
 */
public class StatusData implements Serializable {

	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private final int firma;
	private long start;
	private long end;
	private boolean success;

	public StatusData(int firma) {
		this.firma = firma;
	}

	public int getFirma() {
		return firma;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
