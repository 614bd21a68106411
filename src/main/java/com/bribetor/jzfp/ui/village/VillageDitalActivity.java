/*
 * Shows the details of one village: header fields come straight from the launching intent, and
 * per-village figures are fetched by area code on a background task. initView fills the header,
 * wires the measures button and starts GetVillage; onPreExecute shows a progress dialog and sets
 * lock, doInBackground calls VillageClient, and onPostExecute fills three counters and the list
 * before clearing lock and the dialog on every path.
 */
package com.bribetor.jzfp.ui.village;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.VillageDitalListAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.fpcs.village.VillageMeasuresListActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VillageDitalActivity extends BaseActivity{

	private Intent intent1;
	private Bundle bundle;
	private String areaCode;
	private String areaName;
	private String areaPeple;
	private String villageId;
	private boolean lock;
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private VillageClient client = null;
	private List<Map> date = new ArrayList<Map>();
	private VillageDitalListAdapter adapter;
	private ListView list;
	private TextView VDPNumber2;
	private TextView VDPNumber3;
	private TextView VDPNumber4;
	private TextView fpcsButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.village_dital);
		initTopPanel(R.id.topPanel, R.string.village_dital, 0, 2);
		intent1 = getIntent();
		// The extras bundle is read directly, so the activity expects to be started with
		// area_code, area_name, area_people and village_id.
		bundle = intent1.getExtras();
		areaCode = bundle.getString("area_code");
		areaName = bundle.getString("area_name");
		areaPeple = bundle.getString("area_people");
		villageId = bundle.getString("village_id");
		initView();
	}
	public void initView() {
		TextView VillageDitalName = (TextView) findViewById(R.id.village_dital_name);
		TextView VillageDitalPrincipal =(TextView) findViewById(R.id.village_dital_principal);
		TextView VillageDitalproperty1 = (TextView) findViewById(R.id.village_dital_property1);
		VDPNumber2 = (TextView) findViewById(R.id.village_dital_property2_number);
		VDPNumber3 = (TextView) findViewById(R.id.village_dital_property3_number);
		VDPNumber4 = (TextView) findViewById(R.id.village_dital_property4_number);
		fpcsButton =(TextView) findViewById(R.id.fpcs_button);
		list = (ListView) findViewById(R.id.village_dital_list);
		VillageDitalName.setText(bundle.getString("area_name"));
		VillageDitalPrincipal.setText(bundle.getString("area_people"));
		VillageDitalproperty1.setText(bundle.getString("area_value"));
		fpcsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the name, responsible person and village id on to the measures list;
				// area_code is not forwarded.
				Intent intent =new Intent(context,VillageMeasuresListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("area_name", areaName);
				bundle.putString("area_people",areaPeple);
				bundle.putString("village_id", villageId);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		new GetVillage().execute("");
	}
	/**
	 * Started once from initView; the string given to execute is not used by doInBackground.
	 */
	class GetVillage extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes any dialog still showing before opening a new one, so only one loading dialog
			// is visible at a time.
			if (progressDialog != null)
				progressDialog.dismiss();
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
			lock = true;
		}
		@Override
		protected Boolean doInBackground(String... params) {
			// True only when the client call returns without throwing; the response code itself is
			// checked later on the UI thread.
			Boolean resBoolean;
			client = new VillageClient();
			try {

				resInfo = client.getVillageDital(areaCode);
				resBoolean = true;
			} catch (Exception e) {
				resBoolean = false;
				e.printStackTrace();
			}
			return resBoolean;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (result) {
				
					// Success needs both the finished call and resCode "000"; a missing data map
					// shows the same no-data toast as any other code.
					if ("000".equals(resInfo.get("resCode"))) {
							   Map map =(Map)resInfo.get("data");
						   if(map==null){
						   Toast.makeText(activity, "请求无数据", Toast.LENGTH_SHORT).show();
						   
						   }else{
							   date=(List<Map>) map.get("village");
							   // Each entry's DictValue picks which counter receives its
							   // basicValue: B2a goes to the second property, B2b to the third and
							   // B2c to the fourth, while other values appear only in the list.
							   // For example an entry with DictValue "B2c" sets VDPNumber4 from
							   // its basicValue.
							   for(int i =0;i<date.size();i++){
				            	   Map m=date.get(i);
				            	   if("B2a".equals(m.get("DictValue"))){
				            		   
				            		   VDPNumber2.setText(StringHelper.convertToString(m.get("basicValue")));  
				            	   }else if("B2b".equals(m.get("DictValue"))){
				            		   
				            		   VDPNumber3.setText(StringHelper.convertToString(m.get("basicValue")));  
				            	   }else if("B2c".equals(m.get("DictValue"))){
				            		   
				            		   VDPNumber4.setText(StringHelper.convertToString(m.get("basicValue")));  
				            	   }
				               }
				              // The whole village list, including the entries already shown in the
				              // counters, is handed to the adapter.
				              adapter=new VillageDitalListAdapter(VillageDitalActivity.this, date);
				              list.setAdapter(adapter);
						    }
						   
						   
					} else {
						 Toast.makeText(activity, "请求无数据", Toast.LENGTH_SHORT).show();
					}
				} else {

					// On a failed call the message is read from resInfo as it stood before, since
					// doInBackground did not replace it.
					Toast.makeText(activity, resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after either branch and after any caught exception, so lock is released and
				// the dialog closed even when filling the views fails.
				lock = false;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

		}

	}
}
