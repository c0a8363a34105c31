// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons;

/** Result of an external command: exit code and the collected stdout/stderr text. */
public class ExecutionResult {

	private final int exitCode;
	private final String outputString;
	private final String errorString;

	public ExecutionResult(int exitCode, String outputString, String errorString) {
		this.exitCode = exitCode;
		this.outputString = outputString;
		this.errorString = errorString;
	}

	public int getExitCode() {
		return exitCode;
	}

	public String getOutputString() {
		return outputString;
	}

	public String getErrorString() {
		return errorString;
	}
}
