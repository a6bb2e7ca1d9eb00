package com.quateza.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

	/**
	 * Block times are UTC; a text that does not fit the pattern gives null.
	 */
	public static Date parseDate(String text, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

}
