package edu.norlanix.android.classroom.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text in the server's patterns ("MM/dd/yyyy hh:mm:ss aaa", "MM/dd/yyyy"), and the one dp to
 * pixel conversion.
 */
public final class DateFormatter {

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private DateFormatter() {
	}

	/**
	 * A null date gives "", never null: the cookie table's expires column is not null.
	 */
	public static String format(Date date, String pattern) {
		if (date == null)
			return "";
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/**
	 * Date and time for display, in the device's 12- or 24-hour form.
	 */
	public static String formatDate(Date date, Context context) {
		return format(date, DateFormat.is24HourFormat(context)
				? "MM/dd/yyyy kk:mm:ss" : "MM/dd/yyyy hh:mm:ss aaa");
	}

	/**
	 * Returns null for null or unparsable text.
	 */
	public static Date parseDate(String text, String pattern) {
		if (text == null)
			return null;
		try {
			return new SimpleDateFormat(pattern, Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Whole days from day back to today, as text: "0" today, "1" yesterday, and so on.
	 */
	public static String formatDay(Date day, Date today) {
		return String.valueOf(Math.round((today.getTime() - day.getTime()) / (double) DAY_MILLIS));
	}

	public static int dpToPx(int dp, float density) {
		return (int) (dp * density + 0.5f);
	}
}
