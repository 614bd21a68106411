package io.vov.utils;

/** Stand-in for the string helpers bundled with Vitamio (io.vov.utils.StringUtils). */
public class StringUtils {

	/** True for null, "" and text of whitespace only. */
	public static boolean isBlank(String s) {
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				if (!Character.isWhitespace(s.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}
}
