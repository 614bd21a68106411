/*
 * Decodes UTF-8 URL encoding; on any exception the input comes back unchanged.
 */
package com.bribetor.jzfp.utils;

import java.net.URLDecoder;

public class EncodeUtils {

	public static String urlDecode(String input) {
		try {
			return URLDecoder.decode(input, "UTF-8");
		} catch (Exception e) {
			return input;
		}
	}
}
