/*
 * Builds and shows a modal loading dialog: a vertical, centred, translucent dark panel with an
 * indeterminate ProgressBar above one line of white message text.
 */
package com.bribetor.jzfp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetor.jzfp.lxx.R;

/** 加载中的等待对话框：转圈和一行提示 */
public class CustomProgressDialog extends Dialog {

	/**
	 * Private, so show is the only way to get one; the dialog style comes from R.style.dialog.
	 */
	private CustomProgressDialog(Context context) {
		super(context, R.style.dialog);
	}

	/**
	 * The dialog is already showing when it is returned, so the caller keeps the result to dismiss
	 * it later. cancelable decides whether Back can close it.
	 */
	public static Dialog show(Context context, String title, String message, boolean cancelable) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(0xCC000000);
		layout.setPadding(40, 30, 40, 30);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setTextColor(0xFFFFFFFF);
		text.setText(message);
		layout.addView(text);
		dialog.setContentView(layout);
		dialog.setTitle(title);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}
}
