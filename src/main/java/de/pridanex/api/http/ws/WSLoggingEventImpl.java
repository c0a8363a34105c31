/*
 * Immutable WSLoggingEvent created only through the static buildEvent factories;
 * CXFClientContext.fire uses the four-argument form.
 */
package de.pridanex.api.http.ws;

public class WSLoggingEventImpl implements WSLoggingEvent {

	private final Chain chain;
	private final LogPhase logPhase;
	private final String log;
	private final boolean exception;

	/**
	 * Private, so instances come only from buildEvent.
	 */
	private WSLoggingEventImpl(Chain chain, LogPhase logPhase, String log, boolean exception) {
		this.chain = chain;
		this.logPhase = logPhase;
		this.log = log;
		this.exception = exception;
	}

	/**
	 * Shorthand for a non-fault event; delegates with exception set to false.
	 */
	public static WSLoggingEvent buildEvent(Chain chain, LogPhase logPhase, String log) {
		return buildEvent(chain, logPhase, log, false);
	}

	public static WSLoggingEvent buildEvent(Chain chain, LogPhase logPhase, String log, boolean exception) {
		return new WSLoggingEventImpl(chain, logPhase, log, exception);
	}

	@Override
	public Chain getChain() {
		return chain;
	}

	@Override
	public LogPhase getLogPhase() {
		return logPhase;
	}

	@Override
	public String getLog() {
		return log;
	}

	@Override
	public boolean isException() {
		return exception;
	}
}
