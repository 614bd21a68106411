/*
 * Lets the user narrow a village search by picking a city, then a county, then a town from locally
 * stored area codes in a chain of pop-up lists, and then opens the village list for the deepest
 * level chosen. initViews seeds every level from the cached user area codes and turns the user's
 * org type into level, which decides which header taps are refused. grade holds the current search
 * depth: each list choice raises it, and each allowed header tap first lowers it to that header's
 * level. The search button reads grade to choose which code and name pair to pass on. DataInit
 * fetches the area code list from the server and saves it locally when the response reports
 * success.
 */
package com.bribetor.jzfp.ui.query;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.village.VillageListActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class VillageInfoSerachActivity extends BaseActivity implements OnClickListener{
	private TextView searchView;
	private LinearLayout cityView;
	private LinearLayout countyView;
	private LinearLayout townView;
	private CityListAdapter cityAdapter;
	private TextView cityTextView,contyTextView,townTextView;
	public Map<String, Object> resInfo =new HashMap<String, Object>();
	/**
	 * The search button sends the city, county, town or village pair for grade 1 to 4, and the
	 * province for any other value.
	 */
	private int grade=0;//0省，1市，2县，3乡
	private String areaCodeCitySearch,areaNameCitySearch;//地区Code
	private String areaCodeCountySearch,areaNameCountySearch;//地区Code
	private String areaCodeTownSearch,areaNameTownSearch;//地区Code
	private String areaCodeVillegeSearch,areaNameVillegeSearch;//地区Code
	/**
	 * Parsed from Cache.USER_ORG_TYPE. The city header is refused at level 1 or above, the county
	 * header at 2 or above, and the town header at 3 or above, so only a level of 0 or below can
	 * change all three.
	 */
	private int level;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_village);
		initTopPanel(R.id.topPanel, "村信息查询", 0, 2);
		activity = this;
		initViews();
		
		
	}
	
	private void initViews() {
		searchView=(TextView)findViewById(R.id.bt_search);
		cityView=(LinearLayout)findViewById(R.id.ll_city);
		countyView=(LinearLayout)findViewById(R.id.ll_county);
		townView=(LinearLayout)findViewById(R.id.ll_town);
		cityTextView=(TextView)findViewById(R.id.tv_city);
		contyTextView=(TextView)findViewById(R.id.tv_county);
		townTextView=(TextView)findViewById(R.id.tv_town);
		/**
		 * 取得用户地区信息
		 */
		if (StringUtils.isBlank(Cache.USER_ORG_TYPE)) {
			// Runs only when the org type is blank, before the parseInt below, which would throw
			// NumberFormatException on a blank value.
			loadCache();
		}
		String cityName = new AreaCodeService(context)
				.getAreaNameByCode(Cache.USER_CITY_CODE);
		String countyName = new AreaCodeService(context)
				.getAreaNameByCode(Cache.USER_COUNTY_CODE);
		String townName = new AreaCodeService(context)
				.getAreaNameByCode(Cache.USER_TOWN_CODE);
		String villageName = new AreaCodeService(context)
				.getAreaNameByCode(Cache.USER_VILLAGE_CODE);
		// A blank name leaves the label with the text it was given in the layout.
		if (StringUtils.isNotBlank(cityName)) {
			cityTextView.setText(cityName);
		}
		if (StringUtils.isNotBlank(countyName)) {
			contyTextView.setText(countyName);
		}
		if (StringUtils.isNotBlank(townName)) {
			townTextView.setText(townName);
		}
		//根据用户权限设置可以默认选择数据
		level=Integer.parseInt(Cache.USER_ORG_TYPE);
		// grade starts equal to level for levels 1 to 4, and stays 0 otherwise. For example, level
		// 2 gives grade 2, so searching without touching anything sends the cached county code.
		if(level==1){

			grade=1;
		
		}else if(level==2){

			grade=2;
			
		}else if(level==3){

			grade=3;
			
		}else if(level==4){

			grade=4;
			
		}
		// Each pair starts from the user's cached codes, so a search works even if no dialog is
		// ever opened.
		areaCodeCitySearch=Cache.USER_CITY_CODE;
		areaNameCitySearch=cityName;
		areaCodeCountySearch=Cache.USER_COUNTY_CODE;
		areaNameCountySearch=countyName;
		areaCodeTownSearch=Cache.USER_TOWN_CODE;
		areaNameTownSearch=townName;
		areaCodeVillegeSearch=Cache.USER_VILLAGE_CODE;
		areaNameVillegeSearch=villageName;

		searchView.setOnClickListener(this);
		cityView.setOnClickListener(this);
		countyView.setOnClickListener(this);
		townView.setOnClickListener(this);
	}

	@Override
	 public void onResume() {
		super.onResume();
	}
	
	/**
	 * 展示地级市信息
	 */
	private void showCityDialAlert(){
		final List<AreaCode> list;
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCancelable(true);
	    dlg.setCanceledOnTouchOutside(true);	    
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		LayoutParams lParams = window.getAttributes();
		// The dialog is sized from the display, for example 1920 by 1080 gives 1152 by 864. show()
		// is called first so the dialog's window exists before its size and content are replaced.
		lParams.height = (int) (display.getHeight() * 0.6);
		lParams.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(lParams);
		window.setContentView(R.layout.villege_city_select);
		Button button = (Button) window.findViewById(R.id.closeBtn);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		list = new AreaCodeService(context).findCityList();
		cityAdapter = new CityListAdapter(context, list);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a city stores its pair, sets grade to 1 and opens the county list for
				// that city, which continues the chain.
				AreaCode areaCode=list.get(position);
				cityTextView.setText(areaCode.getAreaName());
				dlg.cancel();
				areaCodeCitySearch=areaCode.getAreaCode();
				areaNameCitySearch=areaCode.getAreaName();
				grade=1;
				showCountyDialAlert();
			}
			
		});

	}
	
	/**
	 * 展示县级市信息
	 */
