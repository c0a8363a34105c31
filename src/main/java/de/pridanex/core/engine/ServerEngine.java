package de.pridanex.core.engine;

import de.bravania.shared.config.ServerConfigurationParameter;

import java.util.List;

/**
 * Eine Service Engine ist zustandsbehaftet. Alle Zustandswechsel werden angemeldeten
 * {@link EngineStateListener}-Objekten mitgeteilt.
 */
public interface ServerEngine extends ServerConfigurationParameter {
    /**
     * @return den Namen der Engine
     */
    String getEngineName();

    /**
     * @return die Beschreibung der Engine
     */
    String getEngineDescription();

    /**
     * @return die Statusinformationen der Engine
     */
    List<StatusInformationEntry> getStatusInformationEntries();

    /**
     * Fährt die Engine herunter.
     */
    void shutdownEngine() throws StateException;

    /**
     * Versucht die Engine zu initialisieren.
     */
    void initEngine() throws EngineException, StateException;

    /**
     * Startet die Engine.
     */
    void startEngine() throws EngineException, StateException;

    /**
     * Startet die Engine verzögert.
     */
    void startEngineDelayed() throws EngineException, StateException;

    /**
     * Versetzt die Engine in den Pause Zustand
     */
    void pauseEngine() throws EngineException, StateException;

    /**
     * Hebt den Pause Zustand auf
     */
    void resumeEngine() throws EngineException, StateException;

    /**
     * @return Der aktuelle Zustand der Engine.
     */
    EngineState getEngineState();

    /**
     * Fügt einen State-Listener den Listeners dieser Engine hinzu. <br>
     * Ab dem Moment der Hinzufügung wird der Listener über jeden Statewechsel informiert. <br>
     *
     * @param listener
     */
    void addEngineStateListener(EngineStateListener listener);

    /**
     * Counterpart to addEngineStateListener(). Once removed, the listener gets no further state
     * changes.
     */
    void removeEngineStateListener(EngineStateListener listener);

    /**
     * @return true, wenn die Engine sich im Logischen "Failed"-Zustand befindet.
     */
    boolean isFailed();

    /**
     * @return true, wenn die Engine gestartet ist oder gerade gestartet wird.
     */
    boolean isRunning();

    /**
     * @return true, wenn die Engine gestartet wurde
     */
    boolean isStarted();

    /**
     * @return true, wenn die Engine gerade gestartet wird
     */
    boolean isStarting();

    /**
     * @return true, wenn die Engine mindestens Initialisiert wurde.
     */
    boolean isInitialized();

    /**
     * @return true, wenn die Engine gerade Initialisiert wird
     */
    boolean isInitializing();

    /**
     * @return true, wenn die Engine gestoppt wurde
     */
    boolean isStopped();

    /**
     * @return true, wenn die Engine gerade gestoppt wird
     */
    boolean isStopping();

    /**
     * @return true, wenn die Engine gerade pausiert.
     */
    boolean isPaused();

    /**
     * @return true, wenn die Engine das Pausieren unterstützt.
     */
    boolean isPauseSupported();
}
