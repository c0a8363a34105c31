package de.pridanex.core;

import de.pridanex.api.utils.LoggerUtils;
import de.fernausoft.commons.config.AbstractStringBasedConfig;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Implementierung der {@link Config} für lokale Konfigurationen
 */
public class LocalConfig extends AbstractStringBasedConfig {
	private static Logger logger = Logger.getLogger (LocalConfig.class);

	
	private Properties properties = new Properties ();
	private String fileName;
	private String comment;
	
	/**
	 * Wenn true dann wird bei jeder Änderung sofort gespeichert
	 */
	private boolean synchronous = false;
	private boolean dirty = false;
	
	private List<PropertyChangeListener> propertyChangeListeners = new ArrayList <PropertyChangeListener> ();
	
	/**
	 * Erzeugt eine neue Instanz der Konfigurationsdatei. Die Instanz wird aus der Datei gelesen und
	 * alle Änderungen werden beim Speichern in die Datei entsprechend gespeichert.
	 * 
	 * Die Datei wird <b>nicht</b> synchron mit der lokalen Konfiguration gespiegelt. Die Daten werden nur beim
	 * Aufruf der Methode save geschrieben.
	 * 
	 * @param fileName Name der Konfigurationsdatei
	 * @param comment Kommentar für die Konfigurationsdatei
	 */
	public LocalConfig (String fileName, String comment) {
		// Without a file name nothing is loaded and save() writes nothing.
		if (fileName == null)
			return;
		
		this.fileName = fileName;
		this.comment = comment;
		
		logger.debug (MessageFormat.format(Messages.getString("Config.1"), fileName)); //$NON-NLS-1$
		
		File file = new File (fileName);
		// A missing file is not an error; the config starts empty and the file is written on the
		// first save.
		if (file.exists()) {
			try (InputStream is = new FileInputStream (file)) {
				// The file uses the XML properties format; a load failure is only logged and the
				// config starts empty.
				properties.loadFromXML(is);
			}
			catch (FileNotFoundException e) {
				logger.error (MessageFormat.format(Messages.getString("Config.2"), fileName)); //$NON-NLS-1$
				e.printStackTrace();
			}
			catch (Exception e) {
				logger.error(e, e);
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Shares properties and listener list with copyFrom, so changes show in both; synchronous and
	 * dirty are not copied and start false.
	 */
	protected LocalConfig (LocalConfig copyFrom) {
		this.fileName = copyFrom.fileName;
		this.comment = copyFrom.comment;
		this.propertyChangeListeners = copyFrom.propertyChangeListeners;
		this.properties = copyFrom.properties;
	}
	
	/**
	 * Instanziert eine Konfiguration <b>ohne</b> Datei. Alle Änderungen an der Konfiguration werden nicht in
	 * einer Datei gespeichert und der Nutzer dieser Klasse muß fehlerbehaftete Aufrufe von save selber
	 * behandeln. Die Klasse führt keine Überprüfungen durch!
	 */
	public LocalConfig () {
		this (null, null);
	}
	
	/**
	 * Fügt einen neuen Listener hinzu, welcher Informiert wird, wenn sich Werte dieser lokalen Instanz
	 * der {@link Config} ändert
	 * 
	 * @param listener Listener für Änderungen
	 */
	public void addPropertyChangeListener (PropertyChangeListener listener) {
		propertyChangeListeners.add(listener);
	}
	
	/**
	 * Entfernt einen Listener für Änderungsevents
	 * @param listener
	 */
	public void removePropertyChangeListener (PropertyChangeListener listener) {
		propertyChangeListeners.remove(listener);
	}
	
	public String getProperty (String key){
		// Throws a ClassCastException if a non-String value was put in through getProperties().
		return (String) properties.get(key);
	}
	
	public String getProperty (String key, String defaultValue) {
		// A null key returns null, not the default.
		if (key == null)
			return null;
		
		String value = (String) properties.get(key);
		if (value == null)
			value = defaultValue;
		
		return value;
	}
	
	/**
	 * Live object: changes made through it fire no events and do not set dirty.
	 */
	public Properties getProperties () {
		return properties;
	}
	
	private void firePropertyChangeEvent (String property, Object oldValue, Object newValue) {
		PropertyChangeEvent evt = new PropertyChangeEvent (this, property, oldValue, newValue);
		for (PropertyChangeListener listener : propertyChangeListeners) {
			listener.propertyChange(evt);
		}
	}
	
	/*
	 * Speichert die Propertys nach Key sortiert.
	 */
	private void storePropertiesSorted (String fileName, String comment) {
		
		// Returning the names as a TreeSet makes storeToXML write the keys in sorted order, so the
		// file stays stable between saves.
		Properties tmp = new Properties () {
			@Override
			public Set<String> stringPropertyNames() {
				return Collections.unmodifiableSet(new TreeSet <String> (super.stringPropertyNames()));
			}
		};
		tmp.putAll(properties);
		
		try (FileOutputStream xmlStream = new FileOutputStream(fileName)) {
			tmp.storeToXML(xmlStream, comment);
		}
		catch (IOException e) {
			// Write errors are printed here and passed on to the catch in save().
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	} 
	
	// #########################################################################
	//                      Interface: StringBasedConfig
	// #########################################################################

	/**
	 * Setzt den übergebenen Wert.
	 * Wenn der Schlüssel nicht existiert so wird er erzeugt
	 * 
	 * @param key Schlüssel der Eigenschaft
	 * @param value Wert der Eigenschaft
	 */
	public synchronized String setProperty (String key, String value) {
		
		LoggerUtils.trace (logger, "Setze key ''{0}'' auf value ''{1}''", key, value); //$NON-NLS-1$
		
		String previous = null;
		
		// A null value removes the key; if the key was absent nothing happens.
		if (value == null) {
			previous = (String) properties.remove(key);

			if (previous != null) {
				// On removal listeners are notified only in synchronous mode; otherwise only dirty
				// is set.
				if (synchronous) {
					firePropertyChangeEvent (key, previous, value);
					save ();
				}
				else
					dirty = true;
			}
		}
		else { 
		
			previous = (String) properties.setProperty(key, value);
		
			// Setting the same value again fires no event and leaves dirty unchanged. Listeners
			// run inside this synchronized method, before the save.
			if (!value.equals(previous)) {
				firePropertyChangeEvent (key, previous, value);
				if (synchronous)
					save ();
				else
					dirty = true;
			}
		}
		// The previous value, or null if the key was new.
		return previous;
	}
	
	
	public String deleteProperty (String key) {
		return setProperty (key,  (String)null);
	}
	
	public synchronized boolean isDirty () {
		return dirty;
	}

	/**
	 * Wenn die {@link Config} im synchron Modus ist, so wird die Konfiguration sofort in die Datei gespeichert,
	 * andernfalls muß explizit die Methode save gerufen werden, um die Daten zu speichern.
	 * 
	 * @see #setSynchronous(boolean)
	 */
	public synchronized void save () {
		if (fileName != null) 
			try {
				storePropertiesSorted(fileName, comment); 
			} catch (Exception e) {
				logger.fatal(Messages.getString("Config.3"), e); //$NON-NLS-1$
				return;
			}			
		// dirty is cleared even without a file, but not after a failed write.
		dirty = false;
	}
	
	/**
	 * Gibt an ob die Konfiguration im synchronen Modus ist
	 * @see #setSynchronous(boolean)
	 * @return
	 */
	public boolean isSynchronous() {
		return synchronous;
	}

	/**
	 * Setzt den synchronen Modus. Im synchronen Modus wird jede Änderung an einer Property sofort in die
	 * Konfigurationsdatei geschrieben. Andernfalls (Modus = false) muß jede Änderung explizit über den
	 * Aufruf von {@link #save()} gespeichert werden.
	 * 
	 * @param value <code>true</code> für Synchronen Modus
	 */
	public void setSynchronous(boolean value) {
		// Switching to synchronous does not write changes made before; call save() for those.
		synchronous = value;
	}
}
