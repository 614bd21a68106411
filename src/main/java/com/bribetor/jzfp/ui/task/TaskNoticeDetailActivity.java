/*
 * Shows one task's detail and its attachments without any editing. onCreate reads taskKey from the
 * intent extras and starts TaskDetialTask. That task calls TaskClient.getTaskDoingDetail with
 * taskKey and feedbackKey. On resCode "000", updateLayout fills the title, time and remark and
 * binds the task attachment list. Tapping an attachment opens its FILE_URL through an ACTION_VIEW
 * intent.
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
 * 任务通知详情
 */  

public class TaskNoticeDetailActivity extends BaseActivity {  

	private TaskClient client = null;
	/**
	 * Response from the detail request. resCode "000" is treated as success; otherwise a non-null
	 * resMsg is shown as a toast.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();
    private TextView titleView,timeView,contentView,feedbackView,pjrView,pjsjView,pjnrView,pjztView;
    private ScrollListView taskFjView;
    private ScrollListView feedbackFjView;
    private LinearLayout llTaskFj,llFeedbackFj;
    private TaskFjListAdapter adapter;
    private String taskKey;
    private String feedbackKey;
	/**
	 * Replaced by updateLayout with the response's taskFileList. The click handler indexes it by
	 * the tapped position.
	 */
	List taskFjList = new ArrayList();
  
  	protected void onCreate(Bundle arg0) {  
		super.onCreate(arg0);  
		setContentView(R.layout.activity_tasknoticedetail);  
		// Throws if the intent has no extras, so the caller must always pass a bundle.
		taskKey = getIntent().getExtras().getString("taskKey");
  		initTopPanel(R.id.topPanel,"任务反馈", 0, 2);  
  		activity = this;
		titleView=(TextView) findViewById(R.id.tv_tilte);
		timeView=(TextView) findViewById(R.id.tv_time);
		contentView=(TextView) findViewById(R.id.tv_content);
		taskFjView=(ScrollListView) findViewById(R.id.lv_task_fj);
		llTaskFj=(LinearLayout) findViewById(R.id.ll_taskfj); 
		new TaskDetialTask().execute();
		
		taskFjView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//点击文件附件列表，可以在线查看
				if(taskFjList!=null && taskFjList.size()>0){
					String fileUrl=StringHelper.convertToString(((Map)taskFjList.get(position)).get("FILE_URL"));
					// A blank FILE_URL makes the tap do nothing; any other value is opened by
					// whichever app handles the URI.
					if(StringUtils.isNotBlank(fileUrl)){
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
  	class TaskDetialTask extends AsyncTask<String, Integer, Boolean>{  
		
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
				// Any exception marks the load failed. onPostExecute then shows nothing and only
				// closes the dialog.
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
				// The dialog closes on every outcome, including an exception thrown while filling
				// the views.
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
		// The inner data map holds the task fields; taskFileList sits beside it in resultData.
		Map data=(Map)resultData.get("data");
		titleView.setText(StringHelper.convertToString(data.get("TASK_NAME")));
		timeView.setText(StringHelper.convertToString(data.get("OPETATE_TIME")));
		contentView.setText(StringHelper.convertToString(data.get("REMARK")));
		taskFjList=(List)resultData.get("taskFileList");
		// The attachment section stays at its layout-defined visibility unless the list has at
		// least one row.
		if(taskFjList!=null && taskFjList.size()>0){
			llTaskFj.setVisibility(View.VISIBLE);
		}
		adapter = new TaskFjListAdapter(this, taskFjList);
		taskFjView.setAdapter(adapter);
	}
	

  }
