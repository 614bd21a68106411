/*
 * Grid of household-measure categories taken from the cached list Cache.familyCSList. Each entry's
 * PK_PROJECT_ID is compared with a fixed set of project ids, and a matching entry gets an ICON_ID
 * drawable before the list goes to FpcsGridViewAdapter. Tapping a cell opens FpcsSearchActivity
 * with the project id and name when the entry's STATUS is "1", and shows a no-permission toast
 * otherwise.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bribetor.jzfp.adapter.FpcsGridViewAdapter;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.List;
import java.util.Map;

/**
 * 户措施查询Activity功能
 * **/
public class FpcsSearchIndexActivity extends BaseActivity {
	private GridView gridView;
	private FpcsGridViewAdapter fpcsGridViewAdapter;
	private List<Map<String, Object>> dataList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.fpcs_search_index);
		super.onCreate(savedInstanceState);
		activity = this;
		// Reloads the cache when no user id is held, before initLayout reads the cached category
		// list.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		// 初始化控件
		initLayout();
	}

	/**
	 * 初始化措施列表
	 */
	private void initLayout() {
	     initTopPanel(R.id.topPanel,"户措施查询",0,2);
		gridView = (GridView) findViewById(R.id.gridview);

		// This is the cached list itself, so the ICON_ID entries written below also change the
		// maps held in Cache.familyCSList.
		dataList = Cache.familyCSList;

		 // When the list is null or empty, no adapter or click listener is set and the grid stays
		 // empty.
		 if(dataList!=null && dataList.size()>0){
			 for(int i=0;i<dataList.size();i++){
				 // Each entry is tested against eleven fixed project ids in turn; an entry that
				 // matches none is left without an ICON_ID key.
				 if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fdbbb014e3041c6400005")){
					 dataList.get(i).put("ICON_ID",R.drawable.icon_fpcs_fmcy);
				 }else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fe540014e304605bc0018")){
					 dataList.get(i).put("ICON_ID",R.drawable.icon_fpcs_hnzc);
				 }else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fd41b014e30457de54a2a")){
					 dataList.get(i).put("ICON_ID",R.drawable.icon_fpcs_jyfp);
				 }else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fdbbb014e3045da910007")){
					 dataList.get(i).put("ICON_ID",R.drawable.icon_fpcs_ysaq);
				 }else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fe540014e304b5d010019")){
					 dataList.get(i).put("ICON_ID",R.drawable.icon_fpcs_jzdk);
				 }else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fe540014e3043c18b0017")){
					 dataList.get(i).put("ICON_ID",R.drawable.icon_fpcs_shjz);
				 }else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fd41b014e304702de4a2b")){
					 dataList.get(i).put("ICON_ID",R.drawable.icon_fpcs_wfgz);
				 }else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fd41b014e30480b5d4a2c")){
					 dataList.get(i).put("ICON_ID",R.drawable.icon_fpcs_ydbq);
				 }else if(dataList.get(i).get("PK_PROJECT_ID").equals("8a9299ef506f48bf01506f66468d0002")){
					 dataList.get(i).put("ICON_ID",R.drawable.icon_fpcs_zxfp);
				 }else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fdbbb014e3048d507000a")){
					 dataList.get(i).put("ICON_ID",R.drawable.icon_fpcs_wsfp);
				 }else if(dataList.get(i).get("PK_PROJECT_ID").equals("ff8080814e2fdbbb014e304497960006")){
					 dataList.get(i).put("ICON_ID",R.drawable.icon_fpcs_ldlpx);
				 }
			 }

			 // The adapter gets the same list, so a clicked position indexes the same map that
			 // onItemClick reads from dataList.
			 fpcsGridViewAdapter = new FpcsGridViewAdapter(context,dataList);
			gridView.setAdapter(fpcsGridViewAdapter);
			gridView.setOnItemClickListener(new ItemClickListener());

		}

	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			Map<String,Object> itemMap = dataList.get(position);
			Intent intent = null;
			// Access needs a STATUS value whose string form is exactly "1"; a null or any other
			// value falls through to the toast.
			if (itemMap.get("STATUS")!= null && StringHelper.convertToString(
					itemMap.get("STATUS"))
					.equals("1")) {
				intent = new Intent(context, FpcsSearchActivity.class);
				// Both extras are passed as strings through convertToString, so the search screen
				// receives the project's id and display name.
				intent.putExtra("proId", StringHelper.convertToString(itemMap.get("PK_PROJECT_ID")));
				intent.putExtra("proName", StringHelper.convertToString(itemMap.get("PROJECT_NAME")));
				startActivity(intent);
			} else {
				showToast("您没有权限操作该功能！");
			}
		}
	}
}
