package de.pridanex.core.service;

import de.fernausoft.commons.JSONUtils;

import org.apache.log4j.Level;
import org.json.JSONObject;

/**
 * Diese Klasse speichert die allgemeinen Servicekontext Parameter ab. Diese sind in der Regel:<br/>
 * <ul>
 *  <li>Dienst aktiviert: Gibt an, ob der Dienst aktiviert ist</li>
 *  <li>Dienst Debugging: Gibt an, ob für den Dienst das Debugging eingeschalten ist</li>
 *  <li>Dienst Loglevel: Welches Loglevel wurde für den Dienst eingestellt</li>
 * </ul>
 */
public class ServiceContextProperties {

    /**
     * Entpackt die <code>JSONObject</code> Einträge und stellt sie für die
     * Verarbeitung durch dieses Objekt bereit.
     * 
     * @param jsonConfig
     * @return
     */
    public static ServiceContextProperties parseProperties(JSONObject jsonConfig) {
        ServiceContextProperties properties = new ServiceContextProperties();
        properties.enabled = JSONUtils.getBooleanOrDefault(jsonConfig, "enabled", Boolean.FALSE);
        properties.debugging = JSONUtils.getBooleanOrDefault(jsonConfig, "debugging", Boolean.FALSE);
        properties.logLevel = Level.toLevel(JSONUtils.getStringOrDefault(jsonConfig, "logger-level", "INFO"));
        return properties;
    }

    
    
    private boolean enabled = false;
    private boolean debugging = false;
    private Level logLevel = Level.INFO;
    
    
    
    /**
     * Diese Methode gibt zurück, ob das Modul/der Service aktiviert ist.
     * 
     * @return
     */
    public boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Diese Methode setzt, ob das Modul/der Service aktiviert sein soll.
     * 
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    /**
     * Diese Methode gibt zurück, ob im Service, bei Aktivierung, 
     * das Debugging aktiviert ist.
     * 
     * @return
     */
    public boolean isDebugging () {
        return debugging;
    }
    
    /**
     * Diese Methode setzt, ob im Service, bei Aktivierung, 
     * das Debugging aktiviert wird.
     * 
     * @param debugging
     */
    public void setDebugging(boolean debugging) {
        this.debugging = debugging;
    }
    
    /**
     * Diese Methode gibt zurück, welches Loglevel für dieses Modul/diesen Service
     * eingestellt ist. Das effektive Loglevel kann aber ein anderes sein, da 
     * ein globales Loglevel festgelegt ist, was (situationsbedingt, unterschiedlich)
     * höher ist als dieses Loglevel. In diesem Fall gilt das globale Loglevel
     * und überschreibt dies hier.
     * 
     * @return
     */
    public Level getLogLevel() {
        return logLevel;
    }
    
    /**
     * Diese Methode setzt, welches Loglevel für dieses Modul/diesen Service
     * eingestellt ist.
     * 
     * @param level
     */
    public void setLogLevel(Level level) {
        logLevel = level;
    }
    
    /**
     * Konvertiert diese Einstellungen in ein <code>JSONObject</code>.
     * 
     * @return
     */
    public JSONObject toJSON(){
        JSONObject o = new JSONObject();
        o.put("enabled", enabled);
        o.put("debugging", debugging);
        o.put("logger-level", logLevel.toString());
        return o;
    }
}
