package com.baidu.location;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Not an SDK class: the setting that the Baidu location and map stand-ins answer from. The keys
 * stub.location.* are read from the app's assets/config.properties (UTF-8), and a Java system
 * property of the same name overrides each one.
 */
public final class LocationSetting {

	private static final String PREFIX = "stub.location.";
	private static Context context;

	private LocationSetting() {
	}

	/** Keeps the application context whose assets hold the settings file. */
	public static void remember(Context c) {
		context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
	}

	/** The stub.location.* settings as they stand now. */
	public static Properties read() {
		Properties p = new Properties();
		if (context != null) {
			try (InputStream in = context.getAssets().open("config.properties")) {
				p.load(new InputStreamReader(in, "UTF-8"));
			} catch (IOException e) {
				Log.w("LocationSetting", "config.properties not read", e);
			}
		}
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith(PREFIX)) {
				p.setProperty(key, System.getProperty(key));
			}
		}
		return p;
	}

	/** The number under stub.location.name, or 0 when it is not set. */
	public static double number(Properties p, String name) {
		return Double.parseDouble(p.getProperty(PREFIX + name, "0"));
	}

	/** The text under stub.location.name, or "" when it is not set. */
	public static String text(Properties p, String name) {
		return p.getProperty(PREFIX + name, "");
	}
}
