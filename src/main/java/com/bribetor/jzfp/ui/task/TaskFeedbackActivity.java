/*
 * Loads one task's detail together with its existing feedback, shows both attachment lists, and
 * lets the user send feedback text. onCreate reads taskKey and feedbackKey from the launching
 * intent and starts TaskDoingDetialTask. That task's onPostExecute hands the response to
 * updateLayout, which fills the views and the two list fields. The submit button starts
 * DataCommit, which sends the same two keys with the text from the feedback box. Both tasks share
 * resInfo, client and the activity's progressDialog, and each closes any open dialog before
 * showing its own.
 */
package com.bribetor.jzfp.ui.task;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
 * 任务反馈界面
 */  
public class TaskFeedbackActivity extends BaseActivity {  

	private TaskClient client = null;
	/**
	 * Response map from the latest request, read on the main thread. resCode "000" is treated as
	 * success; otherwise a non-null resMsg is shown to the user.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();
    private TextView titleView,timeView,contentView;
    private ScrollListView taskFjView;
    private EditText feedbackView;
    private ScrollListView feedbackFjView;
    private LinearLayout llTaskFj,llFeedbackFj;
    private TaskFjListAdapter adapter;
	private TextView submitView;
    private String taskKey;
    private String feedbackKey;
    private String feedContent;
	/**
	 * Attachment rows of the task, replaced by updateLayout. The item-click handler reads FILE_URL
	 * from the row at the clicked position.
	 */
	List taskFjList = new ArrayList();
	List feedbackFjList = new ArrayList();
  
