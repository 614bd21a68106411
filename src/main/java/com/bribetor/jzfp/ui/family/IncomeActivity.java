/*
 * Loads the household's income survey records on a worker thread and shows them as rows under the
 * title bar. The worker stores the response in resMap and sends a Handler message, with what 0 on
 * success and 1 on an exception. The Handler runs on the main thread, builds the rows from the
 * records and closes the progress dialog. Each record adds one separator, one title, one header
 * row and six label and value rows.
 */
package com.bribetor.jzfp.ui.family;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IncomeActivity extends BaseActivity {

	private LinearLayout itemsView;
	private ImageView emptyIV;
	private LayoutInflater inflater;
	/**
	 * Labels in the same order as the keys that initUIItem reads: ALL_MEAN, ALL_TOTAL, PAY_TOTAL,
	 * OPE_TOTAL, PRO_TOTAL and TRA_TOTAL.
	 */
	static final String[] ITEM_NAME = {"人均可支配收入", "家庭可支配总收入", "工资性收入", "经营性净收入", "财产净收入", "转移性净收入"};

	private HouseHoldInfo houseHoldInfo ;
	private FamilyClient familyClient=new FamilyClient();
	private Map<String,Object> dataMap=new HashMap<String, Object>();
	private List<Map<String,Object>> dataList=new ArrayList<Map<String,Object>>();
	/**
	 * Created when the activity is built on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler getConditionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 0:
						// Rows are built only for resCode "000" with non-null data; any other
						// response just closes the dialog and leaves the screen empty, and the
						// empty image stays as the layout defines it.
						if(resMap.get("resCode") != null && resMap.get("resCode").equals("000") && resMap.get("data") != null){
							dataList =(List<Map<String,Object>>) resMap.get("data");
							iniView(dataList);
						}
						if(progressDialog != null)
							progressDialog.dismiss();
						break;
					case 1:
						if(progressDialog != null)
							progressDialog.dismiss();
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}catch (Exception e){
				e.printStackTrace();
				if(progressDialog != null)
					progressDialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.income_detail);
		initTopPanel(R.id.topPanel, "收入调查表", 0, 2);
		inflater = getLayoutInflater();
		itemsView = (LinearLayout) findViewById(R.id.items_ll);
		emptyIV=(ImageView)findViewById(R.id.empty_iv);

		// Set before getInComeData, which passes activity to the progress dialog.
		activity = this;
		if(getIntent() != null){
			// If the extra is missing, houseHoldInfo stays null; the PK_ID read in the worker then
			// throws inside its try, and message 1 is sent.
			Serializable data =  getIntent().getSerializableExtra("HouseHoldInfo");
			if (data != null){
				houseHoldInfo= (HouseHoldInfo)data;
			}
		}
		getInComeData();
	}
	private void getInComeData() {
		progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
		new Thread() {
			public void run() {
				// One message is sent on every path, so the dialog is always closed by the
				// Handler.
				Message msg = getConditionHandler.obtainMessage();
				try {
					// The year is passed as the fixed string "2015".
					resMap = familyClient.getFamilyIncome(houseHoldInfo.PK_ID,"2015");
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				getConditionHandler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Adds nine child views per record; for example, two records add 18. An empty list only shows
	 * the empty image.
	 */
	public void iniView(List itemsData){
			if(itemsData.size()>0) {
				emptyIV.setVisibility(View.GONE);
				for (int i = 0; i < itemsData.size(); i++) {
//				视图一：线
					LinearLayout layoutLine = (LinearLayout) inflater.inflate(R.layout.family_measure_view_height20_line, null);
					itemsView.addView(layoutLine);

//				视图二：类别
					LinearLayout view2 = (LinearLayout) inflater.inflate(R.layout.income_detail_item_title, null);
					Map titleMap = (Map) itemsData.get(i);
					((TextView) view2.findViewById(R.id.title)).setText(titleMap.get("TITLE").toString());
					itemsView.addView(view2);

//				视图三：列表头
					LinearLayout view3 = (LinearLayout) inflater.inflate(R.layout.income_detail_item, null);
					((TextView) view3.findViewById(R.id.name)).setTextColor(Color.parseColor("#333333"));
					((TextView) view3.findViewById(R.id.avg)).setTextColor(Color.parseColor("#333333"));
					((TextView) view3.findViewById(R.id.sum)).setTextColor(Color.parseColor("#333333"));
					((TextView) view3.findViewById(R.id.name)).setTextSize(14);
					((TextView) view3.findViewById(R.id.avg)).setTextSize(14);
					((TextView) view3.findViewById(R.id.sum)).setTextSize(14);

					itemsView.addView(view3);


					// Passes the whole record map, so the title and the six values come from the
					// same record.
					initUIItem(titleMap);
				}
			}else{
				emptyIV.setVisibility(View.VISIBLE);
			}
	}
	public void initUIItem(Map itemDataList){
		// Each later label uses ++i before indexing, so the six rows take indexes 0 through 5 of
		// ITEM_NAME, matching the six value keys.
		int i=0;
			LinearLayout viewItem1 = (LinearLayout) inflater.inflate(R.layout.income_detail_item, null);
			((TextView)viewItem1.findViewById(R.id.name)).setText(ITEM_NAME[i]);
			((TextView)viewItem1.findViewById(R.id.sum)).setText(itemDataList.get("ALL_MEAN").toString());
			((TextView)viewItem1.findViewById(R.id.sum)).setTypeface(customFont);
			itemsView.addView(viewItem1);

			LinearLayout viewItem2 = (LinearLayout) inflater.inflate(R.layout.income_detail_item, null);
			((TextView)viewItem2.findViewById(R.id.name)).setText(ITEM_NAME[++i]);
			((TextView)viewItem2.findViewById(R.id.sum)).setText(itemDataList.get("ALL_TOTAL").toString());
			((TextView)viewItem2.findViewById(R.id.sum)).setTypeface(customFont);
			itemsView.addView(viewItem2);

			LinearLayout viewItem3 = (LinearLayout) inflater.inflate(R.layout.income_detail_item, null);
			((TextView)viewItem3.findViewById(R.id.name)).setText(ITEM_NAME[++i]);
			((TextView)viewItem3.findViewById(R.id.sum)).setText(itemDataList.get("PAY_TOTAL").toString());
			((TextView)viewItem3.findViewById(R.id.sum)).setTypeface(customFont);
			itemsView.addView(viewItem3);

			LinearLayout viewItem4 = (LinearLayout) inflater.inflate(R.layout.income_detail_item, null);
			((TextView)viewItem4.findViewById(R.id.name)).setText(ITEM_NAME[++i]);
			((TextView)viewItem4.findViewById(R.id.sum)).setText(itemDataList.get("OPE_TOTAL").toString());
			((TextView)viewItem4.findViewById(R.id.sum)).setTypeface(customFont);
			itemsView.addView(viewItem4);

			LinearLayout viewItem5 = (LinearLayout) inflater.inflate(R.layout.income_detail_item, null);
			((TextView)viewItem5.findViewById(R.id.name)).setText(ITEM_NAME[++i]);
			((TextView)viewItem5.findViewById(R.id.sum)).setText(itemDataList.get("PRO_TOTAL").toString());
			((TextView)viewItem5.findViewById(R.id.sum)).setTypeface(customFont);
			itemsView.addView(viewItem5);

			LinearLayout viewItem6 = (LinearLayout) inflater.inflate(R.layout.income_detail_item, null);
			((TextView)viewItem6.findViewById(R.id.name)).setText(ITEM_NAME[++i]);
			((TextView)viewItem6.findViewById(R.id.sum)).setText(itemDataList.get("TRA_TOTAL").toString());
			((TextView)viewItem6.findViewById(R.id.sum)).setTypeface(customFont);
			itemsView.addView(viewItem6);

	}

}
