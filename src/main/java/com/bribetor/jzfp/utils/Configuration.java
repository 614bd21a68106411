/*
 * Loads the properties file on the first lookup and builds each URL as the base address plus a
 * path key by plain concatenation, so each path must bring its own leading slash. Numeric settings
 * are parsed anew on every call.
 */
package com.bribetor.jzfp.utils;

import com.bribetor.jzfp.jzfpApplication;

import java.io.InputStream;
import java.util.Properties;

/**
 * Server addresses and client settings, read once from assets/config.properties. The system
 * property "jzfp.base" replaces the base address (scheme, host and port) for a run.
 */
public class Configuration {

	private static Properties props;

	/**
	 * Synchronized, so the file is loaded once even across threads. If opening or parsing fails,
	 * an empty Properties is kept from then on, every key reads as "", and the int getters throw
	 * NumberFormatException.
	 */
	private static synchronized String get(String key) {
		if (props == null) {
			Properties p = new Properties();
			try {
				InputStream in = jzfpApplication.applicationContext.getAssets().open("config.properties");
				p.load(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			props = p;
		}
		return props.getProperty(key, "");
	}

	private static String base() {
		// Read on every call, so setting the property takes effect for the next URL built.
		return System.getProperty("jzfp.base", get("base"));
	}

	public static String getServerUrl() {
		return base() + get("server.path");
	}

	public static String getLxxServerUrl() {
		return base() + get("lxx.server.path");
	}

	public static String getUploadUrl() {
		return base() + get("upload.path");
	}

	public static String getLogUploadUrl() {
		return base() + get("log.upload.path");
	}

	public static String getAppLogoUrl() {
		return base() + get("app.logo.path");
	}

	public static int getPageSize() {
		return Integer.parseInt(get("page.size"));
	}

	public static int getTimeout() {
		return Integer.parseInt(get("timeout"));
	}

	public static String getDebugLogSign() {
		return get("debug.log");
	}
}
