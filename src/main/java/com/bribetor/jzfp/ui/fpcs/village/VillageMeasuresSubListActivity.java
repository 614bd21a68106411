/*
 * Lists a project's sub-measures, taken from the serialized "dataMap" extra ("proName", "proId"
 * and "subList") together with the "filedSetMap" field settings. onCreate starts AsyGetSelectVals
 * and then runs initLayout and setData, so the adapter already exists when the task finishes. The
 * task's onPostExecute fills listItem, the list handed to the adapter constructor, with key/value
 * pairs from the "zhengCeLX" options and then notifies the adapter. Tapping a row opens
 * VillageMeasureViewActivity with that sub-item and closes this screen.
 */
package com.bribetor.jzfp.ui.fpcs.village;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.VillageMaesuresSubListAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.video.VideoPlayActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VillageMeasuresSubListActivity extends BaseActivity {
	private String villageId;//村code
	private TextView poolMeasuresTitleTV;
	private ListView mListView;
	private VillageMaesuresSubListAdapter adapter;
	private VillageClient villageClient = new VillageClient();
	private List<Map<String, Object>> dataList = new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> subList = new ArrayList<Map<String,Object>>();
	/**
	 * initLayout and setData dereference dataMap, so the "dataMap" extra is required.
	 */
	private Map<String, Object> dataMap,fieldSetMap;//从上个页面传递过来的项目基本信息
	private ImageView videoPlayIV,addIV,nodataIV;
	private Map<String,Object> selectVals;// 选项的map
	/**
	 * Passed to the adapter in setData and refilled in onPostExecute.
	 */
	ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
	private VillageClient client = new VillageClient();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pool_measures_sub_list);
		activity = this;
		if(getIntent() !=null){
			villageId = getIntent().getStringExtra("village_id");//获取村code
			SerializableMap serDataMap = (SerializableMap)getIntent().getSerializableExtra("dataMap");
			SerializableMap setFiledSetMap = (SerializableMap)getIntent().getSerializableExtra("filedSetMap");
			if(serDataMap !=null ){
				dataMap = serDataMap.getMap();
			}
			if(setFiledSetMap !=null ){
				fieldSetMap = setFiledSetMap.getMap();
			}
		}
		// onPreExecute runs at once on this thread, so the dialog appears before the layout is
		// built. onPostExecute runs only after onCreate returns, so the adapter is set by then.
		new AsyGetSelectVals().execute(new String[] { "" });
		initLayout();
		setData();
		
	}
	
	
	/**
	 * 加载界面布局
	 */
	private void initLayout(){
		initTopPanel(R.id.topPanel, StringHelper.convertToString(dataMap.get("proName")), 0 ,2);
		poolMeasuresTitleTV = (TextView)findViewById(R.id.pool_measures_title_tv);
		videoPlayIV = (ImageView)findViewById(R.id.video_play_iv);
		// The button starts hidden, so its click listener acts only if the button is made visible.
		videoPlayIV.setVisibility(View.GONE);
		videoPlayIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//跳转到视频播放界面
				Intent intent = new Intent(VillageMeasuresSubListActivity.this, VideoPlayActivity.class);
				intent.putExtra("title", "培训视频");
				if(dataMap.get("proId") != null){
					// Only this one project id opens the video screen; any other id shows an
					// under-construction toast.
					if(dataMap.get("proId").equals("ff8080814e2fe540014e304b5d010019")){
					startActivity(intent);
					}else{
						showToast("功能建设中！");
					}
				}else{
					showToast("功能未找到,请联系管理员！");
				}
				
			}
		});
		addIV = (ImageView)findViewById(R.id.add_iv);
		nodataIV = (ImageView)findViewById(R.id.nodata_iv);
		mListView = (ListView) findViewById(R.id.mlistView);
		if(Cache.USER_ID == null || Cache.USER_ID.equals("")){
			loadCache();
		}
		//addIV按钮的事件
		addIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent addIntent = new Intent();
				addIntent.putExtra("operateType", "create");
				
			}
		});
		//列表的事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position indexes subList directly because subList is the same list that
				// setData gives the adapter.
				Map<String,Object> subMap = (Map<String,Object>)subList.get(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				SerializableMap tmpMap=new SerializableMap();
				tmpMap.setMap(subMap);
				bundle.putSerializable("subMap", tmpMap);
				intent.putExtras(bundle);
				intent.putExtra("operateType", "edit");
				// VillageMeasureViewActivity reads "projectId" and uses it, with the sub-item's
				// key, to request the details.
				intent.putExtra("projectId", StringHelper.convertToString(dataMap.get("proId")));
				intent.setClass(activity, VillageMeasureViewActivity.class);
				startActivity(intent);
				// Finishing here removes this list from the back stack, so Back on the detail
				// screen skips past it.
				finish();
			}
		});
	}
	
	
	private void setData() {
		poolMeasuresTitleTV.setText(StringHelper.convertToString(dataMap
				.get("proName")));
		// subList may be null. The adapter then receives null, and the no-data image replaces the
		// list.
		subList = (List<Map<String,Object>>)dataMap.get("subList");
		adapter = new VillageMaesuresSubListAdapter(context,subList,StringHelper.convertToString(dataMap.get("proId")) ,listItem, fieldSetMap);
		
		mListView.setAdapter(adapter);
        //如果没有数据则显示图片
        if(subList == null || subList.size() == 0){
        	nodataIV.setVisibility(View.VISIBLE);
        	mListView.setVisibility(View.GONE);
        }
	}
	
	//加载选项
	private class AsyGetSelectVals extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(
					VillageMeasuresSubListActivity.this, "", "数据获取中,请稍候...", true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The task reports success unless an exception sets "001".
			String resCode = "000";
			try {
			} catch (Exception e) {
				e.printStackTrace();
				resCode = "001";
			}
			return resCode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("000")) {
					// If selectVals is null or its code is not "000", listItem is left as it was,
					// but the adapter is still notified.
					if (selectVals != null && "000".equals(selectVals.get("resCode"))) {
						Map<String, Object> tempMap = (Map<String, Object>) ((Map<String, Object>) selectVals.get("data")).get("zhengCeLX");
						// Each option entry becomes a map; for example, the entry "1" mapped to
						// "A" becomes {key: "1", value: "A"}. The items follow the map's iteration
						// order.
						Set<Map.Entry<String, Object>> entryseSet = tempMap.entrySet();
						// Clearing first means a repeated run replaces the items instead of
						// appending duplicates.
						listItem.clear();
						for (Map.Entry<String, Object> entry : entryseSet) {
							Map map1 = new HashMap<String, Object>();
							map1.put("key", entry.getKey());
							map1.put("value", entry.getValue());
							listItem.add(map1);
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					showToast("获取选项出错");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// This runs after the try block, so the dialog closes even when parsing the options
			// throws.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
	
	
}
