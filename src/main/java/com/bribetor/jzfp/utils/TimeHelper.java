/*
 * Formats the current moment with the device's default time zone and locale, creating a new
 * SimpleDateFormat on every call so no state is shared.
 */
package com.bribetor.jzfp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeHelper {

	public static String getCurrentYear() {
		return new SimpleDateFormat("yyyy").format(new Date());
	}

	public static String NowDateFormatToDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String NowDateFormatToTime() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}
}
