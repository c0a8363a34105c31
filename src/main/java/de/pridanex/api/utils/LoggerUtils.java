/*
 * Wraps log4j with MessageFormat patterns. Every level method forwards to the one private write
 * method and passes null when no Throwable is given. Formatting happens only after isEnabledFor
 * succeeds, so a disabled level skips building the string, although the varargs array is still
 * allocated.
 */
package de.pridanex.api.utils;

import java.text.MessageFormat;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Logging mit {@link MessageFormat}-Mustern. Die Meldung wird nur formatiert, wenn der Level
 * für den Logger aktiv ist.
 */
public final class LoggerUtils {

	private LoggerUtils() {
	}

	/**
	 * The caller picks the level; this variant never attaches a Throwable.
	 */
	public static void log(Logger logger, Level level, String pattern, Object... args) {
		write(logger, level, null, pattern, args);
	}

	/**
	 * Passing this class's name as the caller class lets log4j skip the wrapper frames, so
	 * location fields in the layout show the real caller. MessageFormat treats single quotes as
	 * escapes: "can't {0}" comes out as "cant {0}" with the placeholder unfilled.
	 */
	private static void write(Logger logger, Level level, Throwable t, String pattern, Object[] args) {
		if (logger.isEnabledFor(level))
			logger.log(LoggerUtils.class.getName(), level, MessageFormat.format(pattern, args), t);
	}

	public static void trace(Logger logger, String pattern, Object... args) {
		write(logger, Level.TRACE, null, pattern, args);
	}

	public static void trace(Logger logger, Throwable t, String pattern, Object... args) {
		write(logger, Level.TRACE, t, pattern, args);
	}

	public static void debug(Logger logger, String pattern, Object... args) {
		write(logger, Level.DEBUG, null, pattern, args);
	}

	public static void debug(Logger logger, Throwable t, String pattern, Object... args) {
		write(logger, Level.DEBUG, t, pattern, args);
	}

	public static void info(Logger logger, String pattern, Object... args) {
		write(logger, Level.INFO, null, pattern, args);
	}

	public static void info(Logger logger, Throwable t, String pattern, Object... args) {
		write(logger, Level.INFO, t, pattern, args);
	}

	public static void warn(Logger logger, String pattern, Object... args) {
		write(logger, Level.WARN, null, pattern, args);
	}

	public static void warn(Logger logger, Throwable t, String pattern, Object... args) {
		write(logger, Level.WARN, t, pattern, args);
	}

	public static void error(Logger logger, String pattern, Object... args) {
		write(logger, Level.ERROR, null, pattern, args);
	}

	public static void error(Logger logger, Throwable t, String pattern, Object... args) {
		write(logger, Level.ERROR, t, pattern, args);
	}

	public static void fatal(Logger logger, String pattern, Object... args) {
		write(logger, Level.FATAL, null, pattern, args);
	}

	public static void fatal(Logger logger, Throwable t, String pattern, Object... args) {
		write(logger, Level.FATAL, t, pattern, args);
	}
}
