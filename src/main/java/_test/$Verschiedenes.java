/*
 * Parses a month-year string with the pattern MMyyyy into a YearMonth and prints it.
 */
package _test;

import java.io.IOException;
import java.text.ParseException;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

public class $Verschiedenes {
public static void main(String[] args) throws IOException, ParseException {
	DateTimeFormatter dateTimeFormatter_MMyyyy = DateTimeFormatter.ofPattern("MMyyyy");
	String date = "082021";
	
	// For "082021" the first two digits give month 8 and the rest give year 2021, printed as
	// 2021-08.
	System.out.println(YearMonth.parse(date, dateTimeFormatter_MMyyyy));
}
}
