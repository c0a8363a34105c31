package de.pridanex.core.client;

import de.pridanex.core.utils.MonitoringSSLSocketAdapter;

/**
 * Meldet den Fortschritt des Daten-Uploads (Schritt 2) an den Client
 */
class MyOutputStreamWriteListener implements MonitoringSSLSocketAdapter.OutputStreamWriteListener {

	private final long totalBytes;
	private final ProgressAdapter progressAdapter;
	private final int chunks;
	private long written = 0;

	MyOutputStreamWriteListener(long totalBytes, ProgressAdapter progressAdapter, int chunks) {
		this.totalBytes = totalBytes;
		this.progressAdapter = progressAdapter;
		this.chunks = chunks;
	}

	@Override
	public void bytesWritten(int count) {
		// die Übertragung enthält auch die SOAP-Hüllen, daher höchstens totalBytes melden
		written = Math.min(totalBytes, written + count);
		long chunk = totalBytes > 0 ? Math.min(chunks, written * chunks / totalBytes + 1) : chunks;
		progressAdapter.progress(2, "Übertragen der Daten", false, 0, totalBytes, written, "Teil " + chunk + " von " + chunks);
	}
}
