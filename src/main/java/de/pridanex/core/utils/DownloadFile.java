/*
 * Holds the URL, temporary file, digest, failure cause and state of one download, and lets other
 * threads block until that download ends. Only the state is guarded by this object's monitor:
 * setDownloadState stores it and wakes every waiter, and waitForFinish sleeps while the state is
 * WAITING or RUNNING. A worker should call setExceptionDuringDownload before setting
 * FINISHED_NOTOK, because the waiter reads the cause only after it sees that state.
 */
package de.pridanex.core.utils;

import de.pridanex.api.utils.FileDigest;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Ein Download des {@link SequentialDownloadManager} mit seinem Zustand
 */
public class DownloadFile {

	public enum DownloadState {
		WAITING, RUNNING, FINISHED_OK, FINISHED_NOTOK
	}

	private final URL url;
	private File tempFile;
	private DownloadState downloadState = DownloadState.WAITING;
	private FileDigest downloadDigest;
	private IOException exceptionDuringDownload;

	public DownloadFile(URL url) {
		this.url = url;
	}

	public URL getUrl() {
		return url;
	}

	public File getTempFile() {
		return tempFile;
	}

	public void setTempFile(File tempFile) {
		this.tempFile = tempFile;
	}

	public synchronized DownloadState getDownloadState() {
		return downloadState;
	}

	/**
	 * Setzt den Zustand und weckt die in {@link #waitForFinish()} Wartenden
	 */
	public synchronized void setDownloadState(DownloadState downloadState) {
		this.downloadState = downloadState;
		notifyAll();
	}

	public FileDigest getDownloadDigest() {
		return downloadDigest;
	}

	public void setDownloadDigest(FileDigest downloadDigest) {
		this.downloadDigest = downloadDigest;
	}

	public void setExceptionDuringDownload(IOException exceptionDuringDownload) {
		this.exceptionDuringDownload = exceptionDuringDownload;
	}

	/**
	 * Wartet, bis der Download abgeschlossen ist
	 * 
	 * @throws IOException wenn der Download fehlgeschlagen ist oder das Warten unterbrochen wurde
	 */
	public synchronized void waitForFinish() throws IOException {
		try {
			// A loop rather than a single wait, because notifyAll also fires for the WAITING to
			// RUNNING change and wait may return spuriously.
			while (downloadState == DownloadState.WAITING || downloadState == DownloadState.RUNNING)
				wait();
		} catch (InterruptedException e) {
			// Restores the interrupt flag, so callers still see the interruption after it is
			// wrapped in an IOException.
			Thread.currentThread().interrupt();
			throw new IOException("Das Warten auf den Download von '" + url + "' wurde unterbrochen", e);
		}
		if (downloadState == DownloadState.FINISHED_NOTOK)
			throw new IOException("Der Download von '" + url + "' ist fehlgeschlagen", exceptionDuringDownload);
	}

	@Override
	public String toString() {
		// Reads the state through the synchronized getter so it matches the value the waiters see.
		return "DownloadFile [url=" + url + ", tempFile=" + tempFile + ", state=" + getDownloadState() + "]";
	}
}
