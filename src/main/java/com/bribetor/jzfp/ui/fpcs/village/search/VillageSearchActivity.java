/*
 * Builds a search form where the user picks a city, county and town plus a relief measure, then
 * opens VillageSearchListActivity with one area code/name pair and the measure id. init presets
 * every area field from the logged-in user's cached codes and derives grade from the user's level;
 * getFpcsDictAsy then loads the measure list and preselects its first entry. Picking a city chains
 * into the county dialog and picking a county chains into the town dialog, each step writing its
 * code/name fields and raising grade. grade decides which pair onClick sends, while level decides
 * which selector rows the user may open at all.
 */
package com.bribetor.jzfp.ui.fpcs.village.search;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.adapter.VillageFpcsListAdapter;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 村级扶贫措施查询条件界面
 */
public class VillageSearchActivity extends BaseActivity implements OnClickListener {

	/**
	 * Code and name of the chosen city; seeded from the cache in init and overwritten by the city
	 * dialog.
	 */
	private String areaCodeCitySearch;// 选中的市
	private String areaNameCitySearch;// 选中的市

	private TextView searchView;// 查看按钮
	private TextView cityTextView;
	private TextView contyTextView;
	private TextView townTextView;
	private TextView fpcsTextView;// 扶贫措施
	private String fpcsCodeSearch;
	private String fpcsNameSearch;
	private LinearLayout cityView;
	private LinearLayout countyView;
	private LinearLayout townView;
	private LinearLayout fpcsView;

	private String areaCodeCountySearch;// 选中的区县
	private String areaNameCountySearch;// 选中的区县

	private String areaCodeTownSearch;// 选中的乡镇
	private String areaNameTownSearch;// 选中的乡镇

	private String areaCodeVillegeSearch;// 选中的村
	private String areaNameVillegeSearch;// 选中的村

	/**
	 * Response map from getFpcsDict, written on the background thread and read in onPostExecute;
	 * it stays an empty map if the call throws.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private CityListAdapter cityAdapter;
	private VillageFpcsListAdapter fpcsAdapter;
	/**
	 * Area level sent on search: 1 city, 2 county, 3 town, 4 village; 0 or any other value sends
	 * the province code instead.
	 */
	private int grade=0;
	
	/**
	 * Parsed from Cache.USER_ORG_TYPE in init; onClick blocks each selector row whose level number
	 * is at or below this value.
	 */
	private int level;//登陆用户的权限等级
	
