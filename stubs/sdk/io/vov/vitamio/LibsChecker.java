package io.vov.vitamio;

import android.app.Activity;

/** Stand-in for the Vitamio video renderer's LibsChecker: the stand-in needs no native libraries. */
public class LibsChecker {

	public static boolean checkVitamioLibs(Activity activity) {
		// Always true, whereas Vitamio returns false and first sets up its libraries when they are
		// not yet ready.
		return true;
	}
}
