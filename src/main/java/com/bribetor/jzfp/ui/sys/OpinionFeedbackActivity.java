/*
 * Collects feedback text of up to 200 characters and sends it with Cache.USER_ID from a background
 * task. The screen closes when the server answers with resCode "000"; otherwise the submit button
 * is enabled again so the user can retry.
 */
package com.bribetor.jzfp.ui.sys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.MaxLengthWatcher;

import java.util.Map;

public class OpinionFeedbackActivity extends BaseActivity {

	private TextView inputmsg;
	private EditText editvalue;
	private Button bt_ok;
	private Map<String,Object> resInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinionfeedback);
		activity = this;
		initView();
	}
	
	private void initView(){
		initTopPanel(R.id.topPanel, "意见反馈", 0, 2);
		editvalue = (EditText) findViewById(R.id.inputview);
		inputmsg = (TextView) findViewById(R.id.inputmsg);
		// MaxLengthWatcher gets both the input and the message view, so typing is tracked against
		// the same 200 limit that lengthFilter checks when the button is pressed.
		editvalue.addTextChangedListener(new MaxLengthWatcher(200,editvalue,inputmsg));
		bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					StringHelper.lengthFilter(activity, editvalue, 200, "输入内容超长");
					if (!editvalue.getText().toString().equals("")) {
						// The button is disabled before the task starts, so a second tap cannot
						// send the same text twice; onPostExecute enables it again only on
						// failure.
						bt_ok.setEnabled(false);
						new AsyOpinionFeedback().execute(new String[] { "" });
					} else {
						showToast("意见内容不能为空,请输入您的意见！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private class AsyOpinionFeedback extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				SysClient sysClient = new SysClient();
				resInfo = sysClient.OpinionFeedback(Cache.USER_ID,
						editvalue.getText().toString());
				// "000" here means only that the call returned without throwing; whether the
				// server accepted the feedback is decided from resInfo's resCode in onPostExecute.
				result = "000";
			} catch (Exception e) {
				e.printStackTrace();
				result = "001";
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if(result.equals("000")){
					// Both checks must pass: a call that did not throw but returned a null map or
					// any other resCode still counts as a failed submission.
					if (resInfo!=null && "000".equals(resInfo.get("resCode"))) {
						showToast("您的意见已提交!");
						activity.finish();
					}else{
						showToast("您的意见提交失败,请稍后重试!");
						bt_ok.setEnabled(true);
					}
				}else{
					showToast("您的意见提交失败,请稍后重试!");
					bt_ok.setEnabled(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
