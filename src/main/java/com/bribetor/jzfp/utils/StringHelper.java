/*
 * Static text checks and input helpers: blank means null or whitespace only, and the phone and ID
 * checks return false for null instead of throwing.
 */
package com.bribetor.jzfp.utils;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import java.util.UUID;

public class StringHelper {

	public static String convertToString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/** 手机号码 */
	public static boolean checkPhone(String phone) {
		// Exactly 11 digits, beginning with 1.
		return phone != null && phone.matches("1\\d{10}");
	}

	/** 手机或固定电话 */
	public static boolean isTel(String tel) {
		// Landline: an optional area code of 0 plus 2 or 3 digits with an optional dash, then 7 or
		// 8 digits, e.g. "010-12345678".
		return checkPhone(tel) || (tel != null && tel.matches("(0\\d{2,3}-?)?\\d{7,8}"));
	}

	public static boolean checkIDCard(String idCard) {
		return IDCardUtil.isIDCard(idCard);
	}

	/** 限制输入长度，超出时截断并提示 */
	public static void lengthFilter(final Activity activity, EditText editText, final int maxLength,
			final String msg) {
		// setFilters replaces any filters already on the field.
		editText.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				// Room left once the replaced span is removed: maxLength 10, 8 characters present
				// and 5 typed give keep 2, so only the first 2 go in and the toast shows.
				int keep = maxLength - (dest.length() - (dend - dstart));
				if (keep >= end - start) {
					// null accepts the change as typed.
					return null;
				}
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				return keep <= 0 ? "" : source.subSequence(start, start + keep);
			}
		} });
	}
}
