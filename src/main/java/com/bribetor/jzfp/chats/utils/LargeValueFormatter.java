/*
 * Shortens large numbers with the 亿 and 万 units, checking the larger unit first.
 */
package com.bribetor.jzfp.chats.utils;

import java.text.DecimalFormat;

/**
 * 大数缩写：满一万以“万”、满一亿以“亿”为单位，如 12000 显示为 1.2万，110093 显示为 11万。
 */
public class LargeValueFormatter implements ValueFormatter {
	/**
	 * Shows at most one decimal and drops a trailing zero: 2.50 prints as 2.5, and 3.0 as 3.
	 */
	private final DecimalFormat format = new DecimalFormat("0.#");

	@Override
	public String getFormattedValue(float value) {
		// Math.abs lets negatives take the same unit, so -25000 gives -2.5万. Anything below 10000
		// in size prints plainly, so 9999 stays 9999.
		if (Math.abs(value) >= 100000000f) {
			return format.format(value / 100000000f) + "亿";
		}
		if (Math.abs(value) >= 10000f) {
			return format.format(value / 10000f) + "万";
		}
		return format.format(value);
	}
}
