package io.vov.vitamio.widget;

import android.content.Context;

/** Stand-in for the Vitamio video renderer's MediaController: keeps what it is given, shows nothing. */
public class MediaController {

	final Context context;
	final int height;

	public MediaController(Context context, int height) {
		this.context = context;
		this.height = height;
	}
}