private void showCountyDialAlert(){
	final List<AreaCode> list;
	final AlertDialog dlg = new AlertDialog.Builder(context).create();
	dlg.setCancelable(true);
    dlg.setCanceledOnTouchOutside(true);	    
	dlg.show();
	Window window = dlg.getWindow();
	WindowManager windowManager = getWindowManager();
	Display display = windowManager.getDefaultDisplay();
	LayoutParams lParams = window.getAttributes();
	lParams.height = (int) (display.getHeight() * 0.6);
	lParams.width = (int) (display.getWidth() * 0.8);
	window.setAttributes(lParams);
	window.setContentView(R.layout.villege_city_select);
	Button button = (Button) window.findViewById(R.id.closeBtn);
	button.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dlg.cancel();
		}
	});
	ListView cityListView = (ListView) window.findViewById(R.id.city_list);
	list = new AreaCodeService(context).findCountyList(areaCodeCitySearch);
	// With no counties, the dialog is cancelled and the lower labels are reset, but an adapter is
	// still attached to the empty list and grade keeps its value.
	if(list.size()<=0){
		dlg.cancel();
		contyTextView.setText("请选择");
		townTextView.setText("请选择");
	}
	cityAdapter = new CityListAdapter(context, list);
	cityListView.setAdapter(cityAdapter);
	cityListView.setOnItemClickListener(new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			AreaCode areaCode=list.get(position);
			contyTextView.setText(areaCode.getAreaName());
			dlg.cancel();
			areaCodeCountySearch=areaCode.getAreaCode();
			areaNameCountySearch=areaCode.getAreaName();
			grade=2;
			showTownDialAlert();
		}
		
	});

}

/**
 * 展示乡镇信息
 */
