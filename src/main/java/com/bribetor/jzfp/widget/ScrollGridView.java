package com.bribetor.jzfp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** GridView for use inside a ScrollView or a list row: it measures to the full height of its cells. */
public class ScrollGridView extends GridView {

	public ScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
