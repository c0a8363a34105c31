/*
 * Keeps properties in a file and writes them back shortly after changes. The constructor loads the
 * file; if the file is missing, it preserves any leftover .old copy under a timestamped name and
 * writes an initial file. It then registers itself as a change listener. Each change marks the
 * data dirty and starts or re-arms an AutoSaveThread, which calls save once no change has arrived
 * for autosaveDelay milliseconds. Mutable state is guarded by the observer monitor, which the
 * thread also waits on and is woken through.
 */
package de.pridanex.core.config;

import de.pridanex.core.utils.DateUtils;
import de.fernausoft.commons.config.Config;
import de.fernausoft.commons.config.ConfigurationChangeListener;
import de.fernausoft.commons.config.PropertiesConfig;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class PersistenceConfiguration extends PropertiesConfig implements ConfigurationChangeListener {

	/**
	 * The quiet period in milliseconds. With changes at 0 and 300 ms, the save happens at about
	 * 800 ms.
	 */
	private static int autosaveDelay = 500;

	private static Logger logger = Logger.getLogger(PersistenceConfiguration.class);

	private File configurationFile;
	private boolean disableAutosave = false;
	private AutoSaveThread autoSaveThread = null;
	private boolean dirty = false;
	/**
	 * The lock and wait/notify target shared by save, the change listener and AutoSaveThread.
	 */
	private Object observer = new Object();

	public PersistenceConfiguration(File configurationFile) throws IOException {
		this.configurationFile = configurationFile;
		if (configurationFile.exists()) {
			try (FileReader in = new FileReader(configurationFile)) {
				this.properties = new Properties();
				this.properties.load(in);
			} catch (IOException e) {
				throw new IOException("Die Einstellungen konnten nicht geladen werden", e);
			}
		} else {
			logger.warn("Die Konfiguration "+configurationFile.getAbsolutePath()+" wurde nicht gefunden. Es wird eine leere Konfiguration angelegt");
			File oldConfig = new File(configurationFile.getParentFile(), configurationFile.getName()+".old");
			if (oldConfig.exists()) {
				// Moving .old aside under a timestamp keeps later saves, which copy the current
				// file to .old, from overwriting it.
				File sic = new File(configurationFile.getParentFile(), configurationFile.getName()+"."+DateUtils.createDateFormat_yyyyMMddHHmmss().format(new Date()));
				logger.info("Permanente Sicherungskopie einer bereits existierenden "+oldConfig.getName()+" wird angelegt in: "+sic.getName());
				try {
					Files.move(oldConfig.toPath(), sic.toPath());
				} catch (IOException e) {
					throw new IOException("Eine neue Konfiguration konnte nicht erstellt werden, da die dauerhafte Sicherungskopie der vormaligen Sicherungskopie nicht erstellt werden konnte", e);
				}
			}
			save();
		}
		this.addConfigChangeListener(this);
	}

	public void save() throws IOException {
		synchronized (observer) {
			// Cancelling the pending autosave avoids a second write. When the autosave thread
			// itself calls save, it cancels itself after its wait has already ended, so the cancel
			// only clears the reference.
			if (autoSaveThread != null) {
				autoSaveThread.cancel();
				autoSaveThread = null;
			}
			File newOut = new File(configurationFile.getParentFile(), configurationFile.getName()+".new");
			File oldOut = new File(configurationFile.getParentFile(), configurationFile.getName()+".old");
			// Writing to .new first leaves the live file untouched if writing the properties
			// fails.
			try (FileWriter out = new FileWriter(newOut)) {
				Properties tmp = new Properties() {
					@Override
					public synchronized Enumeration<Object> keys() {
						return Collections.enumeration(new TreeSet<>(super.keySet()));
					}
				};
				tmp.putAll(this.properties);
				tmp.store(out, null);
			} catch (IOException e) {
				throw new IOException("Fehler beim Speichern der Einstellungen nach "+newOut.getAbsolutePath(), e);
			}
			// The previous file is backed up to .old before it is replaced, and it is restored
			// from there if copying .new fails. The .new file is deleted in every case.
			if (configurationFile.exists()) {
				try {
					Files.copy(configurationFile.toPath(), oldOut.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					throw new IOException("Fehler beim Kopieren der alten Einstellungen nach "+oldOut.getAbsolutePath(), e);
				}
			}
			try {
				Files.copy(newOut.toPath(), configurationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				dirty = false;
			} catch (IOException e) {
				try {
					Files.copy(oldOut.toPath(), configurationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}catch(IOException e2) {
					logger.error("Das Kopieren der Sicherungskopie '"+oldOut.getAbsolutePath()+"' nach '"+configurationFile.getAbsolutePath()+"' schlug fehl!", e2);
				}
				throw new IOException("Fehler beim Kopieren der neuen Einstellungen nach "+configurationFile.getAbsolutePath(), e);
			} finally {
				newOut.delete();
			}

		}
	}

	@Override
	public void configurationChanged(Config config, String key, Object oldValue, Object newValue) {
		synchronized (observer) {
			dirty = true;
			// dirty is set even while autosave is disabled, so the next save still writes the
			// change.
			if (disableAutosave) return;
			if (autoSaveThread == null) {
				autoSaveThread = new AutoSaveThread();
				autoSaveThread.start();
			} else autoSaveThread.restartDelay();
		}
	}

	public boolean isDisableAutosave() {
		synchronized (observer) {
			return disableAutosave;
		}
	}

	public void setDisableAutosave(boolean disableAutosave) {
		synchronized (observer) {
			this.disableAutosave = disableAutosave;
		}
	}

	class AutoSaveThread extends Thread {

		private boolean restartDealy = true;
		private boolean cancel = false;

		@Override
		public void run() {
			synchronized (observer) {
				// Each pass resets the flag and waits. restartDelay sets the flag again and
				// notifies, so a change during the wait starts a full new delay. cancel notifies
				// without setting the flag, which ends the loop early.
				while (restartDealy == true) {
					restartDealy = false;
					try {
						observer.wait(autosaveDelay);
					} catch (InterruptedException e) {
					}
				}
				try {
					if (cancel) return;
					if (dirty) save();
				} catch (IOException e) {
					logger.error("Das automatische Speichern der Einstellungen nach '"+configurationFile.getAbsolutePath()+"' schlug fehl!", e);
					return;
				}finally {
					// Clears the shared reference only if it still points to this thread, so the
					// next change starts a fresh thread.
					if (autoSaveThread == this) autoSaveThread = null;
				}
			}
		}

		void restartDelay() {
			synchronized (observer) {
				this.restartDealy = true;
				observer.notify();
			}
		}

		void cancel() {
			synchronized (observer) {
				if (cancel) return;
				cancel = true;
				observer.notify();
			}
		}

	}

}
