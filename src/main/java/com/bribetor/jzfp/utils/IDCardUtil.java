/*
 * Accepts 15 digits, or 17 digits followed by a digit or X, checks the 18-digit checksum, and then
 * requires a real calendar birth date.
 */
package com.bribetor.jzfp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** 居民身份证号码校验（15位或18位，18位校验末位校验码） */
public class IDCardUtil {

	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK = "10X98765432";

	public static boolean isIDCard(String id) {
		if (id == null) {
			return false;
		}
		id = id.toUpperCase();
		String birth;
		if (id.matches("\\d{15}")) {
			birth = "19" + id.substring(6, 12);
		} else if (id.matches("\\d{17}[0-9X]")) {
			birth = id.substring(6, 14);
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * WEIGHT[i];
			}
			// The weighted sum mod 11 indexes CHECK: a remainder of 2 expects 'X'.
			if (CHECK.charAt(sum % 11) != id.charAt(17)) {
				return false;
			}
		} else {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects month 13 or February 30 instead of rolling them over.
		format.setLenient(false);
		try {
			format.parse(birth);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
