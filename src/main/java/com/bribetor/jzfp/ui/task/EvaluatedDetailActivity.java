/*
 * Shows the detail of one evaluated task feedback: the task text, the feedback text, two
 * attachment lists and the evaluation (evaluator, time, rating and opinion). onCreate reads
 * taskKey and feedbackKey from the launching intent's extras, binds the views and starts
 * TaskDetialTask. That task fetches the detail off the main thread through TaskClient and, on
 * response code "000", hands the payload to updateLayout. Tapping an attachment row opens its
 * FILE_URL with an ACTION_VIEW intent. The attachment lists start empty and are replaced by
 * updateLayout, so taps before loading finishes do nothing.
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

public class EvaluatedDetailActivity extends BaseActivity{
	
	private TextView titleView,timeView,contentView,feedbackView,pjrView,pjsjView,pjztView,pjnrView;
	private ScrollListView taskFjView,feedbackFjView;
	private LinearLayout	llTaskFj,llFeedbackFj;
	private TaskFjListAdapter adapter;
	private TaskClient client = null;
	/**
	 * Holds the last response map from TaskClient. It is written on the background thread in
	 * doInBackground and read later on the main thread in onPostExecute.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	
	/**
	 * Attachment rows for the task and for the feedback. Each element is a map whose FILE_URL key
	 * is read on click, and updateLayout reassigns both lists, possibly to null.
	 */
	List taskFjList = new ArrayList();
	List feedbackFjList = new ArrayList();
	private String taskKey,feedbackKey;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setContentView(R.layout.activity_evaluatedetail);
		// These are the same keys that EvaluatedFragment puts into the bundle when it opens this
		// screen.
		Bundle bundle = this.getIntent().getExtras();
		this.taskKey = bundle.getString("taskKey");
		this.feedbackKey = bundle.getString("feedbackKey");
		initTopPanel(R.id.topPanel, "任务反馈", View.VISIBLE,
				2);
		activity = this;
		titleView = (TextView) this.findViewById(R.id.tv_tilte);
		timeView = (TextView) this.findViewById(R.id.tv_time);
		contentView = (TextView) this.findViewById(R.id.tv_content);
		taskFjView = (ScrollListView) this.findViewById(R.id.lv_task_fj);
		feedbackView = (TextView) this.findViewById(R.id.tv_feedback);
		feedbackFjView = (ScrollListView) this.findViewById(R.id.lv_feedback_fj);
		llTaskFj = (LinearLayout) this.findViewById(R.id.ll_taskfj);
		llFeedbackFj = (LinearLayout) this.findViewById(R.id.ll_feedbackfj);
		pjrView = (TextView) this.findViewById(R.id.tv_pjr);
		pjsjView = (TextView) this.findViewById(R.id.tv_pjsj);
		pjztView = (TextView) this.findViewById(R.id.tv_pjzt);
		pjnrView = (TextView) this.findViewById(R.id.tv_pjnr);
		// The results arrive through onPostExecute on the main thread after onCreate has returned,
		// so setting the click listeners after starting the load still works.
		new TaskDetialTask().execute();
		taskFjView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index,
					long arg3) {
				// The list position is used directly as the index into taskFjList, so the adapter
				// rows must keep the list's order. Rows with a blank URL are ignored.
				if (taskFjList != null && taskFjList.size() > 0) {
					Map map = (Map) taskFjList.get(index);
					String fileUrl = StringHelper.convertToString(map.get("FILE_URL"));
					if(StringUtils.isNotBlank(fileUrl)){
						Intent intent = new Intent(Intent.ACTION_VIEW);  
						Uri content_url = Uri.parse(fileUrl);  
						intent.setData(content_url);  
						startActivity(intent);  
					}
				}
			}
		});
		feedbackFjView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index,
					long arg3) {
				if (feedbackFjList != null && feedbackFjList.size() > 0) {
					Map map = (Map) feedbackFjList.get(index);
					String fileUrl = StringHelper.convertToString(map.get("FILE_URL"));
					if(StringUtils.isNotBlank(fileUrl)){
						Intent intent = new Intent(Intent.ACTION_VIEW);  
						Uri content_url = Uri.parse(fileUrl);  
						intent.setData(content_url);  
						startActivity(intent);  
					}
				}
			}
		});
	}
	
	/**
	 * Expects the map found under "data" in the response, which itself holds a nested "data" map
	 * of task fields next to the two file lists. For example, the title is read from
	 * resInfo.data.data.TASK_NAME.
	 */
	private void updateLayout(Map<String, Object> resultData) {
		Map data = (Map) resultData.get("data");
		//设置主体内容
		titleView.setText(StringHelper.convertToString(data.get("TASK_NAME")));
		timeView.setText(StringHelper.convertToString(data.get("OPINION_TIME")));
		contentView.setText(StringHelper.convertToString(data.get("REMARK")));
		//设置任务反馈内容
		feedbackView.setText(StringHelper.convertToString(data.get("FEEDBACK_CONTENT")));
		
		// A missing list comes back as null. Its section then keeps the visibility set in the
		// layout, and the click handlers skip it.
		taskFjList = (List) resultData.get("taskFileList");
		feedbackFjList = (List) resultData.get("feedbackFileList");
		
		if(taskFjList != null && taskFjList.size() > 0){
			llTaskFj.setVisibility(View.VISIBLE);
		}
		
		if(feedbackFjList != null && feedbackFjList.size() > 0){
			llFeedbackFj.setVisibility(View.VISIBLE);
		}
		
		// After these lines the field holds the feedback adapter. The task list keeps its own
		// adapter instance through setAdapter.
		adapter = new TaskFjListAdapter(this, taskFjList);
		taskFjView.setAdapter(adapter);
		adapter = new TaskFjListAdapter(this, feedbackFjList);
		feedbackFjView.setAdapter(adapter);
		
		pjrView.setText(StringHelper.convertToString(data.get("OPINION_MAN_NAME")));
		pjsjView.setText(StringHelper.convertToString(data.get("OPINION_TIME")));
		// Maps the rating code to a label: "0" is bad, "1" is ordinary and "2" is good. Any other
		// string leaves the label's current text unchanged.
		String pjzt = StringHelper.convertToString(data.get("TASK_APPRAISE"));
		if("0".equals(pjzt)){
			pjztView.setText("差评");
		}else if("1".equals(pjzt)){
			pjztView.setText("一般");
		}else if("2".equals(pjzt)){
			pjztView.setText("好评");
		}
		pjnrView.setText(StringHelper.convertToString(data.get("OPINION")));
	}
	
	class TaskDetialTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog left open by an earlier load is closed before the new one is shown.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity,
					"", "数据加载中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			client = new TaskClient();
			boolean b = false;
			try {
				// Any exception leaves b false and resInfo unchanged, so onPostExecute updates
				// nothing.
				resInfo =  client.getTaskEvaluateDetail(taskKey,feedbackKey);
				b = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return b;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
					// Only code "000" counts as success. Otherwise a non-null resMsg is shown as a
					// toast.
					if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
						Map<String, Object> resultData = (Map<String, Object>) resInfo
								.get("data");
						updateLayout(resultData);
					}else if(resInfo != null && resInfo.get("resMsg") != null 
							&& resInfo.get("resMsg") != null){
						Toast.makeText(activity, resInfo.get("resMsg").toString(),
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every outcome, so the dialog also closes when the request failed or
				// updateLayout threw.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

		}
	}
	
	
}
