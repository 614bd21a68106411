/*
 * Lets the user walk down an administrative-area tree for one measure item, showing per-area
 * figures for household type 'P' or 'Y' and opening a household list at the lowest level. The
 * breadcrumb list hUserAreaList starts with the cached user area. Tapping a sub-area pushes it and
 * refetches, tapping a breadcrumb truncates the path to it, and Back pops one level. Every fetch
 * goes through AsyGetList, which reads mAreaCode, mItemCode and mPoorType in the background and
 * refills resultList, the list that both the adapter and the row click handler index into.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bribetor.jzfp.adapter.FpcsListItemAdapter;
import com.bribetor.jzfp.adapter.HorizontalListViewAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.HorizontalListView.HorizontalListView;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扶贫措施按行政区域分布列表
 */
public class FpcsAreaActivity extends BaseActivity {

	private HorizontalListView horizontalListView; // 已选区域路径
	private HorizontalListViewAdapter hListViewAdapter;// 区域路径adapter
	/**
	 * Each entry holds 'areaName' and 'areaCode'; the last entry is the area currently shown,
	 * which onBackPressed and the leaf-open branch read back into mAreaCode.
	 */
	private List<Map<String, Object>> hUserAreaList = new ArrayList<Map<String, Object>>(); // 区域路径数据

	private FpcsListItemAdapter mAdapter;

	private String mPoorType = "P";
	private String mItemCode; // 主页面当前项代码
	private String mItemName; // 主页面当前项名称
	private String mAreaCode; // 当前区域代码
	private String mAreaName; // 当前区域名称
	private String mAreaZhenCode = ""; // 点击区域某区时用来存储乡镇代码

	private Button mPoorStateBtn; // 贫困户非贫困户切换
	private ListView mPulltoRefreshListView;

