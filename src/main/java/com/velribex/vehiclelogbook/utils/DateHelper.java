package com.velribex.vehiclelogbook.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date conversions. The database stores a date as text "dd/MM/yyyy H:m:ss" (e.g.
 * "05/03/2014 9:7:00"); older rows hold the date only and JourneyAdapter pads them with
 * " 0:0:00".
 */
public class DateHelper {
	public static final String FORMAT_DATABASE = "dd/MM/yyyy H:m:ss";
	public static final String FORMAT_DATE = "dd/MM/yyyy";
	public static final String FORMAT_DATE_TIME = "dd/MM/yyyy HH:mm";

	/**
	 * Calendar to the stored text form.
	 */
	public static String calendarToStringForSaveDataBase(Calendar cal) {
		return parse(cal.getTime(), FORMAT_DATABASE);
	}

	/**
	 * Stored text form to a Calendar with date and time. A null, empty or unreadable value gives
	 * the current time.
	 */
	public static Calendar stringToCalendarFullCalendar(String strDate) {
		return toCalendar(strDate, FORMAT_DATABASE);
	}

	/**
	 * The date part of a stored value, at midnight.
	 */
	public static Calendar stringToCalendar(String strDate) {
		return toCalendar(strDate, FORMAT_DATE);
	}

	/**
	 * Date only, for the screen.
	 */
	public static String calenderToStringToShowView(Calendar cal) {
		return parse(cal.getTime(), FORMAT_DATE);
	}

	/**
	 * Date and time, for the screen.
	 */
	public static String getStringTimeToShowView(Calendar cal) {
		return parse(cal.getTime(), FORMAT_DATE_TIME);
	}

	/**
	 * Date only, for the CSV export (no commas).
	 */
	public static String calenderToStringForExportExcel(Calendar cal) {
		return parse(cal.getTime(), FORMAT_DATE);
	}

	/**
	 * Date and time, for the CSV export (no commas).
	 */
	public static String calenderToStringForExportExcelFullTime(Calendar cal) {
		return parse(cal.getTime(), FORMAT_DATE_TIME);
	}

	/**
	 * Formats a date with the given pattern; a null date gives "".
	 */
	public static String parse(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/**
	 * "start separator end", dates only or with times as the date/time setting says (0 means
	 * date only). forExport picks the CSV formats. A journey without an end shows its start
	 * alone.
	 */
	public static String getStringTimePeriod(Context context, Calendar start, Calendar end,
			String separator, boolean forExport) {
		boolean dateOnly = SharePreferences.getDateTimestatus(context) == 0;
		String strStart;
		String strEnd = null;
		if (forExport) {
			strStart = dateOnly ? calenderToStringForExportExcel(start)
					: calenderToStringForExportExcelFullTime(start);
			if (end != null) {
				strEnd = dateOnly ? calenderToStringForExportExcel(end)
						: calenderToStringForExportExcelFullTime(end);
			}
		} else {
			strStart = dateOnly ? calenderToStringToShowView(start) : getStringTimeToShowView(start);
			if (end != null) {
				strEnd = dateOnly ? calenderToStringToShowView(end) : getStringTimeToShowView(end);
			}
		}
		return strEnd == null ? strStart : strStart + " " + separator + " " + strEnd;
	}

	private static Calendar toCalendar(String strDate, String pattern) {
		Calendar cal = Calendar.getInstance();
		if (strDate == null || strDate.length() == 0) {
			return cal;
		}
		try {
			cal.setTime(new SimpleDateFormat(pattern, Locale.US).parse(strDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cal;
	}
}
