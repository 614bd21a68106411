package io.vov.vitamio.widget;

import android.content.Context;

/** Stand-in for the Vitamio video renderer's MediaController: shows nothing. */
public class MediaController {

	public MediaController(Context context, int height) {
	}
}
