package de.pridanex.core.utils;

import de.pridanex.api.utils.FileDigest;
import de.pridanex.api.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.DigestException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Semaphore;

import org.apache.log4j.Logger;

/**
 * Klasse, die (in einem eigenen Thread!) sequentiell Downloads durchführt
 * und Downloads verifizieren kann. Als Verifikation wird MD5, SHA512 und
 * WHIRLPOOL herangezogen. 
 * Die angelegten Temporärdateien werden im Finalizer aufgeräumt
 * 
 *
 */
public class SequentialDownloadManager extends Thread {

	/**
	 * Logger
	 */
	private static final Logger logger = Logger.getLogger(SequentialDownloadManager.class);

	/**
	 * Semaphore
	 */
	private Semaphore semaphore = new Semaphore(0);

	/**
	 * Warteschlange für die anstehenden Anfragen
	 */
	private Queue<DownloadFile> downloadFiles = new LinkedList<>();

	/**
	 * Liste aller fertiggestellten Downloads
	 */
	private Map<URL, DownloadFile> finishedDownloads = new HashMap<>();

	/**
	 * Aktuelle Downloadfile
	 */
	private DownloadFile activeDownload;
	
	/**
	 * Liste aller Temporärdateien, die angefordert wurden
	 */
	private List<File> cleanupFiles = new ArrayList<>();

	/**
	 * Monitor des aktuellen Downloads
	 */
	private DownloadMonitorAdapter activeDownloadMonitor;

	/**
	 * Ziel-Temp-Verzeichnis für die Downloads
	 */
	private File tempDirectory;
	
	/**
	 * Gibt an, ob die Bearbeitung der Downloads abgeschlossen ist
	 */
	private boolean finished = false;

	/**
	 * Konstruktor
	 * 
	 * @param tempDirectory Das Temp-Verzeichnis 
	 */
	SequentialDownloadManager(File tempDirectory) {
		this.tempDirectory = tempDirectory;
	}

	/**
	 * Fügt eine Downloadanforderung in die Warteschlange hinzu
	 * @param url Die URL, von der geladen werden soll
	 * @return Liefert <code>this</code> zurück, damit weitere Downloads, method chained, angehängt werden können
	 */
	public synchronized SequentialDownloadManager append(URL url) throws IOException {
		// run ends as soon as the queue is empty. Downloads must therefore be appended before
		// start() or while earlier downloads are still running.
		if (this.finished)
			throw new RuntimeException("Der DownloadManager hat seine Downloads bereits abgeschlossen und kann keine weiteren Downloads aufnehmen");
		
		DownloadFile dlFile = new DownloadFile(url);
		// The temp file is created right away and recorded, so finalize can delete it even if its
		// download never starts.
		File tempFile = File.createTempFile("download", null, tempDirectory);
		this.cleanupFiles.add(tempFile);
		
		dlFile.setTempFile(tempFile);
		// Appending the same URL twice downloads it twice. The later entry replaces the earlier
		// one in finishedDownloads.
		this.downloadFiles.add(dlFile);
		logger.debug("Hinzufügen eines neuen Downloads: " + dlFile);
		return this;
	}

