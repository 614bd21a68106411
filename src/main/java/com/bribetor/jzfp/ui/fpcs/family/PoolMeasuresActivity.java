/*
 * Shows the relief measures recorded for one household. onCreate takes a HouseHoldInfo from the
 * intent, and init shows its area, person name and family number. getPoolMeasursListData then
 * fetches the list on a worker thread through FamilyClient.getPoolMeasureList and posts the
 * outcome to getBannerHandler. On the UI thread, the handler packs the rows two to a list row and
 * installs the adapter. The fetch runs from both onCreate and onStart, and onStart also follows
 * onCreate on first launch.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.PoolMaesuresListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoolMeasuresActivity extends BaseActivity {
	
	private FamilyClient familyClient = new FamilyClient();
	private ListView mListView;
	private PoolMaesuresListAdapter adapter;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String,Object>>();
	private Map<String,Object> fieldSetMap = new HashMap<String,Object>();
	private HouseHoldInfo houseHoldInfo;
	private TextView personNameView;
	private TextView houseCodeView;
	private TextView cunNameView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pool_measures_list);
		activity = this;
		// init reads fields from houseHoldInfo, so the "HouseHoldInfo" extra is required.
		if(getIntent()!=null){
			Serializable ser = getIntent().getSerializableExtra("HouseHoldInfo");
			if(ser!=null){
				houseHoldInfo = (HouseHoldInfo)ser;
			}
		}
		init();
		getPoolMeasursListData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		getPoolMeasursListData();
	}
	
	/**
	 * 初始化数据
	 */
	private void init(){
		this.initTopPanel(R.id.topPanel, R.string.fpcs_f_ysaq_fpcs, 0,	2);
		this.cunNameView = (TextView) this.findViewById(R.id.cunNameView);
		this.personNameView = (TextView) this.findViewById(R.id.personNameView);
		this.houseCodeView = (TextView) this.findViewById(R.id.houseCodeView);
		this.cunNameView.setText(houseHoldInfo.AREA_AME);
		this.personNameView.setText(houseHoldInfo.PERSON_NAME);
		this.houseCodeView.setText(houseHoldInfo.FAMILY_NO);
		this.mListView = (ListView)this.findViewById(R.id.mlistView);
		if(Cache.USER_ID == null||Cache.USER_ID.equals("")){
			this.loadCache();
		}
	}
	
	/**
	 * 获取列表信息
	 */
	private void getPoolMeasursListData() {
		new Thread() {
			public void run() {
				// The worker thread stores the response in resMap and sends what = 0 on success or
				// 1 when the call threw. The handler only has a case for 0, so a failed call shows
				// nothing.
				Message msg = getBannerHandler.obtainMessage();
				try {
					resMap = familyClient.getPoolMeasureList(houseHoldInfo.PK_ID);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				getBannerHandler.sendMessage(msg);
			};
		}.start();
	}
	
	Handler getBannerHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					// The list is built only when resCode is "000"; the rows come from
					// data.resultList and the field settings from data.fieldsset.
					if (resMap.get("resCode") != null
							&& resMap.get("resCode").equals("000")) {
						dataList = (List<Map<String, Object>>) ((Map<String, Object>) resMap
								.get("data")).get("resultList");
						fieldSetMap = (Map<String, Object>) ((Map<String, Object>) resMap
								.get("data")).get("fieldsset");
						List  tempList = new ArrayList<Map<String, Object>>();
						Map tempMap  = null;
						// Even indices start a new row as "leftItem" and odd indices fill
						// "rightItem". A row is added after an odd index or at the last element.
						// For example, 5 items give rows {0,1}, {2,3} and {4 with no rightItem},
						// while an empty list gives no rows.
						for(int i =0;i<dataList.size();i++){
							if(i%2==0){
								tempMap = new HashMap<String, Object>();
								tempMap.put("leftItem", dataList.get(i));
							}else{
								tempMap.put("rightItem", dataList.get(i));
							}
							if(i%2==1||i==(dataList.size()-1)){
								tempList.add(tempMap);
							}
						}
						adapter = new PoolMaesuresListAdapter(
								context,tempList, houseHoldInfo, fieldSetMap);
						mListView.setAdapter(adapter);
					} else {
						showToast("获取数据失败，失败原因："
								+ resMap.get("resMsg"));
					}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};
}
