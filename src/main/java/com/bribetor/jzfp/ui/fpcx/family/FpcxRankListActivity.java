/*
 * Shows a ranking list for the area held in Cache.USER_AREA_CODE and lets the icon switch between
 * the "P" and "Y" types. AsyGetData fetches the list for whatever poorTypeVal holds when it runs.
 * onPostExecute files the result under that type, so switching back to a type already fetched
 * redraws it through setData without calling the server. switche, poorTypeVal and the icon change
 * together on each click. initLayout must run before the first task because onPostExecute writes
 * to listView.
 */
package com.bribetor.jzfp.ui.fpcx.family;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.FpcxRankListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FpcxRankListActivity extends BaseActivity {
	
	/**
	 * Rebuilt for every list shown rather than refreshed in place.
	 */
	private FpcxRankListAdapter adapter;
	
	private FamilyClient familyClient=new FamilyClient();
	
	private TextView areaName;
	
	private ListView listView;
	
	private ImageView poorIcon;
	
	/**
	 * True while the "P" list is shown; onCreate sets it from the start type so the first click
	 * moves to the other type.
	 */
	private boolean switche=true;
	
	/**
	 * Taken from the latest successful response and passed to every adapter, including when a list
	 * cached earlier is redrawn.
	 */
	private String dbfs;
	
	/**
	 * Lists cached per type; while one is empty, a click on its type fetches it instead of
	 * redrawing.
	 */
	private List<Map<String,Object>> poorListMap=new ArrayList<Map<String,Object>>();
	
	private List<Map<String,Object>> prePoorListMap=new ArrayList<Map<String,Object>>();
	
	private String poorTypeVal="P";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fpcx_rank_list);
		
		//设置初始要查询的贫困人口类型
		if(this.getIntent()!=null) {
			// A missing or empty "poorType" extra falls back to "P" below.
			poorTypeVal=this.getIntent().getStringExtra("poorType");
		}
		if(poorTypeVal==null || poorTypeVal.equals("")) {
			poorTypeVal="P";
		}
		switche=poorTypeVal.equals("P");
		this.activity = this;
		if(this.getIntent()!=null){
		}
		initLayout();
		new AsyGetData().execute("");
	}
	
	private void initLayout() {
		initTopPanel(R.id.topPanel, "户脱贫指标排行", 0, 2);
		listView=(ListView)findViewById(R.id.listView);
		areaName=(TextView)findViewById(R.id.areaName);
		poorIcon=(ImageView)findViewById(R.id.poor_icon);
		
		//设置图标
		if(poorTypeVal!=null && poorTypeVal.equals("P")){
			poorIcon.setImageResource(R.drawable.fpcx_poor_icon);
		}else{
			poorIcon.setImageResource(R.drawable.fpcx_prepoor_icon);
		}
		
		//点击刷新数据
		poorIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: starting from "P", the first click sets "Y"; with prePoorListMap still
				// empty it runs a new task, and the next click redraws poorListMap from memory.
				if(switche){
					switche=false;
					poorIcon.setImageResource(R.drawable.fpcx_prepoor_icon);
					poorTypeVal="Y";
					if(prePoorListMap!=null && prePoorListMap.size()>0) {
						setData(prePoorListMap);
					}else {
						FpcxRankListActivity.AsyGetData rankTask = new FpcxRankListActivity.AsyGetData();
						rankTask.execute("");
					}
				}else{
					switche=true;
					poorIcon.setImageResource(R.drawable.fpcx_poor_icon);
					poorTypeVal="P";
					if(poorListMap!=null && poorListMap.size()>0) {
						setData(poorListMap);
					}else {
						FpcxRankListActivity.AsyGetData rankTask = new FpcxRankListActivity.AsyGetData();
						rankTask.execute("");
					}
				}
			}
		});
		
		//设置村镇
		areaName.setText(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
	}
	
	/**
	 * Redraws a cached list with the current dbfs and type, without a network call.
	 */
	private void setData(List<Map<String,Object>> dataList){
		adapter = new FpcxRankListAdapter(this.context, dataList, dbfs, poorTypeVal);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	private class AsyGetData extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(
					FpcxRankListActivity.this, "", "数据获取中,请稍候...", true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// onPostExecute reads resMap only when the returned flag is "000".
			String flag = "000";
			try {
				resMap = familyClient.getRankList(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")), poorTypeVal);
			} catch (Exception e) {
				e.printStackTrace();
				flag = "001";
			}
			return flag;
		}

		@Override
		protected void onPostExecute(String flag) {
			super.onPostExecute(flag);
			try {
				if (!"000".equals(flag)) {
					showToast("获取数据失败");
				} else if (resMap.get("resCode") != null
						&& resMap.get("resCode").equals("000")) {
					Map<String, Object> dataMap = (Map<String, Object>) resMap
							.get("data");
					dbfs=StringHelper.convertToString(dataMap.get("dbfs"));
					List<Map<String,Object>> dataList = (List<Map<String,Object>>)dataMap.get("fpcxList");
					
					// Stores the list under the type it was queried with, so a later click can
					// reuse it.
					if(poorTypeVal.equals("P")){
						poorListMap=dataList;
					}else{
						prePoorListMap=dataList;
					}
					
					adapter = new FpcxRankListAdapter(
							context, dataList,dbfs,poorTypeVal);
					listView.setAdapter(adapter);
				} else {
					showToast("获取数据失败，失败原因："
							+ resMap.get("resMsg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after the try, so the dialog closes even when parsing the response throws.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
}
