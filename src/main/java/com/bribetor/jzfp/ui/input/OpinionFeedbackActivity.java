/*
 * Collects a user's written feedback, capped at 200 characters, and sends it in the background
 * together with Cache.USER_ID. The button handler rejects empty input, disables the button and
 * starts AsyOpinionFeedback. The task stores the server reply in resInfo, and onPostExecute reads
 * it on the UI thread. On success it shows a toast and closes the screen; on any failure it shows
 * a retry toast and re-enables the button.
 */
package com.bribetor.jzfp.ui.input;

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

/**
 * 意见反馈---填写意见的页面
 */
public class OpinionFeedbackActivity extends BaseActivity {

    private EditText editvalue = null;
    private TextView inputmsg = null;

    private Button bt_ok = null;
    /**
     * Written by doInBackground on the worker thread and read afterwards by onPostExecute; null
     * until a request returns normally.
     */
    private Map<String, Object> resInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opinionfeedback);
        activity = this;
        initView();
    }

    /**
     * 初始化组件
     *
     */
    private void initView() {
        initTopPanel(R.id.topPanel, "意见反馈", 0, 2);
        editvalue = (EditText) findViewById(R.id.inputview);
        inputmsg = (TextView) findViewById(R.id.inputmsg);
        // The watcher gets the same 200 limit that lengthFilter uses on click, along with inputmsg
        // as its message view.
        editvalue.addTextChangedListener(new MaxLengthWatcher(200, editvalue,
                inputmsg));
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    StringHelper.lengthFilter(activity, editvalue, 200, "输入内容超长");
                    // Only an exactly empty string is rejected; text made only of spaces is still
                    // submitted.
                    if (!editvalue.getText().toString().equals("")) {
                        // Disabled before the task starts so a second tap cannot send the feedback
                        // twice; each failure branch in onPostExecute enables it again, and
                        // success closes the activity.
                        bt_ok.setEnabled(false);
                        new AsyOpinionFeedback().execute("");
                    } else {
                        showToast("意见内容不能为空,请输入您的意见！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 异步提交意见
     *
     */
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
                // The returned "000"/"001" only records whether this call threw; whether the
                // server accepted the feedback is read later from resInfo's resCode.
                resInfo = sysClient.OpinionFeedback(Cache.USER_ID, editvalue.getText().toString());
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
                if (result.equals("000")) {// 请求成功
                    // Success needs both a normal return and a reply whose resCode equals "000"; a
                    // null reply counts as a failure.
                    if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
                        showToast("您的意见已提交!");
                        activity.finish();
                    } else {// 服务端返回失败或返回数据为null
                        showToast("您的意见提交失败,请稍后重试!");
                        bt_ok.setEnabled(true);
                    }
                } else {// 请求出现异常
                    showToast("您的意见提交失败,请稍后重试!");
                    bt_ok.setEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
