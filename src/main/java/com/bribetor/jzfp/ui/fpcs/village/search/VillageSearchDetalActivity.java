/*
 * Shows the detail page for one area named by the area_code extra, with header texts taken
 * straight from the starting intent's area_name, area_people and area_value extras. GetVillage
 * fetches the area's data through VillageClient; on resCode "000" it reads the village list under
 * data, copies the basicValue of the B2a, B2b and B2c entries into the three counter views, and
 * gives the whole list to the adapter. lock is true from onPreExecute until onPostExecute's
 * finally block, and the progress dialog lives for the same span.
 */
package com.bribetor.jzfp.ui.fpcs.village.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.VillageDitalListAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VillageSearchDetalActivity extends BaseActivity{
private Intent intent1;
private Bundle bundle;
private String areaCode;
private TextView VDPNumber2;//精准扶贫项目数量
private TextView VDPNumber3;//扶贫车间数量
private TextView VDPNumber4;//收效
/**
 * Set in onPreExecute and cleared in onPostExecute's finally, so it is true only while a request
 * is in flight.
 */
private boolean lock;//互斥锁
private ListView list;
private VillageDitalListAdapter adapter;
private Map<String,Object> resInfo= new HashMap<String,Object>();
private VillageClient client=null;
/**
 * Response rows, each a map read by its DictValue and basicValue keys.
 */
private List<Map> date=new ArrayList<Map>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fpcs_village_detal);
		initTopPanel(R.id.topPanel,R.string.village_dital,0,2);
		intent1 = getIntent();
		bundle = intent1.getExtras();
		// The starting intent must carry extras, as getExtras returns null otherwise and getString
		// here would throw.
		areaCode=bundle.getString("area_code");
		initView();
	}

	public void initView() {
		TextView VillageDitalName = (TextView) findViewById(R.id.village_dital_name);
		TextView VillageDitalPrincipal = (TextView) findViewById(R.id.village_dital_principal);
		TextView VillageDitalproperty1 = (TextView) findViewById(R.id.village_dital_property1);
		TextView villageFpcsTV = (TextView) findViewById(R.id.fpcs_tv);
		villageFpcsTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				
			}
		});
		VDPNumber2 = (TextView) findViewById(R.id.village_dital_property2_number);
		VDPNumber3 = (TextView) findViewById(R.id.village_dital_property3_number);
		VDPNumber4 = (TextView) findViewById(R.id.village_dital_property4_number);
		list = (ListView) findViewById(R.id.village_dital_list);
		
		VillageDitalName.setText(bundle.getString("area_name"));
		VillageDitalPrincipal.setText(bundle.getString("area_people"));
		VillageDitalproperty1.setText(bundle.getString("area_value"));
		new GetVillage().execute("");
	}

	class GetVillage extends AsyncTask<String, Integer, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes any progress dialog still open so only one is shown at a time.
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
			lock=true;
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			client=new VillageClient();
			Boolean b;
			try {
				resInfo=client.getVillageDital(areaCode);
				b=true;
			} catch (Exception e) {
				e.printStackTrace();
				b=false;
			}
			return b;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if(result){
					if("000".equals(resInfo.get("resCode"))){
						Map map=(Map) resInfo.get("data");
						// Returning here still runs the finally block, so lock is cleared and the
						// dialog dismissed.
						if(map==null){
							Toast.makeText(activity, "请求无数据", Toast.LENGTH_SHORT).show();
							return;
						}
						date=(List)map.get("village");
						// Example: a row with DictValue "B2b" and basicValue 5 puts the converted
						// text of 5 into VDPNumber3; rows with other keys only appear in the list.
						for(int i=0;i<date.size();i++){
							Map maps=date.get(i);
							if("B2a".equals(maps.get("DictValue"))){
								VDPNumber2
								.setText(StringHelper
										.convertToString(maps
												.get("basicValue")));
							}else if("B2b".equals(maps.get("DictValue"))){
								VDPNumber3
								.setText(StringHelper
										.convertToString(maps
												.get("basicValue")));
							}else if("B2c".equals(maps.get("DictValue"))){
								VDPNumber4
								.setText(StringHelper
										.convertToString(maps
												.get("basicValue")));
							}
						}
						// The adapter receives every row, including the three already shown as
						// counters.
						adapter=new VillageDitalListAdapter(VillageSearchDetalActivity.this, date);
						list.setAdapter(adapter);
					}else{
						Toast.makeText(activity, "请求无数据", Toast.LENGTH_SHORT).show();
					}
				}else{
					// resInfo here is the value from before the failed call. If it has no resMsg,
					// the generic no-data message is shown instead.
					Object resMsg=resInfo.get("resMsg");
					Toast.makeText(activity, resMsg!=null?resMsg.toString():"请求无数据", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				lock=false;
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
			}
		}
	}

}
