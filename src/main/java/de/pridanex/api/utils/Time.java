package de.pridanex.api.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Eine Uhrzeit (Millisekunden seit Mitternacht) oder eine Zeitdauer (Millisekunden)
 */
public class Time implements Comparable<Time> {

	private final long millis;

	private Time(long millis) {
		this.millis = millis;
	}

	/**
	 * @return Die Uhrzeit (lokale Zeitzone) des Zeitpunkts
	 */
	public static Time parseTime(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return new Time(((cal.get(Calendar.HOUR_OF_DAY) * 60L + cal.get(Calendar.MINUTE)) * 60L + cal.get(Calendar.SECOND)) * 1000L
				+ cal.get(Calendar.MILLISECOND));
	}

	/**
	 * @return Eine Zeitdauer von <code>millis</code> Millisekunden
	 */
	public static Time parseDuration(long millis) {
		return new Time(millis);
	}

	@Override
	public int compareTo(Time o) {
		return Long.compare(millis, o.millis);
	}

	/**
	 * @return "HH:mm:ss" (Stunden auch über 24)
	 */
	@Override
	public String toString() {
		long s = millis / 1000;
		return String.format("%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
	}
}
