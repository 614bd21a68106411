/*
 * Shows household measures for the cached user's area and switches between household types 'P' and
 * 'Y' when the icon is tapped. onCreate builds the layout and starts an AsyGetData fetch for the
 * current type. The background step asks FamilyClient for data using the area code and type.
 * onPostExecute files the returned items under the list kept for that type, then binds them to a
 * new HcsListAdapter. The icon handler flips switche and poorType together and reuses a list
 * already fetched for the new type, fetching only when that list is empty.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.HcsListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 户措施列表，可在贫困户与稳定脱贫户之间切换
 *
 */
public class ElevenFpcsListActivity extends BaseActivity {
	
	private ListView listView;
	private HcsListAdapter adapter;
	private FamilyClient familyClient = new FamilyClient();
	private TextView areaName;
	private ImageView poorIcon;
	/**
	 * switche true pairs with poorType 'P' and false with 'Y'; the click handler always changes
	 * both together.
	 */
	private boolean switche = true;
	private String poorType = "P";
	
	/**
	 * These per-type caches are filled by onPostExecute and reused by the toggle, so switching
	 * back to a type does not refetch it.
	 */
	private List<Map<String, Object>> poorListMap = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> prePoorListMap = new ArrayList<Map<String, Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.eleven_fpcs_list);
		activity = this;
		if (getIntent() != null) {

		}
		// Cache values are restored when USER_ID is null or empty, before initLayout and the fetch
		// read Cache.USER_AREA_CODE.
		if(Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		initLayout();
		new AsyGetData().execute("");
	}
	
	private void initLayout() {
		initTopPanel(R.id.topPanel, "户措施", 0, 2);
		 listView=(ListView)findViewById(R.id.listView);
		 areaName=(TextView)findViewById(R.id.areaName);
		 poorIcon=(ImageView)findViewById(R.id.poor_icon);
		 poorIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(switche) {
					switche = false;
					poorIcon.setImageResource(R.drawable.fpcx_prepoor_icon);
					poorType = "Y";
					// An empty cached list counts as not fetched, so a type whose answer had no
					// items is requested again on every switch to it.
					if (prePoorListMap != null && prePoorListMap.size() > 0) {
						setData(prePoorListMap);
					} else {
						new AsyGetData().execute("");
					}
				}else {
					switche = true;
					poorIcon.setImageResource(R.drawable.fpcx_poor_icon);
					poorType = "P";
					if (poorListMap != null && poorListMap.size() > 0) {
						setData(poorListMap);
					} else {
						new AsyGetData().execute("");
					}
				}
			}
		});
		 areaName.setText(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaName")));
	}
	/**
	 * A fresh adapter is built each time instead of updating the old one, so the poorType in force
	 * now is handed to it.
	 */
	private void setData( List<Map<String, Object>> dataList) {
		adapter = new HcsListAdapter(context, dataList, poorType);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	private class AsyGetData extends AsyncTask<String, Integer, String> {
		@SuppressWarnings("unchecked")
		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(
					ElevenFpcsListActivity.this, "", "数据获取中,请稍候...", true);
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... arg0) {
			// This stays "001" when the fetch throws. onPostExecute checks it before reading
			// resMap.
			String result = "001";
			try {
				resMap = familyClient.getElevenCSList(StringHelper.convertToString(Cache.USER_AREA_CODE.get("areaCode")), poorType);
				result = "000";
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (!"000".equals(result)) {
					showToast("获取数据失败");
				} else if (resMap.get("resCode") != null
						&& resMap.get("resCode").equals("000")) {
					// A cast or null error while reading data/items falls into the catch below,
					// and the dialog is still dismissed after it.
					Map<String, Object> m = (Map<String, Object>)resMap.get("data");
					List<Map<String, Object>> dataList = (List<Map<String, Object>>)m.get("items");
                    // The list is filed under poorType as it reads when the response arrives.
                    if(poorType.equals("P")) {
                    	poorListMap= dataList;
                    } else {
                    	prePoorListMap= dataList;
                    }
					adapter = new HcsListAdapter(context, dataList, poorType);
					listView.setAdapter(adapter);
				}else {
					showToast("获取数据失败，失败原因："+resMap.get("resMsg"));
				}
			}catch (Exception e) {
				e.printStackTrace();
			} 
			// Dismissal sits after the try/catch, so the dialog closes on success, on an error
			// resCode and on an exception.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	  }
	}
