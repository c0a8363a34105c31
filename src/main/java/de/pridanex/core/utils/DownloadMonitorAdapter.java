package de.pridanex.core.utils;

/**
 * DownloadMonitor, der die Fortschrittsmeldungen an einen nachträglich gesetzten Monitor weiterreicht
 */
public class DownloadMonitorAdapter implements Utils.DownloadMonitor {

	/**
	 * Intervall (ms) der Fortschrittsmeldungen, solange kein Monitor gesetzt ist
	 */
	private static final long DEFAULT_UPDATE_INTERVALL = 1000L;

	private volatile Utils.DownloadMonitor adapterMonitor;

	public void setAdapterMonitor(Utils.DownloadMonitor adapterMonitor) {
		this.adapterMonitor = adapterMonitor;
	}

	@Override
	public void updateProgress(long size, long downloadedBytes, int averageDownloadSpeed, int eta) {
		Utils.DownloadMonitor monitor = this.adapterMonitor;
		if (monitor != null)
			monitor.updateProgress(size, downloadedBytes, averageDownloadSpeed, eta);
	}

	@Override
	public long getUpdateSpeedIntervall() {
		Utils.DownloadMonitor monitor = this.adapterMonitor;
		return monitor != null ? monitor.getUpdateSpeedIntervall() : DEFAULT_UPDATE_INTERVALL;
	}
}
