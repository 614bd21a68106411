/*
 * Shows the detail of one task feedback, identified by the taskKey and feedbackKey extras.
 * onCreate binds the views, starts TaskDoingDetialTask and sets click listeners on the two
 * attachment lists. The task fetches the detail through TaskClient off the UI thread and, on a
 * resCode of "000", passes the nested data map to updateLayout. updateLayout fills the text views
 * and replaces taskFjList and feedbackFjList with the server lists. The click listeners read those
 * fields at click time and open the tapped item's FILE_URL with an ACTION_VIEW intent.
 */
package com.bribetor.jzfp.ui.task;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.TaskFjListAdapter;
import com.bribetor.jzfp.client.task.TaskClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.widget.ScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 任务反馈详情
 */
public class TaskDoingDetailActivity extends BaseActivity {

	private TextView titleView;
	private TextView timeView;
	private TextView contentView;
	private ScrollListView taskFjView;
	private TextView feedbackView;
	private ScrollListView feedbackFjView;

	private LinearLayout llTaskFj;
	private LinearLayout llFeedbackFj;

	private String taskKey;
	private String feedbackKey;

	private TaskClient client = null;
	/**
	 * doInBackground writes this map and onPostExecute reads it; AsyncTask runs the two in that
	 * order.
	 */
	private Map<String, Object> resInfo = new HashMap();
	/**
	 * updateLayout replaces this list and builds the adapter from the same list, so a click
	 * position indexes the row that was shown.
	 */
	List taskFjList = new ArrayList();
	List feedbackFjList = new ArrayList();
	private TaskFjListAdapter adapter;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_taskdoingdetail);
		Bundle bundle = getIntent().getExtras();
		// TaskDoingFragment sends both keys on an item click, and they are passed unchanged to
		// getTaskDoingDetail.
		taskKey = bundle.getString("taskKey");
		feedbackKey = bundle.getString("feedbackKey");
		initTopPanel(R.id.topPanel, "任务反馈", 0, 2);
		// This must be set before execute, because onPreExecute runs inside execute on this thread
		// and passes activity to the progress dialog.
		activity = TaskDoingDetailActivity.this;
		titleView = (TextView) findViewById(R.id.tv_tilte);
		timeView = (TextView) findViewById(R.id.tv_time);
		contentView = (TextView) findViewById(R.id.tv_content);
		taskFjView = (ScrollListView) findViewById(R.id.lv_task_fj);
		feedbackView = (TextView) findViewById(R.id.tv_feedback);
		feedbackFjView = (ScrollListView) findViewById(R.id.lv_feedback_fj);
		llTaskFj = (LinearLayout) findViewById(R.id.ll_taskfj);
		llFeedbackFj = (LinearLayout) findViewById(R.id.ll_feedbackfj);
		// The listeners below are registered after execute, but onPostExecute runs later on the
		// main thread, so they are in place before any data appears.
		new TaskDoingDetialTask().execute();
		
		taskFjView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(taskFjList != null && taskFjList.size() > 0) {
					String fileUrl = StringHelper.convertToString(((Map) taskFjList.get(position)).get("FILE_URL"));
					// Blank URLs are ignored; otherwise the system chooses an app to view the
					// parsed URI.
					if (StringUtils.isNotBlank(fileUrl)) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(fileUrl));
						startActivity(intent);
					}
				}
				
			}
		});
		
		feedbackFjView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The feedback attachment list follows the same rules as the task attachment list
				// above.
				if(feedbackFjList != null && feedbackFjList.size() > 0) {
					String fileUrl = StringHelper.convertToString(((Map) feedbackFjList.get(position)).get("FILE_URL"));
					if (StringUtils.isNotBlank(fileUrl)) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(fileUrl));
						startActivity(intent);
					}
				}
				
			}
		});

	}

	/**
	 * The Boolean result only reports whether the call threw; a server-side failure is read from
	 * resCode in onPostExecute.
	 */
	class TaskDoingDetialTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any earlier dialog is dismissed so progressDialog refers to a single dialog.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Boolean doInBackground(String... params) {
			client = new TaskClient();
			try {
				// An exception is caught and returns false, leaving resInfo at its previous value.
				resInfo = client.getTaskDoingDetail(taskKey, feedbackKey);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					// Only resCode "000" updates the screen; any other code shows resMsg as a
					// toast when present, and a false result shows nothing.
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
						Map<String, Object> resultData = (Map<String, Object>) resInfo.get("data");
						updateLayout(resultData);
					} else if (resInfo != null && resInfo.get("resMsg") != null && resInfo.get("resMsg") != null) {
						Toast.makeText(activity, resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block dismisses the dialog even when updateLayout throws on an
				// unexpected response shape.
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}
	}

	private void updateLayout(Map<String, Object> resultData) {
		// The response is nested: the outer data map holds a "data" map with the text fields,
		// beside taskFileList and feedbackFileList.
		Map map = (Map) resultData.get("data");
		titleView.setText(StringHelper.convertToString(map.get("TASK_NAME")));
		timeView.setText(StringHelper.convertToString(map.get("OPETATE_TIME")));
		contentView.setText(StringHelper.convertToString(map.get("REMARK")));
		feedbackView.setText(StringHelper.convertToString(map.get("FEEDBACK_CONTENT")));
		taskFjList = (List) resultData.get("taskFileList");
		feedbackFjList = (List) resultData.get("feedbackFileList");
		// Each attachment section is only made visible when its list has at least one item and is
		// never hidden here.
		if (taskFjList != null && taskFjList.size() > 0) {
			llTaskFj.setVisibility(View.VISIBLE);
		}
		if (feedbackFjList != null && feedbackFjList.size() > 0) {
			llFeedbackFj.setVisibility(View.VISIBLE);
		}
		adapter = new TaskFjListAdapter(this, taskFjList);
		taskFjView.setAdapter(adapter);
		// The field keeps only the feedback adapter; each list view holds its own adapter through
		// setAdapter.
		adapter = new TaskFjListAdapter(this, feedbackFjList);
		feedbackFjView.setAdapter(adapter);
	}

}
