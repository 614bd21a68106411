/*
 * Reads a HouseHoldInfo from the launching intent, then runs AsyGetList to fetch that household's
 * records through FamilyClient while a progress dialog is shown. On success the response's listMap
 * rows feed the ListView, and its totalMap fills three styled header texts with year, total income
 * and per-person income. Tapping a row opens FamilyBfcxDetailActivity with that row's familyId,
 * datanum and datayear. The dataList field is shared by the adapter and the click handler, so it
 * is replaced together with the adapter when data arrives.
 */
package com.bribetor.jzfp.ui.family;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.FamilyBfcxListAdapter;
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

/** 
  * 帮扶成效列表页面
  */ 
public class FamilyBfcxListActivity extends BaseActivity{

	LayoutInflater inflater;
	private ImageView emptyIV;
	private LinearLayout itemsView;
	private ListView mListView;
	private FamilyBfcxListAdapter mAdapter;

	private TextView averageIncomeTV;
	private TextView yearTV;
	private TextView allIncomeTV;
	
	private HouseHoldInfo houseHoldInfo;
	private FamilyClient familyClient = new FamilyClient();
	/**
	 * Starts empty so the adapter built in initView has a list before the load finishes;
	 * onPostExecute swaps in the server's list.
	 */
	private List<Map<String,Object>> dataList=new ArrayList<Map<String,Object>>();
	/**
	 * Header totals read by initTopText under the keys "year", "total" and "average".
	 */
	private Map<String,Object> totalMap =  new HashMap<String,Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_bfcx_list);
		initTopPanel(R.id.topPanel, "帮扶成效", 0, 2);
		inflater=getLayoutInflater();
		emptyIV=(ImageView)findViewById(R.id.empty_iv);
		activity=this;
		// Without the extra, houseHoldInfo stays null.
		if(getIntent()!=null){
			Serializable houseHoldInfo = getIntent().getSerializableExtra("HouseHoldInfo");
			if(houseHoldInfo!=null){
				this.houseHoldInfo=(HouseHoldInfo)houseHoldInfo;
			}
		}
		initView();
		// Started after initView so the views and adapter exist by the time onPostExecute runs.
		new AsyGetList().execute("");
		
	}
	
	private void initView(){
		averageIncomeTV = (TextView)findViewById(R.id.bfcx_average_income_tv);
		yearTV = (TextView)findViewById(R.id.bfcx_year_tv);
		allIncomeTV = (TextView)findViewById(R.id.bfcx_all_income_tv);
		averageIncomeTV.setTypeface(customFont);
		yearTV.setTypeface(customFont);
		allIncomeTV.setTypeface(customFont);
		mListView=(ListView) findViewById(R.id.listView);
		mAdapter = new FamilyBfcxListAdapter(activity, dataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// String.valueOf turns a missing key into the text "null" rather than failing.
				String familyId = String.valueOf(dataList.get(position).get("familyId"));
				String dataNum = String.valueOf(dataList.get(position).get("datanum"));
				String dataYear = String.valueOf(dataList.get(position).get("datayear"));
				Intent intent = new Intent(activity,FamilyBfcxDetailActivity.class);
				intent.putExtra("familyId",familyId);
				intent.putExtra("dataNum", dataNum);
				intent.putExtra("dataYear", dataYear);
				startActivity(intent);
				
			}
			
		});
	}
	
	private void initTopText(){
		// Missing keys become empty strings, so the matching spans below cover zero characters.
		String year_num = String.valueOf(totalMap.get("year")==null?"":totalMap.get("year"));
		String allIncome_num = String.valueOf(totalMap.get("total") == null?"":totalMap.get("total"));
		String averageIncome_num = String.valueOf(totalMap.get("average") == null?"":totalMap.get("average"));
		String year = new StringBuffer().append(year_num).append("年").toString();
		String averageIncome = new StringBuffer().append("人均收入").append(averageIncome_num).append("元").toString();
		String allIncome = new StringBuffer().append("总收入").append(allIncome_num).append("元").toString();
		Spannable rankSpan = new SpannableString(year);
		// The span covers only the number, e.g. year 2020 gives "2020年" with the span from 0 to 4.
		rankSpan.setSpan(new RelativeSizeSpan(1.4f), 0, year_num.length(), 33);
		rankSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_tab_text_hover_color)), 0, year_num.length(), 33);
		rankSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, year_num.length(), 33);
		yearTV.setText(rankSpan);
		Spannable rankSpan2 = new SpannableString(averageIncome);
		// Offset 4 skips the four-character label "人均收入"; an average of "3500" gives "人均收入3500元"
		// with the span from 4 to 8.
		rankSpan2.setSpan(new RelativeSizeSpan(1.4f), 4, 4+averageIncome_num.length(), 33);
		rankSpan2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_tab_text_hover_color)), 4, averageIncome_num.length()+4, 33);
		rankSpan2.setSpan(new StyleSpan(Typeface.BOLD), 4, averageIncome_num.length()+4, 33);
		averageIncomeTV.setText(rankSpan2);
		Spannable rankSpan3 = new SpannableString(allIncome);
		// Offset 3 skips the three-character label "总收入".
		rankSpan3.setSpan(new RelativeSizeSpan(1.4f), 3, allIncome_num.length()+3, 33);
		rankSpan3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_tab_text_hover_color)), 3, allIncome_num.length()+3, 33);
		rankSpan3.setSpan(new StyleSpan(Typeface.BOLD), 3, allIncome_num.length()+3, 33);
		allIncomeTV.setText(rankSpan3);
	}
	
	private class AsyGetList extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// 生成对话框
			progressDialog = CustomProgressDialog.show(activity, "",
					"数据加载中,请稍候...", true);
				}

		/**
		 * 调用接口，加载数据
		 */
		protected String doInBackground(String... params) {
			// "001" marks failure and becomes "000" only if the call returns without throwing.
			String result = "001";
			try {
				familyClient = new FamilyClient();
				// resMap is a shared field read in onPostExecute; a null houseHoldInfo throws here
				// and is caught, leaving "001".
				resMap = familyClient.getFamilyBfcxList(houseHoldInfo.PK_ID,"");
				result = "000";
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return result;
		}

		/**
		 * 后台任务执行完，调用该回调方法
		 */
		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			try {
				// "000" here means the call completed; resCode then tells whether the service
				// itself succeeded.
				if (result.equals("000")) {
					if (resMap != null&& "000".equals(resMap.get("resCode"))) {
						// 成功
						Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
						dataList = (List<Map<String, Object>>)dataMap.get("listMap");
						totalMap = (Map<String,Object>)dataMap.get("totalMap");
						if(totalMap!=null && totalMap.size()>0){
							initTopText();
						}
						if(dataList!=null && dataList.size()>0){
							// A new adapter is needed because dataList now points at a different
							// list than the one given in initView; the click handler reads the
							// same field, so positions line up.
							mAdapter = new FamilyBfcxListAdapter(activity, dataList);
							mListView.setAdapter(mAdapter);
							emptyIV.setVisibility(View.GONE);
						}
						else{
							// An empty or missing list keeps the earlier adapter and only shows
							// the empty image.
							emptyIV.setVisibility(View.VISIBLE);
						}
					} else if (resMap != null && resMap.get("resMsg") != null) {
						// 调用服务没有抛出异常，但在服务内执行失败
						showToast(resMap.get("resMsg").toString());

					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				
			} finally {
				// Runs on every path, including failed casts of the response, so the dialog from
				// onPreExecute is closed.
				if (progressDialog != null) {
					progressDialog.dismiss(); // 将dialog关闭
				}
			}
		}

	}
}
