/*
 * Builds the home screen for three kinds of user. It picks a county, town or village layout from
 * Cache.USER_ORG_TYPE, fills it from static Cache data, and wires the shared shortcut tiles to
 * feature activities behind a rights check. The village layout adds a sign-in flow: a tap shows a
 * progress dialog, startLocation registers a one-shot callback with the application's location
 * client, the callback shows the address in a confirm dialog, and confirming runs AsyGetList.
 * AsyGetList submits the coordinates and address through SysClient in the background and toasts
 * the outcome. The latitude, longitude and address fields carry data between the callback, the
 * dialog and the task.
 */
package com.bribetor.jzfp.ui.index;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bribetor.jzfp.adapter.CityListAdapter;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.jzfpApplication;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.ui.BaseFragment;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsIndexActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxIndexActivity;
import com.bribetor.jzfp.ui.fpdx.FpdxGeneralActivity;
import com.bribetor.jzfp.ui.fpzs.FpzsRankListActivity;
import com.bribetor.jzfp.ui.fpzs.FpzsphDetailActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class NewIndexFragment extends BaseFragment {
	private android.view.ViewGroup container;
	private android.view.LayoutInflater inflater;
	private Spinner dataSelSP;
	private Map<String,Object> dataMap=new HashMap<String,Object>();
	private Map<String,Object> mapData=new HashMap<String,Object>();
	private CityListAdapter cityListAdapter;
	private String houseHoldID;
	private LinearLayout firstLineLayout;
	private LinearLayout secondLineLayout;
	private LinearLayout thirdLineLayout;
	private LinearLayout allLayout;
	private RelativeLayout toolCityRL;
	private RelativeLayout toolCountyRL;
	private RelativeLayout toolVillageRL;
	private RelativeLayout toolYearRL;
	private RelativeLayout videoRl;
	private RelativeLayout jzzsLayout;
	private RelativeLayout rcglLayout;
	private RelativeLayout fpcxLayout;
	private RelativeLayout fpcsLayout;
	private RelativeLayout fpdxLayout;
	private LinearLayout poolInfoLL;
	
	private String yearVal;
	private String cityVal;
	private String countyVal;
	private String villageVal;
	private List<AreaCode> areaCodeSelList=new ArrayList<AreaCode>();
	
	private TextView yearTV;
	private TextView cityTV;
	private TextView countyTV;
	private TextView villageTV;
	private TextView areaName;
	
	private TextView poorCountView;
	private TextView rankView;
	private TextView scoreView;
	private TextView planNumTV;
	private TextView rateNumTV;
	private TextView endPoolNumTV;
	private TextView poolVallageNumTV;
	private TextView poolHouseholdNumTV;
	private TextView beatView;
	private TextView csfglView;
	private TextView cxdblView;
	private String dataMapStr;
	
	private ImageView userAvatorView;
	
	private String mobileNo;
	
	//定位相关
	private LocationClient mLocationClient ;
	private double latitude;
	private double longitude;
	private String address;
	private SysClient sysClient;
	private Map<String,Object> submitLocationResult;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built once in onCreate and used by the initFragment methods, which run later from
	 * onCreateView, so it is set before any avatar is displayed.
	 */
	DisplayImageOptions options;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same avatar drawable covers loading, an empty URI and a failed load, and
		// RoundedBitmapDisplayer(120) rounds the corners with a 120 pixel radius.
		options = new DisplayImageOptions.Builder()  
                .showImageOnLoading(R.drawable.ic_avator_log)  
                .showImageForEmptyUri(R.drawable.ic_avator_log)  
                .showImageOnFail(R.drawable.ic_avator_log)  
                .displayer(new RoundedBitmapDisplayer(120))  
                .build(); 
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base view is replaced below: the county layout for org types "0" to "2", the town
		// and village layouts for "3" and "4".
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		
		dataMapStr = this.getActivity().getIntent().getStringExtra("main_data");
		
		// This is a lexicographic String comparison, so "0", "1" and "2" take the county layout.
		// For example, "1".compareTo("2") is -1. If no branch matches, contentView stays the view
		// returned by the superclass.
		if(Cache.USER_ORG_TYPE.compareTo("2") <= 0){
			contentView=inflater.inflate(R.layout.fragment_index_county, container, false); 
			initFragment2();
		}else if(Cache.USER_ORG_TYPE.equals("3")){
			contentView = inflater.inflate(R.layout.fragment_index_town, container, false);
			initFragment3();
		}else if(Cache.USER_ORG_TYPE.equals("4")){
			contentView = inflater.inflate(R.layout.fragment_index_village, container, false);
			initFragment4();
		}
		initView();
		// getPhoneNumber returns an empty string instead of null when the SIM reports no line
		// number.
		mobileNo=getPhoneNumber();
	
		return contentView;
	}

	@Override
	public void afterSetContentView() {
		this.initTopPanel(R.id.topPanel, R.string.first_text, 6, 1);
	}
	private void initView() {

		// When the cached user id is null or empty, loadCache is called before any other Cache
		// field is read by the tile handlers.
		if(Cache.USER_ID==null||Cache.USER_ID.equals("")){
			loadCache();
		}
		WindowManager wm = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
		Log.d("width=========", StringHelper.convertToString(wm.getDefaultDisplay().getWidth()));
		
		fpdxLayout=(RelativeLayout)findViewById(R.id.fpdx_layout);
		fpdxLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//统计代码
				Map<String, String> m = new HashMap<String, String>();
				// Every tile click records an analytics event with value 1 before the rights
				// check, so clicks that end in the no-permission toast are still counted.
				m.put("__ct__",String.valueOf(1));
				MobclickAgent.onEventValue(getActivity(), "index_fpdx", m,1);
				// Each gated tile checks its own right code. Without that right, a toast is shown
				// and no activity starts.
				if(isHasRight("160203")){
					Intent intent = new Intent();
					intent.setClass(getActivity(), FpdxGeneralActivity.class);
					startActivity(intent);
				}else{
					showToast("您暂无权限...");
				}
			}
		});
		
		fpcsLayout=(RelativeLayout)findViewById(R.id.fpcs_layout);
        fpcsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//统计代码
				Map<String, String> m = new HashMap<String, String>();
				m.put("__ct__",String.valueOf(1));
				MobclickAgent.onEventValue(getActivity(), "index_fpcs", m,1);
				if(isHasRight("160204")){
					Intent intent = new Intent(getActivity(), FpcsIndexActivity.class);
					startActivity(intent);
				}else{
					showToast("您暂无权限...");
				}
			}
		});
        fpcxLayout=(RelativeLayout)findViewById(R.id.fpcx_layout);
        fpcxLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//统计代码
				Map<String, String> m = new HashMap<String, String>();
				m.put("__ct__",String.valueOf(1));
				MobclickAgent.onEventValue(getActivity(), "index_fpcx", m,1);
				if(isHasRight("160201")){
					Intent intent = new Intent(getActivity(), FpcxIndexActivity.class);
					startActivity(intent);
					
				}else{
					showToast("您暂无权限...");
				}
				
			}
		});
        rcglLayout=(RelativeLayout)findViewById(R.id.rcgl_layout);
        rcglLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//统计代码
				Map<String, String> m = new HashMap<String, String>();
				m.put("__ct__",String.valueOf(1));
				MobclickAgent.onEventValue(getActivity(), "index_rcgl", m,1);
				// Does not start an activity. It switches the tab of the running MainActivity
				// through its static reference to index 3.
				MainActivity.mactivity.setSelectedTab(3);
			}
		});
        //减贫助手即贫困质疑--页面跳转
        jzzsLayout=(RelativeLayout)findViewById(R.id.layout_jzzs);
        jzzsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//统计代码
				Map<String, String> m = new HashMap<String, String>();
				m.put("__ct__",String.valueOf(1));
				MobclickAgent.onEventValue(getActivity(), "hcs_jzzs_001", m,1);
				if(isHasRight("160202")){
					// Org type "0" opens the rank list. Every other org type opens the detail
					// screen with the extra "type" set to "0".
					if(!Cache.USER_ORG_TYPE.equals("0")){
						Intent intent = new Intent(getActivity(), FpzsphDetailActivity.class);
						intent.putExtra("type", "0");
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), FpzsRankListActivity.class);
						startActivity(intent);
					}
				}else{
					showToast("您暂无权限...");
				}
			}
		});
	}
	private void initFragment2(){
		if(Cache.USER_ID==null||Cache.USER_ID.equals("")){
			loadCache();
		}
		TextView title_user_name=(TextView)findViewById(R.id.title_user_name);
		userAvatorView=(ImageView)findViewById(R.id.user_avatar);
		imageLoader.displayImage(Cache.USER_ICON, userAvatorView,options);
		TextView title_user_address=(TextView)findViewById(R.id.title_user_address);
		title_user_name.setText(Cache.USER_NAME);
		// orgName is read with toString, so the cached org map must hold a non-null "orgName" for
		// this layout.
		title_user_address.setText(Cache.USER_ORG.get("orgName").toString());
		// With this pattern, values that have been divided by 10000 show at most two decimals and
		// no grouping. For example, 12345 becomes 1.2345, which prints as "1.23".
		String parten = "####.##";
		DecimalFormat decimal = new DecimalFormat(parten);

		TextView num_pkrk_jhs=(TextView)findViewById(R.id.num_pkrk_jhs);
		TextView num_pkrk_sjs=(TextView)findViewById(R.id.num_pkrk_sjs);
		TextView num_pkrk_zb=(TextView)findViewById(R.id.num_pkrk_zb);
		TextView num_ytp_jhs=(TextView)findViewById(R.id.num_ytp_jhs);
		TextView num_ytp_sjs=(TextView)findViewById(R.id.num_ytp_sjs);
		TextView num_ytp_zb=(TextView)findViewById(R.id.num_ytp_zb);
		
		// If the people statistics are missing, all six fields show "0" and the unit labels keep
		// their layout defaults.
		if(Cache.TBL_People_Info != null){
			float num = Float.parseFloat(Cache.TBL_People_Info.get("planPoorNum").toString());
			// Counts above 9999 are shown divided by 10000 with the layout's own unit label.
			// Counts up to 9999 are shown as the raw cached string, and the unit label is switched
			// to "人". For example, 9999 shows "9999 人".
			if(num > 9999){
				num_pkrk_jhs.setText(decimal.format(num/10000));
			} else {
				TextView num_pkrk_jhs_unit=(TextView)findViewById(R.id.num_pkrk_jhs_unit);
				num_pkrk_jhs_unit.setText("人");
				num_pkrk_jhs.setText(Cache.TBL_People_Info.get("planPoorNum").toString());
			}
			
			num = Float.parseFloat(Cache.TBL_People_Info.get("poorPoplationNum").toString());
			if(num > 9999){
				num_pkrk_sjs.setText(decimal.format(num/10000));
			} else {
				TextView num_pkrk_sjs_unit=(TextView)findViewById(R.id.num_pkrk_sjs_unit);
				num_pkrk_sjs_unit.setText("人");
				num_pkrk_sjs.setText(Cache.TBL_People_Info.get("poorPoplationNum").toString());
			}
			
			// The ratio values are shown exactly as cached, with no formatting.
			num_pkrk_zb.setText(Cache.TBL_People_Info.get("poorBais").toString());
			
			num = Float.parseFloat(Cache.TBL_People_Info.get("prePlanPoorNum").toString());
			if(num > 9999){
				num_ytp_jhs.setText(decimal.format(num/10000));
			}else{
				TextView num_ytp_jhs_unit=(TextView)findViewById(R.id.num_ytp_jhs_unit);
				num_ytp_jhs_unit.setText("人");
				num_ytp_jhs.setText(Cache.TBL_People_Info.get("prePlanPoorNum").toString());
			}
			
			num = Float.parseFloat(Cache.TBL_People_Info.get("prePoorNum").toString());
			if(num > 9999){
				num_ytp_sjs.setText(decimal.format(num/10000));
			}else{
				TextView num_ytp_sjs_unit=(TextView)findViewById(R.id.num_ytp_sjs_unit);
				num_ytp_sjs_unit.setText("人");
				num_ytp_sjs.setText(Cache.TBL_People_Info.get("prePoorNum").toString());
			}
			num_ytp_zb.setText(Cache.TBL_People_Info.get("prePoorBais").toString());
		}else{
			num_pkrk_jhs.setText("0");
			num_pkrk_sjs.setText("0");
			num_pkrk_zb.setText("0");
			num_ytp_jhs.setText("0");
			num_ytp_sjs.setText("0");
			num_ytp_zb.setText("0");
		}
		
	}
	private void initFragment3(){
		if(Cache.USER_ID==null||Cache.USER_ID.equals("")){
			loadCache();
		}
	
		String parten = "####.##";
		DecimalFormat decimal = new DecimalFormat(parten);
		
		TextView title_user_name=(TextView)findViewById(R.id.title_user_name);
		userAvatorView=(ImageView)findViewById(R.id.user_avatar);
		imageLoader.displayImage(Cache.USER_ICON, userAvatorView, options);
		TextView title_user_address=(TextView)findViewById(R.id.title_user_address);
		String username=Cache.USER_NAME;
		// The DICT_NAME suffix is added in parentheses only when that entry is present. With no
		// WTEAM_DATA at all, the name stays bare and the address is blank.
		if(Cache.WTEAM_DATA!=null){
			if(Cache.WTEAM_DATA.get("DICT_NAME")!=null){
				username+="("+Cache.WTEAM_DATA.get("DICT_NAME").toString()+")";
			}						
			title_user_address.setText(Cache.WTEAM_DATA.get("AREA_NAME").toString());
		}else{
			title_user_address.setText("");
		}
		
		title_user_name.setText(username);
		
		
		TextView num_tkrs=(TextView)findViewById(R.id.num_tkrs);
		TextView num_wtkrs=(TextView)findViewById(R.id.num_wtkrs);
		if(Cache.TBL_People_Info != null){
			// The same rule as in the county layout applies here: above 9999 the value is shown
			// divided by 10000, otherwise the raw string is shown and the title label is set to
			// "人".
			float num = Float.parseFloat(Cache.TBL_People_Info.get("outPoorNum").toString());
			if(num > 9999){
				num_tkrs.setText(decimal.format(num/10000));
			} else {
				TextView title_tkrs = (TextView)findViewById(R.id.title_tkrs);
				title_tkrs.setText("人");
				num_tkrs.setText(Cache.TBL_People_Info.get("outPoorNum").toString());
			}
			num = Float.parseFloat(Cache.TBL_People_Info.get("prePoorNum").toString());
			if(num > 9999){
				num_wtkrs.setText(decimal.format(num/10000));
			} else {
				TextView title_wtkrs = (TextView)findViewById(R.id.title_wtkrs);
				title_wtkrs.setText("人");
				num_wtkrs.setText(Cache.TBL_People_Info.get("prePoorNum").toString());
			}
		}else{
			num_tkrs.setText("0");
			num_wtkrs.setText("0");
		}

	}
	private void initFragment4(){
		//日志填报
		TextView villageView = (TextView)findViewById(R.id.tv_villegework);
		villageView.setText("日志填报");
		if(Cache.USER_ID==null||Cache.USER_ID.equals("")){
			loadCache();
		}
	
		userAvatorView=(ImageView)findViewById(R.id.user_avatar);
		imageLoader.displayImage(Cache.USER_ICON, userAvatorView, options);
		
		TextView num_zcqd_01=(TextView)findViewById(R.id.num_zcqd_01);
		TextView num_zcqd_02=(TextView)findViewById(R.id.num_zcqd_02);
		// The sign totals and rank fall back to "0" when SIG_DATA is absent. The log totals below
		// follow the same rule.
		if(Cache.SIGN_DATA!=null){
			num_zcqd_01.setText(StringHelper.convertToString(Cache.SIGN_DATA.get("NUM_TOTAL")));
			num_zcqd_02.setText(StringHelper.convertToString(Cache.SIGN_DATA.get("NUM_RANK")));
		}else{
			num_zcqd_01.setText("0");
			num_zcqd_02.setText("0");
		}
		TextView num_fprz_01=(TextView)findViewById(R.id.num_fprz_01);
		TextView num_fprz_02=(TextView)findViewById(R.id.num_fprz_02);
		if(Cache.LOG_DATA != null){
			num_fprz_01.setText(StringHelper.convertToString(Cache.LOG_DATA.get("NUM_TOTAL")));
			num_fprz_02.setText(StringHelper.convertToString(Cache.LOG_DATA.get("NUM_RANK")));
		}else{
			num_fprz_01.setText("0");
			num_fprz_02.setText("0");
		}
		
		RelativeLayout signView = (RelativeLayout)findViewById(R.id.lauout_sign);
		// Tapping sign-in only starts locating. The progress dialog stays up until the location
		// callback dismisses it.
		signView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				progressDialog=CustomProgressDialog.show(getActivity(), "", "正在获取您的位置,请稍候...", true);
				startLocation();
			}
			
		});
		
		TextView title_user_name=(TextView)findViewById(R.id.title_user_name);
		TextView title_user_address=(TextView)findViewById(R.id.title_user_address);
		TextView title_user_unit=(TextView)findViewById(R.id.title_user_unit);
		String username=Cache.USER_NAME;
		if(Cache.WTEAM_DATA!=null){
			username+="("+StringHelper.convertToString(Cache.WTEAM_DATA.get("DICT_NAME"))+")";						
			title_user_address.setText(StringHelper.convertToString(Cache.WTEAM_DATA.get("USER_JOB")));
			title_user_unit.setText(StringHelper.convertToString(Cache.WTEAM_DATA.get("AREA_NAME")));
		}else{
			title_user_address.setText("");
			title_user_unit.setText("");
		}
		
		title_user_name.setText(username);
		
	}
	
	private void updateLayout(Map<String,Object> dataMap) {
		//统计情况
		Map counts = (Map<String,Object>)dataMap.get("count");
		Map pre = (Map<String,Object>)dataMap.get("pre");
		Map poor = (Map<String,Object>)dataMap.get("poor");
		//销户
		Map out = (Map<String,Object>)dataMap.get("out");
		//回退
		Map back = (Map<String,Object>)dataMap.get("back");
	}
	  
	/**
	 * Returns the device's reported line number, or an empty string when the TelephonyManager
	 * gives null.
	 */
	protected String getPhoneNumber(){
		TelephonyManager tm=(TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getLine1Number()!=null?tm.getLine1Number().toString():"";
    }
	
	/********地图定位*********/
	//开始定位
	private void startLocation(){
		// The location client belongs to the application object. The listener set here replaces
		// the application's finish callback for this fragment, so it must be registered before
		// start is called.
		mLocationClient = ((jzfpApplication)getActivity().getApplication()).mLocationClient;
		((jzfpApplication)getActivity().getApplication()).setOnLocationFinished(new jzfpApplication.OnLocationFinished(){
			@Override
			public void onFinished(BDLocation location) {
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				 latitude = location.getLatitude();
				 longitude = location.getLongitude();
				 address = location.getAddrStr();
				// Options request a fix every 1000 ms, so the client is stopped inside the first
				// callback to keep one sign-in attempt per tap.
				mLocationClient.stop();
				// A blank address skips the confirm dialog and shows the failure toast, so nothing
				// is submitted.
				if(StringUtils.isNotBlank(address)){
					showDialAlert(address);
				}else{
					showToast("定位失败,请打开GPS或者网络！");
				}
			}
			
		});
		// Options are applied before start so the first fix already uses high accuracy, gcj02
		// coordinates and address lookup.
		InitLocation();
		mLocationClient.start();
	}
	private void showDialAlert(String msg){
		final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
		dlg.show();
		 Window window = dlg.getWindow();
		 // The custom layout is set after show() so it replaces the content the dialog installs
		 // when it is shown. The buttons are then looked up in that window.
		 window.setContentView(R.layout.msg_dialog_view);
		 TextView msgView=(TextView) window.findViewById(R.id.textInputView);
		 Button submitBtn=(Button) window.findViewById(R.id.submitBtn);
		 Button closeBtn=(Button) window.findViewById(R.id.closeBtn);
		 msgView.setText(msg);
		 submitBtn.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				
				
				 // The task reads latitude, longitude and address from the fields when it runs, so
				 // it sends the values set by the last location callback.
				 AsyGetList asyGetList=new AsyGetList();
				 asyGetList.execute();
				
				 dlg.dismiss();
			 }
		 });
		 closeBtn.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				  // Cancelling clears the shared location fields, so stale coordinates are not
				  // reused by a later submit.
				  latitude = 0.0;
				  longitude = 0.0;
				  address = "";
				  dlg.dismiss(); 
			 }
		 });
	}
	public void onStop() {
	    // Stops a client still running when the fragment leaves the screen, for example if the
	    // user navigates away before the first fix arrives.
	    if(mLocationClient!=null&& mLocationClient.isStarted())
	    	mLocationClient.stop();
	    super.onStop();
	}
	private void InitLocation(){
	    LocationClientOption option = new LocationClientOption();
	    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
	    option.setCoorType("gcj02");//返回的定位结果坐标类型为gcj02
	    option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
	    option.setIsNeedAddress(true);//返回的定位结果包含地址信息
	    mLocationClient.setLocOption(option);
	}
	/**
	 * Submits the sign-in off the main thread. The String result is an internal code: "000" means
	 * the address matched, "003" means it did not match, and "001" means no org name or an
	 * exception. onPostExecute maps each code to a toast.
	 */
	private class AsyGetList extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... arg0) {
			String result = "";
			try {
				SysClient  sysClient=new SysClient();
				// Only the org name decides the match. A blank name returns "001" without
				// submitting anything.
				String orgName = StringHelper.convertToString(Cache.USER_ORG.get("orgName"));
				if(StringUtils.isNotBlank(orgName)){
					// The prefix runs up to and including the first "村" in the org name. For
					// example, "A村委会" gives "A村". When "村" is absent, indexOf returns -1, so the
					// substring is empty and the else branch reports "003".
					String orgnameStr = orgName.substring(0,orgName.indexOf("村")+1);
					// The located address string must contain that prefix, or the sign-in is
					// reported as a mismatch.
					if(StringUtils.isNotEmpty(orgnameStr) && StringUtils.contains(address, orgnameStr)){
						submitLocationResult = sysClient.submitlocationSign(Cache.USER_ID,
								String.valueOf(latitude), String.valueOf(longitude), houseHoldID, address);
						result = "000";
					} else {
						// A mismatch still submits the sign-in with the same arguments. Only the
						// code returned to onPostExecute differs.
						submitLocationResult = sysClient.submitlocationSign(Cache.USER_ID,
								String.valueOf(latitude), String.valueOf(longitude), houseHoldID, address);
						result = "003";
					}
				}else{
					result = "001";
				}
		     }catch(Exception e){
		    	e.printStackTrace();
		        // Any exception from SysClient or from string handling is reported as "001", and
		        // onPostExecute shows the generic failure toast for it.
		        result = "001";
		     }
		    return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// On a match, the toast shows the server's resMsg whenever a response map exists,
				// whatever its resCode. The local failure text is shown only when the map is null.
				// The toast stays for 2000 ms.
				if(result.equals("000")){
					ToastUtil toast = new ToastUtil(getActivity());
					if(submitLocationResult!=null&& "000".equals(submitLocationResult.get("resCode"))){
						toast.setText(submitLocationResult.get("resMsg").toString());
					}else if(submitLocationResult!=null){
						toast.setText(submitLocationResult.get("resMsg").toString());
					}else{
						toast.setText("签到失败");
					}
					toast.showToast(2000L);
				}else if(result.equals("003")){
					showToast("当前所在地址与驻村地址不符");
				}else{
					showToast("签到失败");
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