private void showTownDialAlert(){
	final List<AreaCode> list;
	final AlertDialog dlg = new AlertDialog.Builder(context).create();
	dlg.setCancelable(true);
    dlg.setCanceledOnTouchOutside(true);	    
	dlg.show();
	Window window = dlg.getWindow();
	WindowManager windowManager = getWindowManager();
	Display display = windowManager.getDefaultDisplay();
	LayoutParams lParams = window.getAttributes();
	lParams.height = (int) (display.getHeight() * 0.6);
	lParams.width = (int) (display.getWidth() * 0.8);
	window.setAttributes(lParams);
	window.setContentView(R.layout.villege_city_select);
	Button button = (Button) window.findViewById(R.id.closeBtn);
	button.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dlg.cancel();
		}
	});
	ListView cityListView = (ListView) window.findViewById(R.id.city_list);
	// The lookup uses whichever county code is current, either the cached one or the one just
	// picked.
	list = new AreaCodeService(context).findTownList(areaCodeCountySearch);
	if(list.size()<=0){
		dlg.cancel();
		townTextView.setText("请选择");
	}
	cityAdapter = new CityListAdapter(context, list);
	cityListView.setAdapter(cityAdapter);
	cityListView.setOnItemClickListener(new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			AreaCode areaCode=list.get(position);
			townTextView.setText(areaCode.getAreaName());
			areaCodeTownSearch=areaCode.getAreaCode();
			areaNameTownSearch=areaCode.getAreaName();
			// The town is the last step, so no further dialog follows.
			grade=3;
			dlg.cancel();
		}
		
	});

}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_search:
		{	
			Intent intent = new Intent(this.context, VillageListActivity.class);
			Bundle bundle = new Bundle();
			// Only the pair that matches grade is sent. For example, grade 3 sends the town pair
			// even though city and county codes are also held.
			if(grade==1){
				bundle.putString("area_code", areaCodeCitySearch);
				bundle.putString("area_name",areaNameCitySearch);
				
			}else if(grade==2){
				bundle.putString("area_code", areaCodeCountySearch);
				bundle.putString("area_name",areaNameCountySearch);
				
			}else if(grade==3){
				bundle.putString("area_code", areaCodeTownSearch);
				bundle.putString("area_name",areaNameTownSearch);
				
			}else if(grade==4){
				bundle.putString("area_code", areaCodeVillegeSearch);
				bundle.putString("area_name",areaNameVillegeSearch);
				
			}else{
				// Grade 0 or any unmatched value falls back to the cached province code with a
				// fixed province name.
				bundle.putString("area_code", Cache.USER_PROVINCE_CODE);
				bundle.putString("area_name","甘肃省");
			}
			
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
			break;
		case R.id.ll_city:
		{
			//判断用户权限
			
			if(level>=1){
				
				showToast("您不能修改该数据！");
				
			}else{
			
			// min lowers a deeper grade to 1 but keeps 0 at 0. If the dialog is closed without a
			// pick, grade stays lowered and search sends the previously held city pair.
			grade=Math.min(grade,1);
			showCityDialAlert();
			//置空乡县下面的数据
			contyTextView.setText("请选择");
			// The labels are reset as soon as the dialog appears, while it is still open, because
			// show() does not wait for a choice. Only the labels change; the county and town codes
			// stay held.
			townTextView.setText("请选择");
			
		}
	  }	
			break;
		case R.id.ll_county:
		{
			if(level>=2){
				
				showToast("您不能修改该数据！");
				
			}else{
			
			// The county header works the same way as the city header one level down: grade is
			// capped at 2 and only the town label is reset.
			grade=Math.min(grade,2);
			showCountyDialAlert();
			townTextView.setText("请选择");
			
		}
	  }	
			break;
		case R.id.ll_town:
		{
			if(level>=3){
				
				showToast("您不能修改该数据！");
				
			}else{
			
			// Capped at 3, so a user whose grade was 4 from a village-level org drops to a
			// town-level search.
			grade=Math.min(grade,3);
			showTownDialAlert();
			
		 }
		}	
			break;
		default:
			
		}
	}
	
	/**
	 * Writes into the activity's resInfo and progressDialog, so it must run while this activity is
	 * alive.
	 */
	class DataInit extends AsyncTask<String, Integer, String>{
		private VillageClient client;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The client is created on the UI thread before doInBackground uses it.
			client = new VillageClient();
			progressDialog = CustomProgressDialog.show(context, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// If the call throws, resInfo keeps its earlier contents, and onPostExecute then
				// inspects that map.
				resInfo = client.getAreaCode();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(progressDialog!=null)progressDialog.dismiss();
			// A resCode of "000" counts as success. data.areaList is then read as a list of maps
			// and handed to saveAreaCodes. Any other code shows resMsg in a toast.
			if ("000".equals(resInfo.get("resCode"))){
				List<Map> list = (List<Map>)((Map)resInfo.get("data")).get("areaList");
				new AreaCodeService(context).saveAreaCodes(list);
			}else{
				Toast.makeText(context, resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
			}
			
		}
	}

}
