/*
 * Counts the bytes passing through a wrapped stream and reports the running total after each read
 * that returned data, always with the step, description and total given at construction.
 */
package de.pridanex.core.client;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Meldet beim Lesen den Fortschritt (gelesene Bytes von total) an einen {@link ProgressAdapter}
 */
public class ProgressInputStream extends FilterInputStream {

	private final ProgressAdapter progressAdapter;
	private final int step;
	private final String stepDescription;
	private final long total;
	private long read = 0;

	public ProgressInputStream(InputStream in, ProgressAdapter progressAdapter, int step, String stepDescription, long total) {
		super(in);
		this.progressAdapter = progressAdapter;
		this.step = step;
		this.stepDescription = stepDescription;
		this.total = total;
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		// At end of stream read() returns -1, which is neither counted nor reported.
		if (b >= 0)
			count(1);
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		// n is -1 at end of stream and 0 when len is 0, and neither causes a report;
		// FilterInputStream.read(byte[]) calls this method, so that path is counted too.
		if (n > 0)
			count(n);
		return n;
	}

	private void count(int n) {
		// Cumulative: reads of 100 and then 50 bytes report 100 and then 150 against the same
		// total.
		read += n;
		progressAdapter.progress(step, stepDescription, false, 0, total, read, null);
	}
}
