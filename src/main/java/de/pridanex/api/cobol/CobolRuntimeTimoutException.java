package de.pridanex.api.cobol;

/**
 * Die Ausführung eines Cobol-Programms hat das vorgegebene Timeout überschritten.
 */
public class CobolRuntimeTimoutException extends CobolRuntimeException {

	private static final long serialVersionUID = 1L;

	public CobolRuntimeTimoutException(int statusCode, String message) {
		super(statusCode, message);
	}
}
