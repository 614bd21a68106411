/*
 * Shows a dashboard of area counts: it first draws a JSON map passed in the host activity's
 * "main_data" intent extra, then lets the user narrow the data by year, city, county and village
 * and reloads it from the server. The four area TextViews each keep a display name as text and a
 * selected code as tag, and these tags are the only record of the current filter. One hidden
 * Spinner is reused as the picker for all four levels: a tap rebuilds its list, opens it, and a
 * new choice starts GetDataAys. GetDataAys captures the tags on the UI thread, fetches through
 * SysClient in the background and passes the "data" map of the reply to updateLayout.
 */
package com.bribetor.jzfp.ui.index;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.ui.video.VideoPlayActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.TimeHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexFragment extends BaseFragment {
    private ViewGroup container;
    private String dataMapStr;
    private LayoutInflater inflater;

    private RelativeLayout videoRl;

	private RelativeLayout toolYearRL;
	private RelativeLayout toolCityRL;
	private RelativeLayout toolCountyRL;
	private RelativeLayout toolVillageRL;
	private Spinner dataSelSP;
	private TextView yearTV;
	private TextView cityTV;
	private TextView countyTV;
	private TextView villageTV;
	private LinearLayout poolInfoLL;

	
	private TextView rateNumTV;
	private TextView poolVallageNumTV;
	private TextView poolHouseholdNumTV;
	private TextView planNumTV;
	private TextView endPoolNumTV;
	
	/**
	 * Shared candidate list for whichever picker was opened last; the city, county and village
	 * handlers replace it with the list the database service returns.
	 */
	private List<AreaCode> areaCodeSelList = new ArrayList<AreaCode>();
	private CityListAdapter cityListAdapter;

	private SysClient sysClient;
	
	/**
	 * Last "data" map taken from a successful server reply.
	 */
	private Map<String,Object> mapData = new HashMap<String,Object>();
	/**
	 * Filter values copied from the TextView tags in onPreExecute, so doInBackground never has to
	 * read views off the UI thread.
	 */
	private String yearVal;
	private String cityVal;
	private String countyVal;
	private String villageVal;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(R.layout.fragment_index, container, false);

        this.inflater = inflater;
        this.container = container;
        
        // The initial dashboard comes from the launching activity rather than from a request, so
        // no network call runs on first display.
        dataMapStr = getActivity().getIntent().getStringExtra("main_data");
        
        // initFragment must run before updateLayout, because updateLayout writes into the views
        // that initFragment looks up.
        initFragment();
        initLayout();
        updateLayout(JSONUtil.readJsonMapObject(dataMapStr));
        return contentView;
    }
    
    /**
     * Builds one summary card and appends it to poolInfoLL. Flag "0" uses the layout with plan and
     * actual figures; any other flag uses the layout with county, village and household figures.
     * Flags "1" to "4" choose the icon, title and colour, and an unmatched flag keeps the layout's
     * defaults. The last two arguments are only shown for flag "0".
     */
    private void addViewWithPool(String flag,String poolCityNum,String poolVillageNum,String poolHouseHoldNum,String poolPlanNum,String poolTrueNum){

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Top margin scales with screen width; for example, a width of 1080 from getEqumentWidth
		// gives 1080/36 = 30 pixels between cards.
		lp.setMargins(0, getEqumentWidth(getActivity())/36, 0, 0);
		
		if(flag != null && flag.trim().equals("0")){
			
			View view1 = inflater.inflate(R.layout.main_item_pooled_bg, container, false);

			ImageView iconIV = (ImageView) view1.findViewById(R.id.icon_iv);
			TextView titleTV = (TextView) view1.findViewById(R.id.title_tv);
			TextView villageNumTV = (TextView) view1.findViewById(R.id.village_num_tv);
			TextView planNumTV = (TextView) view1.findViewById(R.id.plan_num_tv);
			TextView trueNumTV = (TextView) view1.findViewById(R.id.true_num_tv);
			
			iconIV.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_pooled));
			titleTV.setText("已脱贫");
			titleTV.setTextColor(getResources().getColor(R.color.font_size_green));
			villageNumTV.setText(poolVillageNum);
			planNumTV.setText("计划数：" + poolPlanNum);
			trueNumTV.setText("实际数：" + poolTrueNum);

			view1.setLayoutParams(lp);
			poolInfoLL.addView(view1);
		}else{
			
			View view2 = inflater.inflate(R.layout.main_item_bg, container, false);
			
			ImageView iconIV = (ImageView) view2.findViewById(R.id.icon_iv);
			TextView titleTV = (TextView) view2.findViewById(R.id.title_tv);
			TextView countyNumTV = (TextView) view2.findViewById(R.id.county_num_tv);
			TextView villageNumTV = (TextView) view2.findViewById(R.id.village_num_tv);
			TextView householdTextView = (TextView) view2.findViewById(R.id.household_num_tv);
			
			if(flag != null && flag.trim().equals("1")){
				
				iconIV.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_pool_plan));
				titleTV.setText("预脱贫");
				titleTV.setTextColor(getResources().getColor(R.color.font_size_blue));
				
			}else if(flag != null && flag.trim().equals("2")){
				
				iconIV.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_pooled));
				titleTV.setText("已脱贫");
				titleTV.setTextColor(getResources().getColor(R.color.font_size_green));
				
			}else if(flag != null && flag.trim().equals("3")){
				
				iconIV.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_pool));
				titleTV.setText("贫困户");
				titleTV.setTextColor(getResources().getColor(R.color.font_size_red));
				
			}else if(flag != null && flag.trim().equals("4")){
				
				iconIV.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_pooling));
				titleTV.setText("返贫户");
				titleTV.setTextColor(getResources().getColor(R.color.font_size_orange));
			}
			
			// For flags "2" and "4", updateLayout passes an empty string here, so the county
			// figure is blank on those cards.
			countyNumTV.setText(poolCityNum);
			villageNumTV.setText(poolVillageNum);
			householdTextView.setText(poolHouseHoldNum);
			view2.setLayoutParams(lp);
			poolInfoLL.addView(view2);
		}
	
	}

    @Override
    public void afterSetContentView() {
        initTopPanel(R.id.topPanel, R.string.first_text, 1, 1);
    }

	private void initFragment() {
		// Refills the static Cache user fields when no user id is held, before any of them is read
		// further down.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
        videoRl = (RelativeLayout) findViewById(R.id.video_rl);
        videoRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the training video player with a fixed video address, title and
				// description.
				Intent intent = new Intent(getActivity(),VideoPlayActivity.class);
				intent.putExtra("news_url","http://203.0.113.10/jzfp/jgsj.mp4");
				intent.putExtra("title","培训视频");
				intent.putExtra("vedio_content","精准扶贫手机客户端主要是用于随时随地的查看扶贫情况，并为基层扶贫工作专员起到快速录入，快速跟踪的高效工作，提供方便。");
				intent.putExtra("vedio_title","精准扶贫培训视频");
				startActivity(intent);
			}
		});

       	toolYearRL = (RelativeLayout) findViewById(R.id.tool_year_rl);
       	toolCityRL = (RelativeLayout) findViewById(R.id.tool_city_rl);
       	toolCountyRL = (RelativeLayout) findViewById(R.id.tool_county_rl);
       	toolVillageRL = (RelativeLayout) findViewById(R.id.tool_village_rl);
       	dataSelSP = (Spinner) findViewById(R.id.data_sel_sp);
       	yearTV = (TextView) findViewById(R.id.year_tv);
		// Year starts as the current year, in both the visible text and the tag that is sent as
		// the year filter.
		yearTV.setText(TimeHelper.getCurrentYear());
		yearTV.setTag(TimeHelper.getCurrentYear());
       	cityTV = (TextView) findViewById(R.id.city_tv);
       	countyTV = (TextView) findViewById(R.id.county_tv);
       	villageTV = (TextView) findViewById(R.id.village_tv);
       	poolInfoLL = (LinearLayout) findViewById(R.id.pool_info_ll);
		
       	rateNumTV = (TextView) findViewById(R.id.rate_num_tv);
       	poolVallageNumTV = (TextView) findViewById(R.id.pool_vallage_num_tv);
       	poolHouseholdNumTV = (TextView) findViewById(R.id.pool_household_num_tv);
       	planNumTV = (TextView) findViewById(R.id.plan_num_tv);
       	endPoolNumTV = (TextView) findViewById(R.id.end_pool_num_tv);

       	toolYearRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The year picker offers one fixed entry. The index loop starts at 1, so with a
				// single entry it never runs and index 0 is always preselected.
				areaCodeSelList.clear();
				
				AreaCode entity = new AreaCode();
				entity.setAreaCode("2015");
				entity.setAreaName("2015");
				areaCodeSelList.add(entity);
				
				int selectedNum = 0;
				if (yearTV.getTag() != null && !yearTV.equals("")) {
					for (int i = 1; i < areaCodeSelList.size(); i++) {
						if (areaCodeSelList.get(i).getAreaCode().equals(yearTV.getTag().toString())) {
							selectedNum = i;
						}
					}
				}
				initSpinner(areaCodeSelList,"year",selectedNum);
				dataSelSP.performClick();
			}
		});
		toolCityRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Organisation type limits editing: city can only be changed when the type is 0 or
				// below, county at 1 or below and village at 2 or below. Levels above the user's
				// own stay fixed to the cached codes.
				if(Integer.parseInt(Cache.USER_ORG_TYPE) > 0){
					showToast("您不能修改该数据！");
				}else{
					areaCodeSelList.clear();
					AreaCodeService aaCodeService = new AreaCodeService(getActivity());
					// 获取城市
					areaCodeSelList = aaCodeService.findCityList();
					AreaCode entity = new AreaCode();
					entity.setAreaName("市级");
					// Index 0 is a placeholder with a name but no code. For that reason every
					// selection search starts at index 1 and never calls getAreaCode on the
					// placeholder.
					areaCodeSelList.add(0, entity);
					
					int selectedNum = 0;
					if (cityTV.getTag() != null && !cityTV.equals("")) {
						for (int i = 1; i < areaCodeSelList.size(); i++) {
							if (areaCodeSelList.get(i).getAreaCode().equals(cityTV.getTag().toString())) {
								selectedNum = i;
							}
						}
					}
					initSpinner(areaCodeSelList,"city",selectedNum);
					dataSelSP.performClick();
				}
			}
		});
		toolCountyRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				if(Integer.parseInt(Cache.USER_ORG_TYPE) > 1){
					showToast("您不能修改该数据！");
				}else{
					// Counties are looked up by the selected city code, so a city must be chosen
					// first; an empty tag here means none is chosen.
					if(cityTV.getTag() != null && !cityTV.getTag().equals("")){
						areaCodeSelList.clear();
						AreaCodeService aaCodeService = new AreaCodeService(getActivity());
						areaCodeSelList = aaCodeService.findCountyList(cityTV.getTag().toString());
						
						// A null or empty county list shows a message instead of opening the
						// picker, so no empty list plus placeholder is ever shown.
						if(areaCodeSelList != null && areaCodeSelList.size() != 0){
							AreaCode entity = new AreaCode();
							entity.setAreaName("县级");
							areaCodeSelList.add(0, entity);
							
							int selectedNum = 0;
							if (countyTV.getTag() != null && !countyTV.equals("")) {
								for (int i = 1; i < areaCodeSelList.size(); i++) {
									if (areaCodeSelList.get(i).getAreaCode().equals(countyTV.getTag())) {
										selectedNum = i;
									}
								}
							}	
							initSpinner(areaCodeSelList,"county",selectedNum);
							dataSelSP.performClick();
						}else{
							showToast("改市级下没有县级信息");
						}
					}else{
						showToast("请选择市");
					}
				}
			}
		});
		toolVillageRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Integer.parseInt(Cache.USER_ORG_TYPE) > 2){
					showToast("您不能修改该数据！");
				}else{
					
					// Towns are looked up by the county code held in the county tag; the selected
					// town is stored in the village fields.
					if(countyTV.getTag() != null && !countyTV.getTag().equals("")){
						
						areaCodeSelList.clear();
						AreaCodeService arCodeService = new AreaCodeService(getActivity());
						areaCodeSelList = arCodeService.findTownList(countyTV.getTag().toString());
						
						if(areaCodeSelList != null && areaCodeSelList.size() != 0){
							AreaCode entity = new AreaCode();
							entity.setAreaName("乡级");
							areaCodeSelList.add(0, entity);
							
							int selectedNum = 0;
							if (villageTV.getTag() != null && !villageTV.equals("")) {
								for (int i = 1; i < areaCodeSelList.size(); i++) {
									if (areaCodeSelList.get(i).getAreaCode().equals(villageTV.getTag())) {
										selectedNum = i;
									}
								}
							}
							initSpinner(areaCodeSelList,"village",selectedNum);
							dataSelSP.performClick();
						}else{
							showToast("改县级下没有乡级信息");
						}
					}else{
						showToast("请选择县");
					}
				}
			}
		});
		
		// Resolves display names for the user's assigned city, county and town codes; a code that
		// is null or empty keeps the generic placeholder name.
		AreaCodeService arCodeService = new AreaCodeService(getActivity());
		String cityName = "市级";
		String countyName = "县级";
		String villageName = "乡级";
		if(Cache.USER_CITY_CODE != null && !Cache.USER_CITY_CODE.equals("")){
			cityName = arCodeService.getAreaNameByCode(Cache.USER_CITY_CODE);
		}
		if(Cache.USER_COUNTY_CODE != null && !Cache.USER_COUNTY_CODE.equals("")){
			countyName = arCodeService.getAreaNameByCode(Cache.USER_COUNTY_CODE);
		}
		if(Cache.USER_TOWN_CODE != null && !Cache.USER_TOWN_CODE.equals("")){
			villageName = arCodeService.getAreaNameByCode(Cache.USER_TOWN_CODE);
		}

		// Organisation type sets which levels start preset: type 1 presets the city, type 2 the
		// city and county, and type 3 as well as any other value preset all three. Empty or null
		// codes are stored as tags unchanged.
		if (Cache.USER_ORG_TYPE != null && Cache.USER_ORG_TYPE.equals("1")) {
			cityTV.setTag(Cache.USER_CITY_CODE);
			cityTV.setText(cityName);		
		}else if (Cache.USER_ORG_TYPE != null && Cache.USER_ORG_TYPE.equals("2")) {	
			cityTV.setTag(Cache.USER_CITY_CODE);
			cityTV.setText(cityName);	
			countyTV.setTag(Cache.USER_COUNTY_CODE);
			countyTV.setText(countyName);
		}else if (Cache.USER_ORG_TYPE != null && Cache.USER_ORG_TYPE.equals("3")) {	
			cityTV.setTag(Cache.USER_CITY_CODE);
			cityTV.setText(cityName);	
			countyTV.setTag(Cache.USER_COUNTY_CODE);
			countyTV.setText(countyName);
			villageTV.setTag(Cache.USER_TOWN_CODE);
			villageTV.setText(villageName);
		}else{
			cityTV.setTag(Cache.USER_CITY_CODE);
			cityTV.setText(cityName);	
			countyTV.setTag(Cache.USER_COUNTY_CODE);
			countyTV.setText(countyName);
			villageTV.setTag(Cache.USER_TOWN_CODE);
			villageTV.setText(villageName);
		}
	}
	
	private void initLayout() {

	}

	/**
	 * Points the shared spinner at a fresh adapter over dataList and preselects selectedNum. The
	 * listener then copies the choice into the matching TextView and triggers a reload. type
	 * decides which TextView is updated, and the final variables are captured by the listener.
	 */
	private void initSpinner(final List<AreaCode> dataList,final String type, final int selectedNum) {
		cityListAdapter = new CityListAdapter(getActivity(), dataList);
		dataSelSP.setAdapter(cityListAdapter);
		dataSelSP.setSelection(selectedNum,true);
		// Android also calls onItemSelected for the preset position once the spinner is laid out,
		// which the selectedNum comparison below filters out.
		dataSelSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if(type != null && type.equals("year")){
					yearTV.setText(dataList.get(arg2).getAreaName());
					yearTV.setTag(dataList.get(arg2).getAreaCode());
				}else if(type != null && type.equals("city")){
					cityTV.setText(dataList.get(arg2).getAreaName());
					cityTV.setTag(dataList.get(arg2).getAreaCode());
					// A new city makes the chosen county and village invalid, so both go back to
					// their placeholders with empty tags. This forces them to be picked again
					// under the new city.
					countyTV.setText("县级");
					countyTV.setTag("");
					villageTV.setText("乡级");
					villageTV.setTag("");
				}else if(type != null && type.equals("county")){
					countyTV.setText(dataList.get(arg2).getAreaName());
					countyTV.setTag(dataList.get(arg2).getAreaCode());
					// A new county likewise resets only the village level.
					villageTV.setText("乡级");
					villageTV.setTag("");
				}else if(type != null && type.equals("village")){
					villageTV.setText(dataList.get(arg2).getAreaName());
					villageTV.setTag(dataList.get(arg2).getAreaCode());
				}
				
				// reload only when the selection actually changed
				if(selectedNum != arg2){	
					new GetDataAys().execute("");
				}
			}

			// If nothing is selected, the level is reset to its placeholder text with an empty
			// tag; for year the text goes back to the fixed year entry.
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				if(type != null && type.equals("year")){
					yearTV.setText("2015");
					yearTV.setTag("");
				}else if(type != null && type.equals("city")){
					cityTV.setText("市级");
					cityTV.setTag("");
				}else if(type != null && type.equals("county")){
					countyTV.setText("县级");
					countyTV.setTag("");
				}else if(type != null && type.equals("village")){
					villageTV.setText("乡级");
					villageTV.setTag("");
				}
			}
		});
	}

	/**
	 * Expects dataMap to hold the maps "count", "pre", "poor", "out" and "back". A missing map
	 * throws at its first use, and a missing key inside one is shown as the text "null" because of
	 * string concatenation.
	 */
	private void updateLayout(Map<String,Object> dataMap){
		
		Map<String,String> countMap = (Map<String, String>) dataMap.get("count");
		Map<String,String> preMap = (Map<String, String>) dataMap.get("pre");
		Map<String,String> poorMap = (Map<String, String>) dataMap.get("poor");
		Map<String,String> outMap = (Map<String, String>) dataMap.get("out");
		Map<String,String> backMap = (Map<String, String>) dataMap.get("back");
		
		rateNumTV.setText(countMap.get("deviation"));
		// Long rate strings get a smaller font so they fit. For example, "100%" has 4 characters
		// and is drawn at 20 sp, while "95%" keeps the layout's size.
		if(StringHelper.convertToString(countMap.get("deviation")).length() > 3){
			rateNumTV.setTextSize(20);
		}
		
		poolVallageNumTV.setText(countMap.get("poorVillage") + "村");
		poolHouseholdNumTV.setText(countMap.get("poorFamily") + "户");
		planNumTV.setText(countMap.get("shakePlan") + "户");
		endPoolNumTV.setText(countMap.get("outPoverty") + "户");
		
		// Cards are removed before being rebuilt, so repeated reloads replace the four cards
		// instead of stacking new ones under the old.
		poolInfoLL.removeAllViews();
		
		// Cards are added in the order poor, pre, out, back. The arguments are positional: the
		// second fills the county field, the third the village field and the fourth the household
		// field of the card.
		addViewWithPool("3",poorMap.get("county") + "县",poorMap.get("family") + "户",poorMap.get("people") + "人","","");
		addViewWithPool("1",preMap.get("county") + "县",preMap.get("village") + "户",preMap.get("people") + "人","","");
		addViewWithPool("2","",outMap.get("village") + "户",outMap.get("people") + "人","","");
		addViewWithPool("4","",backMap.get("family") + "户",backMap.get("people") + "人","","");
	}
	
	/**
	 * One reload cycle: onPreExecute captures filters and shows the progress dialog,
	 * doInBackground runs the request, and onPostExecute redraws and closes the dialog.
	 */
	class GetDataAys extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Values are reset first, so a tag that is null sends an empty string rather than the
			// previous request's value.
			yearVal = "";
			cityVal = "";
			countyVal = "";
			villageVal = "";
			
			if(yearTV.getTag() != null){
				yearVal = StringHelper.convertToString(yearTV.getTag());
			}
			
			if(cityTV.getTag() != null){
				cityVal = StringHelper.convertToString(cityTV.getTag());
			}
			if(countyTV.getTag() != null){
				countyVal = StringHelper.convertToString(countyTV.getTag());
			}
			if(villageTV != null){
				villageVal = StringHelper.convertToString(villageTV.getTag());
			}
			
			// 关闭
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(getActivity(), "", "正在获取数据,请稍候...", true);	
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			// Any exception from the request turns into a false result, which onPostExecute
			// reports as a failed fetch.
			boolean b = true;
			try {
				sysClient = new SysClient();
				// resInfo is written here on the background thread and read only in onPostExecute,
				// after this method has returned.
				resInfo = sysClient.getMainData(yearVal,cityVal,countyVal,villageVal);
			} catch (Exception e) {
				b = false;
				e.printStackTrace();
			}
			return b;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				try {
					Log.d("首页数据获取==RESPONSE",resInfo.toString());
					// An empty reply shows a failure message. A non-empty reply redraws only when
					// resCode is "000"; any other code closes the dialog without a message or a
					// redraw.
					if(!resInfo.isEmpty()){
						if(resInfo.get("resCode") != null && resInfo.get("resCode").equals("000")){
							mapData = (Map<String, Object>) resInfo.get("data");
							updateLayout(mapData);
						}
					}else{
						showToast("数据获取失败");
					}
				} catch (Exception e) {
					// Casting or layout errors while handling the reply are only logged, and
					// finally still closes the dialog.
					e.printStackTrace();
				} finally {
					// 关闭
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			} else {
				// With a failed request the dialog is closed here directly, because the
				// try/finally above only runs for a successful result.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				showToast("数据获取失败");
			}
		}
	}
}
