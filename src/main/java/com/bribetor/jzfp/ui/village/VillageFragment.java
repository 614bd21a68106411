/*
 * Lets the user narrow a search area by picking a city, then a county, then a town in a chain of
 * list dialogs, and then opens VillageListActivity for the chosen area. onCreateView fills the
 * selection from the logged-in user's cached area codes and org type. level decides which tiers
 * the user may not change, and grade records which tier's code and name the search button sends.
 * Choosing a city opens the county dialog for it, and choosing a county opens the town dialog.
 * Each choice writes its code and name into the matching search fields, which onClick packs into
 * the Intent extras "area_code" and "area_name".
 */
package com.bribetor.jzfp.ui.village;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 村庄查询：按市、县、乡镇选择区域
 */
public class VillageFragment extends BaseFragment implements
		View.OnClickListener {
	private TextView searchView; 
	private LinearLayout cityView; 
	private LinearLayout countyView; 
	private LinearLayout townView; 
	private TextView cityTextView;
	private TextView contyTextView;
	private TextView townTextView;
	private CityListAdapter cityAdapter;
	
	/**
	 * Tier whose code/name pair the search button sends: 1 city, 2 county, 3 town, 4 village; any
	 * other value, including the initial 0, sends the province code.
	 */
	private int grade=0;
	/**
	 * The user's org type; tier n (1 city, 2 county, 3 town) is locked when level >= n, so a
	 * county user (level 2) may only reopen the town row.
	 */
	private int level;
	/**
	 * Code/name pairs per tier, first copied from Cache in onCreateView and then replaced by
	 * dialog choices; onClick sends exactly one pair, picked by grade.
	 */
	private String areaCodeCitySearch ; // 市
	private String areaNameCitySearch ; // 市
	private String areaCodeCountySearch; //县
	private String areaNameCountySearch; //县
	private String areaCodeTownSearch; //乡镇
	private String areaNameTownSearch; //乡镇
	private String areaCodeVillegeSearch ; // 村庄
	private String areaNameVillegeSearch ; // 村庄
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		contentView = inflater.inflate(R.layout.fragment_village, container,
				false);
		searchView = (TextView) contentView.findViewById(R.id.bt_search);
		cityView = (LinearLayout) contentView.findViewById(R.id.ll_city);
		countyView = (LinearLayout) contentView.findViewById(R.id.ll_county);
		townView = (LinearLayout) contentView.findViewById(R.id.ll_town);
		cityTextView = (TextView) contentView.findViewById(R.id.tv_city);
		contyTextView = (TextView) contentView.findViewById(R.id.tv_county);
		townTextView = (TextView) contentView.findViewById(R.id.tv_town);
		
		
		// Cached login data is reloaded only when the org type is blank, because the name lookups
		// and parseInt below read Cache fields.
		if (StringUtils.isBlank(Cache.USER_ORG_TYPE)) {
			// 从本地数据库加载缓存登录信息
			loadCache();
		}
		// Each cached code is turned into a display name from the local area table; a blank name
		// leaves the layout's own text in the label.
		String cityName = new AreaCodeService(getActivity()).getAreaNameByCode(Cache.USER_CITY_CODE);
		String countyName = new AreaCodeService(getActivity()).getAreaNameByCode(Cache.USER_COUNTY_CODE);
		String townName = new AreaCodeService(getActivity()).getAreaNameByCode(Cache.USER_TOWN_CODE);
		String villageName = new AreaCodeService(getActivity()).getAreaNameByCode(Cache.USER_VILLAGE_CODE);
		if(StringUtils.isNotBlank(cityName)){
			cityTextView.setText(cityName);
		}
		if(StringUtils.isNotBlank(countyName)){
			contyTextView.setText(countyName);
		}
		if(StringUtils.isNotBlank(townName)){
			townTextView.setText(townName);
		}
		// For org types 1 to 4 the search starts at the user's own tier, e.g. a town user (3)
		// sends Cache.USER_TOWN_CODE until they pick something else; other values leave grade at
		// 0.
		level = Integer.parseInt(Cache.USER_ORG_TYPE);
		if(level==1){
			grade = 1;
		}else if(level==2){
			grade = 2;
		}else if(level==3){
			grade = 3;
		}else if(level==4){
			grade = 4;
		}
		// All four pairs are filled, so a tier the user never touches still carries the cached
		// code when grade points at it.
		areaCodeCitySearch = Cache.USER_CITY_CODE ;
		areaNameCitySearch = cityName;
		areaCodeCountySearch = Cache.USER_COUNTY_CODE;
		areaNameCountySearch = countyName;
		areaCodeTownSearch = Cache.USER_TOWN_CODE;
		areaNameTownSearch = townName;
		areaCodeVillegeSearch = Cache.USER_VILLAGE_CODE;
		areaNameVillegeSearch = villageName;
		searchView.setOnClickListener(this);
		cityView.setOnClickListener(this);
		countyView.setOnClickListener(this);
		townView.setOnClickListener(this);
		
		initView();
		
		return contentView;
	}

	@Override
	public void afterSetContentView() {
		initTopPanel(R.id.topPanel, R.string.fourth_text, 1, 1);
	} 

	@Override
	public void onResume() { 
		super.onResume();
	}
	private void initView(){
	}
	/**
	 * Downloads the area code list and stores it through AreaCodeService, the local table that the
	 * city, county and town dialogs read. The result travels through the shared resInfo field
	 * rather than the String return value.
	 */
	class DataInit extends AsyncTask<String, Integer, String> { 
		private VillageClient client;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			client = new VillageClient();
			progressDialog = CustomProgressDialog.show(getActivity(), "",
					"数据加载中,请稍候...", true);
		}
		@Override
		protected String doInBackground(final String... args) { 
			try {
				resInfo = client.getAreaCode();
				
			} catch (Exception e) { 
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) { 
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
			// "000" marks success; the rows under data.areaList are then saved, otherwise the
			// server's resMsg is shown as a toast.
			if ("000".equals(resInfo.get("resCode"))) {
				List<Map> list =   (List<Map>) ((Map) resInfo.get("data")).get("areaList");
				new AreaCodeService(getActivity()).saveAreaCodes(list);
			}else{ 
				Toast.makeText(
						getActivity(),
						resInfo.get("resMsg").toString(),
						Toast.LENGTH_SHORT).show();
			}  
		}
	}

	/**
	 * Opens a cancelable city picker. show() comes before the window is sized and given its
	 * content, because AlertDialog installs its own layout when first shown and would replace
	 * content set earlier.
	 */
	private void showCityDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		
		// Sizes are in pixels of the default display, e.g. a 1920x1080 screen gives a dialog 1152
		// high and 864 wide.
		lParams.height = (int) (display.getHeight() * 0.6); // 高度设置为屏幕的60%
		lParams.width = (int) (display.getWidth() * 0.8);
		
		window.setAttributes(lParams);

		window.setContentView(R.layout.villege_city_select);
		
		Button colseBtn = (Button) window.findViewById(R.id.closeBtn);
		colseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				dlg.cancel();
			}
		});
		final ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		// Cities come from the local area table, so the list is empty until area codes have been
		// saved there.
		final List<AreaCode> list = new AreaCodeService(getActivity()).findCityList();
		cityAdapter =  new CityListAdapter(getActivity(), list);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// position indexes the same list the adapter shows, so the tapped row's
					// AreaCode is read directly.
					AreaCode areaCode = list.get(position);
					cityTextView.setText(areaCode.getAreaName());
					dlg.cancel(); 
					areaCodeCitySearch = areaCode.getAreaCode();
					areaNameCitySearch = areaCode.getAreaName();
					// Picking a city sets the city pair and grade 1, then opens the county dialog
					// for that city straight away.
					grade =1;
					showCountyDialAlert();
			}
		});
	}
	/**
	 * Same dialog as the city picker, listing only counties under areaCodeCitySearch.
	 */
	private void showCountyDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();

		lParams.height = (int) (display.getHeight() * 0.6); // 高度设置为屏幕的60%
		lParams.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(lParams); 
		window.setContentView(R.layout.villege_city_select);
		Button colseBtn = (Button) window.findViewById(R.id.closeBtn);
		colseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				dlg.cancel();
			}
		});
		final ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		final List<AreaCode> list = new AreaCodeService(getActivity()).findCountyList(areaCodeCitySearch);
		// With no counties the dialog closes and the lower labels reset to the prompt; grade keeps
		// whatever value the caller left.
		if(list.size() <= 0){
			dlg.cancel(); 
			contyTextView.setText("请选择");
			townTextView.setText("请选择");
		}
		cityAdapter =  new CityListAdapter(getActivity(), list);
		cityListView.setAdapter(cityAdapter); 
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					AreaCode areaCode = list.get(position);
					contyTextView.setText(areaCode.getAreaName());
					dlg.cancel();  
					areaCodeCountySearch = areaCode.getAreaCode();
					areaNameCountySearch = areaCode.getAreaName();
					// Choosing a county moves the search to the county pair and chains on to the
					// town dialog for it.
					grade = 2;
					showTownDialAlert();
			}
		});
	}

	/**
	 * Last tier of the chain: lists towns under areaCodeCountySearch and, once one is chosen,
	 * opens no further dialog.
	 */
	private void showTownDialAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();

		lParams.height = (int) (display.getHeight() * 0.6); // 高度设置为屏幕的60%
		lParams.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(lParams);
		window.setContentView(R.layout.villege_city_select);
		Button colseBtn = (Button) window.findViewById(R.id.closeBtn);
		colseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				dlg.cancel();
			}
		});
		final ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		final List<AreaCode> list = new AreaCodeService(getActivity()).findTownList(areaCodeCountySearch);
		// No towns under the county: the dialog closes and the town label shows the prompt again.
		if(list.size() <= 0){
			dlg.cancel(); 
			townTextView.setText("请选择");
		}
		cityAdapter =  new CityListAdapter(getActivity(), list);
		cityListView.setAdapter(cityAdapter); 
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					AreaCode areaCode = list.get(position);
					townTextView.setText(areaCode.getAreaName());
					areaCodeTownSearch = areaCode.getAreaCode();
					areaNameTownSearch = areaCode.getAreaName();
					// grade 3 makes the search send the chosen town's code.
					grade = 3;
					dlg.cancel(); 
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_search:
			Intent intent = new Intent(getActivity(),VillageListActivity.class);
			Bundle bundle = new Bundle();
			// Picks the pair by grade, e.g. grade 2 after choosing a county sends
			// areaCodeCountySearch and its name.
			if(grade==1){ 
				bundle.putString("area_code", areaCodeCitySearch);
				bundle.putString("area_name", areaNameCitySearch);
			}else if(grade==2){
				bundle.putString("area_code", areaCodeCountySearch);
				bundle.putString("area_name", areaNameCountySearch);
			}else if(grade==3){
				bundle.putString("area_code", areaCodeTownSearch);
				bundle.putString("area_name", areaNameTownSearch);
			}else if(grade==4){
				bundle.putString("area_code", areaCodeVillegeSearch);
				bundle.putString("area_name", areaNameVillegeSearch);
			}else{
				// grade outside 1 to 4 falls back to the cached province code with a fixed
				// province name.
				bundle.putString("area_code", Cache.USER_PROVINCE_CODE);
				bundle.putString("area_name", "甘肃省");
			}
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
			break;
		case R.id.ll_city:
			// Locked tiers show a toast and return before grade or any label changes.
			if(level>=1){
				showToast("您不能修改该数据！");
				return;
			}else{
				// grade is set before the dialog opens, so cancelling it still searches this
				// tier's current pair.
				grade = 1;
			}
			showCityDialAlert();
			// Lower labels reset to the prompt, while their code/name fields keep old values until
			// a later dialog replaces them.
			contyTextView.setText("请选择");
			townTextView.setText("请选择");
			break;
		case R.id.ll_county:
			if(level>=2){
				showToast("您不能修改该数据！");
				return;
			} else{
				grade = 2;
			}
			showCountyDialAlert();
			townTextView.setText("请选择");
			break;
		case R.id.ll_town:
			if(level>=3){
				showToast("您不能修改该数据！");
				return;
			}else{
				grade = 3;
			}
			showTownDialAlert();
			break; 
		default:
			break;
		}
		
	}
}
