/*
 * A TextView that applies the Reducto font asset in its XML constructor, so views inflated from
 * layouts draw in that typeface.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/** TextView in the app's own font (assets/fonts/Reducto.ttf). */
public class FTextView extends TextView {

	public FTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The font is loaded from assets again for every view that is created.
		setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Reducto.ttf"));
	}
}
