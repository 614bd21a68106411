package cn.sharesdk.framework;

import android.content.Context;

/** Stand-in for the ShareSDK share service's ShareSDK: needs no set-up. */
public class ShareSDK {

	/**
	 * Does nothing in this stub, whereas the real initSDK sets the share SDK up.
	 */
	public static void initSDK(Context context) {
	}
}
