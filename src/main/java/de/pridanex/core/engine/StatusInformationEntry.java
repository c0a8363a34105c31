package de.pridanex.core.engine;

/**
 * Eine Statusinformation einer Engine, z.B. der Grund für den Ausfall.
 */
public class StatusInformationEntry {

	private final String message;
	private final Throwable throwable;

	public StatusInformationEntry(String message, Throwable throwable) {
		this.message = message;
		this.throwable = throwable;
	}

	@Override
	public String toString() {
		return throwable == null ? message : message + " (" + throwable + ")";
	}
}
