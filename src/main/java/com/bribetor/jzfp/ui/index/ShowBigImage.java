/*
 * Passes extra "url" straight to the inherited imageLoader without per-call options, so the
 * loader's configured defaults apply; a tap on the image is the only way the screen reacts.
 */
package com.bribetor.jzfp.ui.index;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;

/**
 * 全屏查看一张图片（extra "url"），点击图片关闭
 */
public class ShowBigImage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_big_image);
		ImageView imageView = (ImageView) findViewById(R.id.big_image_iv);
		imageLoader.displayImage(getIntent().getStringExtra("url"), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