	@Override
	public void run() {
		try {			
			for (;;) {
				synchronized (this) {
					this.activeDownload = this.downloadFiles.poll();
					if (this.activeDownload == null)
						break;
					
					this.activeDownload.setDownloadState(DownloadFile.DownloadState.RUNNING);
					this.activeDownloadMonitor = new DownloadMonitorAdapter();
				}
				
				// Starten wir den Download
				// Nachdem der Download fertiggestellt oder abgebrochen wurde, darf er
				// nicht mehr geändert werden. Sollte dann später ein Download für die Datei
				// angefordert werden, so muss nachgelesen werden, was dabei geschehen ist!
				try {
					logger.debug("Starte Download von: '" + this.activeDownload.getUrl().toString() + "'");
					// The semaphore starts at zero. The permit released here exists only while a
					// download runs, so callers of downloadFile block until there is an active
					// download to look at or the run has ended.
					this.semaphore.release();
					FileDigest digest = Utils.downloadFile(this.activeDownload.getUrl(), this.activeDownload.getTempFile(), this.activeDownloadMonitor);
					logger.debug("Download abgeschlossen");
					
					// Taking the permit back waits for any caller still reading the state, so no
					// caller sees this download half updated.
					this.semaphore.acquire();
					this.activeDownload.setDownloadDigest(digest);
					this.activeDownload.setDownloadState(DownloadFile.DownloadState.FINISHED_OK);
				} catch (IOException e) {
					logger.error("Download wurde abgebrochen: " + e.getLocalizedMessage(), e);
					
					this.semaphore.acquire();
					this.activeDownload.setExceptionDuringDownload(e);
					this.activeDownload.setDownloadState(DownloadFile.DownloadState.FINISHED_NOTOK);
					// A failed download ends the whole run. It stays in activeDownload rather than
					// finishedDownloads, and queued downloads never start: they end as failed
					// below, so requests for them throw IOException.
					break;
				}
				
				// Aktuellen Download in die Liste einfügen
				synchronized (this) {
					this.finishedDownloads.put(this.activeDownload.getUrl(), this.activeDownload);
					this.activeDownload = null;
					this.activeDownloadMonitor = null;
				}
			}
		} catch ( InterruptedException e ) {
			logger.error(e.getLocalizedMessage(), e);
		} finally {			
			// The final release lets blocked callers continue. From now on they skip the
			// semaphore, and append refuses new downloads.
			this.finished = true;
			synchronized (this) {
				for (DownloadFile queued : this.downloadFiles)
					queued.setDownloadState(DownloadFile.DownloadState.FINISHED_NOTOK);
			}
			this.semaphore.release();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Temp files already moved to their target no longer exist under this name, so delete()
		// has no effect on them.
		logger.debug("Aufräumen: Löschen temporärer Dateien");
		
		// Temporäre Dateien aufräumen
		for ( File file : this.cleanupFiles)
			file.delete();
	}
	
	/**
	 * Lädt eine Datei runter, oder wartet auf den Abschluss des Downloads, wenn der Download gerade geladen wird oder noch ansteht.
	 * @param source Die URL von der die Datei geladen werden soll
	 * @param outputFile Die Datei in die die geladene Datei geschrieben werden soll
	 * @return Liefert die Hashwerte der geladenen Datei zurück
	 * @throws IOException Im Falle einer Exception beim Download oder dem Kopieren auf den Zielort
	 */
	public FileDigest downloadFile(URL source, File outputFile) throws IOException {
		return this.downloadFile(source, outputFile, null);
	}
	
	/**
	 * Lädt eine Datei runter, oder wartet auf den Abschluss des Downloads, wenn der Download gerade geladen wird oder noch ansteht.
	 * @param source Die URL von der die Datei geladen werden soll
	 * @param outputFile Die Datei in die die geladene Datei geschrieben werden soll
	 * @param monitor Optionaler monitor, der über den Download-Status auf dem Laufenden gehalten wird
	 * @return Liefert die Hashwerte der geladenen Datei zurück
	 * @throws IOException Im Falle einer Exception beim Download oder dem Kopieren auf den Zielort
	 */
	public FileDigest downloadFile(URL source, File outputFile, Utils.DownloadMonitor monitor) throws IOException {
		// The temp file is moved, not copied, to outputFile. A finished download is never fetched
		// again.
		DownloadFile myDownload = null;
		boolean acquired = false;
		
		try {
			// Once the run has finished, the state no longer changes, so no permit is needed.
			if (!this.finished) {
				this.semaphore.acquire();
				acquired = true;
			}
			
			myDownload = this.finishedDownloads.get(source);
			
			if ( myDownload == null ) {
				// Es ist offensichtlich noch nicht fertiggeladen. Prüfen, ob wir aktuell laden?
				if (this.activeDownload != null && this.activeDownload.getUrl().equals(source ) ) {
					// OK. Warten wir bis der Download fertiggestellt ist
					myDownload = this.activeDownload;
					// The monitor is attached only to a running download. A caller whose download
					// already finished gets no updates.
					if ( monitor != null )
						activeDownloadMonitor.setAdapterMonitor(monitor);
				} else {
					// Ein Download, der noch in der Warteschlange steht, wird ebenfalls abgewartet
					synchronized (this) {
						for (DownloadFile queued : this.downloadFiles) {
							if (queued.getUrl().equals(source)) {
								myDownload = queued;
								break;
							}
						}
					}
					// Es wurde für die angebene Datei noch kein Download angefordert
					if (myDownload == null)
						throw new IOException("Die angegeben Datei wurde noch nicht geladen");
				}
			}
		} catch ( InterruptedException e ) {
			throw new IOException(e);
		} finally {
			if (acquired)
				this.semaphore.release();
		}

		// Warten wir auf die Fertigstellung
		myDownload.waitForFinish();
		
		// Verschieben wir die Datei in das Ziel-Verzeichnis
		FileUtils.move(myDownload.getTempFile(), outputFile);
		return myDownload.getDownloadDigest();
	}
	
	/**
	 * Liefert eine Datei runter, bzw. lässt die Datei runterladen und verifiziert
	 * die Datei auf Korrektheit.
	 * @param knownFileDigest Bekannter Hash dieser Datei.
	 * @param source Die Datei, die runtergeladen werden soll
	 * @param outputFile Die Datei, in die runtergeladen wird
	 * @throws DigestException Wenn die Prüfsumme nicht korrekt war
	 * @throws IOException Bei E/A-Fehler
	 */
	public void downloadFileWithDigest(FileDigest knownFileDigest, URL source, File outputFile) throws IOException, DigestException {
		this.downloadFileWithDigest(knownFileDigest, source, outputFile, null);
	}
	
	/**
	 * Liefert eine Datei runter, bzw. lässt die Datei runterladen und verifiziert
	 * die Datei auf Korrektheit.
	 * @param knownFileDigest Bekannter Hash dieser Datei.
	 * @param source Die Datei, die runtergeladen werden soll
	 * @param outputFile Die Datei, in die runtergeladen wird
	 * @param monitor Download-Monitor
	 * @throws DigestException Wenn die Prüfsumme nicht korrekt war
	 * @throws IOException Bei E/A-Fehler
	 */
	public void downloadFileWithDigest(FileDigest knownFileDigest, URL source, File outputFile, Utils.DownloadMonitor monitor) throws IOException, DigestException {
		FileDigest fileDigest = downloadFile(source, outputFile, monitor);

		// Only the hashes set in knownFileDigest are checked, so with none set any file passes. On
		// a mismatch the file is already at outputFile when the exception is thrown.
		if ( knownFileDigest.getMd5() != null ) {
			if ( ! knownFileDigest.getMd5().equals(fileDigest.getMd5()))
				throw new DigestException(MessageFormat.format("Wrong MD5 hash! Downloaded file hash is ''{0}''. The file is known to have hash ''{1}''", fileDigest.getMd5(), knownFileDigest.getMd5()));
		}
		
		if ( knownFileDigest.getSha512() != null ) {
			if ( ! knownFileDigest.getSha512().equals(fileDigest.getSha512()))
				throw new DigestException(MessageFormat.format("Wrong SHA512 hash! Downloaded file hash is ''{0}''. The file is known to have hash ''{1}''", fileDigest.getSha512(), knownFileDigest.getSha512()));
		}
		
		if ( knownFileDigest.getWhirlpool() != null ) {
			if ( ! knownFileDigest.getWhirlpool().equals(fileDigest.getWhirlpool()))
				throw new DigestException(MessageFormat.format("Wrong WHIRLPOOL hash! Downloaded file hash is ''{0}''. The file is known to have hash ''{1}''", fileDigest.getWhirlpool(), knownFileDigest.getWhirlpool()));
		}
	}	
}
