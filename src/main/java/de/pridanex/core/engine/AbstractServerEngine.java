/*
 * Keeps an engine's current EngineState and lets subclasses change it through setEngineState. That
 * method logs the change and then notifies each registered listener in registration order. The
 * ensure and is methods compare states by enum declaration order. By default, init, start and
 * shutdown only set INITIALIZED, STARTED or STOPPED, startEngineDelayed does nothing, and pausing
 * is refused.
 */
package de.pridanex.core.engine;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractServerEngine implements ServerEngine {

	private static Logger logger = Logger.getLogger(AbstractServerEngine.class);

	/**
	 * Liste aller Statusinformationen dieser Engine.
	 */
	protected List<StatusInformationEntry> statusInformationEntries = new ArrayList<StatusInformationEntry>();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<StatusInformationEntry> getStatusInformationEntries() {
		// Returns the field itself, so changes a caller makes to the list affect this engine's
		// entries.
		return statusInformationEntries;
	}

	protected void addStatusInformationEntry(StatusInformationEntry e) {
		statusInformationEntries.add(e);
	}

	/**
	 * Hier werden die Objekte gespeichert, die über Zustandswechsel der Engine informiert werden.
	 */
	private List<EngineStateListener> engineStateListeners = new ArrayList<EngineStateListener>();

	/**
	 * Enthält den aktuellen State der ServerEngine
	 */
	protected EngineState currentEngineState = EngineState.CREATED;

	/**
	 * @return {@link #currentEngineState}
	 */
	@Override
	public EngineState getEngineState() {
		return currentEngineState;
	}

	/**
	 * Überprüft den <b>aktuellen State</b>. <br>
	 * 
	 * @param state
	 *            gewünschter State
	 * @throws EngineException
	 *             wenn nicht mit dem state übereinstimmt
	 */
	protected void ensureEngineState(EngineState state) throws EngineException {
		if (!currentEngineState.equals(state)) {
			throw new EngineException("Die Engine befindet sich im falschen Zustand. " + "Aktueller Zustand: "
					+ currentEngineState + ". Geforderter Zustand: " + state);
		}
	}

	/**
	 * Überprüft den <b>aktuellen State</b>. <br>
	 * 
	 * @param state
	 *            gewünschter Mindest-State
	 * @throws EngineException
	 *             wenn nicht mit dem state übereinstimmt
	 */
	protected void ensureMinimalEngineState(EngineState state) throws EngineException {
		// States declared after STARTED are rejected before the requested state is looked at. The
		// check therefore passes only for states from the requested one up to STARTED; for
		// example, a request for INITIALIZED with current STARTED passes.
		if (currentEngineState.compareTo(EngineState.STARTED) > 0) {
			throw new EngineException("Die Engine befindet sich im falschen Zustand. " + "Aktueller Zustand: "
					+ currentEngineState + ". Geforderter Mindestzustand: " + state);
		}
		if (currentEngineState.compareTo(state) < 0) {
			throw new EngineException("Die Engine befindet sich im falschen Zustand. " + "Aktueller Zustand: "
					+ currentEngineState + ". Geforderter Mindestzustand: " + state);
		}
	}

	/**
	 * Überprüft den <b>aktuellen State</b>. <br>
	 * 
	 * @param state
	 *            gewünschter Mindest-State
	 */
	protected boolean isMinimalEngineState(EngineState state) {
		// Same two tests as ensureMinimalEngineState, but returns false instead of throwing.
		if (currentEngineState.compareTo(EngineState.STARTED) > 0) {
			return false;
		}
		if (currentEngineState.compareTo(state) < 0) {
			return false;
		}
		return true;
	}

	@Override
	public void addEngineStateListener(EngineStateListener listener) {
		// Duplicates are detected by identity, so one instance is added only once, while
		// removeEngineStateListener relies on List.remove, which matches by equals.
		boolean isAlreadyRegistered = false;

		for (EngineStateListener l : engineStateListeners) {
			if (l == listener) {
				isAlreadyRegistered = true;
				break;
			}
		}

		if (!isAlreadyRegistered) {
			engineStateListeners.add(listener);
		}
	}

	@Override
	public void removeEngineStateListener(EngineStateListener listener) {
		engineStateListeners.remove(listener);
	}

	/**
	 * A listener that throws stops the loop and propagates out of setEngineState. A listener that
	 * adds or removes listeners during the loop makes the ArrayList iterator throw
	 * ConcurrentModificationException.
	 */
	private void fireEngineStateChanged() {
		for (EngineStateListener listener : engineStateListeners) {
			listener.engineStateChanged(this, currentEngineState);
		}
	}

	/**
	 * Setzt den aktuellen State der ServerEngine<br>
	 * Meldet diese Änderung an die registrierten EngineStateListeners.
	 * <p>
	 * 
	 * @param currentState
	 *            Der State
	 */
	protected void setEngineState(EngineState currentState) {
		// Listeners are notified after the assignment, so they see the new state; they are also
		// notified when the state does not change.
		logger.debug("Engine '" + getEngineName() + "' wechselt in den Zustand " + currentState);
		currentEngineState = currentState;
		fireEngineStateChanged();
	}

	@Override
	public void shutdownEngine() throws StateException {
		setEngineState(EngineState.STOPPED);
	}

	@Override
	public void initEngine() throws EngineException, StateException {
		setEngineState(EngineState.INITIALIZED);
	}

	@Override
	public void startEngine() throws EngineException, StateException {
		setEngineState(EngineState.STARTED);
	}

	/**
	 * Leaves the state unchanged.
	 */
	@Override
	public void startEngineDelayed() throws EngineException, StateException {
	}

	@Override
	public boolean isFailed() {
		return currentEngineState == EngineState.FAILED;
	}

	@Override
	public boolean isRunning() {
		// True only for STARTING or STARTED.
		return isStarting() || isStarted();
	}

	@Override
	public boolean isStarted() {
		return currentEngineState == EngineState.STARTED;
	}

	@Override
	public boolean isStarting() {
		return currentEngineState == EngineState.STARTING;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return true, wenn die Engine <b>mindestens im State {@link EngineState#INITIALIZED}</b> ist.
	 */
	@Override
	public boolean isInitialized() {
		// True for INITIALIZED and every state declared after it in EngineState, whichever those
		// are.
		return EngineState.INITIALIZED.compareTo(currentEngineState) <= 0;
	}

	@Override
	public boolean isInitializing() {
		return currentEngineState == EngineState.INITIALIZING;
	}

	/**
	 * Pausing and resuming both always throw StateException, matching isPauseSupported returning
	 * false.
	 */
	@Override
	public void pauseEngine() throws EngineException, StateException {
		throw new StateException("Das Pausieren wird von dieser Engine nicht unterstützt");
	}

	@Override
	public void resumeEngine() throws EngineException, StateException {
		throw new StateException("Das Pausieren wird von dieser Engine nicht unterstützt");
	}

	@Override
	public boolean isPaused() {
		return false;
	}

	@Override
	public boolean isPauseSupported() {
		return false;
	}

	@Override
	public boolean isStopped() {
		// FAILED also counts as stopped, so isStopped and isFailed can both be true.
		return currentEngineState == EngineState.STOPPED || currentEngineState == EngineState.FAILED;
	}

	@Override
	public boolean isStopping() {
		return currentEngineState == EngineState.STOPPING;
	}

}
