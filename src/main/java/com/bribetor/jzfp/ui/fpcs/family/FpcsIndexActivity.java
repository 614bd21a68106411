/*
 * Start screen for poverty-relief measures. It loads three summary figures for the user's area
 * code in an AsyncTask and shows them in text views styled with the custom font. Tapping the
 * household-measures panel opens ElevenFpcsListActivity, and a second panel is shown only when the
 * cached organisation type is "1" or "2". The cache is reloaded first when no user id is held,
 * because both the layout and the task read cached values.
 */
package com.bribetor.jzfp.ui.fpcs.family;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.Map;

public class FpcsIndexActivity extends BaseActivity {
	private LinearLayout csyjLayout;
	private RelativeLayout hcsLayout;// 户措施布局
	
	private TextView hcsCount;// 户措施数
	private TextView yjhs;
	private TextView yjzb;
	
	/**
	 * One client instance, reused by each AsyGetData run.
	 */
	private FamilyClient familyClient = new FamilyClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fpcs_index);
		activity = this;
		Intent intent = getIntent();
		if (intent != null) {
			
		}
		// Reloads the cache before initLayout reads USER_ORG_TYPE and the task reads
		// USER_AREA_CODE.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}

		initLayout();
		
		// Started after initLayout so that setData finds its text views already looked up.
		new AsyGetData().execute("");
	}

	private void initLayout() {
		
		initTopPanel(R.id.topPanel, "扶贫措施", 0, 2);
		
		hcsCount = (TextView) findViewById(R.id.cs_count);
		// customFont is inherited from BaseActivity and shared by all three figures.
		hcsCount.setTypeface(customFont);
		
		yjhs = (TextView) findViewById(R.id.yjhs);
		yjhs.setTypeface(customFont);
		
		yjzb = (TextView) findViewById(R.id.yjzb);
		yjzb.setTypeface(customFont);
		
		hcsLayout = (RelativeLayout) findViewById(R.id.hcs_layout);
		csyjLayout = (LinearLayout) findViewById(R.id.csyj_layout);

		hcsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, ElevenFpcsListActivity.class);
				
				startActivity(intent);
			}
		});
		
		
		// 按机构类型决定是否显示
		if(Cache.USER_ORG_TYPE.equals("1")||Cache.USER_ORG_TYPE.equals("2")){
			csyjLayout.setVisibility(View.VISIBLE);
		}else{
			csyjLayout.setVisibility(View.GONE);
		}

		csyjLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

	}

	/**
	 * 异步获取数据
	 * 
	 */
	private class AsyGetData extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(FpcsIndexActivity.this,
					"", "数据获取中,请稍候...", true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The area code is read from the cached map under the key "areaCode" and turned
				// into a string before the request.
				resMap = familyClient.getFpcsIndexData(StringHelper
						.convertToString(Cache.USER_AREA_CODE
								.get("areaCode")));
				
				// "000" here only means the call returned without throwing; the server's own
				// resCode is checked in onPostExecute.
				return "000";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "001";
		}

		@Override
		protected void onPostExecute(String status) {
			super.onPostExecute(status);
			try {
				// Only a resCode of "000" leads to setData with the reply's "data" map; any other
				// code shows a toast with resMsg appended.
				if (resMap.get("resCode") != null
						&& (resMap.get("resCode")).equals("000")) {

					Map<String, Object> dataMap = (Map<String, Object>) resMap
							.get("data");

					setData(dataMap);
				} else {
					showToast("获取数据失败，失败原因：" + resMap.get("resMsg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Placed after the try, so the dialog closes even when reading the reply throws.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Writes the three reply values as text; "earlyZb" gets a "%" appended, so a value of "12.5"
	 * shows as "12.5%".
	 */
	private void setData(Map<String, Object> map){
		hcsCount.setText(StringHelper.convertToString(map.get("familyMeasurreNum")));
		
		yjhs.setText(StringHelper.convertToString(map.get("earlyNum")));
		
		yjzb.setText(StringHelper.convertToString(map.get("earlyZb"))+"%");
	}
}
