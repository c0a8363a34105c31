// Stand-in for the outside library de.fernausoft (not the original), written from its callers in this project.
package de.fernausoft.commons;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/** Conversions in the system time zone; null gives null. */
public final class DateUtils {

	private DateUtils() {
	}

	public static Date asDate(LocalDate date) {
		return date == null ? null : Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	public static LocalDateTime asLocalDateTime(Date date) {
		if (date == null) return null;
		if (date instanceof Timestamp) return ((Timestamp) date).toLocalDateTime();
		return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
	}

	public static Timestamp asSQLTimestamp(LocalDateTime dateTime) {
		return dateTime == null ? null : Timestamp.valueOf(dateTime);
	}

	public static boolean isToday(Date date) {
		return date != null && asLocalDateTime(date).toLocalDate().equals(LocalDate.now());
	}
}
