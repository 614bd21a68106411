/*
 * Shows the stored text with one of Android's two fixed toast lengths. The requested milliseconds
 * only choose which one: 2000 still gives the short one.
 */
package com.bribetor.jzfp.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	private Context context;
	private String text;

	public ToastUtil(Context context) {
		this.context = context;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** length: 显示时长（毫秒），超过两秒用长时提示 */
	public void showToast(long length) {
		Toast.makeText(context, text, length > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
