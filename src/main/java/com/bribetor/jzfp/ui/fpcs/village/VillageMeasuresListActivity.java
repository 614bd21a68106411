/*
 * Shows a village's list of measures in two columns. onCreate reads the "village_id" extra and the
 * extras bundle, and init fills the header from "area_name" and "area_people" before locating the
 * list. getVillageMeasursListData then requests the list on a worker thread, stores the response
 * in resMap and signals getBannerHandler. On code "000", the handler pairs the results into rows
 * and builds the adapter along with the "fieldsset" map.
 */
package com.bribetor.jzfp.ui.fpcs.village;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.VillageMaesuresListAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VillageMeasuresListActivity extends BaseActivity {
	private String villageId;
	private TextView cunNameView,houseCodeView,personNameView;
	private ListView mListView;
	private VillageMaesuresListAdapter adapter;
	private VillageClient villageClient = new VillageClient();
	private List<Map<String, Object>> dataList = new ArrayList<Map<String,Object>>();
	private Map<String, Object> fieldSetMap = new HashMap<String, Object>();
	private Bundle bundle;//上个界面传递过来的参数bundle
	private String areaCode;
	/**
	 * Only message code 0 is handled. Code 1, sent when the request threw, shows nothing to the
	 * user.
	 */
	Handler getBannerHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					if (resMap.get("resCode")!=null && resMap.get("resCode").equals("000")) {
						// The response's "data" map must contain "resultList" and "fieldsset"; if
						// "data" is missing, the cast chain throws and the catch below swallows
						// the exception.
						dataList = (List<Map<String, Object>>)((Map<String, Object>)resMap.get("data")).get("resultList");
						fieldSetMap = (Map<String, Object>)((Map<String, Object>)resMap.get("data")).get("fieldsset");
						List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
						Map<String, Object> tempMap = null;
						// Groups items two per row. For example, 5 items give the rows {0,1},
						// {2,3} and {4}, and the last row has only a leftItem.
						for (int i = 0; i < dataList.size(); i++) {
							if (i % 2 == 0) {
								tempMap = new HashMap<String, Object>();
								tempMap.put("leftItem", dataList.get(i));
							} else {
								tempMap.put("rightItem", dataList.get(i));
							}
							// A row is added once its right item is set, or at the final index, so
							// a trailing odd item still gets its own row.
							if (i % 2 == 1 || i == dataList.size() - 1) {
								tempList.add(tempMap);
							}
						}
						adapter = new VillageMaesuresListAdapter(context,tempList,villageId, fieldSetMap);
						mListView.setAdapter(adapter);
					}else{
						showToast("获取数据失败，失败原因："+resMap.get("resMsg"));
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.village_measures_list);
		activity = this;

		// init must run before the fetch because the handler sets the adapter on mListView, which
		// init looks up.
		if(getIntent() != null){
		bundle = getIntent().getExtras();// 获取上个界面传递的参数bundle
		villageId = getIntent().getStringExtra("village_id");//获取村code
		init();//初始化
		getVillageMeasursListData();
		}
		else{
			showToast("参数传递错误！");
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	private void init() {
		initTopPanel(R.id.topPanel, "村措施", 0 ,2);
		cunNameView = (TextView)findViewById(R.id.cunNameView);
		
		personNameView = (TextView)findViewById(R.id.personNameView);
		cunNameView.setText(StringHelper.convertToString(bundle.getString("area_name")));
		personNameView.setText(StringHelper.convertToString(bundle.getString("area_people")));
		mListView = (ListView) findViewById(R.id.mlistView);
		if(Cache.USER_ID == null || Cache.USER_ID.equals("")){
			loadCache();
		}
	}
	
	//获取村项目措施主列表
	private void getVillageMeasursListData(){
		new Thread() {
		@Override
		public void run() {
			Message msg = getBannerHandler.obtainMessage();
			try {
				// villageId is null if the "village_id" extra was not supplied.
				resMap = villageClient.getVillageMeasureList(villageId);
				msg.what = 0;
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 1;
			}
			getBannerHandler.sendMessage(msg);
		}
	}.start();
		
	}
}
