/*
 * A TextWatcher that keeps an EditText at maxLen characters at most and, after every change,
 * writes the number of characters still allowed into a separate TextView.
 */
package com.bribetor.jzfp.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/** 输入字数限制：超出部分截去，并在提示文字里显示还可输入的字数 */
public class MaxLengthWatcher implements TextWatcher {

	private int maxLen;
	private EditText editText;
	private TextView msgView;

	public MaxLengthWatcher(int maxLen, EditText editText, TextView msgView) {
		this.maxLen = maxLen;
		this.editText = editText;
		this.msgView = msgView;
		// Shows the remainder for text already in the field, before any change happens.
		showRest(editText.getText().length());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > maxLen) {
			// Deleting inside afterTextChanged calls the watcher again, and the second pass finds
			// the length within the limit. For example, with maxLen 10, pasting to 13 characters
			// keeps 10 and shows 0.
			s.delete(maxLen, s.length());
			editText.setSelection(maxLen);
		}
		showRest(s.length());
	}

	private void showRest(int length) {
		msgView.setText("还可输入" + (maxLen - length) + "字");
	}
}
