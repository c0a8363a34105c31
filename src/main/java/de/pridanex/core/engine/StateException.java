package de.pridanex.core.engine;

/**
 * Die Engine befindet sich nicht im Zustand, den die Operation verlangt.
 */
public class StateException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public StateException(String message) {
		super(message);
	}
}
