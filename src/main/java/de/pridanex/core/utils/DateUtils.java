/*
 * Gives shared DateTimeFormatter constants, factories that build a new SimpleDateFormat on each
 * call, and conversions between Date, YearMonth and LocalDateTime in the system default zone. Only
 * static members exist, so callers never create an instance.
 */
package de.pridanex.core.utils;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

/**
 * Datumsformate und Datumsumrechnungen (Systemzeitzone).
 * <p>
 * {@link SimpleDateFormat} ist nicht threadsicher, daher liefern die createDateFormat_*-Methoden bei jedem Aufruf
 * ein neues Objekt. {@link DateTimeFormatter} ist threadsicher und steht als Konstante bereit.
 */
public final class DateUtils {

	/**
	 * These constants can be shared across threads because DateTimeFormatter is immutable.
	 */
	public static final DateTimeFormatter dateTimeFormatter_DefaultFullDateWithTime = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
	public static final DateTimeFormatter dateTimeFormatter_DefaultFullDateWithTime_English = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	public static final DateTimeFormatter dateTimeFormatter_MM_dd_yyyy_US = DateTimeFormatter.ofPattern("MM/dd/yyyy");
	public static final DateTimeFormatter dateTimeFormatter_MMyyyy = DateTimeFormatter.ofPattern("MMyyyy");
	public static final DateTimeFormatter dateTimeFormatter_ddMMyyyy = DateTimeFormatter.ofPattern("ddMMyyyy");
	public static final DateTimeFormatter dateTimeFormatter_yyyyMMdd = DateTimeFormatter.ofPattern("yyyyMMdd");
	public static final DateTimeFormatter dateTimeFormatter_yyyyMMddHHmmss = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	public static final DateTimeFormatter dateTimeFormatter_yyyy_MM_dd = DateTimeFormatter.ofPattern("yyyy-MM-dd");

	/**
	 * The private constructor blocks instantiation, since every member is static.
	 */
	private DateUtils() {
	}

	/** dd.MM.yyyy HH:mm:ss */
	public static SimpleDateFormat createDateFormat_DefaultFullDateWithTime() {
		return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	}

	/** z.B. "Mo, 03. Feb 2020 14:05:00" */
	public static SimpleDateFormat creeateDateFormat_ShortDayOfWeekInMonthWithYearAndFullTime() {
		// Locale.GERMAN makes the weekday and month abbreviations German; the other factories use
		// the default locale, which matters little for their all-numeric patterns.
		return new SimpleDateFormat("EEE, dd. MMM yyyy HH:mm:ss", Locale.GERMAN);
	}

	/** HH:mm:ss */
	public static SimpleDateFormat createDateFormat_HH_mm_ss() {
		return new SimpleDateFormat("HH:mm:ss");
	}

	/** dd.MM.yyyy */
	public static SimpleDateFormat createDateFormat_dd_MM_yyyy() {
		return new SimpleDateFormat("dd.MM.yyyy");
	}

	/** yyyy-MM-dd */
	public static SimpleDateFormat createDateFormat_yyyy_MM_dd() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}

	/**
	 * The pattern has no separators, so the output is a fixed 14 digits for four-digit years.
	 */
	public static SimpleDateFormat createDateFormat_ddMMyyyyHHmmss() {
		return new SimpleDateFormat("ddMMyyyyHHmmss");
	}

	public static SimpleDateFormat createDateFormat_ddMMyyyyHHmmssSSS() {
		return new SimpleDateFormat("ddMMyyyyHHmmssSSS");
	}

	public static SimpleDateFormat createDateFormat_yyyyMMdd() {
		return new SimpleDateFormat("yyyyMMdd");
	}

	public static SimpleDateFormat createDateFormat_yyyyMMddHHmm() {
		return new SimpleDateFormat("yyyyMMddHHmm");
	}

	public static SimpleDateFormat createDateFormat_yyyyMMddHHmmss() {
		return new SimpleDateFormat("yyyyMMddHHmmss");
	}

	public static SimpleDateFormat createDateFormat_yyyyMMddHHmmssSS() {
		// SS sets only a minimum width for milliseconds, so 5 ms becomes "05" but 123 ms becomes
		// "123", and the output length varies.
		return new SimpleDateFormat("yyyyMMddHHmmssSS");
	}

	public static SimpleDateFormat createDateFormat_yyyyMMddHHmmssSSS() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS");
	}

	/**
	 * @return Der Monatserste 00:00 Uhr des Monats oder <code>null</code>
	 */
	public static Date asDate(YearMonth yearMonth) {
		// atStartOfDay with a zone picks the earliest valid local time of day 1, so a zone whose
		// midnight is skipped still yields a time.
		return yearMonth == null ? null : Date.from(yearMonth.atDay(1).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * @return Der Zeitpunkt als LocalDateTime oder <code>null</code>
	 */
	public static LocalDateTime asLocalDateTime(Date date) {
		// getTime() statt toInstant(): java.sql.Date unterstützt toInstant() nicht
		return date == null ? null : LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
	}

	/**
	 * Wie {@link #asLocalDateTime(Date)}
	 */
	public static LocalDateTime convertToLocalDateTime(Date date) {
		// Delegates completely, so the null result and the java.sql.Date handling are the same as
		// in asLocalDateTime.
		return asLocalDateTime(date);
	}
}