	/**
	 * Kept as one list object that onPostExecute clears and refills, so row positions in the click
	 * handler match what FpcsListItemAdapter shows.
	 */
	private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_cs);
		activity = this;
		init();
	}

	@SuppressWarnings("unchecked")
	private void init() {

		Intent intent = getIntent();
		mAreaCode = intent.getStringExtra("areaCode");
		mItemCode = intent.getStringExtra("itemCode");
		mItemName = intent.getStringExtra("itemName");
		// pkzt must be present: a null mPoorType would throw at the equals call below and in every
		// click handler.
		mPoorType = intent.getStringExtra("pkzt");
		
		
		// The cached map itself is added rather than a copy, so dispHorizontal later writes its
		// 'del' key into Cache.USER_AREA_CODE.
		hUserAreaList.add(Cache.USER_AREA_CODE);

		// title
		initTopPanel(R.id.topPanel, mItemName, 0, 2);

		// 贫困户类型（贫困户，稳定脱贫户）
		mPoorStateBtn = (Button) findViewById(R.id.poor_state);

		if (mPoorType.equals("Y")) {
			mPoorStateBtn.setBackgroundResource(R.drawable.fpcx_prepoor_icon);
		} else {
			mPoorStateBtn.setBackgroundResource(R.drawable.fpcx_poor_icon);
		}
		mPoorStateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPoorType.equals("P")) { // 首先变成稳定
					mPoorStateBtn.setBackgroundResource(R.drawable.fpcx_prepoor_icon);
					mPoorType = "Y";
					new AsyGetList().execute();
				} else {
					mPoorStateBtn.setBackgroundResource(R.drawable.fpcx_poor_icon);
					mPoorType = "P";
					new AsyGetList().execute();
				}
			}
		});

		// 点击路径中某一区域时回到该区域
		horizontalListView = (HorizontalListView) findViewById(R.id.horizontallistview);
		hListViewAdapter = new HorizontalListViewAdapter(activity,
				hUserAreaList);
		horizontalListView.setAdapter(hListViewAdapter);
		horizontalListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mAreaCode = hUserAreaList.get(position).get("areaCode")
								.toString();
						// 截断路径到所点击的区域
						dispHorizontal(position);
						hListViewAdapter.notifyDataSetChanged();
						if (mPoorType.equals("Y")) {
							mPoorStateBtn
									.setBackgroundResource(R.drawable.fpcx_prepoor_icon);
						} else {
							mPoorStateBtn
									.setBackgroundResource(R.drawable.fpcx_poor_icon);
						}
						// Any code ending in one of the longer zero suffixes also ends in '000',
						// so the test reduces to length over 11 and a '000' ending. For example, a
						// 12-digit 370100000000 reloads, while a blank or short code does nothing.
						if (StringHelper.isNotBlank(mAreaCode)
								&& 11 < mAreaCode.length()) {
							if (mAreaCode.endsWith("0000000000")
									|| mAreaCode.endsWith("00000000")
									|| mAreaCode.endsWith("000000")
									|| mAreaCode.endsWith("000")) {
								new AsyGetList().execute();
							}
						}

					}
				});

		// 下级区域list
		mPulltoRefreshListView = (ListView) findViewById(R.id.listView);
		mPulltoRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (mPoorType.equals("Y")) {
							mPoorStateBtn
									.setBackgroundResource(R.drawable.fpcx_prepoor_icon);
						} else {
							mPoorStateBtn
									.setBackgroundResource(R.drawable.fpcx_poor_icon);
						}
						mAreaCode = resultList.get(position).get("itemCode")
								.toString();
						mAreaName = resultList.get(position).get("itemName")
								.toString();
						// A code over 11 characters that ends in '000' is drilled into; any other
						// code over 11 characters opens FpcsFamilyListActivity; codes of 11
						// characters or fewer are ignored.
						if (StringHelper.isNotBlank(mAreaCode)
								&& 11 < mAreaCode.length()) {
							if (mAreaCode.endsWith("0000000000")
									|| mAreaCode.endsWith("00000000")
									|| mAreaCode.endsWith("000000")
									|| mAreaCode.endsWith("000")) {
								// The path entry is appended before the fetch starts, so the
								// breadcrumb and mAreaCode agree when the results arrive.
								addToHorizontal(position);
								new AsyGetList().execute();
								hListViewAdapter.notifyDataSetChanged();
								if (mAreaCode.endsWith("000")) {
									mAreaZhenCode = mAreaCode;
								}
							} else {
								Intent intent = new Intent(FpcsAreaActivity.this,
										FpcsFamilyListActivity.class);
								intent.putExtra("areaCode", mAreaCode);
								intent.putExtra("areaName", mAreaName);
								intent.putExtra("proId", mItemCode);
								intent.putExtra("proName", mItemName);
								intent.putExtra("pkzt", mPoorType);
								intent.putExtra("from", "1");
								startActivity(intent);
								// mAreaCode is restored to the last area in the path, so a later
								// refresh or toggle does not request the leaf code that was just
								// opened.
								mAreaCode = hUserAreaList.get(hUserAreaList.size() - 1)
										.get("areaCode").toString();
							}
						}

					}
				});
		new AsyGetList().execute();
	}

	/**
	 * Keeps entries 0..position. For a path [A, B, C] and position 1, C is marked 't' and removed,
	 * leaving [A, B]. Kept entries get 'del' = 'f', so no kept map equals a removed one inside
	 * removeAll.
	 */
	private void dispHorizontal(int position) {
		if (hUserAreaList != null && hUserAreaList.size() > 0) {
			for (int i = 0; i < hUserAreaList.size(); i++) {
				if (i <= position) {
					hUserAreaList.get(i).put("del", "f"); // 不删除
				} else {
					hUserAreaList.get(i).put("del", "t");// 删除
				}
			}
			List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : hUserAreaList) {
				if (m.get("del").equals("t")) {
					tempList.add(m);
				}
			}
			hUserAreaList.removeAll(tempList);
		}

	}

	@Override
	public void onBackPressed() {
		// With only the starting area left, Back closes the activity instead of popping it.
		if (hUserAreaList != null && hUserAreaList.size() > 1) {
			List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
			tempList.add(hUserAreaList.get(hUserAreaList.size() - 1));
			hUserAreaList.removeAll(tempList);
			hListViewAdapter.notifyDataSetChanged();
			// Unlike the click handlers, this refetches for the new last area without the length
			// or suffix check.
			mAreaCode = hUserAreaList.get(hUserAreaList.size() - 1)
					.get("areaCode").toString();
			new AsyGetList().execute();
		} else {
			finish();
		}
	}
	@SuppressWarnings("unchecked")
	private void addToHorizontal(int pos) {
		// Copies the item's itemName/itemCode under the areaName/areaCode keys that the path click
		// handler and onBackPressed read.
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("areaName", resultList.get(pos).get("itemName"));
		m.put("areaCode", resultList.get(pos).get("itemCode"));
		hUserAreaList.add(m);
	}

	private class AsyGetList extends AsyncTask<String, Integer, String> {
		@SuppressWarnings("unchecked")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(FpcsAreaActivity.this, "",
					"数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... arg0) {
			String result = "001";
			try {
				FamilyClient familyClient = new FamilyClient();
				// The activity fields are read when this runs, so a toggle or path change made
				// before then is what gets requested.
				resMap = familyClient.GetFpcsSpeAreaData(mAreaCode, mItemCode, mPoorType);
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
				// A thrown call ('001') shows no message; only a server answer with a resCode
				// other than '000' and a non-null resMsg produces a toast.
				if (result.equals("000")) {
					if (resMap != null && "000".equals(resMap.get("resCode"))) {
						if (resultList.size() > 0) {
							resultList.clear();
						}
						Map<String, Object> m = (Map<String, Object>) resMap.get("data");
						List<Map<String, Object>> items = (List<Map<String, Object>>) m.get("items");
						resultList.addAll(items);
						mAdapter = new FpcsListItemAdapter(activity, resultList,
								mPoorType);
						mPulltoRefreshListView.setAdapter(mAdapter);
					} else {
						if (resMap != null && resMap.get("resMsg") != null) {
							showToast(resMap.get("resMsg").toString());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}
}
