// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons.windows;

/** A Windows service as found by {@link WindowsUtils#findService(String)}. */
public class WindowsService {

	public enum State {
		STOPPED, START_PENDING, STOP_PENDING, RUNNING, CONTINUE_PENDING, PAUSE_PENDING, PAUSED, UNKNOWN
	}

	private final String name;
	private final State state;

	public WindowsService(String name, State state) {
		this.name = name;
		this.state = state;
	}

	public State getState() {
		return state;
	}

	@Override
	public String toString() {
		return name + " (" + state + ")";
	}
}