	/**
	 * Rows keyed by PROJECT_NAME and PK_PROJECT_ID; onPostExecute replaces this reference with the
	 * response list rather than filling it.
	 */
	List<Map<String, String>> fpcsList=new ArrayList<Map<String, String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fpcs_village);
		activity = this;
		initTopPanel(R.id.topPanel, R.string.village_fpcs,
				0, 2);
		init();
		// Started after init because onPostExecute writes into fpcsTextView, which init binds.
		new getFpcsDictAsy().execute("");
	}

	public void init() {
		searchView = (TextView) findViewById(R.id.bt_search);
		cityView = (LinearLayout) findViewById(R.id.ll_city);
		countyView = (LinearLayout) findViewById(R.id.ll_county);
		townView = (LinearLayout) findViewById(R.id.ll_town);
		fpcsView = (LinearLayout) findViewById(R.id.ll_fpcs);

		cityTextView = (TextView) findViewById(R.id.tv_city);
		contyTextView = (TextView) findViewById(R.id.tv_county);
		townTextView = (TextView) findViewById(R.id.tv_town);
		fpcsTextView = (TextView) findViewById(R.id.tv_fpcs);
		
		// Cache.USER_ORG_TYPE must hold an integer after this point, since parseInt below throws
		// on a blank or non-numeric value.
		if (StringUtils.isBlank(Cache.USER_ORG_TYPE)) {
			loadCache();
		}
		
		// A blank name leaves the TextView with its layout text; the village name is only kept for
		// the search, not shown.
		String cityName=new AreaCodeService(getApplicationContext()).getAreaNameByCode(Cache.USER_CITY_CODE);
		String countyName=new AreaCodeService(getApplicationContext()).getAreaNameByCode(Cache.USER_COUNTY_CODE);
		String townName=new AreaCodeService(getApplicationContext()).getAreaNameByCode(Cache.USER_TOWN_CODE);
		String villageName=new AreaCodeService(getApplicationContext()).getAreaNameByCode(Cache.USER_VILLAGE_CODE);
		if (StringUtils.isNotBlank(cityName)) {
			cityTextView.setText(cityName);
		}
		if (StringUtils.isNotBlank(countyName)) {
			contyTextView.setText(countyName);
		}
		if (StringUtils.isNotBlank(townName)) {
			townTextView.setText(townName);
		}
		// Levels 1 to 4 give the same grade; any other value keeps grade 0. Example: level 2 gives
		// grade 2, so an untouched form searches with the cached county code.
		level=Integer.parseInt(Cache.USER_ORG_TYPE);
		if(level==1){
			grade=1;
		}else if(level==2){
			grade=2;
		}else if(level==3){
			grade=3;
		}else if(level==4){
			grade=4;
		}
		// Presetting these lets the search button work without the user opening any dialog.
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
		fpcsView.setOnClickListener(this);
	}

	/**
	 * 市
	 */
	@SuppressWarnings("deprecation")
	private void showCityDialAlert() {

		// The dialog is shown first and then given its custom layout through its window; width and
		// height come from the default display.
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();

		Window window = dlg.getWindow();
		WindowManager wm = activity.getWindowManager();
		Display display = wm.getDefaultDisplay();

		// set dialog view size
		Window WindowDlg = dlg.getWindow();
		android.view.WindowManager.LayoutParams lParams = WindowDlg
				.getAttributes();

		// 60% of height and 80% of width; for a 1080x1920 display the dialog becomes 864 wide and
		// 1152 high.
		lParams.height = (int) (display.getHeight() * 0.6);
		lParams.width = (int) (display.getWidth() * 0.8);
		WindowDlg.setAttributes(lParams);

		window.setContentView(R.layout.villege_city_select);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		// Final so the click handler indexes the same list the adapter displays.
		final List<AreaCode> list = new AreaCodeService(activity)
				.findCityList();

		cityAdapter = new CityListAdapter(activity, list);
		cityListView.setAdapter(cityAdapter);

		cityListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Picking a city sets grade 1 and at once opens the county dialog filtered by the
				// new city code.
				AreaCode areaCode = list.get(position);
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
	 * 获得区县
	 */
	private void showCountyDialAlert() {

		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();

		Window window = dlg.getWindow();
		WindowManager wm = activity.getWindowManager();
		Display display = wm.getDefaultDisplay();

		// set dialog view size
		Window WindowDlg = dlg.getWindow();
		android.view.WindowManager.LayoutParams lParams = WindowDlg
				.getAttributes();

		lParams.height = (int) (display.getHeight() * 0.6);
		lParams.width = (int) (display.getWidth() * 0.8);
		WindowDlg.setAttributes(lParams);

		window.setContentView(R.layout.villege_city_select);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		// Filtered by areaCodeCitySearch, so the city must already be set, either from the cache
		// or the city dialog.
		final List<AreaCode> list = new AreaCodeService(activity)
				.findCountyList(areaCodeCitySearch);
		// No counties closes the dialog and resets both lower labels to the placeholder; grade
		// stays as the caller set it.
		if (list.size() <= 0) {
			dlg.cancel();
			contyTextView.setText("请选择");
			townTextView.setText("请选择");
		}

		cityAdapter = new CityListAdapter(activity, list);
		cityListView.setAdapter(cityAdapter);

		cityListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AreaCode areaCode = list.get(position);
				contyTextView.setText(areaCode.getAreaName());
				dlg.cancel();
				areaCodeCountySearch=areaCode.getAreaCode();
				areaNameCountySearch=areaCode.getAreaName();
				// Grade rises to 2 before the town dialog opens, so cancelling that dialog still
				// searches by county.
				grade=2;
				showTownDialAlert();
			}
		});
	}

	/**
	 * 获得乡镇
	 */
	private void showTownDialAlert() {

		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();

		Window window = dlg.getWindow();
		WindowManager wm = activity.getWindowManager();
		Display display = wm.getDefaultDisplay();

		// set dialog view size
		Window WindowDlg = dlg.getWindow();
		android.view.WindowManager.LayoutParams lParams = WindowDlg
				.getAttributes();

		lParams.height = (int) (display.getHeight() * 0.6);
		lParams.width = (int) (display.getWidth() * 0.8);
		WindowDlg.setAttributes(lParams);

		window.setContentView(R.layout.villege_city_select);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		// Filtered by areaCodeCountySearch from the cache or the county dialog.
		final List<AreaCode> list = new AreaCodeService(activity)
				.findTownList(areaCodeCountySearch);
		if (list.size() <= 0) {
			dlg.cancel();
			townTextView.setText("请选择");
		}
		cityAdapter = new CityListAdapter(activity, list);
		cityListView.setAdapter(cityAdapter);

		cityListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AreaCode areaCode = list.get(position);
				townTextView.setText(areaCode.getAreaName());
				areaCodeTownSearch=areaCode.getAreaCode();
				areaNameTownSearch=areaCode.getAreaName();
				// Town is the deepest level this screen can choose; grade 4 only comes from a
				// level-4 user in init.
				grade=3;
				dlg.cancel();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void showFPCSDialAlert() {

		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();

		Window window = dlg.getWindow();
		WindowManager wm = activity.getWindowManager();
		Display display = wm.getDefaultDisplay();

		// set dialog view size
		Window WindowDlg = dlg.getWindow();
		android.view.WindowManager.LayoutParams lParams = WindowDlg
				.getAttributes();

		lParams.height = (int) (display.getHeight() * 0.6);
		lParams.width = (int) (display.getWidth() * 0.8);
		WindowDlg.setAttributes(lParams);

		window.setContentView(R.layout.villege_city_select);
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		// This list only feeds the emptiness check; the adapter and click handler both use
		// fpcsList, so clicked positions match the rows shown.
		final List<AreaCode> list = getFpcs();
		if (list.size() <= 0) {
			dlg.cancel();
			fpcsTextView.setText("请选择");
		}
		
		fpcsAdapter=new VillageFpcsListAdapter(activity, fpcsList);
		cityListView.setAdapter(fpcsAdapter);

		cityListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Stores both id and name; only fpcsCodeSearch is sent when searching.
				Map<String, String> map=fpcsList.get(position);
				fpcsTextView.setText(map.get("PROJECT_NAME"));
				fpcsCodeSearch=map.get("PK_PROJECT_ID");
				fpcsNameSearch=map.get("PROJECT_NAME");
				dlg.cancel();
			}
		});
	}

	/**
	 * Builds three fixed entries with codes 001 to 003 on each call.
	 */
	private List<AreaCode> getFpcs() {
		List<AreaCode> list = new ArrayList<AreaCode>();
		AreaCode ac1 = new AreaCode();
		ac1.setAreaName("措施1");
		ac1.setAreaCode("001");
		list.add(ac1);
		AreaCode ac2 = new AreaCode();
		ac2.setAreaName("措施2");
		ac2.setAreaCode("002");
		list.add(ac2);
		AreaCode ac3 = new AreaCode();
		ac3.setAreaName("措施3");
		ac3.setAreaCode("003");
		list.add(ac3);
		return list;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_search:
			Intent intent = new Intent(activity, VillageSearchListActivity.class);
			Bundle bundle = new Bundle();
			// Only the pair matching grade is sent. Example: choosing a city then a county leaves
			// grade 2, so area_code is the county code.
			if (grade==1) {
				bundle.putString("area_code", areaCodeCitySearch);
				bundle.putString("area_name", areaNameCitySearch);
			} else if (grade==2) {
				bundle.putString("area_code", areaCodeCountySearch);
				bundle.putString("area_name", areaNameCountySearch);
			} else if (grade==3) {
				bundle.putString("area_code", areaCodeTownSearch);
				bundle.putString("area_name", areaNameTownSearch);
			} else if (grade==4) {
				bundle.putString("area_code", areaCodeVillegeSearch);
				bundle.putString("area_name", areaNameVillegeSearch);
			} else{
				// Fallback when grade is 0, using the cached province code with a fixed province
				// name.
				bundle.putString("area_code", Cache.USER_PROVINCE_CODE);
				bundle.putString("area_name", "甘肃省");
			}
			intent.putExtras(bundle);
			// Null when the dictionary load failed or returned no rows and the user picked
			// nothing.
			intent.putExtra("fpcs_id", fpcsCodeSearch);
			activity.startActivity(intent);
			break;
		case R.id.ll_city:
			// Only users with level 0 or below may change the city; level 1 may still change
			// county and town, level 2 only town, level 3 and up none.
			if (level>=1) {
				showToast("您不能修改该数据！");
				return;
			} 
			// Dialogs do not block, so these label resets run right after the dialog opens, before
			// the user picks anything.
			grade=1;
			showCityDialAlert();
			contyTextView.setText("请选择");
			townTextView.setText("请选择");
			break;
		case R.id.ll_county:
			if (level>=2) {
				showToast("您不能修改该数据！");
				return;
			} 
			grade=2;
			showCountyDialAlert();
			townTextView.setText("请选择");
			break;
		case R.id.ll_town:
			if (level >= 3) {
				showToast("您不能修改该数据！");
				return;
			} 
			grade=3;
			showTownDialAlert();
			break;
		case R.id.ll_fpcs:
			showFPCSDialAlert();
			break;
		}
	}

	
	/**
	 * Shows a progress dialog, fetches the measure dictionary off the main thread, then fills
	 * fpcsList and the preselected measure on the main thread.
	 */
	class getFpcsDictAsy  extends AsyncTask<String, Integer, Boolean>{
		private VillageClient client;
		String msg="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			client=new VillageClient();
			progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result=false;
			try{
				resInfo=client.getFpcsDict("1");
				result=true;
			}catch(Exception e){
				e.printStackTrace();
				msg="获取扶贫措施数据失败，请检查网络连接！";
				result=false;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try{
				if(result){
					// Empties the old list object before the reference may be replaced below.
					if(fpcsList!=null&&fpcsList.size()>0){
						fpcsList.clear();
					}
					// Only resCode "000" counts as success; any other code leaves the list empty
					// without a toast.
					if(resInfo!=null&&"000".equals(resInfo.get("resCode"))){
						fpcsList=(List<Map<String, String>>) resInfo.get("data");
						if(fpcsList!=null&&fpcsList.size()>0){
							// The first row becomes the default, so a search carries a measure id
							// without opening the measure dialog.
							fpcsTextView.setText(fpcsList.get(0).get("PROJECT_NAME"));
							fpcsCodeSearch=fpcsList.get(0).get("PK_PROJECT_ID");
							fpcsNameSearch=fpcsList.get(0).get("PROJECT_NAME");
							// Mirrors the rows into the shared Cache.countyCSList, replacing
							// whatever it held.
							Cache.countyCSList.clear();
							for(Map<String, String> map1:fpcsList){
								Cache.countyCSList.add((Map) map1);
							}
						}
					}
				}else{
					// resInfo still holds its earlier value here, an empty map on first load, so
					// the generic message is the usual result.
					if(resInfo.get("resMsg")!=null){
						msg=(String) resInfo.get("resMsg");
					}else{
						msg="获取扶贫措施数据失败!";
					}
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// Dismissed in finally so an exception while updating views still closes the
				// dialog.
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
			}
		}
	}
}
