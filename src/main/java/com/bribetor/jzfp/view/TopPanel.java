/*
 * A compound title bar that inflates the top_panel layout into itself. It exposes that layout's
 * title TextView and two ImageViews as public fields.
 */
package com.bribetor.jzfp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;

/** 页面顶部标题栏：左按钮、标题、右按钮（layout top_panel） */
public class TopPanel extends LinearLayout {

	public TextView titleText;
	public ImageView menuBtn;
	public ImageView searchBtn;

	public TopPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true makes the layout's views children of this LinearLayout, which is why
		// the findViewById calls below must come after the inflate.
		LayoutInflater.from(context).inflate(R.layout.top_panel, this, true);
		titleText = (TextView) findViewById(R.id.top_title);
		menuBtn = (ImageView) findViewById(R.id.tv_back);
		searchBtn = (ImageView) findViewById(R.id.search);
	}
}
