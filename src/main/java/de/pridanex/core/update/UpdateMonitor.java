package de.pridanex.core.update;

/**
 * Verfolgt Download und Installation der Updates (z.B. für das manuelle Update über das
 * Socket-Protokoll "update")
 */
public interface UpdateMonitor {

	/**
	 * Teilsysteme, die aktualisiert werden. Die Namen werden im Update-Protokoll so ausgegeben.
	 */
	enum SubSystem {
		core, api, java, plugins, client, dms
	}

	void startDownload(SubSystem subSystem, String fileName, long fileSize);

	void updateDownloadProgress(long downloadedBytes, int averageDownloadSpeed, int eta);

	void finishedDownload();

	/**
	 * @return Intervall in ms, in dem der Download-Fortschritt gemeldet wird
	 */
	long getDownloadProgressUpdateIntervall();

	void dmsLocked();

	void dmsLockReleased();

	void startInstall(SubSystem subSystem, String fileName);

	void updateInstallProgress(int routines, int routinesFinished, int mainSteps, int mainStepsFinished, int subSteps, int subStepsFinished,
			String routineDescription, String mainStepDescription, String subStepDescription);

	void finishedInstall();

	void log(String log);

	void errorOccured(String message, Throwable e);

	void shutdownHandler();
}