  	protected void onCreate(Bundle arg0) {  
		super.onCreate(arg0);  
		setContentView(R.layout.activity_taskding_edit);  
	    // getExtras returns null when the intent carried no extras, so this screen must be started
	    // with a bundle holding the keys.
	    Bundle bundle = getIntent().getExtras();
	    taskKey = bundle.getString("taskKey");
	    feedbackKey = bundle.getString("feedbackKey");
  		initTopPanel(R.id.topPanel,"任务反馈", 0, 2);  
  		activity = this;
		titleView=(TextView) findViewById(R.id.tv_tilte);
		timeView=(TextView) findViewById(R.id.tv_time);
		contentView=(TextView) findViewById(R.id.tv_content);
		taskFjView=(ScrollListView) findViewById(R.id.lv_task_fj);
		feedbackView=(EditText) findViewById(R.id.tv_feedback);
		feedbackFjView=(ScrollListView) findViewById(R.id.lv_feedback_fj);
		llTaskFj=(LinearLayout) findViewById(R.id.ll_taskfj); 
		llFeedbackFj=(LinearLayout) findViewById(R.id.ll_feedbackfj); 
		submitView=(TextView) findViewById(R.id.bt_search); 
        submitView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Stored in a field because DataCommit reads it later, on its background thread.
				feedContent=feedbackView.getText().toString();
				// Whitespace-only input such as "   " trims to blank, so nothing is submitted.
				if(StringUtils.isNotBlank(feedContent.trim())){
					new DataCommit().execute(); 
				}else{
					showToast("");
				}
			}
		});
		// The results are delivered on the main thread after onCreate returns, so the click
		// listener below is already set by then.
		new TaskDoingDetialTask().execute();
		taskFjView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//点击文件附件列表，可以在线查看
				if(taskFjList!=null && taskFjList.size()>0){
					// Each row is a map; a blank FILE_URL makes the tap do nothing.
					String fileUrl=StringHelper.convertToString(((Map)taskFjList.get(position)).get("FILE_URL"));
					if(StringUtils.isNotBlank(fileUrl)){
						// ACTION_VIEW hands the URL to whichever installed app handles it, for
						// example a browser for an http link.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(fileUrl));
						startActivity(intent);						
					}
				}
			}
		});
  	}
 
	/**
	 * 查询任务详情异步任务  
	 */
  	class TaskDoingDetialTask extends AsyncTask<String, Integer, Boolean>{  
		
		protected void onPreExecute() {  
			super.onPreExecute();  
			// Closing an earlier dialog first keeps only one dialog on screen.
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}  
		
		protected Boolean doInBackground(String... params) {  
			client = new TaskClient();
			Boolean isSuc = false;  
			try {
				// Any exception from the request marks the load failed. onPostExecute then shows
				// nothing and only closes the dialog.
				resInfo = client.getTaskDoingDetail(taskKey,feedbackKey); 
				isSuc = true;
			}
			catch (Exception e1) {  
				e1.printStackTrace();  
				isSuc = false;
			}
			return isSuc;  
		}  
		
		protected void onPostExecute(Boolean result) {   
			super.onPostExecute(result);
			try{
				if (result) { 
					if(resInfo != null && "000".equals(resInfo.get("resCode"))){
						Map<String,Object> resultData = (Map<String,Object>)resInfo.get("data");
						updateLayout(resultData);
					}else if(resInfo != null && resInfo.get("resMsg")!=null && resInfo.get("resMsg") != null){
						Toast.makeText(activity, resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
					}
				}
			}catch (Exception e) {  
				e.printStackTrace();
			}finally{
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
			}
		}  
	}
  	
  	  /**
	 * 更新任务详情布局
	 * 
	 * @param resultData
	 */
	private void updateLayout(Map<String,Object> resultData) {
		// The response nests twice: resInfo.data holds an inner data map with the task fields,
		// plus the taskFileList and feedbackFileList lists.
		Map data=(Map)resultData.get("data");
		titleView.setText(StringHelper.convertToString(data.get("TASK_NAME")));
		timeView.setText(StringHelper.convertToString(data.get("OPETATE_TIME")));
		contentView.setText(StringHelper.convertToString(data.get("REMARK")));
		feedbackView.setText(StringHelper.convertToString(data.get("FEEDBACK_CONTENT")));
		taskFjList=(List)resultData.get("taskFileList");
		feedbackFjList=(List)resultData.get("feedbackFileList");
		// A section stays at its layout-defined visibility unless its list has at least one row.
		if(taskFjList!=null && taskFjList.size()>0){
			llTaskFj.setVisibility(View.VISIBLE);
		}
		if(feedbackFjList!=null &&feedbackFjList.size()>0){
			llFeedbackFj.setVisibility(View.VISIBLE);
		}
		adapter = new TaskFjListAdapter(this, taskFjList);
		taskFjView.setAdapter(adapter);
		// The field is left holding the feedback list's adapter; the task list keeps its own
		// through setAdapter.
		adapter = new TaskFjListAdapter(this, feedbackFjList);
		feedbackFjView.setAdapter(adapter);
	}
	
	//提交反馈信息异步任务
  	class DataCommit extends AsyncTask<String, Integer, Boolean>{  
		
		protected void onPreExecute() {  
			super.onPreExecute();  
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
    		progressDialog = CustomProgressDialog.show(activity, "", "数据提交中,请稍候...", true);  
		}  
		
		protected Boolean doInBackground(String... params) {  
			client = new TaskClient();
			Boolean isSuc = false;  
			try {   
				// Sends the keys from the launching intent together with the text saved in
				// onClick.
				resInfo = client.feedbackSubmit(taskKey,feedbackKey,feedContent);
			    isSuc = true;  
    	   } catch (Exception e1) {  
			    e1.printStackTrace();  
			    isSuc = false;
    	   }				 
    	  return isSuc;  
		}  
		
		protected void onPostExecute(Boolean result) {   
			super.onPostExecute(result);
			try{
				if (result) {
					// Order on success: this screen finishes, TaskActivity.instance finishes, then
					// a new TaskActivity starts. finish only schedules closing, so this activity
					// can still call startActivity.
					if(resInfo != null && "000".equals(resInfo.get("resCode"))){
						showToast("任务反馈成功");
						finish();
						TaskActivity.instance.finish();
						startActivity(new Intent(activity,TaskActivity.class));
					}else if(resInfo != null && resInfo.get("resMsg")!=null && resInfo.get("resMsg") != null){
						showToast(StringHelper.convertToString(resInfo.get("resMsg")));
					}
				}else{
					// Reached only when the request threw in doInBackground.
					showToast("任务反馈失败");
				}
			}catch(Exception e){
			    e.printStackTrace();
			    return;
			}finally{
        		if(progressDialog != null){
                    progressDialog.dismiss(); 
                }
			}
		}  
	}
  }
