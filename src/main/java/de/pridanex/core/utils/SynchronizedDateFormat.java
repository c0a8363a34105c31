package de.pridanex.core.utils;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Ein {@link SimpleDateFormat}, dessen Formatieren und Parsen synchronisiert ist, für Formate, die als Konstante von
 * mehreren Threads benutzt werden. format(Date) und parse(String) laufen über die beiden überschriebenen Methoden.
 */
public class SynchronizedDateFormat extends SimpleDateFormat {

	private static final long serialVersionUID = 1L;

	public SynchronizedDateFormat(String pattern) {
		super(pattern);
	}

	@Override
	public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
		return super.format(date, toAppendTo, pos);
	}

	@Override
	public synchronized Date parse(String text, ParsePosition pos) {
		return super.parse(text, pos);
	}
}
